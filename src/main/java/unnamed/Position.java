package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One stage's tile map, the view on it (offsetX/offsetY) and its walls. The .map file is
 * big-endian: short tileW, short tileH, byte cols, byte rows; byte imageCount, then per image a
 * byte id and a UTF file name under the base path (image 0 is the tile sheet); byte layerCount
 * (1 back, 2 back and front), each cols*rows bytes row-major, 0 empty, n the n-th tile of the
 * sheet counted row-major from 1; then cols*rows bytes of walls (1 wall).
 */
final class Position {
    int offsetX;
    int offsetY;
    int mapWidth;
    int mapHeight;

    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    private SpriteSet map = new SpriteSet();
    private Hitbox[] hitboxes;

    /**
     * The flag is not used.
     */
    Position(String path, String basePath, boolean flag) throws IOException {
        // The whole file is read into memory first and then parsed from the byte array.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new ByteReader(path).data));
        map.tileWidth = in.readShort();
        map.tileHeight = in.readShort();
        // readByte is signed, so cols and rows must each be at most 127.
        map.tileCols = in.readByte();
        map.tileRows = in.readByte();
        map.imageIds = new byte[in.readByte()];
        map.imageLabels = new String[map.imageIds.length];
        map.images = new Image[map.imageIds.length];
        for (int i = 0; i < map.images.length; i++) {
            map.imageIds[i] = in.readByte();
            map.imageLabels[i] = in.readUTF();
            map.images[i] = Collision.loadImage(basePath + map.imageLabels[i]);
        }
        // readFully needs cols*rows bytes for every layer and throws EOFException when the file is
        // shorter.
        map.layers = new byte[in.readByte()][map.tileCols * map.tileRows];
        for (int i = 0; i < map.layers.length; i++) {
            in.readFully(map.layers[i]);
        }
        // A wall cell becomes a box of its own, which hitTest returns.
        map.cells = new Hitbox[map.tileRows][map.tileCols];
        for (int r = 0; r < map.tileRows; r++) {
            for (int c = 0; c < map.tileCols; c++) {
                if (in.readByte() != 0) {
                    // Boxes are in map pixels. With 16x16 tiles, cell column 2, row 1 sits at (32,
                    // 16).
                    map.cells[r][c] = new Hitbox(c * map.tileWidth, r * map.tileHeight, map.tileWidth, map.tileHeight);
                }
            }
        }
        in.close();
        // The map size in pixels is derived from the tile grid.
        mapWidth = map.tileCols * map.tileWidth;
        mapHeight = map.tileRows * map.tileHeight;
    }

    void setViewport(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Puts (x, y) in the middle of the view, kept inside the map.
     */
    void centerOn(int x, int y) {
        // The min keeps the view's far edge inside the map, and the max wins when the map is
        // smaller than the view, pinning the offset to 0. A map 480 wide, a view 240 wide and x
        // 400 give min(280, 240) = 240.
        offsetX = Math.max(0, Math.min(x - viewWidth / 2, mapWidth - viewWidth));
        offsetY = Math.max(0, Math.min(y - viewHeight / 2, mapHeight - viewHeight));
    }

    void drawBack(Graphics g) {
        drawLayer(g, map.layers[0]);
    }

    void drawFront(Graphics g) {
        if (map.layers.length > 1) {
            drawLayer(g, map.layers[1]);
        }
    }

    private void drawLayer(Graphics g, byte[] layer) {
        Image sheet = map.getImageById(0);
        int sheetCols = sheet.getWidth() / map.tileWidth;
        // Only the cells the view covers are drawn. lastCol is the column under the view's last
        // pixel, capped at the map's last column.
        int lastCol = Math.min(map.tileCols - 1, (offsetX + viewWidth - 1) / map.tileWidth);
        int lastRow = Math.min(map.tileRows - 1, (offsetY + viewHeight - 1) / map.tileHeight);
        for (int r = offsetY / map.tileHeight; r <= lastRow; r++) {
            for (int c = offsetX / map.tileWidth; c <= lastCol; c++) {
                // The mask reads the byte unsigned, so ids up to 255 name tiles. 0 becomes -1 and
                // is skipped.
                int tile = (layer[r * map.tileCols + c] & 0xFF) - 1;
                if (tile >= 0) {
                    // The zero-based tile t sits at column t % sheetCols and row t / sheetCols.
                    // With 8 sheet columns, t = 10 is column 2, row 1.
                    g.drawRegion(sheet, tile % sheetCols * map.tileWidth, tile / sheetCols * map.tileHeight,
                            map.tileWidth, map.tileHeight, 0, viewX + c * map.tileWidth - offsetX,
                            viewY + r * map.tileHeight - offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * The first wall cell the box meets, or null.
     */
    Hitbox hitTest(Hitbox box) {
        int lastCol = Math.min(map.tileCols - 1, (box.x + box.width - 1) / map.tileWidth);
        int lastRow = Math.min(map.tileRows - 1, (box.y + box.height - 1) / map.tileHeight);
        // max(0, ...) clips a box that reaches left of or above the map. The min on the last row
        // and column clips the far side.
        for (int r = Math.max(0, box.y / map.tileHeight); r <= lastRow; r++) {
            for (int c = Math.max(0, box.x / map.tileWidth); c <= lastCol; c++) {
                // Scanning row by row returns the top-most wall first, and the left-most wall
                // within that row.
                if (map.cells[r][c] != null) {
                    return map.cells[r][c];
                }
            }
        }
        return null;
    }

    void setHitboxes(Hitbox[] boxes) {
        hitboxes = boxes;
    }

    /**
     * The boxes of the map's object table (triggers and zones), not the walls.
     */
    Hitbox[] getHitboxes() {
        return hitboxes;
    }

    void release() {
        // After release, drawing and hitTest dereference the null map. Sizes, offsets and object
        // boxes stay set.
        map = null;
    }
}
