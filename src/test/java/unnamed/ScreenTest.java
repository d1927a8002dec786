package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

public class ScreenTest {

    /** A MicroEmulator device without a window, for fonts and images. */
    @BeforeClass
    public static void device() {
        J2SEDevice device = new J2SEDevice();
        device.init(new EmulatorContext() {
            DeviceDisplay display = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return null; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public java.io.InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        });
        DeviceFactory.setDevice(device);
    }

    @Test
    public void switchGoesThroughTheLoadingScreen() {
        Screen screen = Screen.getInstance();
        SceneManager.instance.changeScene((byte) 8, true);
        screen.frame();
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
        screen.clearKeys();
        GameCanvas.keyState = 4096;
        screen.readKeys();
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
        canvas.keyPressed(-5);
        canvas.keyReleased(-5);
        screen.readKeys();
        assertTrue(screen.isKeyPressed(65536));
        assertFalse(screen.isKeyDown(65536));
        screen.readKeys();
        assertFalse(screen.isKeyPressed(65536));
    }
}
