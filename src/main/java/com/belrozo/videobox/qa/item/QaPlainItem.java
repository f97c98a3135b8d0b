package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaPlainItem extends QaListItem {
    /**
     * Constructs a new QaPlainItem
     * with the specified key and question instance
     */
    public QaPlainItem(String key, ZoomQAQuestion question) {
        super(key, question);
        // Fixed type 1. Equality comes only from the class and the key.
        itemType = 1;
    }
}
