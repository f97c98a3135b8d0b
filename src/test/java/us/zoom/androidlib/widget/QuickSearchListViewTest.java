package us.zoom.androidlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchListViewTest {

    /** Countries that the user filters by typing, as the call-in pickers do. */
    static class CountryAdapter extends QuickSearchListView.QuickSearchAdapter {
        private final List<String> all;
        private final List<String> shown = new ArrayList<>();

        CountryAdapter(String... names) {
            all = Arrays.asList(names);
            shown.addAll(all);
        }

        void setFilterText(String text) {
            shown.clear();
            for (String name : all) {
                if (name.toLowerCase(Locale.US).contains(text)) {
                    shown.add(name);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public String getItemSortKey(Object item) {
            return ((String) item).toLowerCase(Locale.US);
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText((String) getItem(position));
            return view;
        }
    }

    private QuickSearchListView list;
    private CountryAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new QuickSearchListView(activity);
        adapter = new CountryAdapter("Brazil", "Austria", "1 Test Land", "Belgium", "Albania");
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 150));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getListView().getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    @Test
    public void itemsAreGroupedUnderTheFirstLetterOfTheirSortKey() {
        assertEquals(Arrays.asList("A", "Austria", "Albania", "B", "Brazil", "Belgium", "#", "1 Test Land"), rows());
        assertNull(list.getItemAtPosition(8));
    }

    @Test
    public void theListFollowsTheAdaptersFilter() {
        adapter.setFilterText("b");
        assertEquals(Arrays.asList("A", "Albania", "B", "Brazil", "Belgium"), rows());

        adapter.setFilterText("zz");
        assertEquals(0, list.getListView().getCount());

        adapter.setFilterText("");
        list.refresh();
        assertEquals(8, list.getListView().getCount());
    }

    @Test
    public void tappingAnIndexLetterSelectsItsSection() {
        ViewGroup index = (ViewGroup) list.getChildAt(1);
        assertEquals(3, index.getChildCount());
        TextView letterB = (TextView) index.getChildAt(1);
        assertEquals("B", letterB.getText().toString());
        letterB.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getListView().getFirstVisiblePosition());
    }
}
