/*
 * Tests CallDispatcher, which carries queries and events between the app's PT side and the main
 * looper. Blocking queries made off the main thread wait until the main looper runs, and posted
 * events reach PTUI or UIEventDispatcher listeners only after the looper is idled. Recorder turns
 * each callback it gets into a string, so a test can assert the order and content of what arrived.
 * Sign-in state, call state, the mainboard and the static MeetingSession are swapped in and
 * restored around each test.
 */
package com.belrozo.videobox.util;

import static com.belrozo.videobox.util.DispatchTestSupport.callOffMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.delegate.UIEventDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import us.zoom.androidlib.util.ListenerList;

@RunWith(RobolectricTestRunner.class)
public class CallDispatcherTest {

    /** Writes down what the PT side tells it. */
    static class Recorder implements PTUI.PTUIListener, PTUI.BuddyListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onCallEvent(int event) {
            heard.add("call " + event);
        }

        @Override
        public void onFlagChanged(boolean flag) {
            heard.add("flag " + flag);
        }

        @Override
        public void onStatusChanged(int status, long value) {
            // Printed in hex so that both halves of the long can be read: 0x700000009 is 7 in the
            // high 32 bits and 9 in the low ones.
            heard.add("status " + status + " " + Long.toHexString(value));
        }

        @Override
        public void onStatusEvent(int event, long result) {
        }

        @Override
        public void onBuddyAdded(IMBuddyEvent event) {
        }

        @Override
        public void onBuddyChanged(IMBuddyEvent event) {
            heard.add("buddy " + event.getBuddyId());
        }

        @Override
        public void onBuddyQuit() {
        }

        @Override
        public void onBuddyStatus(int status) {
        }

        @Override
        public void onMessage(IMSessionEvent event) {
        }
    }

    /**
     * A singleton, so state it holds is shared across tests.
     */
    private final CallDispatcher dispatcher = CallDispatcher.getInstance();

    @Before
    public void signIn() {
        PTApp.getInstance().signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
    }

    @After
    public void signOut() {
        // Resets the call state that some tests set before signing out.
        PTApp.getInstance().setCallState(false, false);
        PTApp.getInstance().signOut();
    }

    @Test
    public void blockingQueriesAreAnsweredOnTheMainLooper() throws Exception {
        // With this call state, the pending count below is 2 and isInLocalMeeting is true.
        PTApp.getInstance().setCallState(true, true);

        // The count is asked for on its own thread; after the sleep the task is still not done
        // because the answer waits for the main looper, and idling it lets the answer arrive.
        FutureTask<Integer> pending = new FutureTask<>(dispatcher::getPendingCount);
        new Thread(pending).start();
        Thread.sleep(50);
        assertFalse("waits for the main looper", pending.isDone());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) pending.get());

        assertTrue(callOffMain(dispatcher::isInLocalMeeting));
        // A host and port is connectable, while text with spaces is not.
        assertTrue(callOffMain(() -> dispatcher.checkAddressConnectable("room.school.example:5060")));
        assertFalse(callOffMain(() -> dispatcher.checkAddressConnectable("no room here")));
        // callOutRoomSystem returns nothing, so the lambda returns a marker string to show the
        // call came back.
        assertEquals("done", callOffMain(() -> {
            dispatcher.callOutRoomSystem("room.school.example", 1);
            return "done";
        }));

        PTApp.getInstance().signOut();
        // After signing out, the same query returns false.
        assertFalse(callOffMain(dispatcher::isInLocalMeeting));
    }

    @Test
    public void eventsReachThePtListenersAfterTheMainLooperRuns() {
        Recorder recorder = new Recorder();
        PTUI.getInstance().addPTUIListener(recorder);
        try {
            // Neither post reaches the listener until the main looper runs; postTripleInt puts 7
            // in the high half and 9 in the low half, and postDualInt(6, 3) gives 0x3ffffffff, so
            // 3 in the high half and all low bits set.
            dispatcher.postTripleInt(5, 7, 9);
            dispatcher.postDualInt(6, 3);
            assertTrue(recorder.heard.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("status 5 700000009", recorder.heard.get(0));
            assertEquals("status 6 3ffffffff", recorder.heard.get(1));

            ListenerList listeners = new ListenerList();
            listeners.add(recorder);
            // Unlike the posts, this delivery needs no idle: it arrives at once as onCallEvent(4).
            dispatcher.notifyUiListeners(4, listeners);
            assertEquals("call 4", recorder.heard.get(2));
        } finally {
            PTUI.getInstance().removePTUIListener(recorder);
        }

        PTApp.getInstance().setCallState(true, true);
        // sendUserProfile copies the call state into ConfMgr's dialing-out flag once the looper
        // runs, and a false call state clears that flag again.
        dispatcher.sendUserProfile();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfMgr.getInstance().getAudioControlState().isDialingOut());
        PTApp.getInstance().setCallState(false, false);
        dispatcher.sendUserProfile();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfMgr.getInstance().getAudioControlState().isDialingOut());
    }

    @Test
    public void meetingAudioAndBuddyEventsReachUIEventDispatcherListeners() throws Exception {
        // Swaps in a conference-process mainboard and keeps the old one, which finally restores.
        Mainboard pt = DispatchTestSupport.useConfProcess(true);
        Recorder recorder = new Recorder();
        UIEventDispatcher events = UIEventDispatcher.getInstance();
        events.addStatusListener(recorder);
        events.addBuddyListener(recorder);
        try {
            PTApp.getInstance().getBuddyHelper().addBuddy(IMBuddyEvent.newBuilder().setBuddyId("b1@school").build());
            PTApp.getInstance().getBuddyHelper().addBuddy(IMBuddyEvent.newBuilder().setBuddyId("b2@school").build());
            dispatcher.postMeetingStatus(1);
            dispatcher.postAudioMuted(true);
            dispatcher.syncBuddyStatus();
            shadowOf(Looper.getMainLooper()).idle();
            // Status 1 arrives with value 0 and the mute as flag true; syncBuddyStatus sends a
            // change for each added buddy, and since their order is not fixed, contains is used.
            assertEquals("status 1 0", recorder.heard.get(0));
            assertEquals("flag true", recorder.heard.get(1));
            assertTrue(recorder.heard.contains("buddy b1@school"));
            assertTrue(recorder.heard.contains("buddy b2@school"));
        } finally {
            events.removeStatusListener(recorder);
            events.removeBuddyListener(recorder);
            DispatchTestSupport.restoreMainboard(pt);
        }
    }

    @Test
    public void withoutASessionTheCallsReturnFalse() throws Exception {
        Recorder recorder = new Recorder();
        PTUI.getInstance().addPTUIListener(recorder);
        // Sets the static MeetingSession instance to null and keeps the old value, which finally
        // puts back.
        Object session = DispatchTestSupport.swapStatic(MeetingSession.class, "instance", null);
        try {
            assertFalse(dispatcher.checkAddressConnectable("room.school.example"));
            assertFalse(dispatcher.isInMeeting());
            dispatcher.postTripleInt(5, 7, 9);
            shadowOf(Looper.getMainLooper()).idle();
            // With no session, queries return false and posted events are dropped.
            assertTrue(recorder.heard.isEmpty());
        } finally {
            DispatchTestSupport.swapStatic(MeetingSession.class, "instance", session);
            PTUI.getInstance().removePTUIListener(recorder);
        }
    }
}
