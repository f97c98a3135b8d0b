/*
 * Keeps the local share drawing view, the remote-control float button and the remote mouse pointer
 * in step with the conference share session. startShareSession reads the active share user and
 * first tries handleShareState, which only acts while ShareHelper is running; when that returns
 * false, updateShareState handles it, and then the user is recorded and visibility is refreshed.
 * Status changes go through onShareStarted and onShareStopped, which mute or restore video and
 * start or stop the share view. lastShareStatus remembers the previous status, so a move away from
 * status 2 is detected as the end of the local share. onCreate must run first to find the views
 * and register listeners, and onDestroy unregisters them and drops pending callbacks.
 */
package com.belrozo.videobox.confapp.sharevideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.AttentionTrackEventSinkUI;
import com.belrozo.videobox.confapp.CmmAttentionTrackMgr;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.ptapp.delegate.DelegationManager;
import com.belrozo.videobox.share.ShareHelper;
import com.belrozo.videobox.share.ShareView;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.util.Prefs;
import com.belrozo.videobox.util.ShareUtil;
import com.belrozo.videobox.view.video.RCFloatView;
import com.belrozo.videobox.view.video.RCMouseView;
import com.belrozo.videobox.view.video.VideoSceneItem;
import com.belrozo.videobox.view.video.VideoSceneShare;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.RandomUtil;

public abstract class ShareControlBase extends ConfViewBase implements RCFloatView.RemoteControlButtonStatusListener {
   /**
    * Set only when onShareStarted starts the share view itself rather than handing off to
    * ShareHelper, and cleared by onShareStopped; it is one way updateShareView can show the view.
    */
   protected boolean annotationEnabled = false;
   private AttentionTrackEventSinkUI.AttentionListener attentionListener;
   protected RCFloatView remoteFloatView = null;
   /**
    * Pending delayed attention report; null when none is queued, so onAttentionTrackChanged keeps
    * at most one posted at a time.
    */
   private Runnable hideShareRunnable;
   private BaseActivity.ActivityListener lifecycleListener;
   protected RCMouseView remoteMouseView = null;
   /**
    * Set when a share user is recorded or the local share starts, cleared on stop or reset;
    * updateShareView shows nothing while it is false.
    */
   protected boolean shareViewActive;
   protected boolean shareStarted;
   /**
    * While true, updateShareView hides the view whatever else holds; onShareStopped clears it.
    */
   protected boolean shareViewHidden;
   /**
    * Makes updateAnnotationState enable annotation without asking canAnnotate, and is passed to
    * checkShareMuted; onShareStopped clears it.
    */
   protected boolean forceAnnotation;
   /**
    * Status seen by the previous updateShareState or handleShareState call; a later status
    * compared against 2 reveals that the local share has ended.
    */
   protected int lastShareStatus;
   /**
    * User passed to canAnnotate; reset to 0 when the local share starts, stops or is reset.
    */
   private long shareUserId;
   protected Handler handler;
   protected ShareView shareView;

   public ShareControlBase(ConfActivity2 confActivity) {
      super(confActivity);
      this.hideShareRunnable = null;
      this.shareStarted = false;
      this.annotationEnabled = false;
      this.shareViewActive = false;
      this.shareViewHidden = false;
      this.forceAnnotation = false;
      this.lastShareStatus = 0;
      this.shareUserId = 0L;
      this.handler = new Handler();
      this.attentionListener = new AttentionTrackEventSinkUI.AttentionListenerAdapter() {
      };
      // Both focus and user interaction re-run the attention check, which can cancel a pending
      // report or queue a new one.
      this.lifecycleListener = new BaseActivity.ActivityListener() {
         @Override
         public void onActivityFocused(BaseActivity focused) {
            ShareControlBase.this.onAttentionTrackChanged();
         }

         @Override
         public void onAppBackground() {
         }

         @Override
         public void onUserInteraction() {
            ShareControlBase.this.onAttentionTrackChanged();
         }
      };
   }

