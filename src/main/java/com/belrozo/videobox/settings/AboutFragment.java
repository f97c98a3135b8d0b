/*
 * Shows the app label and the running version. When Prefs holds a different version under
 * "new_version_on_server", it adds a line naming that version. The panel opens as its own screen
 * or is added into a parent fragment's container under its class-name tag, which is the tag
 * findInFragment looks up.
 */
package com.belrozo.videobox.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.Prefs;

import app.res.R;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.StringUtil;

/**
 * About the app: its name and version, and the newer version the server offers, if any.
 */
public class AboutFragment extends ZMFragment {

    public static void show(Fragment parent) {
        // Opened with request code 0 and an empty argument bundle.
        SimpleActivity.show(parent, AboutFragment.class.getName(), new Bundle(), 0);
    }

    /** The about panel inside the parent, or null. */
    public static AboutFragment findInFragment(Fragment parent) {
        return (AboutFragment) parent.getChildFragmentManager().findFragmentByTag(AboutFragment.class.getName());
    }

    /** Puts the about panel into the parent's container view. */
    public static void showInContainer(Fragment parent, int containerId) {
        parent.getChildFragmentManager().beginTransaction()
                .add(containerId, new AboutFragment(), AboutFragment.class.getName())
                .commit();
    }

    /** Whether the server offers a version other than the one running. */
    public static boolean hasNewVersion(Context context) {
        if (context == null) {
            return false;
        }
        String onServer = Prefs.getString2("new_version_on_server", null);
        // A missing or empty server value gives false, e.g. server "5.2" against running "5.1"
        // gives true, and "5.1" against "5.1" gives false. If the running version can't be read,
        // getVersionName returns null and any non-empty server value counts as new.
        return !StringUtil.isEmptyOrNull(onServer) && !onServer.equals(getVersionName(context));
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells callers the version is unknown; onCreateView then leaves out the version
            // line.
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        String version = getVersionName(context);
        String about = context.getApplicationInfo().loadLabel(context.getPackageManager())
                + (version == null ? "" : "\n" + getString(R.string.zm_lbl_version_notify, version));
        // Reads the same pref as hasNewVersion, which has already required that value to be
        // non-empty.
        if (hasNewVersion(context)) {
            about += "\n" + getString(R.string.zm_lbl_new_version_notify, Prefs.getString2("new_version_on_server", ""));
        }
        text.setText(about);
        return text;
    }
}
