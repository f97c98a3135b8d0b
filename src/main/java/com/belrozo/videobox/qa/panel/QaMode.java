/*
 * Lists the question filters a Q&A list page can be opened with.
 */
package com.belrozo.videobox.qa.panel;

public enum QaMode {
    MODE_ATTENDEE_ALL_QUESTIONS,
    MODE_ATTENDEE_MY_QUESTIONS,
    MODE_OPEN_QUESTIONS,
    MODE_ANSWERED_QUESTIONS,
    MODE_DISMISSED_QUESTIONS
}
