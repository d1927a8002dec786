/*
 * Drives the shared Screen singleton and SceneManager on the headless host, checking that a scene
 * switch passes through a frame-counted loading screen and that key input separates a one-frame
 * press from a held key.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenTest {
    /**
     * install() returns early after its first call; it must run before Screen or any scene is
     * touched.
     */
    @BeforeClass
    public static void host() {
        TestHost.install();
    }

    @Test
    public void switchGoesThroughTheLoadingScreen() {
        Screen screen = Screen.getInstance();
        SceneManager.instance.changeScene((byte) 8, true);
        screen.frame();
        // The first frame shows LoadingScreen, ten more keep it, and the twelfth frame in total
        // reaches EndingScreen.
        assertTrue(SceneManager.instance.current instanceof LoadingScreen);
        for (int i = 0; i < 10; i++) {
            screen.frame();
        }
        assertTrue(SceneManager.instance.current instanceof LoadingScreen);
        screen.frame();
        assertTrue(SceneManager.instance.current instanceof EndingScreen);
    }

    @Test
    public void keyCountsAsPressedOnceAndAsHeldWhileDown() {
        Screen screen = Screen.getInstance();
        // The singleton may hold keys from another test, so they are cleared first and again at
        // the end.
        screen.clearKeys();
        GameCanvas.keyState = 4096;
        screen.readKeys();
        // Mask 4100 contains bit 4096, so one set bit is enough to match.
        assertTrue(screen.isKeyPressed(4100));
        assertTrue(screen.isKeyDown(4100));
        screen.readKeys();
        assertFalse(screen.isKeyPressed(4100));
        assertTrue(screen.isKeyDown(4100));
        screen.setPaused(true);
        assertFalse(screen.isKeyDown(4100));
        screen.setPaused(false);
        screen.clearKeys();
    }

    @Test
    public void tapWithinOneFrameCountsOnce() {
        Screen screen = Screen.getInstance();
        GameCanvas canvas = new GameCanvas(screen);
        // A press and release before readKeys still count as one press of bit 65536, but not as
        // held.
        canvas.keyPressed(-5);
        canvas.keyReleased(-5);
        screen.readKeys();
        assertTrue(screen.isKeyPressed(65536));
        assertFalse(screen.isKeyDown(65536));
        screen.readKeys();
        assertFalse(screen.isKeyPressed(65536));
    }
}
