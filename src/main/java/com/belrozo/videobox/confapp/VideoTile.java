/*
 * Shows one participant's tile in a conference video scene. It subscribes the tile's render
 * session to a user's video and layers bitmap overlays on top: avatar, name label, muted icon,
 * network icon, share thumbnail, borders, reaction image and an audio-connecting indicator. Each
 * overlay goes to the VideoSessionMgr under a fixed slot number, and its handle and size are kept
 * in a RenderTexture field. While a handle exists, later layout passes only move that picture;
 * nulling the handle forces a new bitmap on the next draw. Public calls such as applyUser through
 * onUserUpdated, setLayout, onHide/onShow, onRefresh and release drive this, and the destroyed
 * flag stops every draw after release until attach.
 */
package com.belrozo.videobox.confapp;

import app.ui.drawable.R;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ResourceBitmapCache;
import com.belrozo.videobox.confapp.layout.ConfLayoutHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.util.AvatarLoader;
import com.belrozo.videobox.view.ViewUtil;
import com.belrozo.videobox.view.video.ReactionBitmapMgr;
import com.belrozo.videobox.view.video.VideoSceneItem;

import app.ui.drawable.DrawableResources;

import us.zoom.androidlib.util.IRenderBounds;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class VideoTile implements HandleRenderUnit, IRenderBounds {
   /**
    * Eight frames for the audio-connecting animation. animRunnable steps animFrame through them
    * and wraps to 0 after the last, so at 125 ms per frame one full cycle takes one second.
    */
   private static final int[] audioStatusIcons = new int[]{
      DrawableResources.ic_audio_connect_status_0, DrawableResources.ic_audio_connect_status_1, DrawableResources.ic_audio_connect_status_2,
      DrawableResources.ic_audio_connect_status_3, DrawableResources.ic_audio_connect_status_4, DrawableResources.ic_audio_connect_status_5,
      DrawableResources.ic_audio_connect_status_6, DrawableResources.ic_audio_connect_status_7
   };
   /**
    * Shared by every tile and rebuilt by initStaticPaint each time a tile is constructed, so the
    * last construction decides the font used for all name labels.
    */
   private static TextPaint namePaint;
   /**
    * Height of the name-label bitmap. The bottom-row icons are also centered vertically inside a
    * strip of this height at the foot of the tile.
    */
   private static int tileHeight;
   /**
    * Gap below a toolbar or status bar that getAvatarY adds when placing the share thumbnail; it
    * is 8dp.
    */
   private static int labelMargin;
   private final MeetingSession context;
   private int left;
   private int top;
   private int width;
   private int height;
   private String accountName;
   /**
    * Set by release and cleared by attach. Every draw and clear method checks it first, so nothing
    * is added to the session manager after teardown.
    */
   private boolean destroyed = false;
   private long sessionId;
   /**
    * Overlay handles and the slots they use: avatar 0, name label 1, muted icon 3
    * (phoneIconHandle), share 4, network icon 5, borders 6 to 9, reaction image 10, connecting
    * icon 11. A non-null handle means only movePic is needed; null means the next draw builds and
    * adds a new bitmap.
    */
   private RenderUnit.RenderTexture avatarHandle;
   private RenderUnit.RenderTexture nameLabelHandle;
   private RenderUnit.RenderTexture leftBorderHandle;
   private RenderUnit.RenderTexture topBorderHandle;
   private RenderUnit.RenderTexture sideBorderHandle;
   private RenderUnit.RenderTexture bottomBorderHandle;
   private RenderUnit.RenderTexture phoneIconHandle;
   private RenderUnit.RenderTexture audioIconHandle;
   private RenderUnit.RenderTexture networkIconHandle;
   private RenderUnit.RenderTexture shareHandle;
   private RenderUnit.RenderTexture captionHandle;
   private String tag = null;
   private VideoSceneItem videoView;
   /**
    * Id of the user whose video this tile shows, or 0 when none. pendingUserId holds an id that
    * arrived while the tile was hidden, and onShow applies it later.
    */
   private long userId = 0L;
   private long pendingUserId = 0L;
   /**
    * Connection state that applyUser or onUserUpdate last acted on, so an update with an unchanged
    * state does nothing. detachVideo resets it to -1 so that any next state counts as new, and
    * onHide sets it to 0.
    */
   private long lastConfState = -1L;
   /**
    * Set when requestVideo or setSpeakerName starts content and cleared by detachVideo.
    * onUserUpdated re-applies the user while it is false, and animateAudioIcon draws nothing while
    * it is false.
    */
   private boolean needsRedraw = false;
   /**
    * Set when showContentById succeeds. releaseUser then calls detachUser, which removes that
    * content and clears this flag.
    */
   private boolean pendingUpdate = false;
   /**
    * Chooses the request in requestVideo: 0 uses showVideo and 1 uses showActiveVideo. Any other
    * value subscribes nothing.
    */
   private int renderMode = 0;
   private boolean avatarDrawn = false;
   private boolean borderDrawn = false;
   private boolean shareDrawn = false;
   private boolean isSpeaking = false;
   /**
    * Set by onHide and cleared by onShow, and exposed as isRefreshing. While it is set, user
    * changes are deferred and avatar or share updates in onRefresh are skipped.
    */
   private boolean pendingRefresh = false;
   private boolean visible = true;
   private boolean borderEnabled = false;
   private boolean previewEnabled = false;
   private boolean videoEnabled = false;
   private boolean audioEnabled = false;
   private boolean isLandscape = false;
   private String label = "";
   private String displayName;
   private boolean hasCamera = false;
   private long connectionType = 0L;
   /**
    * Result of getVideoType, with negative values replaced by 2. A value of 0 stops rendering and
    * shows the avatar. A value of 2 lets onRefresh and refreshConnection remove an avatar that is
    * drawn.
    */
   private int connectionState = 2;
   /**
    * Network level from the session stats: -1 means no icon, 0 picks the bad icon, 1 the normal
    * icon and anything else the good icon.
    */
   private int networkQuality = -1;
   /**
    * Record which left-hand icons the current name-label bitmap left room for. drawNameLabel
    * compares them with the live flags and rebuilds the label when they differ.
    */
   private boolean cameraIconShown = false;
   private boolean audioIconShown = false;
   /**
    * Where the avatar came from: 2 for an account-name image or the phone or H323 icon, 1 for a
    * firstName image, 0 for the fallback. A value of 2 raises drawAvatar's minimum size from 60dp
    * to 200dp.
    */
   private int avatarSource = 0;
   /**
    * Border color choice in createTopBorder and createSideBorder: 1 uses the active color, 2 the
    * locked color, and anything else the normal color.
    */
   private int borderState = 0;
   private boolean isPhoneUser = false;
   private boolean isH323User = false;
   private String firstName;
   private boolean mirrored = false;
   private int scale = 0;
   private boolean rotate = false;
   /**
    * Audio connect status: -1 means idle, 1 animates the frames, 2 shows the success icon, 3 the
    * fail icon, and 0 clears the indicator. previousAudioStatus goes to the activity together with
    * the current value.
    */
   int audioStatus = -1;
   int previousAudioStatus = -1;
   int animFrame = 0;
   boolean animating = false;
   /**
    * Orientation seen at the latest animation frame and at the previously drawn frame. When they
    * differ the name-label handle is dropped, because the label text depends on orientation.
    */
   Boolean lastNetworkFlag = null;
   Boolean lastNetworkFlagPrev = null;
   /**
    * Ends the indicator a second after a final status by running refreshVideo, which also cancels
    * any queued frame.
    */
   private Runnable resetRunnable = new Runnable() {
      @Override
      public void run() {
         VideoTile.this.refreshVideo();
      }
   };
   private Runnable animRunnable = new Runnable() {
      @Override
      public void run() {
         // A frame queued before release may still run afterwards, so it stops here instead of
         // drawing or queuing more frames.
         if (VideoTile.this.destroyed) {
            return;
         }
         VideoTile.this.animateAudioIcon();
         // Evaluated after animateAudioIcon has run. When that call reaches refreshVideo for
         // status 0, audioStatus becomes -1 and falls to default, so no reset is queued. Statuses
         // 2 and 3 keep their final icon for 1000 ms before resetRunnable clears it.
         switch (VideoTile.this.audioStatus) {
            case 0:
            case 2:
            case 3:
               MeetingSession.getNonNullInstance().runOnMainThread(VideoTile.this.resetRunnable, 1000L);
               break;
            case 1:
               // Status 1 keeps cycling. For example, frame 7 becomes 8, which equals the array
               // length, so it wraps to 0 and the next frame is queued 125 ms later.
               ++VideoTile.this.animFrame;
               if (VideoTile.this.animFrame >= VideoTile.audioStatusIcons.length) {
                  VideoTile.this.animFrame = 0;
               }

               VideoTile.this.scheduleAnim();
               break;
            // Any other value, including the -1 that refreshVideo leaves, queues nothing, so the
            // loop ends here.
            default:
               break;
         }
      }
   };

   /**
    * Refreshes the shared paint metrics first, then copies the rect. With a null rect, position
    * and size stay 0 until setLayout supplies them.
    */
   public VideoTile(MeetingSession context, boolean landscape, long sessionId, ConfRect rect) {
      initStaticPaint();
      this.context = context;
      this.isLandscape = landscape;
      this.sessionId = sessionId;
      if (rect != null) {
         this.left = rect.left;
         this.top = rect.top;
         this.width = rect.width;
         this.height = rect.height;
      }
   }

   /**
    * Returns the bottom bar's height plus 5dp when the activity reports the bar visible, and 0
    * otherwise or without a view or activity. computeIconRect subtracts it in landscape so the
    * reaction image sits above the bar.
    */
   private int getVideoIconPadding() {
      VideoSceneItem view = this.videoView;
      int padding = 0;
      if (view == null) {
         return 0;
      }
      androidx.fragment.app.FragmentActivity activity = view.getConfActivity();
      if (activity == null) {
         return 0;
      }
      if (ViewUtil.isBottomBarVisible(activity.getSupportFragmentManager())) {
         int extra = UiUtil.dip2px(this.context, 5.0F);
         padding = ViewUtil.bottomBarHeight + extra;
      }
      return padding;
   }

   /**
    * Draws the muted icon at its intrinsic size: the audio variant when connectionType is 0, the
    * phone variant otherwise. getAudioIconSpace measures the same drawable, so the space reserved
    * in the label matches this icon.
    */
   private Bitmap createAudioOffIcon() {
      int iconRes;
      if (this.connectionType == 0L) {
         iconRes = DrawableResources.zm_audio_off_small;
      } else {
         iconRes = DrawableResources.zm_phone_off_small;
      }

      Drawable drawable = this.context.getResources().getDrawable(iconRes);
      int iconWidth = drawable.getIntrinsicWidth();
      int iconHeight = drawable.getIntrinsicHeight();
      Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, iconWidth, iconHeight);
      drawable.draw(canvas);
      return bitmap;
   }

   /**
    * Builds the name-label bitmap. For example, with maxWidth 300, leftPadding 40, rightPadding 0
    * and a 12 px spacing, the text is ellipsized to 248 px. If it then measures 100 px, the bitmap
    * is 152 px wide instead of 300 and the text starts at x 46.
    */
   private Bitmap renderLabel(String text, int leftPadding, int maxWidth, int rightPadding) {
      TextPaint paint = namePaint;
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      int spacing = UiUtil.dip2px(this.context, 6.0F);
      String shownText = this.ellipsize(text, paint, maxWidth - leftPadding - rightPadding - spacing);
      int neededWidth = rightPadding + ((int) paint.measureText(shownText) + spacing + leftPadding);
      int labelHeight = tileHeight;
      // The label shrinks to fit short text but never grows beyond maxWidth, because the
      // ellipsized text already fits inside it.
      if (neededWidth <= maxWidth) {
         maxWidth = neededWidth;
      }

      Bitmap bitmap;
      // A failed allocation, for example a zero width or an out-of-memory error, returns null.
      // drawNameLabel treats null as nothing to draw.
      try {
         bitmap = Bitmap.createBitmap(maxWidth, labelHeight, Bitmap.Config.ARGB_8888);
      } catch (Throwable e) {
         return null;
      }

      Canvas canvas = new Canvas(bitmap);
      RectF bounds = new RectF(0.0F, 0.0F, maxWidth, labelHeight);
      Paint background = new Paint();
      // Fills the whole bitmap with opaque black as the label background; the text is drawn over
      // it in namePaint's white.
      background.setColor(-16777216);
      canvas.drawRect(bounds, background);
      float textX = leftPadding + spacing / 2;
      float centerY = canvas.getHeight() / 2;
      float bottom = fontMetrics.bottom;
      float top = fontMetrics.top;
      // Centers the text's top-to-bottom box vertically. With top -30 and bottom 8, the offset is
      // 38/2 - 30 = -11, so the baseline lands 11 px below the middle.
      canvas.drawText(shownText, textX, centerY - ((bottom - top) / 2.0F + top), paint);
      return bitmap;
   }

   private String getUserName(CmmUser user) {
      if (user == null) {
         return null;
      }
      return user.getScreenName();
   }

   private String ellipsize(String text, TextPaint paint, int maxWidth) {
      return StringUtil.ellipsize(text, maxWidth, paint);
   }

   /**
    * Places reaction image (type, index) in slot 10. The short side is a third of the tile's
    * smaller side and the long side is that times the aspect ratio, both capped at 72dp in
    * landscape or 48dp in portrait. For example, a 480x360 portrait tile at density 2 with ratio
    * 1.5 starts at 120 and 180. The cap of 96 makes them 96 and 144, and 144 over 96 then gives 64
    * and 96.
    */
   private void drawRenderedAvatar(int type, int index, VideoSessionMgr mgr) {
      float ratio = ReactionBitmapMgr.getInstance().getAspectRatio(type, index);
      // A ratio of 0 means nothing can be drawn, and it would also be a divisor further down.
      if (ratio == 0.0F) {
         return;
      }
      int size = Math.min(this.width, this.height) / 3;
      int scaledSize = (int) (size * ratio);
      float maxDp;
      if (this.isLandscape) {
         maxDp = 72.0F;
      } else {
         maxDp = 48.0F;
      }

      int maxSize = UiUtil.dip2px(this.context, maxDp);
      int maxScaledSize = UiUtil.dip2px(this.context, maxDp);
      if (size > maxSize) {
         scaledSize = (int) (maxSize * ratio);
         size = maxSize;
      }

      if (scaledSize > maxScaledSize) {
         size = (int) (maxScaledSize / ratio);
         scaledSize = maxScaledSize;
      }

      Bitmap bitmap = ReactionBitmapMgr.getInstance().getBitmap(type, index, size, scaledSize);
      if (bitmap == null) {
         return;
      }
      int bitmapWidth = bitmap.getWidth();
      int bitmapHeight = bitmap.getHeight();
      Rect rect = this.computeIconRect(bitmapWidth, bitmapHeight);
      // Removes whatever reaction sits in slot 10 before adding the new one, so only one picture
      // occupies that slot.
      mgr.removePic(this.sessionId, 10);
      long handle = mgr.addPic(this.sessionId, 10, bitmap, 255, 0, rect.left, rect.top, rect.right, rect.bottom);
      if (handle != 0L) {
         // the key lets drawVideoFrame tell whether the same caption is already shown
         this.captionHandle = new RenderUnit.RenderTexture(handle, bitmapWidth, bitmapHeight, type << index + 16);
      }

      bitmap.recycle();
   }

   /**
    * Puts the current connecting-indicator frame in slot 11 at the right end of the name label,
    * inside the room createLabelBitmap reserved through getConnectIconWidth. It returns when there
    * is no label yet. The picture is replaced on every call, because the frame bitmap changes on
    * every call.
    */
   private void drawAudioIcon(VideoSessionMgr mgr, int iconRes) {
      RenderUnit.RenderTexture nameLabel = this.nameLabelHandle;
      if (nameLabel == null) {
         return;
      }
      int labelWidth = nameLabel.width;
      RenderUnit.RenderTexture audioIcon = this.audioIconHandle;
      if (audioIcon != null) {
         int iconWidth = audioIcon.width;
         int iconHeight = audioIcon.height;
      }

      Bitmap bitmap = ResourceBitmapCache.getInstance().getBitmap(iconRes);
      if (bitmap == null) {
         return;
      }
      int bitmapWidth = bitmap.getWidth();
      int bitmapHeight = bitmap.getHeight();
      UiUtil.dip2px(this.context, 2.0F);
      if (this.audioEnabled && this.networkQuality != -1) {
         this.getNetworkIconWidth();
      }

      // Centers the icon in the label strip. With tileHeight 50, a 30 px icon and a 400 px tile,
      // the margin is 10 and the icon spans y 360 to 390.
      int verticalMargin = (tileHeight - bitmapHeight) / 2;
      int iconLeft = this.nameLabelHandle.width - this.getConnectIconWidth();
      int iconTop = this.getHeight() - bitmapHeight - verticalMargin;
      mgr.removePic(this.sessionId, 11);
      long handle = mgr.addPic(this.sessionId, 11, bitmap, 255, 0, iconLeft, iconTop, iconLeft + bitmapWidth, iconTop + bitmapHeight);
      if (handle != 0L) {
         this.audioIconHandle = new RenderUnit.RenderTexture(handle, bitmap.getWidth(), bitmap.getHeight());
      }
   }

   /**
    * Moves an existing reaction picture after a layout change, using the size stored in its
    * handle. Textures with a zero dimension are left in place.
    */
   private void redrawHandle(RenderUnit.RenderTexture texture, VideoSessionMgr mgr) {
      int textureWidth = texture.width;
      int textureHeight = texture.height;
      if (textureWidth != 0 && textureHeight != 0) {
         Rect rect = this.computeIconRect(textureWidth, textureHeight);
         mgr.movePic(this.sessionId, 10, rect.left, rect.top, rect.right, rect.bottom);
      }
   }

   /**
    * Chooses the avatar. Phone and H323 users get a built-in icon. Others load from accountName
    * first and then firstName, or from firstName first when accountName is empty. If no image is
    * found, the no-avatar drawable is used, and the result is null only when even that bitmap
    * cannot be allocated.
    */
   private Bitmap createAvatarBitmap() {
      Resources resources = this.context.getResources();
      Bitmap bitmap;
      if (!this.isPhoneUser && !this.isH323User) {
         if (!StringUtil.isEmptyOrNull(this.accountName)) {
            bitmap = AvatarLoader.loadBitmap(this.accountName, 160000, false, false);
            if (bitmap != null) {
               this.avatarSource = 2;
            } else if (!StringUtil.isEmptyOrNull(this.firstName)) {
               bitmap = AvatarLoader.loadBitmap(this.firstName, 160000, false, false);
               this.avatarSource = 1;
            }
         } else if (StringUtil.isEmptyOrNull(this.firstName)) {
            bitmap = null;
         } else {
            bitmap = AvatarLoader.loadBitmap(this.firstName, 160000, false, false);
            if (bitmap != null) {
               this.avatarSource = 1;
            } else if (!StringUtil.isEmptyOrNull(this.accountName)) {
               bitmap = AvatarLoader.loadBitmap(this.accountName, 160000, false, false);
               this.avatarSource = 1;
            }
         }
      } else {
         Drawable drawable = resources.getDrawable(this.isPhoneUser ? DrawableResources.zm_phone_inmeeting : DrawableResources.zm_h323_inmeeting);
         // The built-in icon is square, with a side equal to the smallest of tile width, tile
         // height and the drawable's intrinsic width.
         int size = Math.min(Math.min(this.getWidth(), this.getHeight()), drawable.getIntrinsicWidth());
         bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         drawable.setBounds(0, 0, size, size);
         drawable.draw(canvas);
         this.avatarSource = 2;
      }

      if (bitmap == null) {
         Drawable drawable = resources.getDrawable(DrawableResources.zm_conf_no_avatar);
         int iconWidth = drawable.getIntrinsicWidth();
         int iconHeight = drawable.getIntrinsicHeight();

         // Only OutOfMemoryError is caught here; the bitmap stays null and null is returned.
         try {
            bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
         } catch (OutOfMemoryError e) {
            // without memory for it no avatar is drawn
         }

         if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            drawable.draw(canvas);
         }

         this.avatarSource = 0;
      }

      return bitmap;
   }

   /**
    * Returns at once when visibility is unchanged, so the audioEnabled argument is not stored in
    * that case either. With a user shown, becoming visible draws the name label and hiding removes
    * only the label.
    */
   private void setVisibleState(boolean visible, boolean updateAudio, boolean audioEnabled) {
      if (this.visible == visible) {
         return;
      }
      this.visible = visible;
      if (updateAudio) {
         this.audioEnabled = audioEnabled;
      }

      if (this.userId != 0L) {
         if (this.visible) {
            this.drawNameLabel();
         } else {
            this.clearVideoHandle();
         }

         if (updateAudio) {
            this.updateAudioState();
         }
      }
   }

   /**
    * A null rect never matches, so setLayout's own null check is what stops a null layout.
    */
   private boolean isSameLayout(ConfRect rect) {
      if (rect == null) {
         return false;
      }
      return this.left == rect.left && this.top == rect.top && this.width == rect.width && this.height == rect.height;
   }

   /**
    * Builds a strip as wide as the tile and 2dp tall (at least 1 px), filled with the border
    * color. drawBorders uses it for both the top and the bottom slot.
    */
   private Bitmap createTopBorder() {
      int thickness = UiUtil.dip2px(this.context, 2.0F);
      int size = thickness <= 0 ? 1 : thickness;

      Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), size, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      int colorRes;
      switch (this.borderState) {
         case 1:
            colorRes = R.color.zm_video_border_active;
            break;
         case 2:
            colorRes = R.color.zm_video_border_locked;
            break;
         default:
            colorRes = R.color.zm_video_border_normal;
            break;
      }

      canvas.drawColor(this.context.getResources().getColor(colorRes));
      return bitmap;
   }

   /**
    * Draws the network icon that matches networkQuality at its intrinsic size. Width reservations
    * use the good variant's width through getNetworkIconWidth.
    */
   private Bitmap createNetworkIcon() {
      int iconRes;
      switch (this.networkQuality) {
         case 0:
            iconRes = DrawableResources.zm_network_bad;
            break;
         case 1:
            iconRes = DrawableResources.zm_network_normal;
            break;
         default:
            iconRes = DrawableResources.zm_network_good;
      }

      Drawable drawable = this.context.getResources().getDrawable(iconRes);
      int iconWidth = drawable.getIntrinsicWidth();
      int iconHeight = drawable.getIntrinsicHeight();
      Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, iconWidth, iconHeight);
      drawable.draw(canvas);
      return bitmap;
   }

   /**
    * Reserves room on the left of the label: the muted icon's width when hasCamera and
    * videoEnabled are both set, plus the network icon's width when audio is on and a level is
    * known. It records both choices for drawNameLabel's cache check. Without a displayName it
    * returns null and no label is drawn.
    */
   private Bitmap createLabelBitmap() {
      if (this.displayName == null) {
         return null;
      }
      int leftPadding;
      if (this.hasCamera && this.videoEnabled) {
         leftPadding = this.getAudioIconSpace();
         this.cameraIconShown = true;
      } else {
         this.cameraIconShown = false;
         leftPadding = 0;
      }

      if (this.networkQuality != -1 && this.audioEnabled) {
         leftPadding += this.getNetworkIconWidth();
         this.audioIconShown = true;
      } else {
         this.audioIconShown = false;
      }

      int connectIconWidth = this.getConnectIconWidth();
      String text = this.displayName;
      // In portrait, while an audio status is shown, the "connecting to audio" string replaces the
      // name. In landscape the activity shows the status instead.
      if (!this.isLandscape() && connectIconWidth != 0) {
         text = this.context.getResources().getString(R.string.zm_lbl_connecting_to_audio_123338);
      }

      return this.renderLabel(text, leftPadding, this.width, connectIconWidth);
   }

   /**
    * Shows or removes the network icon in slot 5 at 2dp from the left, centered in the label
    * strip. Nothing is shown unless audio is on. When redraw is true, the label and muted icon are
    * redrawn first, because their positions depend on whether this icon exists.
    */
   private void updateAudioIcon(boolean show, boolean redraw) {
      boolean showIcon = !this.isAudioOn() ? false : show;
      if (this.videoView == null) {
         return;
      }
      if (this.visible && this.userId != 0L && redraw) {
         this.drawNameLabel();
      }

      if (this.hasCamera && this.videoEnabled && redraw) {
         this.drawVideoIcon(true);
      }

      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (!showIcon) {
         if (mgr.removePic(this.sessionId, 5)) {
            this.networkIconHandle = null;
         }
         return;
      }

      Bitmap bitmap;
      int iconWidth;
      int iconHeight;
      // With an existing handle no bitmap is built; its stored size is enough to compute the
      // rectangle for movePic.
      if (this.networkIconHandle != null) {
         iconWidth = this.networkIconHandle.width;
         iconHeight = this.networkIconHandle.height;
         bitmap = null;
      } else {
         bitmap = this.createNetworkIcon();
         if (bitmap == null) {
            return;
         }

         iconWidth = bitmap.getWidth();
         iconHeight = bitmap.getHeight();
      }

      int iconLeft = UiUtil.dip2px(this.context, 2.0F);
      int verticalMargin = (tileHeight - iconHeight) / 2;
      int iconRight = iconLeft + iconWidth;
      int iconTop = this.getHeight() - iconHeight - verticalMargin;
      int iconBottom = iconHeight + iconTop;
      if (this.networkIconHandle == null) {
         mgr.removePic(this.sessionId, 5);
         long handle = mgr.addPic(this.sessionId, 5, bitmap, 255, 0, iconLeft, iconTop, iconRight, iconBottom);
         // Only the freshly built bitmap is recycled, and only after addPic has used it.
         if (handle != 0L && bitmap != null) {
            this.networkIconHandle = new RenderUnit.RenderTexture(handle, bitmap.getWidth(), bitmap.getHeight());
         }

         if (bitmap != null) {
            bitmap.recycle();
         }
      } else {
         mgr.movePic(this.sessionId, 5, iconLeft, iconTop, iconRight, iconBottom);
      }
   }

   /**
    * Builds a 2dp-wide vertical strip as tall as the tile (at least 1x1) in the border color.
    * drawBorders uses it for both the left and the right slot.
    */
   private Bitmap createSideBorder() {
      int thickness = UiUtil.dip2px(this.context, 2.0F);
      int size = thickness <= 0 ? 1 : thickness;
      int tileHeightPx = this.getHeight();

      Bitmap bitmap = Bitmap.createBitmap(size, tileHeightPx <= 0 ? 1 : tileHeightPx, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      int colorRes;
      switch (this.borderState) {
         case 1:
            colorRes = R.color.zm_video_border_active;
            break;
         case 2:
            colorRes = R.color.zm_video_border_locked;
            break;
         default:
            colorRes = R.color.zm_video_border_normal;
            break;
      }

      canvas.drawColor(this.context.getResources().getColor(colorRes));
      return bitmap;
   }

   /**
    * Returns a bitmap made with Bitmap.createBitmap from the manager's share bitmap, or null when
    * there is no manager or no share bitmap.
    */
   private Bitmap createShareBitmap() {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return null;
      }
      Bitmap source = mgr.getShareBitmap();
      if (source == null) {
         return null;
      }
      return Bitmap.createBitmap(source);
   }

   /**
    * Reaction image placement. In landscape it is centered horizontally, with its bottom 60dp plus
    * the bottom-bar padding above the tile's bottom. In portrait it sits near the top-left at the
    * smaller of a twelfth of the tile and 16dp. For example, a 120 px wide tile at density 2 gets
    * left = min(10, 32) = 10.
    */
   private Rect computeIconRect(int iconWidth, int iconHeight) {
      Rect rect = new Rect();
      if (this.isLandscape) {
         rect.bottom = this.height - this.getVideoIconPadding() - UiUtil.dip2px(this.context, 60.0F);
         rect.top = rect.bottom - iconHeight;
         rect.left = (this.width - iconWidth) / 2;
         rect.right = rect.left + iconWidth;
      } else {
         rect.left = Math.min(this.width / 12, UiUtil.dip2px(this.context, 16.0F));
         rect.right = rect.left + iconWidth;
         rect.top = Math.min(this.height / 12, UiUtil.dip2px(this.context, 16.0F));
         rect.bottom = rect.top + iconHeight;
      }

      return rect;
   }

   /**
    * Binds the tile to user id. A tile showing different video is released first. If the tile is
    * hidden, the id is parked in pendingUserId for onShow. Otherwise the user is subscribed, its
    * details are loaded, and the avatar, borders, label and reactions follow its connection state.
    */
   private void applyUser(long id) {
      if (id == 0L) {
         return;
      }
      CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
      if (status == null) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      long currentUserId = this.userId;
      // The order matters: releasing the old user has to run before the refreshing check, so a
      // hidden tile does not keep showing the old user.
      if (currentUserId != 0L && !mgr.isSameVideo(currentUserId, id)) {
         this.clearHandle();
      } else if (this.pendingUpdate) {
         this.releaseUser(!status.isMyself(id));
      }

      if (this.isRefreshing()) {
         this.pendingUserId = id;
         return;
      }
      this.pendingUserId = 0L;
      // Id 1 skips the validity check. Any other id the manager does not know leaves the tile
      // empty with userId 0.
      if (id != 1L && !mgr.isValidUser(id)) {
         this.userId = 0L;
         return;
      }
      this.userId = id;
      this.requestVideo();
      // Without a renderer the subscription stays, but the cached overlays and user details are
      // not touched.
      if (this.videoView.getVideoRenderer() == null) {
         return;
      }

      this.avatarHandle = null;
      this.nameLabelHandle = null;
      CmmUser user = ConfMgr.getInstance().getUserById(id);
      if (user != null) {
         this.displayName = this.getUserName(user);
         this.firstName = user.getPictureUrl();
         this.accountName = user.getAvatarUrl();
         this.isPhoneUser = user.isPureCallInUser();
         this.isH323User = user.isH323User();
      }

      long shownUserId = this.userId;
      // isSpeaking is taken from status.isMyself for the shown user. It decides whether state 0
      // may still skip the avatar because this device is sending or previewing video.
      this.isSpeaking = shownUserId == 0L ? false : status.isMyself(shownUserId);
      this.connectionState = mgr.getVideoType(this.userId);
      if (this.connectionState < 0) {
         this.connectionState = 2;
      }

      int state = this.connectionState;
      // State 0 stops rendering and draws the avatar, except when the user is isSpeaking and video
      // is started or previewing. Any other state is only recorded.
      if (state == 0) {
         this.stopRender();
         if (!this.isSpeaking || !mgr.isVideoStarted() && !mgr.isPreviewing()) {
            this.lastConfState = this.connectionState;
            this.drawAvatar();
         }
      } else {
         this.lastConfState = state;
      }

      if (this.isBorderEnabled()) {
         this.drawBorders();
      }

      if (this.isVisible()) {
         this.drawNameLabel();
      }

      ReactionBitmapMgr.getInstance().refreshUnit(this);
   }

   /**
    * Width of the muted icon chosen by connectionType, plus 2dp, which createLabelBitmap reserves
    * at the label's left.
    */
   private int getAudioIconSpace() {
      int iconRes;
      if (this.connectionType == 0L) {
         iconRes = DrawableResources.zm_audio_off_small;
      } else {
         iconRes = DrawableResources.zm_phone_off_small;
      }

      return this.context.getResources().getDrawable(iconRes).getIntrinsicWidth() + UiUtil.dip2px(this.context, 2.0F);
   }

   /**
    * Refreshes an already bound user. It does nothing while hidden or when neither the user nor
    * the connection state changed. A changed user reloads the name and avatar sources. State 0
    * detaches the tile's own video, stops rendering and shows the avatar. Any other new state
    * re-requests video for the tile's own user.
    */
   private void onUserUpdate(long id) {
      if (this.isRefreshing()) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
      if (status == null) {
         return;
      }
      this.connectionState = mgr.getVideoType(id);
      // Id 1 always counts as changed, so its details are reloaded on every update.
      if (id != 1L && !mgr.hasUserChanged(id)) {
         if (this.connectionState == this.lastConfState) {
            return;
         }
      } else {
         CmmUser user = ConfMgr.getInstance().getUserById(id);
         if (user != null) {
            if (this.videoView.getVideoRenderer() == null) {
               return;
            }

            this.avatarHandle = null;
            this.nameLabelHandle = null;
            this.displayName = this.getUserName(user);
            this.firstName = user.getPictureUrl();
            this.accountName = user.getAvatarUrl();
            this.isPhoneUser = user.isPureCallInUser();
            this.isH323User = user.isH323User();
            if (this.isVisible()) {
               this.drawNameLabel();
            }
         }
      }

      boolean myself = status.isMyself(this.userId);
      int state = this.connectionState;
      if (state == 0) {
         // For the tile's own user, detachVideo(true) also clears the renderer before the avatar
         // is drawn.
         if (myself) {
            this.detachVideo(true);
         }

         this.stopRender();
         if (!myself || !mgr.isVideoStarted() && !mgr.isPreviewing()) {
            this.lastConfState = this.connectionState;
            this.drawAvatar();
         }
      } else if (state != this.lastConfState) {
         this.lastConfState = state;
         if (myself) {
            this.requestVideo();
         }
      }
   }

   /**
    * Reserves the good-network icon's width plus 2dp, whatever the current level is.
    */
   private int getNetworkIconWidth() {
      return this.context.getResources().getDrawable(DrawableResources.zm_network_good).getIntrinsicWidth() + UiUtil.dip2px(this.context, 2.0F);
   }

   /**
    * Returns the activity's toolbar height, or 0 without a view or activity; getAvatarY uses it as
    * the toolbar limit.
    */
   private int getRenderWidth() {
      VideoSceneItem view = this.videoView;
      if (view == null) {
         return 0;
      }
      ConfActivity2 activity = view.getConfActivity();
      if (activity == null) {
         return 0;
      }
      return activity.getToolbarHeight();
   }

   private int getPageMargin() {
      if (this.videoView == null) {
         return 0;
      }
      return ConfLayoutHelper.getInstance().getTopBarHeight();
   }

   /**
    * Top offset for the share thumbnail inside the tile. It is labelMargin unless the tile starts
    * under the toolbar or, in portrait on a cutout display, under the status bar. For example, a
    * toolbar of 120, a tile top of 40 and a margin of 16 give 96.
    */
   private int getAvatarY() {
      int toolbarHeight = this.getRenderWidth();
      int topOffset = this.getPageMargin();
      int statusBarHeight = UiUtil.getStatusBarHeight(this.context);
      int shareTop = labelMargin;
      if (this.getTop() < toolbarHeight) {
         shareTop = toolbarHeight - this.getTop() + labelMargin;
      } else if (topOffset + this.getTop() < statusBarHeight && UiUtil.isCutoutSupported() && UiUtil.isPortrait(this.context)) {
         shareTop = statusBarHeight - this.getTop() + labelMargin;
      }

      return shareTop;
   }

   /**
    * Stops the connecting indicator. It cancels queued frames and resets, then clears the status.
    * In landscape it hides the activity's indicator; in portrait it removes slot 11 and rebuilds
    * the label, which no longer needs the connect-icon room or the "connecting" text.
    */
   private void refreshVideo() {
      MeetingSession.getNonNullInstance().removeCallbacks(this.animRunnable);
      MeetingSession.getNonNullInstance().removeCallbacks(this.resetRunnable);
      this.animating = false;
      this.audioStatus = -1;
      if (this.isLandscape()) {
         ConfActivity2 activity = this.videoView.getConfActivity();
         if (activity == null) {
            return;
         }
         activity.hideAudioConnectStatus();
      } else {
         VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
         if (mgr == null) {
            return;
         }
         if (mgr.removePic(this.sessionId, 11)) {
            this.audioIconHandle = null;
         }

         if (this.visible && this.userId != 0L) {
            this.nameLabelHandle = null;
            this.drawNameLabel();
         }
      }
   }

   /**
    * Font, size (16sp) and white color come from a default TextView. tileHeight is the font's
    * top-to-bottom extent plus 4dp, so label height follows the system font scale.
    */
   public static void initStaticPaint() {
      namePaint = new TextPaint();
      MeetingSession session = MeetingSession.getInstance();
      Typeface typeface = (new TextView(session)).getTypeface();
      namePaint.setTypeface(typeface);
      namePaint.setTextSize(UiUtil.sp2px(session, 16.0F));
      namePaint.setColor(-1);
      namePaint.setAntiAlias(true);
      Paint.FontMetrics fontMetrics = namePaint.getFontMetrics();
      tileHeight = (int) (fontMetrics.bottom - fontMetrics.top) + UiUtil.dip2px(session, 4.0F);
      labelMargin = UiUtil.dip2px(session, 8.0F);
   }

   /**
    * True only in the conference app with an activity present, and then when a share is running or
    * PTApp allows sharing.
    */
   private boolean canShowVideo() {
      if (!this.context.isConfApp()) {
         return false;
      }
      ConfActivity2 activity = this.videoView.getConfActivity();
      if (activity == null) {
         return false;
      }
      boolean sharing = activity.getShareView().isSharing();
      boolean result = sharing;
      if (!sharing) {
         result = PTApp.getInstance().isShareEnabled();
      }

      return result;
   }

   private void scheduleAnim() {
      MeetingSession.getNonNullInstance().runOnMainThread(this.animRunnable, 125L);
   }

   /**
    * The handle and avatarDrawn are cleared only if the manager reports that the picture was
    * removed.
    */
   private void clearAvatar() {
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (mgr.removePic(this.sessionId, 0)) {
         this.avatarHandle = null;
         this.avatarDrawn = false;
      }
   }

   /**
    * Returns early when borders were never drawn. Otherwise it removes all four slots and marks
    * borders as not drawn.
    */
   private void clearBorders() {
      if (!this.borderDrawn) {
         return;
      }
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (mgr.removePic(this.sessionId, 6)) {
         this.leftBorderHandle = null;
      }

      if (mgr.removePic(this.sessionId, 7)) {
         this.topBorderHandle = null;
      }

      if (mgr.removePic(this.sessionId, 8)) {
         this.sideBorderHandle = null;
      }

      if (mgr.removePic(this.sessionId, 9)) {
         this.bottomBorderHandle = null;
      }

      this.borderDrawn = false;
   }

   /**
    * Shows or removes the muted icon in slot 3; it can only show while video is enabled. The label
    * is redrawn first, and the icon sits 2dp from the left, shifted past the network icon when
    * that is shown.
    */
   private void drawVideoIcon(boolean show) {
      boolean showIcon = !this.isVideoOn() ? false : show;
      if (this.videoView == null) {
         return;
      }
      if (this.visible && this.userId != 0L) {
         this.drawNameLabel();
      }

      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (!showIcon) {
         if (mgr.removePic(this.sessionId, 3)) {
            this.phoneIconHandle = null;
         }
         return;
      }

      Bitmap bitmap;
      int iconWidth;
      int iconHeight;
      if (this.phoneIconHandle != null) {
         iconWidth = this.phoneIconHandle.width;
         iconHeight = this.phoneIconHandle.height;
         bitmap = null;
      } else {
         bitmap = this.createAudioOffIcon();
         if (bitmap == null) {
            return;
         }

         iconWidth = bitmap.getWidth();
         iconHeight = bitmap.getHeight();
      }

      int margin = UiUtil.dip2px(this.context, 2.0F);
      int iconLeft = this.audioEnabled && this.networkQuality != -1 ? margin + this.getNetworkIconWidth() : margin;
      int verticalMargin = (tileHeight - iconHeight) / 2;
      int iconRight = iconLeft + iconWidth;
      int iconTop = this.getHeight() - iconHeight - verticalMargin;
      int iconBottom = iconTop + iconHeight;
      if (this.phoneIconHandle == null) {
         mgr.removePic(this.sessionId, 3);
         long handle = mgr.addPic(this.sessionId, 3, bitmap, 255, 0, iconLeft, iconTop, iconRight, iconBottom);
         if (handle != 0L && bitmap != null) {
            this.phoneIconHandle = new RenderUnit.RenderTexture(handle, bitmap.getWidth(), bitmap.getHeight());
         }

         if (bitmap != null) {
            bitmap.recycle();
         }
      } else {
         mgr.movePic(this.sessionId, 3, iconLeft, iconTop, iconRight, iconBottom);
      }
   }

   /**
    * Shows or removes the share thumbnail in slot 4 at the tile's top-right. Showing requires
    * preview to be enabled. Hiding with no handle, or with no view, does nothing.
    */
   private void drawShare(boolean show) {
      if (show && !this.isPreviewEnabled()) {
         return;
      }
      if (this.videoView == null) {
         return;
      }
      if (!show && this.shareHandle == null) {
         return;
      }
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (!show) {
         if (mgr.removePic(this.sessionId, 4)) {
            this.shareHandle = null;
            this.shareDrawn = false;
         }
         return;
      }

      Bitmap bitmap;
      int sourceWidth;
      int sourceHeight;
      if (this.shareHandle != null) {
         sourceWidth = this.shareHandle.width;
         sourceHeight = this.shareHandle.height;
         bitmap = null;
      } else {
         bitmap = this.createShareBitmap();
         if (bitmap == null) {
            return;
         }

         sourceWidth = bitmap.getWidth();
         sourceHeight = bitmap.getHeight();
      }

      // the share thumbnail covers at most a 64th of the tile
      int shownWidth;
      if (sourceWidth * sourceHeight > this.getWidth() * this.getHeight() / 64) {
         // For example, a 640x480 tile with a 200x100 share exceeds 4800 px², so the width becomes
         // sqrt(640*480*200 / 6400) = 97 and the height 100*97/200 = 48, keeping the aspect ratio.
         shownWidth = (int) Math.sqrt((long) this.getWidth() * this.getHeight() * sourceWidth / (sourceHeight * 64L));
      } else {
         shownWidth = sourceWidth;
      }

      int shownHeight = sourceHeight * shownWidth / sourceWidth;
      // The right margin is 3% of the tile width; at 640 it rounds 19.2 to 19, so the thumbnail's
      // left edge is at 640 - 19 - 97 = 524.
      int rightMargin = Math.round((float) (this.getWidth() * 0.03));
      int shareTop = this.getAvatarY();
      int shareLeft = this.getWidth() - rightMargin - shownWidth;
      int shareRight = shareLeft + shownWidth;
      int shareBottom = shownHeight + shareTop;
      if (this.shareHandle == null) {
         mgr.removePic(this.sessionId, 4);
         long handle = mgr.addPic(this.sessionId, 4, bitmap, 255, 0, shareLeft, shareTop, shareRight, shareBottom);
         if (handle != 0L && bitmap != null) {
            this.shareDrawn = true;
            this.shareHandle = new RenderUnit.RenderTexture(handle, bitmap.getWidth(), bitmap.getHeight());
         }

         if (bitmap != null) {
            bitmap.recycle();
         }
      } else {
         mgr.movePic(this.sessionId, 4, shareLeft, shareTop, shareRight, shareBottom);
      }
   }

   /**
    * Draws one indicator frame. It does nothing unless the tile is subscribed and alive. When
    * orientation flips since the last frame, the label is rebuilt. Status 1, 2 and 3 pick a frame,
    * success or fail icon, which the activity shows in landscape and slot 11 shows in portrait.
    * Status -1 or 0 ends the indicator.
    */
   private void animateAudioIcon() {
      if (this.destroyed) {
         return;
      }
      if (!this.isNeedsRedraw()) {
         return;
      }
      if (this.videoView == null) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      this.lastNetworkFlag = this.isLandscape();
      if (this.lastNetworkFlag != this.lastNetworkFlagPrev) {
         this.nameLabelHandle = null;
      }

      if (this.visible && this.userId != 0L) {
         this.drawNameLabel();
      }

      int[] icons = audioStatusIcons;
      int frame = this.animFrame;
      // The frame is read before the status check, so animFrame has to stay within the eight-entry
      // table; animRunnable wraps it.
      int iconRes = icons[frame];
      int status = this.audioStatus;
      if (status != -1 && status != 0) {
         if (status == 1) {
            iconRes = icons[frame];
         } else if (status == 2) {
            iconRes = DrawableResources.ic_audio_connect_status_success;
         } else if (status == 3) {
            iconRes = DrawableResources.ic_audio_connect_status_fail;
         }

         if (this.lastNetworkFlag) {
            ConfActivity2 activity = this.videoView.getConfActivity();
            if (activity == null) {
               return;
            }
            activity.showAudioConnectStatus(this.previousAudioStatus, this.audioStatus, iconRes, this.displayName);
         } else {
            this.drawAudioIcon(mgr, iconRes);
         }

         // Saving the status and orientation only after a frame was drawn lets the next frame
         // detect a change against what was actually shown.
         this.previousAudioStatus = this.audioStatus;
         this.lastNetworkFlagPrev = this.lastNetworkFlag;
         return;
      }

      this.refreshVideo();
   }

   /**
    * Adds or moves the avatar in slot 0, centered. The image is enlarged to a minimum size and
    * then shrunk to fit the tile, keeping its proportions. Afterwards the share thumbnail is shown
    * or hidden depending on preview and app.
    */
   private void drawAvatar() {
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      Bitmap bitmap = null;
      int avatarWidth;
      int avatarHeight;
      if (this.avatarHandle != null) {
         avatarWidth = this.avatarHandle.width;
         avatarHeight = this.avatarHandle.height;
      } else {
         bitmap = this.createAvatarBitmap();
         if (bitmap == null) {
            return;
         }

         avatarWidth = bitmap.getWidth();
         avatarHeight = bitmap.getHeight();
      }

      if (avatarWidth != 0 && avatarHeight != 0) {
         float minDp;
         if (this.avatarSource == 2) {
            minDp = 200.0F;
         } else {
            minDp = 60.0F;
         }

         int minSize = UiUtil.dip2px(this.context, minDp);
         // For example, with a 120 px minimum, an 80x40 bitmap becomes 120x60 and then, since 60 <
         // 120, 240x120. In a 200x300 tile it is fitted to 200x100 and placed at (0, 100).
         if (avatarWidth < minSize) {
            avatarHeight = avatarHeight * minSize / avatarWidth;
            if (avatarHeight < minSize) {
               avatarWidth = minSize * minSize / avatarHeight;
               avatarHeight = minSize;
            } else {
               avatarWidth = minSize;
            }
         }

         if (avatarWidth > this.width) {
            avatarHeight = avatarHeight * this.width / avatarWidth;
            avatarWidth = this.width;
         }

         if (avatarHeight > this.height) {
            avatarWidth = avatarWidth * this.height / avatarHeight;
            avatarHeight = this.height;
         }

         int avatarLeft = (this.width - avatarWidth) / 2;
         int avatarRight = avatarLeft + avatarWidth;
         int avatarTop = (this.height - avatarHeight) / 2;
         int avatarBottom = avatarTop + avatarHeight;
         if (this.avatarHandle == null) {
            mgr.removePic(this.sessionId, 0);
            long handle = mgr.addPic(this.sessionId, 0, bitmap, 255, 0, avatarLeft, avatarTop, avatarRight, avatarBottom);
            if (handle != 0L && bitmap != null) {
               this.avatarHandle = new RenderUnit.RenderTexture(handle, bitmap.getWidth(), bitmap.getHeight());
            }

            if (bitmap != null) {
               bitmap.recycle();
            }
         } else {
            mgr.movePic(this.sessionId, 0, avatarLeft, avatarTop, avatarRight, avatarBottom);
         }

         this.avatarDrawn = true;
         if (this.previewEnabled && this.context.isConfApp()) {
            this.drawShare(true);
         } else {
            this.drawShare(false);
         }
      }
   }

   /**
    * Adds or moves the four border strips, left and right from one vertical bitmap and top and
    * bottom from one horizontal bitmap. A bitmap is built only when a slot that uses it has no
    * handle. Both bitmaps are recycled after all add calls.
    */
   private void drawBorders() {
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      int right = this.getWidth();
      int bottom = this.getHeight();
      Bitmap horizontalBitmap = null;
      int thickness;
      Bitmap verticalBitmap;
      // The vertical bitmap is skipped only when both vertical slots exist, because the strip's
      // width is also the thickness used for the horizontal slots.
      if (this.leftBorderHandle != null && this.sideBorderHandle != null) {
         thickness = this.leftBorderHandle.width;
         verticalBitmap = null;
      } else {
         verticalBitmap = this.createSideBorder();
         if (verticalBitmap == null) {
            return;
         }

         thickness = verticalBitmap.getWidth();
      }

      if (this.leftBorderHandle == null) {
         mgr.removePic(this.sessionId, 6);
         long handle = mgr.addPic(this.sessionId, 6, verticalBitmap, 255, 0, 0, 0, thickness, bottom);
         if (handle != 0L) {
            this.leftBorderHandle = new RenderUnit.RenderTexture(handle, verticalBitmap.getWidth(), verticalBitmap.getHeight());
         }
      } else {
         mgr.movePic(this.sessionId, 6, 0, 0, thickness, bottom);
      }

      if (this.sideBorderHandle == null) {
         mgr.removePic(this.sessionId, 8);
         long handle = mgr.addPic(this.sessionId, 8, verticalBitmap, 255, 0, right - thickness, 0, right, bottom);
         if (handle != 0L && verticalBitmap != null) {
            this.sideBorderHandle = new RenderUnit.RenderTexture(handle, verticalBitmap.getWidth(), verticalBitmap.getHeight());
         }
      } else {
         mgr.movePic(this.sessionId, 8, right - thickness, 0, right, bottom);
      }

      if (this.topBorderHandle == null || this.bottomBorderHandle == null) {
         horizontalBitmap = this.createTopBorder();
         if (horizontalBitmap == null) {
            return;
         }
      }

      if (this.topBorderHandle == null) {
         mgr.removePic(this.sessionId, 7);
         long handle = mgr.addPic(this.sessionId, 7, horizontalBitmap, 255, 0, 1, 0, right - 1, thickness);
         if (handle != 0L) {
            this.topBorderHandle = new RenderUnit.RenderTexture(handle, horizontalBitmap.getWidth(), horizontalBitmap.getHeight());
         }
      } else {
         mgr.movePic(this.sessionId, 7, 0, 0, right, thickness);
      }

      if (this.bottomBorderHandle == null) {
         mgr.removePic(this.sessionId, 9);
         long handle = mgr.addPic(this.sessionId, 9, horizontalBitmap, 255, 0, 1, bottom - thickness, right - 1, bottom);
         if (handle != 0L && horizontalBitmap != null) {
            this.bottomBorderHandle = new RenderUnit.RenderTexture(handle, horizontalBitmap.getWidth(), horizontalBitmap.getHeight());
         }
      } else {
         mgr.movePic(this.sessionId, 9, 0, bottom - thickness, right, bottom);
      }

      this.borderDrawn = true;
      if (verticalBitmap != null) {
         verticalBitmap.recycle();
      }

      if (horizontalBitmap != null) {
         horizontalBitmap.recycle();
      }
   }

   /**
    * Adds or moves the name label in slot 1 along the tile's bottom-left. It reuses the existing
    * picture unless the muted-icon or network-icon room it was built with no longer matches the
    * live flags.
    */
   private void drawNameLabel() {
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      Bitmap bitmap;
      int labelWidth;
      int labelHeight;
      // The flags are compared only for features that are on. For example, with video disabled, a
      // change in hasCamera alone does not rebuild the label.
      if (this.nameLabelHandle != null && (!this.videoEnabled || this.cameraIconShown == this.hasCamera) && (!this.audioEnabled || this.audioIconShown == (this.networkQuality != -1))) {
         labelWidth = this.nameLabelHandle.width;
         labelHeight = this.nameLabelHandle.height;
         bitmap = null;
      } else {
         this.nameLabelHandle = null;
         bitmap = this.createLabelBitmap();
         if (bitmap == null) {
            return;
         }

         labelWidth = bitmap.getWidth();
         labelHeight = bitmap.getHeight();
      }

      int labelTop = this.getHeight() - labelHeight;
      int labelBottom = this.getHeight();
      if (this.nameLabelHandle == null) {
         mgr.removePic(this.sessionId, 1);
         long handle = mgr.addPic(this.sessionId, 1, bitmap, 128, 0, 0, labelTop, labelWidth, labelBottom);
         if (handle != 0L && bitmap != null) {
            this.nameLabelHandle = new RenderUnit.RenderTexture(handle, bitmap.getWidth(), bitmap.getHeight());
         }

         if (bitmap != null) {
            bitmap.recycle();
         }
      } else {
         mgr.movePic(this.sessionId, 1, 0, labelTop, labelWidth, labelBottom);
      }
   }

   /**
    * Reads the shown user's audio object. hasCamera is set when it reports muted and the audio
    * type is not 2, and that decides whether the muted icon shows. A changed audio type drops the
    * icon handle so the phone or audio variant is redrawn.
    */
   private void updateVideoState() {
      CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
      if (user == null) {
         return;
      }
      AudioState audioState = user.getAudioStatusObj();
      if (audioState == null) {
         return;
      }
      long previousType = this.connectionType;
      this.connectionType = audioState.getAudioType();
      this.hasCamera = audioState.isMuted() && this.connectionType != 2L;
      if (this.connectionType != previousType) {
         if (this.videoView.getVideoRenderer() == null) {
            return;
         }

         this.phoneIconHandle = null;
      }

      this.drawVideoIcon(this.hasCamera);
   }

   /**
    * Reads the network level from the user's session stats. A changed level drops the icon handle
    * so the matching drawable is drawn. The label is redrawn only when the icon appears or
    * disappears, because only then does the label's reserved width change.
    */
   private void updateAudioState() {
      CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
      if (user == null) {
         return;
      }
      SessionStats stats = user.getSessionStats();
      if (stats == null) {
         return;
      }
      int previousQuality = this.networkQuality;
      this.networkQuality = stats.getNetworkLevel();
      if (this.networkQuality != previousQuality) {
         if (this.videoView.getVideoRenderer() == null) {
            return;
         }

         this.networkIconHandle = null;
      }

      boolean shownChanged = previousQuality == -1 && this.networkQuality != -1 || previousQuality != -1 && this.networkQuality == -1;
      this.updateAudioIcon(this.networkQuality != -1, shownChanged);
   }

   /**
    * Builds the spoken text as the screen name, wrapped in a connecting, connected or failed
    * phrase for statuses 1 to 3, then a comma and the current reaction label. With no user the
    * result is empty.
    */
   public String getAccessibilityText() {
      StringBuilder builder = new StringBuilder();
      builder.append("");
      CmmUser user = ConfMgr.getInstance().getUserById(this.getHandle());
      if (user == null) {
         return builder.toString();
      }
      String text = user.getScreenName();
      switch (this.audioStatus) {
         case 1:
            text = this.context.getResources().getString(R.string.zm_lbl_someone_is_connecting_audio_and_not_hear_123338, text);
            break;
         case 2:
            text = this.context.getResources().getString(R.string.zm_lbl_someone_connected_audio_123338, text);
            break;
         case 3:
            text = this.context.getResources().getString(R.string.zm_lbl_someone_did_not_connect_audio_123338, text);
            break;
         default:
            break;
      }

      return builder.append(text).append(",").append(this.getLabel()).toString();
   }

   /**
    * Removes only the name label; the handle is cleared when the manager confirms the removal.
    */
   private void clearVideoHandle() {
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (mgr.removePic(this.sessionId, 1)) {
         this.nameLabelHandle = null;
      }
   }

   /**
    * Room for the connecting indicator at the label's right. It is 0 while no status is shown,
    * otherwise the width of frame 0.
    */
   public int getConnectIconWidth() {
      if (this.audioStatus == -1) {
         return 0;
      }
      return this.context.getResources().getDrawable(DrawableResources.ic_audio_connect_status_0).getIntrinsicWidth();
   }

   public int getBottom() {
      return this.top + this.height;
   }

   public boolean isVideoOn() {
      return this.videoEnabled;
   }

   public boolean isAudioOn() {
      return this.audioEnabled;
   }

   public boolean isPreviewEnabled() {
      return this.previewEnabled;
   }

   public String getLabel() {
      return this.label;
   }

   public long getSessionId() {
      return this.sessionId;
   }

   public int getRight() {
      return this.left + this.width;
   }

   public int getRenderMode() {
      return this.renderMode;
   }

   public int getConnectionState() {
      return this.connectionState;
   }

   public boolean isBorderEnabled() {
      return this.borderEnabled;
   }

   public boolean isMirrored() {
      return this.mirrored;
   }

   public boolean isLandscape() {
      return this.isLandscape;
   }

   public boolean isSpeaking() {
      return this.isSpeaking;
   }

   public boolean isRefreshing() {
      return this.pendingRefresh;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isNeedsRedraw() {
      return this.needsRedraw;
   }

   /**
    * Clears destroyed so drawing works again and registers the tile for reaction updates.
    */
   public void attach() {
      this.destroyed = false;
      ReactionBitmapMgr.getInstance().registerUnit(this);
   }

   public void onResume() {
      if (this.isVideoOn()) {
         this.updateVideoState();
      }

      // The audio connect status is refreshed even when video is off, so the indicator can start.
      this.updateAudioStatus();
   }

   /**
    * Re-reads the connection state of the shown user. When it is 2, the tile is visible and an
    * avatar is drawn, the avatar is removed.
    */
   public void refreshConnection() {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      long currentUserId = this.userId;
      if (currentUserId != 0L) {
         this.connectionState = mgr.getVideoType(currentUserId);
         if (this.connectionState == 2 && this.avatarDrawn && !this.isRefreshing()) {
            this.clearAvatar();
         }
      }
   }

   /**
    * Removes the reaction image in slot 10 and clears the label that getAccessibilityText appends.
    * Both stay when the manager cannot remove it.
    */
   public void clearSpeakerLabel() {
      if (!this.destroyed && this.captionHandle != null) {
         VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
         if (mgr == null) {
            return;
         }
         if (mgr.removePic(this.sessionId, 10)) {
            this.captionHandle = null;
            this.label = "";
         }
      }
   }

   /**
    * Subscribes the session to the shown user and marks needsRedraw. The requested value is the
    * tile height in dp unless rotated. For example, a 1080 px tile at density 3 asks for 360 in
    * mode 0. Mode 1 without mirroring enables low resolution and asks for 720 because 1080 ≥ 720.
    */
   public void requestVideo() {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      this.needsRedraw = true;
      int resolution = (int) UiUtil.px2dip(this.context, this.getHeight());
      switch (this.renderMode) {
         case 0:
            mgr.showVideo(this.sessionId, this.userId, this.rotate ? 90 : resolution, this.mirrored);
            break;
         case 1:
            int requested;
            if (this.isMirrored()) {
               requested = 90;
            } else {
               mgr.setLowResolution(true);
               requested = this.rotate ? 360 : this.getHeight() >= 720 ? 720 : resolution;
            }

            mgr.showActiveVideo(this.sessionId, this.userId, requested);
            break;
         default:
            break;
      }
   }

   @Override
   public int getTop() {
      return this.top;
   }

   @Override
   public void setPosition(int x, int y) {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      mgr.setUnitPosition(this.sessionId, x, y);
   }

   /**
    * Applies a new rect. A move keeps every overlay and only repositions it. A size change drops
    * the label, border and avatar handles so they are rebuilt at the new size. Without a renderer,
    * the rect is stored and nothing is redrawn.
    */
   public void setLayout(ConfRect rect) {
      if (rect == null) {
         return;
      }
      if (this.isSameLayout(rect)) {
         return;
      }
      if (this.videoView == null) {
         return;
      }
      boolean sizeChanged = !(this.width == rect.width && this.height == rect.height);

      this.left = rect.left;
      this.top = rect.top;
      this.width = rect.width;
      this.height = rect.height;
      if (sizeChanged) {
         if (this.videoView.getVideoRenderer() == null) {
            return;
         }

         this.nameLabelHandle = null;
         this.leftBorderHandle = null;
         this.topBorderHandle = null;
         this.sideBorderHandle = null;
         this.bottomBorderHandle = null;
         this.avatarHandle = null;
      }

      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      // An old-size avatar is removed before layout so drawAvatar can add a rescaled one further
      // down.
      if (sizeChanged && this.avatarDrawn) {
         mgr.removePic(this.sessionId, 0);
      }

      // The unit layout is updated before the overlays are redrawn, and the overlays compute their
      // positions from the new width and height.
      mgr.updateUnitLayout(this.sessionId, rect);
      if (this.isBorderEnabled()) {
         this.drawBorders();
      }

      this.drawVideoIcon(this.userId != 0L && this.hasCamera && this.videoEnabled);
      this.drawShare(this.shareDrawn);
      this.updateAudioIcon(this.userId != 0L && this.networkQuality != -1 && this.audioEnabled, false);
      if (this.userId != 0L && this.isVisible()) {
         this.drawNameLabel();
      }

      if (this.avatarDrawn) {
         this.drawAvatar();
      }

      this.updateAudioStatus();
      ReactionBitmapMgr.getInstance().refreshUnit(this);
   }

   public void setVideoView(VideoSceneItem videoView) {
      this.videoView = videoView;
   }

   public void setTag(String tag) {
      this.tag = tag;
      if (!StringUtil.isEmptyOrNull(this.tag)) {
         String logTag = VideoTile.class.getSimpleName() + ":" + this.tag;
      }
   }

   public boolean containsPoint(float x, float y) {
      return x >= this.getLeft() && x <= this.getRight() && y >= this.getTop() && y <= this.getBottom();
   }

   @Override
   public int getLeft() {
      return this.left;
   }

   /**
    * Shows content by id in this session. Success sets pendingUpdate and needsRedraw so
    * releaseUser later removes that content. The share thumbnail is refreshed when preview is on.
    */
   public void setSpeakerName(String contentId) {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (mgr.showContentById(this.sessionId, contentId)) {
         this.pendingUpdate = true;
         this.needsRedraw = true;
      }

      if (this.previewEnabled) {
         this.drawShare(true);
      }
   }

   @Override
   public int getHeight() {
      return this.height;
   }

   /**
    * With resubscribe, the video is detached before rotate changes and requested after it, because
    * requestVideo reads rotate to choose the requested value.
    */
   public void setRotate(boolean rotate, boolean resubscribe) {
      if (resubscribe) {
         this.detachVideo(false);
      }

      this.rotate = rotate;
      if (resubscribe) {
         this.requestVideo();
      }
   }

   public void setVisible(boolean visible, boolean audioEnabled) {
      this.setVisibleState(visible, true, audioEnabled);
   }

   /**
    * Runs only after a hide. It applies a user parked while hidden, or otherwise refreshes the
    * current user and re-requests video, because onHide may have detached it.
    */
   @Override
   public void onShow() {
      if (this.pendingRefresh) {
         this.pendingRefresh = false;
         long pending = this.pendingUserId;
         if (pending != 0L) {
            this.onUserUpdated(pending);
         } else {
            long currentUserId = this.userId;
            if (currentUserId != 0L) {
               this.onUserUpdated(currentUserId);
               this.requestVideo();
            }
         }
      }
   }

   /**
    * Shows the reaction type at index and sets the label to its description. A new bitmap is built
    * only when no caption exists or its key differs. Otherwise the existing picture is just moved.
    */
   public void drawVideoFrame(int type, int index) {
      if (this.destroyed) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      this.label = ReactionBitmapMgr.getInstance().getDescription(type);
      RenderUnit.RenderTexture caption = this.captionHandle;
      // The key is type shifted left by index + 16 bits, because + binds tighter than << in Java.
      if (caption == null || caption.extra != (type << index + 16)) {
         this.drawRenderedAvatar(type, index, mgr);
      } else {
         this.redrawHandle(this.captionHandle, mgr);
      }
   }

   /**
    * Entry point for user changes; a stopped view or id 0 is ignored. Same video leads to
    * onUserUpdate. Different video, or one not yet subscribed, leads to applyUser. Afterwards
    * video, network and audio status are refreshed, and a changed name drops the label handle.
    */
   public void onUserUpdated(long id) {
      if (this.videoView.isStopped()) {
         return;
      }
      if (id == 0L) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      if (mgr.isSameVideo(this.userId, id)) {
         this.onUserUpdate(id);
      }

      if (!mgr.isSameVideo(this.userId, id) || !this.needsRedraw) {
         this.applyUser(id);
      }

      this.updateVideoState();
      this.updateAudioState();
      this.updateAudioStatus();
      CmmUser user = ConfMgr.getInstance().getUserById(id);
      if (user != null) {
         if (this.videoView.getVideoRenderer() == null) {
            return;
         }

         String name = this.getUserName(user);
         if (!StringUtil.isSameString(name, this.displayName)) {
            this.nameLabelHandle = null;
            this.displayName = name;
         }
      }
   }

   @Override
   public long getHandle() {
      return this.userId;
   }

   /**
    * Only the first hide acts: it sets pendingRefresh and lastConfState 0, and it detaches a
    * subscribed video without clearing the renderer.
    */
   @Override
   public void onHide() {
      if (!this.pendingRefresh) {
         this.pendingRefresh = true;
         this.lastConfState = 0L;
         if (this.needsRedraw) {
            this.detachVideo(false);
         }
      }
   }

   /**
    * Per-refresh touch-up for a visible tile. State 2 removes a drawn avatar. A share thumbnail
    * that preview wants but that is not drawn is added. Enabled borders that are not drawn are
    * drawn.
    */
   @Override
   public void onRefresh() {
      if (this.userId != 0L && this.connectionState == 2 && this.avatarDrawn && !this.isRefreshing()) {
         this.clearAvatar();
      }

      if ((this.userId != 0L || this.pendingUpdate) && this.previewEnabled && !this.shareDrawn && this.connectionState == 2 && !this.isRefreshing()) {
         this.drawShare(this.previewEnabled);
      }

      if (this.isBorderEnabled() && !this.borderDrawn) {
         this.drawBorders();
      }
   }

   /**
    * Releases the bound user. Pending content is detached, using removeUnit as given. Then, if a
    * user is shown, its video is unsubscribed, its fields are reset and every user-specific
    * overlay is removed. Borders stay unless detachUser ran.
    */
   public void releaseUser(boolean removeUnit) {
      this.pendingUserId = 0L;
      if (this.pendingUpdate) {
         this.detachUser(removeUnit);
      }

      if (this.userId == 0L) {
         return;
      }
      this.detachVideo(false);
      this.userId = 0L;
      this.displayName = null;
      this.isSpeaking = false;
      this.hasCamera = false;
      this.networkQuality = -1;
      if (this.videoView == null) {
         return;
      }
      if (this.userId == 0L) {
         this.clearAvatar();
         this.clearVideoHandle();
         this.clearSpeakerLabel();
         this.drawVideoIcon(false);
         this.drawShare(false);
         this.updateAudioIcon(false, false);
      }
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   /**
    * Returns when the requested state is already both stored and drawn. Otherwise it draws or
    * clears the borders to match.
    */
   public void setBorderEnabled(boolean enabled) {
      if (this.borderEnabled == enabled && this.borderDrawn == enabled) {
         return;
      }
      this.borderEnabled = enabled;
      if (this.borderEnabled) {
         this.drawBorders();
      } else {
         this.clearBorders();
      }
   }

   @Override
   public void clearHandle() {
      this.releaseUser(true);
   }

   /**
    * Stores the flag even without a user, but the muted icon is refreshed only while a user is
    * shown.
    */
   public void setVideoEnabled(boolean enabled) {
      this.videoEnabled = enabled;
      if (this.userId == 0L) {
         return;
      }
      this.updateVideoState();
   }

   /**
    * The flag changes only when sharing is allowed or canShowVideo holds. Otherwise the call is
    * ignored. The thumbnail is drawn right away only for pending content or a shown user without
    * an avatar; in other cases drawAvatar or onRefresh applies it later.
    */
   public void setPreviewEnabled(boolean enabled) {
      if (ActivityUtil.isShareAllowed() || this.canShowVideo()) {
         this.previewEnabled = enabled;
         if ((this.userId == 0L || this.avatarDrawn) && !this.pendingUpdate) {
            return;
         }
         this.drawShare(this.previewEnabled);
      }
   }

   /**
    * Removes the overlays, stops the indicator and unregisters from reactions. If a manager
    * exists, it also removes the render unit and sets destroyed. The order matters, because the
    * clear calls do nothing once destroyed is set.
    */
   @Override
   public void release() {
      this.clearAvatar();
      this.clearBorders();
      this.clearVideoHandle();
      this.clearSpeakerLabel();
      this.refreshVideo();
      this.drawVideoIcon(false);
      this.drawShare(false);
      this.updateAudioIcon(false, false);
      ReactionBitmapMgr.getInstance().unregisterUnit(this);
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      mgr.removeRenderUnit(this);
      this.destroyed = true;
   }

   /**
    * The new scale is stored only after the manager accepts it, so a call made without a view or
    * manager is retried on the next change.
    */
   public void setScale(int scale) {
      if (scale == this.scale) {
         return;
      }
      if (this.videoView == null) {
         return;
      }
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      mgr.setRenderScale(this.sessionId, scale);
      this.scale = scale;
   }

   public void setMirrored(boolean mirrored) {
      this.mirrored = mirrored;
   }

   /**
    * A new state drops all four border handles so the strips are rebuilt in the new color. Without
    * a renderer the call returns before the state is stored.
    */
   public void setBorderState(int state) {
      if (this.borderState == state) {
         return;
      }
      if (this.videoView.getVideoRenderer() == null) {
         return;
      }

      this.leftBorderHandle = null;
      this.topBorderHandle = null;
      this.sideBorderHandle = null;
      this.bottomBorderHandle = null;
      this.borderState = state;
      if (this.borderEnabled) {
         this.drawBorders();
      }
   }

   /**
    * Only stores the flag. The label and icon positions follow on the next draw, and the indicator
    * detects the flip through lastNetworkFlag.
    */
   public void setLandscape(boolean landscape) {
      this.isLandscape = landscape;
   }

   /**
    * Redraws the borders but does not re-request video; the new mode takes effect at the next
    * requestVideo.
    */
   public void setRenderModeValue(int mode) {
      this.renderMode = mode;
      if (this.isBorderEnabled()) {
         this.drawBorders();
      }
   }

   public void setVisibleFlag(boolean visible) {
      this.setVisibleState(visible, false, false);
   }

   /**
    * Removes this session's content, clears needsRedraw when no user is bound, and clears
    * pendingUpdate and the borders. With removeUnit and a nonzero session id, it also clears the
    * renderer.
    */
   public void detachUser(boolean removeUnit) {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      mgr.removeContent(this.sessionId);
      if (this.userId == 0L) {
         this.needsRedraw = false;
      }

      this.pendingUpdate = false;
      this.clearBorders();
      if (removeUnit) {
         long id = this.sessionId;
         if (id != 0L) {
            mgr.clearRenderer(id);
         }
      }
   }

   /**
    * Unsubscribes video for a bound user and marks the tile unsubscribed. lastConfState is reset
    * so the next state is handled as new. With removeUnit, a view and a nonzero session id, it
    * also clears the renderer.
    */
   public void detachVideo(boolean removeUnit) {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      this.needsRedraw = false;
      if (this.userId != 0L) {
         mgr.unsubscribeVideo(this.sessionId);
      }

      this.lastConfState = -1L;
      if (removeUnit) {
         if (this.videoView == null) {
            return;
         }

         long id = this.sessionId;
         if (id != 0L) {
            mgr.clearRenderer(id);
         }
      }
   }

   /**
    * While an animation runs, only the latest status is stored for the running loop to pick up.
    * When idle, only status 1 starts one: it drops the label so it is rebuilt with connect-icon
    * room, draws the first frame and queues the next.
    */
   public void updateAudioStatus() {
      CmmUser user = ConfMgr.getInstance().getUserById(this.getHandle());
      if (user == null) {
         return;
      }
      int status = user.getAudioConnectStatus();
      if (this.animating) {
         this.audioStatus = status;
         return;
      }

      if (status == 1) {
         this.nameLabelHandle = null;
         this.animating = true;
         this.audioStatus = status;
         this.animateAudioIcon();
         this.scheduleAnim();
      }
   }

   /**
    * Clears the renderer for this session; applyUser and onUserUpdate call it before drawing the
    * avatar for state 0.
    */
   public void stopRender() {
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr == null) {
         return;
      }
      mgr.clearRenderer(this.sessionId);
   }
}
