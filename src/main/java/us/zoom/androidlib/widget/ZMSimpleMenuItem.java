package us.zoom.androidlib.widget;

/**
 * A plain text row of a popup or dialog menu.
 */
public class ZMSimpleMenuItem extends BaseMenuItem {

    public ZMSimpleMenuItem(int action, String label) {
        super(action, label);
    }
}
