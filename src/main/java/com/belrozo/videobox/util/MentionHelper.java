package com.belrozo.videobox.util;

import android.os.Parcel;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes the composer text: sanitizes its spans and saves/loads drafts together with their spans.
 */
public class MentionHelper {

    private static MentionHelper instance;

    private MentionHelper() {
    }

    public static synchronized MentionHelper getInstance() {
        return instance == null ? new MentionHelper() : instance;
    }

    /**
     * Removes plain spans when command spans are missing or the cursor is past a command span,
     * and drops the text from the first '[' after it.
     * @param s current text
     * @param start cursor position of the change
     * @param editable text holding the spans
     */
    public void sanitizeCommandSpans(CharSequence s, int start, int before, int count, Editable editable) {
        // A null editable leaves everything unchanged.
        if (editable == null) {
            return;
        }

        boolean ret;
        PlainSpan[] plainSpans = editable.getSpans(0, editable.length(), PlainSpan.class);
        CommandSpan[] commandSpans = null;
        if (plainSpans != null && plainSpans.length > 0 &&
                (commandSpans = editable.getSpans(0, editable.length(), CommandSpan.class)) != null &&
                commandSpans.length > 0) {
            List<CommandSpan> recreatedSpans = new ArrayList<>();
            for (CommandSpan span : commandSpans) {
                int spanEnd = editable.getSpanEnd(span);
                int spanStart = editable.getSpanStart(span);
                if (spanStart < 0 || spanEnd < 0) {
                    continue;
                }
                // Only a command span that begins at index 0 with '/' and ends with a space counts
                // as complete. A span anywhere else never keeps plain spans alive.
                ret = spanStart == 0 && editable.charAt(spanStart) == '/';
                if (ret && editable.charAt(spanEnd - 1) == ' ') {
                    recreatedSpans.add(span);
                }
            }
            // With no complete command left, every plain span is dropped, keeping no highlight
            // without its command.
            if (recreatedSpans.isEmpty()) {
                for (PlainSpan plainSpan : plainSpans) {
                    editable.removeSpan(plainSpan);
                }
            } else {
                int end;
                for (CommandSpan span : recreatedSpans) {
                    end = editable.getSpanEnd(span);
                    // When the cursor is at or past the end of a complete command, all plain spans
                    // are removed. Any text from the first '[' after the command is cut, but only
                    // if that '[' lies beyond the cursor. For "/cmd x [arg]" with the command span
                    // at [0,5) and the cursor at 5, the '[' is at 7, so the text becomes "/cmd x
                    // ".
                    if (start >= end) {
                        int plainSpanStart = editable.toString().indexOf('[', end);
                        for (PlainSpan plainSpan : plainSpans) {
                            editable.removeSpan(plainSpan);
                        }
                        // indexOf gives -1 when no '[' follows. Since start is at least the
                        // command end here, nothing is cut in that case.
                        if (start < plainSpanStart) {
                            editable.replace(plainSpanStart, editable.length(), "");
                        }
                    }
                }
            }
        } else if (plainSpans != null && plainSpans.length > 0) {
            for (PlainSpan plainSpan : plainSpans) {
                editable.removeSpan(plainSpan);
            }
        }
    }

    /**
     * Clears draft information for session
     * @param sessionId session identifier
     */
    public void clearMessageData(String sessionId) {
        saveMessageData(sessionId, null, null);
    }

    /**
     * Persists spans and text into the session draft storage
     * @param sessionId session identifier
     * @param s text to be processed and saved
     */
    public void persistSessionSpans(String sessionId, Editable s) {
        persistEditableSpans(sessionId, null, s);
    }

    /**
     * Clears draft information for thread
     * @param sessionId session identifier
     * @param threadId thread identifier
     */
    public void clearThreadData(String sessionId, String threadId) {
        saveMessageData(sessionId, threadId, null);
    }

