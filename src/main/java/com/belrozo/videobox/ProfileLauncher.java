package com.belrozo.videobox;

import android.os.Bundle;

import com.belrozo.videobox.settings.AvatarFragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Opens the signed-in user's profile: the profile picture in full screen.
 */
public class ProfileLauncher {

    public static void launch(ZMActivity activity, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean("avatarIsFromContact", false);
        SimpleActivity.show(activity, AvatarFragment.class.getName(), args, requestCode);
    }
}
