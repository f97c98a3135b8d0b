package com.belrozo.videobox.qa.panel;

import android.content.Context;

import us.zoom.androidlib.util.UiUtil;

/**
 * Width of the Q&A panel's tabs: the screen's width less a 16 dp margin on each side, shared
 * evenly by the tabs.
 */
public class QaTabWidthHelper {

    private static final int SIDE_MARGIN_DP = 16;

    public static int getTabWidth(Context context, int tabCount) {
        int width = UiUtil.getDisplayWidth(context) - 2 * UiUtil.dip2px(context, SIDE_MARGIN_DP);
        return width / Math.max(tabCount, 1);
    }
}