    /**
     * Persists mention and topic spans and text into the session or thread draft storage
     * @param sessionId session identifier
     * @param threadId thread identifier
     * @param s text to be processed and saved
     */
    public void persistEditableSpans(String sessionId, String threadId, Editable s) {
        // Empty text saves nothing and leaves any existing draft untouched. Use clearMessageData
        // or clearThreadData to clear.
        if (s == null || s.length() <= 0) {
            return;
        }

        MentionSpan[] mentionSpans = s.getSpans(0, s.length(), MentionSpan.class);
        TopicSpan[] topicSpans = s.getSpans(0, s.length(), TopicSpan.class);

        boolean atMentionSpanStart;
        boolean hashTopicSpanStart;
        List<SpanInfo> stylemaps = new ArrayList<>();
        if (mentionSpans != null && mentionSpans.length > 0) {
            for (MentionSpan span : mentionSpans) {
                int end = s.getSpanEnd(span);
                int start = s.getSpanStart(span);
                if (start < 0 || end < 0) {
                    s.removeSpan(span);
                    continue;
                }
                // The span is recorded before the check below. A span whose text is then deleted
                // is still saved, with offsets taken before the deletion.
                stylemaps.add(new SpanInfo(start, end, span));
                // This changes s itself. Afterwards only '@'-started mention spans that end with a
                // space stay attached to the caller's text.
                atMentionSpanStart = s.charAt(start) == '@';
                if (atMentionSpanStart) {
                    //a mention span starting with '@' is dropped with its text unless it ends with a space
                    if (s.charAt(end - 1) != ' ') {
                        s.removeSpan(span);
                        s.delete(start, end);
                    }
                } else {
                    // Only the span is detached. Its text stays and its recorded info is still
                    // saved.
                    s.removeSpan(span);
                }
            }
        }

        if (topicSpans != null && topicSpans.length > 0) {
            for (TopicSpan span : topicSpans) {
                int end = s.getSpanEnd(span);
                int start = s.getSpanStart(span);
                if (start < 0 || end < 0) {
                    s.removeSpan(span);
                    continue;
                }
                stylemaps.add(new SpanInfo(start, end, span));
                hashTopicSpanStart = s.charAt(start) == '#';
                if (hashTopicSpanStart) {
                    //a topic span starting with '#' is dropped with its text unless it ends with a space
                    if (s.charAt(end - 1) != ' ') {
                        s.removeSpan(span);
                        s.delete(start, end);
                    }
                } else {
                    s.removeSpan(span);
                }
            }
        }
        // The text is saved after the deletions above, so removed mention and topic text is not
        // part of the draft.
        saveMessageWithSpans(sessionId, threadId, s.toString(), stylemaps);
    }

    /**
     * Saves message data (message text and span objects)
     * @param sessionId session identifier
     * @param threadId thread identifier, empty for the session draft
     * @param md message data, null to clear the draft
     */
    public void saveMessageData(String sessionId, String threadId, MessageData md) {
        // An empty session id saves nothing.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        // Whitespace-only text is stored as an empty string, keeping the spans and time.
        if (md != null && md.text != null && md.text.trim().length() == 0) {
            md.text = "";
        }
        // A null or empty thread id selects the session draft. Any other id selects the thread
        // draft.
        if (StringUtil.isEmptyOrNull(threadId)) {
            ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
            if (session == null) {
                return;
            }
            // A null md clears the session draft. Otherwise the whole MessageData is stored as
            // JSON.
            session.setDraft(md == null ? null : new Gson().toJson(md));
            // The draft time is kept in seconds, for example 12,345 ms becomes 12. A time of 0
            // marks no draft, and loadMessageData clears any session draft that has it.
            session.setDraftTime(md == null ? 0 : (md.time / 1000));
        } else {
            ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
            if (threadDataProvider == null) {
                return;
            }
            // A thread draft is cleared by storing an empty string rather than null.
            threadDataProvider.setThreadDraft(sessionId, threadId, md == null ? "" : new Gson().toJson(md));
        }
    }

    /**
     * Saves message text for the session
     * @param sessionId session identifier
     * @param trimmedText string to save
     */
    public void saveMessageText(String sessionId, String threadId, String trimmedText) {
        saveMessageWithSpans(sessionId, threadId, trimmedText, null);
    }

