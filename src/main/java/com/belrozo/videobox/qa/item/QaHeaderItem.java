package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaHeaderItem extends QaListItem {
    /**
     * Constructs a new QaHeaderItem
     * with the specified key and question instance
     */
    public QaHeaderItem(String key, ZoomQAQuestion question) {
        super(key, question);
        // Fixed type 6. Equality comes only from the class and the key.
        itemType = 6;
    }
}
