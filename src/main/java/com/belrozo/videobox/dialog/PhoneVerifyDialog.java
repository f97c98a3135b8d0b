/*
 * Collects a country code, phone number and six-digit code, asks ConfMgr to send a code and then
 * to verify it, and closes itself when verification reports a result of 0. The country starts as
 * "CN", can be restored from saved state, or is picked from the conference call-in country list
 * through CallMeSettings with request code 10000. Text watchers enable the get-code control once
 * the normalized number is longer than four characters and Verify once the code also has exactly
 * six characters. Each request shows a WaitingDialog under its class-name tag, and onConfEvent
 * closes it when the engine answers. The close button leaves the call rather than just closing
 * this dialog.
 */
package com.belrozo.videobox.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallinInfo;
import com.belrozo.videobox.settings.CallMeSettings;
import com.belrozo.videobox.settings.SimpleMessageDialog;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.util.UrlLauncher;
import com.belrozo.videobox.view.ZMVerifyCodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.CountryCodeUtil;
import us.zoom.androidlib.util.PhoneNumberHelper;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.SpannableText;
import zoom.res.R;

/**
 * Phone verification prompt. It registers with ConfUI in onCreateView and
 * is the ZMVerifyCodeView callback; onDestroyView() undoes both registrations.
 */
public class PhoneVerifyDialog extends ZMDialogFragment implements View.OnClickListener, ConfUI.ConfUIListener, ZMVerifyCodeView.VerifyCodeCallBack {

    /**
     * dismissPhoneVerify looks the fragment up by this tag, so it only finds an instance that was
     * shown under it.
     */
    private static final String TAG = PhoneVerifyDialog.class.getName();
    private Button countryCodeButton;
    private EditText phoneNumberEdit;
    private EditText codeEdit;
    private Button verifyButton;

    /**
     * Holds the calling code without a leading "+": pickCountryCode strips it and
     * updateCountryButton adds it back. It is saved in onSaveInstanceState, so it is also what
     * survives recreation.
     */
    private CallMeSettings.CountryCode selectedCountry;
    private TextView signInToJoinView;
    private TextView privacyView;
    private ZMVerifyCodeView verifyCodeView;

    /**
     * The default country is fixed to the "CN" region. Its calling code comes from CountryCodeUtil
     * and its name is localized to the device's default locale. Nothing changes when getActivity() returns
     * null.
     */
    private void initDefaultCountry() {
        if (getActivity() == null) {
            return;
        }
        String countryCodeStr = "CN";
        String countryCodeAbbr = countryCodeStr;
        String countryCodeText = CountryCodeUtil.getCountryNumber(countryCodeStr);
        String countryCodeName = new Locale("", countryCodeStr.toLowerCase(Locale.US)).getDisplayCountry();

        selectedCountry = new CallMeSettings.CountryCode(countryCodeText, countryCodeAbbr, countryCodeName);
        updateCountryButton();
    }

