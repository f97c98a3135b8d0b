package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrozo.annotate.shape.GeometricShape;
import com.belrozo.annotate.shape.HighlighterShape;
import com.belrozo.annotate.shape.PenShape;
import com.belrozo.annotate.shape.Shape;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * The full-screen drawing layer over a shared screen. In edit mode a touch draws with the current
 * tool, colour and width of {@link AnnotateManager}: a pen stroke, a line, rectangle or oval
 * becomes an item on the share session's page when the finger lifts; the highlighter leaves a
 * short trail while the finger moves. The view shows the items of the session's page and is
 * redrawn when they change (undo, redo, clear).
 */
public class AnnotateView extends View {

    private boolean editModel;
    private int pageWidth;
    private int pageHeight;
    private Drawing current;

    /** One drawn item: its shape, and for the pen the bitmap that its strokes went onto. */
    private static final class Drawing {
        final Shape shape;
        final Bitmap ink;

        Drawing(Shape shape, Bitmap ink) {
            this.shape = shape;
            this.ink = ink;
        }

        void draw(Canvas canvas) {
            if (ink != null) {
                canvas.drawBitmap(ink, 0, 0, null);
            }
            shape.draw(canvas);
        }
    }

    public AnnotateView(Context context) {
        super(context);
        // Focus lets the window take the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Sizes the drawing page, and this view's window when it has one. */
    public void resize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        if (params instanceof WindowManager.LayoutParams && getParent() != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        } else {
            setLayoutParams(params);
        }
    }

    /** In edit mode touches draw, and the view follows the session's items. */
    public void setEditModel(boolean edit) {
        editModel = edit;
        current = null;
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr != null) {
            shareMgr.setAnnotationListener(edit ? this::postInvalidate : null);
        }
        invalidate();
    }

    /** Stops drawing and following the session; the drawn items stay with the session. */
    public void release() {
        setEditModel(false);
    }

    private Drawing startDrawing() {
        AnnotateManager manager = AnnotateManager.getInstance();
        AnnotateToolType tool = manager.getCurrentTool();
        int color = manager.getCurrentToolColor();
        int width = manager.getToolWidth(tool);
        Shape shape;
        switch (tool) {
            case ANNO_TOOL_TYPE_PEN:
                shape = new PenShape(width, color, 255);
                break;
            case ANNO_TOOL_TYPE_HIGHLIGHTER:
                shape = new HighlighterShape(width, color, 255);
                break;
            case ANNO_TOOL_TYPE_AUTO_LINE:
            case ANNO_TOOL_TYPE_AUTO_RECTANGLE:
            case ANNO_TOOL_TYPE_AUTO_ELLIPSE:
                shape = new GeometricShape(width, color, 255);
                break;
            default:
                return null;
        }
        shape.context = getContext();
        shape.setToolType(tool);
        // The opaque pen paints onto its canvas as it goes; the other shapes paint in draw(), and
        // the highlighter takes points only once it has a canvas.
        Bitmap ink = null;
        if (shape instanceof PenShape) {
            ink = Bitmap.createBitmap(Math.max(pageWidth, getWidth()), Math.max(pageHeight, getHeight()),
                    Bitmap.Config.ARGB_8888);
            shape.setCanvas(new Canvas(ink));
        } else {
            shape.setCanvas(new Canvas());
        }
        return new Drawing(shape, ink);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editModel) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = startDrawing();
                if (current != null) {
                    current.shape.startAt(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.shape.extendTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.shape.finish(x, y);
                    addToSession(current);
                }
                current = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addToSession(Drawing drawing) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        ZoomAnnotate engine = ConfMgr.getInstance().getZoomAnnotate();
        if (shareMgr != null && engine != null && !(drawing.shape instanceof HighlighterShape)) {
            shareMgr.addItem(engine.getSessionId(), drawing);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        ZoomAnnotate engine = ConfMgr.getInstance().getZoomAnnotate();
        if (shareMgr != null && engine != null) {
            for (Object drawing : shareMgr.getDrawings(engine.getSessionId())) {
                ((Drawing) drawing).draw(canvas);
            }
        }
        if (current != null) {
            current.draw(canvas);
        }
    }
}
