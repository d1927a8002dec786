package unnamed;

import static org.junit.Assert.assertEquals;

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
        AnimationData anim = AnimationData.load("/unnamed/t.ani", "/unnamed/");
        file.delete();
        assertEquals(2, anim.seqFrameCount.length);
    }
}
