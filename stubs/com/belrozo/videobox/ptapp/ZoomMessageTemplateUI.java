package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's hub of template message events: it holds the listeners.
 */
public class ZoomMessageTemplateUI {

    /** Told when a template message field was saved. */
    public interface TemplateChangeListener extends IListener {
        default void onFieldUpdated(String sessionId, String messageGuid) {
        }
    }

    private static final ZoomMessageTemplateUI instance = new ZoomMessageTemplateUI();

    private final ListenerList listeners = new ListenerList();

    public static ZoomMessageTemplateUI getInstance() {
        return instance;
    }

    public void addListener(TemplateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TemplateChangeListener listener) {
        listeners.remove(listener);
    }
}
