/*
 * Abstract base for each game screen. runLoop drives a fixed-rate repaint and update cycle until
 * the screen is finished or a fatal error occurs, and it blocks while the app is paused.
 * Subclasses override update, paint and the key hooks. Shared helpers draw clipped sprites from
 * six-short rectangle tables, mirrored images, framed labels and shadowed text, and give integer
 * trig from a quarter-wave table. The dialog code wraps strings to the box width, reveals them one
 * character at a time and steps through speaker and string pairs, sharing lines, lineIndex and
 * charIndex with painting under lock.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class Screen {

  /**
   * Each of these rectangle tables holds six shorts per frame, which drawSprite reads as source x,
   * source y, width, height, then the x and y offsets of the anchor.
   */
  static final short timerFrames[] = { 119, 242, 12, 13, 7, 7, 131, 242, 12, 13, 7, 7, 0, 258, 12, 13, 7, 7, 12, 258, 12, 13, 7, 7, 24, 258, 12, 13, 7, 7, 115, 258, 8, 13, 5, 7, 112, 61, 11, 12, 7, 6, 37, 61, 12, 10, 7, 6 };
  static final short speakerRects[] = { 86, 23, 16, 28, 8, 14, 32, 0, 27, 23, 14, 12, 51, 32, 25, 20, 13, 10, 59, 0, 27, 32, 14, 16, 0, 21, 25, 31, 13, 16, 0, 0, 32, 21, 16, 11, 25, 23, 26, 25, 13, 12, 86, 0, 21, 23, 11, 12 };
  static final short iconRects[] = { 102, 39, 20, 22, 10, 11, 49, 61, 12, 11, 6, 6 };
  /**
   * Each row is a sequence of speaker and strings-index pairs, as read by playSequence and
   * advance. A speaker s selects speakerRects frame s - 1, and 0 means no portrait.
   */
  static final short goalMessages[][] = { { 5, 59, 3, 60, 5, 61 }, { 1, 64, 1, 65, 1, 66, 1, 67 }, { 2, 70, 3, 71, 2, 72 }, { 4, 75, 3, 76, 4, 77 }, { 8, 122, 3, 123, 8, 124 }, { 6, 80, 6, 81 }, { 6, 84, 6, 85, 6, 86 }, { 5, 89, 5, 90 }, { 4, 93, 4, 94 }, { 7, 127, 3, 128, 7, 129 } };
  static final short wonMessages[][] = { { 5, 62 }, { 3, 68 }, { 2, 73 }, { 3, 78 }, { 8, 125 }, { 6, 82 }, { 6, 87 }, { 5, 91 }, { 4, 95 }, { 7, 130 } };
  static final short lostMessages[][] = { { 5, 63 }, { 1, 69 }, { 2, 74 }, { 4, 79 }, { 8, 126 }, { 6, 83 }, { 6, 88 }, { 5, 92 }, { 4, 96 }, { 7, 131 } };
  static final short dialogues[][] = { { 0, 56 }, { 0, 57, 0, 58 } };
  static final short tipMessages[] = { 97, 98, 99, 100, 132, 101, 102, 103, 102, 133 };
  static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  static String strings[];
  static GameCanvas canvas;
  static Display display;
  String leftLabel;
  String rightLabel;
  Screen next;
  Screen parent;
  boolean finished;
  /**
   * Target milliseconds per frame in runLoop.
   */
  long frameDelay = 100L;
  static boolean hintShown;
  static long hintTime;
  static long seed;
  static int tipCounts[] = new int[10];
  int lastKey;
  /**
   * Sine of 0 to 90 degrees, one entry per degree (91 entries), scaled so that sin(90) = 255.
   */
  static final short sinTable[] = { 0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44, 48, 53, 57, 61, 65, 
        70, 74, 78, 83, 87, 91, 95, 99, 103, 107, 111, 115, 119, 123, 127, 131, 
        135, 138, 142, 146, 149, 153, 156, 160, 163, 167, 170, 173, 177, 180, 183, 186, 
        189, 192, 195, 198, 200, 203, 206, 208, 211, 213, 216, 218, 220, 223, 225, 227, 
        229, 231, 232, 234, 236, 238, 239, 241, 242, 243, 245, 246, 247, 248, 249, 250, 
        251, 251, 252, 253, 253, 254, 254, 254, 254, 254, 255 };
  short sequence[];
  int sequenceIndex;
  int speaker;
  int textOffset;
  String lines[];
  int lineIndex;
  int charIndex;
  int number;
  /**
   * Guards lines, lineIndex and charIndex between key handling and drawDialog.
   */
  static Object lock = new Object();
  /**
   * drawMissBar shows 7 - progress red cells.
   */
  int progress;
  int speedLevel;

  void runLoop() {
    // Options value index 0 means sound on and 1 means off.
    if(this == MenuScreen2.optionsMenu) {
      MenuScreen2.optionsMenu.valueIndex[0] = canvas.soundEnabled ? 0 : 1;
    }
    finished = false;
    while(!finished && !GameCanvas.fatalError) {
      // Blocks while the app is paused. After waking, the fatalError and finished checks stop the
      // loop if cleanup ran meanwhile.
      Banjo_Kazooie.pauseIfNeed();
      long frameStart = System.currentTimeMillis();
      repaintNow();
      if(!GameCanvas.fatalError && !finished) {
        update();
        long frameEnd = System.currentTimeMillis();
        // keep a steady frame rate
        if(frameEnd - frameStart + 10L < frameDelay) {
          // The loop sleeps only when at least 10 ms of the frame remain. With frameDelay 100 and
          // 60 ms of work it sleeps 40 ms, and with 95 ms of work it does not sleep.
          sleep(frameDelay + frameStart - frameEnd);
        }
      }
    }
  }

  void repaintNow() {
    if(GameCanvas.fatalError || finished) {
      return;
    } else {
      // serviceRepaints waits for the pending paint, so the frame is drawn before update runs.
      canvas.repaint();
      canvas.serviceRepaints();
      return;
    }
  }

  void update() {
  }

  protected void paint(Graphics graphics) {
    if(lines != null) {
      drawDialog(graphics);
    }
    if(hintShown) {
      drawHint(graphics);
    }
  }

  boolean handleSoundKey(int i) {
    lastKey = i;
    // '#' toggles sound, shows a one-second hint and is swallowed (false).
    // While the hint is up, '#' passes on as a normal key.
    if(!hintShown && i == Canvas.KEY_POUND) {
      canvas.soundEnabled = !canvas.soundEnabled;
      GameCanvas.updateMusic(!canvas.soundEnabled);
      if(this == MenuScreen2.optionsMenu) {
        MenuScreen2.optionsMenu.valueIndex[0] = canvas.soundEnabled ? 0 : 1;
      }
      hintTime = System.currentTimeMillis();
      hintShown = true;
      repaintNow();
      return false;
    } else {
      return true;
    }
  }

  void onPause() {
  }

  void onResume() {
  }

  // Maps raw key codes to internal direction / fire codes; soft keys pass through.
  int translateKey(int i) {
    int j = 0;
    // Key codes -6 and -7 pass through unchanged, and SplashScreen treats -7 as exit.
    // getGameAction may throw for an unmapped code, which leaves j at 0, so only the number keys
    // can then match. Any other key returns 0.
    if(i != -6 && i != -7) {
      try {
        j = canvas.getGameAction(i);
      } catch(Exception exception) {
      }
      if(i == Canvas.KEY_NUM4 || j == Canvas.LEFT) {
        return 1442835969;
      }
      if(i == Canvas.KEY_NUM6 || j == Canvas.RIGHT) {
        return 1442835970;
      }
      if(i == Canvas.KEY_NUM2 || j == Canvas.UP) {
        return 1442835971;
      }
      if(i == Canvas.KEY_NUM8 || j == Canvas.DOWN) {
        return 1442835972;
      }
      if(j == Canvas.FIRE || i == Canvas.KEY_NUM5) {
        return 1442835973;
      }
    } else {
      return i;
    }
    return 0;
  }

  protected int handleKeyInput(int i) {
    // Returns 0 when '#' was used as the sound toggle, and the translated code otherwise.
    if(handleSoundKey(i)) {
      return translateKey(i);
    } else {
      return 0;
    }
  }

  public void setText(String leftLabel, String rightLabel) {
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  protected void onKeyPressed(int i) {
  }

  protected void onKeyReleased(int i) {
  }

  void drawFrame(Graphics graphics, int i, int j, int k, int l) {
    // The clip stays set to the frame rectangle, so later drawing stays inside it until the clip
    // is reset. The fill is inset 2 px within a black outline and a coloured outline one pixel
    // apart.
    graphics.setClip(i, j, k, l);
    graphics.setColor(28055);
    graphics.fillRect(i + 2, j + 2, k - 4, l - 4);
    graphics.setColor(0);
    graphics.drawRect(i + 1, j + 1, k - 2, l - 2);
    graphics.setColor(15900517);
    graphics.drawRect(i, j, k - 2, l - 2);
  }

  /**
   * i is a strings index. The text is centred in the frame with a black copy one pixel down and
   * right as a shadow.
   */
  void drawLabel(Graphics graphics, int i, int j, int k, int l, int i1) {
    drawFrame(graphics, j, k, l, i1);
    graphics.setFont(MenuScreen2.menuFont);
    graphics.setColor(0);
    graphics.drawString(strings[i], j + l / 2 + 1, k + (i1 - MenuScreen2.menuFont.getHeight()) / 2 + 1, Graphics.HCENTER | Graphics.TOP);
    graphics.setColor(15900517);
    graphics.drawString(strings[i], j + l / 2, k + (i1 - MenuScreen2.menuFont.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
  }

  void drawHint(Graphics graphics) {
    // The hint shows for one second. The first paint after that clears hintShown, which makes '#'
    // toggle sound again.
    if(System.currentTimeMillis() - hintTime < 1000L) {
      drawLabel(graphics, canvas.soundEnabled ? 10 : 11, 24, 55, 80, 32);
    } else {
      hintShown = false;
    }
  }

  void drawTitle(Graphics graphics) {
    drawLabel(graphics, 18, 14, 52, 100, 38);
  }

  void onShow() {
  }

  static void sleep(long l) {
    try {
      Thread.sleep(l);
    } catch(InterruptedException interruptedexception) {
    }
  }

  /**
   * Draws the k by l region at source (i1, j1) at screen (i, j). It narrows the clip and shifts
   * the image back by the source offset, then restores the old clip.
   */
  static void drawImageClipped(Graphics graphics, Image image, int i, int j, int k, int l, int i1, int j1) {
    int k1 = graphics.getClipX();
    int l1 = graphics.getClipY();
    int i2 = graphics.getClipWidth();
    int j2 = graphics.getClipHeight();
    graphics.clipRect(i, j, k, l);
    graphics.drawImage(image, i - i1, j - j1, Graphics.LEFT | Graphics.TOP);
    graphics.setClip(k1, l1, i2, j2);
  }

  static void drawSprite(Graphics graphics, Image image, short rects[], int i, int j, int k) {
    // Frame i starts at index 6 * i, and the anchor offsets are subtracted. For example, iconRects
    // frame 1 draws the 12 by 11 region at source (49, 61) with its top-left corner at (j - 6, k -
    // 6).
    int l = i * 6;
    drawImageClipped(graphics, image, (j - rects[l + 4]), (k - rects[l + 5]), rects[l + 2], rects[l + 3], rects[l], rects[l + 1]);
  }

  static void drawMirrored(Graphics graphics, Image image, int i, int j) {
    int k = graphics.getClipX();
    int l = graphics.getClipY();
    int i1 = graphics.getClipWidth();
    int j1 = graphics.getClipHeight();
    int k1 = image.getWidth();
    // Flips the image horizontally one pixel column at a time. Drawing the image at i + 2*l1 - k1
    // places source column k1 - l1 at screen column i + l1.
    for(int l1 = k1 - 1; l1 > 0; l1--) {
      graphics.setClip(i + l1, l, 1, j1);
      graphics.drawImage(image, (i + l1 + l1) - k1, j, Graphics.LEFT | Graphics.TOP);
    }

    graphics.setClip(k, l, i1, j1);
  }

  /**
   * Splits s into lines no wider than i pixels, breaking at spaces or '\n'. k is where the next
   * line starts and l is where the current text ends, so the space at a break is dropped. For
   * example, with room for three characters, "ab cd" gives {"ab", "cd"}. Null input returns null.
   */
  static String[] wrapText(String s, Font font1, int i) {
    if(s == null) {
      return null;
    }
    Vector vector = new Vector();
    int j = 0;
    while(j < s.length())  {
      int k = 0;
      int l = 0;
      int i1 = 0;
      int j1 = j;
      int k1 = j - 1;
      while(j1 < s.length()) {
        char c = s.charAt(j1);
        i1 += font1.charWidth(c);
        if(c == '\n') {
          if(k1 == j1 - 1) {
            l = j1;
          }
          k = j1 + 1;
          break;
        }
        if(i1 <= i || c == ' ') {
          if(c != ' ') {
            k1 = j1;
          } else {
            if(k1 == j1 - 1) {
              l = j1;
            }
            k = j1 + 1;
          }
          j1++;
          continue;
        }
        // No break point has been recorded yet, so the word is cut at the character that
        // overflows.
        if(l == 0) {
          l = j1;
        }
        if(k == 0) {
          k = j1;
        }
        break;
      }
      // Reaching the end means the remainder fits, so it becomes the last line.
      if(j1 == s.length()) {
        k = j1;
        l = j1;
      }
      vector.addElement(s.substring(j, l));
      j = k;
    }
    String result[] = new String[vector.size()];
    for(int l1 = 0; l1 < vector.size(); l1++) {
      result[l1] = (String)vector.elementAt(l1);
    }

    return result;
  }

  static void drawLines(Graphics graphics, String lineArray[], int i, int j, int k, int l, int i1, int j1, boolean flag) {
    int k1 = k < 0 ? -k / l : 0;
    int l1 = (i1 - k) / l + 1 >= lineArray.length ? lineArray.length : (i1 - k) / l + 1;
    if(flag && i1 >= lineArray.length * l) {
      j += (i1 - lineArray.length * l) / 2;
    }
    for(int i2 = k1; i2 < l1; i2++) {
      graphics.drawString(lineArray[i2], i, j + k + i2 * l, j1);
    }

  }

  static void drawShadowText(Graphics graphics, String s, int i, int j, int k, int l, int i1) {
    graphics.setColor(i1);
    graphics.drawString(s, i + 1, j + 1, k);
    graphics.setColor(l);
    graphics.drawString(s, i, j, k);
  }

  int nextRandom(int i) {
    // Mixes the current time into the shared seed, then takes a linear congruential step. The
    // result comes from bits 16 and up, modulo i, so i must not be zero.
    seed = (seed + System.currentTimeMillis()) * 214013L + 2531011L;
    return (int)((seed >> 16 & 0x7fffffffL) % i);
  }

  int min(int i, int j) {
    if(j < i) {
      i = j;
    }
    return i;
  }

  int max(int i, int j) {
    if(j > i) {
      i = j;
    }
    return i;
  }

  static int sin(int i) {
    // Valid only for -90 to 90 degrees, because the table index is the absolute angle.
    if(i < 0) {
      return -sinTable[-i];
    } else {
      return sinTable[i];
    }
  }

  static int cos(int i) {
    // Covers -90 to 180 degrees. For example, cos(60) = -sin(-30) = 127, and cos(180) = -255.
    if(i < 0) {
      return sin(90 + i);
    } else {
      return -sin(i - 90);
    }
  }

  static void drawStripesH(Graphics graphics, int i, int j, int k, int l) {
    int i1 = 0;
    // Draws k/2 + 1 lines, each l apart and one pixel shorter at each end than the last. k = 4 and
    // l = 2 give spans of 4, 2 and 0 at offsets 0, 2 and 4. drawStripesV does the same with
    // vertical lines.
    for(int j1 = 0; j1 < k / 2 + 1; j1++) {
      graphics.drawLine(i + j1, j + i1, (i + k) - j1, j + i1);
      i1 += l;
    }

  }

  static void drawStripesV(Graphics graphics, int i, int j, int k, int l) {
    int i1 = 0;
    for(int j1 = 0; j1 < k / 2 + 1; j1++) {
      graphics.drawLine(i + i1, j + j1, i + i1, (j + k) - j1);
      i1 += l;
    }

  }

  void setMessage(String s) {
    // With a speaker, the wrap width is 122 px minus the portrait width and a 3 px gap, and
    // drawDialog indents the text by that width.
    short iconWidth = speaker != 0 ? speakerRects[6 * (speaker - 1) + 2] : 0;
    lines = wrapText(s, font, 122 - iconWidth - 3);
    textOffset = iconWidth;
    lineIndex = charIndex = 0;
    // A number of 0 turns off substitution.
    if(number == 0) {
      return;
    }
    // substitute the "00" placeholder with the number
    String s1 = Integer.toString(number);
    for(int i = 0; i < lines.length; i++) {
      // Only the first "00" on each wrapped line is replaced.
      int j = lines[i].indexOf("00");
      if(j != -1) {
        lines[i] = (new StringBuffer()).append(lines[i].substring(0, j)).append(s1).append(lines[i].substring(j + 2)).toString();
      }
    }

  }

  void showMessage(String s) {
    // Resets the position in the sequence and sets the soft labels to strings 0 and 5. A null
    // message changes nothing.
    if(s != null) {
      sequenceIndex = 0;
      setMessage(s);
      setText(Screen.strings[0], Screen.strings[5]);
    }
  }

  void playSequence(short newSequence[], int i) {
    // Shows the first pair of the sequence. advance steps through the rest, and number is reused
    // for every message.
    sequence = newSequence;
    number = i;
    speaker = newSequence[0];
    showMessage(strings[newSequence[1]]);
  }

  void clearLines() {
    synchronized(lock) {
      lines = null;
    }
  }

  void advance() {
    if(lines == null) {
      return;
    }
    synchronized(lock) {
      // Each call first moves to the next wrapped line, then finishes typing the last line, then
      // moves to the next pair. After the last pair, or with no sequence, lines becomes null and
      // the dialog closes.
      if(lineIndex < lines.length - 1) {
        charIndex = 0;
        lineIndex++;
      } else if(charIndex < lines[lineIndex].length() - 1) {
        charIndex = lines[lineIndex].length() - 1;
      } else if(sequence == null || ++sequenceIndex >= sequence.length / 2) {
        lines = null;
      } else {
        speaker = sequence[2 * sequenceIndex];
        setMessage(strings[sequence[2 * sequenceIndex + 1]]);
      }
    }
  }

  void revealNext() {
    if(lines == null) {
      return;
    }
    synchronized(lock) {
      // One character is revealed per call, then the next line starts. Reveal stops at the end of
      // the last line.
      if(charIndex < lines[lineIndex].length() - 1) {
        charIndex++;
      } else if(lineIndex < lines.length - 1) {
        charIndex = 0;
        lineIndex++;
      }
    }
  }

  void drawDialog(Graphics graphics) {
    if(lines == null) {
      return;
    }
    int i = 3;
    int j = 57;
    synchronized(lock) {
      graphics.setFont(font);
      drawFrame(graphics, 0, 51, 128, 40);
      if(speaker > 0) {
        drawSprite(graphics, GameCanvas.images[2], speakerRects, speaker - 1, 3 + textOffset / 2 + 1, 71);
        i += textOffset + 3;
      }
      graphics.setColor(12437219);
      if(lineIndex > 0) {
        graphics.drawString(lines[lineIndex - 1], i, j, Graphics.LEFT | Graphics.TOP);
        j += 14;
      }
      graphics.drawString(lines[lineIndex].substring(0, charIndex + 1), i, j, Graphics.LEFT | Graphics.TOP);
    }
  }

  void drawMissBar(Graphics graphics) {
    // The outline uses the colour set by the caller. Cells progress to 6 are filled, so the bottom
    // 7 - progress cells show.
    graphics.drawRect(120, 97, 6, 44);
    graphics.setColor(0xff0000);
    for(int i = progress; i < 7; i++) {
      graphics.fillRect(122, 99 + i * 6, 3, 5);
    }

  }
}
