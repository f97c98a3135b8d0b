/*
 * Drives the PendingBuddySync singleton on the Robolectric main looper. The test reads its private
 * pendingIds and queuedIds collections by reflection. As the checks show, the first id given to
 * addItem goes to pendingIds and a differing second id to queuedIds. Ticks clear pending ids only
 * once the messenger takes the request.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PendingBuddySyncTest {

    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @After
    public void signOut() {
        PTApp.getInstance().signOut();
    }

    /**
     * Reads a private field by name, so renaming pendingIds or queuedIds in PendingBuddySync
     * breaks this test.
     */
    private static Collection<?> queue(PendingBuddySync sync, String name) throws Exception {
        Field field = PendingBuddySync.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Collection<?>) field.get(sync);
    }

    /** One test: the sync's loop runs on the main looper, which each test starts anew. */
    @Test
    public void idsAreRequestedInBatchesAndClearedOnlyWhenTheRequestGoesOut() throws Exception {
        // Signing out first makes sure the first ticks run with no messenger.
        PTApp.getInstance().signOut();
        PendingBuddySync sync = PendingBuddySync.getInstance();
        sync.addItem("a@school", "c@school");
        // This id and the all-null call are both left out of pendingIds, as the set check below
        // shows.
        sync.addItem("IMAddrBookItem-3", null);
        sync.addItem(null, null);
        main.idle();
        assertEquals(Set.of("a@school"), Set.copyOf(queue(sync, "pendingIds")));

        // No messenger: the next try comes 3 s later, not at the 500 ms tick.
        PTApp.getInstance().signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
        main.idleFor(Duration.ofMillis(500));
        assertEquals(1, queue(sync, "pendingIds").size());
        // The second id waits in queuedIds while the first is still pending; both are gone once
        // the later retry sends the request.
        assertEquals(List.of("c@school"), List.copyOf(queue(sync, "queuedIds")));
        main.idleFor(Duration.ofMillis(2500));
        assertTrue(queue(sync, "pendingIds").isEmpty());
        assertTrue("the extra id was refreshed", queue(sync, "queuedIds").isEmpty());

        // Not connected: requestBuddies answers 1 and the ids stay for the next tick.
        PTApp.getInstance().getZoomMessenger().setMessengerState(0);
        // Passing the same id twice puts it in pendingIds only, not also in queuedIds.
        sync.addItem("d@school", "d@school");
        main.idleFor(Duration.ofMillis(500));
        assertEquals(Set.of("d@school"), Set.copyOf(queue(sync, "pendingIds")));
        assertTrue("an id requested is not refreshed too", queue(sync, "queuedIds").isEmpty());
        main.idleFor(Duration.ofMillis(500));
        assertEquals(1, queue(sync, "pendingIds").size());

        // Setting state 1 lets the next tick send the request and empty pendingIds.
        PTApp.getInstance().getZoomMessenger().setMessengerState(1);
        main.idleFor(Duration.ofMillis(500));
        assertTrue(queue(sync, "pendingIds").isEmpty());
    }
}