    public void saveMessageWithSpans(String sessionId, String threadId, String trimmedText, List<SpanInfo> stylemaps) {
        // Empty text never reaches storage, so saving "" cannot clear a draft.
        if (trimmedText == null || TextUtils.isEmpty(trimmedText)) {
            return;
        }
        saveMessageData(sessionId, threadId, new MessageData(trimmedText, CmmTime.getCurrentTimeMillis(), stylemaps));
    }

    /**
     * Checks spannable for mention spans
     * @return true if editable has any mention spans
     */
    public boolean hasMentionSpans(Spanned editable) {
        if (editable == null) {
            return false;
        }

        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        return spans != null && spans.length > 0;
    }

    /**
     * Checks whether a single typed '/' starts a slash command
     * @return true if a slash command was started
     */
    public boolean isCommandTrigger(CharSequence s, int start, int before, int count, Spanned editable) {
        // A command is started only when the whole text is the single '/' just typed, so start
        // must be 0. An existing command span blocks it.
        return s.length() == 1 && count == 1 && !hasCommandSpans(editable) &&
                s.charAt(start) == '/';
    }

    /**
     * Checks spannable for command spans
     * @return true if editable has any command spans
     */
    public boolean hasCommandSpans(Spanned editable) {
        if (editable == null) {
            return false;
        }

        CommandSpan[] spans = editable.getSpans(0, editable.length(), CommandSpan.class);
        return spans != null && spans.length > 0;
    }

