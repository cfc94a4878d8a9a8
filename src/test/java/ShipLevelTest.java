import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShipLevelTest extends GameHarness {

  /**
   * Keeps the target at its start, (97, 61), where the shots below aim. Called while the goal
   * message shows, when the stage does not move.
   */
  static ShootingScreen holdStill(ShootingScreen sky) {
    sky.shipX = sky.targetX = sky.minTargetX = sky.maxTargetX = 97;
    sky.shipY = sky.targetY = sky.minTargetY = sky.maxTargetY = 61;
    return sky;
  }

  /** Holds the key until the field it moves reaches the bound. */
  static void holdUntil(int key, String what, java.util.function.BooleanSupplier reached) {
    canvas.keyPressed(key);
    await(what, reached);
    canvas.keyReleased(key);
  }

  static void shootOnce(ShootingScreen sky) {
    int hits = sky.hits;
    await("the gun to be ready", () -> sky.lastFireFrame + 3 < sky.frameCount);
    press(FIRE);
    await("the shot to score", () -> sky.hits == hits + 1);
  }

  @Test
  public void shipIsHitOnItsFlaggedPartLostOffersARetryAndWonLeadsToTheLevelInfo() {
    ShootingScreen ship = holdStill(continueAt(4, 0, ShootingScreen.class));
    ship.powerTimer = 100000;
    ship.powerType = 1;
    assertTrue(dismiss(ship).contains(" 6 times"));
    holdUntil(RIGHT, "aim right", () -> ship.playerX >= 110);
    holdUntil(UP, "aim up", () -> ship.cannonY <= 50);
    shootOnce(ship);
    assertEquals(5, ship.activeCount);

    ship.remaining = 0;
    assertEquals(Screen.strings[126] + "\n", dismiss(ship));
    assertTrue(ship.paused);
    press(LEFT_SOFT);
    assertFalse("yes restarts the stage", ship.paused);
    assertEquals(5, ship.remaining);

    // The last target and the last life go on one frame: the stage counts as won.
    ship.activeCount = 0;
    ship.remaining = 0;
    assertEquals(Screen.strings[125] + "\n", dismiss(ship));
    assertEquals(5, await(PlayScreen.class).levelIndex);
  }
}
