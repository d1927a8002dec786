package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.util.MemoryRecordStoreManager;

public class GameStateTest {
    /**
     * Outside the emulator: an in-memory record store, and a display that makes images from the
     * class path (it looks them up through the current MIDlet's class).
     */
    @BeforeClass
    public static void host() throws Exception {
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class},
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? manager : null));
        final MIDlet[] midlet = new MIDlet[1];
        MIDletBridge.setThreadMIDletContext(new MIDletContext() {
            public MIDlet getMIDlet() {
                return midlet[0];
            }
        });
        midlet[0] = new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        };
        final J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
        set(display, "isColor", Boolean.TRUE);
        set(display, "backgroundColor", java.awt.Color.WHITE);
        set(display, "foregroundColor", java.awt.Color.BLACK);
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
                (proxy, method, args) -> method.getName().equals("getDeviceDisplay") ? display : null));
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    public void aSavedGameLoadsBackWithTheChangedPlayer() {
        GameState.reset();
        GameState.firstMap = true;
        GameState.loadFromSave = false;
        GameState.getInstance().enterMap(new GameScene());
        Role player = GameState.player;
        player.gold = 4321;
        player.posX += 17;
        ((Item) player.items.elementAt(3)).count = 5;
        ((ComposeEntry) player.composeEntries.elementAt(32)).obtained = 1;
        ScriptInterpreter.getInstance().getVariables()[7] = 9;
        GameState.getInstance().saveGame(1, player);

        GameState.reset();
        ScriptInterpreter.getInstance().resetVariables();
        GameState.getInstance().loadSaveTimes();
        assertTrue(GameState.getInstance().slot1Year > 0);
        assertEquals(0, GameState.getInstance().slot0Year);
        GameState.loadFromSave = true;
        GameState.saveSlot = 1;
        GameState.getInstance().enterMap(new GameScene());
        assertNotSame(player, GameState.player);
        assertEquals(4321, GameState.player.gold);
        assertEquals(player.posX, GameState.player.posX);
        assertEquals(5, ((Item) GameState.player.items.elementAt(3)).count);
        assertEquals(1, ((ComposeEntry) GameState.player.composeEntries.elementAt(32)).obtained);
        assertEquals(9, ScriptInterpreter.getInstance().getVariables()[7]);
    }
}
