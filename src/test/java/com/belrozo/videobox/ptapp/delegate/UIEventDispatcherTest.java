/*
 * Tests the singleton UIEventDispatcher by registering Recorder listeners and checking the ordered
 * strings they log. It checks four things: byte arrays are parsed into IMBuddyEvent or
 * IMSessionEvent messages before they reach listeners, unparsable or null bytes reach nobody, and
 * a newer buddy or status listener replaces an earlier one of the same class. It also checks that
 * status events set DelegationManager's sign-in state before listeners run. Every test but the
 * last runs after DispatchTestSupport switches to the conference process, and cleanUp restores the
 * saved Mainboard.
 */
package com.belrozo.videobox.ptapp.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.DispatchTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIEventDispatcherTest {

    /** Writes down what it hears. */
    static class Recorder implements PTUI.BuddyListener, PTUI.PTUIListener, PTUI.DataListener, PTUI.MiscListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onBuddyAdded(IMBuddyEvent event) {
            heard.add("added " + event.getBuddyId());
        }

        @Override
        public void onBuddyChanged(IMBuddyEvent event) {
            heard.add("changed " + event.getBuddyId());
        }

        @Override
        public void onBuddyQuit() {
            heard.add("quit");
        }

        @Override
        public void onBuddyStatus(int status) {
            heard.add("buddy status " + status);
        }

        @Override
        public void onMessage(IMSessionEvent event) {
            heard.add("message " + event.getSessionId());
        }

        @Override
        public void onCallEvent(int event) {
        }

        @Override
        public void onFlagChanged(boolean flag) {
        }

        @Override
        public void onStatusChanged(int status, long value) {
            heard.add("status " + status + " " + value);
        }

        @Override
        public void onStatusEvent(int event, long result) {
            // DelegationManager is read at the moment the listener runs, so the entry shows the
            // sign-in state the dispatcher set before calling out.
            heard.add("event " + event + " signed in " + DelegationManager.getInstance().isSignedIn());
        }

        @Override
        public void onDataReceived(int type, byte[] data) {
            // Only the length is logged, so the tests check that the array arrives but not its
            // contents.
            heard.add("data " + type + " " + data.length);
        }

        @Override
        public void onMiscEvent(int event) {
            heard.add("misc " + event);
        }
    }

    /** Another class of listener, kept beside a Recorder. */
    static class OtherRecorder extends Recorder {
    }

    /**
     * The dispatcher is a shared singleton, so anything a test registers stays registered until
     * cleanUp removes it.
     */
    private final UIEventDispatcher events = UIEventDispatcher.getInstance();
    private final List<Recorder> added = new ArrayList<>();
    private Mainboard ptBoard;

    @Before
    public void confProcess() throws Exception {
        // The board returned here is what cleanUp and the PT-process test later pass back to
        // restoreMainboard.
        ptBoard = DispatchTestSupport.useConfProcess(true);
    }

    @After
    public void cleanUp() throws Exception {
        // Each recorder is removed from all four listener kinds; otherwise it would keep logging
        // events fired by later tests.
        for (Recorder recorder : added) {
            events.removeBuddyListener(recorder);
            events.removeStatusListener(recorder);
            events.removeDataListener(recorder);
            events.removeMiscListener(recorder);
        }
        DispatchTestSupport.restoreMainboard(ptBoard);
    }

    /**
     * This must be used instead of the add methods directly, or cleanUp will not know to remove
     * the recorder.
     */
    private Recorder listen(Recorder recorder) {
        added.add(recorder);
        events.addBuddyListener(recorder);
        events.addStatusListener(recorder);
        events.addDataListener(recorder);
        events.addMiscListener(recorder);
        return recorder;
    }

    @Test
    public void eventBytesAreParsedAndPassedOnToTheListeners() {
        Recorder recorder = listen(new Recorder());
        events.notifyBuddyAdded(IMBuddyEvent.newBuilder().setBuddyId("b1@school").build().toByteArray());
        events.notifyBuddyChanged(IMBuddyEvent.newBuilder().setBuddyId("b1@school").build().toByteArray());
        events.notifyMessage(IMSessionEvent.newBuilder().setSessionId("s1").build().toByteArray());
        events.notifyBuddyQuit();
        events.notifyStatusChanged(3, 9L);
        events.notifyDataReceived(2, new byte[] {1, 2});
        events.notifyMiscEvent(7);
        // The calls are dispatched synchronously, because the asserted list is complete right
        // after the last notify call.
        assertEquals(List.of("added b1@school", "changed b1@school", "message s1", "quit", "status 3 9",
                "data 2 2", "misc 7"), recorder.heard);
    }

    @Test
    public void badBytesAreDropped() {
        Recorder recorder = listen(new Recorder());
        // The three inputs are bytes that do not parse, a null array and a single invalid byte;
        // the test expects no exception and no callback for any of them.
        byte[] bad = {(byte) 0x0A, (byte) 0x05, 'a'};
        events.notifyBuddyAdded(bad);
        events.notifyBuddyChanged(null);
        events.notifyMessage(new byte[] {(byte) 0xFF});
        assertTrue(recorder.heard.isEmpty());
    }

    @Test
    public void buddyAndStatusListenersAreKeptOnePerClass() {
        Recorder first = listen(new Recorder());
        Recorder second = listen(new Recorder());
        Recorder other = listen(new OtherRecorder());
        events.notifyBuddyQuit();
        events.notifyStatusChanged(1, 0L);
        events.notifyMiscEvent(4);
        // The second Recorder replaces the first as buddy and status listener, so the first only
        // gets the misc event. OtherRecorder is a different class, so it is kept alongside the
        // second.
        assertEquals(List.of("misc 4"), first.heard);
        assertEquals(List.of("quit", "status 1 0", "misc 4"), second.heard);
        assertEquals(List.of("quit", "status 1 0", "misc 4"), other.heard);
    }

    @Test
    public void statusEventsUpdateDelegationManagerBeforeTheListeners() {
        Recorder recorder = listen(new Recorder());
        events.notifyStatusEvent(0, 0L);
        events.notifyStatusEvent(1, 0L);
        events.notifyStatusEvent(0, 5L);
        // Event 0 with result 0 reads as signed in, event 1 as signed out, and event 0 with result
        // 5 leaves the state signed out.
        assertEquals(List.of("event 0 signed in true", "event 1 signed in false", "event 0 signed in false"),
                recorder.heard);
        events.notifyBuddyStatus(4);
        // Index 3 follows the three status-event entries above.
        assertEquals("buddy status 4", recorder.heard.get(3));
    }

    @Test
    public void inThePtProcessStatusListenersGoToPtui() throws Exception {
        // This test runs outside the conference process, so the board is restored first; the
        // finally block switches back and stores the new board so cleanUp still restores it.
        DispatchTestSupport.restoreMainboard(ptBoard);
        Recorder recorder = new Recorder();
        events.addStatusListener(recorder);
        try {
            PTUI.getInstance().dispatchEvent(8, 0, 1);
            events.notifyStatusChanged(8, 2L);
            // The PTUI dispatch (8, 0, 1) arrives as status 8 with value 1. The dispatcher's own
            // notifyStatusChanged(8, 2) reaches nobody in this process, so only one entry is
            // logged.
            assertEquals(List.of("status 8 1"), recorder.heard);
        } finally {
            events.removeStatusListener(recorder);
            ptBoard = DispatchTestSupport.useConfProcess(true);
        }
    }
}
