/*
 * Checks the save-result dialog under Robolectric. A helper gets the dialog from the fragment
 * manager, sets its error flag, shows it and drains the main looper so the fragment is attached.
 * The single test reads the title, icon and window size. It then advances the paused looper's
 * clock to find when the dialog dismisses itself: the success dialog goes between 1400 and 1500
 * ms, and the error dialog between 1500 and 2000 ms.
 */
package com.belrozo.annotate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ui.drawable.R;
import us.zoom.androidlib.util.UiUtil;

@RunWith(RobolectricTestRunner.class)
public class AnnotateSaveDialogTest {

    /**
     * idleFor moves the paused main looper's clock forward and runs every task due by then, so
     * timed dismissals fire in test time without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AnnotateSaveDialog show(FragmentManager fm, boolean error) {
        AnnotateSaveDialog dialog = AnnotateSaveDialog.getInstance(fm);
        dialog.setError(error);
        dialog.show(fm, AnnotateSaveDialog.class.getName());
        // Idling for zero ms runs the pending fragment transaction from show, so getDialog and its
        // views exist when the helper returns.
        idle(0);
        return dialog;
    }

    private static String title(AnnotateSaveDialog dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.id_wb_dialog_title)).getText().toString();
    }

    // The saved box, and the error box that stays a little longer.
    @Test
    public void theBoxTellsOfTheSaveSizesItselfAndGoesAwayByItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        AnnotateSaveDialog saved = show(fm, false);
        // While a dialog with this tag is added, getInstance returns that same instance rather
        // than a new one.
        assertSame(saved, AnnotateSaveDialog.getInstance(fm));
        assertEquals(activity.getString(R.string.zm_anno_save_to_photos_46296), title(saved));
        assertNotNull(((TextView) saved.getDialog().findViewById(R.id.id_wb_dialog_icon)).getCompoundDrawables()[0]);
        WindowManager.LayoutParams window = saved.getDialog().getWindow().getAttributes();
        // The window is a fraction of the display, truncated to int: 60% of the width and 65% of
        // the height, so a 480 px wide display gives 288.
        assertEquals((int) (UiUtil.getDisplayWidth(activity) * 0.6f), window.width);
        assertEquals((int) (UiUtil.getDisplayHeight(activity) * 0.65f), window.height);
        // At 1400 ms the dialog is still added; 100 ms later, 1500 ms in total, it has removed
        // itself.
        idle(1400);
        assertTrue(saved.isAdded());
        idle(100);
        assertFalse(saved.isAdded());

        AnnotateSaveDialog failed = show(fm, true);
        assertEquals(activity.getString(R.string.zm_anno_dialog_error_tip_46296), title(failed));
        idle(1500);
        assertTrue(failed.isAdded());
        idle(500);
        assertFalse(failed.isAdded());
        // Once the error dialog dismisses, no fragment is left under the class-name tag.
        assertNull(fm.findFragmentByTag(AnnotateSaveDialog.class.getName()));
    }
}
