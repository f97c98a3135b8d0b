package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the conference engine's attention-tracking events (the native engine is not
 * rebuilt here): it tells its listeners when my reported attention changes.
 */
public class AttentionTrackEventSinkUI {

    public interface AttentionListener {
        void onAttentionChanged(boolean attentive);
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class AttentionListenerAdapter implements AttentionListener {
        @Override
        public void onAttentionChanged(boolean attentive) {
        }
    }

    private static AttentionTrackEventSinkUI instance;

    private final List<AttentionListener> listeners = new ArrayList<>();

    public static synchronized AttentionTrackEventSinkUI getInstance() {
        if (instance == null) {
            instance = new AttentionTrackEventSinkUI();
        }
        return instance;
    }

    public void addListener(AttentionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AttentionListener listener) {
        listeners.remove(listener);
    }

    void notifyAttentionChanged(boolean attentive) {
        for (AttentionListener listener : new ArrayList<>(listeners)) {
            listener.onAttentionChanged(attentive);
        }
    }
}
