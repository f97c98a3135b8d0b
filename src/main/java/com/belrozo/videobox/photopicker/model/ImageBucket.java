package com.belrozo.videobox.photopicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures, as the picker groups them.
 */
public class ImageBucket {

    private final List<BucketImage> images;

    public ImageBucket(List<BucketImage> images) {
        this.images = new ArrayList<>(images);
    }

    public List<BucketImage> getImages() {
        return images;
    }
}
