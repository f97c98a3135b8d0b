/*
 * Shows the privacy policy page in a WebView, loading MeetingLimitUtil's URL on every resume. The
 * WebViewClient shows the progress bar when a page starts and hides it when the page finishes. The
 * WebChromeClient feeds progress values into the bar in between. Both the back button and dismiss
 * close the screen through finishFragment(true) instead of ordinary dialog dismissal.
 * showPrivacyPolicy opens the fragment inside a SimpleActivity.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;


import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.MeetingLimitUtil;

import us.zoom.androidlib.app.BaseDialogFragment;

public class PrivacyPolicyFragment extends BaseDialogFragment implements View.OnClickListener {
    private Button backButton;
    private ProgressBar progressBar;
    private WebView webView;

    private void hideProgress() {
        // 8 is View.GONE, so the bar takes no layout space.
        this.progressBar.setVisibility(8);
    }

    private void onBackButtonClicked() {
        dismiss();
    }

    private void showProgress() {
        // 0 is View.VISIBLE. Progress restarts from zero for each new page.
        this.progressBar.setVisibility(0);
        this.progressBar.setProgress(0);
    }

    /**
     * Any value outside 1..99 resets the bar to 0. For example, 45 shows 45, while 100 or 0 both
     * set 0.
     */
    private void updateProgress(WebView webView, int i) {
        ProgressBar progressBar;
        if (i >= 100 || i <= 0) {
            progressBar = this.progressBar;
            i = 0;
        } else {
            progressBar = this.progressBar;
        }
        progressBar.setProgress(i);
    }

    public static void showPrivacyPolicy(androidx.fragment.app.Fragment activity) {
        if (activity == null) {
            return;
        }
        // A null fragment is ignored. Otherwise the fragment opens with an empty argument bundle
        // and request code 0.
        SimpleActivity.show(activity, PrivacyPolicyFragment.class.getName(), new Bundle(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            // Because the load runs on every resume, returning to this screen reloads the page
            // from the start.
            webView.loadUrl(MeetingLimitUtil.getPrivacyPolicyUrl());
        }
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so no root layout parameters are applied.
        View inflate = layoutInflater.inflate(R.layout.zm_privacy_policy, null);
        this.webView = inflate.findViewById(R.id.webviewPage);
        this.backButton = inflate.findViewById(R.id.btnBack);
        this.progressBar = inflate.findViewById(R.id.webLoadingProgress);
        this.backButton.setOnClickListener(this);
        // The bar stays hidden until onPageStarted shows it.
        this.progressBar.setVisibility(8);
        // In the layout editor, isInEditMode is true and the WebView settings are skipped.
        if (!inflate.isInEditMode()) {
            this.webView.getSettings().setAllowContentAccess(false);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String str) {
                // The bar is hidden after the base WebViewClient handling has run.
                super.onPageFinished(webView, str);
                PrivacyPolicyFragment.this.hideProgress();
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                PrivacyPolicyFragment.this.showProgress();
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                PrivacyPolicyFragment.this.updateProgress(webView, i);
            }
        });
        return inflate;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            onBackButtonClicked();
        }
    }
}
