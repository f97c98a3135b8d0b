package com.belrozo.cmmlib;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class CmmStoragePaths {

    /** The app's files folder exists (it is made when missing) and can be written. */
    public static boolean isStorageReady(Context context) {
        File dir = context.getFilesDir();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }
}
