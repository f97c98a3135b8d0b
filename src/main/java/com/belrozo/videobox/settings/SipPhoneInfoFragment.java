/*
 * Shows a read-only page of the SIP phone setup: domain, servers, transport, expiry, credentials,
 * user identity, voicemail, last registration time and any registration error. It can appear as a
 * dialog or hosted by SimpleActivity through show(). onCreateView inflates the layout, stores each
 * view in a field, wires the back and diagnostics buttons, and registers a call listener with
 * SipCallManager. onActivityCreated then fills the views through updateInfo, drawing on
 * SipCallManager, SipRegistrationManager and PTApp. updateInfo depends on the fields assigned in
 * onCreateView, so that order must hold.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.res.R;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.SipCallInfo;
import com.belrozo.videobox.sip.server.ISIPCallConfigration;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.sip.server.SipRegistrationManager;

import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.widget.ZMSettingsLayout;

public class SipPhoneInfoFragment extends us.zoom.androidlib.app.BaseDialogFragment {
    private Button backButton;

    private TextView domainView;

    private TextView registerServerView;

    private TextView transportView;
    
    private TextView proxyServerView;
    
    private TextView registrationExpiryView;
    
    private TextView lastRegistrationView;
    
    private TextView sipUsernameView;
    
    private TextView sipPasswordView;
    
    private TextView authorizationNameView;
    
    private TextView userIdentityView;
    
    private TextView voicemailView;
    
    private View diagnosticButton;

    private ZMSettingsLayout settingsLayout;

    private TextView regErrorView;

    private SIPCallEventListenerUI.SipCallListener sipCallListener = new SIPCallEventListenerUI.SipCallListenerAdapter() {
    };

    public SipPhoneInfoFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so any layout params on its root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.zm_sip_intergreated_phone, null);
        
        backButton = view.findViewById(R.id.btnBack);
        domainView = view.findViewById(R.id.txtDomain);
        registerServerView = view.findViewById(R.id.txtRegisterServer);
        transportView = view.findViewById(R.id.txtTransportProtocol);
        proxyServerView = view.findViewById(R.id.txtProxyServer);
        registrationExpiryView = view.findViewById(R.id.txtRegistrationExpiry);
        lastRegistrationView = view.findViewById(R.id.txtLastRegistration);
        sipUsernameView = view.findViewById(R.id.txtSipUsername);
        sipPasswordView = view.findViewById(R.id.txtSipPassword);
        authorizationNameView = view.findViewById(R.id.txtAuthorizationName);
        userIdentityView = view.findViewById(R.id.txtUserIdentity);
        voicemailView = view.findViewById(R.id.txtVoicemail);
        settingsLayout = view.findViewById(R.id.settingLayout);
        regErrorView = view.findViewById(R.id.txtRegError);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        
        diagnosticButton = view.findViewById(R.id.btnDiagnoistic);
        diagnosticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the request code of the diagnostics screen
                SipDiagnosticsFragment.startDiagnostics(SipPhoneInfoFragment.this, 2);
            }
        });
        // This registration is balanced by the removeListener call in onDestroyView(). Both must stay paired,
        // or the manager keeps referencing this fragment.
        SipCallManager.getInstance().addListener(sipCallListener);
        return view;
    }

    /**
     * When getShowsDialog() holds, dismiss() is called. Otherwise the Activity from getActivity() is finished, and nothing
     * happens if it is null.
     */
    private void goBack() {
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity act = getActivity();
            if (act != null) {
                act.finish();
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The views are filled here, after onCreateView has assigned every field that updateInfo
        // writes to.
        updateInfo();
    }
    
    @Override
    public void onDestroyView() {
        // The listener is removed before super.onDestroyView() runs, so no callback arrives during teardown.
        SipCallManager.getInstance().removeListener(sipCallListener);
        super.onDestroyView();
    }
    
    private void updateInfo() {
        SipCallInfo sipInfo = SipCallManager.getInstance().getSipCallInfo();
        // When no SIP info exists, these views keep whatever text the layout gives them.
        if (sipInfo != null) {
            domainView.setText(sipInfo.getDomain());
            registerServerView.setText(sipInfo.getRegisterServer());
            // The numeric protocol is shown as a name, so 2 shows as "TLS".
            transportView.setText(transportName(sipInfo.getTransportProtocol()));
            proxyServerView.setText(sipInfo.getProxyServer());
            // The expiry is shown as a plain decimal, so 3600 shows as "3600".
            registrationExpiryView.setText(String.valueOf(sipInfo.getRegistrationExpiry()));
            sipPasswordView.setText(sipInfo.getPassword());
            authorizationNameView.setText(sipInfo.getAuthorizationName());
            voicemailView.setText(sipInfo.getVoicemail());
        }
        
        ISIPCallConfigration config = SipCallManager.getInstance().getCallConfiguration();
        // If there is no configuration, the last-registration view is not touched at all.
        if (config != null) {
            long registerTime = config.getLastRegisterTime();
            // A zero or negative time counts as "never registered" and clears the text rather than
            // formatting it.
            if (registerTime <= 0) {
                lastRegistrationView.setText("");
            } else {
                lastRegistrationView.setText(formatTime(registerTime));
            }
        }
        
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile != null) {
            userIdentityView.setText(profile.getUserIdentity());
        }
        // Unlike the profile fields, the SIP user name is set even when there is no current
        // profile.
        sipUsernameView.setText(PTApp.getInstance().getSipUserName());
        updateRegError();
    }

    private void updateRegError() {
        // Only 503, 403 and 408 produce a message, with the code passed as the format argument.
        // Any other code, 0 included, leaves errorText null.
        int errorCode = SipRegistrationManager.getInstance().getRegistrationErrorCode();
        String errorText = null;
        switch (errorCode) {
            case 503:
                errorText = getString(R.string.zm_sip_reg_error_503_88945, errorCode);
                break;
            case 403:
                errorText = getString(R.string.zm_sip_reg_error_403_88945, errorCode);
                break;
            case 408:
                errorText = getString(R.string.zm_sip_reg_error_408_88945, errorCode);
                break;

        }

        // TextUtils.isEmpty is true for null, so any unmatched code hides the error row. The
        // settings group then gets top padding of one group spacing, and that padding drops to
        // zero while the error text is shown.
        if (TextUtils.isEmpty(errorText)) {
            regErrorView.setVisibility(View.GONE);
            int space = getResources().getDimensionPixelSize(R.dimen.zm_setting_item_group_spacing);
            settingsLayout.setPadding(0, space, 0, 0);
        } else {
            regErrorView.setVisibility(View.VISIBLE);
            regErrorView.setText(errorText);
            settingsLayout.setPadding(0, 0, 0, 0);
        }
    }

    private String formatTime(long time) {
        // The stored value is multiplied by 1000 before formatting, so 1700 is passed on as
        // 1700000.
        return TimeUtil.formatDateTime(getContext(), time * 1000L);
    }
    
    // Maps the SIP transport protocol id to its display name
    private String transportName(int id)
    {
        String vTransportName = "";
        switch(id)
        {
            case 0:
                vTransportName = "UDP";
                break;
            case 1:
                vTransportName = "TCP";
                break;
            case 2:
                vTransportName = "TLS";
                break;
            case 3:
                vTransportName = "AUTO";
                break;
            // Any id outside 0 to 3 yields the empty string, so 7 shows as a blank transport.
            default:
                break;
        }
        return vTransportName;
    }
    
    public static void show(androidx.fragment.app.Fragment fragment) {
        // A null host fragment makes this a no-op. Otherwise the screen opens through
        // SimpleActivity with an empty argument bundle and 0 as the final argument.
        if (fragment == null) {
            return;
        }
        
        Bundle args = new Bundle();

        SimpleActivity.show(fragment,
                SipPhoneInfoFragment.class.getName(), args, 0);
        
    }
}
