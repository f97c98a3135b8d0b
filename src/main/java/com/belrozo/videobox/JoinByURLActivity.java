package com.belrozo.videobox;

import us.zoom.androidlib.app.BaseActivity;

/**
 * The join-by-URL screen, which event tasks such as the join-account alert do not run on.
 */
public class JoinByURLActivity extends BaseActivity {
}
