package com.belrozo.videobox.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.robolectric.Robolectric;

/** Signs in with a few contacts and opens the contact picker as the screens ask for it. */
final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    /** Signed in as Me, with contacts Cara, bob (robot Rob and room Hall when asked). */
    static ZoomMessenger signInWithContacts(boolean robotAndRoom) {
        PTApp.getInstance().signOut();
        PTApp.getInstance().signIn(new PTUserProfile("me", "Me", "me@example.org"));
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        messenger.addBuddy(new ZoomBuddy("cara", "Cara", "cara@example.org"));
        messenger.addBuddy(new ZoomBuddy("bob", "bob", "bob@example.org"));
        if (robotAndRoom) {
            ZoomBuddy rob = new ZoomBuddy("rob", "Rob", "rob@example.org");
            rob.setRobot(true);
            messenger.addBuddy(rob);
            ZoomBuddy hall = new ZoomBuddy("hall", "Hall", "hall@example.org");
            hall.setRoomDevice(true);
            messenger.addBuddy(hall);
        }
        return messenger;
    }

    /** The picker that the activity started last, resumed. */
    static ContactPicker openPicker(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class, intent).setup().get();
        idle();
        return picker;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
    }
}
