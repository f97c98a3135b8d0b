package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's file data of a chat message: name, size in bytes, and the
 * storage service it was shared from (0 none, 1 Dropbox, 2 OneDrive, 3 Google Drive, 4 Box).
 */
public class FileTransferInfo {

    private final String fileName;
    private final long fileSize;
    private final int fileIntegrationType;

    public FileTransferInfo(String fileName, long fileSize, int fileIntegrationType) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileIntegrationType = fileIntegrationType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileIntegrationType() {
        return fileIntegrationType;
    }
}
