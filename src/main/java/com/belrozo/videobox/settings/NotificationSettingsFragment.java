package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.drawable.R;

import com.belrozo.videobox.AppRestartHelper;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.GroupException;
import com.belrozo.videobox.ptapp.GroupExceptionList;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.ptapp.mm.BuddyDisplayNames;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.KeyboardUtil;
import com.belrozo.videobox.util.Prefs;
import com.belrozo.videobox.util.SessionCache;
import com.belrozo.videobox.view.BadgeSpan;

import us.zoom.androidlib.app.ActivityStack;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.RomUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AppAlertDialog;

import java.util.List;

public class NotificationSettingsFragment extends BaseFragment implements View.OnClickListener {

    private View turnOnPanel;

    private View turnOnText;

    private View notificationForText;

    private View notificationForPanel;

    private View otherSettingsPanel;

    private View notificationWhenText;

    private View notificationWhenPanel;

    private CheckedTextView dropModeCheck;


    private View dropModePanel;


    private View unreadHintText;

    private View unreadHintPanel;

    private View follow4Panel;

    private CheckedTextView disableInMeetingCheck;

    private CheckedTextView alertSoundCheck;

    private CheckedTextView alertVibrateCheck;

    private CheckedTextView callAlertSoundCheck;

    private CheckedTextView callAlertVibrateCheck;

    private TextView groupNumberText;

    private View exceptionGroupsPanel;

    private View keywordsPanel;

    private TextView keywordsText;

    private View contactsPanel;

    private TextView contactsText;

    private TextView disturbText;

    private View disturbPanel;

    private View startFirstIcon;

    private View startEndIcon;

    private View alertOptionsPanel;

    private View alertOptionTitleView;

    private View messageNotificationSettings;

    private View messageNotificationPanel;

    private View unreadPanel;

    private View unreadAtTopPanel;

    private TextView unreadLabel;

    private CheckedTextView unreadCountCheck;

    private CheckedTextView unreadAtTopCheck;

    private CheckedTextView linkPreviewCheck;

    private View linkPreviewOption;

    private View viewUnreadText;

    private View viewUnreadPanel;

    private CheckedTextView follow4Check;

    private ImageView allMsgIcon;
    private ImageView privateMsgIcon;
    private ImageView noMsgIcon;
    private ImageView instantIcon;
    private ImageView idleIcon;

    private NotificationSettingUI.NotificationSettingListener notificationListener = new NotificationSettingUI.NotificationSettingAdapter() {
    };

    private ZoomMessengerUI.ZoomMessengerUIListener zoomMessengerUIListener = new ZoomMessengerUI.ZoomMessengerUIListener() {
    };

    public NotificationSettingsFragment() {
    }

    public static void show(androidx.fragment.app.Fragment manager) {
        if (manager == null) return;
        Bundle args = new Bundle();
        SimpleActivity.show(
                manager,
                NotificationSettingsFragment.class.getName(),
                args,
                0
        );
    }

