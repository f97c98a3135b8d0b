package us.zoom.androidlib.widget;

/**
 * A row of a {@link SelectListAdapter}: its label, an optional value the caller keeps with it, and
 * whether it is the selected one.
 */
public class SelectListItem {

    private final String label;
    private final Object extraData;
    private boolean selected;

    public SelectListItem(String label, Object extraData) {
        this.label = label;
        this.extraData = extraData;
    }

    public String getLabel() {
        return label;
    }

    public Object getExtraData() {
        return extraData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return label;
    }
}
