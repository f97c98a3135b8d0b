/*
 * Starts SimpleActivity with the starred-contact fragment and an empty argument bundle, from an
 * activity or any other context.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.settings.StarredContactFragment;

/**
 * Opens the starred hub (starred messages, files, contact requests and starred chats).
 */
public class StarredLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, StarredContactFragment.class.getName());
        intent.putExtra(SimpleActivity.EXTRA_ARGUMENTS, new Bundle());
        // Outside an activity there is no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start the screen.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
