/*
 * Shows the user's groups with the notification rule each one has, for the screen where per-group
 * exceptions are set. reload() rebuilds the rows and runs from the constructor and from both
 * setters. It takes the stored rules from the notification setting manager, lets an unsaved choice
 * for the same session id take precedence, keeps only names that match the filter and sorts by
 * name. The inner adapter only reads the shared items list, and getGroupItem maps a tapped
 * position back to its row.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.MUCNotifySettingItem;
import com.belrozo.videobox.ptapp.MUCNotifySettings;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.res.R;

/**
 * The user's groups, ordered by name, each with the notification rule it has: an unsaved choice
 * (from {@link #setPendingSettings}) before the stored one. A filter keeps the groups whose name
 * contains it, ignoring case.
 */
public class MMNotificationExceptionGroupSettingsListView extends ListView {

    /**
     * Rebuilt in full by each reload(); a row's index here is its position in the list, which the
     * adapter and getGroupItem both rely on.
     */
    private final List<MMNotificationExceptionGroupItem> items = new ArrayList<>();
    /**
     * Unsaved rules by session id, consulted before the stored rules.
     */
    private Map<String, Integer> pendingSettings = new HashMap<>();
    /**
     * Never null; the empty default matches every group, because any name contains "".
     */
    private String filter = "";

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Reuses a recycled row when there is one; each row shows the group name over the label of
        // its rule.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            MMNotificationExceptionGroupItem item = items.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(typeLabel(item.getNotifyType()));
            return convertView;
        }
    };

    public MMNotificationExceptionGroupSettingsListView(Context context) {
        this(context, null);
    }

    public MMNotificationExceptionGroupSettingsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        reload();
    }

    /** The unsaved choices by session id; 0 resets the group to the global rule. */
    public void setPendingSettings(Map<String, Integer> pendingSettings) {
        // The map is kept, not copied, so later edits to it show at the next reload, which this
        // call also runs.
        this.pendingSettings = pendingSettings;
        reload();
    }

    public void setFilter(String filter) {
        // Null is turned into "", so the filter can be lowercased and matched in reload() without
        // a null check.
        this.filter = filter == null ? "" : filter;
        reload();
    }

    /** The row at the position, or null. */
    public MMNotificationExceptionGroupItem getGroupItem(int position) {
        // Out-of-range positions give null instead of throwing, so a caller must check the result.
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * Maps a rule to its label: 1, 2 and 3 each have their own string, while 0 (follow the global
     * rule) and any other value fall to the default label.
     */
    private String typeLabel(int type) {
        switch (type) {
            case 1:
                return getContext().getString(R.string.zm_lbl_notification_all_msg_notify);
            case 2:
                return getContext().getString(R.string.zm_lbl_notification_private_msg_notify);
            case 3:
                return getContext().getString(R.string.zm_lbl_notification_nothing_notify);
            default:
                return getContext().getString(R.string.zm_lbl_notification_default_notify);
        }
    }

    private void reload() {
        // Cleared first, so without a messenger the list ends up empty and the adapter is still
        // told to redraw.
        items.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            Map<String, Integer> stored = new HashMap<>();
            NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
            // A missing manager or missing settings leaves the stored map empty, so every group
            // shows its pending rule or 0.
            MUCNotifySettings settings = mgr == null ? null : mgr.getMUCNotifySettings();
            if (settings != null) {
                for (MUCNotifySettingItem item : settings.getItems()) {
                    stored.put(item.getSessionId(), item.getType());
                }
            }
            // Lowercased with Locale.ROOT, the same as the names below, so the match ignores case
            // the same way on every device locale; for example "Team" matches "Design team".
            String key = filter.toLowerCase(Locale.ROOT);
            for (ZoomGroup group : messenger.getGroups()) {
                String name = group.getGroupDisplayName(getContext());
                if (!name.toLowerCase(Locale.ROOT).contains(key)) {
                    continue;
                }
                // Precedence: the pending choice, then the stored rule, then 0. A pending 0 wins
                // over a stored 3 and shows the default label.
                Integer type = pendingSettings.get(group.getGroupID());
                if (type == null) {
                    type = stored.get(group.getGroupID());
                }
                items.add(new MMNotificationExceptionGroupItem(group.getGroupID(), name, type == null ? 0 : type));
            }
            // Sorted after filtering and before notifying, so positions always follow the name
            // order (case ignored).
            java.util.Collections.sort(items, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        }
        adapter.notifyDataSetChanged();
    }
}
