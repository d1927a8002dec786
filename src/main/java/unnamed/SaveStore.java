package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keyed records in one RecordStore. Each record starts with its key (UTF), then the data.
 */
final class SaveStore {
    private RecordStore store;
    private ByteArrayOutputStream buffer;

    /**
     * Opens the store, creating it when it does not exist.
     */
    void open(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /**
     * The data of the record under key; throws when there is none.
     */
    DataInputStream read(String key) throws RecordStoreException, IOException {
        int id = find(key);
        if (id < 0) {
            throw new RecordStoreException(key);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        // Skips the key, so the caller reads the data straight after it.
        in.readUTF();
        return in;
    }

    /**
     * A stream for a new record under key, kept until delete(key). The flag is not used.
     */
    DataOutputStream create(String key, boolean flag) throws IOException {
        // Only one record can be built at a time, and a second create drops the first buffer.
        buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeUTF(key);
        return out;
    }

    /**
     * Deletes the old record under key by writing the record made since create(key) in its place.
     */
    void delete(String key) throws RecordStoreException, IOException {
        // Needs a create before it, or buffer is null.
        byte[] data = buffer.toByteArray();
        buffer = null;
        int id = find(key);
        // A new key is appended and an existing one is overwritten in place, so each key keeps a
        // single record.
        if (id < 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(id, data, 0, data.length);
        }
    }

    void close() throws RecordStoreException {
        store.closeRecordStore();
    }

    private int find(String key) throws RecordStoreException, IOException {
        // Every lookup reads the key of each record, so its cost grows with the number of records.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            // Every record must start with a UTF key, or readUTF throws.
            if (new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF().equals(key)) {
                return id;
            }
        }
        return -1;
    }
}
