package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class SystemNotificationFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    @Test
    public void listsTheNotificationsNewestFirstAndCancelCloses() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        Activity host = Robolectric.buildActivity(com.belrozo.videobox.ChatHostActivity.class).setup().get();
        messenger.addSystemNotification("Ravi accepted your request");
        messenger.addSystemNotification("Meena wants to be a contact");
        SystemNotificationFragment.start((us.zoom.androidlib.app.BaseActivity) host, 3);
        SimpleActivity screen = SettingsScreens.openStarted(host);
        ListView list = screen.findViewById(R.id.systemNotificationListView);
        assertEquals(2, list.getCount());
        assertEquals("Meena wants to be a contact", list.getItemAtPosition(0));
        assertEquals(View.GONE, screen.findViewById(R.id.panelNoItemMsg).getVisibility());

        NotifyTestSupport.click(screen, R.id.btnCancel);
        assertTrue(screen.isFinishing());
    }
}
