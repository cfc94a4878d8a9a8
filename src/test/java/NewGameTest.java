/*
 * Starts a new story game from the play menu, which opens on row 1 since continue is hidden,
 * through a difficulty menu whose second row only shows a message. The first row runs the opening
 * slide puzzle, whose board is checked to be a shuffled permutation of tiles 0 to 8, then a
 * level-info screen and notes level 0.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NewGameTest extends GameHarness {

  @Test
  public void newStoryGameGoesThroughThePuzzleAndLevelInfoToLevelZero() {
    choose(toTitle(), 0);
    MenuScreen2 play = await(MenuScreen2.getPlayMenu());
    assertEquals("continue is hidden with no game in progress", 1, play.cursor);
    choose(play, 1);

    MenuScreen2 difficulty = await(MenuScreen2.difficultyMenu);
    choose(difficulty, 1);
    assertEquals(Screen.strings[118] + "\n", dismiss(difficulty));
    assertSame(difficulty, await(MenuScreen2.difficultyMenu));
    choose(difficulty, 0);

    SlidePuzzleScreen puzzle = await(SlidePuzzleScreen.class);
    assertEquals(Screen.strings[56] + "\n", dismiss(puzzle));
    // Phase 4 with lines set is the dialogue during which the test reads the tiles.
    await("the closing dialogue", () -> puzzle.phase == 4 && puzzle.lines != null);
    boolean solved = true;
    boolean[] present = new boolean[9];
    for (int i = 0; i < 9; i++) {
      solved &= SlidePuzzleScreen.tiles[i] == i;
      present[SlidePuzzleScreen.tiles[i]] = true;
    }
    assertFalse("shuffled", solved);
    for (boolean tile : present) {
      assertTrue(tile);
    }
    assertEquals(Screen.strings[57] + "\n" + Screen.strings[58] + "\n", dismiss(puzzle));

    MenuScreen[] info = new MenuScreen[1];
    await("level 0", () -> {
      Screen screen = canvas.screen;
      if (screen instanceof MenuScreen) {
        info[0] = (MenuScreen) screen;
      }
      return screen instanceof PlayScreen;
    }, 0);
    assertEquals(Screen.strings[14], info[0].title);
    assertEquals(Screen.strings[48], info[0].textLines[0]);
    PlayScreen level = await(PlayScreen.class);
    assertEquals(0, level.levelIndex);
    assertTrue(dismiss(level).contains(" 30 notes"));
  }
}
