package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaFlaggedItem extends QaListItem {
    /** Position value. */
    private int position;
    /** Flag state. */
    private boolean flagged;

    /**
     * Constructs a new QaFlaggedItem
     * with the specified key, question instance, flag state and position.
     */
    public QaFlaggedItem(String key, ZoomQAQuestion question, boolean flagged, int position) {
        super(key, question);
        // Type 4. Flag state and position are not part of equals or hashCode, so items with the
        // same key compare equal whatever their flag or position.
        itemType = 4;
        this.flagged = flagged;
        this.position = position;
    }

    /**
     * Get the position value.
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Get flagged state
     *
     * @return TRUE for flagged
     */
    public boolean isFlagged() {
        return flagged;
    }
}
