/*
 * Calls the game's members directly, without driving menus, to fix the rules the scenario tests
 * rely on. It covers score insertion into five-row tiers, text wrapping, number substitution, key
 * translation, the level-to-screen mapping, the puzzle's self-solver and bonus, and the scaled
 * sine and cosine.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, through the game's own members. */
public class RulesTest extends GameHarness {

  @Test
  public void insertScoreKeepsRowsDescendingOlderTiesAboveAndRefusesNoPlace() {
    // Tier 3 spans scores[15..19]; insertScore returns the row taken within the tier, or 5 when
    // there is none.
    assertEquals(0, HighScoresScreen.insertScore(3, 50, 0));
    assertEquals(0, HighScoresScreen.insertScore(3, 80, 1));
    assertEquals("a tie goes below the older entry", 2, HighScoresScreen.insertScore(3, 50, 2));
    assertEquals(3, HighScoresScreen.insertScore(3, 10, 0));
    assertEquals(3, HighScoresScreen.insertScore(3, 20, 0));
    assertEquals("not above the last row", 5, HighScoresScreen.insertScore(3, 10, 4));
    assertArrayEquals(new int[] {80, 50, 50, 20, 10}, java.util.Arrays.copyOfRange(HighScoresScreen.scores, 15, 20));
    // Each stored mark is the third argument plus one: 80 came with 1 and shows 2, and the second
    // 50 came with 2 and shows 3.
    assertArrayEquals(new int[] {2, 1, 3, 1, 1}, java.util.Arrays.copyOfRange(HighScoresScreen.levelMarks, 15, 20));
    assertEquals("other tiers stay", 0, HighScoresScreen.scores[20]);
  }

  @Test
  public void wrapTextBreaksAtSpacesAndNewlinesAndCutsLongWords() {
    Font font = Screen.font;
    assertNull(Screen.wrapText(null, font, 100));
    assertArrayEquals(new String[] {"aaaa bbbb"}, Screen.wrapText("aaaa bbbb", font, 200));
    // A width one pixel short of the whole string forces the break at the space, which is dropped.
    assertArrayEquals(new String[] {"aaaa", "bbbb"}, Screen.wrapText("aaaa bbbb", font, font.stringWidth("aaaa bbbb") - 1));
    assertArrayEquals(new String[] {"ab", "cd"}, Screen.wrapText("ab\ncd", font, 200));
    // With no space, the eight letters are cut every three character widths, giving 3, 3, 2.
    assertArrayEquals(new String[] {"aaa", "aaa", "aa"}, Screen.wrapText("aaaaaaaa", font, font.charWidth('a') * 3));
  }

  @Test
  public void setMessagePutsTheNumberInPlaceOfEachLinesFirst00() {
    Screen screen = new Screen() {
    };
    screen.number = 45;
    screen.setMessage("Collect 00 notes and 00 more.\nThen 00 again.");
    // On the first line only the first 00 turns into 45; the second line of text gets its own
    // replacement.
    assertArrayEquals(new String[] {"Collect 45 notes and 00", "more.", "Then 45 again."}, screen.lines);
    screen.number = 0;
    screen.setMessage("Collect 00 notes.");
    assertArrayEquals(new String[] {"Collect 00 notes."}, screen.lines);
  }

  @Test
  public void translateKeyMapsDigitsAndArrowsPassesSoftKeysAndDropsTheRest() {
    Screen screen = new Screen() {
    };
    assertEquals(-6, screen.translateKey(-6));
    assertEquals(-7, screen.translateKey(-7));
    int[] digits = {52, 54, 50, 56, 53};
    int[] actions = {Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE};
    for (int i = 0; i < 5; i++) {
      // Left, right, up, down and fire map to consecutive codes from 1442835969, whether sent as
      // digit keys or as the canvas's codes for those game actions.
      assertEquals(1442835969 + i, screen.translateKey(digits[i]));
      assertEquals(1442835969 + i, screen.translateKey(canvas.getKeyCode(actions[i])));
    }
    assertEquals(0, screen.translateKey(49));
  }

