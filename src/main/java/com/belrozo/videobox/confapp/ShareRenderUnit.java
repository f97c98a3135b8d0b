/*
 * Manages one rectangle of shared-screen content and sends each change to ConfMgr's
 * ShareSessionMgr, keyed by the shareId passed to the constructor. setSharingId, onShow and onHide
 * decide whether the sharer's content is shown. A paused flag holds back display until the unit is
 * shown again. When the unit is enabled and a sharing id is set, it draws a bordered frame bitmap
 * and uploads it as picture slot 2, moving that picture on later layout changes. Between attach
 * and finishAttach, every texture upload or removal is skipped.
 */
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.view.video.VideoSceneItem;

import us.zoom.androidlib.util.UiUtil;

public class ShareRenderUnit implements HandleRenderUnit {
   /**
    * Set between attach and finishAttach. While it is set, renderTexture and releaseTexture do
    * nothing.
    */
   private boolean attached = false;
   /**
    * True once the frame picture is in slot 2. setLayout re-renders only when it is set, and
    * onRefresh renders only when it is clear.
    */
   private boolean drawn = false;
   private boolean paused = false;
   private boolean enabled = false;
   private long sharingId = 0L;
   private long shareId;
   private int left;
   private int top;
   private int width;
   private int height;
   private Bitmap bitmap;
   private RenderTexture texture;
   private VideoSceneItem videoView;

   /**
    * A null rect leaves position and size at zero.
    */
   public ShareRenderUnit(long shareId, ConfRect rect) {
      this.shareId = shareId;
      if (rect != null) {
         this.left = rect.left;
         this.top = rect.top;
         this.width = rect.width;
         this.height = rect.height;
      }
   }

   private boolean isSameLayout(ConfRect rect) {
      if (rect == null) {
         return false;
      }
      return this.left == rect.left && this.top == rect.top && this.width == rect.width && this.height == rect.height;
   }

   /**
    * Draws the frame inset by half the stroke so the whole line stays inside the bitmap. With
    * width 100 and a 4-pixel stroke, the rectangle runs from x=2 to x=97. Returns null if bitmap
    * creation throws, for example when width or height is zero.
    */
   private Bitmap createBitmap() {
      Bitmap result;
      try {
         result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
      } catch (Exception e) {
         return null;
      }

      Canvas canvas = new Canvas(result);
      float strokeWidth = UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
      Paint paint = new Paint();
      paint.setColor(-2039584);
      paint.setStrokeWidth(strokeWidth);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawRect(strokeWidth / 2.0F, strokeWidth / 2.0F, (float)this.width - strokeWidth / 2.0F - 1.0F, (float)this.height - strokeWidth / 2.0F - 1.0F, paint);
      return result;
   }

   /**
    * Clearing texture makes the next renderTexture upload the new bitmap instead of moving the old
    * picture.
    */
   private void rebuildBitmap() {
      this.releaseBitmap();
      this.bitmap = this.createBitmap();
      this.texture = null;
   }

   private void releaseBitmap() {
      if (this.bitmap != null) {
         this.bitmap.recycle();
         this.bitmap = null;
         this.texture = null;
      }
   }

   /**
    * Clears state only if removePicture succeeds. After a failed removal, drawn stays true, so a
    * later call tries again.
    */
   private void releaseTexture() {
      if (this.drawn) {
         if (!this.attached) {
            ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
            if (shareMgr != null) {
               if (shareMgr.removePicture(this.shareId, 2)) {
                  this.texture = null;
                  this.drawn = false;
               }

            }
         }
      }
   }

   /**
    * If a texture exists, the picture is only moved, using the texture's recorded size. Otherwise
    * slot 2 is cleared and the bitmap is added. A zero handle leaves texture null. The method does
    * nothing without a bitmap, while attached, or without a ShareSessionMgr.
    */
   private void renderTexture() {
      if (this.bitmap != null) {
         if (!this.attached) {
            ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
            if (shareMgr != null) {
               int textureWidth = 0;
               int textureHeight;
               if (this.texture != null) {
                  textureWidth = this.texture.width;
                  textureHeight = this.texture.height;
               } else {
                  textureWidth = this.bitmap.getWidth();
                  textureHeight = this.bitmap.getHeight();
               }

               if (this.texture == null) {
                  shareMgr.removePicture(this.shareId, 2);
                  long handle = shareMgr.addPicture(this.shareId, 2, this.bitmap, 255, 0, 0, 0, textureWidth, textureHeight);
                  if (handle != 0L) {
                     this.texture = new RenderTexture(handle, this.bitmap.getWidth(), this.bitmap.getHeight());
                  }
               } else {
                  shareMgr.movePicture(this.shareId, 2, 0, 0, textureWidth, textureHeight);
               }

               // This is set only when a texture exists, so onRefresh retries a failed add.
               this.drawn = this.texture != null;
            }
         }
      }
   }

