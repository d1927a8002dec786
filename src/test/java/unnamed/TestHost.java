package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator outside the emulator, shared by the tests: an in-memory record store, a device
 * without a window whose display makes images and fonts from the class path, a current MIDlet,
 * and the script command table. Call install() before the program's code runs (e.g. @BeforeClass).
 */
public class TestHost {
    /**
     * One install per JVM: every test class shares the same record store and device.
     */
    private static boolean installed;

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final MemoryRecordStoreManager records = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class},
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? records : null));
        J2SEDevice device = new J2SEDevice();
        device.init(new EmulatorContext() {
            DeviceDisplay display = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            // No window: the display component and input method are null.
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return null; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources come from the test class path.
            public java.io.InputStream getResourceAsStream(String name) { return TestHost.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        });
        DeviceFactory.setDevice(device);
        // A MIDlet with empty lifecycle methods, so code asking MIDletBridge for the current one
        // finds it.
        MIDletBridge.setCurrentMIDlet(new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        });
        // SequenceReader reads /bin/cmd through String.class, which outside MicroEmulator's class
        // loader finds no resource on this JVM: read the same table into its fields here.
        try {
            DataInputStream in = new DataInputStream(TestHost.class.getResourceAsStream("/bin/cmd"));
            // Layout: an int count, then per entry an int id, a length byte and that many bytes.
            int[] ids = new int[in.readInt()];
            byte[][] slots = new byte[ids.length][];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = in.readInt();
                // The length byte is signed, so an entry holds at most 127 bytes.
                slots[i] = new byte[in.readByte()];
                in.readFully(slots[i]);
            }
            in.close();
            set("cmdIds", ids);
            set("cmdData", slots);
            set("loaded", Boolean.TRUE);
        } catch (Exception e) {
            // A missing or short /bin/cmd fails the first test that installs.
            throw new RuntimeException(e);
        }
    }

    private static void set(String name, Object value) throws Exception {
        // The fields are static, so the target object is null.
        Field field = SequenceReader.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A file beside the test classes, found on the class path as "/unnamed/" + name. */
    public static File file(String name) throws Exception {
        // The directory of TestHost.class, on the class path as /unnamed/; its parent is the class
        // path root.
        return new File(new File(TestHost.class.getResource("TestHost.class").toURI()).getParentFile(), name);
    }
}
