package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's store of shared chat files: whether their contents may be
 * searched (1 on, 0 off), as the account's policy sets it.
 */
public class MMFileContentMgr {

    private int fileContentOption = 1;

    public synchronized int getFileContentOption() {
        return fileContentOption;
    }

    public synchronized void setFileContentOption(int option) {
        fileContentOption = option;
    }
}
