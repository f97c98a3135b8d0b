package com.belrozo.cmmlib;

import android.content.Context;

import com.belrozo.videobox.MeetingSession;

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

    /**
     * The path of the app's files folder (internal), or of its folder on shared storage (falling
     * back to the internal one when there is none); with create, the folder is made when missing,
     * and null is returned when it can't be.
     */
    public static String getStorageDir(boolean internal, boolean create) {
        Context context = MeetingSession.getGlobalContext();
        File dir = internal ? null : context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * The app's data folder, "data" in the folder that {@link #getStorageDir} gives for internal;
     * with create, it is made when missing, and null is returned when it can't be.
     */
    public static String getDataPath(boolean internal, boolean create) {
        String storage = getStorageDir(internal, create);
        if (storage == null) {
            return null;
        }
        File dir = new File(storage, "data");
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** Remembers that the user was asked for the contacts permission. */
    public static void setContactsPermissionRequested() {
        com.belrozo.videobox.util.Prefs.putBoolean("contacts_permission_requested", true);
    }

    /** The contacts permission is asked for once; after that the user turns it on in the settings. */
    public static boolean canRequestContactsPermission() {
        return !com.belrozo.videobox.util.Prefs.getBoolean2("contacts_permission_requested", false);
    }
}
