package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.template.ChoiceTemplateField;
import com.belrozo.videobox.template.TextContentItem;

/**
 * Stand-in for the native engine's editor of template (app) messages: an edit replaces the
 * field's text in the message's fields, when the message, the field and the old text are found.
 */
public class ZoomMessageTemplate {

    public boolean updateTextField(String sessionId, String messageGuid, String eventId, String oldText, String newText) {
        Object field = findField(sessionId, messageGuid, eventId, "");
        if (!(field instanceof TextContentItem) || !isValid(((TextContentItem) field).getText(), oldText, newText)) {
            return false;
        }
        ((TextContentItem) field).setText(newText);
        return true;
    }

    public boolean updateChoiceField(String sessionId, String messageGuid, String eventId, String fieldKey, String oldText, String newText) {
        Object field = findField(sessionId, messageGuid, eventId, fieldKey);
        if (!(field instanceof ChoiceTemplateField) || !isValid(((ChoiceTemplateField) field).getText(), oldText, newText)) {
            return false;
        }
        ((ChoiceTemplateField) field).setText(newText);
        return true;
    }

    private static boolean isValid(String current, String oldText, String newText) {
        return current != null && current.equals(oldText) && newText != null && !newText.isEmpty();
    }

    private static Object findField(String sessionId, String messageGuid, String eventId, String key) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageGuid);
        return message == null || message.getTemplateFieldStore() == null ? null
                : message.getTemplateFieldStore().findField(eventId, key);
    }
}
