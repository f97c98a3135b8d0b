package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's file content manager: where each message's file was saved on
 * this device (by message guid), as set when a download or upload finishes, and whether file
 * content management is on (1, as it is until turned off) or off (0).
 */
public class MMFileContentMgr {

    private final Map<String, String> localPaths = new HashMap<>();
    private int fileContentMgmtOption = 1;

    public synchronized void setLocalPath(String messageGuid, String path) {
        localPaths.put(messageGuid, path);
    }

    /** The local path of the message's file, or null when it is not on this device. */
    public synchronized String getLocalPath(String messageGuid) {
        return localPaths.get(messageGuid);
    }

    public synchronized int getFileContentMgmtOption() {
        return fileContentMgmtOption;
    }

    public synchronized void setFileContentMgmtOption(int option) {
        fileContentMgmtOption = option;
    }
}
