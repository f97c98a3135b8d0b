/*
 * Lets the user choose between available and do-not-disturb presence, and shows the current snooze
 * window. Presence is read from and written to the messenger object that PTApp returns, while
 * snooze and schedule changes go through NotificationSettingMgr. Choosing do not disturb opens a
 * menu whose rows either set presence 4 with a snooze length or open DndSettingFragment for a
 * schedule. Choosing available sets presence 3 and ends both the snooze and the schedule. onResume
 * re-applies the stored presence to sync the check icons and refreshes the interval text.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import resources.R;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenceStatusFragment extends us.zoom.androidlib.app.BaseFragment implements View.OnClickListener {

    private View dndPanel;
    private View availablePanel;
    private TextView intervalText;
    private ImageView dndIcon;
    private ImageView availableIcon;




    private NotificationSettingUI.NotificationSettingListener settingListener = new NotificationSettingUI.NotificationSettingAdapter() {



    };

    private ZoomMessengerUI.ZoomMessengerUIListener messengerListener;

    /**
     * Applies a menu choice. Code 6 opens the schedule screen and changes nothing here, and code 0
     * calls setAvailable and returns. Codes 1 to 5 set presence 4 and a snooze of 20, 60, 120, 240
     * or 480 minutes starting now. Any other code sets no presence and stores a zero-length
     * snooze. Example: code 2 stores an end of now plus 3,600,000 ms.
     */
    private void applyPresenceOption(PresenceOption action) {
        if (action == null) {
            return;
        }
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        // Checked before the switch, so opening the schedule screen never writes a snooze.
        if (action.getAction() == 6) {
            DndSettingFragment.open(this);
            return;
        }

        int minutes = 0;
        switch (action.getAction()) {
            case 0:
                setAvailable();
                return;
            case 1:
                minutes = 20;
                setPresenceStatus(4);
                break;
            case 2:
                minutes = 60;
                setPresenceStatus(4);
                break;
            case 3:
                minutes = 120;
                setPresenceStatus(4);
                break;
            case 4:
                minutes = 240;
                setPresenceStatus(4);
                break;
            case 5:
                minutes = 480;
                setPresenceStatus(4);
                break;
        }
        long current = CmmTime.getCurrentTimeMillis();
        // The long literal keeps the millisecond product in long arithmetic.
        settingMgr.setSnoozeSettings(minutes, current, current + minutes * 60000L);
        // Refreshes only the interval text; setPresenceStatus has already switched the icons.
        updateInterval();
    }


    /**
     * When getShowsDialog() is false, the activity is finished instead. A null activity is skipped.
     */
    private void goBack() {
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Starts this fragment through SimpleActivity with an empty argument bundle; a null caller is
     * ignored.
     */
    public static void open(androidx.fragment.app.Fragment activity) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        SimpleActivity.show(activity, PresenceStatusFragment.class.getName(), args, 0);
    }

    /**
     * Sets presence 3, then ends any snooze and disables the schedule through clearSnooze.
     */
    private void setAvailable() {
        setPresenceStatus(3);
        clearSnooze();
    }

    /**
     * Builds the do-not-disturb menu: a header with the snooze length still to run, an optional
     * turn-off row, rows from 20 minutes to 8 hours, and a last row with action 6 that opens the
     * schedule screen. Returns without a menu if the manager or its snooze array is null.
     */
    private void showDndOptions() {
        String header = getString(R.string.zm_lbl_notification_snoozed_19898);
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        long [] interval = settingMgr.getSnoozeSettings();
        if (interval == null) {
            return;
        }

        // Index 1 is read as the snooze start and index 2 as its end; only a positive length
        // produces the detailed header and the turn-off row.
        long diff = interval[2] - interval[1];
        if (diff> 0) {
            long now = CmmTime.getCurrentTimeMillis();
            // While the snooze is running, count only the remaining time
            if (interval[2] - now >= 0 && now - interval[1] >= 0) {
                diff = interval[2] - now;
            }
            // Example: 30 seconds left gives 0 whole minutes, raised to 1. 150 minutes gives 2
            // hours and 30 minutes, and a whole number of hours leaves the minute string empty.
            int minutes = (int)(diff/60000);
            if (minutes == 0) {
                minutes = 1;
            }
            int hours = minutes/60;
            String hourStr = hours > 0 ? getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, hours, hours): "";
            minutes = minutes%60;
            String minuteStr = minutes > 0 ? getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_min_19898, minutes, minutes): "";

            header= getString(R.string.zm_lbl_notification_snoozed_resume_in_19898, hourStr, minuteStr);
        }

        final us.zoom.androidlib.widget.MenuAdapter<PresenceOption> snoozeOptions = new us.zoom.androidlib.widget.MenuAdapter<>(getActivity(), false);
        List<PresenceOption> optionList = new ArrayList<>();
        if (diff > 0) {
            optionList.add(new PresenceOption(getString(R.string.zm_lbl_notification_snoozed_turn_off_19898), 0));
        }
        optionList.add(new PresenceOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_min_19898, 20, 20), 1));
        optionList.add(new PresenceOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 1, 1), 2));
        optionList.add(new PresenceOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 2, 2), 3));
        optionList.add(new PresenceOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 4, 4), 4));
        optionList.add(new PresenceOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 8, 8), 5));
        // Action 6 is handled before the switch in applyPresenceOption and opens
        // DndSettingFragment.
        optionList.add(new PresenceOption(getResources().getString(R.string.zm_lbl_profile_set_time_period_40739), 6));


        final TextView headerView = new TextView(getActivity());
        // The single-argument setTextAppearance exists only from API 23.
        if (Build.VERSION.SDK_INT < 23) {
            headerView.setTextAppearance(getActivity(), R.style.ZMTextView_Small);
        } else {
            headerView.setTextAppearance(R.style.ZMTextView_Small);
        }
        int padding = UiUtil.dip2px(getActivity(), 20.0f);
        headerView.setPadding(padding, padding, padding, padding/2);
        headerView.setText(header);

        snoozeOptions.addAll(optionList);




        us.zoom.androidlib.widget.MenuDialog.Builder builder = new us.zoom.androidlib.widget.MenuDialog.Builder(getActivity());
        builder.setCustomTitle(headerView);
        builder.setAdapter(snoozeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is a position in the adapter, so it follows optionList order, which shifts
                // by one when the turn-off row is present.
                PresenceOption action = snoozeOptions.getItem(which);
                applyPresenceOption(action);

            }
        });
        Dialog dlg = builder.create();

        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Writes a zero-length snooze starting now, hides the interval text, and disables the schedule
     * if it is on. The text is hidden even when getDndSettings returns null, and applyDndSettings
     * is called only when the enabled flag actually changes.
     */
    private void clearSnooze() {
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        long current = CmmTime.getCurrentTimeMillis();
        settingMgr.setSnoozeSettings(0, current, current);

        NotificationSettingMgr.DndSchedule dnd = settingMgr.getDndSettings();
        intervalText.setVisibility(View.INVISIBLE);
        if (dnd == null) {
            return;
        }
        if (dnd.isEnabled()) {
            dnd.setEnabled(false);
            settingMgr.applyDndSettings(dnd);
        }
    }

    /**
     * Shows the interval text whenever a snooze array exists. It is filled with start and end only
     * while the end lies in the future, and blank otherwise. A null array leaves the visibility as
     * it was.
     */
    private void updateInterval() {
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        long [] interval = settingMgr.getSnoozeSettings();
        if (interval != null) {
            intervalText.setVisibility(View.VISIBLE);
            if (interval[2] > CmmTime.getCurrentTimeMillis()) {
                String fromTimeStr = TimeUtil.formatDateTime(getActivity(), interval[1]);
                String toTimeStr = TimeUtil.formatDateTime(getActivity(), interval[2]);

                intervalText.setText(getString(R.string.zm_lbl_notification_dnd_19898, fromTimeStr, toTimeStr));
            } else {
                intervalText.setText("");
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Writes the presence just read back to the messenger, which also switches the icons to
        // match it.
        setPresenceStatus(getPresenceStatus());
        updateInterval();
    }

    /**
     * The listener is created once and reused, so onStop removes the same instance that was added
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (messengerListener == null) {
            messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
            };
        }
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        NotificationSettingUI.getInstance().addListener(settingListener);
    }

    @Override
    public void onStop() {
        NotificationSettingUI.getInstance().removeListener(settingListener);
        if (messengerListener != null) {
            ZoomMessengerUI.getInstance().removeListener(messengerListener);
        }
        super.onStop();
    }

    /**
     * Returns 0 when PTApp has no messenger; otherwise returns the messenger's presence value.
     */
    public int getPresenceStatus() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return 0;
        }
        return zoomMessenger.getMyPresence();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_presence_status, null);
        dndPanel = view.findViewById(R.id.panelPsDnd);
        intervalText = view.findViewById(R.id.txtTimeInterval);
        availablePanel = view.findViewById(R.id.panelPsAvailable);
        dndIcon = view.findViewById(R.id.imgPsDnd);
        availableIcon = view.findViewById(R.id.imgPsAvailable);
        dndPanel.setOnClickListener(this);
        availablePanel.setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        return view;
    }


    /**
     * Updates the check icons, then stores the status in the messenger and returns its result.
     * Returns false without touching the icons if there is no messenger. Statuses other than 2, 3
     * and 4 change no icon.
     */
    public boolean setPresenceStatus(int status) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        // 3 marks the available row; 2 and 4 mark the do-not-disturb row
        switch (status) {
            case 2:
            case 4:
                dndIcon.setVisibility(View.VISIBLE);
                availableIcon.setVisibility(View.INVISIBLE);
                break;
            case 3:
                availableIcon.setVisibility(View.VISIBLE);
                dndIcon.setVisibility(View.INVISIBLE);
                break;
        }
        return zoomMessenger.setMyPresence(status);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back closes the screen, the do-not-disturb row opens the option
        // menu, and the available row applies at once.
        int id = v.getId();
        if (id == R.id.btnBack) {
            goBack();
        } else if (id == R.id.panelPsDnd) {
            showDndOptions();
        } else if (id == R.id.panelPsAvailable) {
            setAvailable();
        }
    }


    /**
     * Menu row pairing a label with the action code that applyPresenceOption switches on; the
     * arguments go to ActionItem in action-then-label order.
     */
    public static class PresenceOption extends us.zoom.androidlib.widget.ActionItem {
        public PresenceOption(String itemlabel, int action) {
            super(action, itemlabel);
        }
    }

}
