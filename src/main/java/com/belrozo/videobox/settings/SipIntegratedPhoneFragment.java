/*
 * Shows the SIP phone settings of the signed-in account: its direct numbers, its company number
 * with extension, local dialing and area code. It also lets the user turn receiving call-queue and
 * SLG calls on or off. Tapping a number opens a one-item menu that copies it. A toggle flips its
 * checkbox at once, and a delayed Handler message then applies the change through SipCallManager,
 * putting the checkbox back if that fails. Listeners are added in onCreateView and removed in
 * onDestroyView, and onActivityCreated fills the views only after onCreateView has found them.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.SipAccountInfo;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.util.AlertDialogUtil;
import com.belrozo.videobox.view.sip.IgnoreBatteryOptDialog;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSettingsLayout;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import zoom.app.res.R;

public class SipIntegratedPhoneFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Used both as Handler message codes and as selectors in showToggleError, so the two values
     * must stay distinct.
     */
    private static final int MSG_TOGGLE_RECEIVE_CALL_QUEUE = 1;
    private static final int MSG_TOGGLE_RECEIVE_SLG = 2;
    private Button backButton;
    private LinearLayout directContainer;
    private TextView companyNumberText;
    private TextView localDialingText;
    private TextView areaCodeText;
    
    private View receiveQueueCategory;
    private View receiveQueueOption;
    private View companyNumberButton;
    private CheckedTextView receiveQueueCheck;
    
    private View receiveSlgCategory;
    private View receiveSlgOption;
    private CheckedTextView receiveSlgCheck;

    private TextView tipsText;
    private TextView batteryOptTitle;
    private ZMSettingsLayout batteryOptSettings;
    private CheckedTextView ignoreBatteryOptCheck;
    private LinearLayout diagnosticButton;
    
    /**
     * Built without an explicit Looper, so messages run on the looper of the thread that
     * constructs the fragment. Each message code passes to handleSettingMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSettingMessage(msg.what);
        }
    };
    
    private SIPCallEventListenerUI.SipCallListener sipListener = new SIPCallEventListenerUI.SipCallListenerAdapter() {};
    
    /**
     * Turns both toggles on or off as the network status changes. The toggle methods check
     * isEnabled, so taps made while offline are ignored.
     */
    private PTUI.PTUIListener phoneListener = new PTUI.SimplePTUIListener() {
        
        @Override
        public void onNetworkStatusChanged(boolean isOnline) {
            super.onNetworkStatusChanged(isOnline);

            receiveQueueCheck.setEnabled(isOnline);
            receiveSlgCheck.setEnabled(isOnline);
        }
    };
    
    /**
     * A null fragment does nothing. Otherwise this fragment opens inside a SimpleActivity with an
     * empty argument bundle.
     */
    public static void start(androidx.fragment.app.Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Bundle args = new Bundle();
        SimpleActivity.show(fragment, SipIntegratedPhoneFragment.class.getName(), args, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zm_intergreated_phone, null);
        
        backButton = root.findViewById(R.id.btnBack);
        
        directContainer = root.findViewById(R.id.directContainer);
        
        companyNumberText = root.findViewById(R.id.txtCompanyNumber);
        localDialingText = root.findViewById(R.id.txtLocalDialing);
        areaCodeText = root.findViewById(R.id.txtAreaCode);
        
        receiveQueueCategory = root.findViewById(R.id.catReceiveCallsFromCallQueues);
        receiveQueueOption = root.findViewById(R.id.optionReceiveCallsFromCallQueues);
        companyNumberButton = root.findViewById(R.id.btnCompanyNumber);
        receiveQueueCheck = root.findViewById(R.id.chkReceiveCallsFromCallQueues);
        tipsText = root.findViewById(R.id.txtTips);
        
        receiveSlgCategory = root.findViewById(R.id.catReceiveCallsFromSLG);
        receiveSlgOption = root.findViewById(R.id.optionReceiveCallsFromSLG);
        receiveSlgCheck = root.findViewById(R.id.chkReceiveCallsFromSLG);
        
        //call queue tips text format settings, the second part is a link
        String tips1 = getResources().getString(R.string.zm_intergeated_phone_tips_1_31439);
        String tips2 = getResources().getString(R.string.zm_intergeated_phone_tips_2_31439);
        String tips3 = getResources().getString(R.string.zm_intergeated_phone_tips_3_31439);
        final SpannableString ss =
                new SpannableString(getString(R.string.zm_intergeated_phone_tips_4_31439, tips1,
                        tips2, tips3));
        ss.setSpan(new LinkSpan(), tips1.length() + 1, tips1.length() + tips2.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(ss);
        
        batteryOptTitle = root.findViewById(R.id.titleBatteryOpt);
        batteryOptSettings = root.findViewById(R.id.settingsBatteryOpt);
        ignoreBatteryOptCheck = root.findViewById(R.id.chkIgnoreBatteryOpt);
        ignoreBatteryOptCheck.setOnClickListener(this);
        
        diagnosticButton = root.findViewById(R.id.btnDiagnoistic);
        diagnosticButton.setOnClickListener(this);
        
        backButton.setOnClickListener(this);
        receiveQueueOption.setOnClickListener(this);
        companyNumberButton.setOnClickListener(this);
        receiveSlgOption.setOnClickListener(this);
        
        // These registrations are paired with the removals in onDestroyView, so each created view
        // adds exactly one of each listener.
        SipCallManager.getInstance().addListener(sipListener);
        PTUI.getInstance().addPTUIListener(phoneListener);
        
        return root;
    }
    
    /**
     * With attachToRoot set to true, inflate returns the container rather than the new row, so the
     * row is fetched by index. The index must equal the number of children already present, which
     * holds because loadSettings clears the container first and indices are added in order from 0.
     * The cast assumes the item layout's root is a TextView.
     */
    private void addDirectItem(String number, int index) {
        getLayoutInflater().inflate(R.layout.zm_sip_intergrated_phone_direct_item, directContainer, true);
        TextView textView = (TextView) directContainer.getChildAt(index);
        textView.setText(number);
    }

    /**
     * A null or empty list adds no rows.
     */
    private void addDirectItems(List<String> optionList) {
        if (optionList == null || optionList.isEmpty()) {
            return;
        }
        int i = 0;
        int size = optionList.size();
        while (i < size) {
            addDirectItem(optionList.get(i), i);
            i++;
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Runs here rather than in onCreateView's caller because it needs the views already found
        // there.
        loadSettings();
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Hides the battery-optimization section on every resume.
        batteryOptTitle.setVisibility(View.GONE);
        batteryOptSettings.setVisibility(View.GONE);
    }
    
    /**
     * If there is no SIP account, the text views keep their layout contents, but both toggles are
     * still refreshed from SipCallManager.
     */
    public void loadSettings() {
        SipAccountInfo sipAccount = SipCallManager.getInstance().getSipAccountInfo();
        if (sipAccount != null) {
            List<String> optionList = sipAccount.getDirectNumbers();
            directContainer.removeAllViews();
            // When there are no direct numbers, a new list holding a single "not set" label is
            // built, so the account's own list is left unchanged. That placeholder row also gets
            // the copy click handler.
            if (optionList.isEmpty()) {
                optionList = new ArrayList<>(optionList);
                optionList.add(getString(R.string.zm_intergeated_phone_not_set_31439));
            }
            addDirectItems(optionList);
            // Must run after addDirectItems, because it binds only the rows present at that
            // moment.
            bindDirectItemClicks();

            String companyId = sipAccount.getCompanyNumber();
            String extensionNumber = sipAccount.getExtension();
            // The company field is set only when there is an extension. For example, company
            // "12345" with extension "101" shows "12345 #101".
            if (!StringUtil.isEmptyOrNull(extensionNumber)) {
                String companyNumber = companyId + " #" + extensionNumber;
                companyNumberText.setText(companyNumber);
            }
            
            String localDialing = sipAccount.getLocalDialing();
            if (!StringUtil.isEmptyOrNull(localDialing)) {
                localDialingText.setText(localDialing);
            }
            
            String areaCode = sipAccount.getAreaCode();
            if (!StringUtil.isEmptyOrNull(areaCode)) {
                areaCodeText.setText(areaCode);
            }
        }
        // force is true, so loading syncs the checkboxes without showing any error dialog.
        updateReceiveQueueVisibility(true);
        updateReceiveSlgVisibility(true);
    }
    
    private void bindDirectItemClicks() {
        for (int i = 0, n = directContainer.getChildCount(); i < n; i++) {
            directContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showCopyDialog(((TextView) v).getText().toString());
                }
            });
        }
    }
    
    private void handleBack() {
        // If getShowsDialog() is true, dismiss() runs. Otherwise the host activity is finished, if there is one.
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
    
    private boolean isReceiveQueueOn() {
        return SipCallManager.getInstance().isReceiveCallQueueCallsOn();
    }
    
    private boolean isReceiveSlgOn() {
        return SipCallManager.getInstance().isReceiveSlgCallsOn();
    }
    
    private void openDiagnostic() {
        SipDiagnosticsFragment.startDiagnostics(this, 2);
    }
    
    /**
     * Flips the checkbox immediately as feedback. The real change runs 300 ms later, in
     * handleSettingMessage.
     */
    private void toggleReceiveQueue() {
        if (!receiveQueueCheck.isEnabled()) {
            return;
        }
        
        final boolean newState = !receiveQueueCheck.isChecked();
        receiveQueueCheck.setChecked(newState);
        scheduleUpdate(MSG_TOGGLE_RECEIVE_CALL_QUEUE);
    }
    
    private void toggleReceiveSlg() {
        if (!receiveSlgCheck.isEnabled()) {
            return;
        }
        
        final boolean newState = !receiveSlgCheck.isChecked();
        receiveSlgCheck.setChecked(newState);
        scheduleUpdate(MSG_TOGGLE_RECEIVE_SLG);
    }
    
    /**
     * Counts as online only when a messenger exists and its connection is not broken.
     */
    private void handleSettingMessage(int msgId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        boolean isOnline = zoomMessenger != null && !zoomMessenger.isConnectionBroken();
        
        switch (msgId) {
            case MSG_TOGGLE_RECEIVE_CALL_QUEUE: {
                boolean isOn = isReceiveQueueOn();
                boolean isChecked = receiveQueueCheck.isChecked();
                // If the user tapped twice within the debounce window, the checkbox is back at the
                // backend state and nothing is sent. For example, the backend is on, a tap
                // unchecks and a second tap rechecks, so isOn equals isChecked and the method
                // returns.
                if (isOn == isChecked) {
                    return;
                }
                
                // Sends the change only when online. If offline, or if the call fails, an error is
                // shown for the state the user asked for and the checkbox goes back to the backend
                // value. For example, the backend is on and the box is unchecked, so
                // applyReceiveQueue(false) runs; a non-zero result shows the "turn off" error and
                // the box is checked again.
                if (!isOnline || !applyReceiveQueue(isChecked)) {
                    showToggleError(msgId, isChecked);
                    receiveQueueCheck.setChecked(isOn);
                }
                break;
            }
                
            case MSG_TOGGLE_RECEIVE_SLG: {
                boolean isOn = isReceiveSlgOn();
                boolean isChecked = receiveSlgCheck.isChecked();
                if (isOn == isChecked) {
                    return;
                }
                
                // Same rule as the call-queue case, applied to SLG calls.
                if (!isOnline || !applyReceiveSlg(isChecked)) {
                    showToggleError(msgId, isChecked);
                    receiveSlgCheck.setChecked(isOn);
                }
                break;
            }
        }
    }
    
    // Debounces repeated toggles before applying the setting
    private void scheduleUpdate(int msgId) {
        // Removing the pending message restarts the 300 ms wait, so only the last tap in a burst
        // is handled. Taps at 0 ms and 200 ms give one message at 500 ms.
        handler.removeMessages(msgId);
        handler.sendEmptyMessageDelayed(msgId, 300);
    }
    
    /**
     * Only a return code of 0 counts as success.
     */
    private boolean applyReceiveQueue(boolean turnOn) {
        return SipCallManager.getInstance().setReceiveCallQueueCalls(turnOn, false) == 0;
    }

    private boolean applyReceiveSlg(boolean turnOn) {
        return SipCallManager.getInstance().setReceiveSlgCalls(turnOn, false) == 0;
    }

    /**
     * isChecked is the state the user tried to reach, and it picks the "turn on" or "turn off"
     * wording. The host activity is cast to ZMActivity.
     */
    private void showToggleError(int msgId, boolean isChecked) {
        switch (msgId) {
            case MSG_TOGGLE_RECEIVE_CALL_QUEUE:
                AlertDialogUtil.showSimpleMessage((ZMActivity) getActivity(), isChecked ?
                        R.string.zm_sip_error_turn_on_receive_call_queue_calls_113697 :
                        R.string.zm_sip_error_turn_off_receive_call_queue_calls_113697,
                        R.string.zm_btn_ok_88102);
                break;
        
            case MSG_TOGGLE_RECEIVE_SLG:
                AlertDialogUtil.showSimpleMessage((ZMActivity) getActivity(), isChecked ?
                        R.string.zm_sip_error_turn_on_receive_slg_calls_113697 :
                        R.string.zm_sip_error_turn_off_receive_slg_calls_113697,
                        R.string.zm_btn_ok_88102);
                break;
        }
    }

    /**
     * Opens the account's settings page, built from the account's settings URL path. Nothing
     * happens when there is no SIP account.
     */
    private class LinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            PTApp app = PTApp.getInstance();
            SipAccountInfo sipAccount = SipCallManager.getInstance().getSipAccountInfo();
            if (sipAccount != null) {
                app.openWebPage(5, app.buildWebUrl(sipAccount.getSettingsUrlPath()));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the app's link color with an underline.
            ds.setColor(getResources().getColor(R.color.box_link_text));
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            handleBack();
        } else if (v.getId() == R.id.chkIgnoreBatteryOpt) {
            // The dialog is given the opposite of the current checked state, which is the state
            // being asked for. The checkbox itself is not changed here.
            if (OsUtil.canIgnoreBatteryOpt()) {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                IgnoreBatteryOptDialog.newInstance(!ignoreBatteryOptCheck.isChecked()).show(fragmentManager,
                        IgnoreBatteryOptDialog.class.getName());
            }
        } else if (v.getId() == R.id.optionReceiveCallsFromCallQueues) {
            toggleReceiveQueue();
        } else if (v.getId() == R.id.optionReceiveCallsFromSLG) {
            toggleReceiveSlg();
        } else if (v.getId() == R.id.btnDiagnoistic) {
            openDiagnostic();
        } else if (v.getId() == R.id.btnCompanyNumber) {
            showCopyDialog(companyNumberText.getText().toString());
        }
    }

    /**
     * Empty or null text, or a detached fragment, shows nothing.
     */
    private void showCopyDialog(final String text) {
        if (StringUtil.isEmptyOrNull(text)) {
            return;
        }

        Context context = getActivity();
        if (context == null) {
            return;
        }
        final ZMMenuAdapter<OptionItem> adapter =
                new ZMMenuAdapter<>(getActivity(), false);
        // The menu holds one item, action 0, which copies the text shown as the dialog title.
        adapter.addItem(new OptionItem(0, context.getString(R.string.zm_mm_msg_copy_82273)));

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(context);
        builder.setTheme(R.style.ZMDialog_Material_RoundRect_NormalCorners);
        builder.setTitle(text);
        builder.setAdapter(adapter,
                (dialog, which) -> {
                    OptionItem item = adapter.getItem(which);
                        if (item.getAction() == 0) {
                            UiUtil.copyText(getActivity(), text);
                        }
                });
        Dialog dialog = builder.create();
        // Tapping outside the dialog closes it without copying.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending debounced toggle, so a tap made just before leaving is never applied
        // and cannot touch views that no longer exist.
        handler.removeCallbacksAndMessages(null);
        SipCallManager.getInstance().removeListener(sipListener);
        PTUI.getInstance().removePTUIListener(phoneListener);

        super.onDestroyView();
    }

    /**
     * A menu entry carrying an action code and a label, read back by the copy dialog's click
     * handler.
     */
    public static class OptionItem extends ZMSimpleMenuItem {

        public OptionItem(int action, String label) {
            super(action, label);
        }
    }

    /**
     * Hides the call-queue category when SipCallManager reports it unavailable. When the category
     * is visible, the checkbox is synced to the backend. With force false, an error for the state
     * opposite to the current one is also shown.
     */
    private void updateReceiveQueueVisibility(boolean force) {
        boolean visible = SipCallManager.getInstance().isReceiveCallQueueCallsAvailable();
        receiveQueueCategory.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            boolean isOn = isReceiveQueueOn();
            receiveQueueCheck.setChecked(isOn);
            if (!force) {
                showToggleError(MSG_TOGGLE_RECEIVE_CALL_QUEUE, !isOn);
            }
        }
    }
    
    /**
     * Works like the call-queue version, for the SLG category and its checkbox.
     */
    private void updateReceiveSlgVisibility(boolean force) {
        boolean visible = SipCallManager.getInstance().isReceiveSlgCallsAvailable();
        receiveSlgCategory.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            boolean isOn = isReceiveSlgOn();
            receiveSlgCheck.setChecked(isOn);
            if (!force) {
                showToggleError(MSG_TOGGLE_RECEIVE_SLG, !isOn);
            }
        }
    }
}
