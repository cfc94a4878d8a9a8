/*
 * Runs the app: the first startApp creates a GameCanvas and starts it on its own thread, and later
 * startApp and pauseApp calls become resume and pause. The static pauseFlag, guarded by pauseLock,
 * holds the pause state. pause(true) tells the current screen and mutes the music. pause(false)
 * resumes the screen, clears the flag and wakes any thread blocked in pauseIfNeed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Banjo_Kazooie extends MIDlet {

  static GameCanvas engine;
  static Banjo_Kazooie midlet;
  static boolean pauseFlag;
  static Object pauseLock = new Object();

  public Banjo_Kazooie() {
    midlet = this;
  }

  protected void startApp() throws MIDletStateChangeException {
    if(engine == null) {
      engine = new GameCanvas(Display.getDisplay(this));
      (new Thread(engine)).start();
    } else {
      pause(false);
    }
  }

  protected void pauseApp() {
    pause(true);
  }

  protected void destroyApp(boolean flag) throws MIDletStateChangeException {
    // fatalError also marks that cleanup has already run, so settings are not saved a second time.
    if(engine != null && !GameCanvas.fatalError) {
      cleanup();
    }
  }

  static void cleanup() {
    // The flag is set before unpausing, so a screen loop woken from pauseIfNeed sees fatalError
    // and leaves its loop.
    GameCanvas.fatalError = true;
    pause(false);
    engine.saveSettings();
  }

  static void exit() {
    if(engine != null && !GameCanvas.fatalError) {
      cleanup();
      midlet.notifyDestroyed();
    }
  }

  static void pause(boolean flag) {
    synchronized(pauseLock) {
      if(!flag) {
        if(pauseFlag) {
          if(engine.screen != null) {
            engine.screen.onResume();
          }
          pauseFlag = false;
          pauseLock.notifyAll();
          GameCanvas.updateMusic(false);
        }
      } else if(!pauseFlag) {
        if(engine.screen != null) {
          engine.screen.onPause();
        }
        pauseFlag = true;
        GameCanvas.updateMusic(true);
      }
    }
  }

  static boolean pauseIfNeed() {
    // The flag is read before taking the lock, so the value returned is the pause state at entry.
    // The thread waits once if the app is paused.
    boolean flag = pauseFlag;
    synchronized(pauseLock) {
      if(pauseFlag) {
        try {
          pauseLock.wait();
        } catch(InterruptedException e) {
        }
      }
    }
    return flag;
  }
}
