package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.settings.SsoDomainDialog;
import com.belrozo.videobox.util.MeetingLimitUtil;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.UiUtil;

/**
 * The sign-in screen that the account screens hand on to. Sign-in is by the company's single
 * sign-on: the user names the company domain (or an e-mail address of it) in
 * {@link SsoDomainDialog}, and the company's sign-in page opens in the browser.
 */
public class FragmentHelper extends BaseActivity {

    public static final String EXTRA_SSO = "sso";

    /** Opens the sign-in screen, with the SSO dialog open when sso; flags are added to the intent. */
    public static void showSignIn(Activity activity, boolean sso, int flags) {
        Intent intent = new Intent(activity, FragmentHelper.class);
        intent.putExtra(EXTRA_SSO, sso);
        intent.addFlags(flags);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_sign_in);
        findViewById(R.id.btnLoginSso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoDomainDialog.showDialog(getSupportFragmentManager());
            }
        });
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SSO, false)) {
            SsoDomainDialog.showDialog(getSupportFragmentManager());
        }
    }

    /** Opens the sign-in page at the SSO address ("https://acme.meetings.example"); nothing for "". */
    public void loginWithSsoDomain(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        UiUtil.openUrl(this, url);
    }

    /**
     * Opens the sign-in page of the company that the e-mail belongs to: its domain's first label
     * on the chosen cloud, with the address filled in.
     */
    public void loginWithSsoEmail(String email) {
        String domain = email.substring(email.indexOf('@') + 1);
        String company = domain.contains(".") ? domain.substring(0, domain.indexOf('.')) : domain;
        ZoomProductHelper helper = PTApp.getInstance().getZoomProductHelper();
        int cloud = helper == null ? 0 : helper.getSsoCloud();
        loginWithSsoDomain("https://" + company + MeetingLimitUtil.getSsoDomain(cloud) + "?email=" + Uri.encode(email));
    }
}
