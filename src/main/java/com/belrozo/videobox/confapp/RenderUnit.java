/*
 * Describes a rectangular on-screen unit with position, size, show, hide, refresh and attach
 * calls, plus a small holder for a texture's width and height.
 */
package com.belrozo.videobox.confapp;

public interface RenderUnit {
   int getTop();

   void setPosition(int x, int y);

   int getLeft();

   int getHeight();

   void onShow();

   void onHide();

   void onRefresh();

   int getWidth();

   void attach();

   public static class RenderTexture {
      int width = 0;
      int height = 0;
      int extra = 0;

      RenderTexture(long handle, int width, int height) {
         this.width = width;
         this.height = height;
      }

      RenderTexture(long handle, int width, int height, int extra) {
         this.width = width;
         this.height = height;
         this.extra = extra;
      }
   }
}
