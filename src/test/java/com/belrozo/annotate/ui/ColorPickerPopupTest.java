/*
 * Exercises the colour picker popup, built after joining a session, whose first child holds five
 * swatch views. setCurColor moves the selection mark between swatches. Clicking a swatch reports
 * its colour to the listener, marks that swatch and closes the popup window.
 */
package com.belrozo.annotate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerPopupTest {

    /**
     * The conference singleton outlives each test, so leaving here keeps the joined session from
     * leaking into other test classes.
     */
    @After
    public void leave() {
        ConfMgr.getInstance().leaveConference();
    }

    // Five swatches of the session's palette; a tap picks one and closes the popup.
    @Test
    public void aTappedSwatchGivesItsColorAndTheCurrentColorIsMarked() {
        ConfMgr.getInstance().joinConference(777L, false, new CmmUser(1L, "Me", "me@school.example", 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<Integer> picked = new ArrayList<>();
        ColorPickerPopup popup = new ColorPickerPopup(activity, picked::add);
        ViewGroup swatches = (ViewGroup) popup.getChildAt(0);
        assertEquals(5, swatches.getChildCount());

        popup.setCurColor(Color.GREEN);
        assertTrue(swatches.getChildAt(2).isSelected());
        assertFalse(swatches.getChildAt(0).isSelected());
        // Changing the current colour moves the mark, so only the new colour's swatch stays
        // selected.
        popup.setCurColor(Color.MAGENTA);
        assertTrue(swatches.getChildAt(0).isSelected());
        assertFalse(swatches.getChildAt(2).isSelected());

        popup.show(anchor);
        // Draining the main looper lets the popup finish showing before Robolectric's latest popup
        // window is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Swatch 3 gives BLUE, and the single click does three things: the listener gets exactly
        // one value, the swatch becomes selected and the window is dismissed.
        swatches.getChildAt(3).performClick();
        assertEquals(List.of(Color.BLUE), picked);
        assertTrue(swatches.getChildAt(3).isSelected());
        assertFalse(window.isShowing());
    }
}
