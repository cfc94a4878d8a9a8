/*
 * Visits the title menu's help, options, about and exit rows in turn. Help scrolls by key, options
 * flips sound and opens self-scrolling credits, and about shows the MIDlet version from the JAD.
 * Confirming exit ends the MIDlet after saving settings.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TitleMenuTest extends GameHarness {

  @Test
  public void helpOptionsAboutAndExitRows() {
    MenuScreen2 title = toTitle();

    choose(title, 2);
    MenuScreen help = await(MenuScreen.class);
    assertEquals(Screen.strings[41], help.title);
    press(DOWN);
    assertEquals(10, help.scroll);
    press(RIGHT_SOFT);
    await(title);

    choose(title, 3);
    MenuScreen2 options = await(MenuScreen2.optionsMenu);
    boolean sound = canvas.soundEnabled;
    choose(options, 0);
    assertEquals(!sound, canvas.soundEnabled);
    assertSame(options, await(MenuScreen2.optionsMenu));
    choose(options, 1);
    MenuScreen credits = await(MenuScreen.class);
    assertEquals(Screen.strings[46], credits.title);
    await("the credits to scroll by themselves", () -> credits.scroll > 2);
    press(RIGHT_SOFT);
    await(options);
    press(RIGHT_SOFT);

    choose(title, 4);
    MenuScreen about = await(MenuScreen.class);
    assertTrue(String.join(" ", about.textLines).contains(Screen.strings[44] + VERSION));
    press(RIGHT_SOFT);

    choose(title, 5);
    // Row 1 of the exit menu cancels back to the title.
    choose(MenuScreen2.exitMenu, 1);
    await(title);
    choose(title, 5);
    select(MenuScreen2.exitMenu, 0);
    // Changed just before exit, the difficulty survives the reset below only if leaving saved the
    // settings.
    canvas.difficulty = 2;
    leaveWith(FIRE);
    assertTrue(GameCanvas.fatalError);
    canvas.difficulty = 0;
    canvas.loadSettings();
    assertEquals(2, canvas.difficulty);
    // The sound flip made in options was saved by the same exit.
    assertFalse(sound == canvas.soundEnabled);
  }
}
