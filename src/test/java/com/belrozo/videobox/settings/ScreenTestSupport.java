package com.belrozo.videobox.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Opens the settings screens as the app does: from a screen's fragment, or over the meeting screen. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** A fragment on a running activity, from which a screen is opened. */
    static Fragment hostFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    /** Runs the screen that the activity asked for last. */
    static <T extends Activity> T openStarted(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A connected meeting with me (user 1, "Asha") as host or not, on the meeting screen. */
    static ConfActivityNormal meetingScreen(boolean host) {
        ConfMgr.getInstance().leaveConference();
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", host ? CmmUser.ROLE_HOST : 0));
        return Robolectric.buildActivity(ConfActivityNormal.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the engine's answers (which come a moment later) arrive. */
    static void awaitAnswer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static SimpleActivity openScreen(Class<? extends Fragment> cls) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleActivity.show(host, cls.getName(), null, 0);
        return openStarted(host, SimpleActivity.class);
    }
}
