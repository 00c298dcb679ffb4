package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The hot-fix proxy serves no patch, so each helper runs its own body. */
@RunWith(RobolectricTestRunner.class)
public class HotFixUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip(String name) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(name));
            out.write("plugin".getBytes());
            out.closeEntry();
        }
        return file;
    }

    @Test
    public void helpersRunTheirOwnBodies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals((int) (10 * density + 0.5f), DisplayUtils.dipToPx(context, 10f));
        // (bytes below 0x10 would pad with a hidden, emptied digit forever)
        assertEquals("ff7f", IOUtils.bytesToHex(new byte[]{-1, 127}));
        assertEquals("2", SocketTouch.formatCents(200));
        assertEquals(32, SocketTouch.generateId().length());

        assertArrayEquals("plugin".getBytes(), IOUtils.readBytes(new ByteArrayInputStream("plugin".getBytes())));
        // a file entry's parent folder is cut at a hidden (emptied) separator, so unzip ends there
        assertFalse(IOUtils.unzip(zip("a.txt"), folder.newFolder().getPath() + File.separator));
    }
}
