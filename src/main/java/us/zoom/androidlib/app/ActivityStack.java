package us.zoom.androidlib.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first; {@link BaseApplication} pushes each one on creation
 * and removes it when destroyed.
 */
public final class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    static synchronized void push(Activity activity) {
        activities.add(activity);
    }

    static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized int count() {
        return activities.size();
    }

    /** The activity at this position from the oldest, or null when out of range. */
    public static synchronized Activity get(int index) {
        return index >= 0 && index < activities.size() ? activities.get(index) : null;
    }
}
