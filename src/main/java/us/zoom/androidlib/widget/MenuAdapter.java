package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists menu items, one row each, in the order they were added. A row shows the item's label
 * (in its own colour when it has one); a subclass may inflate its own row layout and bind it.
 */
public class MenuAdapter<T extends BaseMenuItem> extends BaseAdapter {

    private final Context context;
    private final boolean centered;
    private final List<T> items = new ArrayList<>();
    private ColorStateList defaultTextColors;

    /** With {@code centered}, labels are centred in their rows; else they start at the left. */
    public MenuAdapter(Context context, boolean centered) {
        this.context = context;
        this.centered = centered;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(getItemLayoutResId(), parent, false);
        }
        bindView(row, getItem(position));
        return row;
    }

    /** The layout of one row; the default has one TextView, {@code android.R.id.text1}. */
    protected int getItemLayoutResId() {
        return android.R.layout.simple_list_item_1;
    }

    protected void bindView(View root, T item) {
        TextView text = root.findViewById(android.R.id.text1);
        text.setText(item.getLabel());
        text.setGravity((centered ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL);
        if (defaultTextColors == null) {
            defaultTextColors = text.getTextColors();
        }
        if (item.getTextColor() != 0) {
            text.setTextColor(item.getTextColor());
        } else {
            text.setTextColor(defaultTextColors);
        }
    }
}
