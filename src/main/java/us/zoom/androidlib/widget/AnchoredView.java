package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bubble that holds a tip's content: a rounded box in the background colour with an arrow on
 * one side that points at the anchor view. Without an anchor there is no arrow.
 */
public class AnchoredView extends LinearLayout {

    /** Sides of the anchor that the bubble can sit on. */
    public static final int BELOW = 1;
    public static final int ABOVE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arrowWidth;
    private int arrowHeight;
    private int cornerArcSize;
    private View anchor;
    private int side;

    public AnchoredView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
    }

    /** The box is drawn in this colour, the view's own background stays clear. */
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackground(Drawable background) {
        if (background instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) background).getColor());
        } else {
            super.setBackground(background);
        }
    }

    public void setArrowSize(int width, int height) {
        arrowWidth = width;
        arrowHeight = height;
        updatePadding();
    }

    public void setCornerArcSize(int size) {
        cornerArcSize = size;
        invalidate();
    }

    /** Points the arrow at the anchor, with the bubble on the given side of it (BELOW or ABOVE). */
    public void setAnchor(View anchor, int side) {
        this.anchor = anchor;
        this.side = side;
        updatePadding();
    }

    public View getAnchor() {
        return anchor;
    }

    private void updatePadding() {
        int arrow = anchor == null ? 0 : arrowHeight;
        setPadding(0, side == BELOW ? arrow : 0, 0, side == ABOVE ? arrow : 0);
        invalidate();
    }

    /** The x of the arrow's tip in this view: under the anchor's centre, kept inside the box. */
    int getArrowX() {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationOnScreen(mine);
        anchor.getLocationOnScreen(its);
        int x = its[0] + anchor.getWidth() / 2 - mine[0];
        int min = cornerArcSize + arrowWidth / 2;
        return Math.max(min, Math.min(getWidth() - min, x));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int arrow = anchor == null ? 0 : arrowHeight;
        float top = side == BELOW ? arrow : 0;
        float bottom = getHeight() - (side == ABOVE ? arrow : 0);
        canvas.drawRoundRect(new RectF(0, top, getWidth(), bottom), cornerArcSize, cornerArcSize, paint);
        if (anchor != null && arrow > 0) {
            int x = getArrowX();
            Path path = new Path();
            float base = side == BELOW ? top : bottom;
            path.moveTo(x - arrowWidth / 2f, base);
            path.lineTo(x, side == BELOW ? 0 : getHeight());
            path.lineTo(x + arrowWidth / 2f, base);
            path.close();
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }
}
