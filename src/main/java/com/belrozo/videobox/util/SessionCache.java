package com.belrozo.videobox.util;

import com.belrozo.videobox.MeetingSession;

import java.io.File;

/**
 * The chat sessions' cached files, kept in the app's cache folder.
 */
public class SessionCache {

    /** Deletes everything in the app's cache folder; without the app nothing happens. */
    public static void clear() {
        MeetingSession session = MeetingSession.getInstance();
        if (session != null) {
            delete(session.getCacheDir(), false);
        }
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
