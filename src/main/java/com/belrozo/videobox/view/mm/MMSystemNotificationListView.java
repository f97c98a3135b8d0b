package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact requests that came in, by the name (else the email) of who asked, newest first.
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

    /** Reads the requests again; none without a chat client. */
    public void loadData() {
        adapter.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        List<ZoomBuddy> requests = messenger.getContactRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            ZoomBuddy from = requests.get(i);
            String name = from.getScreenName();
            adapter.add(name != null && !name.isEmpty() ? name : from.getEmail());
        }
    }
}
