package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaRankedItem extends QaListItem {
    /** Rank number of the item. */
    private int rank;

    /**
     * Constructs a new QaRankedItem
     * with the specified key, question instance and rank.
     */
    public QaRankedItem(String key, ZoomQAQuestion question, int rank) {
        super(key, question);
        // Type 7. Rank is not compared in equals, so items with equal keys are equal at any rank.
        itemType = 7;
        this.rank = rank;
    }

    /**
     * Get rank number of the item.
     * @return the rank number
     */
    public int getRank() {
        return rank;
    }
}