   /**
    * Returns true only when ShareHelper is running, the status is 2 and userId is the local user;
    * the share is then started and status 2 recorded. Status 3 from another user, or status 0,
    * right after status 2 sends the user back to the conference screen but still returns false, so
    * startShareSession also runs updateShareState, which then calls onShareStopped.
    */
   private boolean handleShareState(long userId) {
      Activity current = this.activity;
      if (current == null) {
         return false;
      } else if (!ShareHelper.getInstance().isRunning()) {
         return false;
      } else {
         ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
         if (mgr == null) {
            return false;
         } else {
            int shareType = mgr.getShareStatus();
            CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
            if (status == null) {
               return false;
            } else {
               boolean isSharing = status.isMyself(userId);
               if (shareType == 2) {
                  if (isSharing) {
                     this.onShareStarted();
                     // Recorded here because updateShareState, which normally records the status,
                     // is skipped when this returns true.
                     this.lastShareStatus = shareType;
                     return true;
                  }
               } else if (shareType == 3) {
                  if (!isSharing && this.lastShareStatus == 2) {
                     ConfUtil.returnToConf((Context)this.activity);
                  }
               } else if (shareType == 0 && this.lastShareStatus == 2) {
                  ConfUtil.returnToConf((Context)this.activity);
               }

               return false;
            }
         }
      }
   }

   private void notifyShareStarted(long userId) {
      ConfCallHelper.getInstance().setSharingUser(true, userId);
   }

   /**
    * Applies the current share status for userId. Status 2 from the local user starts the local
    * share, and status 2 from another user only tells the scene. Status 3 from another user and
    * status 0 both end a local share if the previous status was 2. Status 0 also resets the state
    * and hides remote control. The new status is stored at the end, and the remote-control button
    * is set from canShowRemoteControl.
    */
   private void updateShareState(long userId) {
      ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
      if (mgr == null) {
         return;
      }

      int _shareType = mgr.getShareStatus();
      CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
      if (status == null) {
         return;
      }

      boolean isSharing = status.isMyself(userId);
      if (_shareType == 2) {
         if (isSharing) {
            this.onShareStarted();
         } else if (this.videoScene != null) {
            this.videoScene.onShareStatusChanged(userId);
         }
      } else if (_shareType == 3) {
         if (!isSharing) {
            // Under delegation the local share is only marked inactive on the delegation manager,
            // and the early return leaves lastShareStatus at 2.
            if (this.lastShareStatus == 2) {
               if (ConfUtil.isDelegating()) {
                  DelegationManager.getInstance().setShareActive(false);
                  return;
               }

               this.onShareStopped();
            }

            // Marks the other user as the sharing user on the helper once the local share has been
            // handled.
            this.notifyShareStarted(userId);
         }
      } else if (_shareType == 1) {
         // this status needs no update of the scene
      } else if (_shareType == 0) {
         if (this.lastShareStatus == 2) {
            if (ConfUtil.isDelegating()) {
               DelegationManager.getInstance().setShareActive(false);
               return;
            }

            this.onShareStopped();
         }

         // Nothing is shared now, so the share user and share view state are cleared unless userId
         // is the local user.
         if (!isSharing) {
            this.resetShareState();
         }

         if (this.remoteFloatView != null) {
            if (ConfUtil.isRemoteControlActive(this.videoScene)) {
               this.remoteFloatView.setControlling(false);
            }

            this.remoteFloatView.setButtonVisible(false, false);
         }

         if (this.videoScene != null) {
            this.videoScene.onShareStatusChanged(userId);
         }
      } else if (this.videoScene != null) {
         this.videoScene.onShareStatusChanged(userId);
      }

      // Not reached after the delegation returns above, so the next call still sees the old
      // status.
      this.lastShareStatus = _shareType;
      if (this.remoteFloatView != null) {
         // This runs after the status-0 branch, so the button can be shown again right after it
         // was hidden there when canShowRemoteControl allows it.
         if (ConfUtil.canShowRemoteControl()) {
            this.remoteFloatView.setButtonVisible(true, false);
         } else {
            this.remoteFloatView.setButtonVisible(false, false);
         }
      }
   }

   /**
    * In a share scene the annotation state and the view are both refreshed. Outside it, the view
    * is updated only when the caller passes false; onShareUserChanged passes true, so it then does
    * nothing, while onResume passes isShareScene() and so updates the view whenever no share scene
    * is active.
    */
   private void updateShareVisibility(boolean inShareScene) {
      if (this.isShareScene()) {
         this.refreshShareView();
      } else if (!inShareScene) {
         this.updateShareView();
      }
   }

