/*
 * Checks ResourceFileCopier against the bytes of a raw resource read directly in setUp. Copying to
 * a path writes the resource when the target is missing, empty or the last flag is false. When the
 * flag is true and the file is non-empty, the call returns false and leaves the file as it was.
 * Bad input returns false without creating a file, and the directory variant writes into the app's
 * files folder.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrozo.cmmlib.CmmStoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
public class ResourceFileCopierTest {

    /** Any file resource reads as raw bytes; a layout serves as one here. */
    private static final int RES_ID = R.layout.zm_sip_pop_up;

    /**
     * Gives each test a fresh temporary directory that JUnit deletes afterwards, so files made in
     * one test cannot affect another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private byte[] resourceBytes;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The expected bytes come straight from the resources, so every copy is compared with the
        // exact resource content.
        try (InputStream in = context.getResources().openRawResource(RES_ID)) {
            resourceBytes = in.readAllBytes();
        }
    }

    @Test
    public void aMissingOrEmptyFileGetsTheResource() throws Exception {
        File missing = new File(folder.getRoot(), "tone.bin");
        assertTrue(ResourceFileCopier.copyRawResourceToFile(context, RES_ID, missing.getPath(), false));
        assertArrayEquals(resourceBytes, Files.readAllBytes(missing.toPath()));

        File empty = folder.newFile("empty.bin");
        assertTrue(ResourceFileCopier.copyRawResourceToFile(context, RES_ID, empty.getPath(), true));
        assertArrayEquals(resourceBytes, Files.readAllBytes(empty.toPath()));
    }

    @Test
    public void aNonEmptyFileIsKeptOnlyWhenAskedTo() throws Exception {
        File kept = folder.newFile("kept.bin");
        Files.write(kept.toPath(), new byte[] {1, 2, 3});
        // With the flag true and a non-empty target, the call returns false and the three bytes
        // stay; the same call with false then overwrites them.
        assertFalse(ResourceFileCopier.copyRawResourceToFile(context, RES_ID, kept.getPath(), true));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(kept.toPath()));
        assertTrue(ResourceFileCopier.copyRawResourceToFile(context, RES_ID, kept.getPath(), false));
        assertArrayEquals(resourceBytes, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void badInputGivesFalse() {
        String path = new File(folder.getRoot(), "x.bin").getPath();
        assertFalse(ResourceFileCopier.copyRawResourceToFile(null, RES_ID, path, false));
        // A resource id of 0 fails just as a null context or a null path does.
        assertFalse(ResourceFileCopier.copyRawResourceToFile(context, 0, path, false));
        assertFalse(ResourceFileCopier.copyRawResourceToFile(context, RES_ID, null, false));
        assertFalse(ResourceFileCopier.copyRawResourceToDir(null, RES_ID, "x.bin", false));
        // None of the failing calls left a file behind at the path.
        assertFalse(new File(path).exists());
    }

    @Test
    public void toDirWritesIntoTheAppsFilesFolder() throws Exception {
        File target = new File(context.getFilesDir(), "ring.bin");
        // Removes any existing file so that the first copy with the flag true sees a missing
        // target.
        target.delete();
        assertTrue(ResourceFileCopier.copyRawResourceToDir(context, RES_ID, "ring.bin", true));
        assertArrayEquals(resourceBytes, Files.readAllBytes(target.toPath()));
        assertEquals(context.getFilesDir().getAbsolutePath(), CmmStoragePaths.getStorageDir(true, true));
        // The file now exists and is non-empty, so the flag true keeps it and the call returns
        // false.
        assertFalse(ResourceFileCopier.copyRawResourceToDir(context, RES_ID, "ring.bin", true));
    }
}
