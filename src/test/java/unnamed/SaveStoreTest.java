package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class SaveStoreTest {
    /**
     * Outside the emulator RecordStore finds no manager: hand it MicroEmulator's in-memory one.
     */
    @BeforeClass
    public static void recordStores() {
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class},
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? manager : null));
    }

    private void write(String key, int value) throws Exception {
        SaveStore store = new SaveStore();
        store.open("slot");
        DataOutputStream out = store.create(key, false);
        out.writeInt(value);
        store.delete(key);
        store.close();
    }

    @Test
    public void aRecordIsReplacedAndSurvivesTheClose() throws Exception {
        write("time", 1);
        write("state", 2);
        write("time", 3);
        SaveStore store = new SaveStore();
        store.open("slot");
        assertEquals(3, store.read("time").readInt());
        store.close();
        store.open("slot");
        assertEquals(2, store.read("state").readInt());
        store.close();
    }
}
