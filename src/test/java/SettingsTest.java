/*
 * Fills every saved field and table with distinct values and saves them, then resets all of them
 * to defaults and fresh arrays. It loads the settings back and checks that each value returns,
 * including the puzzle board, which is laid into tiles as well as savedOrder.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SettingsTest extends GameHarness {

  @Test
  public void whatSaveSettingsWritesLoadSettingsReadsBack() {
    int[] counts = new int[55];
    int[] scores = new int[55];
    for (int i = 0; i < 55; i++) {
      counts[i] = i % 6;
      // Scores fall from 1000, so each slot is non-zero and unlike its neighbours.
      scores[i] = 1000 - i;
    }
    int[] order = {8, 7, 6, 5, 4, 3, 2, 1, 0};
    int[] hints = {2, 1, 0, 2, 1, 0, 2, 1, 0, 2};
    // Each scalar differs from the value the reset below puts back, so a field that is not saved
    // or loaded fails its check.
    canvas.soundEnabled = false;
    canvas.currentLevel = 3;
    canvas.savedScore = 1234;
    canvas.difficulty = 2;
    canvas.highestLevel = 7;
    canvas.unlockedLevels = 2;
    System.arraycopy(counts, 0, HighScoresScreen.levelMarks, 0, 55);
    System.arraycopy(scores, 0, HighScoresScreen.scores, 0, 55);
    System.arraycopy(order, 0, SlidePuzzleScreen.savedOrder, 0, 9);
    System.arraycopy(hints, 0, Screen.tipCounts, 0, 10);
    canvas.saveSettings();

    canvas.soundEnabled = true;
    canvas.currentLevel = canvas.savedScore = canvas.difficulty = canvas.highestLevel = canvas.unlockedLevels = 0;
    HighScoresScreen.levelMarks = new int[55];
    HighScoresScreen.scores = new int[55];
    SlidePuzzleScreen.savedOrder = new int[9];
    // tiles is cleared though never set here, so its match afterwards can only come from loading
    // the saved board.
    SlidePuzzleScreen.tiles = new int[9];
    Screen.tipCounts = new int[10];
    canvas.loadSettings();

    assertFalse(canvas.soundEnabled);
    assertEquals(3, canvas.currentLevel);
    assertEquals(1234, canvas.savedScore);
    assertEquals(2, canvas.difficulty);
    assertEquals(7, canvas.highestLevel);
    assertEquals(2, canvas.unlockedLevels);
    assertArrayEquals(counts, HighScoresScreen.levelMarks);
    assertArrayEquals(scores, HighScoresScreen.scores);
    assertArrayEquals(order, SlidePuzzleScreen.savedOrder);
    assertArrayEquals("the saved board is laid out", order, SlidePuzzleScreen.tiles);
    assertArrayEquals(hints, Screen.tipCounts);
  }
}
