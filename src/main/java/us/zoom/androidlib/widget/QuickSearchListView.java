package us.zoom.androidlib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A list whose rows are grouped in sections by the first letter of each item's sort key (keys
 * that do not start with a letter go under "#", last), each section under a header row, with an
 * index of the section letters at the side: tapping a letter scrolls to its section. Within a
 * section the items keep the adapter's order. The list follows the adapter: when the adapter
 * filters or changes its items and tells its observers, the sections are made again.
 */
public class QuickSearchListView extends FrameLayout {

    /** The items of a quick-search list, each with the key that places it. */
    public abstract static class QuickSearchAdapter extends BaseAdapter {

        /** The item's sort key; its first letter names the item's section. */
        public abstract String getItemSortKey(Object item);
    }

    private static final char OTHERS = '#';

    private final ListView listView;
    private final LinearLayout indexBar;
    private final SectionAdapter sectionAdapter = new SectionAdapter();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };
    private QuickSearchAdapter adapter;
    /** One entry per list row: the section's letter for a header row, else the adapter position. */
    private final List<Object> rows = new ArrayList<>();

    public QuickSearchListView(Context context) {
        this(context, null);
    }

    public QuickSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        addView(indexBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setAdapter(QuickSearchAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        buildSections();
        listView.setAdapter(sectionAdapter);
    }

    /** Makes the sections again from the adapter's current items. */
    public void refresh() {
        buildSections();
        sectionAdapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }

    /** Told of taps on the rows (header rows too), with the row's position in this list. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * What the row at this list position shows: the adapter's item, or for a header row the
     * section's letter as a String; null past the ends.
     */
    public Object getItemAtPosition(int position) {
        if (position < 0 || position >= rows.size()) {
            return null;
        }
        return sectionAdapter.getItem(position);
    }

    private void buildSections() {
        rows.clear();
        indexBar.removeAllViews();
        if (adapter == null) {
            return;
        }
        Map<Character, List<Integer>> sections = new TreeMap<>((a, b) ->
                a == OTHERS ? (b == OTHERS ? 0 : 1) : b == OTHERS ? -1 : Character.compare(a, b));
        for (int i = 0; i < adapter.getCount(); i++) {
            char section = sectionOf(adapter.getItemSortKey(adapter.getItem(i)));
            List<Integer> positions = sections.get(section);
            if (positions == null) {
                positions = new ArrayList<>();
                sections.put(section, positions);
            }
            positions.add(i);
        }
        for (Map.Entry<Character, List<Integer>> section : sections.entrySet()) {
            addIndexLetter(section.getKey(), rows.size());
            rows.add(section.getKey());
            rows.addAll(section.getValue());
        }
    }

    private static char sectionOf(String sortKey) {
        if (sortKey == null || sortKey.isEmpty() || !Character.isLetter(sortKey.charAt(0))) {
            return OTHERS;
        }
        return Character.toUpperCase(sortKey.charAt(0));
    }

    private void addIndexLetter(char letter, final int headerRow) {
        TextView view = new TextView(getContext());
        view.setText(String.valueOf(letter));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 2, 8, 2);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(headerRow);
            }
        });
        indexBar.addView(view);
    }

    /** Shows the rows: section headers and the adapter's own rows. */
    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            Object row = rows.get(position);
            return row instanceof Character ? row.toString() : adapter.getItem((Integer) row);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            return row instanceof Character ? adapter.getViewTypeCount() : adapter.getItemViewType((Integer) row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (!(row instanceof Character)) {
                return adapter.getView((Integer) row, convertView, parent);
            }
            TextView header = (TextView) convertView;
            if (header == null) {
                header = new TextView(parent.getContext());
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                int padding = Math.round(4 * parent.getResources().getDisplayMetrics().density);
                header.setPadding(padding * 4, padding, padding * 4, padding);
            }
            header.setText(row.toString());
            return header;
        }
    }
}
