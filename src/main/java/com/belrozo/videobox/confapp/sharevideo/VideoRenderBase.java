/*
 * Hosts the conference video surface by binding the GL video view to its renderer, the camera
 * preview surface to the capturer, and touch gestures to the attached VideoScene. Video status
 * changes are queued under key 4 in videoUserRequests and drained by batchHandler in batches of
 * ConfTimingConfig.mediumDelay users, with ConfTimingConfig.shortDelay between batches. Each batch
 * goes through updateVideoUsers to the scene and to the onVideoStarted and onVideoStopped hooks.
 * The renderer from createVideoRenderer pushes render sizes to both session managers and throttles
 * scene ticks. onCreate must run before attachVideoScene, which hands the scene the renderer built
 * there.
 */
package com.belrozo.videobox.confapp.sharevideo;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.SessionStats;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conf.ConfTimingConfig;
import com.belrozo.videobox.util.LogUtil;
import com.belrozo.videobox.util.ShareUtil;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoScene;
import com.belrozo.videobox.view.video.VideoView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.CpuUtil;
import us.zoom.androidlib.widget.LoadingView;

public abstract class VideoRenderBase extends ConfViewBase implements VideoView.VideoListener, SurfaceHolder.Callback {
   protected VideoView videoView = null;
   protected SurfaceView previewSurface = null;
   /**
    * Set by surfaceCreated and cleared by surfaceDestroyed; it starts the preview once per surface
    * and decides whether releaseVideo removes the holder callback.
    */
   protected boolean surfaceReady;
   protected VideoRenderer videoRenderer;
   protected LoadingView videoLoadingView;
   /**
    * Pending user ids keyed by message code 4; duplicates are kept.
    */
   private SparseArray<List<Long>> videoUserRequests = new SparseArray<>();
   protected Handler uiHandler;
   protected boolean paused = false;
   private Handler batchHandler;

