package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaFooterItem extends QaListItem {
    /**
     * Constructs a new QaFooterItem
     * with the specified key and question instance
     */
    public QaFooterItem(String key, ZoomQAQuestion question) {
        super(key, question);
        // Fixed type 8. Equality comes only from the class and the key.
        itemType = 8;
    }
}
