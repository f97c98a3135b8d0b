package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.settings.AddFavoriteFragment;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Hosts the screen that adds favourite contacts ({@link AddFavoriteFragment}). When people were
 * added it closes with RESULT_OK and their number as "invitedCount".
 */
public class FavoriteHost extends BaseActivity {

    /** Opens the screen for a result, with the request code type (102 inside the chat host, else 0). */
    public static void showInviteBuddy(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, FavoriteHost.class), type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AddFavoriteFragment(), AddFavoriteFragment.class.getName())
                    .commit();
        }
    }

    public void onBuddiesInvited(int count) {
        setResult(RESULT_OK, new Intent().putExtra("invitedCount", count));
        finish();
    }
}
