/*
 * Shows a picture for one user: either a supplied Bitmap or a Drawable rendered into a bitmap. The
 * picture is uploaded to ConfMgr's VideoSessionMgr as slot 4 for that user id. An upload needs a
 * video view, the enabled flag, some content, and the unit not attached. If the unit is disabled
 * or has no content, the slot is removed instead. A press and a release that both fall inside the
 * bounds produce one onTap call.
 */
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.belrozo.videobox.view.video.VideoSceneItem;

import us.zoom.androidlib.util.StringUtil;

public class VideoBitmapUnit implements RenderUnit {
   private String tag = null;
   private boolean enabled = true;
   private boolean pressed = false;
   /**
    * Set by attach and cleared by detach. While it is set, texture upload and removal are skipped.
    */
   private boolean attached = false;
   private long userId;
   private int left;
   private int top;
   private int width;
   private int height;
   private Drawable drawable;
   private Bitmap bitmap;
   /**
    * Non-null once slot 4 holds a picture. Later renders then move that picture instead of adding
    * it again.
    */
   private RenderTexture normalTexture;
   private VideoSceneItem videoView;
   private VideoBitmapUnit.OnTapListener tapListener;

   public VideoBitmapUnit(long userId, ConfRect rect) {
      this.userId = userId;
      if (rect != null) {
         this.left = rect.left;
         this.top = rect.top;
         this.width = rect.width;
         this.height = rect.height;
      }
   }

   /**
    * Edges count as inside: with left 10 and width 100, any x from 10 to 110 is inside.
    */
   private boolean isInside(MotionEvent event) {
      if (event == null) {
         return false;
      }
      float x = event.getX();
      float y = event.getY();
      return x >= (float)this.getLeft() && x <= (float)(this.getLeft() + this.getWidth()) && y >= (float)this.getTop() && y <= (float)(this.getTop() + this.getHeight());
   }

   private boolean sameBounds(ConfRect rect) {
      if (rect == null) {
         return false;
      }
      return this.left == rect.left && this.top == rect.top && this.width == rect.width && this.height == rect.height;
   }

   /**
    * Returns the supplied bitmap itself when one is set. Only the drawable path creates a new
    * bitmap, drawn with bounds one pixel short of the width and height. Returns null if creation
    * throws.
    */
   private Bitmap createBitmap() {
      if (this.bitmap != null) {
         return this.bitmap;
      } else if (this.drawable == null) {
         return null;
      } else {
         Bitmap result;
         try {
            result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
         } catch (Exception e) {
            return null;
         }

         Canvas canvas = new Canvas(result);
         this.drawable.setBounds(0, 0, this.width - 1, this.height - 1);
         this.drawable.draw(canvas);
         return result;
      }
   }

   private void notifyTap() {
      if (this.tapListener != null) {
         this.tapListener.onTap(this);
      }

   }

   private void releaseTextures() {
      if (this.videoView != null) {
         if (!this.attached) {
            VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
            if (videoMgr != null) {
               if (videoMgr.removePic(this.userId, 4)) {
                  this.normalTexture = null;
               }

            }
         }
      }
   }

   /**
    * With no texture, clears slot 4 and uploads a bitmap at the current width and height. With a
    * texture, moves the picture to the current size. A zero handle leaves normalTexture null, so
    * the next render tries again.
    */
   private void renderTextures() {
      if (this.videoView != null) {
         if (this.enabled && (this.drawable != null || this.bitmap != null)) {
            if (!this.attached) {
               VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
               if (videoMgr != null) {
                  Bitmap textureBitmap = null;
                  int textureWidth = this.getWidth();
                  int textureHeight = this.getHeight();
                  if (this.normalTexture == null) {
                     textureBitmap = this.createBitmap();
                     if (textureBitmap == null) {
                        return;
                     }
                  }

                  if (this.normalTexture == null) {
                     videoMgr.removePic(this.userId, 4);
                     long handle = videoMgr.addPic(this.userId, 4, textureBitmap, 255, 0, 0, 0, textureWidth, textureHeight);
                     if (handle != 0L) {
                        this.normalTexture = new RenderTexture(handle, textureBitmap.getWidth(), textureBitmap.getHeight());
                     }

                     // Recycles only the temporary bitmap made from the drawable, so the caller's
                     // bitmap stays usable.
                     if (textureBitmap != this.bitmap) {
                        textureBitmap.recycle();
                     }
                  } else {
                     videoMgr.movePic(this.userId, 4, 0, 0, textureWidth, textureHeight);
                  }

               }
            }
         } else {
            this.releaseTextures();
         }
      }
   }

