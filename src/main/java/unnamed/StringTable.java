/*
 * Reads a row's columns by index. indices holds, for each column, an int value, an index into
 * strings, or an index o into offsets, and 0 means no entry. getInts starts at offsets[o] in
 * values and reads offsets[o+1] entries.
 */
package unnamed;

public final class StringTable {
    public String[] strings;
    public int[] offsets;
    public int[] values;
    public int[] indices;

    public final boolean hasEntry(int index) {
        return indices[index] != 0x00;
    }

    /**
     * An int column holds its value directly in indices.
     */
    public final int getInt(int index) {
        return indices[index];
    }

    public final String getString(int index) {
        return strings[indices[index]];
    }

    public final int[] getInts(int index) {
        final int offset = indices[index];
        final int start = offsets[offset];
        final int[] ret = new int[offsets[offset + 1]];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = values[start + i];
        }
        return ret;
    }
}