    /**
     * Checks whether a typed '@' starts a mention
     * @return true if a mention was started
     */
    public boolean isMentionTrigger(CharSequence s, int start, int before, int count, Spanned editable, int messageMinLen) {
        // The text must be longer than messageMinLen, exactly one character must have been
        // inserted, and no command span may be present.
        if (s.length() <= messageMinLen || count != 1 || hasCommandSpans(editable) || s.charAt(start) != '@') {
            return false;
        }
        //check whether the last char before '@' is not a word character
        if (start > 0) {
            char beforeTypedChar = s.charAt(start - 1);
            // Only ASCII letters, digits and '_' count as word characters. "a@" does not trigger
            // but "a @" does, and a non-ASCII letter before '@' also lets it trigger.
            if ((beforeTypedChar >= '0' && beforeTypedChar <= '9') || (beforeTypedChar >= 'A' && beforeTypedChar <= 'Z') ||
                    (beforeTypedChar >= 'a' && beforeTypedChar <= 'z') || beforeTypedChar == '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks spannable for topic spans
     * @return true if editable has any topic spans
     */
    public boolean hasTopicSpans(Spanned editable) {
        if (editable == null) {
            return false;
        }

        TopicSpan[] spans = editable.getSpans(0, editable.length(), TopicSpan.class);
        return spans != null && spans.length > 0;
    }

    /**
     * Checks whether a typed '#' starts a topic
     * @return true if a topic was started
     */
    public boolean isTopicTrigger(CharSequence s, int start, int before, int count, Spanned editable, int messageMinLen) {
        // Same rules as isMentionTrigger, with '#' in place of '@'.
        if (s.length() <= messageMinLen || count != 1 || hasCommandSpans(editable) || s.charAt(start) != '#') {
            return false;
        }
        //check whether the last char before '#' is not a word character
        if (start > 0) {
            char beforeTypedChar = s.charAt(start - 1);
            // Only ASCII letters, digits and '_' block a topic. "x#" does not trigger, "x #" does.
            if ((beforeTypedChar >= '0' && beforeTypedChar <= '9') || (beforeTypedChar >= 'A' && beforeTypedChar <= 'Z') ||
                    (beforeTypedChar >= 'a' && beforeTypedChar <= 'z') || beforeTypedChar == '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the session draft from the storage
     */
    public MessageData loadSessionData(String sessionId) {
        return loadMessageData(sessionId, null);
    }

    /**
     * Loads message data of a session or thread draft from the storage
     */
    public MessageData loadMessageData(String sessionId, String threadId) {
        MessageData messageData = null;
        // An empty session id gives null.
        if (TextUtils.isEmpty(sessionId)) {
            return messageData;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return messageData;
        }

        if (StringUtil.isEmptyOrNull(threadId)) {
            ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
            if (session == null) {
                return null;
            }

            String message = session.getDraft();
            if (TextUtils.isEmpty(message)) {
                return messageData;
            }
            // A session draft with text but a draft time of 0 is treated as stale. It is cleared,
            // and null is returned.
            if (session.getDraftTime() == 0) {
                clearMessageData(sessionId);
                return null;
            }
            // Malformed JSON is ignored and null is returned.
            try {
                messageData = new Gson().fromJson(message, MessageData.class);
            } catch (Exception ignored) {

            }
        } else {
            ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
            if (threadDataProvider == null) {
                return null;
            }
            String message = threadDataProvider.getThreadDraft(sessionId, threadId);
            // A missing thread draft returns null directly.
            if (StringUtil.isEmptyOrNull(message)) {
                return null;
            }
            try {
                messageData = new Gson().fromJson(message, MessageData.class);
            } catch (Exception e) {

            }
        }
        return messageData;
    }

    /**
     * Persists command spans into session.
     */
    public void persistCommandSpansSession(String sessionId, Editable s) {
        persistCommandSpans(sessionId, null, s);
    }

    /**
     * Persists command spans into session or thread
     */
    public void persistCommandSpans(String sessionId, String threadId, Editable s) {
        if (s == null || s.length() <= 0) {
            return;
        }

        CommandSpan[] spans = s.getSpans(0, s.length(), CommandSpan.class);

        if (spans == null || spans.length <= 0) {
            return;
        }

        List<SpanInfo> stylemaps = new ArrayList<>();
        boolean slashCommandSpanStart;
        for (CommandSpan span : spans) {
            int end = s.getSpanEnd(span);
            int start = s.getSpanStart(span);
            if (start < 0 || end < 0) {
                s.removeSpan(span);
                continue;
            }
            stylemaps.add(new SpanInfo(start, end, span));
            // Like sanitizeCommandSpans, only a command at position 0 is kept. Any other command
            // span is detached, its text left in place.
            slashCommandSpanStart = start == 0 && s.charAt(start) == '/';
            if (slashCommandSpanStart) {
                //a command span starting with '/' is dropped with its text unless it ends with a space
                if (s.charAt(end - 1) != ' ') {
                    s.removeSpan(span);
                    s.delete(start, end);
                }
            } else {
                s.removeSpan(span);
            }
        }
        // Nothing is saved when the text has no command spans, so a draft written earlier stays as
        // it was.
        saveMessageWithSpans(sessionId, threadId, s.toString(), stylemaps);
    }

    /**
     * Saves message text without span info
     * @param sesssionId
     * @param message
     */
    public void saveDraftText(String sesssionId, String message) {
        saveMessageWithSpans(sesssionId, null, message, null);
    }

    /**
     * The one-letter JSON keys are what stored drafts contain. Renaming them makes existing drafts
     * load without those fields.
     */
    public static class MessageData {
        @SerializedName("c")
        private List<SpanInfo> spans;
        @SerializedName("a")
        private String text;
        @SerializedName("b")
        private long time;

        public MessageData(String text, long time, List<SpanInfo> stylemaps) {
            // An empty span list is stored as null, so Gson leaves the "c" key out of the JSON.
            if (stylemaps != null && stylemaps.size() <= 0) {
                stylemaps = null;
            }
            this.text = text;
            this.time = time;
            this.spans = stylemaps;
        }

        public long getTime() {
            return time;
        }

        public String getText() {
            return text;
        }
        
        public List<SpanInfo> getSpans() {
            return spans;
        }
    }

    public static class SpanInfo {

        /**
         * The type codes are 1 for a command, 2 for a mention and 3 for a topic, set by the
         * constructors below. The JSON keys here must stay stable for stored drafts.
         */
        @SerializedName("e")
        private int type;
        @SerializedName("d")
        private String id;
        @SerializedName("c")
        private String label;
        //start position in the msg text
        @SerializedName("a")
        private int start;
        //end position is exclusive
        @SerializedName("b")
        private int end;

        public SpanInfo(int type, int start, int end, String label, String id) {
            this.start = start;
            this.end = end;
            this.label = label;
            this.id = id;
            this.type = type;
        }
        
        public int getEnd() {
            return end;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public int getStart() {
            return start;
        }

        public int getType() {
            return type;
        }

        public SpanInfo(int start, int end, MentionSpan span) {
            // A null span is stored with empty label and id, keeping only the type and offsets.
            this(2, start, end, span == null ? "" : span.label, span == null ? "" : span.id);
        }

        public SpanInfo(int start, int end, TopicSpan span) {
            this(3, start, end, span == null ? "" : span.label, span == null ? "" : span.id);
        }

        public SpanInfo(int start, int end, CommandSpan span) {
            this(1, start, end, span == null ? "" : span.label, span == null ? "" : span.id);
        }
    }

    /**
     * Plain background span, removed when command spans are sanitized
     */
    public static class PlainSpan extends BackgroundColorSpan {
        /**
         * Unlike the other spans, the highlight color is chosen by the caller.
         */
        public PlainSpan(int color) {
            super(color);
        }
    }

    /**
     * Span extension denoting slash command
     */
    public static class CommandSpan extends BackgroundColorSpan {

        /**
         * Reads id, then label. The parcel must have been written in that order.
         */
        private CommandSpan(Parcel in) {
            this();
            id = in.readString();
            label = in.readString();
        }

        public String id, label;

        public CommandSpan() {
            // Background color 0 is fully transparent in ARGB. The span marks command text without
            // a visible highlight.
            super(0);
        }

        /**
         * A null SpanInfo leaves id and label null.
         */
        public CommandSpan(SpanInfo span) {
            this();
            if (span != null) {
                this.id = span.getId();
                this.label = span.getLabel();
            }
        }

        public static final Creator<CommandSpan> CREATOR = new Creator<CommandSpan>() {

            @Override
            public CommandSpan createFromParcel(Parcel source) {
                return new CommandSpan(source);
            }

            @Override
            public CommandSpan[] newArray(int size) {
                return new CommandSpan[size];
            }
        };
    }

    /**
     * Span extension denoting mention
     */
    public static class MentionSpan extends BackgroundColorSpan {

        public String id, label;

        public MentionSpan() {
            // Transparent background. The span only carries the mention id and label.
            super(0);
        }

        /**
         * Reads id, then label. The parcel must have been written in that order.
         */
        private MentionSpan(Parcel in) {
            this();
            id = in.readString();
            label = in.readString();
        }

        public MentionSpan(SpanInfo span) {
            this();
            if (span != null) {
                this.id = span.getId();
                this.label = span.getLabel();
            }
        }

        public static final Creator<MentionSpan> CREATOR = new Creator<MentionSpan>() {

            @Override
            public MentionSpan createFromParcel(Parcel source) {
                return new MentionSpan(source);
            }

            @Override
            public MentionSpan[] newArray(int size) {
                return new MentionSpan[size];
            }
        };

    }

    /**
     * Span extension denoting topic
     */
    public static class TopicSpan extends BackgroundColorSpan {
        /**
         * Reads id, then label. The parcel must have been written in that order.
         */
        public TopicSpan(Parcel in) {
            this();
            id = in.readString();
            label = in.readString();
        }

        public String id, label;

        public TopicSpan(String id, String label) {
            this();
            this.id = id;
            this.label = label;
        }

        public TopicSpan() {
            // Transparent background. The span only carries the topic id and label.
            super(0);
        }

        public static final Creator<TopicSpan> CREATOR = new Creator<TopicSpan>() {

            @Override
            public TopicSpan createFromParcel(Parcel source) {
                return new TopicSpan(source);
            }

            @Override
            public TopicSpan[] newArray(int size) {
                return new TopicSpan[size];
            }
        };
    }
}
