package us.zoom.androidlib.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Turns a text with HTML links ({@code <a href="url">label</a>}) into a text whose links are told
 * to a listener instead of being opened.
 */
public class LinkTextUtil {

    /** Told of a tap on a link: tag is the link's label, url its address. */
    public interface OnLinkClickListener {
        void onLinkClick(View widget, String tag, String url);
    }

    public static CharSequence buildLinkText(String html, final OnLinkClickListener listener) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            final String label = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick(widget, label, span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
