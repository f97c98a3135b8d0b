/*
 * Builds MeetingItem objects from the meeting helper, keeps them sorted by start time, and mirrors
 * them into a string adapter after every change. reloadMeetings rebuilds the whole list and clears
 * the refreshing flag that refresh sets. updateMeetingItem replaces or drops one entry in place. A
 * null helper gives an empty list.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.BuddyDataManager;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.util.StringUtil;

/**
 * The user's scheduled meetings, soonest first, each shown as "topic (123 456 7890)". A refresh
 * asks {@link BuddyDataManager} for fresh data and lasts until the list is reloaded.
 */
public class ScheduledMeetingsView extends ListView {

    /**
     * Kept parallel to the adapter's rows: entry i here is row i on screen.
     */
    private final List<MeetingItem> meetings = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private boolean refreshing;

    public ScheduledMeetingsView(Context context) {
        this(context, null);
    }

    public ScheduledMeetingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refresh() {
        // The flag stays true until reloadMeetings or onStop runs; refresh itself does not touch
        // the list.
        refreshing = true;
        BuddyDataManager.getInstance().requestUpdate();
    }

    public void onResume() {
        reloadMeetings();
    }

    /**
     * Clears the flag without reloading, so isRefreshing reports false after the screen stops even
     * if no reload came.
     */
    public void onStop() {
        refreshing = false;
    }

    /** Reads the meetings again from the meeting helper; this ends a refresh. */
    public void reloadMeetings() {
        refreshing = false;
        meetings.clear();
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper != null) {
            for (int i = 0; i < helper.getMeetingCount(); i++) {
                meetings.add(MeetingItem.fromMeetingInfo(helper.getMeetingAt(i)));
            }
        }
        // Earliest stored start time first; meetings with equal times keep the helper's order,
        // since List.sort is stable.
        meetings.sort(Comparator.comparingLong(MeetingItem::getStartTime));
        showMeetings();
    }

    /** Reads one meeting again; it leaves the list when the helper no longer has it. */
    public void updateMeetingItem(long meetingNumber) {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // A null helper counts as a missing meeting, so the matching entry is removed.
        CallinCountryList info = helper == null ? null : helper.getMeetingByNumber(meetingNumber);
        for (int i = 0; i < meetings.size(); i++) {
            if (meetings.get(i).getMeetingNo() == meetingNumber) {
                // A replaced entry keeps its position even if its start time moved; only
                // reloadMeetings sorts again.
                if (info == null) {
                    meetings.remove(i);
                } else {
                    meetings.set(i, MeetingItem.fromMeetingInfo(info));
                }
                showMeetings();
                // Only the first entry with this number changes; if none matches, nothing is
                // redrawn.
                return;
            }
        }
    }

    private void showMeetings() {
        adapter.clear();
        for (MeetingItem item : meetings) {
            // A null topic shows as the text "null" through string concatenation.
            adapter.add(item.getTopic() + " (" + StringUtil.formatNumber(item.getMeetingNo()) + ")");
        }
    }
}
