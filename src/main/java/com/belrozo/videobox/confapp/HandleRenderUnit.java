/*
 * Extends RenderUnit with a long handle that can be read and cleared.
 */
package com.belrozo.videobox.confapp;

public interface HandleRenderUnit extends RenderUnit {
   long getHandle();

   void clearHandle();
}
