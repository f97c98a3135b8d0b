/*
 * Checks FloatingTextHelper through its Builder in a Robolectric activity. Building without text
 * or without a context throws, and show adds a FloatingTextView carrying the text and colour into
 * a wrapper found by R.id.floatingViewWrapper. A second helper reuses that same wrapper, and
 * dismiss removes only the caller's own view.
 */
package com.belrozo.videobox.view.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingTextHelperTest {

    @Test
    public void textFloatsInOneWrapperAndGoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(RuntimeException.class, () -> new FloatingTextHelper.Builder(activity).build());
        assertThrows(RuntimeException.class, () -> new FloatingTextHelper.Builder(null).setText("x").build());

        FloatingTextHelper helper = new FloatingTextHelper.Builder(activity).setText("+1")
                .setTextColor(0xFF00AA00).build();
        FloatingTextView view = helper.show();
        // A null anchor is expected to add nothing: the wrapper still holds just the first view at
        // index 0 and later counts only two.
        helper.showAnchored(null);
        ViewGroup wrapper = activity.findViewById(R.id.floatingViewWrapper);
        assertEquals(view, wrapper.getChildAt(0));
        TextView text = view.findViewById(R.id.textMsg);
        assertEquals("+1", text.getText().toString());
        assertEquals(0xFF00AA00, text.getCurrentTextColor());

        new FloatingTextHelper.Builder(activity).setText("+2").build().show();
        assertEquals("one wrapper for both", 2, wrapper.getChildCount());
        helper.dismiss();
        assertEquals(1, wrapper.getChildCount());
    }
}
