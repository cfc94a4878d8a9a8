/*
 * Plays notes level 2 on difficulty 1 twice. Running the clock down gives the loss prompt, whose
 * yes restarts the round and whose right soft key returns to the play menu. Then, from a saved
 * score of 100, 50 hits win, and results add the bonus and pass through the piece screen to
 * fishing level 3.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotesLevelTest extends GameHarness {

  /** Runs the round's clock down to its last tick. */
  static void timeUp(PlayScreen round) {
    round.timeLeft = 10;
  }

  @Test
  public void lostOffersARetryAndWonLeadsToResultsThePieceAndTheNextLevel() {
    PlayScreen round = continueAt(2, 1, PlayScreen.class);
    assertTrue(dismiss(round).contains(" 45 notes"));
    timeUp(round);
    assertEquals(Screen.strings[74] + "\n", dismiss(round));
    assertTrue(round.paused);
    assertEquals(Screen.strings[6], round.leftLabel);
    press(LEFT_SOFT);
    assertFalse("yes restarts the round", round.paused);
    assertTrue(round.timeLeft > 690);
    timeUp(round);
    dismiss(round);
    press(RIGHT_SOFT);
    await(MenuScreen2.playMenu);

    canvas.savedScore = 100;
    round = continueAt(2, 1, PlayScreen.class);
    dismiss(round);
    round.hitCount = 50;
    timeUp(round);
    assertEquals(Screen.strings[73] + "\n", dismiss(round));
    ResultsScreen results = await(ResultsScreen.class);
    assertEquals(3, canvas.levelCounter);
    assertTrue(results.caughtCount >= 50);
    // Difficulty 1 makes each catch worth 3 × 1 + 1 + 3 = 7, so 50 catches give at least 350.
    assertEquals(results.caughtCount * (3 * 1 + 1 + 3), results.bonus);
    assertEquals(100 + results.bonus, canvas.score);
    press(FIRE);

    SlidePuzzleScreen piece = await(SlidePuzzleScreen.class);
    assertEquals(5, piece.phase);
    await("the piece in place", () -> piece.phase == 7);
    press(FIRE);
    FishingScreen next = await(FishingScreen.class);
    assertEquals(3, next.levelIndex);
    assertEquals(3, canvas.currentLevel);
  }
}
