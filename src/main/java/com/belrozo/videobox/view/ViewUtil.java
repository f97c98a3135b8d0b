package com.belrozo.videobox.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Facts about the meeting screen's bars that views placed over the video need.
 */
public class ViewUtil {

    /** The tag under which the meeting screen adds its bottom bar fragment. */
    public static final String BOTTOM_BAR_TAG = "bottomBar";

    /** The bottom bar's height in pixels, as it was last laid out. */
    public static int bottomBarHeight;

    /** Whether the bottom bar fragment is added and shown in fm. */
    public static boolean isBottomBarVisible(FragmentManager fm) {
        Fragment bar = fm == null ? null : fm.findFragmentByTag(BOTTOM_BAR_TAG);
        return bar != null && bar.isAdded() && !bar.isHidden();
    }
}
