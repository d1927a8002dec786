/*
 * Plays and draws the sequences of an AnimationData shared through ResourceCache, keeping a
 * current frame index and a playing flag for each sequence. draw() renders the parts of a
 * sequence's current frame and marks that sequence as playing; nextFrame() advances only a
 * sequence marked playing, and at the end it wraps to 0 and clears the flag. getCollisionBox()
 * returns one hit box of the current frame moved to a given position. release() hands the shared
 * data back, and the player cannot draw or return boxes after that.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimationPlayer {
    private AnimationData data;
    private String path;
    private int[] frameIndex;
    private boolean[] playing;
    /**
     * One buffer is reused by every getCollisionBox call, so a caller must copy the values before
     * asking for another box.
     */
    private short[] outBuffer = new short[5];

    public AnimationPlayer(String filename, String basePath) {
        path = filename;
        data = ResourceCache.acquire(filename, basePath);
        frameIndex = new int[data.seqFrameStart.length];
        playing = new boolean[frameIndex.length];
    }

    public final void release() {
        ResourceCache.release(path);
        data = null;
        path = null;
        outBuffer = null;
    }

    public final short[] getCollisionBox(int sequence, int index, int x, int y) {
        short xOffset = (short) x;
        short yOffset = (short) y;
        int frameIdx = frameIndex[sequence];

        if (sequence < 0 || sequence > data.seqFrameCount.length) {
            Screen.getInstance().log("不存在的动画档");
            return null;
        }

        if (data.seqFrameStart[sequence] + frameIdx > data.seqFrameIds.length - 1) {
            Screen.getInstance().log("不存在的动画桢");
            return null;
        }

        // The mask makes the stored byte a frame id from 0 to 255; a stored -1 gives 255.
        int frameId = data.seqFrameIds[data.seqFrameStart[sequence] + frameIdx] & 0xFF;

        // index must be below the frame's hit box count.
        if (index >= data.boxLayers[frameId]) {
            Screen.getInstance().log("不存在的碰撞块");
            return null;
        }

        // With a first hit box index of 4 and index 1, the box is record 5, read from slots 25 to
        // 29.
        int hitBoxIndex = data.boxRefBase[frameId] + index;

        outBuffer[0] = (short) (data.hitBoxes[hitBoxIndex * 5] + xOffset);
        outBuffer[1] = (short) (data.hitBoxes[hitBoxIndex * 5 + 1] + yOffset);
        outBuffer[2] = data.hitBoxes[hitBoxIndex * 5 + 2];
        outBuffer[3] = data.hitBoxes[hitBoxIndex * 5 + 3];
        outBuffer[4] = data.hitBoxes[hitBoxIndex * 5 + 4];

        return outBuffer;
    }

    public final void draw(Graphics graphics, int sequence, int x, int y,
            boolean mirrored) {
        if (sequence < 0 || sequence > data.seqFrameCount.length) {
            Screen.getInstance().log("不存在的动画档：" + sequence);
            return;
        }

        if (sequence < data.seqFrameStart.length) {
            int frameId = data.seqFrameIds[data.seqFrameStart[sequence] + frameIndex[sequence]] & 0xFF;

            // The part count is the frame's boxFlags value, and part i is the triple at (boxStart
            // + i) * 3.
            for (int i = 0; i < data.boxFlags[frameId]; i++) {
                int partIndex = data.boxStart[frameId] + i;

                int drawX;
                int drawY;

                // Mirroring negates the x offset and anchors the part's right edge there: offset
                // 10 at x 100 puts the right edge at 90, the mirror of a left edge at 110.
                if (mirrored) {
                    drawX = -data.boxRefs[partIndex * 3] + x;
                    drawY = data.boxRefs[partIndex * 3 + 1] + y;
                } else {
                    drawX = data.boxRefs[partIndex * 3] + x;
                    drawY = data.boxRefs[partIndex * 3 + 1] + y;
                }

                int frameDataIndex = data.boxRefs[partIndex * 3 + 2] * 6;

                // XOR with TRANS_MIRROR flips the mirror bit of the part's own transform:
                // TRANS_NONE (0) becomes TRANS_MIRROR (2), and TRANS_MIRROR becomes 0.
                int transform = mirrored ? (data.frames[frameDataIndex + 5] ^ Sprite.TRANS_MIRROR)
                        : data.frames[frameDataIndex + 5];
                int anchor = mirrored ? (Graphics.TOP | Graphics.RIGHT)
                        : (Graphics.TOP | Graphics.LEFT);

                Image image = data.images[data.frames[frameDataIndex]];

                // An exception from drawRegion skips only that part; the loop goes on to the next
                // one.
                try {
                    graphics.drawRegion(image, data.frames[frameDataIndex + 1],
                            data.frames[frameDataIndex + 2],
                            data.frames[frameDataIndex + 3],
                            data.frames[frameDataIndex + 4], transform, drawX,
                            drawY, anchor);
                } catch (Exception e) {
                }
            }

            // Only a drawn sequence is advanced by the next nextFrame call.
            playing[sequence] = true;
        }
    }

    /**
     * With a count of 3 and index 2 while playing, the index becomes 3, which is at least 3, so it
     * wraps to 0, playing stops, and 0 is returned.
     */
    public final int nextFrame(int sequence) {
        if (playing[sequence]) {
            frameIndex[sequence]++;

            if (frameIndex[sequence] >= data.seqFrameCount[sequence]) {
                frameIndex[sequence] = 0;
                playing[sequence] = false;
            }
        }

        return frameIndex[sequence];
    }

    /**
     * Always puts the sequence back at frame 0 and stops it until it is drawn again.
     */
    public final void reset(int sequence, int frame) {
        if (frameIndex[sequence] >= data.seqFrameCount[sequence]) {
            frameIndex[sequence] = 0;
        }
        frameIndex[sequence] = 0;
        playing[sequence] = false;
    }

    public final boolean isLastFrame(int sequence) {
        // With a count of 0 this is never true, because the index is compared with -1.
        if (frameIndex[sequence] == data.seqFrameCount[sequence] - 1) {
            return true;
        }

        return false;
    }
}
