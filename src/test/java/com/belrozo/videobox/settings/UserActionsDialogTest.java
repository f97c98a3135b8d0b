/*
 * Drives UserActionsDialog over a meeting screen from ScreenTestSupport, after a second
 * participant, Bina with id 2 and role bits 0, has joined through ConfMgr. Each test shows the
 * dialog through the activity's fragment manager and idles the main looper so the dialog's view
 * exists. It then reads the action labels from the dialog list's adapter and checks them against
 * the local role and the participant's state. ConfMgr is a process-wide singleton, so every test
 * leaves the conference afterwards.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The action menu of one participant, by role, and keeping it current. */
@RunWith(RobolectricTestRunner.class)
public class UserActionsDialogTest {

    @After
    public void tearDown() {
        // Leaving clears the singleton's participants, so the next test's user 2 joins a fresh
        // meeting.
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Finds the dialog that is currently showing, walks its decor view to the list and returns the
     * labels; a dialog must already be showing and laid out, so callers idle first.
     */
    private static List<String> labels(ConfActivityNormal screen) {
        return labels(ChatTestSupport.findList(((AlertDialog) UserActionsDialog.find(screen.getSupportFragmentManager()).getDialog()).getWindow().getDecorView()));
    }

    /**
     * Reads labels from the adapter, not from child views, so every item counts whether or not its
     * row was laid out.
     */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((UserActionsDialog.ActionItem) adapter.getItem(i)).label);
        }
        return labels;
    }

    /**
     * The flag makes the local user host or guest; user 1, whom the guest test treats as self, is
     * then joined by Bina as user 2.
     */
    private static ConfActivityNormal meetingWithBina(boolean host) {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(host);
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Bina", "u2", 0));
        return screen;
    }

    @Test
    public void hostSeesTheHostActions() {
        ConfActivityNormal screen = meetingWithBina(true);
        assertTrue(UserActionsDialog.show(screen.getSupportFragmentManager(), 2));
        // The dialog is added through a fragment transaction, and its list exists only after the
        // main looper runs it.
        ScreenTestSupport.idle();
        List<String> labels = labels(screen);
        // The order is asserted exactly and has no mute entry, because Bina's audio was never
        // reported; the next test reports it first.
        assertEquals("[Chat, Make Host, Make Co-Host, Rename, Allow Record, Put on Hold, Remove]", labels.toString());
    }

    @Test
    public void hostMutesAndAllowsRecordPerUser() {
        ConfActivityNormal screen = meetingWithBina(true);
        // Reporting Bina's audio as on is what puts Mute into her menu.
        ConfMgr.getInstance().onUserAudioChanged(2, true);
        // Each tap shows the menu afresh, so the second action is picked from a list built after
        // the first one took effect.
        tap(screen, "Mute");
        tap(screen, "Allow Record");
        CmmUser bina = ConfMgr.getInstance().getUserById(2);
        assertTrue(bina.getAudioStatusObj().isMuted());
        assertTrue(bina.canRecord());
        // The mute must reach only Bina, not the local user.
        assertFalse(ConfMgr.getInstance().getMyself().getAudioStatusObj().isMuted());
        UserActionsDialog.show(screen.getSupportFragmentManager(), 2);
        ScreenTestSupport.idle();
        // After both actions, her menu offers the opposite actions.
        assertTrue(labels(screen).containsAll(List.of("Ask to Unmute", "Forbid Record")));
    }

    /**
     * Shows user 2's menu, finds the row whose label matches and clicks it with that row's view
     * and position, then idles so the action runs; the label must be in the list.
     */
    private static void tap(ConfActivityNormal screen, String label) {
        UserActionsDialog.show(screen.getSupportFragmentManager(), 2);
        ScreenTestSupport.idle();
        ListView list = ChatTestSupport.findList(((AlertDialog) UserActionsDialog.find(screen.getSupportFragmentManager()).getDialog()).getWindow().getDecorView());
        int row = labels(list).indexOf(label);
        list.performItemClick(list.getChildAt(row), row, row);
        ScreenTestSupport.idle();
    }

    @Test
    public void guestSeesChatAndSelfSeesRaiseHand() {
        ConfActivityNormal screen = meetingWithBina(false);
        assertTrue(UserActionsDialog.show(screen.getSupportFragmentManager(), 2));
        ScreenTestSupport.idle();
        // A guest sees only Chat in another participant's menu.
        assertEquals("[Chat]", labels(screen).toString());
        // Dismissed first so that find returns the next dialog, the one opened for user 1.
        UserActionsDialog.find(screen.getSupportFragmentManager()).dismiss();
        ScreenTestSupport.idle();

        assertTrue(UserActionsDialog.show(screen.getSupportFragmentManager(), 1));
        ScreenTestSupport.idle();
        assertEquals("[Raise hand, Rename]", labels(screen).toString());
        // An id with no participant opens nothing and returns false.
        assertFalse(UserActionsDialog.show(screen.getSupportFragmentManager(), 99));
    }

    @Test
    public void menusOfAUserCloseWhenTheUserChanges() {
        ConfActivityNormal screen = meetingWithBina(true);
        UserActionsDialog.show(screen.getSupportFragmentManager(), 2);
        ScreenTestSupport.idle();
        // Refreshing the menu of the user it already shows keeps the same dialog on user 2.
        UserActionsDialog.refreshMenu(screen.getSupportFragmentManager(), 2);
        assertEquals(2, UserActionsDialog.find(screen.getSupportFragmentManager()).getUserId());

        // A change to another user leaves the dialog open, while a change to its own user closes
        // it, so find returns null.
        UserActionsDialog.refreshAllForUser(screen.getSupportFragmentManager(), 1);
        ScreenTestSupport.idle();
        assertEquals(2, UserActionsDialog.find(screen.getSupportFragmentManager()).getUserId());
        UserActionsDialog.refreshAllForUser(screen.getSupportFragmentManager(), 2);
        ScreenTestSupport.idle();
        assertNull(UserActionsDialog.find(screen.getSupportFragmentManager()));
    }
}
