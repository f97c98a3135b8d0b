package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

public class QaNoticeItem extends QaListItem {
    /**
     * Constructs a new QaNoticeItem
     * with the specified key and question instance
     */
    public QaNoticeItem(String key, ZoomQAQuestion question) {
        super(key, question);
        // Fixed type 5. Equality comes only from the class and the key.
        itemType = 5;
    }
}
