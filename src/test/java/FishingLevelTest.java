/*
 * Plays fishing level 1: after a full swing and a cast, only the fish placed on the hook's lane is
 * caught. Forcing the timer down then ends the round, first as a loss whose yes restarts it, then
 * with 20 fish as a win.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FishingLevelTest extends GameHarness {

  /** Puts a slow fish of the level's kind in the slot, on the lane and under the hook. */
  static void placeFish(FishingScreen lake, int slot, int lane) {
    lake.fishType[slot] = 1;
    lake.fishY[slot] = lane;
    lake.fishTargetSpeed[slot] = 1;
    lake.fishVelocity[slot] = 1;
    lake.fishX[slot] = lake.scrollX;
  }

  @Test
  public void aCastCatchesTheFishOnTheHooksLaneAndTheRoundIsLostOrWon() {
    FishingScreen lake = continueAt(1, 0, FishingScreen.class);
    assertTrue(dismiss(lake).contains("Catch 20 fish"));

    canvas.keyPressed(FIRE);
    await("a full swing", () -> lake.swingOffset == 79);
    canvas.keyReleased(FIRE);
    placeFish(lake, 0, 122);
    placeFish(lake, 1, 80);
    boolean[] caught = new boolean[2];
    // A fish counts as caught once its velocity reads 0, and the flag is kept with |= across
    // polls. Fish not yet caught are put back under the hook on each poll, so they stay in reach
    // until the cast ends.
    await("the cast to end", () -> {
      for (int slot = 0; slot < 2; slot++) {
        caught[slot] |= lake.fishVelocity[slot] == 0;
        if (!caught[slot]) {
          lake.fishX[slot] = lake.scrollX;
        }
      }
      return lake.castPower == 0;
    });
    assertTrue("the fish on the hook's lane is caught", caught[0]);
    assertFalse("the fish on the upper lane swims on", caught[1]);
    assertTrue(lake.score >= 1);

    lake.timer = 10;
    assertEquals(Screen.strings[69] + "\n", dismiss(lake));
    assertTrue(lake.ending);
    assertEquals(Screen.strings[6], lake.leftLabel);
    press(LEFT_SOFT);
    assertFalse("yes restarts the round", lake.ending);
    assertEquals(0, lake.score);

    lake.score = 20;
    lake.timer = 10;
    assertEquals(Screen.strings[68] + "\n", dismiss(lake));
    assertEquals(20, await(ResultsScreen.class).caughtCount);
    assertEquals(2, canvas.levelCounter);
  }
}
