import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's headless host, once in each test JVM (Surefire forks one a
 * test class), and drives it as a player does: by keys sent to its canvas.
 */
abstract class GameHarness {
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, HASH = 35;
  /** The MIDlet-Version of the JAD the host reads the MIDlet's attributes from. */
  static final String VERSION = "4.5.6";
  static GameCanvas canvas;
  static volatile boolean exitCalled;

  @BeforeClass
  public static void startGame() throws Exception {
    if (canvas != null) {
      return;
    }
    System.setProperty("java.awt.headless", "true");
    File jad = File.createTempFile("game", ".jad");
    jad.deleteOnExit();
    try (FileWriter out = new FileWriter(jad)) {
      out.write("MIDlet-Name: Test\nMIDlet-Vendor: Test\nMIDlet-Version: " + VERSION + "\n");
    }
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--quit", "--propertiesjad", jad.getPath(), "Banjo_Kazooie"});
    await("the first screen", () -> Banjo_Kazooie.engine != null && Banjo_Kazooie.engine.screen != null);
    canvas = Banjo_Kazooie.engine;
  }

  /** Makes System.exit, which the host calls once the MIDlet leaves (--quit), throw instead and be noted. */
  static void trapExit() {
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission permission) {
      }

      public void checkExit(int status) {
        exitCalled = true;
        throw new SecurityException("exit");
      }
    });
  }

  @AfterClass
  public static void releaseExit() {
    System.setSecurityManager(null);
  }

  /** Presses the key that makes the MIDlet leave, and waits for the host's exit. */
  static void leaveWith(int key) {
    trapExit();
    try {
      press(key);
    } catch (SecurityException e) {
    }
    await("the exit", () -> exitCalled);
  }

  static void sleep(long millis) {
    Screen.sleep(millis);
  }

  static void await(String what, BooleanSupplier condition) {
    await(what, condition, 1);
  }

  /** Polls the condition every pause milliseconds, or at once again where a screen lives one frame. */
  static void await(String what, BooleanSupplier condition, long pause) {
    long deadline = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        fail("timed out waiting for " + what + "; screen is " + canvas.screen);
      }
      if (pause > 0) {
        sleep(pause);
      } else {
        Thread.yield();
      }
    }
  }

  /** Waits until a screen of the type is the running one, and returns it. */
  static <T extends Screen> T await(Class<T> type) {
    await(type.getName(), () -> type.isInstance(canvas.screen) && !canvas.screen.finished);
    return type.cast(canvas.screen);
  }

  static <T extends Screen> T await(T screen) {
    await(String.valueOf(screen), () -> canvas.screen == screen && !screen.finished);
    return screen;
  }

  static void press(int key) {
    canvas.keyPressed(key);
    canvas.keyReleased(key);
    sleep(20);
  }

  /** Presses fire until the screen's messages are closed; returns their texts, a line each. */
  static String dismiss(Screen screen) {
    await("a message", () -> screen.lines != null);
    StringBuilder shown = new StringBuilder();
    String[] last = null;
    for (String[] lines = screen.lines; lines != null; lines = screen.lines) {
      if (lines != last) {
        shown.append(String.join(" ", lines)).append('\n');
        last = lines;
      }
      press(FIRE);
    }
    return shown.toString();
  }

  /** Skips the boot screens with fire, as a player may, up to the title menu. */
  static MenuScreen2 toTitle() {
    await("the title menu", () -> {
      Screen screen = canvas.screen;
      if (screen != null && !(screen instanceof MenuScreen2)) {
        press(FIRE);
        sleep(100);
      }
      return screen != null && screen == MenuScreen2.titleMenu;
    });
    return MenuScreen2.titleMenu;
  }

  /** Moves the menu's cursor to the row with the arrow keys. */
  static void select(MenuScreen2 menu, int row) {
    await(menu);
    while (menu.cursor != row) {
      press(menu.cursor < row ? DOWN : UP);
    }
  }

  /** Selects the menu's row with fire. */
  static void choose(MenuScreen2 menu, int row) {
    select(menu, row);
    press(FIRE);
  }

  /**
   * Resumes a story game saved at the level and difficulty from the play menu's continue row,
   * going there from the title menu unless the play menu is showing.
   */
  static <T extends Screen> T continueAt(int level, int difficulty, Class<T> type) {
    canvas.currentLevel = level;
    canvas.difficulty = difficulty;
    if (canvas.screen != MenuScreen2.playMenu) {
      choose(toTitle(), 0);
    }
    choose(MenuScreen2.getPlayMenu(), 0);
    return await(type);
  }
}
