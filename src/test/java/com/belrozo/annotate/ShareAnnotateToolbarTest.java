/*
 * Drives the floating share toolbar under Robolectric with native graphics, so drawn pixels can be
 * read back. Before each test, joinAndShare joins meeting 777 as user ME and makes that user the
 * presenter. start builds the toolbar with a listener that logs "close" and "stop" into events,
 * shows it, and runs the main looper once. The helpers find the overlay windows through the shadow
 * window manager, click buttons inside the drag view, and send single touch events. tearDown
 * resets the toolbar and the annotation manager, then leaves the meeting, so no window or drawn
 * item leaks into the next test.
 */
package com.belrozo.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.share.ColorSelectedImage;
import com.belrozo.videobox.share.SharePopup;
import com.belrozo.videobox.view.ToolbarDragView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAnnotateToolbarTest {

    /**
     * One id serves as both the joining user and the presenter, so the toolbar sees the local user
     * sharing.
     */
    private static final long ME = 1L;

    /**
     * The window manager fetched from this context is the one whose shadow lists the toolbar's
     * windows.
     */
    private final Context context = MeetingSession.getGlobalContext();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one word, so a test can check the order and count of callbacks as a
     * single list.
     */
    private final ShareAnnotateToolbar.ToolbarListener listener = new ShareAnnotateToolbar.ToolbarListener() {
        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }
    };
    private ShareAnnotateToolbar toolbar;
    private ShareSessionMgr shareMgr;

    @Before
    public void joinAndShare() {
        ConfMgr.getInstance().joinConference(777L, false, new CmmUser(ME, "Me", "me@school.example", 0));
        shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        shareMgr.setPresenter(ME);
    }

    @After
    public void tearDown() {
        if (toolbar != null) {
            toolbar.reset();
        }
        AnnotateManager.getInstance().reset();
        ConfMgr.getInstance().leaveConference();
    }

    private ShareAnnotateToolbar start(boolean readOnly, boolean hideStop) {
        // readOnly and hideStop go straight to the constructor. Idling for zero time afterwards
        // runs the posted work, so the windows exist before any assertion.
        toolbar = new ShareAnnotateToolbar(listener, readOnly, hideStop);
        toolbar.showToolbar();
        idle(Duration.ZERO);
        return toolbar;
    }

    private static void idle(Duration duration) {
        // idleFor advances the paused main looper's clock and runs every task due within that
        // time. The hide and fade timers tested below depend on this.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Every view added to the window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the first window of the given type, or null. Callers that use the result directly
     * need that window to be shown already.
     */
    private <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private View button(int id) {
        return window(ToolbarDragView.class).findViewById(id);
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so this also checks that
        // the button is wired.
        assertTrue(button(id).performClick());
        idle(Duration.ZERO);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event in the view's own coordinates, with no meta state. It is recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Robolectric lays a wrap-content window out at the display's height; this gives the bar its own. */
    private static void wrapHeight(View bar) {
        // Keeps the current width exactly and lets the height be unbounded, then lays the bar out
        // at the measured height, so position code sees its real size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(bar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getWidth(), bar.getMeasuredHeight());
    }

    private static Bitmap render(View view) {
        // A fixed 200 by 200 canvas. Every point the tests check lies inside it, and pixels
        // nothing draws on stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Annotate mode on the shared screen, drawing through AnnotateManager.
    @Test
    public void annotateModeShowsTheToolsAndDrawsOnTheSharedScreen() {
        start(false, false);
        AnnotateView drawing = window(AnnotateView.class);
        // The drawing window exists from start but stays hidden until annotate mode begins.
        assertEquals(View.GONE, drawing.getVisibility());

        click(R.id.btnAnnotation);
        assertTrue(toolbar.isAnnotating());
        assertEquals(context.getString(R.string.zm_btn_stop_annotation),
                ((TextView) button(R.id.btnAnnotation)).getText().toString());
        assertEquals(View.VISIBLE, button(R.id.btnPen).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btnColorIndicator).getVisibility());
        // A phone has no line, rectangle and oval tools.
        assertEquals(View.GONE, button(R.id.btnAutoLine).getVisibility());
        assertEquals(View.VISIBLE, drawing.getVisibility());
        // Entering the mode hands the engine the display centre: a display of width W and height H
        // gives x = W/2 and y = H/2, using integer division.
        Point center = ConfMgr.getInstance().getZoomAnnotate().getScreenCenter();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(wm.getDefaultDisplay().getWidth() / 2, center.x);
        assertEquals(wm.getDefaultDisplay().getHeight() / 2, center.y);
        // While the toolbar is annotating, the share session reports false. After the mode is left
        // below, it reports true.
        assertFalse(shareMgr.isAnnotating());
        // Asking for the mode it is in changes nothing.
        toolbar.setAnnotating(true);
        // Entering the mode fired exactly one close, and the repeated request added none.
        assertEquals(List.of("close"), events);

        click(R.id.btnPen);
        assertTrue(button(R.id.btnPen).isSelected());
        // A horizontal stroke along y 100 from x 20 to x 180 passes through (100, 100), the pixel
        // checked below.
        touch(drawing, MotionEvent.ACTION_DOWN, 20, 100);
        touch(drawing, MotionEvent.ACTION_MOVE, 100, 100);
        touch(drawing, MotionEvent.ACTION_UP, 180, 100);
        assertEquals(1, AnnotateManager.getInstance().getItemCount());
        // The default pen colour is the palette's first, red.
        assertEquals(Color.RED, render(drawing).getPixel(100, 100));

        // Undo removes both the item and its pixels, and redo brings the count back to one.
        click(R.id.btnUndo);
        assertEquals(0, AnnotateManager.getInstance().getItemCount());
        assertEquals(Color.TRANSPARENT, render(drawing).getPixel(100, 100));
        click(R.id.btnRedo);
        assertEquals(1, AnnotateManager.getInstance().getItemCount());
        // Clear empties the page it is on.
        click(R.id.btnClear);
        assertEquals(0, AnnotateManager.getInstance().getItemCount());
        // The page 0 layer stays visible after clearing.
        assertTrue(AnnotateManager.getInstance().isLayerVisible(0));

        // Leaving the mode hides the drawing and the tools, restores the start text and sends a
        // second close.
        click(R.id.btnAnnotation);
        assertFalse(toolbar.isAnnotating());
        assertEquals(View.GONE, drawing.getVisibility());
        assertEquals(View.GONE, button(R.id.btnPen).getVisibility());
        assertEquals(context.getString(R.string.zm_btn_start_annotation),
                ((TextView) button(R.id.btnAnnotation)).getText().toString());
        assertTrue(shareMgr.isAnnotating());
        assertEquals(List.of("close", "close"), events);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void eachToolButtonSelectsItsToolAndALargeScreenHasTheShapes() {
        start(false, false);
        click(R.id.btnAnnotation);
        assertEquals(View.VISIBLE, button(R.id.btnAutoLine).getVisibility());
        int[] buttons = {R.id.btnSpotlight, R.id.btnPen, R.id.btnHighlight, R.id.btnAutoLine, R.id.btnRectangle, R.id.btnOval};
        AnnotateToolType[] tools = {AnnotateToolType.ANNO_TOOL_TYPE_SPOTLIGHT, AnnotateToolType.ANNO_TOOL_TYPE_PEN,
                AnnotateToolType.ANNO_TOOL_TYPE_HIGHLIGHTER, AnnotateToolType.ANNO_TOOL_TYPE_AUTO_LINE,
                AnnotateToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE, AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE};
        // Each click must select its own button and no other of the six, and must set the matching
        // tool in the manager.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(tools[i], AnnotateManager.getInstance().getCurrentTool());
            for (int other : buttons) {
                assertEquals(other == buttons[i], button(other).isSelected());
            }
        }

        // The rectangle tool leaves an outlined rectangle on the page.
        click(R.id.btnRectangle);
        AnnotateView drawing = window(AnnotateView.class);
        // A drag from (40, 40) to (160, 160) makes a rectangle whose top edge crosses (100, 40),
        // while its centre at (100, 100) stays empty.
        touch(drawing, MotionEvent.ACTION_DOWN, 40, 40);
        touch(drawing, MotionEvent.ACTION_MOVE, 100, 100);
        touch(drawing, MotionEvent.ACTION_UP, 160, 160);
        Bitmap page = render(drawing);
        assertEquals(Color.RED, page.getPixel(100, 40));
        assertEquals(Color.TRANSPARENT, page.getPixel(100, 100));
        // The highlighter leaves no item once the finger lifts.
        click(R.id.btnHighlight);
        touch(drawing, MotionEvent.ACTION_DOWN, 40, 40);
        touch(drawing, MotionEvent.ACTION_MOVE, 100, 100);
        touch(drawing, MotionEvent.ACTION_UP, 160, 160);
        // The count stays at one, the rectangle alone.
        assertEquals(1, AnnotateManager.getInstance().getItemCount());
    }

    // The pen colour from the palette.
    @Test
    public void theColorButtonOpensThePaletteAndAPickedColorIsThePens() {
        start(false, false);
        click(R.id.btnAnnotation);
        SharePopup popup = window(SharePopup.class);
        // The bar is at the bottom, so the palette opens above it.
        wrapHeight(window(ToolbarDragView.class));
        // The bar is placed again after its height is corrected, so the palette is positioned from
        // the real height.
        toolbar.updateToolbarPosition();
        click(R.id.btnColorIndicator);
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams bar = (WindowManager.LayoutParams) window(ToolbarDragView.class).getLayoutParams();
        // Window y grows downward, so a smaller y for the popup means it sits above the bar.
        assertTrue(((WindowManager.LayoutParams) popup.getLayoutParams()).y < bar.y);

        // Child 2 is expected to give green, entry 2 of the red, yellow, green, blue, black
        // palette.
        popup.getChildAt(2).performClick();
        assertEquals(Color.GREEN, AnnotateManager.getInstance().getToolColor(AnnotateToolType.ANNO_TOOL_TYPE_PEN));
        ColorSelectedImage image = (ColorSelectedImage) button(R.id.colorImage);
        // The indicator's shape drawable takes the picked colour as its solid fill.
        assertEquals(Color.GREEN, ((GradientDrawable) image.getDrawable()).getColor().getDefaultColor());

        // Any touch on the see-through window closes the palette.
        View overlay = null;
        // The overlay is the window whose class is exactly View rather than a subclass; if several
        // match, the last one wins.
        for (View view : windows()) {
            if (view.getClass() == View.class) {
                overlay = view;
            }
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        touch(overlay, MotionEvent.ACTION_DOWN, 5, 5);
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, overlay.getVisibility());

        // What is drawn next has the picked colour.
        click(R.id.btnPen);
        AnnotateView drawing = window(AnnotateView.class);
        // A straight pen stroke along y 60 checks that the picked colour now applies.
        touch(drawing, MotionEvent.ACTION_DOWN, 20, 60);
        touch(drawing, MotionEvent.ACTION_UP, 180, 60);
        assertEquals(Color.GREEN, render(drawing).getPixel(100, 60));
    }

    // Stop sharing.
    @Test
    public void stopEndsTheShareAndTellsTheListener() {
        start(false, false);
        // The share status goes from 2 while sharing to 0 after stop, and the listener hears one
        // stop.
        assertEquals(2, shareMgr.getShareStatus());
        click(R.id.btnStopShare);
        assertEquals(0, shareMgr.getShareStatus());
        assertEquals(List.of("stop"), events);
        // reset removes the first bar's windows before a second bar is built with hideStop set.
        toolbar.reset();

        start(false, true);
        assertEquals(View.GONE, button(R.id.btnStopShare).getVisibility());
    }

    @Test
    public void aReadOnlyBarShowsOnlyStopAndCannotAnnotate() {
        // The meeting parameter annotation_disabled makes the bar read-only even though readOnly
        // is false here, so only the bar's own window is added.
        ConfMgr.getInstance().getConfContext().getAppContextParams().putBoolean("annotation_disabled", true);
        start(false, false);
        assertEquals(1, windows().size());
        assertEquals(View.GONE, button(R.id.btnAnnotation).getVisibility());
        assertEquals(View.GONE, button(R.id.btnColorIndicator).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btnStopShare).getVisibility());
        // The request to annotate is refused: the mode stays off and no close is sent.
        toolbar.setAnnotateMode(true);
        assertFalse(toolbar.isAnnotating());
        assertTrue(events.isEmpty());
    }

    // The overlay windows: shown, hidden when idle, dragged, torn down.
    @Test
    public void theBarHidesWhenIdleComesBackOnTouchDragsAndIsRemovedOnReset() {
        start(false, false);
        // Four windows are shown; the bar, the drawing view, the palette popup and the plain
        // overlay View are each found among them in these tests.
        assertEquals(4, windows().size());
        ToolbarDragView bar = window(ToolbarDragView.class);
        assertNotNull(window(AnnotateView.class));
        assertEquals(View.VISIBLE, bar.getVisibility());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
        // Without overlay permission the window type is TYPE_TOAST, the same fallback
        // getOverlayWindowType gives in the last test.
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, params.type);

        // After 5 s idle the tool row hides and the bar sits at x 0. After 3 more seconds the bar
        // fades to 40% opacity.
        idle(Duration.ofSeconds(5));
        assertEquals(View.GONE, button(R.id.tool_bar).getVisibility());
        assertEquals(0, params.x);
        idle(Duration.ofSeconds(3));
        assertEquals(0.4f, bar.getAlpha(), 0.001f);
        // The toggle button restores full opacity and shows the tool row again.
        click(R.id.btnToggleToolbar);
        assertEquals(1f, bar.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, button(R.id.tool_bar).getVisibility());

        // Dragging up moves the bar, and it cannot leave the screen.
        wrapHeight(bar);
        // The finger goes from y 20 to y -180, 200 px up in two moves, so the bar's y drops by
        // exactly 200.
        int y = params.y;
        touch(bar, MotionEvent.ACTION_DOWN, 50, 20);
        touch(bar, MotionEvent.ACTION_MOVE, 50, -80);
        touch(bar, MotionEvent.ACTION_MOVE, 50, -180);
        touch(bar, MotionEvent.ACTION_UP, 50, -180);
        assertEquals(y - 200, params.y);
        touch(bar, MotionEvent.ACTION_DOWN, 50, 20);
        // A move far past the left edge is clamped, so x stays at 0.
        touch(bar, MotionEvent.ACTION_MOVE, -5000, 20);
        touch(bar, MotionEvent.ACTION_UP, -5000, 20);
        assertEquals(0, params.x);

        // reset removes every window. toolbar is set to null so tearDown does not reset it a
        // second time.
        toolbar.reset();
        assertTrue(windows().isEmpty());
        toolbar = null;
    }

    @Test
    public void withOverlayPermissionTheWindowsAreApplicationOverlays() {
        // With overlay permission granted the type is TYPE_APPLICATION_OVERLAY; without it,
        // TYPE_TOAST.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShareAnnotateToolbar.getOverlayWindowType(context));
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, ShareAnnotateToolbar.getOverlayWindowType(context));
    }
}
