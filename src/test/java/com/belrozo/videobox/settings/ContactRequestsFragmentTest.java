/*
 * Checks that the contact requests screen lists pending requests newest first and hides the
 * empty-list panel when there are requests. Each row shows the requester's screen name, or the
 * email when the screen name is empty. The screen is opened the way the app opens it:
 * showContactRequests starts a SimpleActivity from a host, and SettingsScreens.openStarted builds
 * that activity.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.resources.R;

@RunWith(RobolectricTestRunner.class)
public class ContactRequestsFragmentTest {

    @Test
    public void listsRequestsNewestFirst() {
        ZoomMessenger messenger = ContactsTestSupport.signInWithContacts(false);
        messenger.addContactRequest(new ZoomBuddy("dan", "Dan", "dan@example.org"));
        // Eve has an empty screen name, so her row must show her email; she is added last and must
        // appear first.
        messenger.addContactRequest(new ZoomBuddy("eve", "", "eve@example.org"));
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ContactRequestsFragment.showContactRequests(host, 0);
        SimpleActivity screen = SettingsScreens.openStarted(host);

        ListView list = screen.findViewById(R.id.systemNotificationListView);
        assertEquals(2, list.getCount());
        assertEquals("eve@example.org", list.getItemAtPosition(0));
        assertEquals("Dan", list.getItemAtPosition(1));
        assertEquals(View.GONE, screen.findViewById(R.id.panelNoItemMsg).getVisibility());
    }
}
