/*
 * Opens tier 0 of the high-score table from the play menu's third row and scrolls it to its lower
 * bound of 52 and back to 0. It then returns and opens the table of the level on the level menu's
 * row 3 from the trial menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HighScoresTest extends GameHarness {

  /** Holds the key until the table stops at the offset it may reach. */
  static void scrollTo(HighScoresScreen table, int key, int bound) {
    canvas.keyPressed(key);
    await("the table to stop", () -> table.scrollDir == 0);
    assertEquals(bound, table.scrollOffset);
    canvas.keyReleased(key);
  }

  @Test
  public void tablesShowFromThePlayMenuAndALevelsMenuScrollInBoundsAndGoBack() {
    choose(toTitle(), 0);
    choose(MenuScreen2.playMenu, 2);
    HighScoresScreen table = await(HighScoresScreen.class);
    assertEquals(0, table.tier);
    scrollTo(table, DOWN, 52);
    scrollTo(table, UP, 0);
    press(RIGHT_SOFT);
    await(MenuScreen2.playMenu);

    press(RIGHT_SOFT);
    choose(await(MenuScreen2.titleMenu), 1);
    canvas.highestLevel = 3;
    choose(MenuScreen2.levelMenu, 3);
    choose(MenuScreen2.trialMenu, 1);
    // With tier 0 the story table, the level on row 3 has tier 4.
    assertEquals(4, await(HighScoresScreen.class).tier);
    press(RIGHT_SOFT);
    await(MenuScreen2.trialMenu);
  }
}
