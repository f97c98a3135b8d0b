/*
 * Drives the Q&A more-options screen as a host, as a user with no roles, and with locked settings.
 * Each test joins a conference through ConfMgr, calls show on a bare BaseActivity and builds a
 * SimpleActivity from the intent show started. The tests check that a tap changes the screen only
 * when ConfMgr accepts the matching setting. Locks stored in the conference context params disable
 * and dim their rows. tearDown leaves the conference so ConfMgr's singleton state does not carry
 * into the next test.
 */
package com.belrozo.videobox.qa.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.BaseActivity;

/** The host's Q&A settings, applied only when the meeting takes the command. */
@RunWith(RobolectricTestRunner.class)
public class QaMoreOptionsFragmentTest {

    @After
    public void tearDown() {
        // ConfMgr is a singleton; without leaving, the next joinConference would start from this
        // test's settings.
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * show starts an activity rather than attaching the fragment here, so the intent is taken from
     * the host's started activities and replayed into a new SimpleActivity. A roles value of 0
     * gives a user with no role flags.
     */
    private static SimpleActivity open(int roles) {
        ConfMgr.getInstance().joinConference(901L, false, new CmmUser(1, "Me", "me@school.example", roles));
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        QaMoreOptionsFragment.show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    private static boolean checked(SimpleActivity activity, int id) {
        // Throws ClassCastException if the id is not a CheckedTextView.
        return ((CheckedTextView) activity.findViewById(id)).isChecked();
    }

    @Test
    public void hostTurnsOffAskingAndShowsAnsweredQuestionsOnly() {
        SimpleActivity activity = open(CmmUser.ROLE_HOST);
        ConfMgr mgr = ConfMgr.getInstance();
        // Right after joining, asking and up-voting are allowed and all questions are shown.
        assertTrue(checked(activity, R.id.chkAllowAskQA));
        assertTrue(checked(activity, R.id.chkCanUpVote));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSelectedAllQuestions).getVisibility());

        // The tap goes to the row, not the checkbox, and the checkbox follows ConfMgr's new value.
        activity.findViewById(R.id.optionChkAllowAskQA).performClick();
        assertFalse(mgr.isAllowAskQuestion());
        assertFalse(checked(activity, R.id.chkAllowAskQA));

        activity.findViewById(R.id.optionChkCanComment).performClick();
        assertFalse(mgr.isAllowComment());
        assertFalse(checked(activity, R.id.chkCanComment));

        activity.findViewById(R.id.llAnswerQaOnly).performClick();
        assertFalse(mgr.isAllQuestionsVisible());
        // Choosing answered-only swaps the selection marks (the old one becomes INVISIBLE, not
        // GONE) and hides the up-vote, comment and divider rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSelectedAnswerQaOnly).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgSelectedAllQuestions).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.optionChkCanUpVote).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.optionChkCanComment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewDivider).getVisibility());

        activity.findViewById(R.id.llAllQuestions).performClick();
        assertTrue(mgr.isAllQuestionsVisible());
        // Going back to all questions shows the up-vote row again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionChkCanUpVote).getVisibility());

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCommandsLeaveTheOptionsAsTheyAre() {
        // With no role, the taps are refused: ConfMgr keeps its values and the screen keeps
        // showing them.
        SimpleActivity activity = open(0);

        activity.findViewById(R.id.optionChkAllowAskQA).performClick();
        activity.findViewById(R.id.llAnswerQaOnly).performClick();

        assertTrue(ConfMgr.getInstance().isAllowAskQuestion());
        assertTrue(checked(activity, R.id.chkAllowAskQA));
        assertTrue(ConfMgr.getInstance().isAllQuestionsVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionChkCanUpVote).getVisibility());
    }

    @Test
    public void lockedSettingsAreDimmedAndCannotChange() {
        // The locks must be stored after joining and before show, so the screen reads them when it
        // is built; that is why open is not reused here.
        ConfMgr.getInstance().joinConference(902L, false, new CmmUser(1, "Me", "me@school.example", CmmUser.ROLE_HOST));
        ConfMgr.getInstance().getConfContext().getAppContextParams().putBoolean("qa_upvote_locked", true);
        ConfMgr.getInstance().getConfContext().getAppContextParams().putBoolean("qa_visibility_locked", true);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        QaMoreOptionsFragment.show(host);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        View upVote = activity.findViewById(R.id.optionChkCanUpVote);
        assertFalse(upVote.isEnabled());
        assertFalse(activity.findViewById(R.id.llAnswerQaOnly).isEnabled());
        int dim = ContextCompat.getColor(activity, R.color.zm_text_dim);
        assertEquals(dim, ((TextView) activity.findViewById(R.id.txtCanUpVote)).getCurrentTextColor());
        // Locks apply per setting; comments are not locked, so that row stays enabled.
        assertTrue(activity.findViewById(R.id.optionChkCanComment).isEnabled());

        // Clicking the disabled row leaves up-voting allowed and its box checked.
        upVote.performClick();
        assertTrue(ConfMgr.getInstance().isAllowUpVote());
        assertTrue(checked(activity, R.id.chkCanUpVote));
    }
}
