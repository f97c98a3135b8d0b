package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A texture view for video that draws continuously or only when asked, like a GL surface.
 */
public class VideoTextureView extends TextureView {

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 draws when asked, 1 continuously (the GL surface's render modes): 1 asks for a frame. */
    public void setRenderMode(int renderMode) {
        if (renderMode == 1) {
            requestRender();
        }
    }

    /** Asks for one frame. */
    public void requestRender() {
        postInvalidate();
    }
}
