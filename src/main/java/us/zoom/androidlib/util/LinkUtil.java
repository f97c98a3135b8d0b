package us.zoom.androidlib.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

/**
 * Makes the web addresses in a text tappable.
 */
public class LinkUtil {

    /** Told of a tapped address: url with a scheme, title the text as written. */
    public interface OnLinkClickListener {
        void onLinkClick(View widget, String url, String title);
    }

    /** The text with each web address in it a link; "http://" is added to one without a scheme. */
    public static CharSequence linkify(CharSequence text, final OnLinkClickListener listener) {
        SpannableString result = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            final String title = matcher.group();
            final String url = title.contains("://") ? title : "http://" + title;
            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(widget, url, title);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
