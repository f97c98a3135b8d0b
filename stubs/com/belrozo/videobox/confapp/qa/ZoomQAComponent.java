package com.belrozo.videobox.confapp.qa;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the conference engine's Q&A of one meeting (the native engine is not rebuilt here):
 * it holds the asked questions in the order they came. A question is open until it is answered or
 * dismissed; dismissed counts before answered. The counts are read from the questions held.
 */
public class ZoomQAComponent {

    private final List<ZoomQAQuestion> questions = new ArrayList<>();

    /** A question arrives from an attendee. */
    public synchronized void addQuestion(ZoomQAQuestion question) {
        questions.add(question);
    }

    /** The questions in the order they came; the list is a copy. */
    public synchronized List<ZoomQAQuestion> getQuestions() {
        return new ArrayList<>(questions);
    }

    private ZoomQAQuestion getQuestionByID(String itemId) {
        for (ZoomQAQuestion question : questions) {
            if (question.getItemID().equals(itemId)) {
                return question;
            }
        }
        return null;
    }

    /** Answers the question; false when there is no such question. */
    public synchronized boolean answerQuestion(String itemId, String answer) {
        ZoomQAQuestion question = getQuestionByID(itemId);
        if (question == null) {
            return false;
        }
        question.addAnswer(answer);
        return true;
    }

    /** Dismisses the question; false when there is no such question. */
    public synchronized boolean dismissQuestion(String itemId) {
        ZoomQAQuestion question = getQuestionByID(itemId);
        if (question == null) {
            return false;
        }
        question.setDismissed(true);
        return true;
    }

    public synchronized int getOpenQuestionCount() {
        int count = 0;
        for (ZoomQAQuestion question : questions) {
            if (!question.isMarkedAsDismissed() && !question.isAnswered()) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getAnsweredQuestionCount() {
        int count = 0;
        for (ZoomQAQuestion question : questions) {
            if (!question.isMarkedAsDismissed() && question.isAnswered()) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getDismissedQuestionCount() {
        int count = 0;
        for (ZoomQAQuestion question : questions) {
            if (question.isMarkedAsDismissed()) {
                count++;
            }
        }
        return count;
    }

    /** Nothing has been asked yet. */
    public synchronized boolean shouldShowNoItemMessage() {
        return questions.isEmpty();
    }

    /** Attendees may chat, as the meeting's settings say (conf commands 116/117). */
    public boolean isAttendeeChatAllowed() {
        return com.belrozo.videobox.confapp.ConfMgr.getInstance().isAttendeeChatAllowed();
    }

    private final java.util.Map<String, ZoomQABuddy> buddies = new java.util.HashMap<>();

    /** An attendee joins the Q&A under its JID. */
    public synchronized void addBuddy(String jid, ZoomQABuddy buddy) {
        buddies.put(jid, buddy);
    }

    /** The attendee with this JID, or null. */
    public synchronized ZoomQABuddy getBuddyByJid(String jid) {
        return buddies.get(jid);
    }
}
