/*
 * Puts every view of a ListAdapter into a horizontal LinearLayout inside this scroll view.
 * setAdapter moves the data observer from the old adapter to the new one and fills the row, and
 * each later change the adapter reports refills it. Views are not recycled: the row is emptied and
 * every item view is asked for anew.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * An adapter's items in one scrolling row; a tap on an item tells the item click listener (with
 * no AdapterView). The row follows the adapter's changes.
 */
public class ZMHorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public ZMHorizontalListView(Context context) {
        this(context, null);
    }

    public ZMHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, row);
            // The position is captured for each view, and the listener is read at tap time, so a
            // listener set after setAdapter still receives taps.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(null, item, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
