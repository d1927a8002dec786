/*
 * Runs the MIDlet lifecycle around a single Screen. The first startApp gets it from
 * Screen.getInstance and starts it with this MIDlet, later startApp calls resume it, and pauseApp
 * pauses it. The constructor stores itself in a static field so getInstance returns the running
 * MIDlet, and quit goes through destroyApp.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Screen;

public final class Main
        extends MIDlet {
    private static Main instance;
    private Screen game;

    public Main() {
        instance = this;
        Display.getDisplay(this);
    }

    protected final void startApp() {
        if (game == null) {
            game = Screen.getInstance();
            game.start(this);
        } else {
            game.resume();
        }
    }

    protected final void pauseApp() {
        game.pause();
    }

    protected final void destroyApp(boolean arg0) throws MIDletStateChangeException {
        notifyDestroyed();
        try {
            // Blocks the calling thread for one second after notifyDestroyed, before the screen
            // reference is dropped.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        game = null;
    }

    public final void quit() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
    }

    public static Main getInstance() {
        return instance;
    }


}