    /**
     * Passing true first resets the activity orientation to -1, the platform's unspecified value;
     * if no fragment is found under TAG, nothing is dismissed.
     */
    public static void dismissPhoneVerify(ZMActivity dlg, boolean clearOrientationRestriction) {
        if (clearOrientationRestriction) {
            dlg.setRequestedOrientation(-1);
        }

        androidx.fragment.app.FragmentManager fm = dlg.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        PhoneVerifyDialog phoneVerifyDialog = (PhoneVerifyDialog) fm.findFragmentByTag(TAG);
        if (phoneVerifyDialog != null) {
            phoneVerifyDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back and outside taps cannot close the dialog; the only way out in this class is
        // btnClose, which leaves the call, or a successful verification.
        setCancelable(false);

        Context context = getActivity();
        View v = LayoutInflater.from(context).inflate(R.layout.zm_verify_phone_dialog, null, false);

        v.findViewById(R.id.btnClose).setOnClickListener(this);
        verifyCodeView = v.findViewById(R.id.zmVerifyCodeView);
        countryCodeButton = v.findViewById(R.id.btnCountryCode);
        countryCodeButton.setOnClickListener(this);

        phoneNumberEdit = v.findViewById(R.id.edtNumber);
        codeEdit = v.findViewById(R.id.edtCode);
        verifyButton = v.findViewById(R.id.btnVerify);
        verifyButton.setOnClickListener(this);

        signInToJoinView = v.findViewById(R.id.txtSignInToJoin);
        privacyView = v.findViewById(R.id.txtPrivacy);

        // Restores the country saved under "mSelectedCountryCode" in onSaveInstanceState. A fresh start or a
        // missing entry falls back to the default.
        if (savedInstanceState != null) {
            // Reads the same key written in onSaveInstanceState, so both must change together.
            selectedCountry = (CallMeSettings.CountryCode) savedInstanceState.get("mSelectedCountryCode");

            if (selectedCountry != null) {
                updateCountryButton();
            } else {
                initDefaultCountry();
            }
        } else {
            initDefaultCountry();
        }

        // setupLinks also attaches the text watchers, so it runs once per created view, after the
        // edit fields are found.
        setupLinks();
        // This is paired with setmVerifyCodeCallBack(null) in onDestroyView().
        verifyCodeView.setmVerifyCodeCallBack(this);

        // Must be balanced by removeListener in onDestroyView().
        ConfUI.getInstance().addListener(this);

        return v;
    }

    private void setupLinks() {
        final String privacyStr = getString(R.string.zm_title_privacy_policy);
        String fullText = getString(R.string.zm_lbl_cn_join_meeting_privacy_109213, privacyStr);
        SpannableText privacyText = new SpannableText(fullText);
        // Only the privacy-policy substring is bold, blue, 1.2 times larger and clickable;
        // LinkMovementMethod below is what makes the click reach openPrivacyPolicy.
        privacyText.applySpans(privacyStr, new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB)),
                new RelativeSizeSpan(1.2f), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openPrivacyPolicy();
                    }
                });
        privacyView.setText(privacyText);
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // A signed-in conference hides the sign-in prompt; otherwise a clickable sign-in span is
        // built, though the view is hidden again right after.
        if(context != null && context.isSignedIn()) {
            signInToJoinView.setVisibility(View.GONE);
        } else {
            signInToJoinView.setVisibility(View.VISIBLE);

            final String signInStr = getString(R.string.zm_alert_sign_in_to_join_title_87408);
            fullText = getString(R.string.zm_lbl_already_have_verified_number_109213,
                    signInStr);
            SpannableText signInText = new SpannableText(fullText);
            signInText.applySpans(signInStr, new StyleSpan(Typeface.BOLD),
                    new ForegroundColorSpan(getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB)),
                    new RelativeSizeSpan(1.2f), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onSignInClick();
                        }
                    }
            );
            signInToJoinView.setText(signInText);
            signInToJoinView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // always hide this
        signInToJoinView.setVisibility(View.GONE);

        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onNumberChanged();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshVerifyButton();
            }
        });
    }

    private void onNumberChanged() {
        if (codeEdit == null || phoneNumberEdit == null || verifyCodeView == null || verifyButton == null) {
            return;
        }

        // Example: a number normalizing to five characters enables get-code; with code "123456"
        // Verify is also enabled, while "12345" keeps it off. A normalized number of four
        // characters disables both.
        String phoneNumber = PhoneNumberHelper.normalizeNumber(phoneNumberEdit.getText().toString());
        String code = codeEdit.getText().toString();

        boolean canSendCode = phoneNumber.length() > 4; // just check the length
        boolean canVerify =  (code.length() == 6) && canSendCode;
        verifyCodeView.setGetCodeEnabled(canSendCode);
        verifyButton.setEnabled(canVerify);
    }

    /**
     * Same Verify rule as onNumberChanged, but leaves the get-code control untouched because only
     * the code text changed.
     */
    private void refreshVerifyButton() {
        if (codeEdit == null || phoneNumberEdit == null || verifyCodeView == null || verifyButton == null) {
            return;
        }

        String phoneNumber = PhoneNumberHelper.normalizeNumber(phoneNumberEdit.getText().toString());
        String code = codeEdit.getText().toString();

        boolean canVerify =  (code.length() == 6) && phoneNumber.length() > 4;

        verifyButton.setEnabled(canVerify);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code passed to CallMeSettings.show in pickCountryCode(). Other
        // results are not for this dialog.
        if (requestCode != 10000) {
            return;
        }

        // A cancelled picker or a missing intent keeps the current country.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // A result without a "countryCode" extra is ignored and the previous selection stays.
        CallMeSettings.CountryCode rSelectedCountry = (CallMeSettings.CountryCode) data
                .getSerializableExtra("countryCode");

        if (rSelectedCountry != null) {
            selectedCountry = rSelectedCountry;
            updateCountryButton();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the no-title style applies before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ZMDialog_NoTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CountryCode must be Serializable for putSerializable; null is stored when no country was
        // set.
        outState.putSerializable("mSelectedCountryCode", selectedCountry);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        final int id = v.getId();
        if (id == R.id.btnClose) {
            onCloseClick();
        } else if (id == R.id.btnVerify) {
            submitVerifyCode();
        }else if (id == R.id.btnCountryCode) {
            pickCountryCode();
        }
    }

    private void onCloseClick() {
        // The cast requires a ConfActivity2 host; any other activity type throws here. The
        // keyboard is closed before ConfUtil.leaveCall.
        ConfActivity2 activity = (ConfActivity2) getActivity();
        if (activity != null) {
            UiUtil.closeSoftKeyboard(activity,  getView());
            ConfUtil.leaveCall(activity);
        }
    }

    /**
     * Nothing opens when there is no conference context or its privacy URL is null or empty.
     */
    private void openPrivacyPolicy() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if(context == null) {
            return;
        }

        String privacyUrl = context.getPrivacyPolicyUrl();
        if (StringUtil.isEmptyOrNull(privacyUrl)){
            return;
        }

        UrlLauncher.openUrl(this, privacyUrl, getString(R.string.zm_title_privacy_policy));
    }

    private void onSignInClick() {

    }


    /**
     * Returns without opening the picker when there is no conference context, no call-in info or
     * an empty country list.
     */
    private void pickCountryCode() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if(context == null) {
            return;
        }

        CallinInfo confStatus = context.getCallinInfo();
        if(confStatus == null) {
            return;
        }

        List< CallInCountry > list = confStatus.getCountryList();
        if (list == null || list.isEmpty()) {
            return;
        }

        if (getActivity() != null) {
            UiUtil.closeSoftKeyboard(getActivity(),  getView());
        }

        ArrayList<CallMeSettings.CountryCode> countyCodes = new ArrayList<>();
        CallMeSettings.CountryCode code;
        String countryCodeStr;

        // Null entries are skipped; a code such as "+44" is stored as "44", matching what
        // updateCountryButton expects.
        for(CallInCountry item : list) {
            if(item == null) {
                continue;
            }

            countryCodeStr = item.getCode();
            if (countryCodeStr.startsWith("+")) {
                countryCodeStr = countryCodeStr.substring(1);
            }

            code = new CallMeSettings.CountryCode(countryCodeStr, item.getId(),
                    item.getName(), item.getNumber(), item.getDisplayNumber(),item.getCallType());
            countyCodes.add(code);
        }

        // The request code must match the check in onActivityResult.
        CallMeSettings.show(PhoneVerifyDialog.this, countyCodes, true, 10000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Example: a countryCode of "44" shows "+44"; with no selection the button text is left
     * unchanged.
     */
    private void updateCountryButton() {
        if (selectedCountry == null) {
            return;
        }
        countryCodeButton.setText(
                "+" + selectedCountry.countryCode);
    }

    /**
     * Re-checks that country, number and code are non-empty even though Verify is only enabled by
     * the length rules, because the selection could still be missing.
     */
    private void submitVerifyCode() {
        if (selectedCountry == null) {
            return;
        }
        String countryCode = selectedCountry.countryCode;
        String phoneNumber = PhoneNumberHelper.normalizeNumber(phoneNumberEdit.getText().toString());
        String code = codeEdit.getText().toString();

        if (StringUtil.isEmptyOrNull(countryCode) || StringUtil.isEmptyOrNull(phoneNumber)
                || StringUtil.isEmptyOrNull(code)) {
            return;
        }

        if (getActivity() != null) {
            UiUtil.closeSoftKeyboard(getActivity(),  getView());
        }
        // On no network, the helper shows its alert and nothing is sent.
        if (!ConfUtil.checkNetworkAndAlert(this)) {
            return;
        }
        // Shown before the request so that onConfEvent can find it by its class-name tag and close
        // it.
        WaitingDialog.newInstance(R.string.zm_msg_waiting).show(getFragmentManager(),
                WaitingDialog.class.getName());
        ConfMgr.getInstance().verifyPhoneNumber(countryCode,
                        phoneNumber, code);
    }

    /**
     * Called by ZMVerifyCodeView to send a code; unlike submitVerifyCode, the network check comes
     * before the country check.
     */
    @Override
    public void onVerifyRequested() {
        if (!ConfUtil.checkNetworkAndAlert(this)) {
            return;
        }

        if (selectedCountry == null) {
            return;
        }
        String countryCode = selectedCountry.countryCode;
        String phoneNumber = PhoneNumberHelper.normalizeNumber(phoneNumberEdit.getText().toString());

        if (StringUtil.isEmptyOrNull(countryCode) || StringUtil.isEmptyOrNull(phoneNumber)) {
            return;
        }

        // A false return means the request was not sent, so the failure message appears at once
        // instead of a waiting dialog.
        boolean ret = ConfMgr.getInstance().requestVerifyCode(countryCode, phoneNumber);
        if (ret) {
            WaitingDialog.newInstance(R.string.zm_msg_waiting).show(getFragmentManager(),
                    WaitingDialog.class.getName());
        } else {
            SimpleMessageDialog
                    .newInstance(R.string.zm_msg_verify_phone_number_failed)
                    .show(getFragmentManager(), SimpleMessageDialog.class.getName());
        }
    }

    /**
     * The engine's answer closes the waiting dialog; a verified number closes this one too, a wrong
     * code says so.
     */
    @Override
    public boolean onConfEvent(int type, long data) {
        // Only the code-sent and verify-result events are handled; others return false.
        if (type != ConfMgr.EVENT_VERIFY_CODE_SENT && type != ConfMgr.EVENT_PHONE_VERIFY_RESULT) {
            return false;
        }
        WaitingDialog waiting = (WaitingDialog) getFragmentManager().findFragmentByTag(WaitingDialog.class.getName());
        if (waiting != null) {
            waiting.dismissAllowingStateLoss();
        }
        // A verify result of 0 closes this dialog and clears the orientation request; any other
        // result shows the failure message. A code-sent event only closes the waiting dialog.
        if (type == ConfMgr.EVENT_PHONE_VERIFY_RESULT && data == 0) {
            dismissPhoneVerify((ZMActivity) getActivity(), true);
        } else if (type == ConfMgr.EVENT_PHONE_VERIFY_RESULT) {
            SimpleMessageDialog.newInstance(R.string.zm_msg_verify_phone_number_failed)
                    .show(getFragmentManager(), SimpleMessageDialog.class.getName());
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView() so neither ConfUI nor the verify-code view keeps a
        // reference to this fragment.
        ConfUI.getInstance().removeListener(this);
        if (verifyCodeView != null) {
            verifyCodeView.setmVerifyCodeCallBack(null);
        }
        super.onDestroyView();
    }
}
