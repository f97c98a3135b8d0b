package com.belrozo.videobox.view.sip;

import us.zoom.androidlib.app.ZMFragment;

/**
 * The phone screen; other code asks whether it is showing.
 */
public class SipPhoneFragment extends ZMFragment {
}
