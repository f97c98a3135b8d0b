/*
 * Lets the user pick how audio connects automatically (off, internet, call me or auto select) and
 * keeps the pick in selectType, which onCreate seeds from saved state or the stored setting. Each
 * tap on an option sets selectType and calls refreshUI, which derives the check icons, the
 * phone-number panel and the call-me label from selectType and the current availability checks.
 * Call options need a phone number. Picking one without a number opens the number page, and
 * leaving through back runs confirmAndExit, which shows an alert instead of dismissing while a
 * chosen call option still has no number.
 */
package com.belrozo.videobox.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.drawable.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AppAlertDialog;

/**
 * The choice is held in selectType and persisted only when leaving through dismiss, either by back
 * press or the back button.
 */
public class AutoConnectAudioFragment extends BaseFragment implements View.OnClickListener, SimpleActivity.BackPressListener {

    // 0: off, 1: internet, 2: call me, 3: auto select
    private int selectType;

    /**
     * View fields are assigned in onCreateView, so refreshUI and the select methods, which
     * dereference them, must only run after it.
     */
    private ImageView offIcon;
    private ImageView internetIcon;
    private ImageView callMeIcon;
    private ImageView autoSelectIcon;
    
    private TextView myPhoneNumberText;
    private TextView callMeText;
    private View myPhoneNumberPanel;


    /**
     * Returns true to consume the back press, so leaving always goes through confirmAndExit rather
     * than closing the page directly.
     */
    @Override
    public boolean onBackPressed() {
        confirmAndExit();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the phone number and availability on every resume, so a number set on the
        // call-out page shows once the user returns.
        refreshUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }


    @Override
    public void dismiss() {
        // Only type 1 turns on the separate internet flag; auto select (3) writes false here.
        PTSettingHelper.setAutoConnectAudioType(selectType);
        PTSettingHelper pTSettingHelper = PTApp.getInstance().getSettingHelper();
        if (pTSettingHelper != null) {
            pTSettingHelper.setAutoConnectInternet(selectType == 1);
        }
        // Closes the soft keyboard before finishing with result code 0.
        UiUtil.closeSoftKeyboard(getActivity(), getView(), 0);
        finishFragment(0);

    }

