import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads all image resources in chunks and draws a progress bar.
 */
class LoadingScreen extends Screen {

  int barWidth;       // progress bar width in pixels, 0-122
  Font labelFont;

  LoadingScreen() {
    labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    setText(null, strings[3]);
    // paint draws SplashScreen.introImage from the first frame, so it is prepared here.
    SplashScreen.createIntroImage();
  }

  /**
   * Reads a resource holding a short count followed by that many UTF strings.
   */
  static String[] readStrings(String path) {
    String[] result = null;

    try {
      InputStream in = canvas.getClass().getResourceAsStream("/" + path);

      DataInputStream ds = new DataInputStream(in);
      // The array exists before the strings are read, so a failure part-way returns it with
      // trailing nulls; a missing resource or a negative count gives null.
      result = new String[ds.readShort()];

      for (int i = 0; i < result.length; i++) {
        Banjo_Kazooie.pauseIfNeed();
        result[i] = ds.readUTF();
      }

      in.close();
      System.gc();
    } catch (Exception e) {
    }
    
    return result;
  }
  
  /**
   * Loads a PNG resource; on failure flags a fatal error and returns null.
   */
  static Image loadImage(String path) {
    Banjo_Kazooie.pauseIfNeed();

    try {
      // Callers pass names without the extension. Catching Throwable also turns OutOfMemoryError
      // into the fatal flag.
      return Image.createImage("/" + path + ".png");
    } catch (Throwable e) {
      GameCanvas.fatalError = true;
      return null;
    }
  }

    /**
     * Loads a PNG and overwrites its palette bytes with those of a .pal resource.
     */
  static Image loadPaletteImage(String image, String palette) {
    Banjo_Kazooie.pauseIfNeed();

    try {
      InputStream in = canvas.getClass().getResourceAsStream("/" + image + ".png");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      int b;
      while ((b = in.read()) != -1) {
        bos.write(b);
      }
      in.close();

      byte imageData[] = bos.toByteArray();
      bos.close();

      if (palette != null) {
        in = canvas.getClass().getResourceAsStream("/" + palette + ".pal");

        // palette data starts after the PNG signature, the IHDR chunk,
        // and the PLTE chunk's length and type: 8 + 25 + 8 = 41
        int offset = 41;
        while ((b = in.read()) != -1) {
          // Palette bytes overwrite the image's own PLTE data in place; a .pal running past the
          // end of the array throws and sets the fatal flag.
          imageData[offset++] = (byte) b;
        }
        in.close();
      }

      return Image.createImage(imageData, 0, imageData.length);
    } catch (Throwable e) {
      GameCanvas.fatalError = true;
      return null;
    }
  }
  
  /**
   * Loads every listed image, updating the progress bar after each one.
   */
  void runLoop() {
    int loadIndex = 0;
    repaintNow();

    while (loadIndex < GameCanvas.resourceNames.length && !GameCanvas.fatalError) {
      // Null names and images already loaded are skipped, so a repeat run loads only what is
      // missing.
      if (GameCanvas.resourceNames[loadIndex] != null && GameCanvas.images[loadIndex] == null) {
        GameCanvas.images[loadIndex] = loadImage(GameCanvas.resourceNames[loadIndex]);
        System.gc();
      }

      loadIndex++;

      // The bar is scaled to 122 pixels: with 11 names, 5 loaded gives 122 * 5 / 10 = 61. The
      // divisor is one less than the count, so the last step overshoots and is clamped.
      barWidth = 122 * loadIndex / (GameCanvas.resourceNames.length - 1);
      if (barWidth > 122) {
        barWidth = 122;
      }
      repaintNow();
    }

    if (!GameCanvas.fatalError) {
      // A fatal error leaves next unset.
      next = SplashScreen.createIntro();
    }
  }
  
  protected void paint(Graphics g) {
    g.drawImage(SplashScreen.introImage, 0,0, Graphics.LEFT|Graphics.TOP);

    g.setColor(0xf3961c);
    g.fillRect(1, 128, barWidth, 14);
    
    g.setColor(0xffffff);
    g.drawRect(1, 128, 125, 13);

    g.setFont(labelFont);

    // The label is drawn twice with complementary clips: white over the empty part of the bar and
    // black over the filled part.
    g.setClip(1 + barWidth, 128, 126, 14);
    g.drawString(strings[13], 11, 128, Graphics.LEFT|Graphics.TOP);

    g.setClip(1, 128, barWidth, 14);
    g.setColor(0);
    g.drawString(strings[13], 11, 128, Graphics.LEFT|Graphics.TOP);
    
      super.paint(g);
  }

  protected void onKeyPressed(int keyCode) {
    if (super.handleKeyInput(keyCode) == -7) {
      Banjo_Kazooie.exit();
    }
  }

}
