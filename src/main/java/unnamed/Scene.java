package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lifecycle of a scene: load loads it and unload releases it; each frame handleInput reads the keys,
 * tick advances one tick and render draws.
 */
public interface Scene {
    void load();

    void unload();

    /**
     * Screen.frame calls this just before tick, once per frame.
     */
    void handleInput();

    void tick();

    void render(Graphics g);
}
