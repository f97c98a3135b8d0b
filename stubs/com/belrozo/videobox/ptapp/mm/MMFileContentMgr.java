package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's file content manager: where each message's file was saved on
 * this device (by message guid), as set when a download or upload finishes.
 */
public class MMFileContentMgr {

    private final Map<String, String> localPaths = new HashMap<>();

    public synchronized void setLocalPath(String messageGuid, String path) {
        localPaths.put(messageGuid, path);
    }

    /** The local path of the message's file, or null when it is not on this device. */
    public synchronized String getLocalPath(String messageGuid) {
        return localPaths.get(messageGuid);
    }

    private int fileContentOption = 1;

    public synchronized int getFileContentOption() {
        return fileContentOption;
    }

    public synchronized void setFileContentOption(int option) {
        fileContentOption = option;
    }
}
