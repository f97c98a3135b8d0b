package us.zoom.sdk;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the meeting SDK (not rebuilt here): adds the app's own entries to a meeting's
 * invite menu; true when the app shows the menu itself.
 */
public interface h2 {
    boolean a(Context context, List<t0> items);
}