   public VideoRenderBase(ConfActivity2 confActivity) {
      super(confActivity);
      // Message 4 drains the pending list, and any other message gets default handling.
      this.batchHandler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            if (message.what != 4) {
               super.handleMessage(message);
            } else {
               List pending = (List) videoUserRequests.get(4);
               if (!CollectionsUtil.isEmpty((Collection) pending)) {
                  dispatchVideoUsers(pending);
               }
            }
         }
      };
      this.uiHandler = new Handler();
   }

   // handles the users in batches, the rest follows after a delay
   private void dispatchVideoUsers(List<Long> request) {
      // Example with a batch size of 5 and 12 queued ids: 5 are handled now, 7 remain, and message
      // 4 is sent again after shortDelay; the next passes handle 5 and then the last 2. removeAll
      // also drops any later duplicates of ids already in the batch.
      if (request != null && !request.isEmpty() && request.size() > 0) {
         int count = request.size();
         int batchSize = ConfTimingConfig.mediumDelay;
         if (count >= batchSize) {
            ArrayList<Long> batch = new ArrayList<>(request.subList(0, batchSize));
            this.updateVideoUsers(batch);
            request.removeAll(batch);
            this.batchHandler.removeMessages(4);
            this.batchHandler.sendEmptyMessageDelayed(4, ConfTimingConfig.shortDelay);
         } else {
            this.updateVideoUsers(request);
            request.clear();
         }
      }

   }

   /**
    * Own id: shows a toast when the local user has not joined, sharing is enabled and video was
    * stopped by a share. Any other id: calls onVideoStopped if the conference context asks for it.
    * The scene is updated and onVideoStarted runs only while the activity is active; otherwise
    * these ids are dropped, since the queue was already trimmed.
    */
   private void updateVideoUsers(List<Long> userIds) {
      if (this.activity == null) {
         return;
      }
      ConfMgr mgr = ConfMgr.getInstance();
      CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
      boolean hasOtherUser = false;
      boolean hasMyself = false;
      if (userIds != null && status != null) {
         Iterator iterator = userIds.iterator();

         while (iterator.hasNext()) {
            Long userId = (Long) iterator.next();
            if (status.isMyself(userId.longValue())) {
               hasMyself = true;
               CmmUser user = ConfMgr.getInstance().getMyself();
               if (user != null) {
                  SessionStats stats = user.getSessionStats();
                  if (stats != null) {
                     if (!stats.getJoined()) {
                        if (ShareUtil.isShareEnabled()) {
                           if (ConfMgr.getInstance().getShareVideoState().isVideoStoppedByShare()) {
                              String msg = this.activity.getString(R.string.zm_msg_share_video_stopped_promt);
                              Toast.makeText(this.activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                           }
                        }
                     }
                  }
               }
            } else {
               hasOtherUser = true;
            }
         }
      }

      CmmConfContext context = mgr.getConfContext();
      if (hasOtherUser && context != null && context.shouldHandleVideoStop()) {
         this.onVideoStopped();
      }

      BaseActivity current = this.activity;
      if (current != null) {
         if (current.isActive()) {
            if (hasMyself) {
               if (this.videoScene != null) {
                  this.videoScene.onMyVideoChanged();
               }

               this.onVideoStarted();
            }

            if (this.videoScene != null) {
               this.videoScene.onVideoStatusChanged(userIds);
               this.videoScene.refreshScene();
            }

         }
      }
   }

   private VideoRenderer createVideoRenderer() {
      return new VideoRenderer(this.videoView) {
         long lastFrameTime = 0L;
         private Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
               if (videoScene != null) {
                  videoScene.onRenderTick();
               }
            }
         };

         // lower frame rate on devices with few, slow cores
         private float targetFrameRate() {
            // Two or more cores always get 25; a single core reading below 1400000 gets 15.
            return CpuUtil.getCoreCount() >= 2 ? 25.0F : (CpuUtil.getFrequency(0, 2) < 1400000 ? 15.0F : 25.0F);
         }

         @Override
         protected void onSurfaceSizeChanged(final int width, final int height) {
            // The rate is set only before initialization; later changes arrive through
            // onFrameRateReset.
            if (!this.isInitialized()) {
               this.setFrameRate(this.targetFrameRate());
            }

            if (activity == null) {
               return;
            }

            final VideoRenderer renderer = this;
            // Session managers, renderer preparation and the scene are all touched on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
                  if (mgr != null) {
                     mgr.setRenderSize(width, height);
                  }

                  ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
                  if (shareMgr != null) {
                     shareMgr.setRenderSize(width, height);
                  }

                  // Preparation happens only once, on the first size change that finds the
                  // renderer not ready.
                  if (!isReady()) {
                     prepare();
                  }

                  if (videoScene != null) {
                     videoScene.onSurfaceSizeChanged(renderer, width, height);
                  }

                  if (activity != null && activity.isInMultiWindowMode()) {
                     ConfCallHelper.getInstance().refreshInMultiWindow();
                  }

               }
            });
         }

         @Override
         public void afterDrawFrame(GL10 gl, final VideoRenderer renderer) {
            if (activity == null) {
               return;
            }
            if (activity.isActive() && !ConfUI.getInstance().isLeavingConference()) {
               long now = System.currentTimeMillis();
               // at most one tick every 500 ms
               if (now >= lastFrameTime) {
                  // Example: with the last tick at 1000 ms, a frame at 1400 is skipped and one at
                  // 1600 ticks. If the clock moves backwards, the tick fires and the time is
                  // reset.
                  if (now - lastFrameTime <= 500L) {
                     return;
                  }
               }

               lastFrameTime = now;
               activity.runOnUiThread(frameRunnable);
            }

         }

         @Override
         protected void onFrameRateReset() {
            this.setFrameRate(this.targetFrameRate());
         }

         @Override
         protected void onRendererDestroyed() {
            onVideoFrameReady();
            super.onRendererDestroyed();
         }
      };
   }

   /**
    * Needs both views. This object receives the preview surface callbacks, and the EGL context
    * survives a pause so it need not be rebuilt on resume.
    */
   private void setupVideoView() {
      if (this.previewSurface != null) {
         if (this.videoView != null) {
            this.previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            this.previewSurface.getHolder().addCallback(this);
            this.videoRenderer = this.createVideoRenderer();
            this.videoView.setPreserveEGLContextOnPause(true);
            this.videoView.setRenderer(this.videoRenderer);
            this.videoView.setListener(this);
         }
      }
   }

   /**
    * Runs on the UI handler. Cleanup and the conference-left notice happen only if the user is
    * leaving by then.
    */
   private void onVideoFrameReady() {
      this.uiHandler.post(new Runnable() {
         @Override
         public void run() {
            if (ConfUI.getInstance().isLeavingConference()) {
               ConfMgr.getInstance().cleanupConf();
               MeetingSession.getInstance().onConfLeft();
            }

            if (activity != null) {
               if (activity.isInMultiWindowMode()) {
                  ConfCallHelper.getInstance().refreshInMultiWindow();
               }
            }

         }
      });
   }

   private void stopVideoCapture() {
      if (this.videoScene != null) {
         this.videoScene.releaseCapture();
      }

      VideoCapturer.getInstance().stopCapture();
   }

   private void pauseVideoView() {
      // Pauses nothing unless both the scene and the view exist.
      if (this.videoScene != null && this.videoView != null) {
         this.videoScene.onPause();
         this.videoView.onPause();
         if (this.videoRenderer != null) {
            this.videoRenderer.pause();
         }
      }
   }

   protected void startPreview(SurfaceHolder holder) {
      VideoCapturer.getInstance().setPreviewHolder(holder);
   }

   /**
    * Finds both views and wires them; surfaceReady starts false until surfaceCreated.
    */
   public void onCreate(Bundle savedInstanceState) {
      if (this.activity == null) {
         return;
      }
      this.videoView = this.activity.findViewById(R.id.videoView);
      this.previewSurface = this.activity.findViewById(R.id.svPreview);
      this.surfaceReady = false;
      this.setupVideoView();
   }

   @Override
   public void onVideoFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      if (this.videoScene != null) {
         this.videoScene.handleFling(start, end, velocityX, velocityY);
      }

   }

   @Override
   public void setVideoScene(VideoScene scene) {
      this.videoScene = scene;
   }

   @Override
   public boolean onVideoTouch(MotionEvent event) {
      ConfCallHelper.getInstance().onVideoTouch(event);
      return this.videoScene != null ? this.videoScene.handleTouch(event) : false;
   }

   @Override
   public void onVideoViewReady() {
      if (this.videoRenderer != null) {
         this.videoRenderer.reset();
         if (this.videoRenderer.isInitialized()) {
            this.videoRenderer.requestRefresh();
         }
      }

   }

   public void onSaveInstanceState(Bundle outState) {
   }

   @Override
   public void onVideoClick(MotionEvent event) {
      if (ConfMgr.getInstance().isConfConnected()) {
         if (this.videoScene != null) {
            if (!this.videoScene.handleClick(event)) {
               ConfCallHelper.getInstance().onVideoClick(event);
            }
         }
      }
   }

   @Override
   public void onVideoScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      if (!ConfCallHelper.getInstance().isScrollBlocked()) {
         if (this.videoScene != null) {
            this.videoScene.handleScroll(start, end, distanceX, distanceY);
         }
      }

   }

   /**
    * scene must not be null. It receives the renderer that exists at this moment, which is null
    * before onCreate.
    */
   public void attachVideoScene(VideoScene scene) {
      this.videoScene = scene;
      this.videoScene.setVideoView(this.videoView);
      this.videoScene.setActivity(this.activity);
      this.videoScene.setRenderer(this.videoRenderer);
   }

   @Override
   public void onVideoDoubleClick(MotionEvent event) {
      if (this.videoScene != null) {
         this.videoScene.handleDoubleClick(event);
      }

   }

   @Override
   public void onVideoViewAttached() {
      if (this.videoScene != null) {
         this.videoScene.onViewAttached();
      }

   }

   @Override
   public void onVideoLongPress(MotionEvent event) {
      if (this.videoScene != null) {
         this.videoScene.handleLongPress(event);
      }

   }

   @Override
   public void onVideoViewDetached() {
      if (this.videoScene != null) {
         this.videoScene.onViewDetached();
      }

   }

   @Override
   public boolean onVideoDown(MotionEvent motionEvent) {
      return this.videoScene == null ? true : this.videoScene.handleDown(motionEvent);
   }

   @Override
   public void onDestroy() {
      this.batchHandler.removeCallbacksAndMessages(null);
      this.videoUserRequests.clear();
      this.uiHandler.removeCallbacksAndMessages(null);
      this.videoView = null;
      this.previewSurface = null;
      super.onDestroy();
   }

   public abstract void onVideoStarted();

   public abstract void onVideoStopped();

   /** Queues the users whose video changed for the next batch (message 4). */
   public void onVideoStatusChanged(List<Long> userIds) {
      // Ids are appended to the pending list. A new message is sent only if none is pending, so
      // ids arriving during batching join the list read by the delayed message.
      if (this.videoUserRequests.get(4) == null) {
         this.videoUserRequests.put(4, new ArrayList<Long>());
      }
      this.videoUserRequests.get(4).addAll(userIds);
      if (!this.batchHandler.hasMessages(4)) {
         this.batchHandler.sendEmptyMessage(4);
      }
   }

   public void onVideoUserChanged(final long userId) {
      GLSurfaceView glView = this.videoView;
      if (glView == null) {
         return;
      }
      // Runs on the view's queue, and the activity's state is checked when it runs, not when it is
      // posted.
      glView.post(new Runnable() {
         @Override
         public void run() {
            if (activity != null && activity.isActive()) {
               if (videoScene == null) {
                  LogUtil.logException("Please note : Exception happens");
               } else {
                  videoScene.refreshUser(userId);
                  videoScene.refreshUserLayout(userId);

               }
            }
         }
      });
   }

   /**
    * The holder callback is removed only when no surface is live; while one is, the callback stays
    * so surfaceDestroyed can still clear surfaceReady.
    */
   protected void releaseVideo() {
      this.pauseVideoView();
      this.stopVideoCapture();
      if (!this.surfaceReady) {
         if (this.previewSurface != null) {
            this.previewSurface.getHolder().removeCallback(this);
         }

      }
   }

   @Override
   public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      // The preview is started once per surface; surfaceDestroyed clears the flag so the next
      // creation starts it again.
      if (!this.surfaceReady) {
         this.surfaceReady = true;
         this.startPreview(holder);
      }

   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      this.surfaceReady = false;
   }

   public VideoView getVideoView() {
      return this.videoView;
   }
}
