/*
 * Checks UrlLauncher.openUrl from a fragment inside a FragmentActivity. When the package manager
 * resolves a browsable view intent, the link goes out as an ACTION_VIEW intent. Otherwise, a
 * SimpleActivity hosting WebPageFragment is started for result. That page shows the title, loads
 * the URL with JavaScript off and finishes from its back button. A null fragment starts nothing.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.settings.WebPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import us.zoom.resources.R;

@RunWith(RobolectricTestRunner.class)
public class UrlLauncherTest {

    private FragmentActivity activity;
    private Fragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it has an activity before openUrl
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
    }

    private void installBrowser() {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        browse.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "org.example.browser.Main";
        // Registers a fake browser for a browsable http view intent; without it the shadow package
        // manager resolves nothing and the web page path is taken.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, info);
    }

    @Test
    public void aBrowserOpensTheLink() {
        installBrowser();
        UrlLauncher.openUrl(fragment, "https://school.example/terms", "Terms");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://school.example/terms"), started.getData());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void withoutABrowserTheLinkOpensInTheAppsWebPage() {
        UrlLauncher.openUrl(fragment, "https://school.example/terms", "Terms");

        // The fallback uses startActivityForResult, so it shows up in the for-result queue rather
        // than as a plain started activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SimpleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(WebPageFragment.class.getName(), started.intent.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));

        // Building SimpleActivity from the captured intent creates the page fragment, so its views
        // can be read directly.
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, started.intent).setup().get();
        assertEquals("Terms", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        WebView webView = page.findViewById(R.id.webviewPage);
        assertEquals("https://school.example/terms", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());

        page.findViewById(R.id.btnBack).performClick();
        // The back button finishes the hosting activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNullFragmentOpensNothing() {
        installBrowser();
        UrlLauncher.openUrl(null, "https://school.example/terms", "Terms");
        // showWebPage with both arguments null also starts nothing and does not throw.
        WebPageFragment.showWebPage(null, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
