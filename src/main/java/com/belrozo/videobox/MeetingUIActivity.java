package com.belrozo.videobox;

import us.zoom.androidlib.app.BaseActivity;

/**
 * The meeting UI screen, which event tasks such as the join-account alert do not run on.
 */
public class MeetingUIActivity extends BaseActivity {
}