  @Test
  public void createScreenMapsLevelsToScreensWithLimitsOnlyForTheCurrentOne() {
    // The ten levels repeat notes, fishing, notes, fishing, shooting; of the two shooting stages
    // only level 4 is the ship.
    Class<?>[] kinds = {PlayScreen.class, FishingScreen.class, PlayScreen.class, FishingScreen.class, ShootingScreen.class,
        PlayScreen.class, FishingScreen.class, PlayScreen.class, FishingScreen.class, ShootingScreen.class};
    canvas.difficulty = 1;
    for (int level = 0; level < 10; level++) {
      Screen screen = canvas.createScreen(null, level);
      assertSame(kinds[level], screen.getClass());
      if (screen instanceof ShootingScreen) {
        assertEquals(level == 4, ((ShootingScreen) screen).isShip);
        assertEquals(-10, ((ShootingScreen) screen).mode);
      }
    }
    assertSame(MenuScreen2.getTitleMenu(), canvas.createScreen(null, 10));

    // Level -1 builds the screen for levelCounter and fills in its difficulty-1 limits: notes
    // level 2 gets mode 700 and 45 hits, and fishing level 8 gets a time limit of 1400 and 30
    // fish.
    canvas.levelCounter = 2;
    PlayScreen notes = (PlayScreen) canvas.createScreen(null, -1);
    assertEquals(700, notes.mode);
    assertEquals(45, notes.targetHits);
    canvas.levelCounter = 7;
    assertEquals(800, ((PlayScreen) canvas.createScreen(null, -1)).mode);
    canvas.levelCounter = 8;
    FishingScreen lake = (FishingScreen) canvas.createScreen(null, -1);
    assertEquals(1400, lake.timeLimit);
    assertEquals(30, lake.targetScore);
    canvas.levelCounter = 6;
    assertEquals(1200, ((FishingScreen) canvas.createScreen(null, -1)).timeLimit);
  }

  @Test
  public void solveStepSolvesAnyBoardKeepingHomeTilesAndOnlyAHandSolveEarnsTheBonus() {
    System.arraycopy(new int[] {4, 2, 7, 0, 8, 1, 6, 3, 5}, 0, SlidePuzzleScreen.savedOrder, 0, 9);
    canvas.levelCounter = 10;
    canvas.score = 0;
    SlidePuzzleScreen puzzle = new SlidePuzzleScreen(true);
    // Phase 11 is the self-solve: each solveStep makes one move until phase 12, capped here at 200
    // steps.
    puzzle.phase = 11;
    int home = 0;
    for (int step = 0; step < 200 && puzzle.phase == 11; step++) {
      puzzle.solveStep();
      int now = 0;
      while (now < 9 && SlidePuzzleScreen.tiles[now] == now) {
        now++;
      }
      assertTrue("home tiles stay home", now >= home);
      home = now;
    }
    assertEquals(12, puzzle.phase);
    assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, SlidePuzzleScreen.tiles);
    assertEquals(0, canvas.score);

    // Back in phase 9, the hand-play phase, checkSolved on the solved board adds the 500 bonus;
    // once two tiles are swapped, it leaves the phase at 9.
    puzzle.phase = 9;
    puzzle.checkSolved();
    assertEquals(500, canvas.score);
    puzzle.phase = 9;
    puzzle.swapTiles(0, 1);
    puzzle.checkSolved();
    assertEquals(9, puzzle.phase);
  }

  @Test
  public void sinAndCosCoverZeroToNinetyDegrees() {
    assertEquals(255, Screen.sin(90));
    assertEquals(255, Screen.cos(0));
    // Results are scaled by 255: sin 30 is 127.5, given as 127, and -30 gives its negation.
    assertEquals(127, Screen.sin(30));
    assertEquals(-127, Screen.sin(-30));
    assertEquals(127, Screen.cos(60));
    assertEquals(0, Screen.cos(90));
  }
}
