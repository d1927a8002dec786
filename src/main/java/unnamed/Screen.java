package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.Main;

/**
 * The running game: one instance that owns the GameCanvas and the frame loop. Each frame reads the
 * keys, lets the current scene handle input (leave) and advance one tick (reset), performs a scene
 * switch asked for during the frame, and repaints.
 */
public final class Screen implements Runnable {
    private static final Screen instance = new Screen();
    /** Milliseconds per frame. */
    private static final int FRAME_TIME = 100;
    private GameCanvas canvas;
    private boolean running;
    private boolean halted;
    private boolean paused;
    private int tick;
    private int lastKeys;
    private int pressedKeys;
    /** Keys released since the last frame, so a press shorter than a frame still counts once. */
    int releasedKeys;

    public static Screen getInstance() {
        return instance;
    }

    public static int getWidth() {
        return GameCanvas.screenWidth;
    }

    public static int getHeight() {
        return GameCanvas.screenHeight;
    }

    /**
     * Shows the canvas, starts the loop and enters the main menu through the loading screen.
     */
    public final void start(MIDlet midlet) {
        canvas = new GameCanvas(this);
        Display.getDisplay(midlet).setCurrent(canvas);
        SceneManager.instance.changeScene((byte) 2, true);
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            if (!halted) {
                frame();
                // serviceRepaints waits for the paint, so rendering finishes before the next frame
                // starts.
                canvas.repaint();
                canvas.serviceRepaints();
            }
            // The sleep fills the rest of the 100 ms frame. A frame that took 130 ms still sleeps
            // 1 ms, so the loop always yields.
            long wait = FRAME_TIME - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is synchronized with render, so a paint never sees a scene halfway through a tick.
     */
    final synchronized void frame() {
        readKeys();
        Scene scene = SceneManager.instance.current;
        if (scene != null) {
            scene.handleInput();
            scene.tick();
        }
        // The switch happens after the tick, so the old scene finishes its frame before it is
        // unloaded.
        SceneManager.instance.apply();
        tick++;
    }

    /**
     * A key counts as pressed in the first frame it is down; releasedKeys keeps a press that was
     * already let go before the frame read it.
     */
    final void readKeys() {
        int keys = GameCanvas.keyState;
        // A key already down last frame does not count again. A tap released between two reads is
        // only in releasedKeys, and it still counts once.
        pressedKeys = (keys | releasedKeys) & ~lastKeys;
        lastKeys = keys;
        releasedKeys = 0;
    }

    public final synchronized void render(Graphics g) {
        if (SceneManager.instance.current != null) {
            SceneManager.instance.current.render(g);
        }
    }

    public static void drawOverlay(Graphics g, int colour) {
        g.setColor(colour);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * True in the frame a key of the mask went down. While paused, no key counts.
     */
    public final boolean isKeyPressed(int mask) {
        return !paused && (pressedKeys & mask) != 0;
    }

    public final boolean isReady() {
        // A mask of -1 sets every bit, so any key counts.
        return isKeyPressed(-1);
    }

    /**
     * True in every frame a key of the mask is held down.
     */
    public final boolean isKeyDown(int mask) {
        return !paused && (GameCanvas.keyState & mask) != 0;
    }

    /**
     * Clears every key record, so nothing carries over as a press into the next frame.
     */
    public final void clearKeys() {
        GameCanvas.keyState = 0;
        lastKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final int getTick() {
        return tick;
    }

    public final int getFrameRate() {
        // 100 ms frames give 10 frames per second.
        return 1000 / FRAME_TIME;
    }

    public final void playMusic(String path, int loops) {
        MusicPlayer.getInstance().play(path, loops);
    }

    public final void stopMusic() {
        MusicPlayer.getInstance().stop();
    }

    public final void pause() {
        // Halting stops frames and repaints, but the thread keeps looping. Only resume brings
        // music back.
        halted = true;
        stopMusic();
    }

    public final void resume() {
        if (halted) {
            halted = false;
            if (MainMenuScreen.musicOn) {
                playMusic(GameState.startMusicPath, -1);
            }
        }
    }

    public static void continueGame() {
        instance.resume();
    }

    public final void log(String text) {
        System.out.println(text);
    }

    public final void exit() {
        running = false;
        stopMusic();
        Main.getInstance().quit();
    }
}
