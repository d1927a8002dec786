/*
 * Holds tile and sprite data in public fields filled elsewhere, with two lookups. getImageById()
 * returns the image at the first position whose id matches, and findSequence() returns the first
 * sequence whose element 0 equals the id, or null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SpriteSet {
    public short tileWidth;
    public short tileHeight;

    public byte tileCols;
    public byte tileRows;
    public byte[] tileIndex;
    public byte[] imageIds;
    public String[] imageLabels;

    public Image[] images;
    public short[][] sequences;
    public short[] sequenceStart;
    public short[][] boxes;
    public Hitbox[][] cells;
    public byte[][] layers;

    public final Image getImageById(int id) {
        int index = 0;
        int length = imageIds.length;
        for (int i = 0; i < length; i++) {
            if (imageIds[i] == id) {
                index = i;
                break;
            }
        }
        // With imageIds {4, 7}, id 7 returns images[1]; an id with no match, such as 9, falls back
        // to images[0].
        return images[index];
    }

    public final short[] findSequence(int id) {
        int length = sequences.length;
        for (int i = 0; i < length; i++) {
            if (sequences[i][0] == id)
                return sequences[i];
        }
        return null;
    }

}
