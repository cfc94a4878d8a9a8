/*
 * Picks a level from the title menu's level list, where the second row only shows a message, and
 * starts it through the trial menu. It then forces the round's end with 12 hits, so they enter
 * tier 1 of the high-score table at its top row.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class EndlessTest extends GameHarness {

  @Test
  public void aChosenLevelPlaysUntilSevenMissesAndEntersTheHighScoreTable() {
    choose(toTitle(), 1);
    MenuScreen2 levels = await(MenuScreen2.levelMenu);
    choose(levels, 1);
    assertEquals(Screen.strings[119] + "\n", dismiss(levels));
    assertSame(levels, await(MenuScreen2.levelMenu));
    choose(levels, 0);
    choose(MenuScreen2.trialMenu, 0);

    PlayScreen round = await(PlayScreen.class);
    assertEquals(Screen.strings[97] + "\n", dismiss(round));
    round.hitCount = 12;
    round.progress = 6;
    round.timeLeft = 10;
    assertEquals("seven misses end it", Screen.strings[108] + "\n", dismiss(round));
    HighScoresScreen table = await(HighScoresScreen.class);
    assertEquals(1, table.tier);
    assertEquals(0, table.selectedRow);
    // Five rows per tier put tier 1's row 0 at index 5.
    assertEquals(round.hitCount, HighScoresScreen.scores[5]);
    press(FIRE);
    await(MenuScreen2.trialMenu);
  }
}
