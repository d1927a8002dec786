/*
 * Checks Position against a tiny map file written before the tests, covering wall collision in
 * hitTest and clamping of the view offset in centerOn. The file is read once into a shared
 * Position and deleted right after, so the tests use only the map already loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class PositionTest {
    private static Position map;

    /**
     * A 4x3 map of 16-pixel tiles (64x48) without images, with one wall at column 2, row 1.
     */
    @BeforeClass
    public static void writeMap() throws Exception {
        File file = TestHost.file("t.map");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // Tile width and height, then columns and rows, then two more bytes, then 12 tile bytes
        // and 12 wall bytes. The wall bytes are in row-major order, so the index is row*4+column.
        out.writeShort(16);
        out.writeShort(16);
        out.writeByte(4);
        out.writeByte(3);
        out.writeByte(0);
        out.writeByte(1);
        out.write(new byte[12]);
        byte[] walls = new byte[12];
        walls[1 * 4 + 2] = 1;
        out.write(walls);
        out.close();
        map = new Position("/unnamed/t.map", "/unnamed/", false);
        file.delete();
    }

    @Test
    public void aBoxMeetsTheWallOnlyWhereItOverlapsIt() {
        // The wall cell spans x 32 to 47. A box at x 17 reaches x 32 and hits, returning the wall
        // at x 32. A box at x 16 ends at 31 and misses.
        assertEquals(32, map.hitTest(new Hitbox(17, 16, 16, 16)).x);
        assertNull(map.hitTest(new Hitbox(16, 16, 16, 16)));
    }

    @Test
    public void theViewStaysInsideTheMap() {
        map.setViewport(0, 0, 32, 32);
        // Centring (40, 30) in a 32x32 view gives 40-16=24 and 30-16=14. Centring (0, 1000) clamps
        // to 0 and to 48-32=16.
        map.centerOn(40, 30);
        assertEquals(24, map.offsetX);
        assertEquals(14, map.offsetY);
        map.centerOn(0, 1000);
        assertEquals(0, map.offsetX);
        assertEquals(16, map.offsetY);
    }
}
