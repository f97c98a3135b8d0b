/*
 * Removes URLSpans in place from a TextView's text when a keyword starts the span's text or
 * directly precedes it. removeLinksStartingWith acts only on text that is a SpannableString.
 * removeMatchingSpans then visits every URLSpan, and matchesKeyword applies the case-insensitive
 * tests for each non-empty keyword.
 */
package com.belrozo.videobox.util;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * A util to filter URLSpans whose text starts with, or is preceded by, one of the given keywords.
 */
public class UrlSpanFilter {

    /**
     * Private and empty and never assigned in this class, so removeMatchingLinks stops at the
     * keyword length check and removes nothing.
     */
    private static String[] keywords = {};

    //外部调用
    public static void removeMatchingLinks(TextView textView){
        removeLinksStartingWith(textView,keywords);
    }

    //过滤特定开头的link
    public static void removeLinksStartingWith(TextView textView, String[] keywords) {
        if (textView == null
                || keywords == null
                || TextUtils.isEmpty(textView.getText())
                || keywords.length <= 0) {
            return;
        }
        CharSequence oldTxt = textView.getText();
        // Other text types, including other Spannable implementations, are left untouched.
        if (!(oldTxt instanceof SpannableString)) {
            return;
        }
        SpannableString ss = (SpannableString)oldTxt;
        removeMatchingSpans(ss, keywords);
    }

    //过滤入口
    private static void removeMatchingSpans(SpannableString ss, String[] keywords) {
        if (TextUtils.isEmpty(ss) || keywords == null || keywords.length <= 0) {
            return;
        }
        // The spans are gathered into an array first, so removing some of them inside the loop
        // does not disturb the iteration.
        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        // This loop is used to hide all matching links
        for (URLSpan span : spans) {
            if (matchesKeyword(ss, span, keywords)) {
                ss.removeSpan(span);
            }
        }
    }

    //match
    private static boolean matchesKeyword(SpannableString ss, URLSpan urlSpan, String[] keywords) {
        if (TextUtils.isEmpty(ss) || urlSpan == null || keywords == null || keywords.length <= 0) {
            return false;
        }
        int start = ss.getSpanStart(urlSpan);
        int end = ss.getSpanEnd(urlSpan);
        // Rejects empty ranges and a span not attached to this text, for which start and end are
        // both -1.
        if (end <= start || end - start > ss.length() ) {
            return false;
        }

        for(String keyword:keywords){
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }

            String content = ss.subSequence(start, end).toString();

            if(!TextUtils.isEmpty(content) && content.length() >= keyword.length() && keyword.equalsIgnoreCase(content.substring(0, keyword.length()))){
                return true;
            }

            // Example: in "tel:12345" with a span over "12345", start is 4, so the keyword "TEL:"
            // is compared with the 4 characters before the span and matches.
            if (start >= keyword.length()) {
                String subContent = ss.subSequence(start - keyword.length(), start).toString();
                if (!TextUtils.isEmpty(subContent)) {
                    if (keyword.equalsIgnoreCase(subContent)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