   private void onShareUserChanged(long userId) {
      if (this.videoScene != null) {
         this.videoScene.onShareUserChanged(userId);
      }

      this.shareUserId = userId;
      this.shareViewActive = true;
      this.updateShareVisibility(true);
   }

   /**
    * When the share status is 2, tracking is off, or the front activity is active, any pending
    * report is cancelled and an inattentive state is cleared. Otherwise one delayed report is
    * queued, which sets attentiveness from whether the front activity is active when it runs; a
    * random draw of 5 gives 30 seconds.
    */
   private void onAttentionTrackChanged() {
      CmmAttentionTrackMgr mgr = ConfMgr.getInstance().getAttentionTrackMgr();
      if (mgr == null) {
         return;
      }

      BaseActivity frontActivity = BaseActivity.getFrontActivity();
      if (frontActivity == null) {
         return;
      }

      ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (shareMgr == null) {
         return;
      }

      if (shareMgr.getShareStatus() == 2 || !mgr.isTrackingEnabled() || frontActivity.isActive()) {
         if (this.hideShareRunnable != null) {
            this.handler.removeCallbacks(this.hideShareRunnable);
            this.hideShareRunnable = null;
         }

         if (mgr.isInattentive()) {
            mgr.setAttentive(true);
         }
      } else {
         // A report already pending is left as it is, so repeated interactions do not push its
         // time back.
         if (this.hideShareRunnable == null) {
            this.hideShareRunnable = new Runnable() {
               @Override
               public void run() {
                  CmmAttentionTrackMgr trackMgr = ConfMgr.getInstance().getAttentionTrackMgr();
                  if (trackMgr == null) {
                     return;
                  }

                  BaseActivity front = BaseActivity.getFrontActivity();
                  if (front == null) {
                     return;
                  }

                  // If tracking was turned off in the meantime the field stays set, and only the
                  // attentive branch above clears it.
                  if (trackMgr.isTrackingEnabled()) {
                     trackMgr.setAttentive(front.isActive());
                     ShareControlBase.this.hideShareRunnable = null;
                  }
               }
            };
            // reports the attention state after a randomized delay
            this.handler.postDelayed(this.hideShareRunnable, (long)(25 + RandomUtil.nextInt(16)) * 1000L);
         }
      }
   }

   private void refreshShareView() {
      this.updateAnnotationState();
      this.updateShareView();
   }

   private boolean isShareAnnotating() {
      if (this.videoScene == null) {
         return false;
      } else {
         VideoSceneItem item = this.videoScene.getActiveScene();
         return item instanceof VideoSceneShare ? ((VideoSceneShare)item).isAnnotating() : false;
      }
   }

   /**
    * Only turns active control off; the button's visibility is left unchanged.
    */
   private void hideRemoteControlFloat() {
      if (this.remoteFloatView != null) {
         if (ConfUtil.isRemoteControlActive(this.videoScene)) {
            this.remoteFloatView.setControlling(false);
         }

      }
   }

   /**
    * Clears the sharing user on the helper as well as the local flags, then stops and hides the
    * share view.
    */
   private void resetShareState() {
      ConfCallHelper.getInstance().setSharingUser(false, 0L);
      this.shareUserId = 0L;
      this.shareStarted = false;
      this.shareViewActive = false;
      if (this.shareView != null) {
         this.shareView.stop();
         this.shareView.setVisibility(View.GONE);
      }
   }

   /**
    * False when there is no share session manager; otherwise the manager decides, taking
    * forceAnnotation into account.
    */
   private boolean isShareMuted() {
      ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
      if (mgr == null) {
         return false;
      } else {
         return mgr.checkShareMuted(this.forceAnnotation);
      }
   }

   public void updateRemoteControlLayout(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
      if (this.remoteFloatView != null) {
         this.remoteFloatView.updateLayout(left1, top1, right1, bottom1, left2, top2, right2, bottom2);
      }

   }

