package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.widget.EditText;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.MentionSpan;
import com.belrozo.videobox.view.mm.SelectableBuddy;

/**
 * Helpers of the chat screens.
 */
public class MMUtil {

    /** The colour of a picked contact's name in the search field. */
    static final int MENTION_COLOR = Color.rgb(0x2D, 0x8C, 0xFF);

    public static ZoomMessenger getZoomMessenger() {
        return PTApp.getInstance().getZoomMessenger();
    }

    /** A contact made of a typed email: the email is its id and name. */
    public static SelectableBuddy createBuddyFromEmail(String email) {
        return new SelectableBuddy(email, email, email);
    }

    /**
     * Keeps the search field's names in step with the picks: a picked contact's name (with a
     * space) takes the place of the typed query; an unpicked one's name is taken out.
     */
    public static void updateSelectedBuddySpans(Context context, EditText edit, boolean selected, SelectableBuddy buddy) {
        if (edit == null || buddy == null) {
            return;
        }
        Editable text = edit.getText();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            if (span.getBuddy().getJid().equals(buddy.getJid())) {
                if (selected) {
                    return;
                }
                int start = text.getSpanStart(span);
                int end = Math.min(text.length(), text.getSpanEnd(span) + 1);
                text.removeSpan(span);
                text.delete(start, end);
                return;
            }
        }
        if (!selected) {
            return;
        }
        int at = 0;
        for (MentionSpan span : spans) {
            at = Math.max(at, Math.min(text.length(), text.getSpanEnd(span) + 1));
        }
        String name = buddy.getDisplayName();
        text.replace(at, text.length(), name + " ");
        text.setSpan(new MentionSpan(MENTION_COLOR, buddy), at, at + name.length(),
                Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setSelection(text.length());
    }
}
