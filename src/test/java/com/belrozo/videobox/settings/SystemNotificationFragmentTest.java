/*
 * Opens the system notification screen with two contact requests and a posted request
 * notification. It then checks the list, that the notification is gone and that Cancel closes the
 * screen.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class SystemNotificationFragmentTest {

    @Rule
    public final TestRule signOut = NotifyTestSupport.signOutAfter();

    @Test
    public void listsTheRequestsNewestFirstClearsTheirNotificationAndCancelCloses() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        messenger.addContactRequest(new ZoomBuddy("b3", "Kiran", "kiran@school.example"));
        messenger.addContactRequest(new ZoomBuddy("b4", "", "lata@school.example"));
        Activity host = Robolectric.buildActivity(ChatHostActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is tagged with the request session id, and the size of 0 checked below
        // shows that opening the screen cleared it.
        manager.notify(messenger.getRequestSessionId(), 1, new Notification.Builder(host, "c").build());

        SystemNotificationFragment.start((BaseActivity) host, 3);
        SimpleActivity screen = SettingsScreens.openStarted(host);
        ListView list = screen.findViewById(R.id.systemNotificationListView);
        assertEquals(2, list.getCount());
        // The request added last, Lata's, comes first, and the empty-list panel is hidden.
        assertEquals("lata@school.example", list.getItemAtPosition(0));
        assertEquals(View.GONE, screen.findViewById(R.id.panelNoItemMsg).getVisibility());
        assertEquals(0, shadowOf(manager).size());

        NotifyTestSupport.click(screen, R.id.btnCancel);
        assertTrue(screen.isFinishing());
    }
}
