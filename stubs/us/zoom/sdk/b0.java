package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the meeting SDK (not rebuilt here): asked to bring the running meeting's screen
 * back; true when it did.
 */
public interface b0 {
    boolean a(Context context, Intent intent);
}
