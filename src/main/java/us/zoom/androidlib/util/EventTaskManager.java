package us.zoom.androidlib.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues actions for one screen: an action pushed while the screen is resumed runs at once, one
 * pushed while it is not (a result that arrives before onResume, or while another screen is in
 * front) waits and runs once when the screen is next resumed. Pending actions are dropped when the
 * screen is destroyed.
 */
public class EventTaskManager {

    private final UIElement host;
    private final Lifecycle lifecycle;
    /** Pending actions in push order, each with its key (null when unkeyed). */
    private final List<String> keys = new ArrayList<>();
    private final List<EventAction> actions = new ArrayList<>();

    public EventTaskManager(UIElement host, Lifecycle lifecycle) {
        this.host = host;
        this.lifecycle = lifecycle;
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    runPending();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    keys.clear();
                    actions.clear();
                    EventTaskManager.this.lifecycle.removeObserver(this);
                }
            }
        });
    }

    /** Queues the action under its own name, if it has one. */
    public void push(EventAction action) {
        push(action.getName(), action);
    }

    /** Queues the action; a pending action under the same key is replaced by this one. */
    public void push(String key, EventAction action) {
        if (key != null) {
            int index = keys.indexOf(key);
            if (index >= 0) {
                keys.remove(index);
                actions.remove(index);
            }
        }
        keys.add(key);
        actions.add(action);
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            runPending();
        }
    }

    private void runPending() {
        while (!actions.isEmpty() && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            keys.remove(0);
            actions.remove(0).run(host);
        }
    }
}
