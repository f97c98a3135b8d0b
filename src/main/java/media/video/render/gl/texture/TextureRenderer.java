/*
 * Declares a renderer's controls for rotation, mirroring, scale, cropping, target surfaces and
 * queued work, but each body is throw null, so any call raises a NullPointerException.
 */
package media.video.render.gl.texture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class TextureRenderer {
    public void setRotation(int rotation) {
        throw null;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        throw null;
    }

    public void setSurface(Surface surface) {
        throw null;
    }

    public void queueEvent(Runnable runnable) {
        throw null;
    }

    public void setMirror(boolean mirror) {
        throw null;
    }

    public void setScale(float scale) {
        throw null;
    }

    public void setCropRect(float left, float top, float right, float bottom) {
        throw null;
    }

    public GlRenderer getRenderer() {
        throw null;
    }
}
