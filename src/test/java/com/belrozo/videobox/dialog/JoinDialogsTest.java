/*
 * Tests the join and account dialogs against the shared PTApp and ConfMgr singletons. Each test
 * signs in first, and tearDown ends any meeting and call and signs out, so state cannot leak
 * between tests. A test shows a dialog, presses a button through DialogTestSupport, then checks
 * the singletons and the next Intent the activity started. AccountHost stands in for a screen that
 * receives a ResultListener callback and records each request and result code pair.
 */
package com.belrozo.videobox.dialog;

import static com.belrozo.videobox.dialog.DialogTestSupport.clickNegative;
import static com.belrozo.videobox.dialog.DialogTestSupport.clickPositive;
import static com.belrozo.videobox.dialog.DialogTestSupport.find;
import static com.belrozo.videobox.dialog.DialogTestSupport.idle;
import static com.belrozo.videobox.dialog.DialogTestSupport.idleFor;
import static com.belrozo.videobox.dialog.DialogTestSupport.meetingScreen;
import static com.belrozo.videobox.dialog.DialogTestSupport.shown;
import static com.belrozo.videobox.dialog.DialogTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.constant.ConfIntentActions;
import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.thirdparty.login.facebook.FbUserProfile;

/** Joining and account prompts. */
@RunWith(RobolectricTestRunner.class)
public class JoinDialogsTest {

    /**
     * The same singleton the dialogs use, so state set here is what they see.
     */
    private final PTApp ptApp = PTApp.getInstance();

    @Before
    public void setUp() {
        ptApp.signIn(new PTUserProfile("me", "Asha", "asha@school.example"));
    }

    @After
    public void tearDown() {
        DialogTestSupport.endMeetingAndSignOut();
    }

    @Test
    public void directShareAndPersonalLinkEndTheCallThenJoinTheOtherMeeting() {
        ConfActivityNormal activity = meetingScreen(false);
        // A call must be active so that each join dialog has a call it can end or keep.
        ptApp.setCallState(true, false);

        // With meeting number 0 and empty strings the test expects OK to leave the call running,
        // so this input joins nothing.
        DirectShareJoinDialog.newInstance(0, "", "pw", "").show(activity.getSupportFragmentManager(), "none");
        clickPositive(shown(activity, "none"));
        assertTrue(ptApp.hasActiveCall());

        // A real meeting number with null strings; here OK ends the call before anything else is
        // checked.
        DirectShareJoinDialog.newInstance(555L, null, "pw", null).show(activity.getSupportFragmentManager(), "direct");
        clickPositive(shown(activity, "direct"));
        assertFalse(ptApp.hasActiveCall());
        // The join is checked only after the looper clock moves 150 ms, so it may come from
        // delayed work; both singletons must then hold meeting 555.
        idleFor(150);
        assertEquals(555L, ptApp.getMeetingHelper().getCurrentMeetingInfo().getMeetingNumber());
        assertEquals(555L, ConfMgr.getInstance().getConfContext().getConfNumber());
        assertEquals(ConfIntentActions.ACTION_RETURN_TO_CONF, shadowOf(activity).getNextStartedActivity().getAction());

        // The previous join ended the call, so it is started again for the personal link dialog.
        ptApp.setCallState(true, false);
        PersonalLinkJoinDialog.newInstance(556L, "https://meetings.example/my/asha", "pw")
                .show(activity.getSupportFragmentManager(), "link");
        // Cancel must leave the call running.
        clickNegative(shown(activity, "link"));
        assertTrue(ptApp.hasActiveCall());
        PersonalLinkJoinDialog.newInstance(556L, "https://meetings.example/my/asha", "pw")
                .show(activity.getSupportFragmentManager(), "link");
        // OK disconnects the current conference at once; after the delay the next started Intent
        // carries meeting 556 and the call is flagged outgoing.
        clickPositive(shown(activity, "link"));
        assertFalse(ConfMgr.getInstance().isConfConnected());
        idleFor(150);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(556L, call.getLongExtra(ConfActivity2.EXTRA_MEETING_NO, 0));
        assertTrue(ptApp.isCallOutGoing());
        // Launching a new meeting screen with that Intent joins 556 under the screen name of the
        // profile signed in by setUp.
        Robolectric.buildActivity(ConfActivityNormal.class, call).setup();
        assertEquals(556L, ConfMgr.getInstance().getConfContext().getConfNumber());
        assertEquals("Asha", ConfMgr.getInstance().getMyself().getScreenName());
    }