    /**
     * Reads with an empty-string fallback, and StringUtil.isEmptyOrNull treats both null and "" as
     * no number.
     */
    private boolean isMyPhoneNumberEmpty() {
        String phoneNumber = PTSettingHelper.getMyPhoneNumber(getContext(), "");
        if (StringUtil.isEmptyOrNull(phoneNumber)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static void show(BaseActivity activity, int requestCode) {
        Bundle args = new Bundle();
        // Opens this fragment for a result with an empty argument bundle, passing requestCode
        // through to SimpleActivity.
        SimpleActivity.showFragmentForResult(activity, AutoConnectAudioFragment.class.getName(),
                args, requestCode, true, 1);

    }

    /**
     * True only when a call option is both picked and available (see isCallOptionChosen) and no
     * number is stored; a picked but disabled call option never triggers the alert.
     */
    private boolean needsPhoneNumber() {
        if (isCallOptionChosen() && isMyPhoneNumberEmpty()) {
            return true;
        }
        return false;
    }
    
    private void confirmAndExit() {
        // show alert
        if (needsPhoneNumber()) {
            showAutoConnectAlert();
        } else {
            dismiss();
        }

    }


    private void selectOff() {
        selectType = 0;
        refreshUI();
    }

    private void selectInternet() {
        selectType = 1;
        refreshUI();
    }

    /**
     * Records the choice and redraws first, then opens the number page only when no number is
     * stored; with a stored number the choice just takes effect.
     */
    private void selectCallMe() {
        if (isMyPhoneNumberEmpty()) {
            selectType = 2;
            refreshUI();
            dialMyNumber();
        } else {
            selectType = 2;
            refreshUI();
        }
    }

    private void selectAutoSelect() {
        if (isMyPhoneNumberEmpty()) {
            selectType = 3;
            refreshUI();
            dialMyNumber();
        } else {
            selectType = 3;
            refreshUI();
        }
    }

    private void callMyNumber() {
        dialMyNumber();
    }
    
    private boolean isInternetAvailable() {
        if (MdmPolicyHelper.isInternetAudioDisabled()) {
            return false;
        }
        
        return true;
    }
    
    private boolean isInternetChosen() {
        return (selectType == 1 && isInternetAvailable());
    }
    
    private boolean isCallMeAvailable() {
        return PTSettingHelper.isCallMeEnabled();
    }
    
    private boolean isCallMeChosen() {
        return (selectType == 2 && isCallMeAvailable());        
    }
    
    private boolean isAutoSelectAvailable() {
        return (isInternetAvailable() && isCallMeAvailable());    
    }
    
    private boolean isAutoSelectChosen() {
        return (selectType == 3 && isAutoSelectAvailable());            
    }
    
    /**
     * Treats a picked but unavailable option as off. Example: selectType 2 with call-me disabled
     * makes this true and isCallMeChosen false, so the off icon shows, the number panel hides, and
     * confirmAndExit dismisses without an alert while still storing 2. For selectType 0 to 3
     * exactly one of the four icon checks is true.
     */
    private boolean isOffSelected() {
        return (selectType == 0
                || (selectType == 1 && !isInternetAvailable())
                || (selectType == 2 && !isCallMeAvailable())
                || (selectType == 3 && !isAutoSelectAvailable()));
    }
    
    private boolean isCallOptionChosen() {
        return isCallMeChosen() || isAutoSelectChosen();
    }
    
    private void showAutoConnectAlert() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Without an activity no alert is shown and the page simply stays open.
        if (activity == null) {
            return;
        }
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(activity);
        builder.setTitle(R.string.zm_lbl_auto_connect_audio_alert_title_92027);
        builder.setMessage(R.string.zm_lbl_auto_connect_audio_alert_message_92027);
        // Not cancelable: OK opens the number page and Cancel only closes the dialog, so the
        // fragment stays open and back asks again until a number is set or the option changes.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialMyNumber();
                
            }
        });
        builder.setNegativeButton(R.string.zm_btn_cancel, null);
        builder.create().show();  
    }
    
    private void dialMyNumber() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // No result for 1019 is handled in this class. The number shown is re-read from
            // settings each time refreshUI runs, including in onResume.
            CallOutNumberFragment.open(this, 1019);
        }
        
    }
    
    private void refreshUI() {
        offIcon.setVisibility(isOffSelected() ? View.VISIBLE : View.GONE);
        internetIcon.setVisibility(isInternetChosen() ? View.VISIBLE : View.GONE);
        callMeIcon.setVisibility(isCallMeChosen() ? View.VISIBLE : View.GONE);
        autoSelectIcon.setVisibility(isAutoSelectChosen() ? View.VISIBLE : View.GONE);
        myPhoneNumberPanel.setVisibility(isCallOptionChosen() ? View.VISIBLE : View.GONE);
        // The visible number falls back to the not-set label; the second read uses a null fallback
        // so the null check below decides whether the number goes into the call-me label.
        String myPhoneNumber = PTSettingHelper.getMyPhoneNumber(getContext(), getString(R.string.zm_mm_lbl_not_set));
        myPhoneNumberText.setText(myPhoneNumber);
        String callMeNumber = PTSettingHelper.getMyPhoneNumber(getContext(), null);
        // The number appears in the call-me label only for type 2; auto select (3) keeps the plain
        // label.
        if (selectType == 2 && callMeNumber != null) {
            callMeText.setText(getString(R.string.zm_lbl_auto_connect_audio_call_me_with_number_92027, new Object[]{callMeNumber})); 
        } else {
            callMeText.setText(R.string.zm_lbl_auto_connect_audio_call_me_92027);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the stored setting so an unsaved pick survives recreation; a saved
        // bundle without the key yields 0 (off).
        selectType = savedInstanceState != null ? savedInstanceState.getInt("select_type", 0) : PTSettingHelper.getAutoConnectAudioType();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_type", selectType);
    }

    @Override
    public void onKeyboardOpen() {

    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.zm_fragment_auto_connect_audio, container, false);

        View internetPanel = contentView.findViewById(R.id.panel_internet);
        View callMePanel = contentView.findViewById(R.id.panel_call_me);
        View autoSelectPanel = contentView.findViewById(R.id.panel_auto_select);
        TextView autoSelectDescription = contentView.findViewById(R.id.txt_auto_select_description);
        TextView callMeDescription = contentView.findViewById(R.id.txt_call_me_description);
        contentView.findViewById(R.id.btnBack).setOnClickListener(this);
        contentView.findViewById(R.id.panel_off).setOnClickListener(this);
        contentView.findViewById(R.id.option_my_phone_number).setOnClickListener(this);
        internetPanel.setOnClickListener(this);
        callMePanel.setOnClickListener(this);
        autoSelectPanel.setOnClickListener(this);
        // Availability is checked once here, so option panels and descriptions keep this
        // visibility until the view is rebuilt, while the check icons follow refreshUI.
        internetPanel.setVisibility(isInternetAvailable() ? View.VISIBLE : View.GONE);
        callMePanel.setVisibility(isCallMeAvailable() ? View.VISIBLE : View.GONE);
        autoSelectPanel.setVisibility(isAutoSelectAvailable() ? View.VISIBLE : View.GONE);
        autoSelectDescription.setVisibility(isAutoSelectAvailable() ? View.VISIBLE : View.GONE);
        callMeDescription.setVisibility(isCallMeAvailable() ? View.VISIBLE : View.GONE);

        offIcon = contentView.findViewById(R.id.img_off);
        internetIcon = contentView.findViewById(R.id.img_internet);
        callMeIcon = contentView.findViewById(R.id.img_call_me);
        autoSelectIcon = contentView.findViewById(R.id.img_auto_select);
        
        myPhoneNumberPanel = contentView.findViewById(R.id.panel_auto_connect_my_phone_number);
        myPhoneNumberText = contentView.findViewById(R.id.txt_my_phone_number);
        callMeText = contentView.findViewById(R.id.txt_call_me);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            confirmAndExit();
        } else if (id == R.id.panel_off) {
            selectOff();
        } else if (id == R.id.panel_internet) {
            selectInternet();
        } else if (id == R.id.panel_call_me) {
            selectCallMe();
        } else if (id == R.id.panel_auto_select) {
            selectAutoSelect();
        } else if (id == R.id.option_my_phone_number) {
            // The my-number row opens the number page whatever option is currently picked.
            callMyNumber();
        }
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
