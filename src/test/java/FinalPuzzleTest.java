/*
 * Resumes the story at level 10, the final slide puzzle, with a chosen saved board and score, and
 * checks both endings. Solving by hand adds a 500 bonus, while giving up lets the puzzle solve
 * itself without it. Each finish enters the score in tier 0 and raises unlockedLevels by one.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FinalPuzzleTest extends GameHarness {

  static final int[] SOLVED = {0, 1, 2, 3, 4, 5, 6, 7, 8};

  /** Resumes the story after its last level, with the board saved as given, ready to play. */
  static SlidePuzzleScreen finalPuzzle(int difficulty, int total, int... board) {
    System.arraycopy(board, 0, SlidePuzzleScreen.savedOrder, 0, 9);
    canvas.savedScore = total;
    SlidePuzzleScreen puzzle = continueAt(10, difficulty, SlidePuzzleScreen.class);
    assertEquals(Screen.strings[116] + "\n", dismiss(puzzle));
    assertEquals(9, puzzle.phase);
    return puzzle;
  }

  /** Waits for the completion screen, then leaves it for the high-score table. */
  static HighScoresScreen complete(SlidePuzzleScreen puzzle) {
    await("the completion screen", () -> puzzle.phase == 14);
    press(FIRE);
    return await(HighScoresScreen.class);
  }

  @Test
  public void handSolveAddsABonusGivingUpSolvesItselfAndBothEnterTheScoreAndUnlock() {
    SlidePuzzleScreen puzzle = finalPuzzle(0, 200, 0, 1, 2, 3, 4, 5, 6, 8, 7);
    press(RIGHT);
    // Tile 8 acts as the gap: RIGHT swaps it with the tile on its left, moving it from slot 7 to
    // slot 6, and each LEFT then moves it one slot back to the right.
    assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 8, 6, 7}, SlidePuzzleScreen.tiles);
    press(LEFT);
    press(LEFT);
    assertArrayEquals(SOLVED, SlidePuzzleScreen.tiles);
    HighScoresScreen table = complete(puzzle);
    // The 200 saved plus the 500 hand-solve bonus gives 700.
    assertEquals(700, canvas.score);
    assertEquals(0, table.tier);
    assertEquals(0, table.selectedRow);
    assertEquals(700, HighScoresScreen.scores[0]);
    assertEquals(1, canvas.unlockedLevels);
    assertEquals(0, canvas.currentLevel);
    press(FIRE);
    await(MenuScreen2.playMenu);

    puzzle = finalPuzzle(1, 300, 1, 0, 2, 3, 4, 5, 6, 7, 8);
    press(FIRE);
    assertEquals(Screen.strings[7], puzzle.leftLabel);
    press(RIGHT_SOFT);
    table = complete(puzzle);
    assertArrayEquals(SOLVED, SlidePuzzleScreen.tiles);
    assertEquals("no bonus for giving up", 300, canvas.score);
    // 300 is below the 700 entered earlier, so it takes row 1.
    assertEquals(1, table.selectedRow);
    assertEquals(2, canvas.unlockedLevels);
  }
}
