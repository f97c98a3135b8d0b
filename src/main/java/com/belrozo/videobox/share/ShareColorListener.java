package com.belrozo.videobox.share;

/**
 * Told of the colour picked in a palette.
 */
public interface ShareColorListener {

    void onColorSelected(int color);
}
