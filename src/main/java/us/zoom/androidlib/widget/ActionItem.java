package us.zoom.androidlib.widget;

/**
 * A menu row that stands for an action code, as options lists (snooze lengths, presence states)
 * use.
 */
public class ActionItem extends BaseMenuItem {

    public ActionItem(int action, String label) {
        super(action, label);
    }
}
