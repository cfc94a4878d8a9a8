/*
 * Wins level 7 by setting its hits to the target, follows results and the puzzle piece into level
 * 8, then zeroes the level fields and reloads settings to show that the advance was saved. It
 * finally leaves through the game menu and resumes level 8 from the play menu's continue row.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContinueTest extends GameHarness {

  @Test
  public void afterAWonLevelAndASettingsRestartContinueResumesTheSavedLevel() {
    PlayScreen round = continueAt(7, 0, PlayScreen.class);
    dismiss(round);
    round.hitCount = round.targetHits;
    round.timeLeft = 10;
    dismiss(round);
    await(ResultsScreen.class);
    press(FIRE);
    SlidePuzzleScreen piece = await(SlidePuzzleScreen.class);
    assertEquals("the piece message of level 8", Screen.strings[114] + "\n", dismiss(piece));
    await("the piece in place", () -> piece.phase == 7);
    press(FIRE);
    dismiss(await(FishingScreen.class));

    canvas.currentLevel = canvas.levelCounter = 0;
    canvas.loadSettings();
    assertEquals(8, canvas.currentLevel);
    press(RIGHT_SOFT);
    choose(MenuScreen2.gameMenu, 1);
    MenuScreen2 play = await(MenuScreen2.playMenu);
    assertEquals("the continue row shows", 0, play.minCursor());
    choose(play, 0);
    assertEquals(8, await(FishingScreen.class).levelIndex);
  }
}
