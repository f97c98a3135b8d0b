/*
 * Checks the starred hub's list: its fixed rows, the starred chats after them, the contact request
 * count, and rows leaving when their star is clicked.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.StarredLauncher;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The starred hub: starred messages, files, contact requests and starred chats. */
@RunWith(RobolectricTestRunner.class)
public class StarredContactFragmentTest {

    /**
     * Builds each row fresh through the adapter with no recycled view, so the names read reflect
     * the adapter's current data after each change.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ChatTestSupport.count(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.zm_starred_list_item_Name)).getText().toString());
        }
        return names;
    }

    @Test
    public void rowsByTypeAndTheStarUnstars() {
        // One pending buddy makes the request count, b1 gets a starred message, and both b1 and u1
        // are starred chats.
        ZoomMessenger messenger = ChatTestSupport.signIn();
        ZoomBuddy pending = new ZoomBuddy("p1", "Priya", "priya@school.example");
        pending.setPending(true);
        messenger.addBuddy(pending);
        ChatTestSupport.say(ChatTestSupport.chat(messenger, "b1"), 1000, "b1", "hi");
        messenger.getSessionById("b1").starMessage(1000);
        messenger.setSessionStarred("b1", true);
        ChatTestSupport.chat(messenger, "u1");
        messenger.setSessionStarred("u1", true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StarredLauncher.launch(from);
        SimpleActivity screen = ScreenTestSupport.openStarted(from, SimpleActivity.class);
        ListView list = screen.getFragment().getView().findViewById(R.id.zm_fragment_starred_contact_listView);
        // Three fixed rows come first, then the two starred chats, with the u1 one labelled My
        // Notes, and the requests row shows a bubble of 1.
        assertEquals("[Starred Messages, All Files, Contact Requests, Asha Rao (My Notes), Bina]", rows(list).toString());
        View requests = list.getAdapter().getView(2, null, list);
        assertEquals("1", ((TextView) requests.findViewById(R.id.txtNoteBubble)).getText().toString());

        // The star on row 4, Bina, unstars chat b1 and drops its row, and the star on the requests
        // row at 2 removes that row too.
        list.getAdapter().getView(4, null, list).findViewById(R.id.zm_starred_list_item_star_btn).performClick();
        assertFalse(messenger.isSessionStarred("b1"));
        assertEquals("[Starred Messages, All Files, Contact Requests, Asha Rao (My Notes)]", rows(list).toString());

        list.getAdapter().getView(2, null, list).findViewById(R.id.zm_starred_list_item_star_btn).performClick();
        assertEquals("[Starred Messages, All Files, Asha Rao (My Notes)]", rows(list).toString());
    }
}
