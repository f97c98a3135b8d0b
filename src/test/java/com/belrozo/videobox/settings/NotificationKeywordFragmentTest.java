/*
 * Covers the keyword screen, which shows stored keywords joined by commas and saves the edited
 * list through the notification setting manager when the right-hand button is tapped. Input is
 * split on commas, and empty entries and later case-insensitive duplicates are dropped. Saving
 * also needs a connected messenger.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationKeywordFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    /**
     * Opens a fresh screen, types the text and taps save. Callers then read the outcome from the
     * manager or from the returned screen's finishing state.
     */
    private static SimpleActivity saveKeywords(String text) {
        SimpleActivity screen = NotifyTestSupport.open(NotificationKeywordFragment::launch);
        ((EditText) screen.findViewById(R.id.zm_notification_keywords_editText)).setText(text);
        NotifyTestSupport.click(screen, R.id.viewRight);
        return screen;
    }

    @Test
    public void storedKeywordsAreShownJoinedAndOnlyTheDifferenceIsSaved() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        mgr.updateKeywords(Arrays.asList("exam", "fees"), null);
        SimpleActivity screen = NotifyTestSupport.open(NotificationKeywordFragment::launch);
        assertEquals("exam,fees", ((EditText) screen.findViewById(R.id.zm_notification_keywords_editText)).getText().toString());

        // Replacing "exam,fees" with "fees,holiday" leaves exactly the new list stored, and the
        // screen closes.
        assertTrue(saveKeywords("fees,holiday").isFinishing());
        assertEquals(Arrays.asList("fees", "holiday"), mgr.getKeywords());
    }

    @Test
    public void emptyEntriesAndDuplicatesIgnoringCaseAreDropped() {
        NotifyTestSupport.signIn();
        // Traced: "Work" is kept, "work" is a case-insensitive duplicate, "" is dropped, "home" is
        // kept, " " is kept because it is not empty and is not trimmed, and "HOME" is a duplicate.
        saveKeywords("Work,work,,home, ,HOME");
        assertEquals(Arrays.asList("Work", "home", " "), NotifyTestSupport.mgr().getKeywords());
        // Saving empty text clears every keyword.
        saveKeywords("");
        assertEquals(Collections.emptyList(), NotifyTestSupport.mgr().getKeywords());
    }

    @Test
    public void nothingIsSavedWithoutAGoodConnection() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        // With messenger state 0 the save is refused, the screen stays open and no keyword is
        // stored.
        messenger.setMessengerState(0);
        SimpleActivity screen = saveKeywords("exam");
        assertFalse(screen.isFinishing());
        assertTrue(NotifyTestSupport.mgr().getKeywords().isEmpty());
    }
}
