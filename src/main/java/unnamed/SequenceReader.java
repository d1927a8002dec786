/*
 * Reads script-like map data from two binary resources under /bin/. A shared command table, loaded
 * once, gives each command id the types of its argument slots. A per-map file holds an offset
 * table followed by sections of nodes. loadSection decodes one section into node ids and slot
 * values, keeping strings and int arrays in side tables. The accessors then read the node at the
 * cursor, which nextId or seekNode moves.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class SequenceReader {
    private static String resourcePrefix = "/bin/";
    private static int[] cmdIds;
    /**
     * One type byte per slot for each command: 1 and 4 are plain ints, 2 is one string, 3 is a
     * string array and 5 is an int array.
     */
    private static byte[][] cmdData;
    private static boolean loaded = false;
    private int[] offsets;
    private int dataStart;
    private int[] ids;
    /**
     * One row per node. Int slots hold the value itself; string and array slots hold a handle into
     * intTable.
     */
    private int[][] slots;
    /**
     * Each stored array adds two entries, its start index in the matching pool and then its
     * length, and its handle is the index of the first entry. String and int arrays share this
     * table, so handles run 0, 2, 4 across both kinds.
     */
    private Vector intTable;
    private Vector intArrays;
    private Vector stringTable;
    /**
     * Set to -1 by loadSection, so the first nextId returns node 0.
     */
    private int cursor;

    /**
     * The cmd file is an int count, then for each command an int id, a byte slot count and that
     * many type bytes.
     */
    private static void loadCommands() {
        try {
            DataInputStream stream;
            int commandCount;
            cmdIds = new int[commandCount = (stream = new DataInputStream(resourcePrefix.getClass()
                    .getResourceAsStream(resourcePrefix + "cmd"))).readInt()];
            cmdData = new byte[commandCount][];
            System.out.println("size=" + commandCount);
            for (int index = 0; index < commandCount; index++) {
                cmdIds[index] = stream.readInt();
                byte slotCount = stream.readByte();
                cmdData[index] = new byte[slotCount];
                for (int inner = 0; inner < slotCount; inner++) {
                    cmdData[index][inner] = stream.readByte();
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        loaded = true;
    }

    /**
     * Only the offset table is read here. If the resource is missing or cannot be read, the
     * exception is swallowed and offsets stays null.
     */
    public SequenceReader(int mapIndex) {
        if (!loaded) {
            loadCommands();
        }
        try {
            DataInputStream stream;
            int sectionCount = (stream = new DataInputStream(getClass()
                    .getResourceAsStream(resourcePrefix + "m" + mapIndex + "s"))).readInt();
            this.offsets = new int[sectionCount];
            for (int index = 0; index < sectionCount; index++) {
                this.offsets[index] = stream.readInt();
            }
            // The header is the count int plus one int per offset. With 3 sections it is 16 bytes,
            // so section 2 starts at offsets[2] + 16.
            dataStart = 4 * (sectionCount + 1);
            stream.close();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Each call starts with empty side tables, so handles from an earlier section are not valid
     * afterwards. Returns the node count, or -1 if an IOException occurs.
     */
    public final int loadSection(int section) {
        intTable = new Vector();
        intArrays = new Vector();
        stringTable = new Vector();
        cursor = -1;
        try {
            DataInputStream stream;
            (stream = new DataInputStream(getClass()
                    .getResourceAsStream(resourcePrefix + "m" + GameState.mapId + "s"))).skip(offsets[section] + dataStart);
            // The stream is opened for the file named by GameState.mapId and skipped past the
            // header to this section.
            int nodeCount = stream.readInt();
            ids = new int[nodeCount];
            slots = new int[nodeCount][];
            for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
                ids[nodeIndex] = stream.readInt();
                // An id that is not in the command table gives an empty type list, so that node
                // gets no slots and nothing more is read for it.
                byte[] slotTypes = findCommand(ids[nodeIndex]);
                slots[nodeIndex] = new int[slotTypes.length];
                for (int slot = 0; slot < slotTypes.length; slot++) {
                    byte type;
                    // A type byte outside 1 to 5 leaves the slot at 0 and reads nothing.
                    if ((type = slotTypes[slot]) == 1) {
                        slots[nodeIndex][slot] = stream.readInt();
                    } else if (type == 2) {
                        // A single string is stored as a one-element array, so stringAt reads it
                        // the same way as type 3.
                        slots[nodeIndex][slot] = addStringArray(new String[]{stream.readUTF()}, intTable, stringTable);
                    } else if (type == 4) {
                        slots[nodeIndex][slot] = stream.readInt();
                    } else if (type == 5) {
                        slots[nodeIndex][slot] = addIntArray(readIntArray(stream), intTable, intArrays);
                    } else if (type == 3) {
                        slots[nodeIndex][slot] = addStringArray(readStringArray(stream), intTable, stringTable);
                    }
                }
            }
            stream.close();
            return nodeCount;
        } catch (IOException e) {
            return -1;
        }
    }

    public final int nextId() {
        cursor++;
        if (cursor < ids.length) {
            return ids[cursor];
        }
        return -1;
    }

    public final int idAt(int index) {
        return ids[index];
    }

    public final boolean hasFlag(int slot) {
        // A slot out of range, or a cursor past the last node, reads as false.
        if (cursor < ids.length && slot < slots[cursor].length) {
            if (slots[cursor][slot] != 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int valueAt(int slot) {
        if (cursor < ids.length && slot < slots[cursor].length) {
            return slots[cursor][slot];
        }
        return -1;
    }

    public final String stringAt(int slot) {
        if (cursor < ids.length && slot < slots[cursor].length) {
            int handle = slots[cursor][slot];
            // intTable[handle] is the array's start in stringTable, and only the first string is
            // returned. For example, a slot with handle 2 whose entry is 5 returns stringTable[5].
            int poolStart = (Integer) intTable.elementAt(handle);
            return (String) stringTable.elementAt(poolStart);
        }
        return "";
    }

    private static int[] readIntArray(DataInputStream stream) throws IOException {
        int count;
        int[] values = new int[count = stream.readInt()];
        for (int index = 0; index < count; index++) {
            values[index] = stream.readInt();
        }
        return values;
    }

    private static String[] readStringArray(DataInputStream stream) throws IOException {
        int count;
        String[] strings = new String[count = stream.readInt()];
        for (int index = 0; index < count; index++) {
            strings[index] = stream.readUTF();
        }
        return strings;
    }

    private static byte[] findCommand(int id) {
        for (int index = 0; index < cmdIds.length; index++) {
            if (cmdIds[index] == id) {
                return cmdData[index];
            }
        }
        return new byte[0];
    }

    private static int addIntArray(int[] values, Vector table, Vector pool) {
        int handle = table.size();
        table.addElement(new Integer(pool.size()));
        table.addElement(new Integer(values.length));
        for (int index = 0; index < values.length; index++) {
            pool.addElement(new Integer(values[index]));
        }
        return handle;
    }

    private static int addStringArray(String[] strings, Vector table, Vector pool) {
        int handle = table.size();
        table.addElement(new Integer(pool.size()));
        table.addElement(new Integer(strings.length));
        for (int index = 0; index < strings.length; index++) {
            pool.addElement(strings[index]);
        }
        return handle;
    }

    /**
     * Random access: later slot reads use this node.
     */
    public final int seekNode(int node) {
        this.cursor = node;
        if (this.cursor < ids.length) {
            return ids[this.cursor];
        }
        return -1;
    }

    public final int count() {
        return ids.length;
    }
}
