package us.zoom.androidlib.util;

/**
 * Marks a listener that a {@link ListenerList} can hold.
 */
public interface IListener {
}
