/*
 * Callback after a grid photo's badge tap, with the resulting selected count.
 */
package com.belrozo.videobox.photopicker;

import com.belrozo.videobox.photopicker.model.BucketImage;

public interface OnPhotoActionListener {
    void onPhotoAction(int position, BucketImage bucketImage, int selectedCount);
}