   /**
    * Needs the activity and sharingView. If sharingView is missing, the method returns before the
    * float and mouse views are found and before any listener is registered, so those stay null and
    * unregistered.
    */
   public void onCreate(Bundle savedInstanceState) {
      if (this.activity == null) {
         return;
      }

      this.shareView = this.activity.findViewById(R.id.sharingView);
      if (this.shareView == null) {
         return;
      }
      // The view's callbacks keep shareStarted and the helper's share-view state in step with the
      // drawing view.
      this.shareView.setShareListener(new ShareView.ShareListener() {
         @Override
         public void onStopped() {
            ShareControlBase.this.shareStarted = false;
            ConfCallHelper.getInstance().setShareViewStarted(false);
         }

         @Override
         public void onClosed() {
            ShareControlBase.this.onShareEnded();
         }

         @Override
         public void onStarted() {
            // Turns remote control off before annotation begins, since the two modes are not used
            // together.
            ShareControlBase.this.hideRemoteControlFloat();
            ShareControlBase.this.shareStarted = true;
            ConfCallHelper.getInstance().setShareViewStarted(true);
            if (ShareControlBase.this.isShareScene()) {
               ((VideoSceneShare)ShareControlBase.this.videoScene.getActiveScene()).onAnnotationStarted();
            }

         }
      });
      this.remoteFloatView = this.activity.findViewById(R.id.rc_float_view);
      if (this.remoteFloatView != null) {
         this.remoteFloatView.setRemoteControlButtonStatusListener(this);
      }

      this.remoteMouseView = this.activity.findViewById(R.id.rc_mouse);
      AttentionTrackEventSinkUI.getInstance().addListener(this.attentionListener);
      BaseActivity.addListener(this.lifecycleListener);
   }

