/*
 * Callback for a grid photo tap while checkable; the position includes any camera tile.
 */
package com.belrozo.videobox.photopicker;

import android.view.View;

public interface OnItemCheckListener {
    void onItemCheck(View view, int position, boolean isCameraShown);
}
