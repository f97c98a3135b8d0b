package us.zoom.androidlib.util;

/**
 * Work that an {@link EventTaskManager} holds until its screen is resumed and then runs on it. A
 * named action replaces a pending one of the same name.
 */
public abstract class EventAction {

    private final String name;

    public EventAction() {
        this(null);
    }

    public EventAction(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    /** Runs on the resumed screen that pushed this action. */
    public abstract void run(UIElement element);
}
