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

  /** Sets bomb i, of the given flight time, to land on the player's middle on the next frame. */
  static void dropOnPlayer(ShootingScreen ship, int i, int duration) {
    ship.enemyDuration[i] = duration;
    ship.enemyTimer[i] = duration / 2;
    ship.enemyOriginX[i] = ship.enemyDestX[i] = ship.playerX;
    // Halfway through its flight a bomb is lifted 71 pixels; 130 lies in the player's band.
    ship.enemyOriginY[i] = ship.enemyDestY[i] = 130 + 71;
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

    // Two bombs of different flight times land on one frame while one life is left.
    ship.paused = true;
    sleep(100);
    ship.remaining = 1;
    dropOnPlayer(ship, 0, 70);
    dropOnPlayer(ship, 1, 100);
    ship.paused = false;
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
