import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class InGameMenuTest extends GameHarness {

  /** Pauses the MIDlet as its host does, checks that the pause returns, and resumes it. */
  static MenuScreen2 pauseAndResume() throws InterruptedException {
    Thread hide = new Thread(canvas::hideNotify);
    hide.start();
    hide.join(3000);
    assertFalse("a pause returns", hide.isAlive());
    canvas.showNotify();
    return await(MenuScreen2.gameMenu);
  }

  @Test
  public void rightSoftKeyOrAPauseOpensTheMenuContinueResumesAndQuitLeaves() throws Exception {
    PlayScreen round = continueAt(2, 0, PlayScreen.class);
    dismiss(round);
    press(RIGHT_SOFT);
    choose(MenuScreen2.gameMenu, 0);
    int frame = await(round).frameCount;
    await("the same round to go on", () -> round.frameCount > frame);

    assertSame(round, pauseAndResume().parent);
    choose(MenuScreen2.gameMenu, 0);
    await(round);

    // At the retry prompt the tune is stopped and no player is left.
    round.timeLeft = 10;
    dismiss(round);
    pauseAndResume();
    choose(MenuScreen2.gameMenu, 1);
    await(MenuScreen2.playMenu);
  }
}
