/*
 * Shows a single web page with a title bar and a back button. The url and title come from the
 * fragment arguments. The page is loaded in onResume with JavaScript and content access turned
 * off. A progress bar is shown and reset when a page starts loading, follows the WebChromeClient
 * progress while loading, and is hidden when the page finishes. Back, like dismiss, finishes the
 * fragment.
 */
package com.belrozo.videobox.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.widget.ZMDynTextSizeTextView;
import us.zoom.resources.R;

public class WebPageFragment
  extends ZMFragment
  implements View.OnClickListener
{
  private Button btnBack;
  private String url;
  private String title;
  private ProgressBar progressBar;
  private WebView webView;
  private ZMDynTextSizeTextView txtTitle;
  
  private void hideProgress()
  {
    // 8 is GONE.
    this.progressBar.setVisibility(8);
  }
  
  private void onClickBack()
  {
    dismiss();
  }
  
  private void showProgress()
  {
    // 0 is VISIBLE, and the progress restarts at 0 for each new page.
    this.progressBar.setVisibility(0);
    this.progressBar.setProgress(0);
  }
  
  private void updateProgress(WebView view, int progress)
  {
    // Only values strictly between 0 and 100 are shown. For example, 45 sets the bar to 45, while
    // 100 resets it to 0 just before onPageFinished hides it.
    if ((progress < 100) && (progress > 0))
    {
      this.progressBar.setProgress(progress);
      return;
    }
    this.progressBar.setProgress(0);
  }
  
  public static void showWebPage(androidx.fragment.app.Fragment fragment, Bundle args)
  {
    if (fragment == null) {
      return;
    }
    // Does nothing for a null fragment; otherwise it opens this page with request code 0.
    SimpleActivity.show(fragment, WebPageFragment.class.getName(), args, 0);
  }
  
  @Override
  public void dismiss()
  {
    finishFragment(true);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.zm_webview, null);
    this.webView = ((WebView)view.findViewById(R.id.webviewPage));
    this.txtTitle = ((ZMDynTextSizeTextView)view.findViewById(R.id.txtTitle));
    this.btnBack = ((Button)view.findViewById(R.id.btnBack));
    this.progressBar = ((ProgressBar)view.findViewById(R.id.webLoadingProgress));
    Bundle args = getArguments();
    // The arguments bundle must be present. A missing "url" leaves the page unloaded, because of
    // the check in onResume.
    this.url = args.getString("url");
    this.title = args.getString("title");
    this.txtTitle.setText(this.title);
    this.btnBack.setOnClickListener(this);
    this.progressBar.setVisibility(8);
    // isInEditMode is true only inside a layout editor, where WebView settings are skipped.
    if (!view.isInEditMode())
    {
      this.webView.getSettings().setAllowContentAccess(false);
      this.webView.getSettings().setSupportZoom(true);
      this.webView.getSettings().setJavaScriptEnabled(false);
      this.webView.getSettings().setLoadsImagesAutomatically(true);
    }
    this.webView.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        WebPageFragment.this.hideProgress();
      }
      
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
        WebPageFragment.this.showProgress();
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      @Override
      public void onProgressChanged(WebView view, int newProgress)
      {
        super.onProgressChanged(view, newProgress);
        WebPageFragment.this.updateProgress(view, newProgress);
      }
    });
    return view;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The page is loaded again each time onResume runs.
    if ((this.webView != null) && (!TextUtils.isEmpty(this.url))) {
      this.webView.loadUrl(this.url);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.btnBack) {
      onClickBack();
    }
  }
}
