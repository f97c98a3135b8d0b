/*
 * Builds, in code, a search field above a ListView of every time zone id the runtime reports; the
 * zones are loaded once in the constructor and sorted. Each keystroke reruns filter, which
 * rebuilds the shown list of zones and the adapter's labels in the same order. Because of that, a
 * tapped position in the ListView indexes the matching zone in shown. The listener is read at tap
 * time, so setListener may be called after construction.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import us.zoom.R;

/**
 * A search box over the device's time zones, each shown as "GMT+05:30 Asia/Kolkata" and sorted by
 * offset, then id. Typing keeps the zones whose shown text holds the typed text (any case); a tap
 * tells the {@link Listener} the zone's id.
 */
public class TimeZoneListView extends LinearLayout {

    /** Told of the zone the user picked. */
    public interface Listener {
        void onTimeZoneSelected(String timeZone);
    }

    private final List<TimeZone> zones = new ArrayList<>();
    private final List<TimeZone> shown = new ArrayList<>();
    private final EditText searchInput;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private Listener listener;

    public TimeZoneListView(Context context) {
        this(context, null);
    }

    public TimeZoneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String id : TimeZone.getAvailableIDs()) {
            zones.add(TimeZone.getTimeZone(id));
        }
        // Zones with the same standard offset, such as several at GMT+01:00, fall in alphabetical
        // order of id; daylight saving plays no part in the order.
        zones.sort(Comparator.comparingInt(TimeZone::getRawOffset).thenComparing(TimeZone::getID));
        searchInput = new EditText(context);
        searchInput.setHint(R.string.zm_hint_search_time_zone);
        searchInput.setSingleLine();
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        addView(searchInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onTimeZoneSelected(shown.get(position).getID());
                }
            }
        });
        // An empty key matches every label, since every string contains the empty string, so this
        // first call fills the list with all zones.
        filter("");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** "GMT+05:30 Asia/Kolkata": the standard offset from GMT, then the id. */
    private static String label(TimeZone zone) {
        // Whole minutes from the raw offset in milliseconds. For example, 19800000 / 60000 = 330,
        // and 330 / 60 = 5 and 330 % 60 = 30 give GMT+05:30. For -12600000 the minutes are -210;
        // the sign is printed on its own and the absolute value gives GMT-03:30.
        int minutes = zone.getRawOffset() / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d %s", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60, zone.getID());
    }

    private void filter(String text) {
        // Leading and trailing spaces are dropped, and both key and label are lowercased with
        // Locale.ROOT, so "asia" and " ASIA " find the same zones whatever the device's language.
        String key = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        List<String> labels = new ArrayList<>();
        for (TimeZone zone : zones) {
            String label = label(zone);
            if (label.toLowerCase(Locale.ROOT).contains(key)) {
                shown.add(zone);
                labels.add(label);
            }
        }
        // The adapter is cleared and refilled rather than replaced, so the ListView keeps the same
        // adapter object and the labels stay in step with shown.
        adapter.clear();
        adapter.addAll(labels);
    }
}
