/*
 * Exercises the draft store and span rules of the shared MentionHelper against a signed-in PTApp
 * session. Each test builds Editable text carrying spans and persists it through the helper into a
 * session or thread draft. It then reads the draft back as MessageData, or inspects the session's
 * raw draft string and draft time. Setup signs in and registers session "s1" on the messenger
 * before every test, and signs out after it, so the helper finds a messenger unless a test signs
 * out itself. The trigger and sanitize tests pass a text, a position, two counts and the editable.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MentionHelperTest {

    /**
     * The helper is a singleton, so every test shares one instance; session drafts land on the
     * ZoomChatSession built anew in signIn, and thread drafts on the messenger's thread data
     * provider.
     */
    private final MentionHelper helper = MentionHelper.getInstance();
    private ZoomMessenger messenger;
    private ZoomChatSession session;

    @Before
    public void signIn() {
        PTApp.getInstance().signIn(new PTUserProfile("me@jid", "Me", "me@school.example"));
        messenger = PTApp.getInstance().getZoomMessenger();
        session = new ZoomChatSession("s1", "Class chat");
        // Drafts for "s1" are read back from this session object, as the checks on
        // session.getDraft and getDraftTime show.
        messenger.addSession(session);
    }

    @After
    public void signOut() {
        PTApp.getInstance().signOut();
    }

    /**
     * Marks the span exclusive at both ends, so text typed at either edge does not widen it.
     */
    private static Editable withSpan(String text, Object span, int start, int end) {
        SpannableStringBuilder editable = new SpannableStringBuilder(text);
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return editable;
    }

    /**
     * Builds a MentionSpan by setting its public id and label fields directly.
     */
    private static MentionHelper.MentionSpan mention(String id, String label) {
        MentionHelper.MentionSpan span = new MentionHelper.MentionSpan();
        span.id = id;
        span.label = label;
        return span;
    }

    @Test
    public void sessionAndThreadDraftsRoundTripWithTheirSpans() {
        // Draft time is kept in whole seconds, so the bounds come from currentTimeMillis divided
        // by 1000; for example 12345 ms gives 12.
        long before = System.currentTimeMillis() / 1000;
        // The span 3 to 8 covers "@Ann " including the trailing space, and text follows it, so the
        // mention is kept whole.
        helper.persistSessionSpans("s1", withSpan("hi @Ann ok", mention("ann@jid", "Ann"), 3, 8));

        MentionHelper.MessageData data = helper.loadSessionData("s1");
        assertEquals("hi @Ann ok", data.getText());
        assertEquals(1, data.getSpans().size());
        MentionHelper.SpanInfo info = data.getSpans().get(0);
        // A MentionSpan reads back as type 2; the tests below show TopicSpan as 3 and CommandSpan
        // as 1.
        assertEquals(2, info.getType());
        assertEquals(3, info.getStart());
        assertEquals(8, info.getEnd());
        assertEquals("ann@jid", info.getId());
        assertEquals("Ann", info.getLabel());
        assertTrue(session.getDraftTime() >= before);
        assertTrue(session.getDraftTime() <= System.currentTimeMillis() / 1000);

        // A thread draft is keyed by session and thread id and stored apart from the session
        // draft; the session text is checked again right after to show it survived.
        helper.persistEditableSpans("s1", "t1",
                withSpan("see #news ", new MentionHelper.TopicSpan("n1", "news"), 4, 10));
        MentionHelper.MessageData thread = helper.loadMessageData("s1", "t1");
        assertEquals("see #news ", thread.getText());
        assertEquals(3, thread.getSpans().get(0).getType());
        assertEquals("hi @Ann ok", helper.loadSessionData("s1").getText());

        // Clearing a thread leaves the session draft alone; clearing the session drops the draft
        // string and resets draft time to 0.
        helper.clearThreadData("s1", "t1");
        assertNull(helper.loadMessageData("s1", "t1"));
        helper.clearMessageData("s1");
        assertNull(session.getDraft());
        assertEquals(0, session.getDraftTime());
        assertNull(helper.loadSessionData("s1"));
    }

    @Test
    public void storedDraftKeysAreReadBack() {
        // As the asserts show, "a" is read as the text, "b" as the time, and each entry of "c" as
        // a span whose "e" gives the type and "d" the id.
        session.setDraft("{\"a\":\"/cmd x\",\"b\":5000,\"c\":[{\"e\":1,\"d\":\"c1\",\"c\":\"cmd\",\"a\":0,\"b\":5}]}");
        // A non-zero draft time lets the draft load; getTime returns the stored "b" value 5000,
        // not this 5.
        session.setDraftTime(5);
        MentionHelper.MessageData data = helper.loadSessionData("s1");
        assertEquals("/cmd x", data.getText());
        assertEquals(5000, data.getTime());
        assertEquals(1, data.getSpans().get(0).getType());
        assertEquals("c1", data.getSpans().get(0).getId());
        // A CommandSpan can be rebuilt from a loaded SpanInfo, taking over its id.
        assertEquals("c1", new MentionHelper.CommandSpan(data.getSpans().get(0)).id);
    }

    @Test
    public void staleOrMalformedDraftsLoadAsNull() {
        // With draft time 0 the draft counts as stale: loading returns null and also erases the
        // session's draft string.
        session.setDraft("{\"a\":\"old\",\"b\":1000}");
        session.setDraftTime(0);
        assertNull(helper.loadSessionData("s1"));
        assertNull(session.getDraft());

        // Unparsable JSON loads as null even with a non-zero draft time; the same holds for a
        // thread draft set straight on the provider.
        session.setDraft("{not json");
        session.setDraftTime(7);
        assertNull(helper.loadSessionData("s1"));

        messenger.getThreadDataProvider().setThreadDraft("s1", "t2", "[1,");
        assertNull(helper.loadMessageData("s1", "t2"));
    }

    @Test
    public void emptySessionIdEmptyTextOrNoMessengerSavesNothing() {
        ZoomChatSession unnamed = new ZoomChatSession("", "unnamed");
        messenger.addSession(unnamed);
        // An empty session id stores nothing, even though a session with id "" is registered.
        helper.saveDraftText("", "hello");
        assertNull(unnamed.getDraft());
        assertNull(helper.loadSessionData(""));

        helper.saveDraftText("s1", "kept");
        // Empty text and an empty editable are both ignored, so the earlier "kept" draft stays.
        helper.saveDraftText("s1", "");
        helper.persistSessionSpans("s1", new SpannableStringBuilder(""));
        assertEquals("kept", helper.loadSessionData("s1").getText());

        // Whitespace-only text is not ignored: it is saved and loads back as an empty string.
        helper.saveDraftText("s1", "   ");
        assertEquals("", helper.loadSessionData("s1").getText());

        // After sign-out there is no messenger, so saving does nothing and loading returns null,
        // while the session object still holds its earlier non-null draft.
        PTApp.getInstance().signOut();
        helper.saveDraftText("s1", "offline");
        assertNull(helper.loadSessionData("s1"));
        assertFalse(session.getDraft().contains("offline"));
    }

    @Test
    public void unfinishedMentionsAndCommandsAreDroppedWithTheirText() {
        // The mention runs to the very end of the text with nothing after it, so it counts as
        // unfinished: span and text are dropped, leaving "hi ".
        helper.persistSessionSpans("s1", withSpan("hi @Ann", mention("ann@jid", "Ann"), 3, 7));
        MentionHelper.MessageData data = helper.loadSessionData("s1");
        assertEquals("hi ", data.getText());

        // This span covers "Ann" with no leading '@', so the text is saved unchanged and
        // hasMentionSpans does not count it.
        Editable notAt = withSpan("hi Ann", mention("ann@jid", "Ann"), 3, 6);
        helper.persistSessionSpans("s1", notAt);
        assertEquals("hi Ann", helper.loadSessionData("s1").getText());
        assertFalse(helper.hasMentionSpans(notAt));

        // The command span covers "/giphy " and an argument follows, so the command is kept and
        // loads as type 1.
        Editable command = withSpan("/giphy cat", new MentionHelper.CommandSpan(), 0, 7);
        helper.persistCommandSpansSession("s1", command);
        assertEquals("/giphy cat", helper.loadSessionData("s1").getText());
        assertEquals(1, helper.loadSessionData("s1").getSpans().get(0).getType());
        assertTrue(helper.hasCommandSpans(command));

        // Here the command span covers all of "/giphy"; dropping it leaves no text, and the thread
        // draft loads as null.
        helper.persistCommandSpans("s1", "t3", withSpan("/giphy", new MentionHelper.CommandSpan(), 0, 6));
        assertNull(helper.loadMessageData("s1", "t3"));
    }

    @Test
    public void triggersNeedTheirCharacterAfterANonWordCharacter() {
        // Only a one-character insertion at the start of text or after a non-word character fires
        // a trigger.
        SpannableStringBuilder plain = new SpannableStringBuilder("");
        assertTrue(helper.isCommandTrigger("/", 0, 0, 1, plain));
        // '/' right after a word character does not fire.
        assertFalse(helper.isCommandTrigger("a/", 1, 0, 1, plain));
        Editable withCommand = withSpan("/x ", new MentionHelper.CommandSpan(), 0, 3);
        // An editable that already holds a CommandSpan blocks a new command trigger, and further
        // down a mention trigger too.
        assertFalse(helper.isCommandTrigger("/", 0, 0, 1, withCommand));

        assertTrue(helper.isMentionTrigger("@", 0, 0, 1, plain, 0));
        assertTrue(helper.isMentionTrigger("a @", 2, 0, 1, plain, 0));
        // 'é' counts as a non-word character here, while '_' two lines down counts as a word
        // character.
        assertTrue(helper.isMentionTrigger("é@", 1, 0, 1, plain, 0));
        assertFalse(helper.isMentionTrigger("a@", 1, 0, 1, plain, 0));
        assertFalse(helper.isMentionTrigger("a_@", 2, 0, 1, plain, 0));
        // A count of 2, two characters inserted at once, does not fire.
        assertFalse(helper.isMentionTrigger("a @", 2, 0, 2, plain, 0));
        // A last argument of 3 instead of 0 also stops the trigger.
        assertFalse(helper.isMentionTrigger("a @", 2, 0, 1, plain, 3));
        assertFalse(helper.isMentionTrigger("a @", 2, 0, 1, withCommand, 0));

        assertTrue(helper.isTopicTrigger("x #", 2, 0, 1, plain, 0));
        assertFalse(helper.isTopicTrigger("x#", 1, 0, 1, plain, 0));
        // The topic trigger fires only on '#'; '@' in the same spot does not.
        assertFalse(helper.isTopicTrigger("x @", 2, 0, 1, plain, 0));

        // A null editable reports no spans rather than throwing.
        assertFalse(helper.hasMentionSpans(null));
        assertFalse(helper.hasTopicSpans(plain));
        assertTrue(helper.hasTopicSpans(withSpan("#a ", new MentionHelper.TopicSpan(), 0, 3)));
    }

    @Test
    public void sanitizeDropsPlainSpansAndArgumentsOnceTheCursorLeavesTheCommand() {
        // The command span covers "/cmd " (0 to 5), and a PlainSpan marks "[arg]" (7 to 12).
        Editable text = withSpan("/cmd x [arg]", new MentionHelper.CommandSpan(), 0, 5);
        text.setSpan(new MentionHelper.PlainSpan(0xff00ff00), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // At position 2 the cursor is still inside the command, so both the text and the PlainSpan
        // stay.
        helper.sanitizeCommandSpans(text, 2, 0, 1, text);
        assertEquals("/cmd x [arg]", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), MentionHelper.PlainSpan.class).length);

        // Position 5 is the end of the command span; the PlainSpan and the text under it are
        // deleted, leaving "/cmd x ".
        helper.sanitizeCommandSpans(text, 5, 0, 1, text);
        assertEquals("/cmd x ", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), MentionHelper.PlainSpan.class).length);

        // With no CommandSpan present the PlainSpan is removed, but its text is kept.
        Editable noCommand = withSpan("[arg]", new MentionHelper.PlainSpan(1), 0, 5);
        helper.sanitizeCommandSpans(noCommand, 0, 0, 1, noCommand);
        assertEquals("[arg]", noCommand.toString());
        assertEquals(0, noCommand.getSpans(0, 5, MentionHelper.PlainSpan.class).length);

        // The command "/cmd" has no space after it; at position 9 its PlainSpan is still removed.
        Editable unfinished = withSpan("/cmd[arg]", new MentionHelper.CommandSpan(), 0, 4);
        unfinished.setSpan(new MentionHelper.PlainSpan(1), 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.sanitizeCommandSpans(unfinished, 9, 0, 1, unfinished);
        assertEquals(0, unfinished.getSpans(0, 9, MentionHelper.PlainSpan.class).length);
    }
}
