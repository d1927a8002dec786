package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A new game on the data in src/main/resources: the first map holds the player, the villager and
 * the door, the second map the enemy.
 */
public class GameDataTest {

    /** MicroEmulator without a window, so that images and fonts load. */
    @BeforeClass
    public static void device() throws Exception {
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            public java.io.InputStream getResourceAsStream(String name) { return GameDataTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        DeviceFactory.setDevice(DeviceImpl.create(context, GameDataTest.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        MIDletBridge.setCurrentMIDlet(new MIDlet() {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        });
    }

    private static Role find(Role[] actors, int roleType) {
        for (int i = 0; i < actors.length; i++) {
            if (actors[i].roleType == roleType) {
                return actors[i];
            }
        }
        return null;
    }

    @Test
    public void newGameFindsPlayerNpcDoorAndEnemy() {
        GameState.reset();
        GameState.firstMap = true;
        GameState.loadFromSave = false;
        GameScene village = new GameScene();
        GameState.getInstance().enterMap(village);

        assertEquals(0, GameState.mapId);
        assertEquals(120, GameState.player.posX);
        assertEquals(200, GameState.player.posY);
        assertEquals(GameState.player, GameState.actors[0]);
        Role npc = find(GameState.actors, 6);
        assertNotNull(npc);
        assertEquals(1, npc.bodyBox.targetIndex);
        Hitbox door = village.camera.getHitboxes()[1];
        assertEquals(4, door.targetIndex);
        assertEquals(0, door.type);
        assertEquals(464, door.x);

        GameState.mapId = 1;
        GameState.getInstance().enterMap(new GameScene());
        Role enemy = find(GameState.actors, 2);
        assertNotNull(enemy);
        assertEquals(600, enemy.hp);
        assertEquals(GameState.player, GameState.actors[0]);
    }
}
