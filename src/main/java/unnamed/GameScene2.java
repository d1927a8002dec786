package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lifecycle of a scene: enter and leave around its use, update and render once per frame.
 */
public interface GameScene2 {
    void update();

    void enter();

    void leave();

    void reset();

    void render(Graphics g);
}
