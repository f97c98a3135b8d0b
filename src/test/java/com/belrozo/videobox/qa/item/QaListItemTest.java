/*
 * Checks the item type each Q&A row class reports, 1 through 8, and how equality works. equals and
 * hashCode depend on class and key but not on the question. QaIndexedItem also compares its index,
 * while the extra arguments of the ranked and flagged items are ignored.
 */
package com.belrozo.videobox.qa.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import org.junit.Test;

/** The Q&A row model's types and equality. */
public class QaListItemTest {

    /**
     * The two questions differ in every field, so any equality that holds across them cannot
     * depend on the question.
     */
    private final ZoomQAQuestion question = new ZoomQAQuestion("q1", "Why?", "Ravi");
    private final ZoomQAQuestion other = new ZoomQAQuestion("q2", "How?", "Asha");

    @Test
    public void eachKindHasItsType() {
        assertEquals(1, new QaPlainItem("k", question).getItemType());
        assertEquals(2, new QaSectionItem("k", question).getItemType());
        assertEquals(3, new QaIndexedItem("k", question, 0).getItemType());
        assertEquals(4, new QaFlaggedItem("k", question, true, 0).getItemType());
        assertEquals(5, new QaNoticeItem("k", question).getItemType());
        assertEquals(6, new QaHeaderItem("k", question).getItemType());
        assertEquals(7, new QaRankedItem("k", question, 1).getItemType());
        assertEquals(8, new QaFooterItem("k", question).getItemType());
    }

    @Test
    public void equalityIsClassTypeAndKeyWithTheIndexForIndexedItems() {
        assertEquals(new QaPlainItem("k", question), new QaPlainItem("k", other));
        assertEquals(new QaPlainItem("k", question).hashCode(), new QaPlainItem("k", other).hashCode());
        // A null key is allowed and compares equal to another null key.
        assertEquals(new QaPlainItem(null, question), new QaPlainItem(null, other));
        assertNotEquals(new QaPlainItem("k", question), new QaPlainItem("j", question));
        assertNotEquals(new QaPlainItem("k", question), new QaHeaderItem("k", question));
        assertEquals(new QaRankedItem("k", question, 1), new QaRankedItem("k", question, 9));
        assertEquals(new QaFlaggedItem("k", question, true, 1), new QaFlaggedItem("k", question, false, 2));
        assertEquals(new QaIndexedItem("k", question, 2), new QaIndexedItem("k", other, 2));
        assertNotEquals(new QaIndexedItem("k", question, 2), new QaIndexedItem("k", question, 3));
        // This pins the exact hash for a null key and index 2, so any change to the hash formula
        // fails here.
        assertEquals(95, new QaIndexedItem(null, question, 2).hashCode());
    }
}
