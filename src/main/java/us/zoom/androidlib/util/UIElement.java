package us.zoom.androidlib.util;

/**
 * A screen (activity or fragment) that an {@link EventAction} runs on; the action casts it back to
 * the screen's own class.
 */
public interface UIElement {
}
