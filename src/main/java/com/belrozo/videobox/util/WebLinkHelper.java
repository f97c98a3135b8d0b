package com.belrozo.videobox.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.settings.WebPageFragment;

/**
 * Opens a tapped link of a screen's text in the app's own web page screen.
 */
public class WebLinkHelper {

    /** Shows url under the link's label as title. */
    public static void onLinkClicked(Fragment fragment, String tag, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", tag);
        WebPageFragment.showWebPage(fragment, args);
    }
}
