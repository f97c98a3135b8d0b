package us.zoom.androidlib.widget;

/**
 * One row of a menu: the action it stands for (what the screen switches on when the row is
 * picked), its label, and the colour of its label (0 for the menu's own colour).
 */
public class BaseMenuItem {

    private final int action;
    private final String label;
    private final int textColor;

    public BaseMenuItem(int action, String label) {
        this(action, label, 0);
    }

    public BaseMenuItem(int action, String label, int textColor) {
        this.action = action;
        this.label = label;
        this.textColor = textColor;
    }

    public int getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public int getTextColor() {
        return textColor;
    }
}
