package com.belrozo.videobox;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Base of the meeting screens; other code asks whether one of these is in front.
 */
public class ConfActivity extends BaseActivity {
}
