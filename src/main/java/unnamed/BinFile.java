package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A .bin table, one StringTable per row. Layout (big-endian): short rowCount; per row short
 * cellCount; per cell byte tag: 0 empty, 1 int, 2 UTF string, 3 short n then n ints.
 */
final class BinFile {
    private String path;
    private StringTable[] rows;

    BinFile(String path) {
        this.path = path;
    }

    /**
     * Reads every row. getEntry and size call it when it has not run yet.
     */
    void open() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(new ByteReader(path).data));
            // The row count is a signed short, so a table holds at most 32767 rows.
            rows = new StringTable[in.readShort()];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = readRow(in);
            }
            in.close();
        } catch (IOException e) {
            // Any read failure, including a file cut short (EOFException), becomes a
            // RuntimeException that names the path.
            throw new RuntimeException(path + ": " + e);
        }
    }

    StringTable getEntry(int row) {
        if (rows == null) {
            open();
        }
        // Rows are parsed once and kept. A row outside 0 to size()-1 throws
        // ArrayIndexOutOfBoundsException.
        return rows[row];
    }

    int size() {
        if (rows == null) {
            open();
        }
        return rows.length;
    }

    /**
     * String 0 and offset pair 0 stay empty, so a present string or array never has index 0.
     */
    private static StringTable readRow(DataInputStream in) throws IOException {
        StringTable t = new StringTable();
        t.indices = new int[in.readShort()];
        t.strings = new String[] {""};
        t.offsets = new int[] {0, 0};
        t.values = new int[0];
        for (int c = 0; c < t.indices.length; c++) {
            // Tag 0 and any unknown tag read nothing more and leave the cell at index 0, the empty
            // string and the empty offset pair.
            switch (in.readByte()) {
                case 1:
                    t.indices[c] = in.readInt();
                    break;
                case 2:
                    // The index is the array length before appending, so the first string in a row
                    // gets index 1.
                    t.indices[c] = t.strings.length;
                    t.strings = Collision.appendItem(t.strings, in.readUTF());
                    break;
                case 3:
                    int[] ints = new int[in.readShort()];
                    for (int i = 0; i < ints.length; i++) {
                        ints[i] = in.readInt();
                    }
                    // offsets holds (start, length) pairs into values, and the cell stores the
                    // pair's first slot. Arrays of 3 and then 2 ints give offsets {0,0,0,3,3,2}
                    // and cell indices 2 and 4.
                    t.indices[c] = t.offsets.length;
                    t.offsets = concat(t.offsets, new int[] {t.values.length, ints.length});
                    t.values = concat(t.values, ints);
                    break;
            }
        }
        return t;
    }

    private static int[] concat(int[] a, int[] b) {
        int[] ret = new int[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }
}
