/*
 * Builds and drives the floating windows used while sharing the screen: a draggable toolbar, a
 * full-screen drawing window, and a color popup with a full-screen touch backdrop, all added
 * straight to the WindowManager as overlay windows. The constructor settles read-only state and
 * then calls setupWindows; in read-only mode only the toolbar is created and its drawing tools are
 * hidden. Clicks go through onClick to the shared AnnotateManager and the conference share
 * session, after which the toolbar refreshes its tool selection and restarts its idle timer.
 * currentMode ties the parts together: it drives auto-hiding from expanded to collapsed to pushed
 * against the screen edge, and while annotating it stops all auto-hiding. Toolbar positions are
 * remembered per display size, and a configuration change tears every window down with reset and
 * builds them again.
 */
package com.belrozo.annotate;

import app.ui.drawable.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.share.ColorSelectedImage;
import com.belrozo.videobox.share.ShareColorListener;
import com.belrozo.videobox.share.SharePopup;
import com.belrozo.videobox.view.ToolbarButton;
import com.belrozo.videobox.view.ToolbarDragView;

import app.ui.drawable.DrawableResources;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.OrientationUtil;
import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.util.WindowTypeUtil;

/**
 * 管理所有注释窗口
 */
public class ShareAnnotateToolbar implements View.OnClickListener, ShareColorListener {
  /**
   * Root of the inflated toolbar layout and the view added as the toolbar window; null before
   * setup, after reset, or when setup threw.
   */
  @Nullable
  private ToolbarDragView toolbarView;
  /**
   * The part that disappears when the bar collapses to its toggle; toggleToolbarVisibility reads
   * its visibility to decide which way to flip.
   */
  @Nullable
  private View toolBar;
  @Nullable
  private View toggleToolbarButton;
  @Nullable
  private View toggleToolbarBg;
  @Nullable
  private ImageView toggleToolbarArrow;
  /**
   * Swapped to the drag background during onScroll and back to the normal one in
   * updateToolbarBackground.
   */
  @Nullable
  private View toolbarBg;
  @Nullable
  private ToolbarButton annotationButton;
  @Nullable
  private ToolbarButton stopShareButton;
  @Nullable
  private View spotlightButton;
  @Nullable
  private View penButton;
  @Nullable
  private View highlightButton;
  @Nullable
  private View autoLineButton;
  @Nullable
  private View rectangleButton;
  @Nullable
  private View ovalButton;
  @Nullable
  private View undoButton;
  @Nullable
  private View redoButton;
  @Nullable
  private View clearButton;
  @Nullable
  private View colorIndicator;
  /**
   * Swatch that shows the pen color.
   */
  @Nullable
  private ColorSelectedImage colorImage;
  /**
   * Full-screen drawing window, created only when not read-only, so several methods treat null as
   * nothing to do.
   */
  @Nullable
  private AnnotateView annotateView;
  /**
   * Full-screen transparent window shown only while the color popup is open; touching anywhere on
   * it closes the popup.
   */
  @Nullable
  private View touchOverlay;
  @Nullable
  private SharePopup sharePopup;
  @NonNull
  private final Context context;
  @NonNull
  private AnnotateManager annotateController;
  /**
   * Idle flow is 1 to 3 to 4 through the timers in scheduleAutoHide; restoreFromHidden goes 4 to 3
   * to 1, and setAnnotateMode switches between 1 and 2.
   */
  private int currentMode = 1; // 1 stopped; 2 annotating; 3 half hidden; 4 fully hidden
  /**
   * Calls showToolbar; onConfigurationChanged posts it to the rebuilt toolbar and reset removes it
   * from the old one.
   */
  @NonNull
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      showToolbar();
    }
  };
  /**
   * Keyed by display size as "width:height", so portrait and landscape each keep their own toolbar
   * spot.
   */
  @NonNull
  private Map<String, SavedPosition> savedPositions = new HashMap<>();
  /**
   * Always one of the values in savedPositions: the entry for the display size the toolbar was
   * last placed for.
   */
  @NonNull
  private SavedPosition currentPosition = new SavedPosition();
  /**
   * Toolbar window params, kept and changed in place; every move, resize and hide edits this
   * object and then pushes it with updateViewLayout.
   */
  @NonNull
  private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
  /**
   * Pixel sizes from dimension resources; maxWidth caps the width of each button slot, margin pads
   * the bar and its default position.
   */
  private int maxWidth, margin;
  @Nullable
  private Display display;
  @Nullable
  private final WindowManager windowManager;
  /**
   * Created lazily by scheduleAutoHide; restoreFromHidden and hideToolbarToEdge do nothing until
   * it exists, and reset drops it.
   */
  @Nullable
  private Handler handler = null;
  private boolean readOnly = false;
  private boolean hideStopButton = false;
  @Nullable
  private ToolbarListener toolbarListener;

  /**
   * The listener is optional; with none set, stop and close events are dropped.
   */
  private void notifyListenerOnStop() {
    if (toolbarListener == null) {
      return;
    }
    toolbarListener.onStop();
  }

  private void notifyListenerOnClose() {
    if (toolbarListener == null) {
      return;
    }
    toolbarListener.onClose();
  }

  /**
   * 同步共享会话的标注状态
   */
  public void syncSharePermission() {
    // The value sent to setAnnotating is the manager's auto-detect flag; with no share session
    // nothing happens.
    ShareSessionMgr shareSession = ConfMgr.getInstance().getShareSessionMgr();
    if (shareSession != null) {
      shareSession.setAnnotating(annotateController.isAutoDetect());
    }
  }

  /**
   * 按屏幕尺寸保存的工具条位置
   */
  class SavedPosition {
    int x;
    int y;
    /**
     * Set by dragging; when true, updateToolbarPosition copies the live window position back into
     * this entry before switching to another one.
     */
    boolean moved;
  }

  /**
   * 用于与应用层进行交互
   */
  public interface ToolbarListener {
    /**
     * 在标注模式切换时会被调用
     */
    void onClose();

    /**
     * 在停止分享时会被调用
     */
    void onStop();
  }

  /**
   * Delegates with the stop button shown and read-only decided by the conference setting.
   */
  public ShareAnnotateToolbar(@Nullable ToolbarListener toolbarListener) {
    this(toolbarListener, false, false);
  }

  /**
   * 根据会议配置来进行工具条设置
   *
   * @param readOnly 如果仅仅是做标注显示，不可点击，置为true
   */
  public ShareAnnotateToolbar(@Nullable ToolbarListener toolbarListener, boolean readOnly,
      boolean hideStopButton) {
    // The context and the manager singleton are set before any early return, so both final and
    // non-null fields hold even when setup stops.
    this.context = MeetingSession.getGlobalContext();
    this.annotateController = AnnotateManager.getInstance();
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Without a window manager no window is created and even the listener stays unset; the window
    // methods all check for this null.
    if (windowManager == null) {
      return;
    }
    this.toolbarListener = toolbarListener;
    Resources res = context.getResources();
    maxWidth = (int) res.getDimension(R.dimen.zm_share_toolbar_unit_maxWidth);
    display = windowManager.getDefaultDisplay();
    // Without a display nothing is added; the display supplies every size and position the toolbar
    // uses.
    if (display == null) {
      return;
    }
    margin = (int) res.getDimension(R.dimen.zm_share_toolbar_margin);
    // Registers the first position under the current size key, e.g. "1080:1920"; after a rotation
    // "1920:1080" gets its own entry.
    savedPositions.put(display.getWidth() + ":" + display.getHeight(), currentPosition);
    // readOnly must be settled before setupWindows, because it decides whether the drawing and
    // popup windows are created at all.
    if (readOnly) {
      this.readOnly = true;
    } else {
      // 这里对读写权限进行判断
      CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
      if (confContext != null) {
        this.readOnly = confContext.isAnnotationDisabled();
      }
    }
    this.hideStopButton = hideStopButton;
    setupWindows();
  }

  /**
   * 获取悬浮窗口的窗口类型
   */
  public static int getOverlayWindowType(@NonNull Context context) {
    int flag;
    // On M and later, a granted overlay permission (system setting or session flag) selects
    // TYPE_SYSTEM_ALERT; otherwise TYPE_TOAST is requested, and both go through the compat
    // mapping.
    if (OsUtil.isAtLeastM()
        && (Settings.canDrawOverlays(context) || MeetingSession.getInstance().hasOverlayPermission())) {
      flag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    } else {
      flag = WindowManager.LayoutParams.TYPE_TOAST;
    }
    return WindowTypeUtil.getCompatWindowType(flag);
  }

  private void resizeToolbarWidth(@Nullable WindowManager.LayoutParams layoutParams) {
    if (layoutParams == null || display == null) {
      return;
    }
    int len = Math.min(display.getWidth(), display.getHeight());
    // Counting visible children of the button row makes the width follow which tools are shown, so
    // it is narrow in read-only mode and grows when annotation shows the tool buttons.
    ViewGroup viewGroup = (ViewGroup) annotationButton.getParent();
    int num = 0;
    for (int i = 0; i < viewGroup.getChildCount(); ++i) {
      if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
        num++;
      }
    }
    //4 * margin
    int w = (len - margin * 4) / num;
    // Each visible slot gets an equal share of the shorter side minus four margins, capped at
    // maxWidth; e.g. side 1080, margin 16, 5 buttons: (1080-64)/5 = 203, capped to 200 if maxWidth
    // is 200, giving 200*5+32 = 1032.
    if (w > maxWidth) {
      w = maxWidth;
    }
    // The result goes into the toolbar's own layoutParams field; the argument is only checked for
    // null.
    this.layoutParams.width = w * num + margin * 2;
  }

  /**
   * 修改共享过程的标注状态
   */
  private void setSessionAnnotating(boolean annotating) {
    // 如果是自动模式，则在外部控制
    if (!annotateController.isAutoDetect()) {
      // With auto-detect on, the session's annotating state is set from the auto-detect flag
      // elsewhere, so this call leaves it alone.
      ShareSessionMgr shareSession = ConfMgr.getInstance().getShareSessionMgr();
      if (shareSession != null) {
        shareSession.setAnnotating(annotating);
      }
    }
  }

  /**
   * 在主动展开工具条或者点击工具条的时候让工具条复原
   */
  private void restoreFromHidden() {
    // Pending auto-hide steps are cancelled first so none can fire while the bar is being brought
    // back.
    if (handler == null || windowManager == null) {
      return;
    }
    handler.removeCallbacksAndMessages(null);
    // Fully hidden is undone in two steps: restore the normal look and x = margin, dropping to
    // mode 3, then the mode-3 branch expands the bar, which sets mode 1 and restarts the 5 s
    // timer.
    if (currentMode == 4) {
      // Clearing NO_LIMITS lets the window manager keep the window inside the screen again.
      layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      toolbarView.setAlpha(1);
      toolbarView.setScaleX(1);
      toolbarView.setScaleY(1);
      layoutParams.x = margin;
      // gravity 是left，向左平滑动画
      windowManager.updateViewLayout(toolbarView, layoutParams);
      currentMode = 3;
    }
    if (currentMode == 3) {
      toggleToolbarVisibility();
    }
  }

  /**
   * 添加标注窗口
   */
  private void addAnnotateView() {
    if (windowManager == null) {
      return;
    }
    annotateView = new AnnotateView(this.context);

    FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    annotateView.setLayoutParams(fp);

    // No flags are set, so unlike the toolbar and backdrop windows this one may take key focus,
    // which the back-key listener below relies on.
    WindowManager.LayoutParams annotateViewParams = new WindowManager.LayoutParams();
    annotateViewParams.type = getOverlayWindowType(context);
    annotateViewParams.format = PixelFormat.RGBA_8888;
    annotateViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    annotateViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

    annotateView.setEnabled(true);
    annotateView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          onBackPressed();
        }
        // Returning false leaves the key event unconsumed.
        return false;
      }
    });
    windowManager.addView(annotateView, annotateViewParams);
    // Starts hidden; updateAnnotateViewSize shows it when annotation begins.
    annotateView.setVisibility(View.GONE);
    annotateView.setEnabled(true);
  }

  @SuppressLint("RtlHardcoded")
  private void addSharePopup() {
    if (windowManager == null) {
      return;
    }
    touchOverlay = new View(context);
    touchOverlay.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (sharePopup != null
            && touchOverlay != null) {
          sharePopup.dismiss();
          touchOverlay.setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed after closing the popup.
        return false;
      }
    });

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = getOverlayWindowType(context);
    layoutParams.format = PixelFormat.RGBA_8888;
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    windowManager.addView(touchOverlay, layoutParams);

    // The popup reports picks back through onColorSelected.
    sharePopup = new SharePopup(context);
    sharePopup.setWindowManager(windowManager);
    sharePopup.setListener(this);
    touchOverlay.setVisibility(View.GONE);
  }

  @SuppressLint("RtlHardcoded")
  private void inflateToolbar() {
    if (display == null || windowManager == null) {
      return;
    }
    toolbarView = (ToolbarDragView) View.inflate(context, R.layout.zm_share_toolbar, null);
    toolBar = toolbarView.findViewById(R.id.tool_bar);
    toolbarBg = toolbarView.findViewById(R.id.toolbar_bg);
    annotationButton = toolbarView.findViewById(R.id.btnAnnotation);
    stopShareButton = toolbarView.findViewById(R.id.btnStopShare);
    spotlightButton = toolbarView.findViewById(R.id.btnSpotlight);
    penButton = toolbarView.findViewById(R.id.btnPen);
    highlightButton = toolbarView.findViewById(R.id.btnHighlight);
    autoLineButton = toolbarView.findViewById(R.id.btnAutoLine);
    rectangleButton = toolbarView.findViewById(R.id.btnRectangle);
    ovalButton = toolbarView.findViewById(R.id.btnOval);
    undoButton = toolbarView.findViewById(R.id.btnUndo);
    redoButton = toolbarView.findViewById(R.id.btnRedo);
    clearButton = toolbarView.findViewById(R.id.btnClear);
    colorIndicator = toolbarView.findViewById(R.id.btnColorIndicator);
    colorImage = toolbarView.findViewById(R.id.colorImage);
    toggleToolbarButton = toolbarView.findViewById(R.id.btnToggleToolbar);
    toggleToolbarBg = toolbarView.findViewById(R.id.btnToggleToolbarBg);
    toggleToolbarArrow = toolbarView.findViewById(R.id.btnToggleToolbarArrow);
    // With accessibility on, the toggle is hidden and scheduleAutoHide keeps the bar expanded, so
    // it never collapses.
    toggleToolbarButton.setVisibility(AccessibilityUtil.isAccessibilityEnabled(context) ? View.GONE : View.VISIBLE);
    // 如果是只读情况，则除了停止分享按钮，都不显示
    if (readOnly) {
      annotationButton.setVisibility(View.GONE);
      spotlightButton.setVisibility(View.GONE);
      penButton.setVisibility(View.GONE);
      highlightButton.setVisibility(View.GONE);
      autoLineButton.setVisibility(View.GONE);
      rectangleButton.setVisibility(View.GONE);
      ovalButton.setVisibility(View.GONE);
      undoButton.setVisibility(View.GONE);
      redoButton.setVisibility(View.GONE);
      clearButton.setVisibility(View.GONE);
      colorIndicator.setVisibility(View.GONE);
      colorImage.setVisibility(View.GONE);
    }
    if (hideStopButton) {
      stopShareButton.setVisibility(View.GONE);
    }
    // 设置 window params
    layoutParams.type = getOverlayWindowType(context);
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.format = PixelFormat.RGBA_8888;
    // Width depends on which buttons are visible, so it is computed only after the read-only and
    // stop-button visibility above.
    resizeToolbarWidth(layoutParams);
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    int toolbarHeight = toolbarView.getHeight();
    // A freshly inflated view has height 0 before layout, so it is measured against the computed
    // width to get a height for placing it.
    if (toolbarHeight == 0) {
      FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      toolbarView.setLayoutParams(fp);
      toolbarView.measure(layoutParams.width, 0);
      toolbarHeight = toolbarView.getMeasuredHeight();
    }
    layoutParams.x = margin;
    // Default spot is bottom-left inside the margin; e.g. display height 1920, toolbar 120, margin
    // 16 gives y = 1784.
    layoutParams.y = display.getHeight() - toolbarHeight - margin;
    // Writes the default into whichever entry currentPosition refers to, so a rebuild puts that
    // entry back to bottom-left.
    currentPosition.x = layoutParams.x;
    currentPosition.y = layoutParams.y;
    layoutParams.windowAnimations = android.R.style.Animation_Toast;

    (toolbarView.findViewById(R.id.btnAnnotation)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnSpotlight)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnHighlight)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnClear)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnColorIndicator)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnStopShare)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnPen)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnAutoLine)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnRectangle)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnOval)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnUndo)).setOnClickListener(this);
    (toolbarView.findViewById(R.id.btnRedo)).setOnClickListener(this);
    toggleToolbarButton.setOnClickListener(this);
    toolbarView.setGestureDetectorListener(new DragListener());
    windowManager.addView(toolbarView, layoutParams);
    // Added hidden; showToolbar makes it visible.
    toolbarView.setVisibility(View.GONE);
  }

  /**
   * 5秒后讲工具条贴边
   */
  private void scheduleAutoHide() {
    // The handler is bound to the calling thread's looper; with no toolbar there is nothing to
    // schedule.
    if (handler == null) {
      if (toolbarView == null) {
        return;
      }
      handler = new Handler();
    }
    Context context = toolbarView.getContext();
    if (AccessibilityUtil.isAccessibilityEnabled(context)) {
      restoreFromHidden();
      toggleToolbarButton.setVisibility(View.GONE);
      return;
    }
    // At most one auto-hide step is pending: earlier ones are cancelled before a new one is
    // posted.
    handler.removeCallbacksAndMessages(null);
    Handler handler;
    Runnable runnable;
    long delayMillis;
    // From mode 1 the bar collapses after 5000 ms; toggleToolbarVisibility then calls back here in
    // mode 3 and posts the edge hide 3000 ms later, so an idle bar reaches mode 4 about 8 s after
    // the last touch.
    switch (currentMode) {
      case 1: // 自动讲工具条贴边
        handler = this.handler;
        runnable = new Runnable() {
          @Override
          public void run() {
            toggleToolbarVisibility();
          }
        };
        delayMillis = 5000;
        break;
      case 3: // 自动隐藏
        handler = this.handler;
        runnable = new Runnable() {
          @Override
          public void run() {
            hideToolbarToEdge();
          }
        };
        delayMillis = 3000;
        break;
      case 4: // 唤醒隐藏的工具条
        restoreFromHidden();
        return;
      // Mode 2 (annotating) keeps the toolbar as it is.
      default: // 如果标注中不处理
        return;
    }
    handler.postDelayed(runnable, delayMillis);
  }

  private void toggleToolbarVisibility() {
    if (windowManager == null) {
      return;
    }
    if (currentMode == 4) {
      restoreFromHidden();
    } else {
      // Bar and its background always flip together, so either one's visibility tells the state.
      int visibility = toolBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
      toolbarBg.setVisibility(visibility);
      toolBar.setVisibility(visibility);
      if (visibility == View.VISIBLE) {
        currentMode = 1;
        toggleToolbarArrow.setImageResource(DrawableResources.zm_screenshare_toggle_left);
      } else {
        toggleToolbarArrow.setImageResource(DrawableResources.zm_screenshare_toggle_right);
        // Collapsed, the toggle sits flush at x = 0 rather than at the margin.
        layoutParams.x = 0;
        windowManager.updateViewLayout(toolbarView, layoutParams);
        currentMode = 3;
      }
    }
    // Rescheduling here is what chains collapse into the later edge hide, or restarts the 5 s
    // timer after expanding.
    scheduleAutoHide();
  }

  /**
   * Undoes the drag look set in onScroll; called after each handled click and at drag end, it also
   * restarts the idle timer.
   */
  private void updateToolbarBackground() {
    toolbarBg.setBackgroundResource(DrawableResources.zm_screenshare_toolbar_bg_normal);
    toggleToolbarBg.setBackgroundResource(DrawableResources.zm_screenshare_toolbar_bg_normal);
    scheduleAutoHide();
  }

  /**
   * 取消自动隐藏
   */
  private void cancelAutoHide() {
    // A drag on a fully hidden bar first brings it back, which reschedules; otherwise pending
    // steps are cancelled so the bar stays put while it is moved.
    if (currentMode == 4) {
      restoreFromHidden();
    } else if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  private void hideToolbarToEdge() {
    if (handler == null || windowManager == null) {
      return;
    }
    // NO_LIMITS is needed for a negative x to push the window partly off screen.
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    toolbarView.setAlpha(0.4f);
    toolbarView.setScaleX(0.9f);
    toolbarView.setScaleY(0.9f);
    // gravity 是left，向左平滑动画
    layoutParams.x = (int) (0 - (toggleToolbarButton.getWidth() * 0.7));
    windowManager.updateViewLayout(toolbarView, layoutParams);
    currentMode = 4;
  }

  private void setupWindows() {
    // 出现异常时清空所有窗口引用
    try {
      // Read-only setup creates only the toolbar, so annotateView, touchOverlay and sharePopup
      // stay null.
      if (!readOnly) {
        addAnnotateView();
        addSharePopup();
      }
      inflateToolbar();
      // Copies the session's auto-detect flag into the manager before setSessionAnnotating, which
      // reads it to decide whether to write.
      ShareSessionMgr shareSession = ConfMgr.getInstance().getShareSessionMgr();
      if (shareSession != null) {
        AnnotateManager.getInstance().setAutoDetect(shareSession.isAutoDetect());
      }
      setSessionAnnotating(true);
    } catch (Exception e) {
      if (windowManager != null) {
        if (annotateView != null && annotateView.getParent() != null) {
          windowManager.removeView(annotateView);
        }
        if (toolbarView != null && toolbarView.getParent() != null) {
          windowManager.removeView(toolbarView);
        }
        if (touchOverlay != null && touchOverlay.getParent() != null) {
          windowManager.removeView(touchOverlay);
        }
        if (sharePopup != null && sharePopup.getParent() != null) {
          windowManager.removeView(sharePopup);
        }
      }
      annotateView = null;
      toolbarView = null;
      touchOverlay = null;
      sharePopup = null;
    }
  }

  private void onBackPressed() {
    // Back first closes an open color popup; only with no popup open does it leave annotate mode.
    if (sharePopup != null
        && touchOverlay != null
        && sharePopup.isShowing() && touchOverlay.isShown()) {
      sharePopup.dismiss();
      touchOverlay.setVisibility(View.GONE);
    } else if (annotateView != null && annotateView.isShown()) {
      setAnnotateMode(false);
    }
  }

  private void updateAnnotateViewSize() {
    if (toolbarView == null || annotateView == null) {
      return;
    }
    int displayWidth = UiUtil.getDisplayWidth(annotateView.getContext());
    int displayHeight = UiUtil.getDisplayHeight(annotateView.getContext());
    // With rotation locked the canvas matches the display; otherwise it is a square of the longer
    // side, e.g. 1080x1920 becomes 1920x1920, so it covers the screen in both orientations.
    if (OrientationUtil.isRotationLocked(this.context)) {
      annotateView.resize(displayWidth, displayHeight);
    } else {
      displayWidth = Math.max(displayWidth, displayHeight);
      annotateView.resize(displayWidth, displayWidth);
    }
    annotateView.setVisibility(View.VISIBLE);
    ZoomAnnotate annotate = ConfMgr.getInstance().getZoomAnnotate();
    // Without the annotate object or the display the method stops after showing the view and skips
    // the tool selection refresh.
    if (annotate != null && display != null) {
      annotate.setScreenCenter(display.getWidth() / 2, display.getHeight() / 2);
    } else {
      return;
    }
    updateToolSelection();
  }

  private void updateToolSelection() {
    if (readOnly || toolbarView == null || annotateView == null) {
      return;
    }
    // Every tool is cleared first, so at most one button ends up selected.
    spotlightButton.setSelected(false);
    highlightButton.setSelected(false);
    penButton.setSelected(false);
    autoLineButton.setSelected(false);
    rectangleButton.setSelected(false);
    ovalButton.setSelected(false);
    undoButton.setPressed(false);
    redoButton.setPressed(false);
    clearButton.setPressed(false);
    switch (annotateController.getCurrentTool()) {
      case ANNO_TOOL_TYPE_SPOTLIGHT:
        spotlightButton.setSelected(true);
        break;
      case ANNO_TOOL_TYPE_HIGHLIGHTER:
        highlightButton.setSelected(true);
        break;
      case ANNO_TOOL_TYPE_PEN:
        penButton.setSelected(true);
        break;
      case ANNO_TOOL_TYPE_AUTO_LINE:
        autoLineButton.setSelected(true);
        break;
      case ANNO_TOOL_TYPE_AUTO_RECTANGLE:
        rectangleButton.setSelected(true);
        break;
      case ANNO_TOOL_TYPE_AUTO_ELLIPSE:
        ovalButton.setSelected(true);
        break;
      default:
        break;
    }
    // The swatch always shows the pen color, whatever tool is current.
    colorImage.setColor(annotateController.getToolColor(AnnotateToolType.ANNO_TOOL_TYPE_PEN));
  }

  /**
   * 移除所有窗口，并为重新初始化窗口做准备
   */
  public void reset() {
    if (windowManager != null) {
      if (toolbarView != null) {
        if (handler != null) {
          // 移除所有消息
          handler.removeCallbacksAndMessages(null);
          // Dropping the handler makes the next scheduleAutoHide create a fresh one.
          handler = null;
        }
        toolbarView.removeCallbacks(hideRunnable);
        windowManager.removeView(toolbarView);
      }
      if (annotateView != null) {
        // The drawing view is released before its window is removed.
        annotateView.release();
        windowManager.removeView(annotateView);
      }
      if (touchOverlay != null) {
        windowManager.removeView(touchOverlay);
      }
      if (sharePopup != null) {
        windowManager.removeView(sharePopup);
      }
    }
    toolbarView = null;
    annotateView = null;
    touchOverlay = null;
    sharePopup = null;
    // Annotation mode does not survive a reset; the rebuilt toolbar starts in mode 1.
    currentMode = 1;
    // readOnly goes back to false here; onConfigurationChanged keeps it across its rebuild.
    readOnly = false;
  }

  /**
   * 在屏幕配置发生变化的时候调用此方法，重新创建所有窗口
   */
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // reset clears readOnly, so it is saved and put back before the windows are rebuilt.
    boolean wasReadOnly = readOnly;
    reset();
    readOnly = wasReadOnly;
    setupWindows();
    if (toolbarView != null) {
      // The rebuilt windows are added hidden, so posting hideRunnable shows the toolbar once its
      // view is processed.
      toolbarView.post(hideRunnable);
    }
  }

  /**
   * 切换标注模式
   */
  public void setAnnotating(boolean annotating) {
    setAnnotateMode(annotating);
  }

  /**
   * 开启或关闭标注模式
   */
  public void setAnnotateMode(boolean annotate) {
    // Read-only toolbars and failed setups ignore mode changes.
    if (toolbarView == null || readOnly
        || windowManager == null || annotateView == null) {
      return;
    }
    if (annotate) {
      // Entering or leaving twice is a no-op, so the listener is not notified again.
      if (isAnnotating()) {
        return;
      }
      spotlightButton.setVisibility(View.VISIBLE);
      penButton.setVisibility(View.VISIBLE);
      highlightButton.setVisibility(View.VISIBLE);
      undoButton.setVisibility(View.VISIBLE);
      redoButton.setVisibility(View.VISIBLE);
      clearButton.setVisibility(View.VISIBLE);
      colorIndicator.setVisibility(View.VISIBLE);
      // 要根据设备支持与否显示
      int visibility = UiUtil.isTablet(context) ? View.VISIBLE : View.GONE;
      autoLineButton.setVisibility(visibility);
      rectangleButton.setVisibility(visibility);
      ovalButton.setVisibility(visibility);
      annotationButton.setText(R.string.zm_btn_stop_annotation);
      annotationButton.setBackgroundResource(DrawableResources.zm_toolbar_stopannotation_bgcolor);
      annotateView.setEditModel(true);
      updateAnnotateViewSize();
      setSessionAnnotating(false);
      // Mode 2 hides the toggle and makes scheduleAutoHide do nothing, so the bar stays open while
      // drawing.
      toggleToolbarButton.setVisibility(View.GONE);
      currentMode = 2;
      windowManager.updateViewLayout(toolbarView, layoutParams);
    } else {
      if (!isAnnotating()) {
        return;
      }
      spotlightButton.setVisibility(View.GONE);
      penButton.setVisibility(View.GONE);
      highlightButton.setVisibility(View.GONE);
      undoButton.setVisibility(View.GONE);
      redoButton.setVisibility(View.GONE);
      clearButton.setVisibility(View.GONE);
      autoLineButton.setVisibility(View.GONE);
      rectangleButton.setVisibility(View.GONE);
      ovalButton.setVisibility(View.GONE);
      colorIndicator.setVisibility(View.GONE);
      annotationButton.setText(R.string.zm_btn_start_annotation);
      annotationButton.setBackgroundResource(DrawableResources.zm_toolbar_annotation_bgcolor);
      annotateView.setVisibility(View.GONE);
      annotateView.setEditModel(false);
      setSessionAnnotating(true);
      toggleToolbarButton.setVisibility(View.VISIBLE);
      currentMode = 1;
      // Leaving puts the bar back at the margin, undoing any collapse offset.
      layoutParams.x = margin;
      windowManager.updateViewLayout(toolbarView, layoutParams);
    }
    scheduleAutoHide();
    notifyListenerOnClose();
    // Visible buttons changed in both branches, so the width is recomputed and the position
    // clamped again.
    updateToolbarPosition();
  }

  /**
   * Mode 2 is the only annotating state; modes 1, 3 and 4 all describe the idle toolbar.
   */
  public boolean isAnnotating() {
    return currentMode == 2;
  }

  public void showToolbar() {
    // Works only on a toolbar attached to the window manager; showing it starts the idle timer.
    if (toolbarView == null || toolbarView.getParent() == null) {
      return;
    }
    toolbarView.setVisibility(View.VISIBLE);
    scheduleAutoHide();
  }

  public void updateToolbarPosition() {
    if (toolbarView == null || display == null || windowManager == null) {
      return;
    }

    resizeToolbarWidth(layoutParams);
    String deviceId = display.getWidth() + ":" + display.getHeight();
    SavedPosition savedPosition = savedPositions.get(deviceId);
    // A display size seen for the first time gets a bottom-left default, as in inflateToolbar.
    if (savedPosition == null) {
      savedPosition = new SavedPosition();
      savedPosition.x = margin;
      savedPosition.y = display.getHeight() - toolbarView.getHeight() - margin;
      savedPositions.put(deviceId, savedPosition);
    }
    // Only a dragged position is saved back, into the entry for the previous size, before
    // switching entries.
    if (currentPosition.moved) {
      currentPosition.x = layoutParams.x;
      currentPosition.y = layoutParams.y;
    }
    currentPosition.moved = false;
    currentPosition = savedPosition;
    layoutParams.x = currentPosition.x;
    layoutParams.y = currentPosition.y;
    // Keeps the bar on screen; e.g. width 1032 at x = 100 on a 1080 px display moves x to 48.
    if (layoutParams.x + layoutParams.width > display.getWidth()) {
      layoutParams.x = display.getWidth() - layoutParams.width;
    }
    if (layoutParams.y + toolbarView.getHeight() > display.getHeight()) {
      layoutParams.y = display.getHeight() - toolbarView.getHeight();
    }
    windowManager.updateViewLayout(toolbarView, layoutParams);
  }

  @Override
  public void onColorSelected(int color) {
    // Read-only toolbars have no drawing window, so color picks are ignored.
    if (annotateView == null) {
      return;
    }
    annotateController.setPenColor(color);
    colorImage.setColor(color);
  }

  @Override
  public void onClick(View v) {
    // Clicks are handled only in read-only mode or with a drawing window; a failed setup ignores
    // them.
    if (readOnly || annotateView != null) {
      if (R.id.btnAnnotation == v.getId()) {
        setAnnotateMode(!isAnnotating());
      } else if (R.id.btnSpotlight == v.getId()) {
        annotateController.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_SPOTLIGHT);
      } else if (R.id.btnPen == v.getId()) {
        annotateController.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_PEN);
      } else if (R.id.btnHighlight == v.getId()) {
        annotateController.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_HIGHLIGHTER);
      } else if (R.id.btnAutoLine == v.getId()) {
        annotateController.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_LINE);
      } else if (R.id.btnRectangle == v.getId()) {
        annotateController.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE);
      } else if (R.id.btnOval == v.getId()) {
        annotateController.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE);
      } else if (R.id.btnUndo == v.getId()) {
        annotateController.undo();
      } else if (R.id.btnRedo == v.getId()) {
        annotateController.redo();
      } else if (R.id.btnClear == v.getId()) {
        annotateController.clearPage();
      } else if (R.id.btnColorIndicator == v.getId()) {
        if (sharePopup != null) {
          if (sharePopup.isShowing()) {
            sharePopup.dismiss();
            touchOverlay.setVisibility(View.GONE);
          } else {
            if (display == null) {
              return;
            }
            int screenHeight = display.getHeight();
            int windowY = layoutParams.y;
            // The popup is placed above the bar when the bar is in the lower half and below it
            // otherwise, with a 2 dp gap; e.g. height 1920 and y = 1784 puts it at 1784 -
            // popupHeight + margin - offset.
            int windowX = layoutParams.x + margin;
            int offset = UiUtil.dip2px(context, 2);
            if (windowY > screenHeight / 2) {
              sharePopup.show(v, windowX, windowY - sharePopup.popupHeight + margin
                  - offset, false);
            } else {
              int y = windowY + toolbarView.getHeight() - margin + offset;
              sharePopup.show(v, windowX, y, true);
            }
            touchOverlay.setVisibility(View.VISIBLE);
          }
        }
      } else if (R.id.btnStopShare == v.getId()) {
        // 停止共享
        ShareSessionMgr.stopShare();
        // Returns early, so stopping skips the selection and background refresh below.
        notifyListenerOnStop();
        return;
      } else if (R.id.btnToggleToolbar == v.getId()) {
        toggleToolbarVisibility();
      }
    } else {
      return;
    }
    // Any click other than the color button closes an open popup and its backdrop.
    if (!(R.id.btnColorIndicator == v.getId()) && sharePopup != null
        && sharePopup.isShown()) {
      sharePopup.setVisibility(View.GONE);
      touchOverlay.setVisibility(View.GONE);
    }
    // Refreshes the highlighted tool and restarts the idle timer after every handled click.
    updateToolSelection();
    updateToolbarBackground();
  }

  private class DragListener extends ToolbarDragView.DragGestureListener {
    /**
     * -1 means no previous event in this drag; onDragEnd puts both back.
     */
    float lastRawX = -1;
    float lastRawY = -1;

    @Override
    public void onDragEnd() {
      lastRawX = -1;
      lastRawY = -1;
      updateToolbarBackground();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (toolbarView == null || toolbarView.getParent() == null
          || e1 == null || e2 == null
          || display == null || windowManager == null) {
        return true;
      }
      cancelAutoHide();
      // sharePopup exists only when not read-only, so a read-only toolbar cannot be dragged.
      if (sharePopup == null) {
        return true;
      } else {
        if (sharePopup.isShown()) {
          sharePopup.dismiss();
          touchOverlay.setVisibility(View.GONE);
        }
      }

      toolbarBg.setBackgroundResource(DrawableResources.zm_screenshare_toolbar_bg_drag);
      toggleToolbarBg.setBackgroundResource(DrawableResources.zm_screenshare_toolbar_bg_drag);
      int lastX = -1;
      int lastY = -1;

      // 首次滑动以按下时的坐标计算位移，之后以上一次的坐标计算
      if ((int) lastRawX == -1 || (int) lastRawY == -1) {
        lastX = (int) (e2.getRawX() - e1.getRawX());
        lastY = (int) (e2.getRawY() - e1.getRawY());
      } else {
        lastX = (int) (e2.getRawX() - lastRawX);
        lastY = (int) (e2.getRawY() - lastRawY);
      }

      // The raw position is kept so the next event measures only the movement since this one.
      lastRawX = e2.getRawX();
      lastRawY = e2.getRawY();
      // The framework's distances are replaced by this delta, positive to the right and down.
      distanceX = lastX;
      distanceY = lastY;

      int width = toolbarView.getWidth();
      int height = toolbarView.getHeight();
      // Each clamp keeps the whole window inside the display; e.g. x = 10 with a delta of -30
      // becomes -10, leaving x at 0.
      if (layoutParams.x + (int) distanceX < 0) {
        distanceX = 0 - layoutParams.x;
      }
      if (layoutParams.x + (int) distanceX + width > display.getWidth()) {
        distanceX = display.getWidth() - layoutParams.x - width;
      }
      if (layoutParams.y + (int) distanceY < 0) {
        distanceY = 0 - layoutParams.y;
      }
      if (layoutParams.y + (int) distanceY + height > display.getHeight()) {
        distanceY = display.getHeight() - layoutParams.y - height;
      }

      layoutParams.y += (int) distanceY;
      layoutParams.x += (int) distanceX;
      windowManager.updateViewLayout(toolbarView, layoutParams);
      // Marks the position for updateToolbarPosition to save into the current size's entry.
      currentPosition.moved = true;

      return true;

    }
  }
}
