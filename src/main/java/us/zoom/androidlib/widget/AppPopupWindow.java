package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that wraps its content and can be kept open when the user touches outside it.
 */
public class AppPopupWindow extends PopupWindow {

    private boolean dismissOnOutsideTouch = true;

    public AppPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the outside touch keeps the popup from dismissing itself.
                return !dismissOnOutsideTouch && isOutside(v, event);
            }
        });
    }

    public void setDismissOnOutsideTouch(boolean dismiss) {
        dismissOnOutsideTouch = dismiss;
        setOutsideTouchable(dismiss);
    }

    private static boolean isOutside(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getX() >= v.getWidth() || event.getY() < 0 || event.getY() >= v.getHeight());
    }
}
