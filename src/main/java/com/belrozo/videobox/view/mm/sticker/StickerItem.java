package com.belrozo.videobox.view.mm.sticker;

/**
 * One of the user's own stickers: its file id, status (1: ready to send) and local file path.
 */
public class StickerItem {

    private final String fileId;
    private final int status;
    private final String filePath;

    public StickerItem(String fileId, int status, String filePath) {
        this.fileId = fileId;
        this.status = status;
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public int getStatus() {
        return status;
    }

    public String getFilePath() {
        return filePath;
    }
}
