/*
 * Render-unit callback type whose nested Size keeps an int width and height, both 0 by default.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.HandleRenderUnit;

public interface ShareStateCallback extends HandleRenderUnit {
    class Size {
        Size(long userId, int width, int height) {
            this.width = width;
            this.height = height;
        }

        int width = 0;
        int height = 0;
    }
}
