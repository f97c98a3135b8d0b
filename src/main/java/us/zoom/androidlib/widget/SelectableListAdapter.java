/*
 * Shows a list of SelectableListItem rows as plain TextViews built in code. Items are appended
 * with addItems or dropped with clearItems, and each call tells attached views to redraw. For
 * every row, getView sets the label, the item's leading icon and a trailing check icon when the
 * item is selected. It also sets a content description that appends the selected text, so both the
 * visible mark and what accessibility services read follow isSelected.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import us.zoom.androidlib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists {@link SelectableListItem}s as text rows; a chosen row shows the check icon at its end
 * and says so to accessibility services.
 */
public class SelectableListAdapter<T extends SelectableListItem> extends BaseAdapter {

    private final Context context;
    private final int selectedIcon;
    private final String selectedDescription;
    private final float textSize;
    private final List<T> items = new ArrayList<>();

    public SelectableListAdapter(Context context, int selectedIcon, String selectedDescription, float textSize) {
        this.context = context;
        this.selectedIcon = selectedIcon;
        this.selectedDescription = selectedDescription;
        this.textSize = textSize;
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. All its properties are set again
        // below, so nothing from the earlier item stays.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = UiUtil.dip2px(context, 16);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        T item = items.get(position);
        row.setText(item.getLabel());
        // Passing null as the end drawable for an unselected item clears a check left over from a
        // recycled row.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null,
                item.isSelected() ? context.getDrawable(selectedIcon) : null, null);
        row.setContentDescription(item.isSelected() ? item.getLabel() + ", " + selectedDescription : item.getLabel());
        return row;
    }
}
