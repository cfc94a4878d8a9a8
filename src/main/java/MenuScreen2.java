/*
 * Menu screens whose rows are Screen.strings entries. Each menu is one lazily created shared
 * instance, linked through parent to the menu that back returns to. Keys move the cursor or
 * activate the selected row. Activating either cycles that row's value text or stores the
 * following screen in next and sets finished, which ends this screen's loop so GameCanvas.run
 * switches to it. Locked difficulty and level rows get their own colour and answer with a message
 * instead of opening. Up to five 15 pixel rows are drawn, centred under the header image.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuScreen2 extends Screen {
   /**
    * Each array holds indices into strings. activate tells rows apart by their position.
    */
   static final int[] titleMenuItems = new int[]{19, 20, 21, 22, 23, 24};
   static final int[] playMenuItems = new int[]{25, 26, 27};
   static final int[] gameMenuItems = new int[]{28, 29};
   static final int[] exitMenuItems = new int[]{30, 31};
   static final int[] optionsMenuItems = new int[]{32, 33};
   /**
    * Rows line up with optionsMenuItems: the first row cycles between two value strings, and the
    * second has none.
    */
   static final int[][] soundValueTexts = new int[][]{{34, 35}, null};
   static final int[] difficultyMenuItems = new int[]{36, 37, 38};
   /**
    * There are ten rows, so the cursor index equals the level number 0 to 9.
    */
   static final int[] levelMenuItems = new int[]{48, 49, 50, 51, 120, 52, 53, 54, 55, 121};
   static final int[] trialMenuItems = new int[]{39, 40};
   static MenuScreen2 titleMenu;
   static MenuScreen2 playMenu;
   static MenuScreen2 gameMenu;
   static MenuScreen2 exitMenu;
   static MenuScreen2 optionsMenu;
   static MenuScreen2 difficultyMenu;
   static MenuScreen2 levelMenu;
   static MenuScreen2 trialMenu;
   static final Font menuFont;
   /**
    * cursor indexes items directly and never drops below minCursor. scrollOffset counts rows
    * scrolled past the top of the five shown.
    */
   int cursor;
   int scrollOffset;
   int[] items;
   int[][] values;
   int[] valueIndex;

   MenuScreen2(int leftLabelId, int rightLabelId, int[] items, int[][] values) {
      this.setText(strings[leftLabelId], strings[rightLabelId]);
      this.items = items;
      // Raises the cursor past the hidden entry of the play menu.
      this.cursor = this.minCursor();
      if (values != null) {
         this.values = values;
         this.valueIndex = new int[values.length];
      }

      this.frameDelay = 100L;
   }

   void update() {
      if (this.lines != null) {
         this.revealNext();
      }

   }

   // The play menu hides its first entry while no game is in progress.
   int minCursor() {
      int first = 0;
      // This also clamps cursor, so painting and key handling move it off the hidden row whenever
      // currentLevel is back at 0.
      if (this.items == playMenuItems && canvas.currentLevel == 0) {
         first = 1;
      }

      if (this.cursor < first) {
         this.cursor = first;
      }

      return first;
   }

   int visibleCount() {
      return this.items == playMenuItems && canvas.currentLevel == 0 ? this.items.length - 1 : this.items.length;
   }

   int listHeight() {
      // For example, the title menu gives 75 and the play menu with no game gives 30.
      return min(this.visibleCount(), 5) * 15;
   }

   protected void paint(Graphics g) {
      Image header = GameCanvas.images[0];
      if (header != null) {
         // Centres the list between the header's bottom and y 143. A 60 pixel header with a 75
         // pixel list gives (143 + 60 - 75) / 2 + 2 = 66.
         int top = (143 + header.getHeight() - this.listHeight()) / 2 + 2;
         g.setColor(0);
         g.fillRect(0, 0, 128, 143);
         g.drawImage(header, 64, 0, Graphics.HCENTER | Graphics.TOP);
         g.setColor(5919314);
         g.fillRect(8, top - 3, 112, this.listHeight() + 4);
         g.setColor(15900517);
         g.drawRect(8, top - 3, 111, this.listHeight() + 4 - 1);
         g.setFont(menuFont);

         for(int row = 0; row < 5 && row < this.visibleCount(); ++row) {
            // For the level menu scrolled by 2, screen row 0 shows item 2.
            int index = row + this.minCursor() + this.scrollOffset;
            String label = strings[this.items[index]];
            int y = row * 15 + top - 2;
            int width = menuFont.stringWidth(label);
            if (index == this.cursor) {
               String valueText;
               int valueWidth;
               if (this.values != null && this.values[index] != null) {
                  valueText = strings[this.values[index][this.valueIndex[index]]];
                  valueWidth = menuFont.stringWidth(valueText);
                  // The label and its value are centred as one group with a 6 pixel gap. Widths 40
                  // and 20 put the label at (128 - 66) / 2 = 31 and the value at (128 + 40 - 20) /
                  // 2 + 3 = 77, which is 31 + 40 + 6.
                  drawShadowText(g, valueText, (128 + width - valueWidth) / 2 + 3, y, Graphics.LEFT | Graphics.TOP, 16776960, 0);
                  width += valueWidth + 6;
               }

               // Difficulty rows above unlockedLevels and level rows above highestLevel are drawn in
               // the locked colour, matching the checks in activate.
               drawShadowText(g, label, (128 - width) / 2, y, Graphics.LEFT | Graphics.TOP, this == difficultyMenu && index > canvas.unlockedLevels || this == levelMenu && index > canvas.highestLevel ? 16711680 : 16776960, 0);
            } else {
               String valueText;
               int valueWidth;
               if (this.values != null && this.values[index] != null) {
                  valueText = strings[this.values[index][this.valueIndex[index]]];
                  valueWidth = menuFont.stringWidth(valueText);
                  drawShadowText(g, valueText, (128 + width - valueWidth) / 2 + 3, y, Graphics.LEFT | Graphics.TOP, 13158528, 0);
                  width += valueWidth + 6;
               }

               drawShadowText(g, label, (128 - width) / 2, y, Graphics.LEFT | Graphics.TOP, this == difficultyMenu && index > canvas.unlockedLevels || this == levelMenu && index > canvas.highestLevel ? 13140096 : 13158528, 0);
            }
         }

         g.setColor(15900517);
         // Stripes at the top mark rows scrolled off. Stripes at the bottom of the full 75 pixel
         // list mark rows still below.
         if (this.scrollOffset > this.minCursor()) {
            drawStripesH(g, 121, top, 5, -1);
         }

         if (this.scrollOffset + 5 < this.visibleCount()) {
            drawStripesH(g, 121, top + 75 - 3, 5, 1);
         }

         super.paint(g);
      }
   }

   protected void onKeyPressed(int keyCode) {
      int action = super.handleKeyInput(keyCode);
      // While a message is shown, keys only dismiss or advance it. Once it is gone, the labels go
      // back to (2, 1), the pair used by the difficulty and level menus, which are the menus here
      // that call showMessage.
      if (this.lines != null) {
         if (action == -7) {
            this.clearLines();
         } else if (action == 1442835973 || action == -6) {
            this.advance();
         }

         if (this.lines == null) {
            this.setText(strings[2], strings[1]);
         }

      } else {
         if (action == 1442835971) {
            if (this.cursor > this.minCursor()) {
               --this.cursor;
            }
         } else if (action == 1442835972) {
            if (this.cursor < this.items.length - 1) {
               ++this.cursor;
            }
         } else if (action != -6 && action != 1442835973) {
            if (action == -7) {
               this.goBack();
            }
         } else {
            this.activate();
         }

         // Keeps the cursor inside the five shown rows. Only the title and level menus exceed five
         // rows, and both have minCursor 0, so cursor and scrollOffset share a base. Moving down
         // to item 5 sets scrollOffset to 1.
         if (this.visibleCount() > 5) {
            if (this.scrollOffset > this.cursor) {
               this.scrollOffset = this.cursor;
            } else if (this.cursor >= this.scrollOffset + 5) {
               this.scrollOffset = this.cursor - 5 + 1;
            }
         }

      }
   }

   void activate() {
      // A row with value texts only cycles them and the menu stays open. The sound row also flips
      // the sound setting and pauses or resumes the music to match.
      if (this.values != null && this.valueIndex != null && this.values[this.cursor] != null) {
         ++this.valueIndex[this.cursor];
         if (this.valueIndex[this.cursor] >= this.values[this.cursor].length) {
            this.valueIndex[this.cursor] = 0;
         }

         if (this == optionsMenu && this.items[this.cursor] == 32) {
            canvas.soundEnabled = !canvas.soundEnabled;
            GameCanvas.updateMusic(!canvas.soundEnabled);
         }
      } else {
         if (this == titleMenu) {
            if (this.cursor == 0) {
               this.next = getPlayMenu();
            } else if (this.cursor == 1) {
               this.next = getLevelMenu();
            } else if (this.cursor == 2) {
               this.next = MenuScreen.createHelp(this);
            } else if (this.cursor == 3) {
               this.next = getOptionsMenu(this);
            } else if (this.items[this.cursor] == 23) {
               this.next = MenuScreen.createAbout(this);
            } else {
               this.next = getExitMenu();
            }
         } else if (this == playMenu) {
            if (this.cursor == 0) {
               // Resume restores the saved level and score. A level of 10 or more goes to the
               // resumed slide puzzle instead of level info.
               canvas.selectedLevel = -1;
               canvas.levelCounter = canvas.currentLevel;
               canvas.score = canvas.savedScore;
               if (canvas.levelCounter < 10) {
                  this.next = MenuScreen.createLevelInfo();
               } else {
                  this.next = new SlidePuzzleScreen(true);
               }
            } else if (this.cursor == 1) {
               canvas.selectedLevel = -1;
               this.next = getDifficultyMenu();
            } else {
               this.next = new HighScoresScreen(this, null, 0, -1);
            }
         } else if (this == difficultyMenu) {
            // The score is reset before the lock checks. Row 1 needs unlockedLevels above 0 and
            // row 2 needs it above 1. A locked row shows a message and returns without setting
            // finished, so the menu stays.
            canvas.score = 0;
            if (this.cursor == 0) {
               canvas.levelCounter = 0;
               canvas.difficulty = 0;
               this.next = new SlidePuzzleScreen(false);
            } else if (this.cursor == 1 && canvas.unlockedLevels > 0) {
               canvas.levelCounter = 0;
               canvas.difficulty = 1;
               this.next = new SlidePuzzleScreen(false);
            } else {
               if (this.cursor != 2 || canvas.unlockedLevels <= 1) {
                  this.showMessage(strings[118]);
                  return;
               }

               canvas.levelCounter = 0;
               canvas.difficulty = 2;
               this.next = new SlidePuzzleScreen(false);
            }
         } else if (this == levelMenu) {
            if (canvas.highestLevel < this.cursor) {
               this.showMessage(strings[119]);
               return;
            }

            canvas.selectedLevel = this.cursor;
            this.next = getTrialMenu();
         } else if (this == trialMenu) {
            if (this.cursor == 0) {
               this.next = MenuScreen.createLevelInfo();
            } else {
               // Scores for a chosen level are requested with selectedLevel + 1, while the play
               // menu passes 0.
               this.next = new HighScoresScreen(this, null, canvas.selectedLevel + 1, -1);
            }
         } else if (this == gameMenu) {
            if (this.cursor == 0) {
               if (this.parent != null) {
                  this.next = this.parent;
                  // The shared game menu drops its parent so the next getGameMenu call
                  // starts clean.
                  this.parent = null;
                  this.next.onShow();
               }
            } else {
               // Quit goes back past the level to the menu it was started from.
               this.next = this.parent.parent;
               this.parent = null;
               GameCanvas.stopMusic();
            }
         } else if (this == exitMenu) {
            if (this.cursor == 0) {
               Banjo_Kazooie.exit();
            } else {
               this.next = this.parent;
            }
         } else if (this == optionsMenu && this.items[this.cursor] == 33) {
            this.next = MenuScreen.createCredits(this);
         }

         // Setting finished ends this menu's loop, and GameCanvas.run then switches to next.
         this.finished = true;
      }
   }

   void goBack() {
      // The title menu's parent is the exit menu, so backing out of the title opens the exit
      // prompt. The game menu drops its parent and re-shows it, as its resume row does.
      if (this.parent != null) {
         this.next = this.parent;
         if (this == gameMenu) {
            this.parent = null;
            this.next.onShow();
         }

         this.finished = true;
      }
   }

   static MenuScreen2 getTitleMenu() {
      if (titleMenu == null) {
         titleMenu = new MenuScreen2(2, 3, titleMenuItems, null);
         // Link the exit menu only after titleMenu is assigned: getExitMenu calls back into
         // getTitleMenu, and the non-null field ends that mutual recursion.
         titleMenu.parent = getExitMenu();
      }

      return titleMenu;
   }

   static MenuScreen2 getPlayMenu() {
      if (playMenu == null) {
         playMenu = new MenuScreen2(2, 1, playMenuItems, null);
         playMenu.parent = getTitleMenu();
      }

      return playMenu;
   }

   static MenuScreen2 getGameMenu(Screen parent) {
      // The other menus fix their parent when created. The game menu is re-parented to its caller
      // on every call and restarts on its first row. The trial menu also resets its cursor, while
      // the rest keep theirs between visits.
      if (gameMenu == null) {
         gameMenu = new MenuScreen2(2, 1, gameMenuItems, null);
      }

      gameMenu.parent = parent;
      gameMenu.cursor = 0;
      return gameMenu;
   }

   static MenuScreen2 getExitMenu() {
      if (exitMenu == null) {
         exitMenu = new MenuScreen2(2, 1, exitMenuItems, null);
         exitMenu.parent = getTitleMenu();
      }

      return exitMenu;
   }

   static MenuScreen2 getOptionsMenu(Screen parent) {
      if (optionsMenu == null) {
         optionsMenu = new MenuScreen2(2, 1, optionsMenuItems, soundValueTexts);
      }

      // The parent is replaced on every call so that back returns to whichever screen opened the
      // options.
      optionsMenu.parent = parent;
      return optionsMenu;
   }

   static MenuScreen2 getDifficultyMenu() {
      if (difficultyMenu == null) {
         difficultyMenu = new MenuScreen2(2, 1, difficultyMenuItems, null);
         difficultyMenu.parent = getPlayMenu();
      }

      return difficultyMenu;
   }

   static MenuScreen2 getLevelMenu() {
      if (levelMenu == null) {
         levelMenu = new MenuScreen2(2, 1, levelMenuItems, null);
         levelMenu.parent = getTitleMenu();
      }

      return levelMenu;
   }

   static MenuScreen2 getTrialMenu() {
      if (trialMenu == null) {
         trialMenu = new MenuScreen2(2, 1, trialMenuItems, null);
         trialMenu.parent = getLevelMenu();
      }

      trialMenu.cursor = 0;
      return trialMenu;
   }

   static {
      menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   }
}
