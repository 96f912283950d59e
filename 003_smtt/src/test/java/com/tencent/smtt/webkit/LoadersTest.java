/*
 * Checks two loaders of the webkit layer through the list of calls that NativeHost records.
 * MemoryDataLoader sends a status, its headers, a slice of its bytes and an end to its
 * LoadListener, or only an error when it has no data. LargeText maps a big local text file to a
 * generated HTML paging page under a fixed folder and maps that page back to the file, while a
 * small file keeps its own URL. tearDown clears the recording so that no test sees calls left by
 * another.
 */
package com.tencent.smtt.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import host.NativeHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    @Test
    public void memoryDataLoaderStreamsItsDataWithStatusAndHeaders() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        NativeHost.clear();
        // Offset 2 and length 5 cut "hello" out of "..hello..", so the headers call carries 5 as
        // the length and text/plain from the header line.
        new MemoryDataLoader(new LoadListener(), "..hello..".getBytes(), 2, 5, "Content-Type: text/plain", (short) 200).load();
        assertEquals(Arrays.asList("LoadListener.status[1, 1, 200, OK]", "LoadListener.headers[5, text/plain]",
                "LoadListener.data[hello]", "LoadListener.endData"), NativeHost.calls());
        NativeHost.clear();
        // With null data and a zero length, only the error call is expected, with -1 and the app's
        // x5_httpError text, and no status, headers or end.
        new MemoryDataLoader(new LoadListener(), null, 0, 0, null, (short) 200).load();
        assertEquals(Arrays.asList("LoadListener.error[-1, "
                + RuntimeEnvironment.getApplication().getString(com.tencent.sgz.R.string.x5_httpError) + "]"), NativeHost.calls());
    }

    @Test
    public void largeTextFilesGetThePagingPageAndSmallOnesStay() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "big.txt");
        // The file is one byte over 100 KiB so that it counts as large. Its first three bytes are
        // the UTF-8 byte order mark, which the page is expected to report as the utf8 code type.
        byte[] text = new byte[100 * 1024 + 1];
        Arrays.fill(text, (byte) 'a');
        text[0] = (byte) 0xEF;
        text[1] = (byte) 0xBB;
        text[2] = (byte) 0xBF;
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(text);
        }
        File small = new File(Environment.getExternalStorageDirectory(), "small.txt");
        Files.write(small.toPath(), "hi".getBytes());

        LargeText largeText = new LargeText(new WebSettings());
        String url = "file://" + big.getPath();
        String page = largeText.dealWithLargeText(url);
        // The page name is the hash code of the whole file URL, so the same URL always maps to the
        // same page.
        assertEquals("file:///mnt/sdcard/QQBrowser/.LargeText/" + url.hashCode() + ".html", page);
        assertEquals(url, largeText.getRealPathFromLocalHtml(page));
        File html = new File(page.substring(7));
        // The page's contents are checked only where /mnt is writable on the machine running the
        // test; elsewhere only the names are checked.
        if (new File("/mnt").canWrite()) {
            String written = new String(Files.readAllBytes(html.toPath()), "UTF-8");
            assertTrue(written.contains("var LargeTextURL         = '" + url + "';"));
            assertTrue(written.contains("var TextCodeType         = 'utf8';"));
        }
        // Deletes the page, then each parent folder up to /mnt. A folder that still holds files is
        // simply not deleted.
        for (File f = html; f != null && !f.getPath().equals("/mnt"); f = f.getParentFile()) {
            f.delete();
        }
        // The two-byte file is under the size limit, so its URL comes back unchanged.
        assertEquals("file://" + small.getPath(), largeText.dealWithLargeText("file://" + small.getPath()));
    }
}
