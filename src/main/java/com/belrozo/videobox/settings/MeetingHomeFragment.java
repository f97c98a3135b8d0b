/*
 * Home screen for meeting actions. It inflates a layout with start, return-to-meeting, join,
 * schedule, my-meetings and settings controls, and onClick routes each click to a private handler
 * that opens a fragment or an activity. Which buttons are visible or enabled is recomputed from
 * PTApp sign-in and call state in onStart and onResume. While the fragment is started it is also
 * registered as a PTUI listener, so conference status events update the buttons; onStop removes
 * that listener. Starting a meeting first passes through MeetingStartChecker and only then calls
 * ConfActivity2.startNewMeeting.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.res.R;
import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.JoinConfActivity;
import com.belrozo.videobox.MeetingInfoActivity;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ScheduleActivity;
import com.belrozo.videobox.SettingActivity;
import com.belrozo.videobox.meeting.MeetingJoinHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.startup.MeetingStartChecker;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.view.IMView;
import com.belrozo.videobox.view.MeetingItem;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.util.UiUtil;

public class MeetingHomeFragment extends BaseFragment implements View.OnClickListener,
        PTUI.PTUIListener {
    /**
     * Button references are set in onCreateView. The update methods return early when getView() is
     * null, so they never touch these buttons before the view exists.
     */
    private Button startConfButton;
    private Button returnToConfButton;
    private Button joinConfButton;
    private Button scheduleButton;
    private Button myMeetingsButton;

    private View settingButton;

    /**
     * Scheduling requires a signed-in user. The result sets whether scheduleButton is enabled in
     * updateButtonVisibility.
     */
    private boolean canScheduleMeeting() {
        PTApp ptApp = PTApp.getInstance();
        return ptApp.isSignedIn();
    }

    /**
     * Starting is allowed when PTApp permits starting without sign-in or when the user is signed
     * in. The result decides whether startConfButton is enabled.
     */
    private boolean canJoinMeeting() {
        PTApp ptApp = PTApp.getInstance();
        return (ptApp.canStartWithoutSignIn() || ptApp.isSignedIn());
    }

    /**
     * Runs MeetingStartChecker against the host activity. Only its onPassed callback goes on to
     * handleStartMeetingResult, and with no attached activity nothing happens.
     */
    private void requestStartMeeting() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MeetingStartChecker.check(activity, new MeetingStartChecker.Callback() {
            @Override
            public void onPassed() {
                handleStartMeetingResult();
            }
        });
    }

    /**
     * On a large screen the join form opens as JoinConfFragment in this fragment's manager;
     * otherwise JoinConfActivity is launched. Both receive null for their two string arguments.
     */
    private void joinMeeting() {
        boolean isPhoneClient = ActivityUtil.isLargeScreen(getActivity());
        if (isPhoneClient) {
            JoinConfFragment.show(getFragmentManager(), (String) null, (String) null);
        } else {
            JoinConfActivity.show(getActivity(), null, null);
        }
    }

    private void openMyMeetings() {
        MyMeetingsFragment.show(this);
    }

    /**
     * With no active call in PTApp, the visible return button is out of date, so the buttons are
     * recomputed and no navigation happens. Otherwise the attached activity is handed to
     * ConfUtil.returnToConf.
     */
    private void returnToConf() {
        if (!PTApp.getInstance().hasActiveCall()) {
            updateButtonVisibility();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ConfUtil.returnToConf(activity);
        }
    }

    /**
     * Large screens show ScheduleFragment in place. Other screens launch ScheduleActivity with
     * request code 103 from the host, which is cast to BaseActivity.
     */
    private void scheduleMeeting() {
        boolean isPhoneClient = ActivityUtil.isLargeScreen(getActivity());
        if (isPhoneClient) {
            ScheduleFragment.show(getFragmentManager());
        } else {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                ScheduleActivity.show(activity, 103);
            }
        }
    }

    /**
     * Launches SettingActivity with request code 0, then clears the PTApp settings badge. The
     * badge is cleared even when no activity is attached.
     */
    private void openSettings() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            SettingActivity.show(activity, 0);
        }

        PTApp.getInstance().setSettingsBadge(false);
    }

    /**
     * Handles the status value from event 22 in onConfStatusChanged. Status 1 or 2 switches to
     * in-meeting mode: join disabled, start hidden, return shown. Any other value restores start
     * and join. Unlike updateButtonVisibility, this leaves scheduleButton alone and enables start
     * without checking canJoinMeeting.
     */
    private void updateButtonState(long status) {
        if (getView() == null) {
            return;
        }

        switch ((int) status) {
        case 1:
        case 2:
            joinConfButton.setEnabled(false);
            startConfButton.setVisibility(View.GONE);
            returnToConfButton.setVisibility(View.VISIBLE);
            break;
        default:
            joinConfButton.setEnabled(true);
            startConfButton.setVisibility(View.VISIBLE);
            startConfButton.setEnabled(true);
            returnToConfButton.setVisibility(View.GONE);
            break;
        }
    }

    private void startMeeting() {
        if (getView() == null) {
            return;
        }
        requestStartMeeting();
    }

    private void refreshUi() {
    }

    /**
     * A return of 0 is treated as success. In that case the start button is disabled so a second
     * start can't be requested, and MeetingJoinHelper is marked as starting. Any nonzero code is
     * shown in StartMeetingErrorDialog, tagged with the dialog's class name.
     */
    private void handleStartMeetingResult() {
        int ret = ConfActivity2.startNewMeeting(getActivity());
        if (ret == 0) {
            startConfButton.setEnabled(false);
            MeetingJoinHelper.setStartingState(true, false);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                IMView.StartMeetingErrorDialog.show(activity.getSupportFragmentManager(),
                        IMView.StartMeetingErrorDialog.class.getName(), ret);
            }
        }
    }


    /**
     * Return-to-meeting mode needs both an active call in PTApp and a running conference process
     * in MeetingSession. If either is false, start is shown and is enabled only when
     * canJoinMeeting holds. Schedule follows sign-in state in both cases.
     */
    private void updateButtonVisibility() {
        if (getView() == null) {
            return;
        }

        PTApp ptApp = PTApp.getInstance();
        if (ptApp.hasActiveCall() && MeetingSession.getInstance().isConfProcessRunning()) {
            joinConfButton.setEnabled(false);
            startConfButton.setVisibility(View.GONE);
            returnToConfButton.setVisibility(View.VISIBLE);
        } else {
            joinConfButton.setEnabled(true);
            startConfButton.setVisibility(View.VISIBLE);
            startConfButton.setEnabled(canJoinMeeting());
            returnToConfButton.setVisibility(View.GONE);
        }

        scheduleButton.setEnabled(canScheduleMeeting());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the add in onStart, so status events stop reaching the buttons once the
        // fragment is stopped.
        PTUI.getInstance().removePTUIListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the buttons are recomputed, so status changes from this point on reach
        // onConfStatusChanged.
        PTUI.getInstance().addPTUIListener(this);
        updateButtonVisibility();
        refreshUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed again on resume so that call or sign-in changes made while the fragment was
        // paused are reflected.
        updateButtonVisibility();
        refreshUi();
    }

    public void refreshOnConfEvent() {
        refreshUi();
    }

    public void refreshOnMeetingUpdate() {
        refreshUi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The single-line layout is used only when the screen is not large, its height is under
        // 500 dip and it is in landscape. For example, a non-large screen 360 dip tall in
        // landscape gets it.
        int layoutResId = R.layout.zm_imview_meeting;
        FragmentActivity activity = getActivity();
        boolean isPhoneClient = ActivityUtil.isLargeScreen(activity);
        if (!isPhoneClient && UiUtil.getDisplayHeightInDip(getActivity()) < 500 && UiUtil.isLandscapeMode(activity)) {
            layoutResId = R.layout.zm_imview_meeting_line;
        }

        View root = inflater.inflate(layoutResId, container, false);
        startConfButton = root.findViewById(R.id.btnStartConf);
        returnToConfButton = root.findViewById(R.id.btnReturnToConf);
        joinConfButton = root.findViewById(R.id.btnJoinConf);
        scheduleButton = root.findViewById(R.id.btnSchedule);
        myMeetingsButton = root.findViewById(R.id.btnMyMeetings);

        // The settings button and the title live inside the toolbar. On large screens the title is
        // hidden and then the whole toolbar is hidden, which also hides settingButton.
        ViewGroup topBar = root.findViewById(R.id.toolbar);
        settingButton = topBar.findViewById(R.id.btnSetting);
        TextView txtTitle = topBar.findViewById(R.id.txtTitle);
        if (ActivityUtil.isLargeScreen(activity)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
        }
        if (ActivityUtil.isLargeScreen(getActivity())) {
            topBar.setVisibility(View.GONE);
        }

        startConfButton.setOnClickListener(this);
        returnToConfButton.setOnClickListener(this);
        joinConfButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        myMeetingsButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onUiEvent(int type, long nData) {

    }

    public void handleScheduleSuccess(final MeetingItem meetingItem) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.getEventTaskManager().push(new EventAction("onScheduleSuccess") {
                @Override
                public void run(UIElement target) {
                    MeetingInfoActivity.show((BaseActivity) target, meetingItem,
                            R.string.zm_tab_meeting, true, 104);
                }
            });
        }
    }

    /**
     * Only event 22 is acted on, and its status is passed on to updateButtonState. All other
     * events are ignored.
     */
    @Override
    public void onConfStatusChanged(int event, long status) {
        switch (event) {
            case 22:
                updateButtonState(status);
                break;
        }
    }

    @Override
    public void onUiFlagChanged(boolean is_in_thumb_mode) {

    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, so these ids must match the views bound in onCreateView.
        int id = view.getId();
        if (id == R.id.btnJoinConf) {
            joinMeeting();
        } else if (id == R.id.btnStartConf) {
            startMeeting();
        } else if (id == R.id.btnReturnToConf) {
            returnToConf();
        } else if (id == R.id.btnSchedule) {
            scheduleMeeting();
        } else if (id == R.id.btnMyMeetings) {
            openMyMeetings();
        } else if (id == R.id.btnSetting) {
            openSettings();
        }
    }
}
