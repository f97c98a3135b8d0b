/*
 * Shows a Drawable for one user as two pictures in ConfMgr's VideoSessionMgr: slot 4 drawn in the
 * normal state and slot 5 in the pressed state. Both are uploaded, and the one that does not match
 * the pressed flag sits at a top of Integer.MIN_VALUE, so only one is in view. Touch handling
 * flips the flag and re-renders. Uploading needs a video view, the enabled flag, a drawable, and
 * the unit not attached; otherwise both slots are removed.
 */
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.belrozo.videobox.view.video.VideoSceneItem;

import us.zoom.androidlib.util.StringUtil;

public class VideoDrawableUnit implements RenderUnit {
   private String tag = null;
   private boolean enabled = true;
   private boolean pressed = false;
   private boolean attached = false;
   private long userId;
   private int left;
   private int top;
   private int width;
   private int height;
   private Drawable drawable;
   /**
    * Non-null once slot 4 holds a picture. Renders then move that picture rather than adding it
    * again.
    */
   private RenderTexture normalTexture;
   /**
    * Works the same way for slot 5, the pressed-state picture.
    */
   private RenderTexture pressedTexture;
   private VideoSceneItem videoView;
   private VideoDrawableUnit.OnTapListener tapListener;

   public VideoDrawableUnit(long userId, ConfRect rect) {
      this.userId = userId;
      if (rect != null) {
         this.left = rect.left;
         this.top = rect.top;
         this.width = rect.width;
         this.height = rect.height;
      }
   }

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
    * Draws the drawable in whatever state it currently holds, into a new bitmap the size of the
    * unit. Callers must set the state first.
    */
   private Bitmap createBitmap() {
      if (this.drawable == null) {
         return null;
      } else {
         Bitmap result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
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

   /**
    * Removes slots 4 and 5 separately. Each texture field is cleared only if its own removal
    * succeeds.
    */
   private void releaseTextures() {
      if (this.videoView != null) {
         if (!this.attached) {
            VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
            if (videoMgr != null) {
               if (videoMgr.removePic(this.userId, 4)) {
                  this.normalTexture = null;
               }

               if (videoMgr.removePic(this.userId, 5)) {
                  this.pressedTexture = null;
               }

            }
         }
      }
   }

   /**
    * Runs the same steps for each slot. It sets the drawable state and makes a bitmap only when no
    * texture exists. It then clears the slot and adds the bitmap, or moves the existing picture.
    * Each new bitmap is recycled after upload. A zero handle leaves the field null, so the next
    * call adds the picture again.
    */
   private void renderTextures() {
      if (this.videoView != null) {
         if (this.enabled && this.drawable != null) {
            if (!this.attached) {
               VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
               if (videoMgr != null) {
                  if (this.drawable == null) {
                     return;
                  }

                  // The state must be set before createBitmap so the normal picture is drawn in
                  // it.
                  this.drawable.setState(new int[]{16842910});
                  int normalWidth = 0;
                  int normalHeight;
                  Bitmap normalBitmap;
                  long handle;
                  if (this.normalTexture != null) {
                     normalWidth = this.normalTexture.width;
                     normalHeight = this.normalTexture.height;
                     normalBitmap = null;
                  } else {
                     normalBitmap = this.createBitmap();
                     if (normalBitmap == null) {
                        return;
                     }

                     normalWidth = normalBitmap.getWidth();
                     normalHeight = normalBitmap.getHeight();
                  }

                  // The texture that does not match the pressed state is moved out of view.
                  int normalTop;
                  if (this.pressed) {
                     normalTop = Integer.MIN_VALUE;
                  } else {
                     normalTop = 0;
                  }

                  // With a height of 80 while pressed, the picture spans Integer.MIN_VALUE to
                  // -2147483568, far above the visible area. When not pressed, it spans 0 to 80.
                  int normalBottom = normalTop + normalHeight;
                  if (this.normalTexture == null) {
                     videoMgr.removePic(this.userId, 4);
                     handle = videoMgr.addPic(this.userId, 4, normalBitmap, 255, 0, 0, normalTop, normalWidth, normalBottom);
                     if (handle != 0L) {
                        this.normalTexture = new RenderTexture(handle, normalBitmap.getWidth(), normalBitmap.getHeight());
                     }

                     normalBitmap.recycle();
                  } else {
                     videoMgr.movePic(this.userId, 4, 0, normalTop, normalWidth, normalBottom);
                  }

                  // This second state set is for the pressed picture and must come before
                  // createBitmap below.
                  this.drawable.setState(new int[]{16842919, 16842910});
                  Bitmap pressedBitmap = null;
                  int pressedWidth;
                  int pressedHeight;
                  if (this.pressedTexture != null) {
                     pressedWidth = this.pressedTexture.width;
                     pressedHeight = this.pressedTexture.height;
                  } else {
                     pressedBitmap = this.createBitmap();
                     if (pressedBitmap == null) {
                        return;
                     }

                     pressedWidth = pressedBitmap.getWidth();
                     pressedHeight = pressedBitmap.getHeight();
                  }

                  int pressedTop;
                  if (this.pressed) {
                     pressedTop = 0;
                  } else {
                     pressedTop = Integer.MIN_VALUE;
                  }

                  int pressedBottom = pressedTop + pressedHeight;
                  if (this.pressedTexture == null) {
                     videoMgr.removePic(this.userId, 5);
                     handle = videoMgr.addPic(this.userId, 5, pressedBitmap, 255, 0, 0, pressedTop, pressedWidth, pressedBottom);
                     if (handle != 0L) {
                        this.pressedTexture = new RenderTexture(handle, pressedBitmap.getWidth(), pressedBitmap.getHeight());
                     }

                     pressedBitmap.recycle();
                  } else {
                     videoMgr.movePic(this.userId, 5, 0, pressedTop, pressedWidth, pressedBottom);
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
    * A different drawable discards both textures so the next render adds them again. Passing null
    * removes both slots through renderTextures.
    */
   public void setDrawable(Drawable drawable) {
      if (this.drawable != drawable) {
         this.drawable = drawable;
         this.normalTexture = null;
         this.pressedTexture = null;
         this.renderTextures();
      }
   }

   public void setTapListener(VideoDrawableUnit.OnTapListener listener) {
      this.tapListener = listener;
   }

   /**
    * Ignored without a video view. Updates the manager's layout without re-rendering the pictures.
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
    * Re-renders on every call, so disabling removes both pictures.
    */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      this.renderTextures();
   }

   /**
    * Edges count as inside: with top 20 and height 40, any y from 20 to 60 is inside.
    */
   public boolean containsPoint(float x, float y) {
      boolean inside;
      if (x >= (float)this.getLeft() && x <= (float)(this.getLeft() + this.getWidth()) && y >= (float)this.getTop() && y <= (float)(this.getTop() + this.getHeight())) {
         inside = true;
      } else {
         inside = false;
      }

      return inside;
   }

   /**
    * Action 0 is ACTION_DOWN and 1 is ACTION_UP. Each change to pressed re-renders, so the
    * matching picture moves into view before onTap runs. An up outside the bounds cancels without
    * a tap and returns false.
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
            this.renderTextures();
            return true;
         } else if (event.getAction() == 1 && this.pressed) {
            this.pressed = false;
            this.renderTextures();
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

   public Drawable getDrawable() {
      return this.drawable;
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
    * Removes both pictures while attached is still false, because removal is skipped once it is
    * set.
    */
   @Override
   public void attach() {
      this.releaseTextures();
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (videoMgr != null) {
         videoMgr.releaseDrawableUnit(this);
         this.attached = true;
      }
   }

   public int getRight() {
      return this.left + this.width;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * Only clears the flag. The pictures come back on the next render call.
    */
   public void detach() {
      this.attached = false;
   }

   public interface OnTapListener {
      void onTap(VideoDrawableUnit unit);
   }
}
