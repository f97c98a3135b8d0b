/*
 * Builds a TextView with three URL spans and checks which of them survive UrlSpanFilter.
 * removeLinksStartingWith drops spans whose URL starts with a keyword, ignoring case, or whose
 * text is preceded by one, and the visible text stays the same. Unmatched keywords, an empty
 * keyword array, a null view and removeMatchingLinks without configured keywords remove nothing.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlSpanFilterTest {

    /** "Call TEL:5551234, see http://school.example or dial tel:5559876", each number and the site a link. */
    private static TextView linkedText() {
        String text = "Call TEL:5551234, see http://school.example or dial tel:5559876";
        SpannableString ss = new SpannableString(text);
        link(ss, text, "TEL:5551234");
        link(ss, text, "http://school.example");
        // Only the digits carry the third link, so it can be removed only through the "tel:"
        // before it in the text.
        link(ss, text, "5559876");
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ss);
        return view;
    }

    private static void link(SpannableString ss, String text, String part) {
        // indexOf finds the first occurrence, which is enough because each linked part appears
        // once in the text.
        int start = text.indexOf(part);
        ss.setSpan(new URLSpan(part), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String links(TextView view) {
        Spanned text = (Spanned) view.getText();
        StringBuilder sb = new StringBuilder();
        // The assertions expect the spans back in the order they were added.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            sb.append(span.getURL()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void linksThatStartWithOrFollowAKeywordAreRemoved() {
        TextView view = linkedText();
        UrlSpanFilter.removeLinksStartingWith(view, new String[] {"", "tel:"});
        // TEL:5551234 goes despite its upper case, 5559876 goes because tel: precedes it, and only
        // the http link is left.
        assertEquals("http://school.example;", links(view));
        assertEquals("Call TEL:5551234, see http://school.example or dial tel:5559876", view.getText().toString());
    }

    @Test
    public void otherLinksAndOtherTextsAreLeftAlone() {
        TextView view = linkedText();
        UrlSpanFilter.removeLinksStartingWith(view, new String[] {"mailto:"});
        assertEquals("TEL:5551234;http://school.example;5559876;", links(view));

        // No keywords are set for removeMatchingLinks.
        UrlSpanFilter.removeMatchingLinks(view);
        assertEquals("TEL:5551234;http://school.example;5559876;", links(view));

        UrlSpanFilter.removeLinksStartingWith(view, new String[0]);
        UrlSpanFilter.removeLinksStartingWith(null, new String[] {"tel:"});
        assertEquals("TEL:5551234;http://school.example;5559876;", links(view));
    }
}
