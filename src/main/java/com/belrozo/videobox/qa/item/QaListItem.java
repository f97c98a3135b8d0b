package com.belrozo.videobox.qa.item;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import us.zoom.androidlib.widget.adapter.TypedItem;

/**
 * List item of the QA items - base class.
 */
public abstract class QaListItem implements TypedItem {
    /** Key. */
    private String key;
    /** Item type. */
    protected int itemType;
    /** Linked question instance. */
    private ZoomQAQuestion question;

    /**
     * Constructs a new QaListItem with the specified key and question.
     *
     * @param key      key used, together with the item type, for equality
     * @param question question instance
     */
    public QaListItem(String key, ZoomQAQuestion question) {
        this.key = key;
        this.question = question;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Get linked question instance.
     *
     * @return question instance
     */
    public ZoomQAQuestion getQuestion() {
        return question;
    }

    /**
     * Get the key of the item.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so items of different subclasses are never equal, even
        // with the same key.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        QaListItem that = (QaListItem) o;

        // Equality is the key plus the item type. The linked question is not compared.
        if (itemType != that.itemType) {
            return false;
        }
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals. For example, a null key with type 4 gives 0 * 31 + 4 =
        // 4.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + itemType;
        return result;
    }
}
