/*
 * Checks that a ListPickerFragment shown with no arguments has no view and still finishes its host
 * screen when back is clicked. The rule signs out after the test.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belrozo.videobox.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class ListPickerFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    @Test
    public void shellWithoutViewHandsBackToTheHost() {
        SimpleActivity screen = NotifyTestSupport.open(host ->
                SimpleActivity.show(host, ListPickerFragment.class.getName(), null, 0));
        ListPickerFragment picker = (ListPickerFragment) screen.getFragment();
        assertNull(picker.getView());
        // With no view to click, a bare View carrying the btnBack id is handed to onClick
        // directly, so the handler is driven by the id alone.
        View back = new View(screen);
        back.setId(R.id.btnBack);
        picker.onClick(back);
        assertTrue(screen.isFinishing());
    }
}
