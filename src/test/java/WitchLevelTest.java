/*
 * Resumes the story at level 9, leaves the witch one part with one life, and destroys it with one
 * shot. It then checks that the win leads to the final puzzle at phase 8 with levelCounter 10.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WitchLevelTest extends GameHarness {

  @Test
  public void witchLosesItsLastPartToAShotAndTheFinalPuzzleFollows() {
    ShootingScreen witch = ShipLevelTest.holdStill(continueAt(9, 0, ShootingScreen.class));
    assertTrue(dismiss(witch).contains("all 6 parts"));
    witch.partLives = new int[] {0, 1, 0, 0, 0, 0};
    ShipLevelTest.shootOnce(witch);
    assertEquals(Screen.strings[130] + "\n", dismiss(witch));
    SlidePuzzleScreen puzzle = await(SlidePuzzleScreen.class);
    assertEquals(8, puzzle.phase);
    assertEquals(10, canvas.levelCounter);
  }
}
