/*
 * Screen for choosing how notifications behave for one group session, using four panels: all,
 * private, none and reset to default. The session id and mucType come from the arguments built by
 * start and read in onCreate. With mucType 0, each choice is written straight to
 * NotificationSettingMgr and the check icons are redrawn from the stored group settings. With any
 * other mucType, the choice goes back to the caller as an activity result carrying the chosen type
 * and the session id, and the screen closes.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomBuddyGroupSetting;
import com.belrozo.videobox.ptapp.ZoomBuddyGroupSettings;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroupDetailFragment extends BaseDialogFragment implements View.OnClickListener {

    private View backButton;

    private View allMsgPanel;
    private ImageView allMsgImage;
    private View privateMsgPanel;
    private ImageView privateMsgImage;
    private View noMsgPanel;
    private ImageView noMsgImage;
    private View restDefaultPanel;

    private TextView titleText;

    /**
     * Set once in onCreate from the arguments. A missing or empty id closes the screen at once.
     */
    private String sessionId;
    /**
     * 0 means choices are applied directly. Any other value makes the handlers return the choice
     * through setResult, and updateNotificationIcons draws this value instead of the stored type.
     */
    private int mucType = 0;

    private NotificationSettingUI.NotificationSettingListener notificationListener = new NotificationSettingUI.NotificationSettingAdapter() {
    };

    private ZoomMessengerUI.ZoomMessengerUIListener messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {

    };

    private void goBack() {
        finish();
    }

    /**
     * Opens this fragment inside SimpleActivity for a result. A null fragment or an empty session
     * id opens nothing. When the caller passes a nonzero mucType, it reads the choice back from
     * the mucType and sessionId extras.
     */
    public static void start(Fragment fragment, String sessionId, int mucType,
            int requestCode) {
        if (fragment == null || StringUtil.isEmptyOrNull(sessionId)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putInt("mucType", mucType);
        SimpleActivity.show(fragment, NotificationGroupDetailFragment.class.getName(),
                args, requestCode);
    }

    /**
     * Type code 1. In direct mode the change is attempted when there is no messenger at all, or
     * when the messenger reports a good connection and a data network exists; otherwise a
     * disconnected toast is shown. Choosing the current option again does nothing, because a
     * session already in the all-message list returns before anything is applied.
     */
    private void setAllMessagesNotification() {
        if (mucType == 0) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null ||
                    (zoomMessenger.isConnectionGood()
                            && NetworkUtil.hasDataNetwork(getActivity()))) {
                NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
                if (settingMgr == null) {
                    return;
                }

                List<String> allMsgList = settingMgr.getAllMessageSessions();
                if (allMsgList != null && allMsgList.contains(sessionId)) {
                    return;
                }

                settingMgr.applySessionSetting(sessionId, 1);
                updateNotificationIcons();
            } else {
                showDisconnectedToast();
            }
        } else {
            // In result mode, both setResult and finish run only when an activity is attached.
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("mucType", 1);
                intent.putExtra("sessionId", sessionId);
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Same flow as setAllMessagesNotification, using type code 3 and the no-message session list.
     * In result mode, finish runs even when no activity is attached.
     */
    private void setNoMessagesNotification() {
        if (mucType == 0) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null
                    || (zoomMessenger.isConnectionGood()
                            && NetworkUtil.hasDataNetwork(getActivity()))) {
                NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
                if (settingMgr == null) {
                    return;
                }

                List<String> allMsgList = settingMgr.getNoMessageSessions();
                if (allMsgList != null && allMsgList.contains(sessionId)) {
                    return;
                }

                settingMgr.applySessionSetting(sessionId, 3);
                updateNotificationIcons();
            } else {
                showDisconnectedToast();
            }
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("mucType", 3);
                intent.putExtra("sessionId", sessionId);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Same connectivity guard as the other setters, written in inverted form: a messenger that is
     * present but has a bad connection or no data network shows the toast and stops. Uses type
     * code 2 and the private-message session list.
     */
    private void setPrivateMessagesNotification() {
        if (mucType == 0) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null &&
                    (!zoomMessenger.isConnectionGood()
                            || !NetworkUtil.hasDataNetwork(getActivity()))) {
                showDisconnectedToast();
                return;
            }

            NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr == null) {
                return;
            }

            List<String> allMsgList = settingMgr.getPrivateMessageSessions();
            if (allMsgList != null && allMsgList.contains(sessionId)) {
                return;
            }

            settingMgr.applySessionSetting(sessionId, 2);
            updateNotificationIcons();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("mucType", 2);
                intent.putExtra("sessionId", sessionId);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Clears this session's override by passing a one-item list to resetSessionSettings; in result
     * mode it returns type 0 instead. No connectivity check is made. The screen closes after
     * either path, unless the setting manager is missing in direct mode.
     */
    private void setDefaultNotification() {
        if (mucType == 0) {
            NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr == null) {
                return;
            }

            List<String> rmList = new ArrayList<>();
            rmList.add(sessionId);
            settingMgr.resetSessionSettings(rmList);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("mucType", 0);
                intent.putExtra("sessionId", sessionId);
                activity.setResult(Activity.RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * Called by the setters when the messenger is present but offline or the device has no data
     * network. Without an attached activity no toast is shown.
     */
    private void showDisconnectedToast() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Toast.makeText(activity,
                R.string.zm_msg_disconnected_try_again,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Redraws the title and the three check icons. It returns without further changes if the
     * setting manager, session id, messenger, group or group settings are missing. The title is
     * set before the group-settings check, so it can update even when the icons do not.
     */
    private void updateNotificationIcons() {
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        if (StringUtil.isEmptyOrNull(sessionId)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(sessionId);
        if (group == null) {
            return;
        }
        titleText.setText(group.getGroupDisplayName(getActivity()));

        // Stays 0 (default) when no stored group setting matches this session. If several match,
        // the last one wins because the loop never breaks.
        int currentType = 0;
        ZoomBuddyGroupSettings zoomBuddyGroupSettings = settingMgr.getGroupSettings();
        if (zoomBuddyGroupSettings == null) {
            return;
        }
        if (mucType == 0) {
            int count = zoomBuddyGroupSettings.getCount();
            for (int i = 0; i < count; i++) {
                ZoomBuddyGroupSetting zoomBuddyGroupSetting = zoomBuddyGroupSettings
                        .getItem(i);
                if (StringUtil.isSameString(zoomBuddyGroupSetting.getSessionId(), sessionId)) {
                    currentType = zoomBuddyGroupSetting.getType();
                }
            }
        } else {
            // In result mode the icons show the caller-supplied mucType, not the stored settings.
            currentType = mucType;
        }

        // Uses the same type codes as the setters. Codes 1, 3 and 2 each show exactly one icon.
        switch (currentType) {
            case 1:
                noMsgImage.setVisibility(View.GONE);
                allMsgImage.setVisibility(View.VISIBLE);
                privateMsgImage.setVisibility(View.GONE);
                break;
            case 3:
                noMsgImage.setVisibility(View.VISIBLE);
                allMsgImage.setVisibility(View.GONE);
                privateMsgImage.setVisibility(View.GONE);
                break;
            case 2:
                noMsgImage.setVisibility(View.GONE);
                allMsgImage.setVisibility(View.GONE);
                privateMsgImage.setVisibility(View.VISIBLE);
                break;
            // Default mode derives the icon from the first two entries returned by
            // getDefaultSetting. [1,1] shows the all icon, a first entry of 2 shows the none icon,
            // and [1,4] shows the private icon; for example, [1,2] shows no icon. A null array
            // falls back to the all icon.
            case 0:
                int[] defaultSetting = settingMgr.getDefaultSetting();
                if (defaultSetting == null) {
                    noMsgImage.setVisibility(View.GONE);
                    allMsgImage.setVisibility(View.VISIBLE);
                    privateMsgImage.setVisibility(View.GONE);
                    break;
                }
                if (defaultSetting[0] == 1 && defaultSetting[1] == 1) {
                    allMsgImage.setVisibility(View.VISIBLE);
                } else {
                    allMsgImage.setVisibility(View.GONE);
                }
                if (defaultSetting[0] == 2) {
                    noMsgImage.setVisibility(View.VISIBLE);
                } else {
                    noMsgImage.setVisibility(View.GONE);
                }
                if (defaultSetting[0] == 1 && defaultSetting[1] == 4) {
                    privateMsgImage.setVisibility(View.VISIBLE);
                } else {
                    privateMsgImage.setVisibility(View.GONE);
                }
                break;
            // Any other type leaves the icons as they were.
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Listeners are removed before super.onStop. This mirrors onStart, where they are added
        // after super.onStart.
        ZoomMessengerUI.getInstance().removeListener(messengerListener);

        NotificationSettingUI.getInstance().removeListener(notificationListener);

        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

        NotificationSettingUI.getInstance().addListener(notificationListener);
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        // Icons are refreshed on every start, so the current stored setting shows when the screen
        // comes back into view.
        updateNotificationIcons();
    }

    @Override
    public void finish() {
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_notification_group_detail,
                container, false);

        allMsgPanel = view.findViewById(R.id.panelAllMsg);
        allMsgImage = view.findViewById(R.id.imgAllMsg);
        privateMsgPanel = view.findViewById(R.id.panelPrivateMsg);
        privateMsgImage = view.findViewById(R.id.imgNotificationPrivate);

        noMsgPanel = view.findViewById(R.id.panelNoMsg);
        noMsgImage = view.findViewById(R.id.imgNotificationNo);

        restDefaultPanel = view.findViewById(R.id.panelRestDefault);
        titleText = view.findViewById(R.id.txtTitle);
        backButton = view.findViewById(R.id.btnBack);

        allMsgPanel.setOnClickListener(this);
        privateMsgPanel.setOnClickListener(this);
        noMsgPanel.setOnClickListener(this);
        restDefaultPanel.setOnClickListener(this);
        backButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before the view exists. onCreateView's listeners and every handler
        // rely on sessionId and mucType being set here.
        Bundle args = getArguments();
        if (args != null) {
            sessionId = args.getString("sessionId");
            mucType = args.getInt("mucType");
        }

        if (StringUtil.isEmptyOrNull(sessionId)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Panels are matched by reference against the fields assigned in onCreateView.
        if (v == allMsgPanel) {
            setAllMessagesNotification();
        } else if (v == noMsgPanel) {
            setNoMessagesNotification();
        } else if (v == privateMsgPanel) {
            setPrivateMessagesNotification();
        } else if (v == restDefaultPanel) {
            setDefaultNotification();
        } else if (v == backButton) {
            goBack();
        }
    }
}
