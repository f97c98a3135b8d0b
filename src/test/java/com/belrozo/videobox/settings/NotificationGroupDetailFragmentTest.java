/*
 * Checks the group detail screen in its two modes, chosen by the third start argument. With 0,
 * each tap stores the rule for the session at once. A disconnected messenger blocks that with a
 * toast, and reset-to-default clears the group settings and closes the screen. With a pending
 * type, a tap only returns sessionId and mucType as a RESULT_OK result. An empty session id starts
 * no screen at all.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationGroupDetailFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    @Test
    public void withoutPendingTypeTheRuleIsStoredAtOnce() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        // The title comes from the group's name, and current type 1 puts the checkmark on the
        // all-messages row.
        SimpleActivity screen = NotifyTestSupport.open(host -> NotificationGroupDetailFragment.start(host, "g1", 0, 1));
        assertEquals("Maths", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgAllMsg).getVisibility());

        // The rule is stored as soon as the row is tapped, with no separate save step.
        NotifyTestSupport.click(screen, R.id.panelNoMsg);
        assertEquals(Collections.singletonList("g1"), mgr.getNoMessageSessions());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgNotificationNo).getVisibility());
        NotifyTestSupport.click(screen, R.id.panelPrivateMsg);
        assertEquals(Collections.singletonList("g1"), mgr.getPrivateMessageSessions());

        // With messenger state 0, tapping all-messages shows the disconnected toast and stores
        // nothing.
        messenger.setMessengerState(0);
        NotifyTestSupport.click(screen, R.id.panelAllMsg);
        assertEquals(screen.getString(R.string.zm_msg_disconnected_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(mgr.getAllMessageSessions().isEmpty());

        NotifyTestSupport.click(screen, R.id.panelRestDefault);
        assertEquals(0, mgr.getGroupSettings().getCount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withPendingTypeTheChoiceIsReturnedAndEmptyIdOpensNothing() {
        NotifyTestSupport.signIn();
        // The checkmark follows pending type 2, the private row, rather than current type 1.
        SimpleActivity screen = NotifyTestSupport.open(host -> NotificationGroupDetailFragment.start(host, "g2", 2, 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgNotificationPrivate).getVisibility());
        NotifyTestSupport.click(screen, R.id.panelAllMsg);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The all-messages choice comes back as mucType 1 with the session id, and the manager is
        // left untouched.
        assertEquals(1, result.getIntExtra("mucType", 0));
        assertEquals("g2", result.getStringExtra("sessionId"));
        assertTrue(NotifyTestSupport.mgr().getAllMessageSessions().isEmpty());
        assertTrue(screen.isFinishing());

        Fragment host = NotifyTestSupport.hostFragment();
        // An empty session id makes start return without launching the detail screen.
        NotificationGroupDetailFragment.start(host, "", 0, 1);
        assertNull(shadowOf(host.requireActivity()).getNextStartedActivityForResult());
    }
}
