package com.belrozo.videobox.photopicker.model;

import android.net.Uri;

/**
 * One picture of a bucket: its content Uri and its file path.
 */
public class BucketImage {

    private final Uri uri;
    private final String path;

    public BucketImage(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
