/*
 * The right soft key on the root boot menu exits the MIDlet, setting the fatal-error flag.
 */
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class BootExitTest extends GameHarness {

  @Test
  public void rightSoftKeyOnABootScreenLeavesTheProgram() {
    assertTrue(await(MenuScreen.class).isRoot);
    leaveWith(RIGHT_SOFT);
    assertTrue(GameCanvas.fatalError);
  }
}
