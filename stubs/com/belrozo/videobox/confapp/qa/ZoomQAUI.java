package com.belrozo.videobox.confapp.qa;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the conference engine's Q&A event bridge (the native engine is not rebuilt here):
 * it holds the {@link ZoomQAUIListener}s of the webinar's Q&A callbacks.
 */
public class ZoomQAUI {

    /** Q&A callbacks; each does nothing unless overridden. */
    public interface ZoomQAUIListener extends IListener {
        default void OnReject(String attendeeJid, String reason) {
        }

        default void OnAllowTalk(String attendeeJid, String reason) {
        }

        default void OnQATurnOn(boolean on) {
        }

        default void OnQATurnOff(boolean off) {
        }

        default void OnSpotlight(String attendeeJid, boolean spotlighted, String reason) {
        }

        default void OnAllowAnswerLiveChanged(String attendeeJid, boolean allowed) {
        }

        default void OnChangeUserName(String attendeeJid, String newName) {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class ZoomQAUIAdapter implements ZoomQAUIListener {
    }

    private static ZoomQAUI instance;

    private final ListenerList listeners = new ListenerList();

    public static synchronized ZoomQAUI getInstance() {
        if (instance == null) {
            instance = new ZoomQAUI();
        }
        return instance;
    }

    public void addListener(ZoomQAUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ZoomQAUIListener listener) {
        listeners.remove(listener);
    }
}
