/*
 * Runs the game on one full-screen canvas. run loads saved settings and strings, then drives a
 * chain of Screen objects: each runs its own loop until it ends, and the canvas then switches to
 * the screen that one left in next. Paint, key and visibility events go to the current screen,
 * while this class draws the 17 pixel soft-label strip below it. Settings live in one record store
 * record, whose byte layout saveSettings and loadSettings must keep in the same order.
 * createScreen maps level numbers to game screens, and the static music methods manage one shared
 * MIDI player.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

class GameCanvas extends Canvas implements Runnable {
   /**
    * images is sized from this array in the static block, so its slots line up with these names.
    */
   static final String[] resourceNames = new String[]{"title", "obj", "heads"};
   static GameCanvas instance;
   static Image[] images;
   /**
    * Set when a music resource fails to load. It stops the screen loop in run, stops painting, and
    * makes the next show or hide event exit.
    */
   static boolean fatalError;
   Screen screen;
   Screen nextScreen;
   /**
    * Holds the level picked in the level menu, or -1 when the campaign is played from the play
    * menu.
    */
   int selectedLevel;
   int levelCounter;
   static final Font font;
   boolean soundEnabled;
   /**
    * Holds the persisted resume point. A value of 0 hides the resume row of the play menu.
    */
   int currentLevel;
   int savedScore;
   int score;
   int difficulty;
   int highestLevel;
   /**
    * Above 0 it opens the second row of the difficulty menu, and above 1 it opens the third.
    */
   int unlockedLevels;
   static Player midiPlayer;

   GameCanvas(Display display) {
      this.soundEnabled = true;
      this.currentLevel = 0;
      this.highestLevel = 0;
      // Static music methods and screen code reach this canvas through these two statics, so both
      // are set before the canvas is shown.
      instance = this;
      Screen.canvas = this;
      Screen.display = display;
      this.setFullScreenMode(true);
      display.setCurrent(this);
   }

   public void run() {
      this.loadSettings();
      Screen.strings = LoadingScreen.readStrings("texts.utf");
      this.screen = MenuScreen.createBlankLight();

      // Each pass runs one screen until its loop returns and then moves to its next screen. A null
      // next or fatalError ends the loop.
      do {
         this.screen.runLoop();
         this.nextScreen = this.screen.next;
         // The finished screen's link and this field are cleared before gc, so during the pause
         // the new screen is held only through nextScreen.
         this.screen.next = null;
         this.screen = null;
         System.gc();
         Screen.sleep(200L);
         this.screen = this.nextScreen;
         this.nextScreen = null;
      } while(this.screen != null && !fatalError);

   }

   protected void paint(Graphics g) {
      // Painting is skipped during switches, after a fatal error, or once a screen has finished.
      // The screen owns the 128 by 143 area and the status bar owns the strip below it.
      if (this.screen != null && !fatalError && !this.screen.finished) {
         g.setClip(0, 0, 128, 143);
         this.screen.paint(g);
         this.drawStatusBar(g);
      }

   }

   protected void keyPressed(int keyCode) {
      if (this.screen != null) {
         this.screen.onKeyPressed(keyCode);
      }

   }

   protected void keyReleased(int keyCode) {
      if (this.screen != null) {
         this.screen.onKeyReleased(keyCode);
      }

   }

   protected void showNotify() {
      // After a fatal error any visibility change quits. Otherwise showing resumes the game and
      // hiding pauses it.
      if (fatalError) {
         Banjo_Kazooie.exit();
      } else {
         Banjo_Kazooie.pause(false);
      }

   }

   protected void hideNotify() {
      if (fatalError) {
         Banjo_Kazooie.exit();
      } else {
         Banjo_Kazooie.pause(true);
      }

   }

   public void drawStatusBar(Graphics g) {
      g.setClip(0, 143, 128, 17);
      g.setColor(14540253);
      g.fillRect(0, 143, 128, 17);
      if (this.screen.leftLabel != null || this.screen.rightLabel != null) {
         g.setFont(font);
      }

      // Each label is centred in its 56 pixel box, at x 29 (1 + 28) and x 98 (70 + 28), with its
      // bottom on the strip's last row.
      if (this.screen.leftLabel != null) {
         g.setColor(8421504);
         g.fillRoundRect(1, 144, 56, 15, 4, 4);
         g.setColor(0);
         g.drawString(this.screen.leftLabel, 29, 159, Graphics.HCENTER | Graphics.BOTTOM);
      }

      if (this.screen.rightLabel != null) {
         g.setColor(8421504);
         g.fillRoundRect(70, 144, 56, 15, 4, 4);
         g.setColor(0);
         g.drawString(this.screen.rightLabel, 98, 159, Graphics.HCENTER | Graphics.BOTTOM);
      }

   }

   void saveSettings() {
      try {
         RecordStore store = null;
         ByteArrayOutputStream bytes = null;
         DataOutputStream out = null;

         try {
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            // loadSettings reads back exactly this order: one boolean, five ints, 55 pairs of
            // level mark and score, nine puzzle ints and ten tip bytes, 507 bytes in all.
            out.writeBoolean(this.soundEnabled);
            out.writeInt(this.currentLevel);
            out.writeInt(this.savedScore);
            out.writeInt(this.difficulty);
            out.writeInt(this.highestLevel);
            out.writeInt(this.unlockedLevels);

            int i;
            for(i = 0; i < 55; ++i) {
               out.writeInt(HighScoresScreen.levelMarks[i]);
               out.writeInt(HighScoresScreen.scores[i]);
            }

            for(i = 0; i < 9; ++i) {
               out.writeInt(SlidePuzzleScreen.savedOrder[i]);
            }

            for(i = 0; i < 10; ++i) {
               out.writeByte(Screen.tipCounts[i]);
            }

            out.flush();
            bytes.flush();
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore("Prefs", true);
            // The first record added to a new store gets ID 1, so later saves overwrite it rather
            // than append.
            if (store.getNumRecords() > 0) {
               store.setRecord(1, data, 0, data.length);
            } else {
               store.addRecord(data, 0, data.length);
            }
         } finally {
            if (out != null) {
               out.close();
            }

            if (bytes != null) {
               bytes.close();
            }

            if (store != null) {
               store.closeRecordStore();
               store = null;
            }

         }
      } catch (Exception e) {
         // A failure is only printed, and the in-memory settings stay as they were.
         System.out.println(e);
      }

   }

   void loadSettings() {
      try {
         RecordStore store = null;
         ByteArrayInputStream bytes = null;
         DataInputStream in = null;

         try {
            // Opening without create throws when nothing has been saved yet, and the catch leaves
            // all fields at their defaults. A read that fails midway keeps the values read before
            // it.
            store = RecordStore.openRecordStore("Prefs", false);
            bytes = new ByteArrayInputStream(store.getRecord(1));
            in = new DataInputStream(bytes);
            this.soundEnabled = in.readBoolean();
            this.currentLevel = in.readInt();
            this.savedScore = in.readInt();
            this.difficulty = in.readInt();
            this.highestLevel = in.readInt();
            this.unlockedLevels = in.readInt();

            int i;
            for(i = 0; i < 55; ++i) {
               HighScoresScreen.levelMarks[i] = in.readInt();
               HighScoresScreen.scores[i] = in.readInt();
            }

            for(i = 0; i < 9; ++i) {
               // The saved puzzle order also becomes the live tile order.
               SlidePuzzleScreen.tiles[i] = SlidePuzzleScreen.savedOrder[i] = in.readInt();
            }

            for(i = 0; i < 10; ++i) {
               Screen.tipCounts[i] = in.readByte();
            }
         } finally {
            if (in != null) {
               in.close();
            }

            if (bytes != null) {
               bytes.close();
            }

            if (store != null) {
               store.closeRecordStore();
               store = null;
            }

         }
      } catch (Exception e) {
         System.out.println(e);
      }

   }

   void advanceLevel() {
      // Moving on makes the new level the resume point and raises highestLevel, which unlocks rows
      // of the level menu.
      ++this.levelCounter;
      this.currentLevel = this.levelCounter;
      if (this.highestLevel < this.levelCounter) {
         this.highestLevel = this.levelCounter;
      }

   }

   // A negative level means the current one, with its default limits.
   Screen createScreen(Screen parent, int level) {
      // Goals grow with difficulty: difficulty 2 gives a fishing goal of 40 and a play goal of 60.
      // An explicit level keeps both limits at -1. The current level gets a time limit of 140 on
      // level 8 and 120 elsewhere, and a play limit of 70 below level 5 and 80 from there.
      int fishingGoal = 20 + this.difficulty * 10;
      int playGoal = 30 + this.difficulty * 15;
      int timeLimit = -1;
      int playLimit = -1;
      if (level < 0) {
         timeLimit = this.levelCounter == 8 ? 140 : 120;
         playLimit = this.levelCounter < 5 ? 70 : 80;
         level = this.levelCounter;
      }

      switch(level) {
      case 0:
         return new PlayScreen(parent, level, playLimit, 6, 3, false, playGoal);
      case 1:
         return new FishingScreen(parent, level, timeLimit, 1, "ground", true, false, false, fishingGoal);
      case 2:
         return new PlayScreen(parent, level, playLimit, 2, 4, false, playGoal);
      case 3:
         return new FishingScreen(parent, level, timeLimit, 1, null, false, false, false, fishingGoal);
      case 4:
         return new ShootingScreen(parent, level, timeLimit, true);
      case 5:
         return new PlayScreen(parent, level, playLimit, 1, 3, true, playGoal);
      case 6:
         return new FishingScreen(parent, level, timeLimit, 2, "green", false, true, false, fishingGoal);
      case 7:
         return new PlayScreen(parent, level, playLimit, 7, 0, true, playGoal);
      case 8:
         return new FishingScreen(parent, level, timeLimit, 3, null, false, true, true, fishingGoal);
      case 9:
         return new ShootingScreen(parent, level, timeLimit, false);
      default:
         // A level past 9 lands on the title menu, whether passed directly or reached through
         // levelCounter.
         return MenuScreen2.getTitleMenu();
      }
   }

   static byte[] loadMidi(String name) {
      Banjo_Kazooie.pauseIfNeed();

      try {
         // Copies the whole .mid resource one byte at a time. Any failure sets fatalError and
         // returns null, and playMusic ignores a null.
         InputStream in = instance.getClass().getResourceAsStream("/" + name + ".mid");
         ByteArrayOutputStream out = new ByteArrayOutputStream();

         int b;
         while((b = in.read()) != -1) {
            out.write(b);
         }

         in.close();
         out.close();
         return out.toByteArray();
      } catch (Exception e) {
         fatalError = true;
         return null;
      }
   }

   static void stopMusic() {
      if (midiPlayer != null) {
         try {
            midiPlayer.stop();
            midiPlayer.deallocate();
            midiPlayer.close();
            midiPlayer = null;
            System.gc();
         } catch (Exception e) {
         }
      }

   }

   static void playMusic(byte[] data, boolean loop) {
      Banjo_Kazooie.pauseIfNeed();

      try {
         // Only one player exists at a time: the old one is released first. Nothing new starts
         // while sound is off or data is null.
         stopMusic();
         if (instance.soundEnabled && data != null) {
            midiPlayer = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            // In the media API a loop count of -1 repeats without end, and 1 plays once.
            midiPlayer.setLoopCount(loop ? -1 : 1);
            midiPlayer.prefetch();
            midiPlayer.start();
         }
      } catch (Exception e) {
      }

   }

   static void updateMusic(boolean pause) {
      if (midiPlayer != null) {
         try {
            // With a player, unpausing with sound on resumes it. Pausing stops a running player,
            // and a player that is not running is released entirely.
            if (!pause && instance.soundEnabled) {
               midiPlayer.start();
            } else if (midiPlayer.getState() == Player.STARTED) {
               midiPlayer.stop();
            } else {
               stopMusic();
            }
         } catch (Exception e) {
         }
      } else {
         // Without a player there is nothing to resume, so unpausing with sound on calls the
         // current screen's onShow instead.
         if (pause || instance.screen == null || !instance.soundEnabled) {
            return;
         }

         instance.screen.onShow();
      }

   }

   static {
      images = new Image[resourceNames.length];
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   }
}
