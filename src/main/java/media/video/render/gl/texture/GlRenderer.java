package media.video.render.gl.texture;

import android.opengl.GLSurfaceView;

/**
 * The GL drawing that a texture renderer runs on its surface.
 */
public interface GlRenderer extends GLSurfaceView.Renderer {
}
