/*
 * Builds a meeting screen over a joined meeting and reads what its dialog fragments show.
 * meetingScreen joins the shared ConfMgr singleton before it launches the activity, and
 * endMeetingAndSignOut clears that shared state after a test. The lookup and click helpers drain
 * the Robolectric main looper, so a fragment shown or dismissed by a commit has settled before the
 * caller asserts.
 */
package com.belrozo.videobox.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.PTApp;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The meeting screen with a meeting, and what its dialogs show. */
public final class DialogTestSupport {

    /**
     * User id the local participant joins with; tests pass it where a command targets the local
     * user.
     */
    public static final long ME = 1;

    private DialogTestSupport() {
    }

    /** A meeting with me (host or not) in it, and the meeting screen over it. */
    public static ConfActivityNormal meetingScreen(boolean host) {
        // The join comes before the activity is built, so the meeting already exists when setup()
        // drives the screen through onCreate to onResume; host picks ROLE_HOST, otherwise role 0.
        ConfMgr.getInstance().joinConference(777L, false, new CmmUser(ME, "Asha", "u1", host ? CmmUser.ROLE_HOST : 0));
        return Robolectric.buildActivity(ConfActivityNormal.class).setup().get();
    }

    /** Ends the meeting and the call that a test left, and signs out. */
    public static void endMeetingAndSignOut() {
        // Leaves the meeting, clears the call flags and reports the exit before signing out, so
        // the next test starts with no meeting, call or account.
        ConfMgr.getInstance().leaveConference();
        PTApp.getInstance().setCallState(false, false);
        PTApp.getInstance().onConfExit();
        PTApp.getInstance().signOut();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the looper clock forward by millis and runs the tasks that come due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The dialog of the fragment shown under tag, or null when none is shown. */
    public static Dialog shown(FragmentActivity activity, String tag) {
        // Fragment shows commit asynchronously, so the looper is drained before the lookup; a
        // dismissed fragment is gone by then and null is returned.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    public static Dialog shown(FragmentActivity activity, Class<?> dialogClass) {
        return shown(activity, dialogClass.getName());
    }

    public static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    public static void clickPositive(Dialog dialog) {
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static void clickNegative(Dialog dialog) {
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    public static String title(Dialog dialog) {
        // A dialog with a custom layout may lack this id, in which case null is returned.
        TextView view = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return view == null ? null : view.getText().toString();
    }

    public static String message(Dialog dialog) {
        TextView view = dialog.findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }

    /** The first view of that class in the dialog's window. */
    public static <T extends View> T find(Dialog dialog, Class<T> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first in child order, a view checked before its children, so the first match met wins;
     * null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
