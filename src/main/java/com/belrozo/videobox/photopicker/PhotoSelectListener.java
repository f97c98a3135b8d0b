/*
 * Lets the host refuse a thumbnail's selection and react to accepted taps.
 */
package com.belrozo.videobox.photopicker;

import android.view.View;

public interface PhotoSelectListener {
    boolean canSelect(String path, int position);

    void onPhotoClick(View view, String path, int position);
}
