package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;

/**
 * The chat's system notifications, newest first.
 */
public class MMSystemNotificationListView extends ListView {

    private final ArrayAdapter<String> adapter;
    private Fragment parentFragment;

    public MMSystemNotificationListView(Context context) {
        this(context, null);
    }

    public MMSystemNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    /** The screen that shows this list. */
    public void setParentFragment(Fragment fragment) {
        parentFragment = fragment;
    }

    /** Reads the notifications again; without a chat client the list empties. */
    public void refreshData() {
        adapter.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            java.util.List<String> notifications = messenger.getSystemNotifications();
            java.util.Collections.reverse(notifications);
            adapter.addAll(notifications);
        }
        adapter.notifyDataSetChanged();
    }
}
