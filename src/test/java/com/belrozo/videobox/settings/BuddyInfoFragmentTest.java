/*
 * Tests BuddyInfoFragment added directly into a BaseActivity. show() builds a BuddyItem2 whose
 * screen name is the placeholder "Old name" and passes it, together with a "myName" string, in the
 * fragment's arguments under the "info" tag. With a name given, the screen shows the signed-in
 * contact's name rather than the placeholder, and session events for that buddy refresh its unread
 * count. Each test signs out afterwards.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.IMSession;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.BuddyItem2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class BuddyInfoFragmentTest {

    @After
    public void signOut() {
        PTApp.getInstance().signOut();
    }

    private static BaseActivity show(String userId, String myName) {
        BuddyItem2 buddy = new BuddyItem2();
        buddy.userId = userId;
        buddy.screenName = "Old name";
        buddy.email = "cara@example.org";
        Bundle args = new Bundle();
        args.putSerializable("buddyItem", buddy);
        args.putString("myName", myName);
        BuddyInfoFragment fragment = new BuddyInfoFragment();
        fragment.setArguments(args);
        BaseActivity activity = Contacts2TestSupport.baseActivity();
        // commitNow attaches the fragment at once, so its views can be found right after show()
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "info").commitNow();
        return activity;
    }

    @Test
    public void showsTheBuddyAndFollowsItsSession() {
        ContactsTestSupport.signInWithContacts(false);
        // The session starts with 1 unread message. The count is then raised to 3 and the fragment
        // gets onSessionEvent for that session id directly; the text must then read "3 unread
        // messages", so the fragment reads the count again on each event.
        IMSession session = new IMSession("cara");
        session.setUnreadMessageCount(1);
        PTApp.getInstance().getIMHelper().addSession(session);
        BaseActivity activity = show("cara", "Me");
        assertEquals("Cara", ((TextView) activity.findViewById(R.id.txtScreenName)).getText().toString());
        BuddyInfoFragment fragment = (BuddyInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("info");
        session.setUnreadMessageCount(3);
        fragment.onSessionEvent(IMSessionEvent.newBuilder().setSessionId("cara").build());
        assertTrue(textOf(activity).contains("3 unread messages"));

        // The back button finishes the hosting activity.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingNameShowsNothing() {
        ContactsTestSupport.signInWithContacts(false);
        // A null myName leaves the screen name empty and keeps the activity open.
        BaseActivity activity = show("cara", null);
        assertEquals("", ((TextView) activity.findViewById(R.id.txtScreenName)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * Joins the text of every TextView beside txtScreenName, one per line, so contains() finds the
     * unread line wherever it sits; children that are not TextViews are skipped.
     */
    private static String textOf(BaseActivity activity) {
        StringBuilder text = new StringBuilder();
        android.view.ViewGroup view = (android.view.ViewGroup) activity.findViewById(R.id.txtScreenName).getParent();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) {
                text.append(((TextView) view.getChildAt(i)).getText()).append('\n');
            }
        }
        return text.toString();
    }
}
