/*
 * Runs a fishing round on a 195-pixel-wide scene seen through a 128 by 143 view. The player moves
 * a bobber sideways, holds a key to charge a cast, and releases it to drop a hook that catches
 * fish swimming in three lanes. The constructor loads images and music, shows a goal or tip
 * message and calls reset(). After that, update() advances fish, hook and timer, paint() draws
 * from the same fields, and the key handlers mostly set fields that update() acts on. A round is
 * timed when timeLimit is positive and endless when it is negative, where seven misses in progress
 * end it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FishingScreen extends Screen {
  /**
   * Thirteen bobber frames of six shorts each, indexed by hookAnim 0..12; as in the other frame
   * tables, layout code reads the third value of a frame as its width.
   */
  static final short[] bobFrames =  {136, 61, 12, 24, 7, 11, 21, 41, 16, 32, 11, 19, 55, 0, 16, 40, 10, 27, 0, 0, 17, 41, 10, 28, 17, 0, 19, 40, 10, 27, 132, 0, 20, 35, 10, 22, 0, 41, 21, 32, 10, 19, 112, 0, 20, 36, 10, 23, 92, 0, 20, 39, 11, 26, 71, 0, 21, 39, 14, 26, 36, 0, 19, 40, 13, 27, 21, 41, 16, 32, 11, 19, 136, 61, 12, 24, 7, 11};
  /**
   * Swimming frames for fish types 1 to 3 (row type - 1), eight frames each to match fishFrame's
   * 0..7 cycle; this set is drawn for fish moving left.
   */
  static final short[][] fishSpritesLeft = {{59, 73, 25, 20, 15, 11, 62, 40, 25, 21, 15, 12, 84, 73, 25, 20, 15, 11, 0, 133, 25, 19, 15, 10, 98, 152, 25, 18, 15, 10, 25, 133, 25, 19, 15, 11, 109, 73, 25, 20, 15, 12, 0, 93, 25, 20, 15, 11},
 {73, 113, 22, 20, 11, 10, 25, 113, 24, 20, 13, 10, 72, 171, 24, 18, 13, 10, 96, 171, 24, 18, 12, 10, 124, 133, 24, 19, 12, 10, 120, 171, 24, 18, 12, 10, 0, 189, 24, 18, 13, 10, 49, 113, 24, 20, 13, 10},
 {123, 152, 24, 18, 12, 8, 127, 225, 24, 16, 12, 7, 0, 242, 24, 16, 13, 7, 0, 171, 24, 18, 13, 8, 24, 171, 24, 18, 13, 8, 48, 171, 24, 18, 13, 8, 24, 242, 24, 16, 13, 7, 48, 242, 24, 16, 12, 7}};
  /**
   * Same layout for fish moving right; the sign stored in caughtTypes picks between the two sets
   * when a hooked fish is drawn.
   */
  static final short[][] fishSpritesRight = {{25, 93, 25, 20, 11, 11, 37, 40, 25, 21, 11, 12, 50, 93, 25, 20, 11, 11, 117, 113, 26, 19, 11, 10, 72, 152, 26, 18, 11, 10, 100, 133, 24, 19, 10, 11, 75, 93, 25, 20, 11, 12, 100, 93, 25, 20, 11, 11},
 {95, 113, 22, 20, 12, 10, 125, 93, 25, 20, 13, 10, 50, 133, 25, 19, 13, 10, 0, 152, 24, 19, 13, 10, 24, 152, 24, 19, 13, 10, 48, 152, 24, 19, 13, 10, 75, 133, 25, 19, 13, 10, 0, 113, 25, 20, 13, 10},
 {48, 242, 24, 16, 12, 7, 24, 242, 24, 16, 13, 7, 48, 171, 24, 18, 13, 8, 24, 171, 24, 18, 13, 8, 0, 171, 24, 18, 13, 8, 0, 242, 24, 16, 13, 7, 127, 225, 24, 16, 12, 7, 123, 152, 24, 18, 12, 8}};
  /**
   * Five frames: 0 is drawn for each wave, 1 and 4 along the top, and 2 or 3 at the line end
   * depending on the level.
   */
  static final short[] hookSprite = {0, 73, 59, 20, 30, 20, 54, 225, 73, 16, 0, 0, 72, 242, 16, 16, 8, 8, 88, 242, 9, 16, 5, 8, 68, 207, 8, 18, 4, -1};
  Font hudFont;
  byte[] music;
  Image backdrop;
  Image mirroredBackdrop;
  Image groundTile;
  Image waterImage;
  Image spriteSheet;
  int frameCounter;
  int targetScore;
  int levelIndex;
  int hookFrameIndex;
  /**
   * Number of wave sprites spread evenly across the scene.
   */
  int waveCount;
  /**
   * Bobber and hook x in scene coordinates, kept within 15..180 by update().
   */
  int scrollX;
  int scrollSpeed;
  /**
   * Toggles between 0 and 1 on each scrolling update to lift the bobber one pixel; key release
   * resets it.
   */
  int bobPhase;
  /**
   * Bobber frame: 0 is idle, 1..12 animate, and update() holds it at 6 while the cast key is held
   * or the line is out.
   */
  int hookAnim;
  int animFrame;
  int timeLimit;
  /**
   * Counts down in tenths of the seconds paint() shows; endless play refills it to 159.
   */
  int timer;
  int score;
  /**
   * Line depth: the hook is drawn at y 48 + castPower, and 0 means no line is out.
   */
  int castPower;
  /**
   * Charge built while the cast key is held (0..79, step 8); after release it is spent 8 per
   * update while the line sinks.
   */
  int swingOffset;
  /**
   * Updates the hook waits at the bottom for fish: 7 on release, cut to 1 by a catch.
   */
  int reelCounter;
  int hookedCount;
  /**
   * Types of the fish on the hook, signed by swim direction (positive for rightward), so they are
   * drawn facing the way they swam.
   */
  int[] caughtTypes;
  boolean casting;
  boolean hardMode;
  boolean bonusFish;
  boolean flatView;
  boolean roundOver;
  int rank;
  boolean ending;
  int[] fishType;
  int[] fishX;
  int[] fishY;
  /**
   * Speed a fish returns to after each random wobble.
   */
  int[] fishTargetSpeed;
  /**
   * Horizontal step per update; 0 marks the slot as free, both for spawning and for drawing.
   */
  int[] fishVelocity;
  int[] fishFrame;

  /** Fishing minigame screen. */
  FishingScreen(Screen parent, int levelIndex, int timeSeconds, int sceneIndex, String palette, boolean hardMode, boolean bonusFish, boolean flatView, int targetScore) {
    this.hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    this.waveCount = 3;
    this.caughtTypes = new int[7];
    this.fishType = new int[7];
    this.fishX = new int[7];
    this.fishY = new int[7];
    this.fishTargetSpeed = new int[7];
    this.fishVelocity = new int[7];
    this.fishFrame = new int[7];
    this.parent = parent;
    // Seconds become tenths to match timer, which paint() shows as timer / 10.
    this.timeLimit = timeSeconds * 10;
    this.levelIndex = levelIndex;
    this.hookFrameIndex = (this.levelIndex == 1) ? 2 : 3;
    this.frameDelay = 100L;
    this.hardMode = hardMode;
    this.bonusFish = bonusFish;
    this.flatView = flatView;
    this.targetScore = targetScore;
    this.spriteSheet = GameCanvas.images[1];
    // Load background (b{index}) and ground tile (f{index}); level 8 mirrors the background
    loadBackdrop(sceneIndex);
    this.groundTile = LoadingScreen.loadImage("f" + sceneIndex);
    this.waterImage = LoadingScreen.loadPaletteImage("water", palette);
    this.music = GameCanvas.loadMidi("fishing");
    // Timed play announces its goal; otherwise this level's tip appears only the first two times.
    if (this.timeLimit > 0) {
      playSequence(goalMessages[this.levelIndex], this.targetScore);
    } else if (tipCounts[this.levelIndex] < 2) {
      tipCounts[this.levelIndex] = tipCounts[this.levelIndex] + 1;
      showMessage(strings[tipMessages[this.levelIndex]]);
    }
    reset();
  }

  void reset() {
    this.frameCounter = 0;
    this.scrollX = 97;
    this.scrollSpeed = 0;
    this.bobPhase = 0;
    this.hookAnim = 0;
    this.animFrame = 0;
    // A negative limit selects endless play, where each 159-tick countdown that runs out counts as
    // a miss.
    this.timer = (this.timeLimit < 0) ? 159 : this.timeLimit;
    this.score = 0;
    this.castPower = 0;
    this.swingOffset = 0;
    this.reelCounter = 0;
    this.hookedCount = 0;
    this.casting = false;
    this.roundOver = false;
    this.ending = false;
    for (int i = 0; i < 7; i++)
      this.fishVelocity[i] = 0; 
    // Installs the default footer only when no message from the constructor is still showing.
    if (this.lines == null)
      setText(null, strings[4]);
    onShow();
  }

  /**
   * On level 8, a mirrored copy of the backdrop is created for the right
   * half of the scene; otherwise the backdrop itself is reused.
   */
  void loadBackdrop(int index) {
    this.backdrop = LoadingScreen.loadImage("b" + index);
    int i = this.backdrop.getWidth();
    if (this.levelIndex == 8) {
      this.mirroredBackdrop = Image.createImage(i, this.backdrop.getHeight());
      Screen.drawMirrored(this.mirroredBackdrop.getGraphics(), this.backdrop, -1, 0);
    } else {
      this.mirroredBackdrop = this.backdrop;
    } 
  }

  void update() {
    // After a lost timed round, play stays frozen until a key restarts the round or leaves for the
    // menu.
    if (this.ending)
      return; 
    // While message text is being revealed, the game does not advance.
    if (this.lines != null) {
      revealNext();
      return;
    } 
    if (this.roundOver)
      return; 
    this.frameCounter++;
    // speedLevel grows by one every 2000 updates and is added to each new fish's speed, so a long
    // game gets faster.
    if (this.frameCounter % 2000 == 0)
      this.speedLevel++; 
    if (this.scrollSpeed != 0) {
      this.scrollX += this.scrollSpeed;
      this.bobPhase = 1 - this.bobPhase;
    } 
    if (this.scrollX < 15)
      this.scrollX = 15; 
    if (this.scrollX > 180)
      this.scrollX = 180; 
    // The bobber holds at frame 6 while the cast key is down or the hook is in the water; the
    // release handler then moves it past 6 so the rest of the animation plays out.
    if (this.hookAnim > 0) {
      if (!this.casting && this.castPower == 0 || this.hookAnim != 6)
        this.hookAnim++; 
      if (this.hookAnim >= 13)
        this.hookAnim = 0; 
    } 
    this.animFrame++;
    if (this.animFrame >= 8)
      this.animFrame = 0; 
    for (int i = 0; i < 7; i++) {
      if (this.fishVelocity[i] != 0) {
        this.fishFrame[i] = this.fishFrame[i] + 1;
        if (this.fishFrame[i] >= 8)
          this.fishFrame[i] = 0; 
        // Random wobble for every type except 3: with target t = 3, v becomes v + 1 + 2(t - v), so
        // 3 goes to 4 and back to 3; for leftward fish the mirrored formula toggles between t and
        // t - 1.
        if (nextRandom(25) == 0 && this.fishType[i] != 3)
          if (this.fishTargetSpeed[i] > 0) {
            this.fishVelocity[i] = this.fishVelocity[i] + 1 + 2 * (this.fishTargetSpeed[i] - this.fishVelocity[i]);
          } else {
            this.fishVelocity[i] = this.fishVelocity[i] - 1 + 2 * (this.fishTargetSpeed[i] - this.fishVelocity[i]);
          }  
        this.fishX[i] = this.fishX[i] + this.fishVelocity[i];
        // Moving more than 10 pixels past an edge frees the slot; spawn points sit exactly at -10
        // and 205, so the strict test does not free a new fish at once.
        if (this.fishX[i] > 195 + 10 || this.fishX[i] < -10)
          this.fishVelocity[i] = 0; 
        continue;
      } 
      // A free slot spawns when nextRandom(20) returns 0, in lane k at y 80 + 21k. Deeper lanes
      // divide the speed more, e.g. (3 + 0) * 2 / (0 + 2) = 3 in the top lane but 6 / 4 = 1 in the
      // bottom one.
      if (nextRandom(20) == 0) {
        int k = nextRandom(3);
        this.fishFrame[i] = nextRandom(8);
        this.fishY[i] = 80 + k * 21;
        if (this.bonusFish && nextRandom(8) == 0) {
          this.fishType[i] = 3;
          this.fishTargetSpeed[i] = (2 + nextRandom(2)) * 2 / (k + 2);
        } else if (this.hardMode) {
          this.fishType[i] = 1;
          this.fishTargetSpeed[i] = (3 + nextRandom(2)) * 2 / (k + 2);
        } else {
          this.fishType[i] = 2;
          this.fishTargetSpeed[i] = (3 + nextRandom(2)) * 2 / (k + 2);
        } 
        // speedLevel is added before the direction sign is applied, so it speeds fish going either
        // way.
        this.fishTargetSpeed[i] = this.fishTargetSpeed[i] + this.speedLevel;
        if (nextRandom(2) == 0) {
          this.fishX[i] = -10;
        } else {
          this.fishTargetSpeed[i] = -this.fishTargetSpeed[i];
          this.fishX[i] = 195 + 10;
        } 
        this.fishVelocity[i] = this.fishTargetSpeed[i];
      } 
    } 
    // While castPower > 0 the line sinks 8 per update as long as swingOffset lasts, waits up to
    // reelCounter updates catching fish, then rises 16 per update and scores on arrival. A full
    // charge of 79 lasts nine steps, leaving castPower at 73 and the hook at y 121, within reach
    // of the bottom lane at 122.
    if (this.castPower > 0) {
      this.swingOffset -= 8;
      if (this.swingOffset < 0) {
        this.swingOffset = 0;
        if (this.reelCounter > 0) {
          tryCatchFish();
          this.reelCounter--;
          // Reaching zero, by waiting out the count or through a catch, restarts the bobber
          // animation and begins the climb.
          if (this.reelCounter == 0)
            this.hookAnim = 1; 
        } else if (this.castPower > 0) {
          this.castPower -= 16;
          if (this.castPower <= 0) {
            int k = 0;
            // A cast that brings up nothing counts as a miss.
            if (this.hookedCount == 0)
              this.progress++; 
            for (int m = 0; m < this.hookedCount; m++) {
              // The stored sign is dropped and the type made 0-based, so a type 3 fish (now 2)
              // costs a point and adds a miss while any other adds a point.
              if (this.caughtTypes[m] > 0) {
                this.caughtTypes[m] = this.caughtTypes[m] - 1;
              } else {
                this.caughtTypes[m] = -this.caughtTypes[m] - 1;
              } 
              if (this.caughtTypes[m] == 2) {
                k--;
                this.progress++;
              } else {
                k++;
              } 
            } 
            // Each multiple of 20 crossed upward removes a miss, and each crossed downward adds
            // one: with score 19 and k = 2 this is 0 - 1, so progress drops by one.
            this.progress += this.score / 20 - (this.score + k) / 20;
            if (this.progress < 0)
              this.progress = 0; 
            this.score += k;
            if (this.score < 0)
              this.score = 0; 
            this.hookedCount = 0;
            this.castPower = 0;
            if (this.timeLimit < 0)
              this.timer = 159; 
          } 
        } 
      } else {
        this.castPower += 8;
      } 
    } else if (this.casting) {
      this.swingOffset += 8;
      if (this.swingOffset > 79)
        this.swingOffset = 79; 
    } 
    this.timer--;
    // The check fires once the shown seconds read 0 (timer 9). A timed round then ends with the
    // lost message when score is below targetScore; endless play records a miss and refills.
    if (this.timer / 10 == 0) {
      if (this.timeLimit > 0) {
        if (!this.roundOver) {
          this.roundOver = true;
          playSequence((this.targetScore > this.score) ? lostMessages[this.levelIndex] : wonMessages[this.levelIndex], this.targetScore);
        } 
      } else {
        this.progress++;
        this.timer = 159;
      } 
    } 
    // Seven misses end endless play, and the score goes into the table of the selected level's
    // tier.
    if (!this.roundOver && this.timeLimit < 0 && this.progress >= 7) {
      this.roundOver = true;
      // The rank from insertScore picks the message (5 when the score made no row) and goes on to
      // HighScoresScreen once the message is dismissed.
      this.rank = HighScoresScreen.insertScore(Screen.canvas.selectedLevel + 1, this.score, this.speedLevel);
      showMessage(strings[108 + this.rank]);
    } 
  }

  protected void paint(Graphics g) {
    // The camera keeps the bobber at x 64 and is clamped to 0..67, so the 128-wide view stays
    // inside the 195-wide scene.
    int i = this.scrollX - 64;
    int j = this.groundTile.getWidth();
    int k = this.backdrop.getHeight();
    g.setClip(0, 0, 128, 143);
    if (i < 0)
      i = 0; 
    if (i > 195 - 128)
      i = 195 - 128; 
    g.drawImage(this.waterImage, -i, 143, Graphics.LEFT | Graphics.BOTTOM);
    g.drawImage(this.backdrop, -i, 0, Graphics.LEFT | Graphics.TOP);
    // The second backdrop copy starts where the first ends, covering the rest of the scene.
    g.drawImage(this.mirroredBackdrop, -i + this.backdrop.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
    for (int m = 0; m < 195; m += j)
      g.drawImage(this.groundTile, -i + m, k, Graphics.LEFT | Graphics.TOP); 
    drawSprite(g, this.spriteSheet, bobFrames, this.hookAnim, this.scrollX - i, 43 - this.bobPhase);
    int m;
    int n;
    // Waves sit 65 pixels apart, at scene x 32, 97 and 162.
    for (n = 0; n < this.waveCount; n++)
      drawSprite(g, this.spriteSheet, hookSprite, 0, 32 + n * 195 / 3 - i, 66); 
    // Flat view draws a 20 by 10 ellipse around each active fish instead of its sprite.
    if (this.flatView) {
      g.setColor(1395149);
      for (m = 0; m < 7; m++) {
        if (this.fishVelocity[m] != 0)
          g.fillArc(this.fishX[m] - i - 10, this.fishY[m] - 5 + 2, 20, 10, 0, 360); 
      } 
    } else {
      // Lanes are drawn top to bottom, so fish in deeper lanes overlap those above; a slot with
      // velocity 0 is skipped.
      for (m = 0; m < 3; m++) {
        for (n = 0; n < 7; n++) {
          if (this.fishY[n] == 80 + m * 21)
            if (this.fishVelocity[n] > 0) {
              drawSprite(g, this.spriteSheet, fishSpritesRight[this.fishType[n] - 1], this.fishFrame[n], this.fishX[n] - i, this.fishY[n]);
            } else if (this.fishVelocity[n] < 0) {
              drawSprite(g, this.spriteSheet, fishSpritesLeft[this.fishType[n] - 1], this.fishFrame[n], this.fishX[n] - i, this.fishY[n]);
            }  
        } 
      } 
    } 
    if (this.castPower > 0) {
      // Hooked fish hang 2 pixels below the hook, facing the way the sign in caughtTypes records.
      for (m = 0; m < this.hookedCount; m++) {
        short[] caughtFrames = (this.caughtTypes[m] > 0) ? fishSpritesRight[this.caughtTypes[m] - 1] : fishSpritesLeft[-this.caughtTypes[m] - 1];
        drawSprite(g, this.spriteSheet, caughtFrames, 0, this.scrollX - i, 48 + this.castPower + 2);
      } 
      drawSprite(g, this.spriteSheet, hookSprite, this.hookFrameIndex, this.scrollX - i - 2, 48 + this.castPower);
    } 
    drawSprite(g, this.spriteSheet, hookSprite, 1, 0, 2);
    // The charge marker slides from x 0 to 68 as swingOffset goes from 0 to 79.
    drawSprite(g, this.spriteSheet, hookSprite, 4, this.swingOffset * 68 / 79, 0);
    // The score icon shows the non-bonus type this mode spawns: type 1 in hard mode, otherwise
    // type 2.
    short[] scoreIcon = fishSpritesLeft[((this.hardMode ? 1 : 2) - 1)];
    g.setFont(this.hudFont);
    g.setColor(16777215);
    g.drawString(Integer.toString(this.score), 123 - scoreIcon[2], 12 - this.hudFont.getHeight() / 2, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, this.spriteSheet, scoreIcon, 0, 127 - scoreIcon[2] / 2, 12);
    g.drawString(Integer.toString(this.timer / 10), 64, 133 - this.hudFont.getHeight() / 2, Graphics.RIGHT | Graphics.TOP);
    drawSprite(g, GameCanvas.images[1], timerFrames, this.animFrame, 74, 133);
    // Only endless play shows the miss bar.
    if (this.timeLimit < 0) {
      g.setColor(0);
      drawMissBar(g);
    } 
    if (this.ending)
      drawTitle(g); 
    super.paint(g);
  }

  protected void onKeyPressed(int keyCode) {
    keyCode = super.handleKeyInput(keyCode);
    if (this.finished)
      return; 
    // While a message is showing, keys only clear or advance it. Once the last line is gone, a
    // finished round moves on: a lost timed round offers a retry, a won one advances the level and
    // opens ResultsScreen with the score as its count, and endless play opens the high-score table
    // at the new rank.
    if (this.lines != null) {
      if (keyCode == -7) {
        clearLines();
      } else if (keyCode == 1442835973 || keyCode == -6) {
        advance();
      } 
      if (this.lines == null)
        if (this.roundOver) {
          if (this.timeLimit > 0) {
            if (this.targetScore > this.score) {
              this.ending = true;
              setText(strings[6], strings[7]);
              GameCanvas.playMusic(null, false);
            } else {
              Screen.canvas.advanceLevel();
              this.next = new ResultsScreen(fishSpritesLeft[((this.hardMode ? 1 : 2) - 1)], 0, this.score);
              this.finished = true;
              GameCanvas.playMusic(null, false);
            } 
          } else {
            this.next = new HighScoresScreen(null, this.parent, Screen.canvas.selectedLevel + 1, this.rank);
            this.finished = true;
            GameCanvas.playMusic(null, false);
          } 
        } else {
          setText(null, strings[4]);
        }  
    } else if (keyCode == 1442835969) {
      // Scrolling is ignored while the line is out, so the hook stays where it was dropped.
      if (this.castPower == 0)
        this.scrollSpeed = -3; 
    } else if (keyCode == 1442835970) {
      if (this.castPower == 0)
        this.scrollSpeed = 3; 
    } else if (this.ending && (keyCode == -6 || keyCode == 1442835973)) {
      reset();
    } else if (keyCode == 1442835972 || keyCode == 1442835973) {
      if (this.castPower == 0) {
        this.casting = true;
        this.hookAnim = 1;
        this.swingOffset = 0;
      } 
    } else if (keyCode == -7) {
      // Scrolling is cleared before leaving. After a loss the key goes to the play menu; otherwise
      // music stops and the game menu gets this screen to return to.
      onKeyReleased(Canvas.KEY_NUM5);
      if (this.ending) {
        this.next = MenuScreen2.getPlayMenu();
      } else {
        GameCanvas.stopMusic();
        this.next = MenuScreen2.getGameMenu(this);
      } 
      this.finished = true;
    } 
  }

  protected void onKeyReleased(int keyCode) {
    if (this.finished)
      return; 
    if (this.lines == null) {
      keyCode = super.translateKey(keyCode);
      this.scrollSpeed = 0;
      this.bobPhase = 0;
      // Releasing the cast key turns a charge into a drop: castPower 1 puts the line in the water,
      // reelCounter 7 sets the wait at the bottom, and 13 - hookAnim moves a bobber held at 6 on
      // to 7.
      if (keyCode == 1442835972 || keyCode == 1442835973)
        if (this.castPower == 0 && this.casting) {
          this.casting = false;
          this.castPower = 1;
          this.reelCounter = 7;
          this.hookAnim = 13 - this.hookAnim;
        }  
    } 
  }

  void onPause() {
    // Stops scrolling before the game menu takes over.
    onKeyReleased(Canvas.KEY_NUM5);
    this.next = MenuScreen2.getGameMenu(this);
    this.finished = true;
  }

  void onResume() {}

  /** Catches every fish the hook currently touches. */
  void tryCatchFish() {
    for (int i = 0; i < 7; i++) {
      if (this.fishVelocity[i] != 0)
        if (this.scrollX > this.fishX[i] - 12 && this.scrollX < this.fishX[i] + 12 && this.castPower + 48 > this.fishY[i] - 10 && this.castPower + 48 < this.fishY[i] + 10) {
          this.caughtTypes[this.hookedCount] = (this.fishVelocity[i] > 0) ? this.fishType[i] : -this.fishType[i];
          this.fishVelocity[i] = 0;
          this.reelCounter = 1;
          this.hookedCount++;
        }  
    } 
  }

  void onShow() {
    GameCanvas.playMusic(this.music, true);
  }
}
