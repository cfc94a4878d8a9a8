import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class HighScoresScreen extends Screen {
  Image barIcon;
  Image iconSheet;
  Image rowImage;
  Image titleImage;
  int frameCounter;
  int scrollOffset;
  int scrollDir;
  int bgColor;
  int colorStep;
  int tier;
  int selectedRow;
  Font boldFont;
  /**
   * Eleven tiers of five rows each, indexed as tier * 5 + row.
   */
  static int[] levelMarks;
  static int[] scores;
  /**
   * One icon table per tier, with rowSpriteIndex choosing the frame.
   */
  static final short[][] rowSprites;
  static final int[] rowSpriteIndex;

  /** High scores screen. */
  HighScoresScreen(Screen parent, Screen next, int tier, int selectedRow) {
    this.bgColor = 41183;
    this.colorStep = -1542;
    this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    this.parent = parent;
    this.next = next;
    this.tier = tier;
    this.selectedRow = selectedRow;
    // Starts scrolled so the selected row's bottom fits in the 143-pixel screen: row 4 ends at 25
    // + 5 * 34 = 195, giving offset 52. Row 5 means no entry and is skipped.
    if (selectedRow < 5 && 25 + (selectedRow + 1) * 34 > 143)
      this.scrollOffset = 25 + (selectedRow + 1) * 34 - 143; 
    if (parent == null) {
      setText(strings[0], null);
    } else {
      setText(null, strings[1]);
    } 
    this.barIcon = GameCanvas.images[1];
    // Tiers 5 and 10 use speakerRects, drawn from the second sheet.
    this.iconSheet = GameCanvas.images[(tier == 5 || tier == 10) ? 2 : 1];
    this.titleImage = LoadingScreen.loadImage("scores");
    this.rowImage = Image.createImage(118, 28);
    drawGradient(this.rowImage.getGraphics(), 0, 0);
  }

  /**
   * Draws a row background shaded symmetrically from its top and bottom edges.
   *  @param g graphics to draw the gradient
   *  @param x horizontal coordinate of the row's top-left corner
   *  @param y vertical coordinate of the row's top-left corner
   */
  void drawGradient(Graphics g, int x, int y) {
    // Fourteen lines from each edge fill the 28-pixel row, and the shading meets in the middle.
    for (int i = 0; i < 14; i++) {
      g.setColor(41183 - 1542 * i);
      g.drawLine(x, y + i, x + 118, y + i);
      g.drawLine(x, y + 27 - i, x + 118, y + 27 - i);
    } 
  }

  void update() {
    this.frameCounter++;
    this.bgColor += this.colorStep;
    // The background pulses back and forth between the two bounds in steps of 1542.
    if (this.bgColor <= 28055 || this.bgColor >= 41183)
      this.colorStep = -this.colorStep; 
    if (this.scrollDir != 0)
      scrollBy(this.scrollDir); 
  }

  protected void paint(Graphics g) {
    short s = rowSprites[this.tier][rowSpriteIndex[this.tier] * 6 + 2];
    int i = 123 - s / 2 - 2;
    g.setColor(this.bgColor);
    g.fillRect(0, 0, 128, 143);
    g.drawImage(this.titleImage, 64, 3, Graphics.HCENTER | Graphics.TOP);
    g.setFont(this.boldFont);
    g.setColor(16777215);
    // Stripes show that more rows lie above or below.
    if (this.scrollOffset > 0)
      drawStripesH(g, 128 - 17, 23, 5, -1); 
    if (this.scrollOffset + 143 < 195)
      drawStripesH(g, 128 - 12, 21, 5, 1);
    g.setColor(16776960);
    g.setClip(1, 26, 128 - 2, 78 + 38);
    for (int j = 0; j < 5; j++) {
      int k = this.tier * 5 + j;
      int m = 28 + j * 34 - this.scrollOffset;
      g.drawImage(this.rowImage, 64, m, Graphics.HCENTER | Graphics.TOP);
      // The new entry blinks, four updates shown and four hidden.
      if (this.selectedRow != j || (this.frameCounter & 0x4) == 0) {
        // Each count is the round's speed or difficulty level plus one.
        for (int n = 0; n < levelMarks[k]; n++)
          drawSprite(g, this.barIcon, iconRects, 0, 20 + n * 5, m + 14); 
        drawSprite(g, this.iconSheet, rowSprites[this.tier], rowSpriteIndex[this.tier], i, m + 14);
        g.drawString(Integer.toString(scores[k]), i - s / 2 - 5, m + 6, Graphics.RIGHT | Graphics.TOP);
        // Small squares show the rank: one for the top row, up to five.
        for (int n = 0; n < j + 1; n++)
          g.drawRect(6, m + 2 + 5 * n, 2, 2); 
      } 
    } 
    super.paint(g);
  }

  protected void onKeyPressed(int keyCode) {
    keyCode = super.handleKeyInput(keyCode);
    if (keyCode == 1442835971) {
      this.scrollDir = -5;
      scrollBy(-5);
    } else if (keyCode == 1442835972) {
      this.scrollDir = 5;
      scrollBy(5);
    } 
    if (this.parent == null) {
      if (keyCode == -6 || keyCode == 1442835973)
        this.finished = true; 
    } else if (keyCode == -7) {
      this.next = this.parent;
      this.finished = true;
    } 
  }

  /**
   * Any call stops the auto-scroll started by a key press.
   */
  protected void onKeyReleased(int keyCode) {
    this.scrollDir = 0;
  }

  void onPause() {
    this.scrollDir = 0;
  }

  /**
   * The offset stays within 0..52, the 195-pixel table minus the screen height. Reaching either
   * end stops auto-scroll.
   */
  void scrollBy(int delta) {
    this.scrollOffset += delta;
    if (this.scrollOffset < 0) {
      this.scrollOffset = 0;
      this.scrollDir = 0;
    } else if (this.scrollOffset + 143 > 195) {
      this.scrollOffset = 195 - 143;
      this.scrollDir = 0;
    } 
  }

  /**
   * Inserts a score into the top table of a tier.
   *  @param tier index of the high score tier where the score should be placed
   *  @param score score to insert
   *  @param level value stored, plus one, next to the score
   *  @return row where the score was placed (0..4), or 5 if it did not qualify
   */
  static int insertScore(int tier, int score, int level) {
    int i = 5;
    int j = tier * 5;
    // Only a score strictly greater than the last row's enters. One bubbling pass keeps the rows
    // descending, and ties stay below older entries.
    if (score > scores[j + 5 - 1]) {
      i = 4;
      scores[j + 5 - 1] = score;
      levelMarks[j + 5 - 1] = level + 1;
      for (int k = 4; k > 0; k--) {
        if (scores[j + k] > scores[j + k - 1]) {
          score = scores[j + k - 1];
          scores[j + k - 1] = scores[j + k];
          scores[j + k] = score;
          level = levelMarks[j + k - 1];
          levelMarks[j + k - 1] = levelMarks[j + k];
          levelMarks[j + k] = level;
          i = k - 1;
        } 
      } 
    } 
    return i;
  }

  static {
    levelMarks = new int[55];
    scores = new int[55];
    rowSprites = new short[][]{iconRects, PlayScreen.noteFrames, FishingScreen.fishSpritesLeft[0], PlayScreen.noteFrames, FishingScreen.fishSpritesLeft[1], speakerRects, PlayScreen.noteFrames, FishingScreen.fishSpritesLeft[1], PlayScreen.noteFrames, FishingScreen.fishSpritesLeft[1], speakerRects};
    rowSpriteIndex = new int[]{1, 17, 0, 6, 0, 7, 0, 0, 18, 0, 6};
  }
}
