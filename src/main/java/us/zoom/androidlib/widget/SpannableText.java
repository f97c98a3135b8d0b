package us.zoom.androidlib.widget;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * A text whose parts can be styled by naming them.
 */
public class SpannableText extends SpannableString {

    public SpannableText(String text) {
        super(text);
    }

    /**
     * Sets the spans over the first occurrence of target (a span object marks one range only);
     * nothing when target is empty or absent.
     */
    public void applySpans(String target, Object... spans) {
        int start = target == null || target.isEmpty() ? -1 : toString().indexOf(target);
        if (start < 0) {
            return;
        }
        for (Object span : spans) {
            setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
