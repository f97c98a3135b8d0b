/*
 * Parses the HTML in legacy mode, then swaps each URLSpan for a ClickableSpan over the same
 * characters, so a tap reports the address and the link's text to the caller's listener instead of
 * opening it.
 */
package us.zoom.androidlib.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Turns the {@code <a href>} links of an HTML text into links that a listener handles.
 */
public class LinkSpanUtil {

    /** Told of a tapped link: its address and its text. */
    public interface OnUrlClickListener {
        void onUrlClick(View widget, String url, String text);
    }

    public static CharSequence createLinkText(String html, final OnUrlClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // The range is read before removeSpan, since a detached span no longer reports its
            // start and end.
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            final String url = span.getURL();
            // The label is copied now, so later edits to the returned text don't change what the
            // listener gets.
            final String linkText = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With a null listener the links stay tappable but do nothing.
                    if (listener != null) {
                        listener.onUrlClick(widget, url, linkText);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
