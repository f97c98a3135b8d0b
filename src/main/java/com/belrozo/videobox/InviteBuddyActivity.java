package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.settings.BuddyInviteFragment;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Hosts the invite-by-email screen ({@link BuddyInviteFragment}) on its own, with the addresses
 * to start with ("emails", may be null).
 */
public class InviteBuddyActivity extends BaseActivity {

    /** Opens the screen for a result, with the request code type (102 inside the chat host, else 0). */
    public static void show(Activity activity, int type, String emails) {
        activity.startActivityForResult(new Intent(activity, InviteBuddyActivity.class).putExtra("emails", emails), type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is only its one fragment: when that closes, so does the screen.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                if (f instanceof BuddyInviteFragment && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            BuddyInviteFragment.show(this, getIntent().getStringExtra("emails"));
        }
    }
}
