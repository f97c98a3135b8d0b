/*
 * Inflates a menu layout, binds a MenuAdapter to the ListView in it, and shows the result as a
 * dropdown under the anchor view. The row click handler reads the listener field only when a row
 * is tapped, so setOnMenuItemClickListener may be called after construction and before or after
 * show. The adapter item of the tapped row is what the listener receives.
 */
package us.zoom.androidlib.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A popup menu shown under an anchor view: the menu layout holds a ListView (or is one) that shows
 * the adapter's items, and a picked item goes to the listener.
 */
public class AnchoredPopupMenu extends AppPopupWindow {

    /** Told of the item picked. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(BaseMenuItem item);
    }

    private final View anchor;
    private OnMenuItemClickListener listener;

    public AnchoredPopupMenu(Context context, Activity activity, int layoutId, final MenuAdapter<? extends BaseMenuItem> adapter,
            View anchor, int width, int height) {
        super(context);
        this.anchor = anchor;
        View content = LayoutInflater.from(activity).inflate(layoutId, null);
        // The root itself may be the list; otherwise findList searches depth-first in child order
        // and returns the first ListView it meets, or null when the layout holds none.
        ListView list = content instanceof ListView ? (ListView) content : findList(content);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position is the tapped row's index in the adapter, so getItem returns the
                    // item that row shows.
                    listener.onMenuItemClick(adapter.getItem(position));
                }
            }
        });
        setContentView(content);
        setWidth(width);
        setHeight(height);
        // A focusable popup takes key and touch focus while it is open.
        setFocusable(true);
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setBackgroundResource(int resId) {
        setBackgroundDrawable(anchor.getContext().getDrawable(resId));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