    @Test
    public void realNameShowsTheLinksAndOkConfirmsAndGoesOnJoining() {
        // Both URLs are set before the dialog builds its text, and the test expects each in it.
        ConfMgr.getInstance().setRealNameAuthUrls("https://auth.example/rn", "https://help.example/rn");
        ptApp.signOut();
        ConfActivityNormal activity = meetingScreen(false);

        RealNameDialog.showDialog(activity);
        Dialog dialog = shown(activity, RealNameDialog.class);
        TextView content = dialog.findViewById(R.id.txtMsgContent);
        String text = content.getText().toString();
        assertTrue(text.contains("https://auth.example/rn") && text.contains("https://help.example/rn"));
        Spanned spanned = (Spanned) content.getText();
        int at = text.indexOf("https://auth.example/rn");
        // Exactly one ClickableSpan covers the first character of the first URL, so that link is
        // tappable.
        assertEquals(1, spanned.getSpans(at, at + 1, ClickableSpan.class).length);

        // A full Back press, down then up, must leave the dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.isShowing());

        clickPositive(dialog);
        // OK records "1" as the last confirm result, returns the screen to the meeting and
        // dismisses the dialog.
        assertEquals("1", ConfMgr.getInstance().getLastConfirmResult());
        assertEquals(ConfIntentActions.ACTION_RETURN_TO_CONF, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shown(activity, RealNameDialog.class));
    }

