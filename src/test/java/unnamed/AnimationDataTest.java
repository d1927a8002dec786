/*
 * Writes small .ani files to disk, loads them back with AnimationData.load by resource path and
 * checks what the loader built from them; each test deletes its file after loading.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class AnimationDataTest {
    @Test
    public void aBlockAfterTheImageBlockIsRead() throws Exception {
        File file = TestHost.file("t.ani");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeByte(2);
        out.writeByte(-96); // images: none
        out.writeShort(1);
        out.writeByte(0);
        out.writeByte(-93); // sequences: two of one frame each
        out.writeShort(14);
        out.writeShort(2);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(2);
        out.writeByte(0);
        out.writeByte(0);
        out.close();
        // The count of two comes only from the block after the image block, so the loader must get
        // past the images to reach it.
        AnimationData anim = AnimationData.load("/unnamed/t.ani", "/unnamed/");
        file.delete();
        assertEquals(2, anim.seqFrameCount.length);
    }

    @Test
    public void anImageAfterAMissingOneStillLoads() throws Exception {
        File file = TestHost.file("m.ani");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeByte(1);
        out.writeByte(-96);
        out.writeShort(19);
        out.writeByte(2);
        out.writeUTF("none.ps");
        out.writeUTF("ui1.ps");
        out.close();
        // Images are looked up under /ui/; the assertion needs the second name loaded even though
        // the first one is missing.
        AnimationData anim = AnimationData.load("/unnamed/m.ani", "/ui/");
        file.delete();
        assertNotNull(anim.images[1]);
    }
}
