package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaIndexedItem extends QaListItem {
    /** Index number of the item. */
    private int index;

    /**
     * Constructs a new QaIndexedItem
     * with the specified key, question instance and index.
     */
    public QaIndexedItem(String key, ZoomQAQuestion question, int index) {
        super(key, question);
        itemType = 3;
        this.index = index;
    }

    /**
     * Get index number of the item.
     * @return the index number
     */
    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || QaIndexedItem.class != o.getClass()) {
            return false;
        }
        // Unlike the other items, the index is part of equality, so one key can appear at several
        // indexes as distinct items.
        if (!super.equals(o)) {
            return false;
        }

        QaIndexedItem that = (QaIndexedItem) o;

        return index == that.index;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals. For example, a null key gives 3 from the base hash, then 31
        // * 3 + index 2 = 95.
        int result = super.hashCode();
        result = 31 * result + index;
        return result;
    }
}
