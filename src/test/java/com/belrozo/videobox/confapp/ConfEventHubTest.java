/*
 * Registers an adapter-based listener that records status and user events as text, then drives
 * ConfMgr to see which engine events the hub relays. The hub tolerates duplicate and null
 * registrations and delivers each event once. After the listener is removed, it hears nothing.
 */
package com.belrozo.videobox.confapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The hub passes the engine's conference events on to its listeners, once each. */
@RunWith(RobolectricTestRunner.class)
public class ConfEventHubTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Extending the adapter means only the two callbacks under test are overridden; both report
     * true.
     */
    private final ConfEventHub.ConfEventListener listener = new ConfEventHub.ConfEventAdapter() {
        @Override
        public boolean onConfStatusChanged(int state, long data) {
            heard.add("status " + state);
            return true;
        }

        @Override
        public boolean onUserEvent(int event, long value) {
            heard.add("user " + event + " " + value);
            return true;
        }
    };

    @After
    public void tearDown() {
        // The hub is a singleton, so the listener must be removed here or it would keep recording
        // during later tests.
        ConfEventHub.getInstance().removeListener(listener);
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void relaysEngineEventsToEachListenerOnce() {
        ConfEventHub hub = ConfEventHub.getInstance();
        hub.addListener(listener);
        // Adding the same listener twice, and adding null, must not double or break delivery.
        hub.addListener(listener);
        hub.addListener(null);

        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        // Joining emits its own events; clearing drops them so only the next user event is
        // checked.
        heard.clear();
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        // A user join arrives as event 0, with the new user's id as the value.
        assertEquals(List.of("user 0 2"), heard);

        heard.clear();
        ConfMgr.getInstance().leaveConference();
        assertEquals(List.of("status " + ConfMgr.STATUS_IDLE), heard);
        assertTrue(hub.onUserEvent(1, 2));

        hub.removeListener(listener);
        heard.clear();
        hub.onUserEvent(1, 2);
        assertTrue(heard.isEmpty());
        // With the meeting left, the hub holds no active user ids.
        assertTrue(hub.getActiveUserIds().isEmpty());
    }
}
