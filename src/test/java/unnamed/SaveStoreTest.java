/*
 * Checks SaveStore over the emulator's record store. write opens the store "slot", creates a key,
 * writes one int, calls delete on the key and closes. The test reopens the store and expects the
 * last value written under each key, so a rewrite replaces the earlier value and it survives close
 * and reopen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveStoreTest {
    @BeforeClass
    public static void host() {
        TestHost.install();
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
