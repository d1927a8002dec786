/*
 * Writes a two-row .bin file in BinFile's layout and checks that each cell tag comes back through
 * StringTable.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class BinFileTest {
    @Test
    public void rowsKeepTheirColumns() throws Exception {
        File file = TestHost.file("t.bin");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeShort(2);
        out.writeShort(1); // row 0: one empty cell
        out.writeByte(0);
        out.writeShort(5); // row 1: int, string, empty, int array, int 0
        out.writeByte(1);
        out.writeInt(-7);
        out.writeByte(2);
        out.writeUTF("名字");
        out.writeByte(0);
        out.writeByte(3);
        out.writeShort(3);
        out.writeInt(4);
        out.writeInt(5);
        out.writeInt(6);
        out.writeByte(1);
        out.writeInt(0);
        out.close();

        BinFile bin = new BinFile("/unnamed/t.bin");
        assertEquals(2, bin.size());
        // An empty cell keeps index 0, and the test expects that to read as absent.
        assertFalse(bin.getEntry(0).hasEntry(0));
        StringTable row = bin.getEntry(1);
        assertEquals(-7, row.getInt(0));
        assertEquals("名字", row.getString(1));
        // Cell 2 is empty, so its index 0 selects the empty string readRow places at strings[0].
        assertEquals("", row.getString(2));
        assertArrayEquals(new int[] {4, 5, 6}, row.getInts(3));
        assertTrue(row.hasEntry(3));
        // The last cell is int 0, which leaves index 0 like an empty cell; the array in cell 3 got
        // index 2, with offsets {0,0,0,3}.
        assertFalse(row.hasEntry(4));
        file.delete();
    }
}
