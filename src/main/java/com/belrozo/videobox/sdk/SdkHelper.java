/*
 * Static helpers for the SDK mode: a softly held reference to the SDK object, a meeting launch
 * with a bounded wait for readiness, and checks for foreground state and the customized meeting
 * UI. launchMeeting marks the session as launching, initializes the mainboard, and then polls
 * MeetingSession readiness on the static handler until the time allowed runs out.
 */
package com.belrozo.videobox.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.Prefs;

import java.lang.ref.SoftReference;
import java.util.List;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.sdk.b0;

public class SdkHelper {
    /**
     * Held softly, so getSdk can return null once the garbage collector reclaims the object;
     * setSdk ignores null and keeps any earlier reference.
     */
    private static SoftReference<b0> sdkRef;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that first
     * initializes this class, and that thread must have one.
     */
    private static Handler handler = new Handler();

    public static b0 getSdk() {
        if (sdkRef != null) {
            return sdkRef.get();
        }
        return null;
    }

    public static void setSdk(b0 sdk) {
        if (sdk != null) {
            sdkRef = new SoftReference<>(sdk);
        }
    }

    /**
     * @param context
     * @param meetingNo
     * @return always true.
     */
    public static boolean launchMeeting(Context context, String meetingNo) {
        // A missing context or meeting number skips the launch entirely but still returns true.
        if (context == null || StringUtil.isEmptyOrNull(meetingNo)) {
            return true;
        }

        MeetingSession.getInstance().setLaunching(true);
        Mainboard.getMainboard().initialize(meetingNo);

        // Waits up to 2000 ms: the calls at 2000, 1980, and so on down to 20 each post one retry,
        // 100 in all. The call at 0 clears the launching flag if the session never became ready.
        postWhenReady(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
        return true;
    }

    // Runs the task once the session is ready, polling every 20 ms until the time runs out.
    private static void postWhenReady(Runnable task, long total) {
        if (MeetingSession.getInstance().isReady()) {
            task.run();
        } else if (total > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postWhenReady(task, total - 20);
                }
            }, 20);
        } else {
            // timeout
            MeetingSession.getInstance().setLaunching(false);
        }
    }


    public static boolean isAppInForeground() {
        if (MeetingSession.getInstance() == null) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) MeetingSession.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        // The first process whose name equals the package name decides the result, which is true
        // only at IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo ai : list) {
            if (ai == null) {
                continue;
            }
            if (ai.processName.equals(MeetingSession.getInstance().getPackageName())) {
                return ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isCustomizedUiEnabled() {
        if (MeetingSession.getInstance() == null) {
            return false;
        }
        // All three must hold: SDK mode in the session, SDK enabled in PTApp, and the preference,
        // which defaults to false.
        return MeetingSession.getInstance().isSdkMode()
                && PTApp.getInstance().isSdkEnabled()
                && Prefs.getBoolean2("sdk_use_customized_meeting_ui", false);
    }
}
