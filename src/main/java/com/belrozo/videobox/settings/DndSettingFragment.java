/*
 * Shows and edits the do-not-disturb schedule and the notification snooze, reading and writing
 * both through the NotificationSettingMgr that PTApp returns. onClick routes clicks by view id to
 * the schedule toggle, the two time pickers and the snooze menu. Each of these writes to the
 * manager and then calls updateView, which redraws the checkbox, the from/to panels and the snooze
 * text from the manager's current state. onResume also calls updateView, so the screen shows
 * changes made while it was paused. The timePickerDialog field is the only UI state kept between
 * calls, and it allows one picker at a time.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;

import resources.R;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DndSettingFragment extends us.zoom.androidlib.app.BaseFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView together with the view fields below; updateView writes to all of them,
     * so it relies on onCreateView having run first.
     */
    private CheckedTextView scheduleCheck;
    private TextView fromTime;
    private TextView toTime;
    private TextView snoozedText;
    private View fromPanel;
    private View toPanel;

    /**
     * Non-null while a from or to picker is open. Both show methods return early while it is set,
     * and both the time-set callback and the dismiss listener clear it so the next click can open
     * a picker.
     */
    private us.zoom.androidlib.widget.TimeSetDialog timePickerDialog;

    /**
     * The same instance is added in onResume and removed in onPause, so removal matches the registration.
     */
    private NotificationSettingUI.NotificationSettingListener settingListener = new NotificationSettingUI.NotificationSettingAdapter() {



    };

    /**
     * Closes the screen through dismiss, which this class overrides to finish the fragment.
     */
    private void goBack() {
        dismiss();
    }

    /**
     * Turns a menu choice into a snooze length and stores it as a window starting now. Action
     * codes 1 to 6 map to 20, 60, 120, 240, 480 and 1440 minutes. Any other code, including 0 for
     * turn off, leaves minutes at 0, so start and end are equal and no time is left. Example: code
     * 3 gives 120 minutes and an end of now plus 7,200,000 ms.
     */
    private void applySnooze(SnoozeOption snoozeOption) {
        if (snoozeOption == null) {
            return;
        }
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }
        int minutes = 0;
        switch (snoozeOption.getAction()) {
            case 1:
                minutes = 20;
                break;
            case 2:
                minutes = 60;
                break;
            case 3:
                minutes = 120;
                break;
            case 4:
                minutes = 240;
                break;
            case 5:
                minutes = 480;
                break;
            case 6:
                minutes = 1440;
                break;
        }
        long current = CmmTime.getCurrentTimeMillis();
        // The 60000L literal makes the product a long, so the end time is computed in long
        // millisecond arithmetic.
        settingMgr.setSnoozeSettings(minutes, current, current + minutes * 60000L);
        // Redraws so the snooze text reflects the window just stored.
        updateView();
    }

    /**
     * Flips the schedule on or off and writes it back through applyDndSettings. When switching on,
     * the from and to times are rebuilt from the last saved schedule, or from 17:00 and 9:00 if
     * getLastDndSettings returns null. Nothing happens if the manager or the current schedule is
     * missing.
     */
    private void toggleDndSchedule() {
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }
        NotificationSettingMgr.DndSchedule dnd = settingMgr.getDndSettings();
        if (dnd == null) {
            return;
        }
        if (dnd.isEnabled()) {
            dnd.setEnabled(false);
        } else {
            dnd.setEnabled(true);
            // Defaults to 17:00 - 9:00 unless an earlier schedule exists
            int startHour = 17;
            int startMinutes = 0;
            int stopHour = 9;
            int stopMinutes = 0;
            NotificationSettingMgr.DndSchedule old = settingMgr.getLastDndSettings();
            if (old != null) {
                startHour = old.getFromTime().get(Calendar.HOUR_OF_DAY);
                startMinutes = old.getFromTime().get(Calendar.MINUTE);
                stopHour = old.getToTime().get(Calendar.HOUR_OF_DAY);
                stopMinutes = old.getToTime().get(Calendar.MINUTE);
            }
            // Each Calendar starts at the current date and time, and only hour and minute are
            // replaced, so seconds and milliseconds keep their current values. The end hour can be
            // earlier than the start, as with the 9:00 default.
            Calendar stop = Calendar.getInstance();
            stop.set(Calendar.HOUR_OF_DAY, stopHour);
            stop.set(Calendar.MINUTE, stopMinutes);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, startHour);
            start.set(Calendar.MINUTE, startMinutes);
            dnd.setToTime(stop);
            dnd.setFromTime(start);
        }
        // Applied in both branches, so disabling keeps the stored times and only clears the flag.
        settingMgr.applyDndSettings(dnd);
        updateView();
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
        SimpleActivity.show(activity, DndSettingFragment.class.getName(), args, 0);
    }

    /**
     * Opens a picker seeded with the schedule's current start time, or with the current time if
     * getFromTime returns null.
     */
    private void showFromTimePicker() {
        // Prevents a second picker from opening while one is already showing.
        if (timePickerDialog != null) {
            return;
        }

        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        NotificationSettingMgr.DndSchedule dnd = settingMgr.getDndSettings();
        if (dnd == null) {
            return;
        }

        Calendar cal = dnd.getFromTime();
        if (cal == null) {
            cal = Calendar.getInstance();
        }


        timePickerDialog = new us.zoom.androidlib.widget.TimeSetDialog(getActivity(), new us.zoom.androidlib.widget.TimeSetDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timePickerDialog = null;
                // The schedule is fetched again instead of reusing the one read before the dialog
                // opened, so the new start time is applied to whatever the manager holds when the
                // user confirms.
                NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
                if (settingMgr == null) {
                    return;
                }

                NotificationSettingMgr.DndSchedule dnd = settingMgr.getDndSettings();
                if (dnd == null) {
                    return;
                }
                // Only hour and minute come from the picker; the date and the remaining fields are
                // those of the moment of confirmation.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                dnd.setFromTime(cal);
                settingMgr.applyDndSettings(dnd);
                updateView();
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
        // Clears the guard when the dialog closes without a time being set, for example on cancel,
        // which also dismisses the dialog.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timePickerDialog = null;
            }
        });
        timePickerDialog.show();
    }

    /**
     * Works like showFromTimePicker but for the end time: same guard, same fallback to now, and
     * the callback calls setToTime instead of setFromTime.
     */
    private void showToTimePicker() {
        if (timePickerDialog != null) {
            return;
        }

        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        NotificationSettingMgr.DndSchedule dnd = settingMgr.getDndSettings();
        if (dnd == null) {
            return;
        }

        Calendar cal = dnd.getToTime();
        if (cal == null) {
            cal = Calendar.getInstance();
        }


        timePickerDialog = new us.zoom.androidlib.widget.TimeSetDialog(getActivity(), new us.zoom.androidlib.widget.TimeSetDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timePickerDialog = null;
                NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
                if (settingMgr == null) {
                    return;
                }

                NotificationSettingMgr.DndSchedule dnd = settingMgr.getDndSettings();
                if (dnd == null) {
                    return;
                }
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                dnd.setToTime(cal);
                settingMgr.applyDndSettings(dnd);
                updateView();
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timePickerDialog = null;
            }
        });
        timePickerDialog.show();
    }

    /**
     * Builds the snooze menu: a header saying how long the snooze lasts or still runs, an optional
     * turn-off row, and fixed rows from 20 minutes to 24 hours. Returns without showing anything
     * if the manager or its snooze array is null.
     */
    private void showSnoozeMenu() {
        String header = getString(R.string.zm_lbl_notification_snoozed_19898);
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        long [] interval = settingMgr.getSnoozeSettings();
        if (interval == null) {
            return;
        }

        // Index 1 is read as the snooze start and index 2 as its end; a positive difference counts
        // as a snooze being set.
        long diff = interval[2] - interval[1];
        if (diff> 0) {
            long now = CmmTime.getCurrentTimeMillis();
            // While the snooze is running, count only the remaining time
            if (interval[2] - now >= 0 && now - interval[1] >= 0) {
                diff = interval[2] - now;
            }
            // Example: start 10:00, end 12:00, now 10:35 gives 85 minutes, split below into 1 hour
            // and 25 minutes. Outside the start-to-end window, diff keeps the whole length. Less
            // than a full minute truncates to 0 and is raised to 1, so the header never reads as
            // zero.
            int minutes = (int)(diff/60000);
            if (minutes == 0) {
                minutes = 1;
            }
            int hours = minutes/60;
            // A zero part becomes an empty string, so exactly 2 hours shows only the hour text and
            // 45 minutes shows only the minute text.
            String hourStr = hours > 0 ? getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, hours, hours): "";
            minutes = minutes%60;
            String minuteStr = minutes > 0 ? getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_min_19898, minutes, minutes): "";

            header= getString(R.string.zm_lbl_notification_snoozed_resume_in_19898, hourStr, minuteStr);
        }

        final us.zoom.androidlib.widget.MenuAdapter<SnoozeOption> snoozeOptions = new us.zoom.androidlib.widget.MenuAdapter<>(getActivity(), false);
        List<SnoozeOption> optionList = new ArrayList<>();
        // Action 0 is listed only when a snooze exists; applySnooze turns it into a zero-minute
        // window.
        if (diff > 0) {
            optionList.add(new SnoozeOption(getString(R.string.zm_lbl_notification_snoozed_turn_off_19898), 0));
        }
        // These action codes must match the switch in applySnooze: 1 is 20 minutes, up to 6 for 24
        // hours.
        optionList.add(new SnoozeOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_min_19898, 20, 20), 1));
        optionList.add(new SnoozeOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 1, 1), 2));
        optionList.add(new SnoozeOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 2, 2), 3));
        optionList.add(new SnoozeOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 4, 4), 4));
        optionList.add(new SnoozeOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 8, 8), 5));
        optionList.add(new SnoozeOption(getResources().getQuantityString(R.plurals.zm_lbl_notification_snoozed_hour_19898, 24, 24), 6));


        final TextView headerView = new TextView(getActivity());
        // TextView.setTextAppearance(int) exists only from API 23; older versions need the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT < 23) {
            headerView.setTextAppearance(getActivity(), R.style.ZMTextView_Small);
        } else {
            headerView.setTextAppearance(R.style.ZMTextView_Small);
        }
        int padding = UiUtil.dip2px(getActivity(), 20.0f);
        // 20 dp on three sides and half that at the bottom, converted to pixels for this screen.
        headerView.setPadding(padding, padding, padding, padding/2);
        headerView.setText(header);

        snoozeOptions.addAll(optionList);




        us.zoom.androidlib.widget.MenuDialog.Builder builder = new us.zoom.androidlib.widget.MenuDialog.Builder(getActivity());
        builder.setCustomTitle(headerView);
        builder.setAdapter(snoozeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is a position in the adapter, so it follows optionList order, including
                // the shift by one when the turn-off row is present.
                SnoozeOption action = snoozeOptions.getItem(which);
                applySnooze(action);

            }
        });
        Dialog dlg = builder.create();

        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Redraws the screen from the manager. With the schedule enabled, the checkbox is checked,
     * both time panels are shown and their times are formatted. Otherwise the panels are hidden
     * and the texts cleared. If getDndSettings returns null, those views keep their previous
     * state.
     */
    private void updateView() {
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        NotificationSettingMgr.DndSchedule settings = settingMgr.getDndSettings();
        if (settings != null) {
            if (settings.isEnabled()) {
                scheduleCheck.setChecked(true);
                toPanel.setVisibility(View.VISIBLE);
                fromPanel.setVisibility(View.VISIBLE);
            } else {
                scheduleCheck.setChecked(false);
                toPanel.setVisibility(View.GONE);
                fromPanel.setVisibility(View.GONE);
            }
            String fromTimeStr = "";
            String toTimeStr = "";
            if (settings.isEnabled()) {
                fromTimeStr = TimeUtil.formatTime(getActivity(), settings.getFromTime());
            }
            if (settings.isEnabled()) {
                toTimeStr = TimeUtil.formatTime(getActivity(), settings.getToTime());
            }
            fromTime.setText(fromTimeStr);
            toTime.setText(toTimeStr);
        }
        long [] interval = settingMgr.getSnoozeSettings();
        if (interval != null) {
            // The snooze text appears only while the end time lies in the future; an expired or
            // zero-length window clears it. A null snooze array leaves the text unchanged.
            if (interval[2] > CmmTime.getCurrentTimeMillis()) {
                String fromTimeStr = TimeUtil.formatDateTime(getActivity(), interval[1]);
                String toTimeStr = TimeUtil.formatDateTime(getActivity(), interval[2]);

                snoozedText.setText(getString(R.string.zm_lbl_notification_dnd_19898, fromTimeStr, toTimeStr));
            } else {
                snoozedText.setText("");
            }
        }
    }

    @Override
    public void onPause() {
        // Removed before the superclass pause, so the listener gets no updates while the screen is
        // not in front.
        NotificationSettingUI.getInstance().removeListener(settingListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws before registering, so state changed while paused is shown at once.
        updateView();
        NotificationSettingUI.getInstance().addListener(settingListener);
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container for layout parameters but not attached, because the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.zm_notification_dnd, container, false);
        scheduleCheck = view.findViewById(R.id.chkDndScheduled);
        fromTime = view.findViewById(R.id.txtTimeFrom);
        toTime = view.findViewById(R.id.txtTimeTo);
        snoozedText = view.findViewById(R.id.txtSnoozed);
        fromPanel = view.findViewById(R.id.panelDndFrom);
        toPanel = view.findViewById(R.id.panelDndTo);

        // Every clickable view routes to this fragment's onClick, which dispatches by id.
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        fromPanel.setOnClickListener(this);
        toPanel.setOnClickListener(this);
        view.findViewById(R.id.panelSnoozed).setOnClickListener(this);
        scheduleCheck.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnBack) {
            goBack();
        }  else if (id == R.id.panelDndFrom) {
            showFromTimePicker();
        }  else if (id == R.id.panelDndTo) {
            showToTimePicker();
        } else if (id == R.id.chkDndScheduled) {
            toggleDndSchedule();
        } else if (id == R.id.panelSnoozed) {
            showSnoozeMenu();
        }

    }


    /**
     * Menu row pairing a label with the action code that applySnooze switches on; the constructor
     * passes them to ActionItem in action-then-label order.
     */
    public static class SnoozeOption extends  us.zoom.androidlib.widget.ActionItem {
        public SnoozeOption(String itemlabel, int action) {
            super(action, itemlabel);
        }
    }

}
