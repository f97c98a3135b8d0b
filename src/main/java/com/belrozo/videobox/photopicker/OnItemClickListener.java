/*
 * Callback that receives the clicked view when a pager image is tapped.
 */
package com.belrozo.videobox.photopicker;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view);
}
