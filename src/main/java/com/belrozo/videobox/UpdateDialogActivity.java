package com.belrozo.videobox;

import android.os.Bundle;

import com.belrozo.videobox.settings.VersionUpdateFragment;
import com.belrozo.videobox.upgrade.UpgradeManager;
import com.belrozo.videobox.util.UpgradeUtil;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Hosts the new-version dialog over the app: the offer for a ready version, or the download's
 * progress. The dialog finishes this screen when it closes.
 */
public class UpdateDialogActivity extends BaseActivity {

    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_NOTE = "note";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (UpgradeManager.getInstance(this).getStatus() == 1) {
            VersionUpdateFragment.newInstance(getIntent().getStringExtra(EXTRA_VERSION),
                    getIntent().getStringExtra(EXTRA_NOTE), () -> UpgradeUtil.startUpgrade(this)).show(getSupportFragmentManager(), VersionUpdateFragment.class.getName());
        } else {
            VersionUpdateFragment.show(this, null);
        }
    }
}
