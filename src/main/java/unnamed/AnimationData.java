/*
 * Parses a binary animation resource into parallel arrays: images, six-value frame records,
 * per-frame part and hit box lists, and sequences of frame ids. load() reads a block count, then
 * for each block an id byte and a size, and dispatches on the id, skipping unknown ids by their
 * size. The shared reader is closed and cleared once all blocks are read, so the parse helpers
 * work only while load() is running. Images come through ResourceCache.getImage, which returns a
 * cached image for a path it already holds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

final class AnimationData {
    short[] frames;
    short[] boxStart;
    byte[] boxFlags;
    short[] boxRefs;
    byte[] boxLayers;
    short[] boxRefBase;
    short[] hitBoxes;
    byte[] seqFrameIds;
    short[] seqFrameCount;
    short[] seqFrameStart;
    Image[] images;
    private String[] imageNames;

    private ByteReader reader;
    private String basePath;

    static AnimationData load(String filename, String basePath) {
        AnimationData anim = new AnimationData();
        anim.basePath = basePath;
        anim.reader = new ByteReader(filename);

        // The count is a signed byte, so a stored value above 127 reads as negative and no blocks
        // are parsed.
        byte blockCount = anim.reader.readByte();
        for (int i = 0; i < blockCount; i++) {
            byte blockId = anim.reader.readByte();
            // Only the image block and unknown blocks use this size; the other three parsers read
            // by content, so their bytes must add up to exactly this size or every later block is
            // read from the wrong offset.
            short blockSize = (short) anim.reader.readShort();

            switch (blockId) {
                case -96: {
                    // The image block is read through a separate stream over the same bytes; the
                    // shared reader then skips the block.
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            anim.reader.data, anim.reader.position, blockSize);
                    DataInputStream dis = new DataInputStream(bais);
                    try {
                        int imgCount = dis.readByte();
                        anim.imageNames = new String[imgCount];
                        anim.images = new Image[imgCount];

                        for (int j = 0; j < imgCount; j++) {
                            anim.imageNames[j] = dis.readUTF();
                            Screen.getInstance().log(anim.imageNames[j]);
                        }
                        // Paths are basePath plus each name; a load that fails leaves that entry
                        // null.
                        for (int j = 0; j < imgCount; j++) {
                            anim.images[j] = ResourceCache
                                    .getImage(anim.basePath
                                            + anim.imageNames[j]);
                        }
                        bais.close();
                        dis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    anim.reader.skip(blockSize);
                    break;
                }

                case -95:
                    parseFrames(anim);
                    break;

                case -94:
                    parseBoxes(anim);
                    break;

                case -93:
                    parseSequences(anim);
                    break;

                default:
                    anim.reader.skip(blockSize);
                    break;
            }
        }

        anim.reader.close();
        anim.reader = null;
        return anim;
    }

    /**
     * Each frame record has six slots, which AnimationPlayer.draw reads as image index, source x,
     * source y, width, height and transform; with 3 frames the array holds 18 values.
     */
    private static void parseFrames(AnimationData anim) {
        int frameSize = anim.reader.readShort() * 6;
        boolean isShort = anim.reader.readByte() == 1;
        anim.frames = new short[frameSize];

        for (int i = 0; i < frameSize; i++) {
            // Only slots 1 and 2 can be two-byte values, when the flag byte is 1; every other slot
            // is an unsigned byte from 0 to 255.
            if (i % 6 == 1 || i % 6 == 2) {
                if (isShort) {
                    anim.frames[i] = (short) anim.reader.readShort();
                } else {
                    anim.frames[i] = (short) (anim.reader.readByte() & 0xFF);
                }
            } else {
                anim.frames[i] = (short) (anim.reader.readByte() & 0xFF);
            }
        }
    }

    /**
     * Each per-frame record is 6 bytes: first part index, part count, first hit box index and hit
     * box count.
     */
    private static void parseBoxes(AnimationData anim) {
        short boxCount = (short) anim.reader.readShort();
        anim.boxFlags = new byte[boxCount];
        anim.boxStart = new short[boxCount];
        anim.boxLayers = new byte[boxCount];
        anim.boxRefBase = new short[boxCount];

        for (int i = 0; i < boxCount; i++) {
            anim.boxStart[i] = (short) anim.reader.readShort();
            anim.boxFlags[i] = anim.reader.readByte();
            anim.boxRefBase[i] = (short) anim.reader.readShort();
            anim.boxLayers[i] = anim.reader.readByte();
        }

        // Part placements are triples of x offset, y offset and frame record index.
        anim.boxRefs = new short[anim.reader.readShort() * 3];
        for (int i = 0; i < anim.boxRefs.length; i += 3) {
            anim.boxRefs[i] = (short) anim.reader.readShort();
            anim.boxRefs[i + 1] = (short) anim.reader.readShort();
            anim.boxRefs[i + 2] = (short) anim.reader.readShort();
        }

        // Hit boxes take five slots: signed x and y, unsigned width and height from 0 to 255, and
        // a signed fifth byte.
        anim.hitBoxes = new short[anim.reader.readShort() * 5];
        for (int i = 0; i < anim.hitBoxes.length; i += 5) {
            anim.hitBoxes[i] = (short) anim.reader.readShort();
            anim.hitBoxes[i + 1] = (short) anim.reader.readShort();
            anim.hitBoxes[i + 2] = (short) (anim.reader.readByte() & 0xFF);
            anim.hitBoxes[i + 3] = (short) (anim.reader.readByte() & 0xFF);
            anim.hitBoxes[i + 4] = (short) anim.reader.readByte();
        }
    }

    /**
     * Each sequence is a start and a count into seqFrameIds, which holds per-frame record ids that
     * AnimationPlayer reads back as unsigned.
     */
    private static void parseSequences(AnimationData anim) {
        short seqCount = (short) anim.reader.readShort();
        anim.seqFrameStart = new short[seqCount];
        anim.seqFrameCount = new short[seqCount];

        for (int i = 0; i < seqCount; i++) {
            anim.seqFrameStart[i] = (short) anim.reader.readShort();
            anim.seqFrameCount[i] = (short) anim.reader.readShort();
        }

        short totalFrames = (short) anim.reader.readShort();
        anim.seqFrameIds = new byte[totalFrames];
        for (int i = 0; i < totalFrames; i++) {
            anim.seqFrameIds[i] = anim.reader.readByte();
        }
    }

    /**
     * Instances are only built by load().
     */
    private AnimationData() {
    }
}
