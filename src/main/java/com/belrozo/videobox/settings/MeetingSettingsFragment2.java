/*
 * Shows the in-meeting settings as a dialog fragment and lets the user edit them. Each row
 * reflects a conference setting read from ConfMgr; tapping it flips its check box and sends the
 * new value through a conference command, a session manager or a policy store. updateUI is the
 * main refresh path. It runs from onCreateView, from onResume, and from actions queued by the
 * ConfUI listener on status events, and it dismisses the fragment whenever the conference or one
 * of its objects is unavailable. The listener is added in onResume and removed in onPause, so
 * status events are handled only between those calls. Chat privilege appears as a label and is
 * changed through the nested PrivilegeSelectDialog, whose row order maps indexes to privilege
 * values.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.belrozo.annotate.AnnotateManager;
import com.belrozo.videobox.InMeetingSettingsActivity;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import app.ui.drawable.DrawableResources;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row that toggles a setting uses this fragment as its click listener, and onClick dispatches
 * by view identity to one toggle method per row.
 */
public class MeetingSettingsFragment2 extends us.zoom.androidlib.app.BaseDialogFragment implements View.OnClickListener {

    /**
     * Kept in a field so that addListener and removeListener get the same instance; it stays null
     * until the first onResume.
     */
    private ConfUI.ConfUIListener confUiListener;

    private CheckedTextView lockMeetingCheck;
    private TextView annotationText;
    private CheckedTextView lockShareCheck;
    private CheckedTextView muteOnEntryCheck;
    private CheckedTextView allowRenameCheck;
    private CheckedTextView enterExitChimeCheck;
    private CheckedTextView raiseHandChimeCheck;
    private CheckedTextView panelistVideoCheck;
    private CheckedTextView onHoldOnEntryCheck;
    private CheckedTextView attendeeRaiseHandCheck;
    private CheckedTextView annotationDisableCheck;
    private CheckedTextView annotatorNameCheck;
    private TextView currentPrivilegeText;
    private View optionsPanel;
    private View backButton;
    private CheckedTextView myVideoCheck;
    private TextView meetingTopicText;

    /**
     * Settings that have both a panel and an option view use the panel as the click target and the
     * option as the row whose visibility updateUI sets. Rows with only an option view use it for
     * both.
     */
    private View lockMeetingPanel;
    private View lockMeetingOption;

    private View lockSharePanel;
    private View lockShareOption;

    private View muteOnEntryOption;

    private View allowRenamePanel;
    private View allowRenameOption;

    private View enterExitChimeOption;
    private View raiseHandChimeOption;

    private View panelistVideoOption;
    private View onHoldOnEntryOption;
    private View attendeeRaiseHandOption;
    private View annotationDisableOption;
    private View annotatorNameOption;
    private View accessControlPanel;
    private View myVideoOption;
    private View meetingTopicPanel;

    /**
     * updateUI hands these two rows to MdmPolicyHelper before the host or co-host check, so they
     * are set up for every user. Their state comes from policy data, not from conference status.
     */
    private View noVideoOption;
    private CheckedTextView noVideoCheck;
    private View joinLeaveTipOption;
    private CheckedTextView joinLeaveTipCheck;

