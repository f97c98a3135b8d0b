/*
 * Checks the custom status screen: it opens showing the current status, its clear icon empties the
 * field, and saving only works while the messenger is connected. A failed save keeps the screen
 * open, shows a toast and leaves the stored status unchanged. A later save from the keyboard's
 * editor action stores the new text and finishes the screen.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class CustomStatusFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    @Test
    public void savesTheStatusWhileConnectedAndStaysOffline() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        messenger.getMyself().setCustomStatus("In class");
        // Starts the screen for a result with request code 5; NotifyTestSupport.open returns the
        // SimpleActivity that was started.
        SimpleActivity screen = NotifyTestSupport.open(host -> CustomStatusFragment.startForResult(host, 5));
        EditText edit = screen.findViewById(R.id.edtCustomStatus);
        assertEquals("In class", edit.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgClear).getVisibility());

        NotifyTestSupport.click(screen, R.id.imgClear);
        assertEquals("", edit.getText().toString());
        // The icon becomes INVISIBLE rather than GONE once the text is empty, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgClear).getVisibility());

        edit.setText("Marking papers");
        // With messenger state 0 the test expects the save to be refused.
        messenger.setMessengerState(0);
        NotifyTestSupport.click(screen, R.id.btnSave);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.zm_msg_disconnected_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals("In class", messenger.getMyself().getCustomStatus());

        messenger.setMessengerState(1);
        // The editor action saves just as the button does, now that state 1 lets the save through.
        edit.onEditorAction(0);
        assertEquals("Marking papers", messenger.getMyself().getCustomStatus());
        assertTrue(screen.isFinishing());
    }
}
