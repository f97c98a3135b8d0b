package com.renrivia.virtualclassroom.meeting;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.y1;

/**
 * The one place that hears the meeting service's sign-in and sign-out results and hands each to
 * the screens that listen.
 */
public class MeetingListenerRegistry implements y1.AuthListener {

    /** A screen that waits for sign-in results: 0 is success. */
    public interface MeetingListener {
        void onLogin(long result);

        void onLogout(long result);
    }

    private static MeetingListenerRegistry instance;

    private final List<MeetingListener> listeners = new ArrayList<>();

    private MeetingListenerRegistry() {
        y1.r().a(this);
    }

    public static synchronized MeetingListenerRegistry getInstance() {
        if (instance == null) {
            instance = new MeetingListenerRegistry();
        }
        return instance;
    }

    public void addListener(MeetingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void b(long result) {
        for (MeetingListener listener : new ArrayList<>(listeners)) {
            listener.onLogin(result);
        }
    }

    @Override
    public void a(long result) {
        for (MeetingListener listener : new ArrayList<>(listeners)) {
            listener.onLogout(result);
        }
    }
}
