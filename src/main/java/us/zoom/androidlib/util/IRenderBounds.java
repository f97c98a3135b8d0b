package us.zoom.androidlib.util;

/**
 * Something drawn into a render area that holds engine resources until it is released.
 */
public interface IRenderBounds {
    /** Gives back what it holds in the render area; it draws nothing afterwards. */
    void release();
}
