package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's message that asks to send a sticker: file id, status and the
 * local file path (empty when not set).
 */
public class StickerSendParams {

    private final String fileId;
    private final int status;
    private final String filePath;

    private StickerSendParams(Builder builder) {
        this.fileId = builder.fileId;
        this.status = builder.status;
        this.filePath = builder.filePath;
    }

    public static Builder newBuilder() {
        return new Builder();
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

    /** Builds the parameters. */
    public static class Builder {
        private String fileId = "";
        private int status;
        private String filePath = "";

        public Builder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public StickerSendParams build() {
            return new StickerSendParams(this);
        }
    }
}
