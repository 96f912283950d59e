/*
 * Checks two input streams. The first joins the parts of a post body in order, including a file
 * read through its URI, and can be reset to the start. The second decodes bytes from an HTTP
 * session buffer, and the handle type it is built with decides how its first bytes come out.
 */
package com.tencent.smtt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.tencent.smtt.net.http.PostInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.apache.http.impl.io.AbstractSessionInputBuffer;
import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {

    /**
     * Wraps the bytes in an Apache session buffer with 16-byte chunks. isDataAvailable always
     * returns true, so reads never wait. The body's length is passed to the stream as well.
     */
    private static TencentDecodeInputStream decode(int handleType, final byte... body) {
        AbstractSessionInputBuffer in = new AbstractSessionInputBuffer() {
            {
                init(new ByteArrayInputStream(body), 16, new BasicHttpParams());
            }

            public boolean isDataAvailable(int timeout) {
                return true;
            }
        };
        return new TencentDecodeInputStream(in, body.length, handleType);
    }

    @Test
    public void multiPartStreamReadsThePartsInOrder() throws Exception {
        // The name holds a space, so the file URI below carries an encoded space, and the stream
        // must still reach the file.
        File file = File.createTempFile("war map", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        out.write("file".getBytes());
        out.close();
        PostInfo post = new PostInfo();
        post.addPostInfo("data;".getBytes(), null, PostInfo.TYPE_DATA, 5);
        post.addPostInfo(null, Uri.fromFile(file).toString(), PostInfo.TYPE_ENCODEDFILE, 4);
        // A blob with no data and no path adds nothing to the output, even though its length is
        // given as 3.
        post.addPostInfo(null, null, PostInfo.TYPE_ENCODEDBLOB, 3);
        post.addPostInfo(";end".getBytes(), null, PostInfo.TYPE_DATA, 4);
        MultiPartInputStream in = new MultiPartInputStream(post);
        assertEquals("data;file;end", new String(IOUtils.toByteArray(in)));
        in.reset();
        // After reset, reading starts again from the first part.
        assertEquals('d', in.read());
    }

    @Test
    public void decodeStreamSwapsTheFirstBytesOnce() throws Exception {
        byte[] b = new byte[4];
        assertEquals(4, decode(1010, (byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78).read(b));
        // With this type each of the four bytes has its two nibbles swapped: 0x12 becomes 0x21 and
        // 0x78 becomes 0x87.
        assertArrayEquals(new byte[] {0x21, 0x43, 0x65, (byte) 0x87}, b);

        TencentDecodeInputStream in = decode(1003, (byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78);
        // After skipping one byte, the next two come out swapped and the fourth, 0x78, comes out
        // unchanged.
        assertEquals(1, in.skip(1));
        assertEquals(0x43, in.read());
        assertEquals(0x65, in.read());
        assertEquals(0x78, in.read());

        in = decode(1005, (byte) 0x12);
        assertEquals(1, in.read(b));
        assertEquals(-1, in.read(b));
        // Once the one-byte body has ended, the private field read by reflection still holds 4.
        Field left = TencentDecodeInputStream.class.getDeclaredField("restorationNumber");
        left.setAccessible(true);
        assertEquals(4, left.getInt(in));
        // With this type the byte passes through unchanged.
        assertEquals(0x12, decode(2001, (byte) 0x12).read());
    }
}
