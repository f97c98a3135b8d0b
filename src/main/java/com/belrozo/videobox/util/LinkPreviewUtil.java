package com.belrozo.videobox.util;

import com.belrozo.videobox.view.mm.MessageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the links in a message, for which a preview can be shown.
 */
public class LinkPreviewUtil {

    private static final Pattern URL = Pattern.compile("https?://\\S+");

    /** The http(s) links in the message's text, in order; empty without text. */
    public static List<String> getLinkUrls(MessageItem item) {
        List<String> urls = new ArrayList<>();
        if (item != null && item.content != null) {
            Matcher matcher = URL.matcher(item.content);
            while (matcher.find()) {
                urls.add(matcher.group());
            }
        }
        return urls;
    }
}
