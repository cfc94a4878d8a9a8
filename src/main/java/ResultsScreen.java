/*
 * Awards points for a won round and shows how they add up. The constructor multiplies the caught
 * count by a factor from the game canvas, adds the result to the running score, and saves that
 * score along with the slide puzzle's tile order. paint() lays out the count, the award, the
 * current level and the new total, and a confirm key opens a new SlidePuzzleScreen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ResultsScreen extends Screen {
  Font boldFont;
  Image spriteSheet;
  Image resultsTitle;
  short[] spriteFrames;
  int frameIndex;
  int caughtCount;
  int bonus;

  /** Shows the points earned for the caught items and the new total. */
  ResultsScreen(short[] frames, int frameIndex, int caughtCount) {
    this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    this.spriteFrames = frames;
    this.frameIndex = frameIndex;
    this.caughtCount = caughtCount;
    // Each item is worth 3 * difficulty + 1 + levelCounter; for example, 12 items at difficulty 1
    // and levelCounter 2 earn 12 * 6 = 72.
    this.bonus = this.caughtCount * (3 * Screen.canvas.difficulty + 1 + Screen.canvas.levelCounter);
    // The award is applied here, so each construction of this screen adds it once more.
    Screen.canvas.score += this.bonus;
    Screen.canvas.savedScore = Screen.canvas.score;
    // Copies all nine tiles so the saved tile order matches the saved score.
    for (int i = 0; i < 9; i++)
      SlidePuzzleScreen.savedOrder[i] = SlidePuzzleScreen.tiles[i]; 
    this.spriteSheet = GameCanvas.images[1];
    this.resultsTitle = LoadingScreen.loadImage("results");
    setText(strings[0], null);
  }

  void update() {}

  protected void paint(Graphics g) {
    int i = 38;
    // Width of the shown frame; the sprite goes half this width plus 4 pixels right of x 34, where
    // the right-aligned count ends.
    short s = this.spriteFrames[this.frameIndex * 6 + 2];
    g.setColor(15841818);
    g.fillRect(0, 0, 128, 143);
    g.setColor(1614282);
    g.fillRect(4, 20, 120, 74);
    g.fillRect(4, 97, 120, 42);
    g.drawImage(this.resultsTitle, 64, 3, Graphics.HCENTER | Graphics.TOP);
    g.setColor(0);
    g.drawRect(4, 20, 119, 73);
    g.drawRect(4, 97, 119, 41);
    g.drawRect(0, 0, 127, 142);
    g.setFont(this.boldFont);
    g.drawString("" + this.caughtCount + "x", 34, i, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, this.spriteSheet, this.spriteFrames, this.frameIndex, 34 + s / 2 + 4, i + 9);
    g.drawString(" = " + this.bonus + "x", 107, i, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, this.spriteSheet, iconRects, 1, 113, i + 9);
    i += 24;
    g.drawString("+", 34, i, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, this.spriteSheet, iconRects, 0, 44, i + 9);
    g.drawString(strings[17], 64, 98, Graphics.HCENTER | Graphics.TOP);
    g.drawString("" + Screen.canvas.currentLevel + "x", 34, 117, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, this.spriteSheet, iconRects, 0, 44, 126);
    g.drawString("" + Screen.canvas.score + "x", 107, 117, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, this.spriteSheet, iconRects, 1, 113, 126);
    super.paint(g);
  }

  protected void onKeyPressed(int keyCode) {
    keyCode = super.handleKeyInput(keyCode);
    if (keyCode == -6 || keyCode == 1442835973) {
      this.next = new SlidePuzzleScreen(false);
      this.finished = true;
    } 
  }
}