    @Override
    public void onPause() {
        NotificationSettingUI.getInstance().removeListener(notificationListener);
        ZoomMessengerUI.getInstance().removeListener(zoomMessengerUIListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomMessengerUI.getInstance().addListener(zoomMessengerUIListener);
        NotificationSettingUI.getInstance().addListener(notificationListener);
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.zm_chat_settings, viewGroup, false);

        disableInMeetingCheck = view.findViewById(R.id.chkDisableInMeeting);
        alertSoundCheck = view.findViewById(R.id.chkAlertSound);
        alertVibrateCheck = view.findViewById(R.id.chkAlertVibrate);

        callAlertSoundCheck = view.findViewById(R.id.chkCallAlertSound);
        callAlertVibrateCheck = view.findViewById(R.id.chkCallAlertVibrate);

        disturbText = view.findViewById(R.id.txtDisturb);
        disturbPanel = view.findViewById(R.id.panelDisturb);
        allMsgIcon = view.findViewById(R.id.imgAllMsg);
        privateMsgIcon = view.findViewById(R.id.imgNotificationPrivate);
        noMsgIcon = view.findViewById(R.id.imgNotificationNo);
        instantIcon = view.findViewById(R.id.imgNotificationInstant);
        idleIcon = view.findViewById(R.id.imgNotificationIdle);

        turnOnPanel = view.findViewById(R.id.panelTurnOnNotification);

        groupNumberText = view.findViewById(R.id.txtGroupNumber);
        exceptionGroupsPanel = view.findViewById(R.id.panelExceptionGroups);

        keywordsPanel = view.findViewById(R.id.panelNotificationKeywords);
        keywordsText = view.findViewById(R.id.txtNotificationKeywords);

        contactsPanel = view.findViewById(R.id.panelNotificationContacts);
        contactsText = view.findViewById(R.id.txtNotificationContacts);
        alertOptionsPanel = view.findViewById(R.id.panelAlertOptions);
        messageNotificationPanel = view.findViewById(R.id.panelMessageNotificationSettings);
        messageNotificationSettings = view.findViewById(R.id.message_notification_settings);
        alertOptionTitleView = view.findViewById(R.id.alertOptionTitle);

        unreadAtTopCheck = view.findViewById(R.id.chkUnreadAtTop);
        unreadCountCheck = view.findViewById(R.id.chkUnreadCount);
        unreadAtTopPanel = view.findViewById(R.id.panelUnreadAtTop);
        unreadPanel = view.findViewById(R.id.panelUnread);
        unreadLabel = view.findViewById(R.id.unreadLabel);
        linkPreviewCheck = view.findViewById(R.id.chkShowLinkPreviewDetail);
        linkPreviewOption = view.findViewById(R.id.optionShowLinkPreviewDetail);

        turnOnText = view.findViewById(R.id.txtTurnOnNotification);
        notificationForText = view.findViewById(R.id.txtNotificationFor);
        notificationForPanel = view.findViewById(R.id.panelNotificationFor);
        otherSettingsPanel = view.findViewById(R.id.panelNotificationOtherSettings);

        viewUnreadText = view.findViewById(R.id.txtViewUnreadMsg);
        viewUnreadPanel = view.findViewById(R.id.panelViewUnreadMsg);
        notificationWhenText = view.findViewById(R.id.txtNotificationWhen);
        notificationWhenPanel = view.findViewById(R.id.panelNotificationWhen);
        follow4Check = view.findViewById(R.id.chkNotification4Follow);
        follow4Panel = view.findViewById(R.id.panelNotification4Follow);
        unreadHintText = view.findViewById(R.id.txtUnreadHintDes);
        unreadHintPanel = view.findViewById(R.id.panelUnreadHint);
        startFirstIcon = view.findViewById(R.id.imgStartFirst);
        startEndIcon = view.findViewById(R.id.imgStartEnd);
        TextView dropModeText = view.findViewById(R.id.txtDropMode);
        dropModeCheck = view.findViewById(R.id.chkDropMode);
        dropModePanel = view.findViewById(R.id.panelDropMode);

        if (UiUtil.supportsNotificationChannels()) {
            alertOptionTitleView.setVisibility(View.GONE);
            alertOptionsPanel.setVisibility(View.GONE);
            messageNotificationPanel.setVisibility(View.VISIBLE);
        } else {
            alertOptionTitleView.setVisibility(View.VISIBLE);
            alertOptionsPanel.setVisibility(View.VISIBLE);
            messageNotificationPanel.setVisibility(View.GONE);
        }

        view.findViewById(R.id.panelAllMsg).setOnClickListener(this);

        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.panelAllMsg).setOnClickListener(this);
        view.findViewById(R.id.panelPrivateMsg).setOnClickListener(this);
        view.findViewById(R.id.panelNoMsg).setOnClickListener(this);
        view.findViewById(R.id.panelNotificationInstant).setOnClickListener(this);
        view.findViewById(R.id.panelNotificationIdle).setOnClickListener(this);
        view.findViewById(R.id.panelAllMsg).setOnClickListener(this);
        view.findViewById(R.id.btnTurnOnNotification).setOnClickListener(this);

        view.findViewById(R.id.panelStartFirst).setOnClickListener(this);
        view.findViewById(R.id.panelStartEnd).setOnClickListener(this);
        view.findViewById(R.id.panelDropMode).setOnClickListener(this);

        disturbPanel.setOnClickListener(this);
        disableInMeetingCheck.setOnClickListener(this);
        alertSoundCheck.setOnClickListener(this);
        alertVibrateCheck.setOnClickListener(this);

        callAlertSoundCheck.setOnClickListener(this);
        callAlertVibrateCheck.setOnClickListener(this);

        exceptionGroupsPanel.setOnClickListener(this);

        contactsPanel.setOnClickListener(this);
        keywordsPanel.setOnClickListener(this);
        messageNotificationSettings.setOnClickListener(this);
        unreadAtTopPanel.setOnClickListener(this);
        unreadPanel.setOnClickListener(this);
        linkPreviewOption.setOnClickListener(this);