    /**
     * Takes no arguments; all state is read from ConfMgr when the views are created and refreshed.
     */
    public static MeetingSettingsFragment2 newInstance() {
        return new MeetingSettingsFragment2();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume; after this, status events no longer queue refreshes
        // or close the privilege picker.
        ConfUI.getInstance().removeListener(confUiListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and reused, so removeListener in onPause gets the same instance that addListener
        // registered.
        if (confUiListener == null) {
            confUiListener = new ConfUI.ConfUIAdapter() {

                @Override
                public boolean onConfStatusChanged(int type, long nodeId) {
                    // Types 3, 23, 31, 38 and 139 all queue a full refresh. Type 28 refreshes only
                    // the chat-privilege label and closes an open picker, whose selection was
                    // built from the old value. Type 140 queues a full refresh under a different
                    // action name, and 157 queues a topic refresh.
                    switch (type) {
                    case 3:
                        registerSettingsListener();
                        break;
                    case 23:
                        registerSettingsListener();
                        break;
                    case 31:
                        registerSettingsListener();
                        break;
                    case 38:
                        registerSettingsListener();
                        break;
                    case 28:
                        updatePrivilegeText();
                        PrivilegeSelectDialog.dismissIfShowing(getFragmentManager());
                        break;
                    case 140:
                        registerMeetingSettingListener();
                        break;
                    case 157:
                        registerTopicListener();
                        break;
                    case 139:
                        registerSettingsListener();
                        break;
                    }
                    // false is returned for every type, including those the switch does not list.
                    return false;
                }
            };
        }
        ConfUI.getInstance().addListener(confUiListener);

        // Refreshes on every resume, because settings may have changed while no listener was
        // registered.
        updateUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used.
        View view = inflater.inflate(R.layout.zm_in_meeting_settings, null);
        optionsPanel = view.findViewById(R.id.panelOptions);
        lockMeetingCheck = view.findViewById(R.id.chkLockMeeting);
        lockMeetingPanel = view.findViewById(R.id.panelOptionLockMeeting);
        lockMeetingOption = view.findViewById(R.id.optionLockMeeting);

        lockShareCheck = view.findViewById(R.id.chkLockShare);
        lockSharePanel = view.findViewById(R.id.panelOptionLockShare);
        lockShareOption = view.findViewById(R.id.optionLockShare);

        muteOnEntryCheck = view.findViewById(R.id.chkMuteOnEntry);
        muteOnEntryOption = view.findViewById(R.id.optionMuteOnEntry);

        allowRenameCheck = view.findViewById(R.id.chkAllowRename);
        allowRenameOption = view.findViewById(R.id.optionAllowRename);
        allowRenamePanel = view.findViewById(R.id.panelOptionAllowRename);

        raiseHandChimeCheck = view.findViewById(R.id.chkPlayMessageRaiseHandChime);
        raiseHandChimeOption = view.findViewById(R.id.optionPlayMessageRaiseHandChime);

        enterExitChimeCheck = view.findViewById(R.id.chkPlayEnterExitChime);
        enterExitChimeOption = view.findViewById(R.id.optionPlayEnterExitChime);

        panelistVideoCheck = view.findViewById(R.id.chkAllowPanelistVideo);
        panelistVideoOption = view.findViewById(R.id.optionAllowPanelistVideo);

        onHoldOnEntryCheck = view.findViewById(R.id.chkPutOnHoldOnEntry);
        onHoldOnEntryOption = view.findViewById(R.id.optionPutOnHoldOnEntry);

        attendeeRaiseHandCheck = view.findViewById(R.id.chkAllowAttendeeRaiseHand);
        attendeeRaiseHandOption = view.findViewById(R.id.optionAllowAttendeeRaiseHand);

        annotationDisableCheck = view.findViewById(R.id.chkDisableAttendeeAnnotation);
        annotationText = view.findViewById(R.id.txtAnnotation);
        annotationDisableOption = view.findViewById(R.id.optionDisableAttendeeAnnotation);

        annotatorNameCheck = view.findViewById(R.id.chkShowAnnotatorName);
        annotatorNameOption = view.findViewById(R.id.optionShowAnnotatorName);


        accessControlPanel = view.findViewById(R.id.panelControlAccess);
        currentPrivilegeText = view.findViewById(R.id.txtCurPrivildge);

        myVideoOption = view.findViewById(R.id.optionShowMyVideo);
        myVideoCheck = view.findViewById(R.id.chkShowMyVideo);
        backButton = view.findViewById(R.id.btnBack);
        meetingTopicText = view.findViewById(R.id.txtMeetingTopic);
        meetingTopicPanel = view.findViewById(R.id.panelMeetingTopic);

        noVideoOption = view.findViewById(R.id.optionShowNoVideo);
        joinLeaveTipOption = view.findViewById(R.id.optionShowJoinLeaveTip);
        noVideoCheck = view.findViewById(R.id.chkShowNoVideo);
        joinLeaveTipCheck = view.findViewById(R.id.chkShowJoinLeaveTip);
        // These labels are set only here, so their meeting or webinar wording is fixed when the
        // view is created.
        TextView lockMeetingTitle = view.findViewById(R.id.txtLockMeeting);
        TextView lockMeetingDesc = view.findViewById(R.id.txtLockMeetingDesc);
        TextView controlAccessText = view.findViewById(R.id.txtControlAccess);
        TextView muteOnEntryDesc = view.findViewById(R.id.txtMuteOnEntryDesc);
        TextView playChimeDesc = view.findViewById(R.id.txtPlayChimeDesc);
        TextView raiseHandChimeDesc = view.findViewById(R.id.txtPlayMessageRaiseHandChimeDesc);
        TextView allowRenameText = view.findViewById(R.id.txtAllowRename);
        TextView allowRenameDesc = view.findViewById(R.id.txtAllowRenameDesp);
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // With no conference context, the labels keep the text the layout gives them.
        if (context != null) {
            if (context.isWebinar()) {
                lockMeetingTitle.setText(getString(R.string.zm_mi_lock_webinar_18265));
                lockMeetingDesc.setText(getString(R.string.zm_lbl_lock_webinar_desc_75334));
                controlAccessText.setText(getString(R.string.zm_mi_allow_attendees_chat_75334));
                muteOnEntryDesc.setText(getString(R.string.zm_lbl_mute_on_entry_desc_webinar_75334));
                playChimeDesc.setText(getString(R.string.zm_lbl_play_chime_webinar_75334));
                raiseHandChimeDesc.setText(getString(R.string.zm_lbl_play_message_raise_hand_chime_webinar_82087));
                allowRenameText.setText(getString(R.string.zm_mi_allow_rename_webinar_68099));
                allowRenameDesc.setText(getString(R.string.zm_lbl_allow_panelists_rename_68099));
            } else {
                lockMeetingTitle.setText(getString(R.string.zm_mi_lock_meeting));
                lockMeetingDesc.setText(getString(R.string.zm_lbl_lock_meeting_desc_75334));
                controlAccessText.setText(getString(R.string.zm_mi_allow_participants_chat_75334));
                muteOnEntryDesc.setText(getString(R.string.zm_lbl_mute_on_entry_desc_75334));
                playChimeDesc.setText(getString(R.string.zm_lbl_play_chime_meeting_75334));
                raiseHandChimeDesc.setText(getString(R.string.zm_lbl_play_message_raise_hand_chime_82087));
                allowRenameText.setText(getString(R.string.zm_mi_allow_rename_68099));
                allowRenameDesc.setText(getString(R.string.zm_lbl_allow_participants_rename_68099));
            }
        }
        // This runs before the click listeners below are attached. updateUI may already call
        // dismiss here if the conference is not ready, and the view is still returned.
        updateUI();
        updateTopic();

        // Lock meeting, lock share and allow rename listen on their panel views, which matches the
        // comparisons in onClick.
        lockMeetingPanel.setOnClickListener(this);
        lockSharePanel.setOnClickListener(this);
        muteOnEntryOption.setOnClickListener(this);
        allowRenamePanel.setOnClickListener(this);
        enterExitChimeOption.setOnClickListener(this);
        raiseHandChimeOption.setOnClickListener(this);
        panelistVideoOption.setOnClickListener(this);
        onHoldOnEntryOption.setOnClickListener(this);
        annotationDisableOption.setOnClickListener(this);
        annotatorNameOption.setOnClickListener(this);
        attendeeRaiseHandOption.setOnClickListener(this);
        accessControlPanel.setOnClickListener(this);
        myVideoOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        meetingTopicPanel.setOnClickListener(this);
        noVideoOption.setOnClickListener(this);
        joinLeaveTipOption.setOnClickListener(this);

        // This runs after the updateUI call above, so it overrides anything updateUI made visible
        // there. The annotation rows only come back on a later updateUI, such as the one in onResume or
        // one triggered by a status event.
        annotationText.setVisibility(View.GONE);
        annotationDisableOption.setVisibility(View.GONE);
        annotatorNameOption.setVisibility(View.GONE);

        // A disabled lock-share check makes toggleLockShare ignore taps. With no context, the
        // check stays enabled.
        lockShareCheck.setEnabled(context == null || !context.isLockShareDisabled());

        return view;
    }

    /**
     * Shows the meeting topic when it is non-empty; otherwise it formats the fallback string with
     * my screen name. If the topic is empty and myself is null, the previous text is left
     * unchanged.
     */
    private void updateTopic() {
        String panelistTopic = ConfMgr.getInstance().getMeetingTopic();
        if (!StringUtil.isEmptyOrNull(panelistTopic)) {
            meetingTopicText.setText(panelistTopic);
        } else {
            CmmUser me = ConfMgr.getInstance().getMyself();
            if (me != null) {
                meetingTopicText.setText(String.format(getString(R.string.zm_mi_meeting_topic_name_105983),
                        me.getScreenName()));
            }
        }
    }

    /**
     * A missing context or status calls dismiss without updating the label.
     */
    private void updatePrivilegeText() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            dismiss();
            return;
        }
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (status == null) {
            dismiss();
            return;
        }
        // For meetings, 3 maps to host only, 1 to everyone, 5 to host and public and 4 to no one;
        // any other value leaves the label unchanged. These are the values
        // PrivilegeSelectDialog.applyPrivilege writes for rows 1, 3, 2 and 0.
        int privilege = status.getAttendeeChatPrivilege();
        // In a webinar the allowed flag is checked first. When attendee chat is off the label
        // reads no one, whatever the privilege. Otherwise 1 shows panelists and attendees, and
        // every other value shows all panelists.
        if (context.isWebinar()) {
            if (!ConfMgr.getInstance().isAttendeeChatAllowed()) {
                currentPrivilegeText.setText(R.string.zm_mi_no_one_11380);
            } else if (privilege == 1) {
                currentPrivilegeText.setText(R.string.zm_mi_panelists_and_attendees_11380);
            } else {
                currentPrivilegeText.setText(R.string.zm_webinar_txt_all_panelists);
            }
        } else if (privilege == 3) {
            currentPrivilegeText.setText(R.string.zm_mi_host_only_11380);
        } else if (privilege == 1) {
            currentPrivilegeText.setText(R.string.zm_mi_everyone_122046);
        } else if (privilege == 5) {
            currentPrivilegeText.setText(R.string.zm_mi_host_and_public_65892);
        } else if (privilege == 4) {
            currentPrivilegeText.setText(R.string.zm_mi_no_one_65892);
        }
    }

    /**
     * Every row depends on the conference being connected and on myself, my user status, context,
     * status, audio session and video session all being non-null. If any is missing, dismiss is called
     * and no view is touched.
     */
    private void updateUI() {
        if (!ConfMgr.getInstance().isConfConnected()) {
            dismiss();
            return;
        }
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user == null) {
            dismiss();
            return;
        }
        if (user.getUserStatus() == null) {
            dismiss();
            return;
        }

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            dismiss();
            return;
        }
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (status == null) {
            dismiss();
            return;
        }
        AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioObj == null) {
            dismiss();
            return;
        }
        if (ConfMgr.getInstance().getVideoSessionMgr() == null) {
            dismiss();
            return;
        }
        // Only the host sees the chat access row. A co-host does not, although co-hosts do get the
        // options panel below.
        accessControlPanel.setVisibility(user.isHost() ? View.VISIBLE : View.GONE);
        updatePrivilegeText();
        MdmPolicyHelper.applyShowNoVideoPolicy(noVideoCheck, noVideoOption);
        MdmPolicyHelper.applyJoinLeaveTipPolicy(joinLeaveTipCheck, joinLeaveTipOption);

        // Users who are neither host nor co-host have the options panel and the my-video row
        // hidden, trigger an attendee-state refresh, and return early. Nothing after this point,
        // including the annotation rows, is updated for them.
        if (!(user.isHost() || user.isCoHost())) {
            allowRenameOption.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            ConfMgr.getInstance().refreshAttendeeState();
            myVideoOption.setVisibility(View.GONE);
            return;
        }
        optionsPanel.setVisibility(View.VISIBLE);
        // The rename and raise-hand chime rows appear only when the context enables them. While a
        // row is hidden, its check box is not refreshed.
        if (context.isRenameOptionEnabled()) {
            allowRenameOption.setVisibility(View.VISIBLE);
            allowRenameCheck.setChecked(ConfUtil.isRenameAllowed());
        } else {
            allowRenameOption.setVisibility(View.GONE);
        }
        myVideoOption.setVisibility(ConfUtil.canShowMyVideoOption() ? View.VISIBLE
                : View.GONE);
        // The my-video check is refreshed from meeting settings even when its row is hidden.
        myVideoCheck.setChecked(ConfMgr.getInstance()
                .getMeetingSettings().isShowMyVideoOn());

        if (context.isPlayRaiseHandChimeEnabled()) {
            raiseHandChimeOption.setVisibility(View.VISIBLE);
            raiseHandChimeCheck.setChecked(status.isPlayRaiseHandChimeOn());
        } else {
            raiseHandChimeOption.setVisibility(View.GONE);
        }

        // A co-host shares the options panel with the host but loses the lock, mute-on-entry,
        // entry/exit chime and hold-on-entry rows. The checks on those rows are refreshed only for
        // the host.
        if (user.isCoHost()) {
            lockMeetingOption.setVisibility(View.GONE);
            lockShareOption.setVisibility(View.GONE);
            muteOnEntryOption.setVisibility(View.GONE);
            enterExitChimeOption.setVisibility(View.GONE);
            onHoldOnEntryOption.setVisibility(View.GONE);
        } else {
            lockMeetingOption.setVisibility(View.VISIBLE);
            lockShareOption.setVisibility(View.VISIBLE);
            muteOnEntryOption.setVisibility(View.VISIBLE);
            enterExitChimeOption.setVisibility(View.VISIBLE);
            onHoldOnEntryOption.setVisibility(View.VISIBLE);

            lockMeetingCheck.setChecked(status.isConfLocked());
            lockShareCheck.setChecked(ConfMgr.getInstance().isShareLocked());

            muteOnEntryCheck.setChecked(audioObj.isMuteOnEntryOn());
            enterExitChimeCheck.setChecked(ConfMgr.getInstance().isPlayChimeOnEnterExit());
            // Hold on entry needs both support and enablement in the context; otherwise the row
            // made visible just above is hidden again.
            if (context.isPutOnHoldOnEntrySupported() && context.isPutOnHoldOnEntryEnabled()) {
                boolean bval = ConfMgr.getInstance().isPutOnHoldOnEntryOn();
                onHoldOnEntryCheck.setChecked(bval);
            } else {
                onHoldOnEntryOption.setVisibility(View.GONE);
            }
        }
        if (context.isWebinar()) {
            boolean isAllowedToTurnOnPanelistVideo = status.isAllowPanelistVideo();
            // The panelist-video check shows the inverse of the allow flag, so when panelist video
            // is allowed the box is cleared. togglePanelistVideo sends 113 when the box becomes
            // checked and 114 when it is cleared.
            panelistVideoCheck.setChecked(!isAllowedToTurnOnPanelistVideo);
            boolean isAllowedToRaiseHand = status.isAllowRaiseHand();
            attendeeRaiseHandCheck.setChecked(isAllowedToRaiseHand);
        } else {
            // Outside webinars, the panelist-video and attendee raise-hand rows are hidden for
            // every role.
            panelistVideoOption.setVisibility(View.GONE);
            attendeeRaiseHandOption.setVisibility(View.GONE);
        }
        // For the host, this can hide lock share again after the host branch above made it
        // visible, when the context hides that option.
        if (!user.isCoHost()) {
            if (context.isLockShareOptionHidden()) {
                lockShareOption.setVisibility(View.GONE);
            } else {
                lockShareOption.setVisibility(View.VISIBLE);
            }
        }

        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareSessionMgr();
        // Annotation rows are shown only while a share is active (status 1 or 2, see isSharing)
        // and annotation is supported. Otherwise the label and both annotation rows are hidden here.
        if (shareObj != null && isSharing() && shareObj.isAnnotationSupported(0L)) {
            boolean disable = shareObj.isAttendeeAnnotationDisabled();
            annotationText.setVisibility(View.VISIBLE);
            annotationDisableOption.setVisibility(View.VISIBLE);
            annotationDisableCheck.setChecked(disable);

            boolean show = shareObj.isShowAnnotatorName();
            annotatorNameOption.setVisibility(View.VISIBLE);
            annotatorNameCheck.setChecked(show);
        } else {
            annotationText.setVisibility(View.GONE);
            annotationDisableOption.setVisibility(View.GONE);
            annotatorNameOption.setVisibility(View.GONE);
        }
    }

    /**
     * Queues an EventAction that re-runs updateUI instead of calling it inside the status
     * callback. Status types 3, 23, 31, 38 and 139 all share this one action name.
     */
    private void registerSettingsListener() {
        getEventTaskManager().push("updateMeetingSettings", new us.zoom.androidlib.util.EventAction("updateMeetingSettings_rename") {
            @Override
            public void run(us.zoom.androidlib.util.UIElement event) {
                updateUI();
            }
        });
    }

    private boolean isSharing() {
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareSessionMgr != null) {
            int shareStatus = shareSessionMgr.getShareStatus();
            // 1 and 2 are the states of an ongoing share
            return shareStatus == 2 ||
                    shareStatus == 1;
        }
        // Having no share session manager counts as not sharing.
        return false;
    }

    /**
     * Same pattern as registerSettingsListener, but pushed under its own name and used only for
     * status type 140.
     */
    private void registerMeetingSettingListener() {
        getEventTaskManager().push("sinkMeetingSettingUpdateUI", new us.zoom.androidlib.util.EventAction("sinkMeetingSettingUpdateUI") {
            @Override
            public void run(us.zoom.androidlib.util.UIElement event) {
                updateUI();
            }
        });
    }

    /**
     * Queues only a topic refresh for status type 157 and leaves the other rows as they are.
     */
    private void registerTopicListener() {
        getEventTaskManager().push("sinkMeetingTopicUpdateUI", new us.zoom.androidlib.util.EventAction("sinkMeetingTopicUpdateUI") {
            @Override
            public void run(us.zoom.androidlib.util.UIElement event) {
                updateTopic();
            }
        });
    }

    private void toggleLockMeeting() {
        setLockMeeting(!lockMeetingCheck.isChecked());
    }

    private void setLockMeeting(boolean isLock) {
        // Sends 58 to lock or 59 to unlock. The check then takes the requested state without
        // reading a result from the command.
        ConfMgr.getInstance().handleConfCmd(isLock ? 58
                : 59);
        lockMeetingCheck.setChecked(isLock);
    }

    private void toggleLockShare() {
        // Taps are ignored while the check is disabled; onCreateView sets that state from the
        // context's lock-share-disabled flag.
        if (lockShareCheck.isEnabled()) {
            setLockShare(!lockShareCheck.isChecked());
        }
    }

    private void setLockShare(boolean isLock) {
        // 82 locks and 83 unlocks, and the check follows the request at once.
        ConfMgr.getInstance().handleConfCmd(isLock ? 82
                : 83);
        lockShareCheck.setChecked(isLock);
    }

    /**
     * The check is flipped even when the audio session manager is missing; in that case the
     * setting is not sent.
     */
    private void toggleMuteOnEntry() {
        boolean checked = !muteOnEntryCheck.isChecked();
        muteOnEntryCheck.setChecked(checked);
        AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioObj != null) {
            audioObj.setMuteOnEntry(checked);
        }
    }

    /**
     * Checking sends 91 and clearing sends 94. The check is updated before the command is sent.
     */
    private void toggleAllowRename() {
        boolean checked = !allowRenameCheck.isChecked();
        allowRenameCheck.setChecked(checked);
        ConfMgr.getInstance().handleConfCmd(checked ? 91
                : 94);
    }

    private void toggleEnterExitChime() {
        boolean checked = !enterExitChimeCheck.isChecked();
        enterExitChimeCheck.setChecked(checked);
        ConfMgr.getInstance().setPlayChimeOnEnterExit(checked);
    }

    /**
     * Unlike the other toggles, the check changes only when handleConfCmd returns true. Checking
     * sends 92 and clearing sends 93.
     */
    private void toggleRaiseHandChime() {
        boolean isChecked = !raiseHandChimeCheck.isChecked();
        if (ConfMgr.getInstance().handleConfCmd(isChecked ? 92
                : 93)) {
            raiseHandChimeCheck.setChecked(isChecked);
        }
    }

    private void togglePanelistVideo() {
        boolean checked = !panelistVideoCheck.isChecked();
        panelistVideoCheck.setChecked(checked);
        ConfMgr.getInstance().handleConfCmd(checked ? 113 :
                114);
    }

    /**
     * Writes through ConfMgr.setPutOnHoldOnEntry; updateUI reads the value back from
     * isPutOnHoldOnEntryOn.
     */
    private void toggleOnHoldOnEntry() {
        boolean checked = !onHoldOnEntryCheck.isChecked();
        onHoldOnEntryCheck.setChecked(checked);
        ConfMgr.getInstance().setPutOnHoldOnEntry(checked);
    }

    /**
     * Checking sends 128 and clearing sends 129; updateUI reads the state back from
     * status.isAllowRaiseHand.
     */
    private void toggleAttendeeRaiseHand() {
        boolean checked = !attendeeRaiseHandCheck.isChecked();
        attendeeRaiseHandCheck.setChecked(checked);
        ConfMgr.getInstance().handleConfCmd(checked ? 128 :
                129);
    }

    /**
     * A checked box means attendee annotation is disabled. The same value goes to the share
     * session and to AnnotateManager's auto-detect flag. When the box is cleared while an
     * annotation is in progress, closeAnnotation(true) is called. With no share session, only the
     * check changes.
     */
    private void toggleAttendeeAnnotation() {
        boolean checked = !annotationDisableCheck.isChecked();
        annotationDisableCheck.setChecked(checked);
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareSessionMgr();
        if (shareObj != null) {
            shareObj.disableAttendeeAnnotation(checked);
            AnnotateManager.getInstance().setAutoDetect(checked);
            if (!checked) {
                if (com.belrozo.videobox.share.ShareController.getInstance().isAnnotating()) {
                    com.belrozo.videobox.share.ShareController.getInstance().closeAnnotation(true);
                }
            }
        }
    }

    /**
     * With no share session the check changes, but nothing is sent.
     */
    private void toggleShowAnnotatorName() {
        boolean checked = !annotatorNameCheck.isChecked();
        annotatorNameCheck.setChecked(checked);
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareSessionMgr();
        if (shareObj != null) {
            shareObj.showAnnotatorName(checked);
        }
    }

    /**
     * Opens the topic editor only when a context exists and allows changing the topic; otherwise
     * the tap does nothing.
     */
    private void openTopicEditor() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null || !context.canChangeMeetingTopic()) {
            return;
        }
        MeetingTopicFragment.show(this);
    }

    /**
     * Flips the check and reports it as setting 0, with 1 for checked and 0 for cleared.
     */
    private void toggleMyVideo() {
        myVideoCheck.setChecked(!myVideoCheck.isChecked());
        ConfUI.getInstance().handleSettingChanged(0, myVideoCheck.isChecked() ? 1 : 0);
    }

    /**
     * Reports setting 1 with the opposite polarity: a checked box sends 0 and a cleared one sends
     * 1. Does nothing when there is no video session manager.
     */
    private void toggleNoVideo() {
        if (ConfMgr.getInstance().getVideoSessionMgr() == null) {
            return;
        }
        noVideoCheck.setChecked(!noVideoCheck.isChecked());
        ConfUI.getInstance().handleSettingChanged(1, noVideoCheck.isChecked() ? 0 : 1);
    }

    /**
     * Stores the new checked state under policy key 225; no conference command is sent.
     */
    private void toggleJoinLeaveTip() {
        joinLeaveTipCheck.setChecked(!joinLeaveTipCheck.isChecked());
        ZMPolicyDataHelper.getInstance().setBooleanValue(225, joinLeaveTipCheck.isChecked());
    }

    /**
     * Closes the settings only when the host activity is InMeetingSettingsActivity; in any other
     * activity the back button does nothing.
     */
    private void goBack() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof InMeetingSettingsActivity) {
            ((InMeetingSettingsActivity) activity).closeSettings();
        }
    }

    /**
     * Passes mode 1 for a webinar and 0 otherwise, plus the current privilege, to the picker.
     * Returns silently if the activity, fragment manager, context or status is missing.
     */
    private void showPrivilegeDialog() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return;
        }
        int mode = context.isWebinar() ? 1 : 0;
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (status == null) {
            return;
        }
        PrivilegeSelectDialog.show(fm, mode, status.getAttendeeChatPrivilege());
    }

    /**
     * Compares the clicked view against the stored fields by identity; a view that matches none of
     * them is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        } else if (v == lockMeetingPanel) {
            toggleLockMeeting();
        } else if (v == lockSharePanel) {
            toggleLockShare();
        } else if (v == muteOnEntryOption) {
            toggleMuteOnEntry();
        } else if (v == allowRenamePanel) {
            toggleAllowRename();
        } else if (v == enterExitChimeOption) {
            toggleEnterExitChime();
        } else if (v == raiseHandChimeOption) {
            toggleRaiseHandChime();
        } else if (v == panelistVideoOption) {
            togglePanelistVideo();
        } else if (v == onHoldOnEntryOption) {
            toggleOnHoldOnEntry();
        } else if (v == annotationDisableOption) {
            toggleAttendeeAnnotation();
        } else if (v == attendeeRaiseHandOption) {
            toggleAttendeeRaiseHand();
        } else if (v == annotatorNameOption) {
            toggleShowAnnotatorName();
        } else if (v == accessControlPanel) {
            showPrivilegeDialog();
        } else if (v == myVideoOption) {
            toggleMyVideo();
        } else if (v == meetingTopicPanel) {
            openTopicEditor();
        } else if (v == noVideoOption) {
            toggleNoVideo();
        } else if (v == joinLeaveTipOption) {
            toggleJoinLeaveTip();
        }
    }

    /**
     * Lets the host pick who may chat. Row order depends on the mode, and applyPrivilege maps the
     * tapped row index back to a privilege or command, so the list order and that mapping must
     * change together.
     */
    public static class PrivilegeSelectDialog extends us.zoom.androidlib.app.BaseDialogFragment {
        private us.zoom.androidlib.widget.SelectListAdapter<us.zoom.androidlib.widget.SelectListItem> privilegeList;

        /**
         * Filled from the arguments in onCreateDialog, where MODE defaults to 0 (the meeting list)
         * and CURRENT_PRIVILEDGE defaults to 1.
         */
        private int meetingMode;
        private int currentPrivilege;

        public PrivilegeSelectDialog() {
            setCancelable(true);
        }

        /**
         * Finds the dialog by the class-name tag that show uses. Does nothing when the manager is
         * null or no such dialog is attached.
         */
        public static void dismissIfShowing(androidx.fragment.app.FragmentManager fm) {
            if (fm == null) {
                return;
            }
            PrivilegeSelectDialog dlg = (PrivilegeSelectDialog) fm.findFragmentByTag(PrivilegeSelectDialog.class.getName());
            if (dlg != null) {
                dlg.dismiss();
            }
        }

        /**
         * The argument keys here must match the ones onCreateDialog reads.
         */
        public static void show(androidx.fragment.app.FragmentManager fm, int meetingMode, int privilege) {
            Bundle args = new Bundle();
            args.putInt("MODE", meetingMode);
            args.putInt("CURRENT_PRIVILEDGE", privilege);
            PrivilegeSelectDialog dlg = new PrivilegeSelectDialog();
            dlg.setArguments(args);
            dlg.show(fm, PrivilegeSelectDialog.class.getName());
        }

        private us.zoom.androidlib.widget.SelectListAdapter<us.zoom.androidlib.widget.SelectListItem> buildPrivilegeList(Context ctx) {
            List<us.zoom.androidlib.widget.SelectListItem> privillegeRadioGroup = new ArrayList<>();
            // The meeting rows are no one, host only, host and public, and then everyone, which is
            // added only when everyone chat is not disabled. Example: current privilege 5 selects
            // row 2, and tapping row 2 makes applyPrivilege write 5 again.
            if (meetingMode == 0) {
                privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_mi_no_one_65892), null));
                privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_mi_host_only_11380), null));
                privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_mi_host_and_public_65892), null));
                CmmConfContext context = ConfMgr.getInstance().getConfContext();
                if (context != null && !context.isEveryoneChatDisabled()) {
                    privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_mi_everyone_122046), null));
                }
                // Privilege 1 selects the everyone row at index 3 only when that row was added, so
                // get(3) is never called on a three-row list. In that case, and for unlisted
                // values, no row is selected.
                if (currentPrivilege == 1) {
                    if (context != null && !context.isEveryoneChatDisabled()) {
                        privillegeRadioGroup.get(3).setSelected(true);
                    }
                } else if (currentPrivilege == 3) {
                    privillegeRadioGroup.get(1).setSelected(true);
                } else if (currentPrivilege == 4) {
                    privillegeRadioGroup.get(0).setSelected(true);
                } else if (currentPrivilege == 5) {
                    privillegeRadioGroup.get(2).setSelected(true);
                }
            } else {
                privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_mi_no_one_11380), null));
                privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_webinar_txt_all_panelists), null));
                privillegeRadioGroup.add(new us.zoom.androidlib.widget.SelectListItem(ctx.getString(R.string.zm_mi_panelists_and_attendees_11380), null));
                // The allowed flag decides first: with chat off, no one is selected. With chat on,
                // all panelists is selected for privilege 2, and panelists and attendees for any
                // other value.
                if (ConfMgr.getInstance().isAttendeeChatAllowed()) {
                    if (this.currentPrivilege == 2) {
                        privillegeRadioGroup.get(1).setSelected(true);
                    } else {
                        privillegeRadioGroup.get(2).setSelected(true);
                    }
                } else {
                    privillegeRadioGroup.get(0).setSelected(true);
                }
            }

            // The adapter is created once and afterwards cleared and refilled, so a rebuild
            // returns the same instance that onCreateDialog stores back in the field.
            if (privilegeList == null) {
                privilegeList = new us.zoom.androidlib.widget.SelectListAdapter<>(getActivity(),
                        DrawableResources.zm_group_type_select,
                        ctx.getString(R.string.zm_accessibility_icon_item_selected_19247));

            } else {
                privilegeList.clear();
            }
            privilegeList.addAll(privillegeRadioGroup);
            return privilegeList;
        }

        private void applyPrivilege(int which) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus status = confMgr.getConfStatus();
            // Without a conference status, a tap has no effect.
            if (status == null) {
                return;
            }
            if (meetingMode == 0) {
                // For meetings, rows 0 to 3 write 4, 3, 5 and 1. These are the values
                // updatePrivilegeText turns back into the matching labels.
                if (which == 0) {
                    status.setAttendeeChatPrivilege(4);
                } else if (which == 1) {
                    status.setAttendeeChatPrivilege(3);
                } else if (which == 2) {
                    status.setAttendeeChatPrivilege(5);
                } else if (which == 3) {
                    status.setAttendeeChatPrivilege(1);
                }
            } else {
                if (which == 0) {
                    // Row 0 turns attendee chat off with 117 only if it is on, and returns without
                    // changing the stored privilege.
                    if (confMgr.isAttendeeChatAllowed()) {
                        confMgr.handleConfCmd(117);
                    }
                    return;
                } else if (which == 1) {
                    // Rows 1 and 2 first turn attendee chat on with 116 if it is off, then write
                    // privilege 2 or 1.
                    if (!confMgr.isAttendeeChatAllowed()) {
                        confMgr.handleConfCmd(116);
                    }
                    status.setAttendeeChatPrivilege(2);
                } else {
                    // Any index above 1 takes this branch, which covers row 2.
                    if (!confMgr.isAttendeeChatAllowed()) {
                        confMgr.handleConfCmd(116);
                    }
                    status.setAttendeeChatPrivilege(1);
                }
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.fragment.app.FragmentActivity ctx = getActivity();
            Bundle args = getArguments();
            // Without arguments the fields keep their default of 0, so the meeting list is built
            // with privilege 0 and no row selected.
            if (args != null) {
                meetingMode = args.getInt("MODE", 0);
                currentPrivilege = args.getInt("CURRENT_PRIVILEDGE",
                        1);
            }
            privilegeList = buildPrivilegeList(ctx);
            // The title uses the meeting wording unless the context says webinar, regardless of
            // the mode argument.
            int title = R.string.zm_mi_allow_participants_chat_75334;

            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null && confContext.isWebinar()) {
                title = R.string.zm_mi_allow_attendees_chat_75334;
            }

            us.zoom.androidlib.widget.AppDialog.Builder builder = new us.zoom.androidlib.widget.AppDialog.Builder(ctx);
            builder.setTitle(title);
            // Tapping a row only applies it. The settings label is refreshed by
            // updatePrivilegeText on status type 28, not here.
            builder.setAdapter(privilegeList, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyPrivilege(which);
                }
            });
            Dialog dialog = builder.create();
            // Touches outside the dialog cancel it, in line with setCancelable(true) in the
            // constructor.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

    }

}
