/*
 * A ViewPager whose touch handling can be switched off at run time; the flag is read on every
 * touch event.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so that pages change only through
 * {@code setCurrentItem}.
 */
public class ZMViewPager extends ViewPager {

    private boolean disableScroll;

    public ZMViewPager(Context context) {
        super(context);
    }

    public ZMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disable) {
        disableScroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the gesture to the child pages and reports it as
        // not consumed here, while setCurrentItem still changes pages.
        return !disableScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disableScroll && super.onTouchEvent(event);
    }
}
