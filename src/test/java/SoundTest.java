/*
 * Toggles sound with the hash key on the title menu, on the options menu and during a notes round.
 * Each time it checks that the flag flips and the hint appears and then clears. On the options
 * menu the sound row's value must follow the flag.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SoundTest extends GameHarness {

  /** Presses '#' and checks that sound flipped and its hint shows, then lets the hint go. */
  static void toggle() {
    boolean sound = canvas.soundEnabled;
    press(HASH);
    assertEquals(!sound, canvas.soundEnabled);
    assertTrue(Screen.hintShown);
    await("the hint to go", () -> !Screen.hintShown);
  }

  @Test
  public void hashFlipsSoundEverywhereAndTheSoundRowAgrees() {
    MenuScreen2 title = toTitle();
    toggle();
    choose(title, 3);
    MenuScreen2 options = await(MenuScreen2.optionsMenu);
    assertEquals(canvas.soundEnabled ? 0 : 1, options.valueIndex[0]);
    toggle();
    assertEquals(canvas.soundEnabled ? 0 : 1, options.valueIndex[0]);
    press(RIGHT_SOFT);
    await(title);

    dismiss(continueAt(2, 0, PlayScreen.class));
    toggle();
  }
}
