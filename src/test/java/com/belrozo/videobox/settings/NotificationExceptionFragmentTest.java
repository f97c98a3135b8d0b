/*
 * Tests the exception-groups screen, where answers from the group detail screen wait as pending
 * rules until the right-hand button applies them. A helper taps a row and feeds a result back as
 * if from the detail screen. An answer equal to the row's current type leaves nothing pending for
 * that row, and one with an empty session id adds nothing. Pending rules are written by
 * onSaveInstanceState under "mSettings", and saving applies them and finishes.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.view.mm.MMNotificationExceptionGroupSettingsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationExceptionFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    /** Taps the row and answers the detail screen it opens with the rule; the intent it opened. */
    private static Intent pick(SimpleActivity screen, int row, String sessionId, int type) {
        ((ListView) screen.findViewById(R.id.listView)).performItemClick(null, row, row);
        Intent detail = NotifyTestSupport.started(screen);
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra("sessionId", sessionId).putExtra("mucType", type));
        return detail;
    }

    @Test
    public void pickedRulesWaitForSaveThenApplyAndReset() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        // g2 starts with stored type 3, which row 0, "Art", shows.
        mgr.applyGroupRule(Collections.singletonList("g2"), 3);
        SimpleActivity screen = NotifyTestSupport.open(host -> NotificationExceptionFragment.launch(host, 0));
        MMNotificationExceptionGroupSettingsListView list = screen.findViewById(R.id.listView);
        assertEquals("Art", list.getGroupItem(0).getName());
        assertEquals(3, list.getGroupItem(0).getNotifyType());
        // Save stays disabled until some pick differs from a row's current type.
        assertFalse(screen.findViewById(R.id.btnRight).isEnabled());

        // The detail screen for row 1 gets the row's session id and its current type 1 in the
        // arguments bundle.
        Bundle args = pick(screen, 1, "g1", 3).getBundleExtra(SimpleActivity.EXTRA_ARGUMENTS);
        assertEquals("g1", args.getString("sessionId"));
        assertEquals(1, args.getInt("mucType"));
        // Re-picking g2's stored type 3 changes nothing, and the empty-id answer that follows is
        // ignored; Save is already enabled by g1's new type.
        pick(screen, 0, "g2", 3);
        pick(screen, 0, "", 2);
        assertTrue(screen.findViewById(R.id.btnRight).isEnabled());
        // g1's pending type 3 already shows in its row before anything is applied.
        assertEquals(3, list.getGroupItem(1).getNotifyType());
        pick(screen, 0, "g2", 0);

        Bundle saved = new Bundle();
        screen.getFragment().onSaveInstanceState(saved);
        HashMap<?, ?> pending = (HashMap<?, ?>) saved.getSerializable("mSettings");
        // Two entries, g1 and g2, show that the empty-id answer queued nothing; g2 waits with type
        // 0.
        assertEquals(2, pending.size());
        assertEquals(0, pending.get("g2"));

        NotifyTestSupport.click(screen, R.id.btnRight);
        // Applying puts g1, type 3, among the no-message sessions and drops g2's rule, leaving one
        // stored item.
        assertEquals(Collections.singletonList("g1"), mgr.getNoMessageSessions());
        assertEquals(1, mgr.getMUCNotifySettings().getItems().size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choosingTheDefaultOrTheStoredRuleLeavesNothingToSave() {
        NotifyTestSupport.signIn();
        // With options (1, 4, 1), a group with no rule of its own opens its detail with type 2.
        NotifyTestSupport.mgr().setNotificationOptions(1, 4, 1);
        SimpleActivity screen = NotifyTestSupport.open(host -> NotificationExceptionFragment.launch(host, 0));
        Intent detail = pick(screen, 0, "g2", 1);
        assertEquals(2, detail.getBundleExtra(SimpleActivity.EXTRA_ARGUMENTS).getInt("mucType"));
        assertTrue(screen.findViewById(R.id.btnRight).isEnabled());
        // Choosing 2, the row's current type, empties the pending set, so Save is disabled and
        // clicking it does not finish the screen.
        pick(screen, 0, "g2", 2);
        assertFalse(screen.findViewById(R.id.btnRight).isEnabled());
        NotifyTestSupport.click(screen, R.id.btnRight);
        assertFalse(screen.isFinishing());
    }
}