   @Override
   public void onRemoteControlButtonStatusChanged(boolean enable) {
      if (this.remoteMouseView != null) {
         ConfCallHelper.getInstance().setRemoteControlEnabled(enable);
         boolean remoteControlMode = true;
         if (enable) {
            if (this.shareView != null) {
               this.shareView.cancel();
            }

            this.remoteMouseView.setMouseVisible(true);
         } else {
            this.remoteMouseView.setMouseVisible(false);
            remoteControlMode = false;
         }

         VideoSceneShare sceneShare = this.getVideoSceneShare();
         if (sceneShare != null) {
            sceneShare.setRemoteControlMode(remoteControlMode);
         }

      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (ConfUtil.isRemoteControlActive(this.videoScene)) {
         if (this.remoteFloatView != null) {
            if (this.remoteFloatView.isControlling()) {
               VideoSceneShare sceneShare = this.getVideoSceneShare();
               if (sceneShare != null) {
                  switch (keyCode) {
                     case KeyEvent.KEYCODE_DEL:
                        sceneShare.sendRemoteKey(0);
                        break;
                     case KeyEvent.KEYCODE_ENTER:
                        sceneShare.sendRemoteKey(1);
                  }

                  return true;
               }
            }
         }
      }

      return ShareUtil.isShareEnabled() && this.shareView != null ? this.shareView.onKeyDown(keyCode, event) : false;
   }

   @Override
   public boolean handleShareEvent(int code, String value, int extra) {
      return this.shareView != null ? this.shareView.handleShareEvent(code, value, extra) : false;
   }

   /**
    * Showing also requires canShowRemoteControl, while hiding always applies when the float view
    * exists.
    */
   public void showRemoteControlButton(boolean show) {
      if (this.remoteFloatView != null) {
         if (show) {
            if (ConfUtil.canShowRemoteControl()) {
               this.remoteFloatView.setButtonVisible(true, false);
            }
         } else {
            this.remoteFloatView.setButtonVisible(false, false);
         }

      }
   }

   @Override
   public void onDestroy() {
      AttentionTrackEventSinkUI.getInstance().removeListener(this.attentionListener);
      BaseActivity.removeListener(this.lifecycleListener);
      this.handler.removeCallbacksAndMessages(null);
      super.onDestroy();
      this.remoteFloatView = null;
      this.shareView = null;
      this.remoteMouseView = null;
   }

   public void onPause() {
      if (this.shareView != null) {
         this.shareView.pause();
      }
   }

   public void onResume() {
      this.updateShareVisibility(this.isShareScene());
   }

   public abstract void onShareEnded();

   /**
    * Needs the activity and share view. Video that is on is muted for the share unless the
    * preference keeps it on, and the stopped-by-share flag is set in either case. If ShareHelper
    * is running it takes the start; otherwise the share view starts here with annotation enabled.
    * Self sharing is then marked and the view refreshed.
    */
   protected void onShareStarted() {
      if (this.activity == null) {
         return;
      }

      if (this.shareView == null) {
         return;
      }

      this.shareUserId = 0L;
      ConfMgr.getInstance().getShareVideoState().setVideoStoppedByShare(false);
      VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
      if (mgr != null) {
         if (mgr.isVideoStarted()) {
            if (!Prefs.getBoolean2("sdk_enable_video_on_when_my_share", false)) {
               ConfCallHelper.getInstance().muteVideoForShare(true);
            }

            // Set even when the preference kept video on, and onShareStopped calls
            // muteVideoForShare(false) whenever this flag is set.
            ConfMgr.getInstance().getShareVideoState().setVideoStoppedByShare(true);
         }
      }

      this.isShareMuted();
      if (ShareHelper.getInstance().isRunning()) {
         ShareHelper.getInstance().onShareStarted();
      } else {
         ConfCallHelper.getInstance().prepareShareView();
         this.shareView.start();
         this.annotationEnabled = true;
      }

      ConfCallHelper.getInstance().setSelfSharing(true);
      this.shareViewActive = true;
      this.refreshShareView();
   }

   /**
    * annotationEnabled is cleared before updateShareView, so the view stays visible only if the
    * active share scene is annotating; shareViewActive is cleared last.
    */
   protected void onShareStopped() {
      this.forceAnnotation = false;
      this.shareViewHidden = false;
      this.shareStarted = false;
      if (this.shareView != null) {
         this.annotationEnabled = false;
         this.shareView.stop();
         this.updateShareView();
      }

      ConfCallHelper.getInstance().setSelfSharing(false);
      if (ConfMgr.getInstance().getShareVideoState().isVideoStoppedByShare()) {
         ConfCallHelper.getInstance().muteVideoForShare(false);
      }

      if (ShareHelper.getInstance().isRunning()) {
         ShareHelper.getInstance().onShareStopped();
      }

      this.shareUserId = 0L;
      this.shareViewActive = false;
   }

   public void updateShareView() {
      if (this.shareView == null) {
         return;
      }
      // Example: active, not hidden and annotationEnabled false, but the share scene is
      // annotating, so the view is shown with its drawing cache on.
      if (this.shareViewActive && !this.shareViewHidden && (this.annotationEnabled || this.isShareScene() && this.isShareAnnotating())) {
         this.shareView.setVisibility(View.VISIBLE);
         this.shareView.setDrawingCacheEnabled(true);
         this.updateAnnotationState();
      } else {
         this.shareView.setVisibility(View.GONE);
      }

   }

   /**
    * Forced annotation wins; otherwise the manager decides for shareUserId. The value applied is
    * also returned, and the result is false when the manager or view is missing.
    */
   protected boolean updateAnnotationState() {
      ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
      if (mgr != null) {
         if (this.shareView != null) {
            boolean _annotationEnabled = false;
            if (this.forceAnnotation) {
               _annotationEnabled = true;
            } else {
               _annotationEnabled = mgr.canAnnotate(this.shareUserId);
            }

            this.shareView.setAnnotationEnable(_annotationEnabled);
            return _annotationEnabled;
         }
      }

      return false;
   }

   public RCMouseView getRemoteMouseView() {
      return this.remoteMouseView;
   }

   public VideoSceneShare getVideoSceneShare() {
      if (this.videoScene == null) {
         return null;
      }
      VideoSceneItem item = this.videoScene.getActiveScene();
      // Null when the active scene item is not a share scene.
      return !(item instanceof VideoSceneShare) ? null : (VideoSceneShare)item;
   }

   /**
    * Does nothing when there is no manager or the active user id is not positive. Example: id 7
    * with ShareHelper not running makes handleShareState return false, so updateShareState(7)
    * runs, and then user 7 is recorded.
    */
   public void startShareSession() {
      long shareSourceId = 0L;
      ShareSessionMgr sharesession = ConfMgr.getInstance().getShareSessionMgr();
      if (sharesession != null) {
         shareSourceId = sharesession.getActiveUserId();
      }

      if (shareSourceId > 0L) {
         if (!this.handleShareState(shareSourceId)) {
            this.updateShareState(shareSourceId);
         }

         this.onShareUserChanged(shareSourceId);
      }
   }

   /**
    * Reflects the share view's onStarted and onStopped callbacks and onShareStopped.
    */
   public boolean isShareStarted() {
      return this.shareStarted;
   }
}