   @Override
   public int getTop() {
      return this.top;
   }

   @Override
   public void setPosition(int x, int y) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (videoMgr != null) {
         videoMgr.setUnitPosition(this.userId, x, y);
      }
   }

   /**
    * Passing the same non-null bitmap does nothing. Passing null always re-runs and, with no
    * drawable left, removes the slot picture. Any change discards the drawable.
    */
   public void setBitmap(Bitmap bitmap) {
      if (this.bitmap != bitmap || bitmap == null) {
         this.bitmap = bitmap;
         this.normalTexture = null;
         this.drawable = null;
         this.renderTextures();
      }
   }

   public void setTapListener(VideoBitmapUnit.OnTapListener listener) {
      this.tapListener = listener;
   }

   /**
    * Ignored without a video view. Updates the manager's layout but does not re-render the picture
    * at the new size.
    */
   public void setBounds(ConfRect rect) {
      if (rect != null) {
         if (!this.sameBounds(rect)) {
            if (this.videoView != null) {
               this.left = rect.left;
               this.top = rect.top;
               this.width = rect.width;
               this.height = rect.height;
               VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
               if (videoMgr != null) {
                  videoMgr.updateUnitLayout(this.userId, rect);
               }

            }
         }
      }
   }

   public void setVideoView(VideoSceneItem videoView) {
      this.videoView = videoView;
   }

   /**
    * A non-empty tag gets VideoTile's simple class name and a colon in front. A null or empty tag
    * is stored as it is.
    */
   public void setTag(String tag) {
      this.tag = tag;
      if (!StringUtil.isEmptyOrNull(this.tag)) {
         StringBuilder builder = new StringBuilder();
         builder.append(VideoTile.class.getSimpleName());
         builder.append(':');
         builder.append(this.tag);
         this.tag = builder.toString();
      }

   }

   /**
    * Re-renders on every call, even when the flag is unchanged, so disabling removes the picture.
    */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      this.renderTextures();
   }

   /**
    * Action 0 is ACTION_DOWN and 1 is ACTION_UP. A down inside the bounds arms the press. The next
    * up disarms it and fires onTap only if it is also inside; otherwise it returns false. Other
    * events return whether a press is armed, so moves during a press are consumed.
    */
   public boolean onTouchEvent(MotionEvent event) {
      if (event == null) {
         return false;
      } else if (!this.enabled) {
         return false;
      } else if (this.tapListener == null) {
         return false;
      } else {
         if (event.getAction() == 0 && !this.pressed && this.isInside(event)) {
            this.pressed = true;
            return true;
         } else if (event.getAction() == 1 && this.pressed) {
            this.pressed = false;
            if (this.isInside(event)) {
               this.notifyTap();
               return true;
            } else {
               return this.pressed;
            }
         } else {
            return this.pressed;
         }
      }
   }

   @Override
   public int getLeft() {
      return this.left;
   }

   @Override
   public int getHeight() {
      return this.height;
   }

   public int getBottom() {
      return this.top + this.height;
   }

   @Override
   public void onShow() {
   }

   @Override
   public void onHide() {
   }

   @Override
   public void onRefresh() {
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   public long getUserId() {
      return this.userId;
   }

   /**
    * Removes textures before setting attached, because removal is skipped once the flag is on.
    */
   @Override
   public void attach() {
      this.releaseTextures();
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (videoMgr != null) {
         videoMgr.releaseBitmapUnit(this);
         this.attached = true;
      }
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * Only clears the flag. The picture comes back on the next render call.
    */
   public void detach() {
      this.attached = false;
   }

   public interface OnTapListener {
      void onTap(VideoBitmapUnit unit);
   }
}
