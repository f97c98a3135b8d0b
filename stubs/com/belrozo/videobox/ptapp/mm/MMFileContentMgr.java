package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's manager of shared chat files: whether file content management
 * is on (1, as it is until turned off) or off (0).
 */
public class MMFileContentMgr {

    private volatile int fileContentMgmtOption = 1;

    public int getFileContentMgmtOption() {
        return fileContentMgmtOption;
    }

    public void setFileContentMgmtOption(int option) {
        fileContentMgmtOption = option;
    }
}
