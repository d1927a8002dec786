package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A whole resource in memory, read from position on; shorts are big-endian.
 */
final class ByteReader {
    byte[] data;
    int position;

    /**
     * A missing or unreadable resource throws a RuntimeException naming the path.
     */
    ByteReader(String path) {
        try {
            // A missing resource gives null here. The read below then throws, and the catch
            // rethrows with the path.
            InputStream in = getClass().getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Stops at end of stream (-1), and also on a read of 0.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            data = out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    byte readByte() {
        return data[position++];
    }

    int readShort() {
        position += 2;
        // The low byte is masked so its sign does not spread. The cast keeps the result signed, so
        // 0xFF 0xFE gives -2.
        return (short) ((data[position - 2] << 8) | (data[position - 1] & 0xFF));
    }

    void skip(int n) {
        position += n;
    }

    void close() {
        data = null;
    }
}
