package com.belrozo.videobox.settings;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.app.BaseActivity;

import java.util.function.Consumer;

/** Signs in with a clean notification store, and opens screens as the app does. */
final class NotifyTestSupport {

    private NotifyTestSupport() {
    }

    /** Signed in as Asha with buddies b1 (Ravi), b2 (Meena) and group chats g1 (Maths), g2 (Art). */
    static ZoomMessenger signIn() {
        PTApp.getInstance().signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        messenger.addBuddy(new ZoomBuddy("b1", "Ravi", "ravi@school.example"));
        messenger.addBuddy(new ZoomBuddy("b2", "Meena", "meena@school.example"));
        for (String[] group : new String[][] {{"g1", "Maths"}, {"g2", "Art"}}) {
            ZoomChatSession chat = new ZoomChatSession(group[0], group[1]);
            chat.setSessionGroup(new ZoomGroup(group[0], group[1], java.util.Arrays.asList("u1", "b1")));
            messenger.addSession(chat);
        }
        NotificationSettingMgr mgr = mgr();
        mgr.setNotificationOptions(1, 1, 1);
        mgr.resetGroupRule(mgr.getAllMessageSessions());
        mgr.resetGroupRule(mgr.getPrivateMessageSessions());
        mgr.resetGroupRule(mgr.getNoMessageSessions());
        mgr.updateKeywords(null, mgr.getKeywords());
        mgr.updateNotificationContacts(null, mgr.getNotificationContacts());
        mgr.applyDndSettings(new NotificationSettingMgr.DndSchedule(false, null, null));
        mgr.setSnoozeSettings(0, 0, 0);
        return messenger;
    }

    /** Signs out and drops the phone account after each test, so later tests start signed out. */
    static org.junit.rules.TestRule signOutAfter() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void after() {
                PTApp.getInstance().signOut();
                PTApp.getInstance().setAppKey(null);
                com.belrozo.videobox.sip.server.SipCallManager.getInstance().setSipAccountInfo(null);
            }
        };
    }

    static NotificationSettingMgr mgr() {
        return PTApp.getInstance().getNotificationSettingMgr();
    }

    /** Runs the starter from a host fragment and opens the screen it asked for. */
    static SimpleActivity open(Consumer<Fragment> starter) {
        Fragment host = hostFragment();
        starter.accept(host);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    /** A fragment on a running BaseActivity, as the app's screens are. */
    static Fragment hostFragment() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    static void click(SimpleActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Picks the row at the position in the menu dialog shown last. */
    static void pickMenuItem(int position) {
        android.widget.ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, position, position);
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment class of the screen that the activity asked for last. */
    static String nextScreen(android.app.Activity from) {
        return started(from).getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS);
    }

    /** The intent of the screen that the activity asked for last. */
    static android.content.Intent started(android.app.Activity from) {
        return org.robolectric.Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
    }
}
