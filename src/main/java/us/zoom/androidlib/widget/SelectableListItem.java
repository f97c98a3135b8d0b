package us.zoom.androidlib.widget;

import android.graphics.drawable.Drawable;

/**
 * A row of a {@link SelectableListAdapter}: a label, an optional icon, and whether it is chosen.
 */
public class SelectableListItem {

    private String label;
    private Drawable icon;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
