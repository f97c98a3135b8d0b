/*
 * Static helpers shared by the settings tests. They build a set-up host activity and rebuild the
 * screen a host last started for result. They also tap, type into or read a view by id inside a
 * fragment's view. click idles after the tap so posted work has run; type does not idle.
 */
package com.belrozo.videobox.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import org.robolectric.Robolectric;

import us.zoom.androidlib.app.BaseActivity;

/** Hosts for the account and phone screens, and taps on their views. */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    static BaseActivity host() {
        // Builds and runs the full create-start-resume setup before returning the activity.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The fragment of the screen that the activity (or fragment's activity) started last. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T started(Activity from) {
        // Throws NullPointerException if nothing was started for result. The intent is replayed
        // into a SimpleActivity, and its fragment is returned through an unchecked cast, so a
        // wrong type fails at the caller's assignment.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        return (T) screen.getFragment();
    }

    static void click(Fragment fragment, int id) {
        // performClick runs the listener, then the idle lets work it posted finish.
        fragment.requireView().findViewById(id).performClick();
        ScreenTestSupport.idle();
    }

    static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.requireView().findViewById(id)).setText(text);
    }

    static boolean enabled(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id).isEnabled();
    }

    static boolean shown(Fragment fragment, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both read as not shown.
        return fragment.requireView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Takes the device off the network. */
    static void offline() {
        // Setting the active network info to null on the shadow makes connectivity queries report
        // no active network.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
