package com.belrozo.videobox.template;

/**
 * The editable fields of a template message (a message that a chat app built from fields).
 */
public class TemplateFieldStore {
}
