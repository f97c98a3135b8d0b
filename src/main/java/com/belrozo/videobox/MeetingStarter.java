/*
 * Starts the fragment-hosting screen with the starred-messages fragment and a session argument,
 * from an activity or from any other context.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.settings.StarredMessageFragment;

/**
 * Opens the starred messages of one chat session, or of every session for an empty id.
 */
public class MeetingStarter {

    public static void openStarredMessages(Activity activity, String sessionId) {
        showStarredMessages(activity, sessionId);
    }

    public static void showStarredMessages(Context context, String sessionId) {
        Bundle args = new Bundle();
        // A null id is stored as an empty string, so the fragment always finds a string under the
        // "session" key.
        args.putString("session", sessionId == null ? "" : sessionId);
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, StarredMessageFragment.class.getName());
        intent.putExtra(SimpleActivity.EXTRA_ARGUMENTS, args);
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
