/*
 * Wraps this fragment's own view in an arrowed popup. The view is capped at 500x300 dp and never
 * larger than the display. The popup is anchored to an activity view whose id comes from the
 * "anchorId" argument.
 */
package com.belrozo.videobox.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import us.zoom.androidlib.app.TipFragment;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AnchoredView;

public class AnchoredViewFragment extends TipFragment {
    private int anchorId = 0;

    @Override
    public AnchoredView createAnchoredContent(Context context,
            LayoutInflater inflater, Bundle savedInstanceState) {
        // With no content view there is nothing to wrap, so null is returned.
        View view = getView();
        if (view == null) {
            return null;
        }
        
        // Width is the smaller of 500 dp and the display width: at density 2, 500 dp is 1000 px,
        // so a 720 px wide display gives 720.
        int maxWidth = UiUtil.dip2px(context, 500.0f);
        if (UiUtil.getDisplayWidth(context) < maxWidth) {
            maxWidth = UiUtil.getDisplayWidth(context);
        }

        
        int maxHeight = UiUtil.dip2px(context, 300.0f);
        if (UiUtil.getDisplayHeight(context) < maxHeight) {
            maxHeight = UiUtil.getDisplayHeight(context);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, maxHeight));
        
        AnchoredView anchorContent = new AnchoredView(context);
        anchorContent.setBackgroundColor(0xFFFBFBFB);
        anchorContent.setArrowSize(UiUtil.dip2px(context, 30.0f), UiUtil.dip2px(context, 11.0f));
        anchorContent.setCornerArcSize(0);
        anchorContent.addView(view);
        
        // An id of zero or below skips anchoring, and so does an id not found in the activity.
        anchorId = getArguments().getInt("anchorId", 0);
        if (anchorId > 0) {
            View anchorLabel = getActivity().findViewById(anchorId);
            if (anchorLabel != null) {
                anchorContent.setAnchor(anchorLabel, 1);
            }
        }
        
        return anchorContent;
    }
}
