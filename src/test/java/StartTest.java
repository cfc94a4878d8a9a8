/*
 * Records the sequence of distinct boot screens up to the title menu, naming text screens by
 * background colour and splash screens by mode. It compares that sequence with the expected order
 * and checks that every resource image is loaded.
 */
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends GameHarness {

  @Test
  public void bootScreensLeadThroughLoadingAndIntroToTheTitleMenu() {
    List<String> seen = new ArrayList<>();
    await("the title menu", () -> {
      Screen screen = canvas.screen;
      String name = screen == null ? null : screen instanceof MenuScreen ? "text " + Integer.toHexString(((MenuScreen) screen).backColor)
          : screen instanceof SplashScreen ? "splash " + ((SplashScreen) screen).mode : screen.getClass().getName();
      // A name is kept only when it differs from the last one, so a screen seen on many polls
      // counts once.
      if (name != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(name))) {
        seen.add(name);
      }
      return screen != null && screen == MenuScreen2.titleMenu;
    }, 0);
    assertEquals("[text ffffff, splash 11, splash 10, splash 20, text 0, LoadingScreen, splash 40, MenuScreen2]", seen.toString());
    for (int i = 0; i < GameCanvas.images.length; i++) {
      assertNotNull(GameCanvas.resourceNames[i], GameCanvas.images[i]);
    }
  }
}
