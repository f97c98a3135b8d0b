package com.belrozo.videobox.template;

import java.util.HashMap;
import java.util.Map;

/**
 * The editable fields of a template message (a message that a chat app built from fields), each
 * found by the event that edits it and its key (empty for a text field).
 */
public class TemplateFieldStore {

    private final Map<String, Object> fields = new HashMap<>();

    public synchronized void putField(String eventId, String key, Object field) {
        fields.put(eventId + "/" + (key == null ? "" : key), field);
    }

    /** The field ({@link TextContentItem} or {@link ChoiceTemplateField}), or null. */
    public synchronized Object findField(String eventId, String key) {
        return fields.get(eventId + "/" + (key == null ? "" : key));
    }
}
