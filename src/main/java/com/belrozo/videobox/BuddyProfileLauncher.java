package com.belrozo.videobox;

import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Shows a contact's profile card from an activity, for a result under the request code.
 */
public class BuddyProfileLauncher {

    public static void show(BaseActivity activity, IMAddrBookItem item, int requestCode) {
        SimpleActivity.show(activity, ContactCardLauncher.CardFragment.class.getName(),
                ContactCardLauncher.args(item, false), requestCode);
    }
}
