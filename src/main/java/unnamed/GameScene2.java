package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lifecycle of a scene: update loads it and enter releases it; each frame leave reads the keys,
 * reset advances one tick and render draws.
 */
public interface GameScene2 {
    void update();

    void enter();

    void leave();

    void reset();

    void render(Graphics g);
}
