package com.belrozo.videobox.invite.contacts;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Opens the phone contacts screen to invite people from, for a result under the request code.
 */
public class ContactsPicker {

    public static void show(BaseActivity activity, int requestCode) {
        SimpleActivity.show(activity, PhoneContactsFragment.class.getName(), null, requestCode);
    }
}
