/*
 * Opens a URL from a fragment, preferring an external browser and otherwise using the in-app web
 * page fragment. openUrl launches a VIEW intent when a context exists and
 * FileIconUtil.canLaunchBrowser allows it. A missing context, a refused check or an exception from
 * the launch all lead to showWebFragment, which passes the url and the title in a Bundle.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belrozo.videobox.settings.WebPageFragment;

import us.zoom.androidlib.util.FileIconUtil;

public class UrlLauncher {
    public static void openUrl(androidx.fragment.app.Fragment fragment, String url, String tilte) {
        if (fragment == null) {
            return;
        }
        Context ctx = fragment.getContext();
        if (ctx != null) {
            if (FileIconUtil.canLaunchBrowser(ctx)) {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return;
                }

                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    ActivityLauncher.startActivity(ctx, i);
                    // A successful launch returns here, so the in-app page is not shown as well.
                    return;
                } catch (Exception e) {
                    //just do the general logic.
                }
            }
        }

        //use the in-app web fragment.
        showWebFragment(fragment, url, tilte);
    }


    private static void showWebFragment(androidx.fragment.app.Fragment fragment, String url, String tilte) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", tilte);
        WebPageFragment.showWebPage(fragment, bundle);
    }
}
