package com.belrozo.videobox.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belrozo.videobox.ptapp.MessageMention;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.SpanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A message editor that holds mentions as spans over their text, and tells its listener when
 * '@' (2) or '#' (3) is typed.
 */
public class CommandEditText extends EditText {

    /** Told of the command characters typed. */
    public interface CommandActionListener {
        void onPanelAction(int cmd);
    }

    /** The span of one mention. */
    static class MentionSpan {
        final int type;
        final String jid;
        final String text;

        MentionSpan(int type, String jid, String text) {
            this.type = type;
            this.jid = jid;
            this.text = text;
        }
    }

    private CommandActionListener listener;

    public CommandEditText(Context context) {
        this(context, null);
    }

    public CommandEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && count == 1 && before == 0) {
                    char c = s.charAt(start);
                    if (c == '@') {
                        listener.onPanelAction(2);
                    } else if (c == '#') {
                        listener.onPanelAction(3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Whether an underline shows under the text. */
    public void setEnableLine(boolean enable) {
        if (!enable) {
            setBackground(null);
        }
    }

    public void setOnCommandActionListener(CommandActionListener listener) {
        this.listener = listener;
    }

    /** Inserts the text at the index and marks it as a mention of the JID. */
    public void insertSpan(int type, String text, String jid, int index) {
        Editable editable = getEditableText();
        int at = Math.max(0, Math.min(index, editable.length()));
        CommandActionListener saved = listener;
        listener = null;
        editable.insert(at, text);
        listener = saved;
        editable.setSpan(new MentionSpan(type, jid, text), at, at + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(at + text.length());
    }

    /** The mentions of this type, in text order. */
    public List<SpanInfo> getSpans(int type) {
        List<SpanInfo> result = new ArrayList<>();
        Editable editable = getEditableText();
        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        java.util.Arrays.sort(spans, (a, b) -> editable.getSpanStart(a) - editable.getSpanStart(b));
        for (MentionSpan span : spans) {
            if (span.type == type) {
                result.add(new SpanInfo(span.jid, editable.getSpanStart(span), editable.getSpanEnd(span), span.type, span.text));
            }
        }
        return result;
    }

    /**
     * Marks a stored mention (end inclusive, the space after it included) over the text: type 1
     * is a contact (span type 2), 2 everyone (span 2), 3 a channel (span 3).
     */
    public void addMention(MessageMention mention) {
        Editable editable = getEditableText();
        int end = Math.min(editable.length(), mention.getEnd() + 2);
        int spanType = mention.getType() == 3 ? 3 : 2;
        String text = editable.subSequence(mention.getStart(), end).toString();
        editable.setSpan(new MentionSpan(spanType, mention.getJid(), text), mention.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Marks the first "@name " of the contact (or "@all " for everyone) in the text. */
    public void addMentionByJid(String jid) {
        String name = "jid_select_everyone".equals(jid) ? "all" : null;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomBuddy buddy = messenger == null || name != null ? null : messenger.getBuddyWithJID(jid);
        if (buddy != null) {
            name = buddy.getScreenName();
        }
        if (name == null) {
            return;
        }
        String text = "@" + name + " ";
        int start = getText().toString().indexOf(text);
        if (start >= 0) {
            getEditableText().setSpan(new MentionSpan(2, jid, text), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
