/*
 * Checks how DelegationManager answers depending on the process it believes it runs in. In the
 * default setup it forwards to the PTApp singleton. After DispatchTestSupport.useConfProcess it
 * goes through the PT service the application hands out, which ServiceSession supplies as
 * FakePTService when a test names it in @Config. FakePTService logs each state change in order and
 * returns fixed answers. This lets the tests see what was forwarded, how a RemoteException or a
 * missing service becomes a default, and how buddy and favourite data cross over.
 */
package com.belrozo.videobox.ptapp.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.DispatchTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelegationManagerTest {

    /** The PT service as another process reaches it: it answers from what the test sets. */
    static class FakePTService implements IPTService {
        /**
         * Serialized bytes returned by getFavoriteData; each case sets them, and null is tried as
         * well.
         */
        byte[] favoriteData;
        final List<String> calls = new ArrayList<>();

        @Override
        public int startMeeting(String[] userIds, String[] userNames, String topic, long meetingNumber, String password) {
            calls.add("start " + topic + " " + meetingNumber);
            return 0;
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public boolean isMuted() throws RemoteException {
            // Throwing RemoteException makes every isMuted call fail, as a call into a process
            // that has gone away would.
            throw new RemoteException("gone");
        }

        @Override
        public void setAutoStart(boolean autoStart) {
            calls.add("autoStart " + autoStart);
        }

        @Override
        public void setHidden(boolean hidden) {
            calls.add("hidden " + hidden);
        }

        @Override
        public void refreshBuddyList() {
            calls.add("refresh");
        }

        @Override
        public String lookupFavorite(String key) {
            return "name of " + key;
        }

        @Override
        public byte[] getFavoriteData(String key) {
            return favoriteData;
        }

        @Override
        public void setShareActive(boolean active) {
            calls.add("share " + active);
        }
    }

    /** A session whose PT service is {@link #service}. */
    public static class ServiceSession extends MeetingSession {
        /**
         * Static because Robolectric creates the application itself. setUp assigns a new
         * FakePTService before every test, and a test can set it to null to reach the no-service
         * path.
         */
        static FakePTService service;

        @Override
        public IPTService getPTService() {
            return service;
        }
    }

    private final DelegationManager delegation = DelegationManager.getInstance();
    /**
     * Holds the mainboard that useConfProcess swapped out, so tearDown can put it back; stays null
     * in tests that keep the PT process.
     */
    private Mainboard ptBoard;

    @Before
    public void setUp() {
        ServiceSession.service = new FakePTService();
        PTApp.getInstance().signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
    }

    @After
    public void tearDown() throws Exception {
        // Clears any call state a test set before signing out, so later tests start without an
        // active call.
        PTApp.getInstance().setCallState(false, false);
        PTApp.getInstance().signOut();
        if (ptBoard != null) {
            DispatchTestSupport.restoreMainboard(ptBoard);
        }
    }

    @Test
    public void inThePtProcessItForwardsToPtApp() {
        PTApp ptApp = PTApp.getInstance();
        assertTrue(delegation.isSignedIn());
        assertTrue(delegation.isConnected());
        assertTrue(delegation.isAvailable());
        ptApp.setCallState(true, false);
        assertEquals(2, delegation.getStatus());
        delegation.setHidden(true);
        delegation.setAutoStart(true);
        delegation.setShareActive(true);
        // Each setter must reach PTApp in both directions, so the checks after switching the flags
        // off matter as much as these.
        assertTrue(ptApp.isHidden() && ptApp.isAutoStart() && ptApp.isShareActive());
        delegation.setShareActive(false);
        delegation.setHidden(false);
        delegation.setAutoStart(false);
        assertFalse(ptApp.isShareActive() || ptApp.isHidden() || ptApp.isAutoStart());
        ptApp.signOut();
        assertFalse(delegation.isSignedIn());
    }

    @Test
    public void elsewhereWithoutAServiceItAnswersMinusOneOrFalse() throws Exception {
        ptBoard = DispatchTestSupport.useConfProcess(true);
        // With the default application rather than ServiceSession, the test expects -1 or false
        // from each call, and setShareActive must not throw.
        assertEquals(-1, delegation.startMeeting(new String[0], new String[0], "Maths", 0, ""));
        assertFalse(delegation.isConnected());
        assertFalse(delegation.isMuted());
        assertEquals(2, delegation.getMode());
        delegation.setShareActive(false);
    }

    @Test
    @Config(application = ServiceSession.class)
    public void elsewhereItGoesThroughThePtService() throws Exception {
        ptBoard = DispatchTestSupport.useConfProcess(true);
        assertEquals(0, delegation.startMeeting(new String[0], new String[0], "Maths", 42, ""));
        assertTrue(delegation.isConnected());
        assertFalse("a failed call counts as not muted", delegation.isMuted());
        delegation.setHidden(true);
        delegation.setShareActive(false);
        // The log shows forwarded calls in order with their arguments. isConnected and isMuted
        // leave no entry because FakePTService logs only meeting starts and state changes.
        assertEquals(List.of("start Maths 42", "hidden true", "share false"), ServiceSession.service.calls);
    }

    @Test
    public void elsewhereTheStatusIsThePendingCountUntilTheBoardIsInitialised() throws Exception {
        // Before the board is initialised, the status is expected to be the pending count, which
        // is 2 with the call state set here.
        ptBoard = DispatchTestSupport.useConfProcess(false);
        PTApp.getInstance().setCallState(true, true);
        int status = DispatchTestSupport.callOffMain(() -> {
            delegation.refreshStatus();
            return delegation.getStatus();
        });
        assertEquals(2, status);

        // Once the board is initialised, the status comes from ConfMgr's status code instead.
        Mainboard.getMainboard().initialize(null);
        delegation.refreshStatus();
        assertEquals(ConfMgr.getInstance().getConfStatusCode(), delegation.getStatus());
    }

    @Test
    public void initDelegationsLoadsTheSignInOnABackgroundThread() throws Exception {
        ptBoard = DispatchTestSupport.useConfProcess(true);
        // Clearing the flag first means the final assertion can only pass if the loader thread set
        // it.
        delegation.setSignedIn(false);
        delegation.initDelegations();
        Thread loader = null;
        // The loader is found by its thread name. If it has already ended or never started, loader
        // is null or dead and the wait loop is skipped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("InitDelegationsThread".equals(thread.getName())) {
                loader = thread;
            }
        }
        // The main looper is idled between 5 ms joins so that any work the loader hands to the
        // main thread can run while the test waits for it.
        while (loader != null && loader.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            loader.join(5);
        }
        assertTrue(delegation.isSignedIn());
    }

    @Test
    public void buddyDelegateKeepsTheBuddyListUpToDate() throws Exception {
        ptBoard = DispatchTestSupport.useConfProcess(true);
        UIEventDispatcher events = UIEventDispatcher.getInstance();
        BuddyDelegate buddies = new BuddyDelegate();
        try {
            events.notifyBuddyAdded(buddy("a@school"));
            events.notifyBuddyAdded(buddy("b@school"));
            // A change to a known buddy adds no second entry, so the count stays 2, with a@school
            // first and b@school second.
            events.notifyBuddyChanged(buddy("a@school"));
            assertEquals(2, buddies.getBuddyCount());
            assertEquals("b@school", buddies.getBuddy(1).getBuddyId());
            // A status notification of 0 empties the list.
            events.notifyBuddyStatus(0);
            assertEquals(0, buddies.getBuddyCount());
        } finally {
            // The listener is removed even on failure, so the shared dispatcher does not keep
            // feeding this delegate in later tests.
            events.removeBuddyListener(buddies);
        }

        DispatchTestSupport.restoreMainboard(ptBoard);
        // Cleared so tearDown does not restore the board a second time.
        ptBoard = null;
        PTApp.getInstance().getBuddyHelper().addBuddy(IMBuddyEvent.newBuilder().setBuddyId("c@school").build());
        // Back in the PT process, the delegate reads from PTApp's buddy helper, so its count
        // matches the helper and the buddy just added comes last.
        BuddyDelegate inPt = delegation.getBuddyDelegate();
        int count = inPt.getBuddyCount();
        assertEquals(PTApp.getInstance().getBuddyHelper().getBuddyCount(), count);
        assertEquals("c@school", inPt.getBuddy(count - 1).getBuddyId());
    }

    @Test
    @Config(application = ServiceSession.class)
    public void favoriteDataIsReadWithAClassAllowList() throws Exception {
        FavoriteDelegate favorites = new FavoriteDelegate();
        List<BuddyData> loaded = new ArrayList<>();

        ArrayList<Serializable> good = new ArrayList<>();
        good.add(new BuddyData("b@school", "Ravi", "ravi@school.example"));
        ServiceSession.service.favoriteData = serialize(good);
        // An ArrayList of BuddyData passes the allow list and yields one entry.
        assertTrue(favorites.loadFavorites("", loaded));
        assertEquals(1, loaded.size());

        ArrayList<Serializable> bad = new ArrayList<>();
        bad.add(new File("/tmp/x"));
        ServiceSession.service.favoriteData = serialize(bad);
        // A File inside the list is not on the allow list, so the load fails. Null data fails too,
        // and neither failure adds to or clears loaded, which keeps its one entry.
        assertFalse(favorites.loadFavorites("", loaded));
        ServiceSession.service.favoriteData = null;
        assertFalse(favorites.loadFavorites("", loaded));
        assertEquals(1, loaded.size());
        assertEquals("name of b@school", favorites.lookupFavorite("b@school"));

        // Without a service, loading fails and lookups answer null.
        ServiceSession.service = null;
        assertFalse(favorites.loadFavorites("", loaded));
        assertNull(favorites.lookupFavorite("b@school"));
    }

    /**
     * Encodes a buddy event with only its id set, as the bytes the dispatcher's notify calls take.
     */
    private static byte[] buddy(String id) {
        return IMBuddyEvent.newBuilder().setBuddyId(id).build().toByteArray();
    }

    private static byte[] serialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The ObjectOutputStream is closed before toByteArray so that its buffered data has been
        // flushed into the byte array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }
}
