package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's editor of template (app) messages: it keeps the edited field
 * values per message, event and field, and accepts an edit only for a message it can find.
 */
public class ZoomMessageTemplate {

    private final Map<String, String> values = new HashMap<>();

    public boolean updateTextField(String sessionId, String messageGuid, String eventId, String oldText, String newText) {
        return update(sessionId, messageGuid, eventId + "/", newText);
    }

    public boolean updateChoiceField(String sessionId, String messageGuid, String eventId, String fieldKey, String oldText, String newText) {
        return update(sessionId, messageGuid, eventId + "/" + fieldKey, newText);
    }

    /** The value saved for the field (fieldKey null for a text field), or null. */
    public synchronized String getFieldValue(String messageGuid, String eventId, String fieldKey) {
        return values.get(messageGuid + "/" + eventId + "/" + (fieldKey == null ? "" : fieldKey));
    }

    private synchronized boolean update(String sessionId, String messageGuid, String key, String newText) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        if (session == null || session.getMessageById(messageGuid) == null || newText == null || newText.isEmpty()) {
            return false;
        }
        values.put(messageGuid + "/" + key, newText);
        return true;
    }
}
