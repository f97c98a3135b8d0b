/*
 * Full-screen list of system notifications hosted in SimpleActivity. On each start it registers a
 * messenger listener, clears the pending request notification when the messenger reports unread
 * requests, and then has the list view load its data. onStop removes the listener, and the cancel
 * button closes the screen.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.KeyboardUtil;
import com.belrozo.videobox.view.mm.MMSystemNotificationListView;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;

/**
 * 系统通知
 *
 */
public class SystemNotificationFragment extends BaseDialogFragment implements View.OnClickListener {
    private MMSystemNotificationListView listView;

    private ZoomMessengerUI.ZoomMessengerUIListener systemNotificationListener;

    public static void start(BaseActivity fragment, int requestCode) {
        // Opens the screen in SimpleActivity for a result, with an empty argument Bundle.
        Bundle args = new Bundle();
        SimpleActivity.show(fragment,
                SystemNotificationFragment.class.getName(),
                args, requestCode, true, 1);
    }

    @Override
    public void onStop() {
        super.onStop();

        ZoomMessengerUI.getInstance().removeListener(systemNotificationListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created once and reused across starts, so the instance added here is the same one
        // removed in onStop.
        if (systemNotificationListener == null) {
            systemNotificationListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {

            };
        }

        ZoomMessengerUI.getInstance().addListener(systemNotificationListener);

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger the list is not loaded, although the listener stays registered until
        // onStop.
        if (zoomMessenger == null) {
            return;
        }

        // Clears the system notification for the request session only when the unread request
        // count is above zero.
        if (zoomMessenger.getUnreadRequestCount() > 0) {
            KeyboardUtil.clearNotification(getActivity(), zoomMessenger.getRequestSessionId());
        }

        listView.loadData();
    }

    @Override
    public void finish() {
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zm_system_notification, container, false);
        root.findViewById(R.id.btnCancel).setOnClickListener(this);
        listView = root.findViewById(R.id.systemNotificationListView);

        // Registers the no-item panel as the list's empty view, and gives the list a reference to
        // this fragment.
        listView.setEmptyView(root.findViewById(R.id.panelNoItemMsg));
        listView.setParentFragment(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }

}
