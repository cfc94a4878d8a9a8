/*
 * Shows timed splash screens that move on by themselves or when fire is pressed, each choosing its
 * successor in selectNext. mode is both the screen kind and its length in 100 ms ticks. Mode 11
 * turns into mode 10 and then leads to a mode-20 screen, which leads to
 * MenuScreen.createBlankDark. Mode 40 shows the composed intro image with music and leads to the
 * title menu.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashScreen extends Screen {

  int mode;
  int timer;
  Image image;
  static Image introImage;

  SplashScreen(String imageName, int mode) {
    setText(null, Screen.strings[3]);
    this.mode = mode;
    // Mode 40 reuses introImage, so createIntroImage must have run before createIntro.
    if(mode != 40) {
      image = LoadingScreen.loadImage(imageName);
    } else {
      image = introImage;
    }
  }

  static void createIntroImage() {
    Image image = LoadingScreen.loadImage("intro");
    Image image1 = LoadingScreen.loadImage("title");
    // The 128 by 143 backdrop is a black fill with three nested filled circles, the intro picture
    // centred at (64, 86) and the title at the top.
    introImage = Image.createImage(128, 143);
    Graphics graphics = introImage.getGraphics();
    graphics.setColor(0);
    graphics.fillRect(0, 0, 128, 143);
    graphics.setColor(9393920);
    graphics.fillArc(3, 24, 122, 122, 0, 360);
    graphics.setColor(16755226);
    graphics.fillArc(4, 25, 120, 120, 0, 360);
    graphics.setColor(16762191);
    graphics.fillArc(24, 45, 80, 80, 0, 360);
    graphics.drawImage(image, 64, 86, Graphics.HCENTER | Graphics.VCENTER);
    graphics.drawImage(image1, 64, 0, Graphics.HCENTER | Graphics.TOP);
  }

  void runLoop() {
    if(mode == 40) {
      GameCanvas.playMusic(GameCanvas.loadMidi("intro"), false);
    }
    repaintNow();
    while(!finished && !GameCanvas.fatalError) {
      Banjo_Kazooie.pauseIfNeed();
      // The screen moves on once timer exceeds mode, so mode 20 lasts about 21 ticks, or 2.1 s.
      // Only the mode switch repaints inside the loop.
      if(++timer > mode) {
        if(mode == 11) {
          // the logo switches to its second stage
          timer = 0;
          mode = 10;
          repaintNow();
        } else {
          selectNext();
        }
      }
      sleep(100L);
    }
    // Releases the images on exit. Only the intro screen clears the shared introImage.
    image = null;
    if(mode == 40) {
      introImage = null;
    }
  }

  protected void paint(Graphics graphics) {
    int i = 71;
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    if(mode != 40) {
      // Raising the bottom edge by half the image height centres the image at y = 71, or at y = 81
      // in mode 20. The mode-10 caption is drawn 4 px below that edge.
      i += image.getHeight() / 2;
      if(mode == 20) {
        i += 10;
      }
      graphics.setColor(mode != 20 ? 0xffffff : 0);
      graphics.fillRect(0, 0, 128, 143);
      graphics.drawImage(image, 64, i, Graphics.HCENTER | Graphics.BOTTOM);
    } else {
      graphics.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
    if(mode == 10) {
      graphics.setColor(0);
      graphics.drawString(Screen.strings[15], 64, i + 4, Graphics.HCENTER | Graphics.TOP);
    } else if(mode == 40) {
      graphics.setColor(4210752);
      // A dark copy drawn one pixel right and down shadows the text.
      graphics.drawString(Screen.strings[16], 65, 129, Graphics.HCENTER | Graphics.TOP);
      graphics.setColor(0xffff00);
      graphics.drawString(Screen.strings[16], 64, 128, Graphics.HCENTER | Graphics.TOP);
    }
    super.paint(graphics);
  }

  protected void onKeyPressed(int i) {
    i = super.handleKeyInput(i);
    // Fire skips ahead, and -7 exits the app.
    if(i == 1442835973) {
      selectNext();
    } else if(i == -7) {
      Banjo_Kazooie.exit();
    }
  }

  void selectNext() {
    if(mode == 40) {
      next = MenuScreen2.getTitleMenu();
    } else if(mode == 20) {
      next = MenuScreen.createBlankDark();
    } else {
      next = createStudioLogo();
    }
    finished = true;
  }

  static SplashScreen createLogo() {
    return new SplashScreen("logo", 11);
  }

  static SplashScreen createStudioLogo() {
    return new SplashScreen("ms+rare", 20);
  }

  static SplashScreen createIntro() {
    return new SplashScreen(null, 40);
  }
}