    @Test
    public void personSelectListsEveryoneMeAndParticipantsWithTheCurrentOneChecked() {
        ConfActivityNormal activity = meetingScreen(false);
        assertTrue(ptApp.joinMeeting("Asha", "777"));
        ptApp.addMeetingParticipant(MeetingParticipant.newBuilder().setUserId("u2").setFirstName("Ravi").setLastName("Kumar").build());
        final List<String> picked = new ArrayList<>();

        // The current id is given as "U2" while the participant's id is "u2", and row 3 is still
        // checked, so the match ignores case.
        PersonSelectDialog.showDialog(activity.getSupportFragmentManager(), "U2",
                item -> picked.add(item.getPersonId() + "/" + item.getLabel()));
        Dialog dialog = shown(activity, PersonSelectDialog.class);
        ListView list = find(dialog, ListView.class);
        // Four rows in order: Everyone, the signed-in profile with id "me", a row labelled with
        // the screen name, and the participant's first and last names joined by a space.
        assertEquals(4, list.getAdapter().getCount());
        PersonSelectDialog.PersonItem[] rows = new PersonSelectDialog.PersonItem[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = (PersonSelectDialog.PersonItem) list.getAdapter().getItem(i);
        }
        assertEquals("Everyone", rows[0].getLabel());
        assertEquals("me", rows[1].getPersonId());
        assertEquals("Asha", rows[2].getLabel());
        assertEquals("Ravi Kumar", rows[3].getLabel());
        assertTrue(rows[3].isSelected());
        assertFalse(rows[0].isSelected());

        // The Everyone row has an empty person id, so the callback records "/Everyone", and the
        // click dismisses the dialog.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(List.of("/Everyone"), picked);
        assertNull(shown(activity, PersonSelectDialog.class));

        // Once signed out the profile row drops out, leaving three rows; with an empty current id,
        // Everyone is the checked row.
        ptApp.signOut();
        // No listener: a row click must not fail, and picked stays at one entry.
        PersonSelectDialog.showDialog(activity.getSupportFragmentManager(), "", null);
        list = find(shown(activity, PersonSelectDialog.class), ListView.class);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((PersonSelectDialog.PersonItem) list.getAdapter().getItem(0)).isSelected());
        list.performItemClick(null, 1, 1);
        assertEquals(1, picked.size());
    }

    /** A screen that asks for the account creation result. */
    public static class AccountHost extends ZMActivity implements ResultListener {
        final List<int[]> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat theme is in place when views are built
            // over this activity.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onResult(int requestCode, int resultCode, Bundle data) {
            results.add(new int[] {requestCode, resultCode});
        }
    }

    @Test
    public void fbConfirmGreetsTheProfileAndCreateReportsTheResult() {
        ptApp.setURLByType(10, "https://meetings.example/terms");
        AccountHost host = Robolectric.buildActivity(AccountHost.class).setup().get();

        FbConfirmDialogFragment.show(host, new FbUserProfile("Asha Rao", "asha@school.example"));
        Dialog dialog = shown(host, FbConfirmDialogFragment.class);
        // The greeting is built from the profile's name, and the email is shown as given.
        assertEquals("Hi Asha Rao,", ((TextView) dialog.findViewById(R.id.txtHi)).getText().toString());
        assertEquals("asha@school.example", ((TextView) dialog.findViewById(R.id.txtEmail)).getText().toString());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.avatarView)).getDrawable());
        CharSequence terms = ((TextView) dialog.findViewById(R.id.txtTerms)).getText();
        assertEquals("By creating an account you agree to the Terms of Service and the Privacy Policy.", terms.toString());
        // The terms text must carry exactly two ClickableSpans.
        assertEquals(2, ((Spanned) terms).getSpans(0, terms.length(), ClickableSpan.class).length);

        // Create account reports request code 0 with createAccountResultCode to the host once,
        // then the dialog dismisses.
        dialog.findViewById(R.id.btnCreateAccount).performClick();
        idle();
        assertEquals(1, host.results.size());
        assertEquals(0, host.results.get(0)[0]);
        assertEquals(FbConfirmDialogFragment.createAccountResultCode, host.results.get(0)[1]);
        assertNull(shown(host, FbConfirmDialogFragment.class));

        // With a null profile the fragment still shows, but not as an AlertDialog.
        FbConfirmDialogFragment.show(host, null);
        assertFalse(shown(host, FbConfirmDialogFragment.class) instanceof AlertDialog);
    }

    @Test
    public void joinAccountSkipsOrSignsOutAndOpensTheDetails() {
        ConfActivityNormal activity = meetingScreen(false);
        String url = "https://meetings.example/join/school";

        // An empty URL shows nothing under the tag.
        JoinAccountDialog.present(activity.getSupportFragmentManager(), "join", "", true, "asha@school.example", null);
        assertNull(shown(activity, "join"));

        JoinAccountDialog.present(activity.getSupportFragmentManager(), "join", url, true, "asha@school.example", "school.example");
        Dialog first = shown(activity, "join");
        assertEquals("Join the account of asha@school.example", title(first));
        // Presenting again under the same tag must keep the dialog already shown rather than add a
        // second one.
        JoinAccountDialog.present(activity.getSupportFragmentManager(), "join", url, true, "asha@school.example", "school.example");
        assertTrue(first == shown(activity, "join"));

        // OK opens the URL in an ACTION_VIEW Intent.
        clickPositive(first);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        JoinAccountDialog.present(activity.getSupportFragmentManager(), "join", url, true, "asha@school.example", "school.example");
        // With the boolean true, Cancel marks the join as skipped and keeps the user signed in.
        clickNegative(shown(activity, "join"));
        assertTrue(ptApp.isJoinAccountSkipped());
        assertTrue(ptApp.isSignedIn());

        // With the boolean false, Cancel signs the user out and closes the dialog.
        JoinAccountDialog.present(activity.getSupportFragmentManager(), "join", url, false, "asha@school.example", "school.example");
        clickNegative(shown(activity, "join"));
        assertFalse(ptApp.isSignedIn());
        assertNull(shown(activity, "join"));
    }
}
