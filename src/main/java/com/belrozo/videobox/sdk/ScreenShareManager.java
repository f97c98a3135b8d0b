/*
 * Captures the device screen and streams raw RGBA frames into the conference share session.
 * startSharing turns the permission result into a MediaProjection, starts a capture HandlerThread,
 * and points a virtual display at an ImageReader. FrameListener receives each frame on that thread
 * and passes it to ShareSessionMgr.sendRawFrame. When a frame's size no longer matches the current
 * screen metrics, the display is released with pendingStop set, and DisplayCallback.onStopped
 * rebuilds it at the new size, on a second reader if the width changed. An optional toolbar
 * reports annotation and stop events through the listener methods, and stopSharing releases the
 * display, projection, readers, toolbar and capture thread.
 */
package com.belrozo.videobox.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belrozo.annotate.AnnotateManager;
import com.belrozo.annotate.ShareAnnotateToolbar;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.share.ScreenShareServiceForSDK;
import com.belrozo.videobox.util.EventMonitor;
import com.belrozo.videobox.util.Prefs;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import us.zoom.androidlib.util.AppUtil;
import us.zoom.androidlib.util.OsUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShareManager implements ShareAnnotateToolbar.ToolbarListener, EventMonitor.Listener {
    /**
     * When set, toolbar stop and close events go to this listener instead of being handled here.
     */
    ShareEventListener stateListener;
    /**
     * isSharing reports sharing, while started decides whether a rebuilt toolbar is shown;
     * startSharing sets both to true and stopSharing sets both to false.
     */
    boolean sharing;
    boolean started = false;

    private static ScreenShareManager instance;

    private ScreenShareManager() {

    }

    /**
     * Synchronized, so concurrent first calls still produce one instance.
     */
    public static synchronized ScreenShareManager getInstance() {
        if (instance == null) {
            instance = new ScreenShareManager();
        }
        return instance;
    }

    /**
     * data must be the result Intent of the screen capture permission request, since it is passed
     * to getMediaProjection with RESULT_OK. The toolbar is built only when at least one of its two
     * buttons is not hidden.
     */
    @SuppressLint("InlinedApi")
    public void startSharing(Intent data) {
        sharing = true;

        hideAnnotate = Prefs.getBoolean2("sdk_hide_screen_share_toolbar_annotation", false);
        hideStop = Prefs.getBoolean2("sdk_hide_screen_share_toolbar_stopshare", false);

        if (!hideAnnotate || !hideStop) {
            annotateController = new ShareAnnotateToolbar(this, hideAnnotate, hideStop);
            annotateController.showToolbar();
        }

        // The listeners and the capture handler must exist before setupImageReaders runs, because
        // each reader registers frameListener on handler so frames arrive on the capture thread.
        frameListener = new FrameListener();
        displayCallback = new DisplayCallback();

        // start the share service
        if (OsUtil.requiresForegroundService()) {
            AppUtil.startService(MeetingSession.getInstance(), new Intent(MeetingSession.getInstance(), ScreenShareServiceForSDK.class),
                    true, false);
        }


        MediaProjectionManager manager = (MediaProjectionManager) MeetingSession.getInstance()
                .getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, data);
        HandlerThread captureThread = new HandlerThread("ScreenShare");
        captureThread.start();
        handler = new Handler(captureThread.getLooper());
        utilHelper = new EventMonitor(MeetingSession.getInstance(), this);
        started = true;
        // Without a projection (none granted) the reader still takes frames drawn into its surface.
        setupImageReaders();
        startVirtualDisplay();
    }

    public boolean isSharing() {
        return sharing;
    }

    /**
     * The display is released before the projection stops and before the readers its surface draws
     * into are closed. The capture looper is quit with quitSafely, so messages already due are
     * still handled.
     */
    public void stopSharing() {
        if (annotateController != null)
            annotateController.syncSharePermission();
        sharing = false;
        started = false;

        // This release leaves pendingStop as it is, and mediaProjection is cleared below, so
        // DisplayCallback cannot build a new display: startVirtualDisplay returns early without a
        // projection.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        // The readers post to this share's handler, so the next share makes new ones.
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (secondImageReader != null) {
            secondImageReader.close();
            secondImageReader = null;
        }

        if (annotateController != null) {
            annotateController.reset();
            annotateController = null;
        }

        if (handler != null) {
            handler.getLooper().quitSafely();
            handler = null;
        }

        // Any exception from releasing the wake lock is ignored so the remaining teardown still
        // runs.
        try {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
        }

        if (receiver != null) {
            MeetingSession.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }

        if (utilHelper != null) {
            utilHelper.unregister(MeetingSession.getInstance());
            utilHelper = null;
        }
    }

    boolean hideAnnotate = false;
    boolean hideStop = false;

    /**
     * Replaces the toolbar with a fresh one built from the same hide flags and carries over
     * whether the old one was annotating; the new toolbar is shown only once sharing has started.
     */
    @Override
    public void updateAnnotation(boolean state) {
        boolean annotating = false;
        if (annotateController != null) {
            annotating = annotateController.isAnnotating();
            annotateController.reset();
            annotateController = null;
        }

        if (!hideAnnotate || !hideStop) {
            annotateController = new ShareAnnotateToolbar(this, hideAnnotate, hideStop);
        }

        if (started) {
            annotateController.showToolbar();
            if (annotating) {
                annotateController.setAnnotating(true);
            } else {
                annotateController.setAnnotating(false);
            }
        }
    }

    /**
     * Set when the display is released for a size change, so DisplayCallback.onStopped knows to
     * rebuild it.
     */
    boolean pendingStop = false;

    private ImageReader imageReader;
    private ImageReader secondImageReader;

    private class FrameListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // acquireLatestImage skips older queued frames and returns null when none is
                // ready.
                image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                // A mismatch, such as a rotation that swaps width and height, releases the display
                // instead of sending a frame at the old size.
                if (hasSizeChanged(image.getWidth(), image.getHeight())) {
                    releaseVirtualDisplay();
                    return;
                }

                final Image.Plane[] planes = image.getPlanes();

                if (planes[0].getBuffer() == null) {
                    return;
                }
                // Rewinding sets the position to 0 so the whole plane is read; the row stride is
                // passed because RGBA rows can be padded beyond width times four bytes.
                ByteBuffer buffer = (ByteBuffer) ((Buffer) planes[0].getBuffer()).rewind();
                ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
                if (mgr != null) {
                    mgr.sendRawFrame(image.getWidth(), image.getHeight(), planes[0].getRowStride(), buffer);
                }
            } catch (Exception ex) {
            } finally {
                // Each reader holds at most one image, so closing it here is what lets the next
                // frame be acquired.
                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * Only onStopped acts: it rebuilds the display when the stop came from releaseVirtualDisplay.
     */
    private class DisplayCallback extends VirtualDisplay.Callback {

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onStopped() {
            if (pendingStop) {
                pendingStop = false;
                startVirtualDisplay();
            }
        }
    }

    private ShareAnnotateToolbar annotateController;

    private FrameListener frameListener;
    private DisplayCallback displayCallback;

    private VirtualDisplay virtualDisplay;

    private MediaProjection mediaProjection;

    /**
     * The target capture size and density, recomputed by updateScreenMetrics and read by display
     * creation and the size check.
     */
    private int densityDpi;
    private int screenWidth;
    private int screenHeight;
    private Handler handler;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onClose() {
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    /**
     * With a listener the stop is delegated; without one, a running share is stopped here.
     */
    @Override
    public void onStop() {
        if (stateListener != null) {
            stateListener.onStop();
        } else {
            isConfSharing();
            if (isSharing()) {
                // 停止
                stopSharing();
            }


        }
    }

    private BroadcastReceiver receiver;
    private EventMonitor utilHelper;

    private void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            pendingStop = true;
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Refreshes the metrics first, so each frame is compared with the screen as it is now.
     */
    private boolean hasSizeChanged(final int width, final int height) {
        updateScreenMetrics();
        return width != screenWidth || height != screenHeight;
    }

    /**
     * Large high-density screens are captured at half size. Example: 1440x2560 at density 3.5
     * gives 1440 / 2 = 720 ≥ 540, so capture is 720x1280 and the annotation hint is shown;
     * 720x1280 at density 2 gives 360 < 540, so capture stays full size. With no WindowManager the
     * previous values are kept.
     */
    private void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) MeetingSession.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return;
        }
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        densityDpi = metrics.densityDpi;
        if (Math.min(metrics.widthPixels, metrics.heightPixels) / 2 >= 540 && metrics.density >= 2) {
            AnnotateManager.getInstance().setShowHint(true);
            screenWidth = metrics.widthPixels / 2;
            screenHeight = metrics.heightPixels / 2;
        } else {
            AnnotateManager.getInstance().setShowHint(false);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    /**
     * Each share has at most two readers: the first sized when sharing starts, and a second
     * created once when the width later differs. Each holds one RGBA_8888 image.
     */
    private void setupImageReaders() {
        updateScreenMetrics();
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
            imageReader.setOnImageAvailableListener(frameListener, handler);
        } else if (imageReader.getWidth() != screenWidth && secondImageReader == null) {
            secondImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
            secondImageReader.setOnImageAvailableListener(frameListener, handler);
        }
    }

    /**
     * Without a projection this returns early. Otherwise it uses the first reader when its width
     * matches the current target and the second reader when it does not. Any failure while
     * creating the display ends the whole share through stopSharing.
     */
    @SuppressLint("InlinedApi")
    private void startVirtualDisplay() {
        if (mediaProjection == null) {
            return;
        }
        setupImageReaders();
        try {
            if (imageReader.getWidth() == screenWidth) {
                virtualDisplay = mediaProjection.createVirtualDisplay("ScreenSharing",
                        screenWidth, screenHeight, densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), displayCallback,
                        handler);
            } else {
                virtualDisplay = mediaProjection.createVirtualDisplay("ScreenSharing",
                        screenWidth, screenHeight, densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, secondImageReader.getSurface(),
                        displayCallback, handler);
            }
        } catch (Exception e) {
            stopSharing();
        }
    }

    /**
     * Reports whether the conference share session is sending; false when there is no share
     * session manager.
     */
    public boolean isConfSharing() {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr == null) {
            return false;
        }
        return mgr.isSharingOut();
    }

    /**
     * Receives the toolbar's close and stop events when installed as stateListener.
     */
    public interface ShareEventListener {

        void onStart();

        void onStop();
    }
}