   @Override
   public int getTop() {
      return this.top;
   }

   @Override
   public void setPosition(int x, int y) {
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         shareMgr.setUnitPosition(this.shareId, x, y);
      }
   }

   public void setBounds(int left, int top, int right, int bottom) {
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         shareMgr.setUnitBounds(this.shareId, left, top, right, bottom);
      }
   }

   /**
    * Changing from one nonzero id to a different one first clears the handle, which hides the old
    * content. The new id is stored even while paused, and onShow displays it later. Without a
    * ShareSessionMgr, even the stored id stays unchanged.
    */
   public void setSharingId(long sharingId) {
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         if (this.sharingId != 0L && this.sharingId != sharingId) {
            this.clearHandle();
         }

         this.sharingId = sharingId;
         if (!this.paused) {
            shareMgr.showShareContent(this.shareId, this.sharingId, true);
         }

      }
   }

   /**
    * Ignored for a null rect, for an unchanged layout, or when no video view is set. Example:
    * going from 100x50 to 120x50 sets sizeChanged, so an enabled unit rebuilds its frame. Moving
    * only left or top keeps the texture and just moves the picture.
    */
   public void setLayout(ConfRect rect) {
      if (rect != null) {
         if (!this.isSameLayout(rect)) {
            if (this.videoView != null) {
               boolean sizeChanged;
               if (this.width != rect.width) {
                  sizeChanged = true;
               } else {
                  sizeChanged = false;
               }

               if (this.height != rect.height) {
                  sizeChanged = true;
               }

               this.left = rect.left;
               this.top = rect.top;
               this.width = rect.width;
               this.height = rect.height;
               if (this.isEnabled() && sizeChanged) {
                  this.releaseBitmap();
                  this.rebuildBitmap();
               }

               ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
               if (shareMgr != null) {
                  shareMgr.updateUnitLayout(this.shareId, rect);
               }

               // After a rebuild, texture is null, so this adds the new bitmap. Otherwise it moves
               // the existing picture.
               if (this.drawn) {
                  this.renderTexture();
               }

            }
         }
      }
   }

   public void setVideoView(VideoSceneItem videoView) {
      this.videoView = videoView;
   }

   /**
    * Acts only on a real change. Bitmap work happens only with a nonzero sharing id, so enabling
    * while the id is zero just records the flag.
    */
   public void setEnabled(boolean enabled) {
      if (this.enabled != enabled) {
         this.enabled = enabled;
         if (this.sharingId != 0L) {
            if (this.enabled) {
               this.rebuildBitmap();
               this.renderTexture();
            } else {
               this.releaseBitmap();
               this.releaseTexture();
            }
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

   public void detach() {
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         shareMgr.clearUnit(this.shareId);
      }
   }

   public long getShareId() {
      return this.shareId;
   }

   /**
    * Acts only when resuming from a paused state. The content is shown only if a sharing id is
    * set.
    */
   @Override
   public void onShow() {
      if (this.paused) {
         this.paused = false;
         if (this.sharingId != 0L) {
            ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
            if (shareMgr != null) {
               shareMgr.showShareContent(this.shareId, this.sharingId, true);
            }
         }
      }

   }

   @Override
   public long getHandle() {
      return this.sharingId;
   }

   /**
    * Marks the unit paused even when no id is set, so a later setSharingId shows nothing until
    * onShow is called.
    */
   @Override
   public void onHide() {
      if (!this.paused) {
         this.paused = true;
         if (this.sharingId != 0L) {
            ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
            if (shareMgr != null) {
               shareMgr.setShareActive(this.shareId, false);
            }
         }
      }

   }

   /**
    * Retries the upload when the unit is enabled but not yet drawn, for example after addPicture
    * returned a zero handle.
    */
   @Override
   public void onRefresh() {
      if (this.isEnabled()) {
         if (!this.drawn) {
            this.renderTexture();
         }
      }
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   /**
    * Resets the id before notifying the manager, so showShareContent receives zero together with
    * false. The texture is released only when a video view is set.
    */
   @Override
   public void clearHandle() {
      this.sharingId = 0L;
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         shareMgr.showShareContent(this.shareId, this.sharingId, false);
         if (this.videoView == null) {
            return;
         }

         this.releaseTexture();
      }
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * Sets attached only when a manager exists.
    */
   @Override
   public void attach() {
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         shareMgr.releaseShareUnit(this);
         this.attached = true;
      }
   }

   /**
    * Recreates a missing frame bitmap when enabled but does not upload it. A later renderTexture
    * call does that.
    */
   public void finishAttach() {
      if (this.isEnabled()) {
         if (this.bitmap == null) {
            this.rebuildBitmap();
         }
      }

      this.attached = false;
   }

   public void refreshShare() {
      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr != null) {
         shareMgr.setShareActive(this.shareId, false);
      }
   }
}
