package us.zoom.androidlib.app;

/**
 * A task that waits for a suitable screen and then runs on it.
 */
public abstract class EventTask {

    /** Whether another task of this kind may wait at the same time. */
    public abstract boolean isMultipleInstancesAllowed();

    /** Whether the activity of this class name may run the task. */
    public abstract boolean isValidActivity(String activityClassName);

    public abstract void run(UiHost uiHost);
}