        follow4Check.setOnClickListener(this);
        updateUnreadHint();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnBack) {
            goBack();
        } else if (id == R.id.panelAllMsg) {
            setNotifyAll();
        } else if (id == R.id.panelPrivateMsg) {
            setPrivateNotify();
        } else if (id == R.id.panelNoMsg) {
            setNotifyNone();
        } else if (id == R.id.panelNotificationInstant) {
            setInstantNotify();
        } else if (id == R.id.panelNotificationIdle) {
            setIdleNotify();
        } else if (id == R.id.chkAlertSound) {
            toggleAlertSound();
        } else if (id == R.id.chkDisableInMeeting) {
            toggleDisableInMeeting();
        } else if (id == R.id.chkAlertVibrate) {
            toggleAlertVibrate();
        } else if (id == R.id.panelDisturb) {
            openDoNotDisturb();
        } else if (id == R.id.btnTurnOnNotification) {
            openAppNotificationSettings();
        } else if (id == R.id.panelExceptionGroups) {
            openExceptionGroups();
        } else if (id == R.id.chkCallAlertSound) {
            toggleCallAlertSound();
        } else if (id == R.id.chkCallAlertVibrate) {
            toggleCallAlertVibrate();
        } else if (id == R.id.panelNotificationContacts) {
            openContacts();
        } else if (id == R.id.panelNotificationKeywords) {
            openKeywords();
        } else if (id == R.id.message_notification_settings) {
            openNotificationAccess();
        } else if (id == R.id.panelUnread) {
            toggleUnreadCount();
        } else if (id == R.id.panelUnreadAtTop) {
            toggleUnreadAtTop();
        } else if (id == R.id.optionShowLinkPreviewDetail) {
            toggleLinkPreview();
        } else if (id == R.id.panelStartFirst) {
            selectStartFirst();
        } else if (id == R.id.panelStartEnd) {
            selectStartEnd();
        } else if (id == R.id.panelDropMode) {
            showDropModeDialog();
        } else if (id == R.id.chkNotification4Follow) {
            toggleFollow4();
        }
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    private void goBack() {
        dismiss();
    }

    private void setNotifyAll() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;

        int[] options = notificationSettingUI.getNotificationOptions();
        if (options == null) return;

        notificationSettingUI.setNotificationOptions(1, 1, options[2]);
        updateViews();
    }

    private void setNotifyNone() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;

        int[] options = notificationSettingUI.getNotificationOptions();
        if (options == null) return;

        notificationSettingUI.setNotificationOptions(2, 1, options[2]);
        updateViews();
    }

    private void setPrivateNotify() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;

        int[] options = notificationSettingUI.getNotificationOptions();
        if (options == null) return;

        notificationSettingUI.setNotificationOptions(1, 4, options[2]);
        updateViews();
    }

    private void setInstantNotify() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;

        int[] options = notificationSettingUI.getNotificationOptions();
        if (options == null) return;

        notificationSettingUI.setNotificationOptions(options[0], options[1], 1);
        updateViews();
    }

    private void setIdleNotify() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;

        int[] options = notificationSettingUI.getNotificationOptions();
        if (options == null) return;

        notificationSettingUI.setNotificationOptions(options[0], options[1], 2);
        updateViews();
    }

    private void setAlertSound(boolean enable) {
        PTSettingHelper.setPlayAlertSound(enable);
        alertSoundCheck.setChecked(isAlertSoundEnabled());
    }

    private void setAlertVibrate(boolean enable) {
        PTSettingHelper.setPlayAlertVibrate(enable);
        alertVibrateCheck.setChecked(isAlertVibrateEnabled());
    }

    private void setDisableInMeeting(boolean enable) {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;

        notificationSettingUI.setDisableInMeeting(enable);
        disableInMeetingCheck.setChecked(isDisableInMeeting());
    }

    private void openDoNotDisturb() {
        DndSettingFragment.open(this);
    }

    private void openAppNotificationSettings() {

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!KeyboardUtil.isNotificationEnabled(activity)) {
            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
            startActivity(localIntent);
        } else {
            updateViews();
        }
    }

    private void openExceptionGroups() {
        NotificationExceptionFragment.launch(this, 0);
    }

    private void openKeywords() {
        NotificationKeywordFragment.launch(this);
    }

    private void openContacts() {
        NotificationContactsFragment.show(this);
    }

    private void updateViews() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        boolean isNotificationEnabled = KeyboardUtil.isNotificationEnabled(activity);
        if (isNotificationEnabled) {
            turnOnPanel.setVisibility(View.GONE);
            turnOnText.setVisibility(View.GONE);
            notificationForText.setVisibility(View.VISIBLE);
            notificationForPanel.setVisibility(View.VISIBLE);
            otherSettingsPanel.setVisibility(View.VISIBLE);

            notificationWhenText.setVisibility(View.VISIBLE);
            notificationWhenPanel.setVisibility(View.VISIBLE);
            follow4Panel.setVisibility(View.VISIBLE);

            NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
            if (notificationSettingUI == null) return;

            int[] options = notificationSettingUI.getNotificationOptions();
            if (options == null) return;

            int whatToNotify = options[0];
            int personalMsgOptions = options[1];
            int whenToNotify = options[2];

            allMsgIcon.setVisibility(whatToNotify == 1 && personalMsgOptions == 1 ? View.VISIBLE : View.GONE);
            // The contacts panel is only offered when no messages are notified
            if (whatToNotify == 2) {
                noMsgIcon.setVisibility(View.VISIBLE);
                contactsPanel.setVisibility(View.VISIBLE);
            } else {
                noMsgIcon.setVisibility(View.GONE);
                contactsPanel.setVisibility(View.GONE);
            }
            privateMsgIcon.setVisibility(whatToNotify == 1 && personalMsgOptions == 4 ? View.VISIBLE : View.GONE);

            instantIcon.setVisibility(whenToNotify == 1 ? View.VISIBLE : View.GONE);
            idleIcon.setVisibility(whenToNotify == 2 ? View.VISIBLE : View.GONE);

            // Do not disturb
            NotificationSettingMgr.DndSchedule dndOnInfo = notificationSettingUI.getDndSettings();
            if (dndOnInfo != null && dndOnInfo.isEnabled()) {
                String from = TimeUtil.formatTime(getActivity(), dndOnInfo.getFromTime());
                String to = TimeUtil.formatTime(getActivity(), dndOnInfo.getToTime());
                disturbText.setText(getString(R.string.zm_lbl_notification_dnd_19898, from, to));
            } else {
                disturbText.setText("");
            }

            // Disable notification when meeting
            disableInMeetingCheck.setChecked(isDisableInMeeting());

            // Exceptions for notifications
            GroupExceptionList groups = notificationSettingUI.getGroupExceptions();
            ZoomMessenger messengerUI = PTApp.getInstance().getZoomMessenger();
            if (messengerUI == null) {
                return;
            }
            int groupNumber = 0;
            if (groups != null) {
                for (GroupException group : groups.getGroups()) {
                    if (messengerUI.getGroupById(group.getGroupId()) == null) {
                        continue;
                    }
                    groupNumber++;
                }
            }

            int keywordNumber = 0;
            int contactsNumber = 0;

            NotificationSettingMgr notificationSettingUI1 = PTApp.getInstance().getNotificationSettingMgr();
            if (notificationSettingUI1 != null) {
                // Contacts
                contactsNumber = 0;
                List<String> notifyUsers = notificationSettingUI.getNotificationContacts();
                if (notifyUsers != null) {
                    for (String messengerUIItem : notifyUsers) {
                        String name = BuddyDisplayNames.getDisplayName(messengerUI.getBuddyWithJID(messengerUIItem), null);
                        if (!TextUtils.isEmpty(name)) {
                            contactsNumber++;
                        }
                    }
                }

                // Keywords
                keywordNumber = 0;
                List<String> keywords = notificationSettingUI.getKeywords();
                if (keywords != null) {
                    keywordNumber = keywords.size();
                }
                boolean show_wording_for_unread_msg = notificationSettingUI1.isShowUnreadCount();
                unreadCountCheck.setChecked(show_wording_for_unread_msg);
                boolean show_unread_msg_section_at_top = notificationSettingUI1.isShowUnreadAtTop();
                unreadAtTopCheck.setChecked(show_unread_msg_section_at_top);
                boolean notify4Follow = notificationSettingUI1.isNotifyForFollowed();
                follow4Check.setChecked(notify4Follow);
            }
            groupNumberText.setText(groupNumber <= 0 ? getString(R.string.zm_mm_lbl_not_set) : String.valueOf(groupNumber));
            keywordsText.setText(keywordNumber == 0 ? getString(R.string.zm_mm_lbl_not_set) : String.valueOf(keywordNumber));
            contactsText.setText(contactsNumber == 0 ? getString(R.string.zm_mm_lbl_not_set) : String.valueOf(contactsNumber));
        } else {
            turnOnPanel.setVisibility(View.VISIBLE);
            turnOnText.setVisibility(View.VISIBLE);
            notificationForText.setVisibility(View.GONE);
            notificationForPanel.setVisibility(View.GONE);
            unreadHintText.setVisibility(View.GONE);
            unreadHintPanel.setVisibility(View.GONE);
            otherSettingsPanel.setVisibility(View.GONE);

            notificationWhenText.setVisibility(View.GONE);
            notificationWhenPanel.setVisibility(View.GONE);
            follow4Panel.setVisibility(View.GONE);
        }

        alertVibrateCheck.setChecked(isAlertVibrateEnabled());
        alertSoundCheck.setChecked(isAlertSoundEnabled());

        callAlertVibrateCheck.setChecked(Prefs.getBoolean2("incoming_call_play_alert_vibrate", true));
        callAlertSoundCheck.setChecked(Prefs.getBoolean2("incoming_call_play_alert_sound", true));

        if (PTApp.getInstance().isMessengerAvailable() && (PTApp.getInstance().getZoomMessenger() == null || PTApp.getInstance().getZoomMessenger().getMessengerMode() != 2)) {
            linkPreviewOption.setVisibility(View.VISIBLE);
            unreadHintText.setVisibility(View.VISIBLE);
            unreadPanel.setVisibility(View.VISIBLE);
            unreadHintPanel.setVisibility(View.VISIBLE);
            boolean enable = isNotifyAllWhenIdle();
            startEndIcon.setVisibility(enable ? View.GONE : View.VISIBLE);
            startFirstIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
            viewUnreadText.setVisibility(View.VISIBLE);
            viewUnreadPanel.setVisibility(View.VISIBLE);
            dropModePanel.setVisibility(View.VISIBLE);
            follow4Panel.setVisibility(View.VISIBLE);
            updateDropModeCheck();
        } else {
            linkPreviewOption.setVisibility(View.GONE);
            unreadHintText.setVisibility(View.GONE);
            unreadPanel.setVisibility(View.GONE);
            unreadHintPanel.setVisibility(View.GONE);
            viewUnreadText.setVisibility(View.GONE);
            viewUnreadPanel.setVisibility(View.GONE);
            dropModePanel.setVisibility(View.GONE);
            follow4Panel.setVisibility(View.GONE);
        }
        linkPreviewCheck.setChecked(isLinkPreviewEnabled());
    }

    private boolean isDisableInMeeting() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return false;

        return notificationSettingUI.isDisableInMeeting();
    }

    private boolean isAlertSoundEnabled() {
        return PTSettingHelper.isPlayAlertSound();
    }

    private boolean isAlertVibrateEnabled() {
        return PTSettingHelper.isPlayAlertVibrate();
    }

    private boolean isLinkPreviewEnabled() {
        return PTSettingHelper.isShowLinkPreviewDetail();
    }

    private void toggleAlertSound() {
        setAlertSound(!alertSoundCheck.isChecked());
    }

    private void toggleAlertVibrate() {
        setAlertVibrate(!alertVibrateCheck.isChecked());
    }

    private void toggleDisableInMeeting() {
        setDisableInMeeting(!disableInMeetingCheck.isChecked());
    }

    private void toggleCallAlertSound() {
        final boolean checked = callAlertSoundCheck.isChecked();
        Prefs.putBoolean("incoming_call_play_alert_sound", !checked);
        callAlertSoundCheck.setChecked(!checked);
    }

    private void toggleCallAlertVibrate() {
        final boolean checked = callAlertVibrateCheck.isChecked();
        Prefs.putBoolean("incoming_call_play_alert_vibrate", !checked);
        callAlertVibrateCheck.setChecked(!checked);
    }

    private void toggleUnreadCount() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;
        notificationSettingUI.setShowUnreadCount(!notificationSettingUI.isShowUnreadCount());
        updateViews();
    }

    private void toggleUnreadAtTop() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;
        notificationSettingUI.setShowUnreadAtTop(!notificationSettingUI.isShowUnreadAtTop());
        updateViews();
    }

    private void toggleLinkPreview() {
        PTSettingHelper.setShowLinkPreviewDetail(!linkPreviewCheck.isChecked());
        linkPreviewCheck.setChecked(isLinkPreviewEnabled());
    }

    private boolean isNotifyAllWhenIdle() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) {
            return true;
        }
        return (notificationSettingUI.getUnreadStartPosition() == 1);
    }

    private void updateUnreadHint() {
        String hint = getString(R.string.zm_lbl_show_unread_msg_all_58475);
        int idx = hint.indexOf("%%");
        if (idx < 0) return;
        // Replace the "%%" placeholder with a highlighted " 1 " badge
        SpannableStringBuilder sb = new SpannableStringBuilder(hint.subSequence(0, idx));
        sb.append(" 1 ");
        sb.append(hint.substring(idx + 2));
        sb.setSpan(new BadgeSpan(androidx.core.content.ContextCompat.getColor(getContext(), R.color.zm_pure_red),
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.zm_white)),
                idx, idx + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unreadLabel.setText(sb);
    }

    private void selectStartFirst() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;
        if (notificationSettingUI.setUnreadStartPosition(1)) {
            updateStartOption(1);
        }
    }

    private void selectStartEnd() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;
        if (notificationSettingUI.setUnreadStartPosition(2)) {
            updateStartOption(2);
        }
    }

    private void openNotificationAccess() {
        if (UiUtil.supportsNotificationChannels()) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            KeyboardUtil.ensureNotificationChannel(activity);
            try {
                if (RomUtil.hasNotificationFilterSettings()) {
                    Intent intent = new Intent();
                    String packageName = getContext().getPackageName();
                    ComponentName comp = new ComponentName("com.android.settings",
                            "com.android.settings.Settings$NotificationFilterActivity");
                    Bundle args = new Bundle();
                    args.putString("appName", getResources().getString(getContext().getApplicationInfo().labelRes));
                    args.putString("packageName", packageName);
                    args.putString(":android:show_fragment", "NotificationAccessSettings");
                    intent.putExtras(args);
                    intent.setComponent(comp);
                    startActivity(intent);
                } else {
                    openChannelNotificationSettings();
                }
            } catch (Exception e) {
                openChannelNotificationSettings();
            }
        }
    }

    private void updateStartOption(int startOption) {
        if (startOption == 1) {
            startFirstIcon.setVisibility(View.VISIBLE);
            startEndIcon.setVisibility(View.GONE);
        } else {
            startFirstIcon.setVisibility(View.GONE);
            startEndIcon.setVisibility(View.VISIBLE);
        }
    }

    private void openChannelNotificationSettings() {
        if (UiUtil.supportsNotificationChannels()) {
            try {
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getApplicationContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, KeyboardUtil.getNotificationChannelId());
                startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    private void toggleFollow4() {
        final NotificationSettingMgr notificationSettingUI = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingUI == null) return;
        boolean notify4Follow = !follow4Check.isChecked();
        if (notificationSettingUI.setNotifyForFollowed(notify4Follow)) {
            follow4Check.setChecked(notify4Follow);
        }
    }

    private void updateDropModeCheck() {
        ZoomMessenger messengerUI = PTApp.getInstance().getZoomMessenger();
        if (messengerUI == null) return;
        ThreadDataProvider provider = messengerUI.getThreadDataProvider();
        if (provider == null) return;
        dropModeCheck.setChecked(provider.getThreadMode() == 0);
    }

    private void showDropModeDialog() {
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        DropModeDialog dropModeDialog = new DropModeDialog();
        dropModeDialog.show(fm, DropModeDialog.class.getName());
    }

    public static class DropModeDialog extends androidx.fragment.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
            builder.setMessage(R.string.zm_lbl_drop_message_hint_88133);
            builder.setPositiveButton(R.string.zm_btn_restart_zoom_88133, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartZoom();
                }
            });
            builder.setNegativeButton(R.string.zm_btn_cancel, null);
            return builder.create();
        }

        private void restartZoom() {
            ZoomMessenger messengerUI = PTApp.getInstance().getZoomMessenger();
            if (messengerUI == null) return;
            ThreadDataProvider provider = messengerUI.getThreadDataProvider();
            if (provider == null) return;
            int newDropMode = provider.getThreadMode() == 1 ? 0 : 1;
            provider.setThreadMode(newDropMode);
            SessionCache.clear();
            ZoomProductHelper productHelper = PTApp.getInstance().getZoomProductHelper();
            if (productHelper != null) productHelper.reset();
            PTApp.getInstance().logout(1, false);
            AppRestartHelper.restart(MeetingSession.getInstance(), true, true);
            int count = ActivityStack.count();
            if (count > 0) {
                for (int i = count - 1; i >= 0; i--) {
                    Activity activity = ActivityStack.get(i);
                    if (activity == null) continue;
                    activity.finish();
                }
            }
        }
    }

}
