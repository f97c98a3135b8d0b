package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaSectionItem extends QaListItem {
    /**
     * Constructs a new QaSectionItem
     * with the specified key and question instance
     */
    public QaSectionItem(String key, ZoomQAQuestion question) {
        super(key, question);
        // Fixed type 2. Equality comes only from the class and the key.
        itemType = 2;
    }
}
