/*
 * Checks ZipUtil.zipFiles against real files in a JUnit temporary folder. The first test mixes a
 * plain file, a null slot, a missing file and a nested folder, then reopens the archive with
 * ZipFile to compare entry names and contents. The second test expects false, not an exception,
 * for bad arguments. Files are written through write, which creates parent folders, and read back
 * through read.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates any missing parent folders first, so nested paths such as old/may/call.log can be
     * written in one call; returns the file so it can go straight into the zipFiles array.
     */
    private File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        // Decodes the whole entry as UTF-8, matching how write encoded it.
        return new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void filesAndFoldersAreWrittenIntoAReadableZip() throws Exception {
        File log = write(new File(folder.getRoot(), "app.log"), "started");
        File logs = new File(folder.getRoot(), "logs");
        write(new File(logs, "conf.log"), "joined");
        write(new File(logs, "old/sip.log"), "rang");
        write(new File(logs, "old/may/call.log"), "ended");
        File missing = new File(folder.getRoot(), "missing.log");
        String out = new File(folder.getRoot(), "logs.zip").getAbsolutePath();

        // The null slot and the never-created missing.log are expected to be skipped while the
        // call still reports success.
        assertTrue(ZipUtil.zipFiles(new File[] {log, null, missing, logs}, out));

        try (ZipFile zip = new ZipFile(out)) {
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
            // Sorting makes the check independent of the order in which entries were written.
            Collections.sort(names);
            // Exactly four names: the folder contributes its files under paths that start with its
            // own name, and no separate entries for folders are expected.
            assertEquals("[app.log, logs/conf.log, logs/old/may/call.log, logs/old/sip.log]", names.toString());
            assertEquals("started", read(zip, "app.log"));
            assertEquals("joined", read(zip, "logs/conf.log"));
            assertEquals("rang", read(zip, "logs/old/sip.log"));
            assertEquals("ended", read(zip, "logs/old/may/call.log"));
        }
    }

    @Test
    public void badInputGivesFalse() throws Exception {
        File log = write(new File(folder.getRoot(), "app.log"), "started");
        // A null array, an empty output path and an output inside a folder that does not exist
        // must each give false.
        assertFalse(ZipUtil.zipFiles(null, new File(folder.getRoot(), "a.zip").getAbsolutePath()));
        assertFalse(ZipUtil.zipFiles(new File[] {log}, ""));
        assertFalse(ZipUtil.zipFiles(new File[] {log}, new File(folder.getRoot(), "no/such/dir/a.zip").getAbsolutePath()));
    }
}
