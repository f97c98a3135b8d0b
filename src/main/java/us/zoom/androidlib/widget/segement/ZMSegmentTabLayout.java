package us.zoom.androidlib.widget.segement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, one text each; the current tab is drawn selected. A tap makes the tapped
 * tab current and tells the {@link OnTabSelectListener}. The first tab is current at the start.
 */
public class ZMSegmentTabLayout extends LinearLayout {

    private OnTabSelectListener listener;
    private int tabWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int currentTab;

    public ZMSegmentTabLayout(Context context) {
        this(context, null);
    }

    public ZMSegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** The width of each tab in pixels; applies to the tabs made by the next setTabData. */
    public void setTabWidth(int width) {
        tabWidth = width;
    }

    /** Makes one tab per title. */
    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentTab = Math.min(currentTab, Math.max(titles.length - 1, 0));
        updateSelection();
    }

    /** New texts for the tabs there are, in order; extra titles are left out. */
    public void updateTabTitles(String[] titles) {
        for (int i = 0; i < getChildCount() && i < titles.length; i++) {
            ((TextView) getChildAt(i)).setText(titles[i]);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void onTabClicked(int position) {
        boolean reselect = position == currentTab;
        currentTab = position;
        updateSelection();
        if (listener == null) {
            return;
        }
        if (reselect) {
            listener.onTabReselect(position);
        } else {
            listener.onTabSelect(position);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentTab);
        }
    }
}
