package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.CallDispatcher;
import com.belrozo.videobox.util.Prefs;

import us.zoom.androidlib.app.ActivityStack;
import us.zoom.androidlib.app.BaseApplication;
import us.zoom.sdk.y1;

/**
 * The application, and the Context that the SDK's code is handed. The whole app runs in one
 * process, which is the phone-and-chat (PT) process and hosts the conference too: there is no
 * other process, so no remote service to reach.
 */
public class MeetingSession extends BaseApplication {

    private static MeetingSession instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean launching;

    @Override
    public void onCreate() {
        super.onCreate();
        start(this, Mainboard.PROCESS_PT);
    }

    /** A screen of the app started: the call side hears of it. */
    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        CallDispatcher.getInstance().onActivityChanged(activity);
    }

    /** The app's last started screen stopped: the call side hears that none is left. */
    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        if (!hasVisibleActivity()) {
            CallDispatcher.getInstance().onActivityStopped();
        }
    }

    private static void start(MeetingSession session, int processType) {
        instance = session;
        Prefs.setContext(session);
        Mainboard.create(processType);
    }

    /**
     * Makes the session around this context when the app's Application is another class; the
     * process type is a Mainboard PROCESS_* value.
     */
    public static synchronized void initialize(Context context, int processType) {
        if (instance == null) {
            MeetingSession session = new MeetingSession();
            session.attachBaseContext(context.getApplicationContext());
            start(session, processType);
        }
    }

    public static MeetingSession getInstance() {
        return instance;
    }

    public static MeetingSession getSharedInstance() {
        return instance;
    }

    public static MeetingSession getNonNullInstance() {
        return instance;
    }

    public static MeetingSession requireInstance() {
        return instance;
    }

    public static MeetingSession getCurrent() {
        return instance;
    }

    public static Context getGlobalContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Initialises this process's mainboard, with no meeting launched. */
    public void initMainboard() {
        Mainboard.getMainboard().initialize(null);
    }

    public MeetingService getMeetingService() {
        return null;
    }

    public SipCallService getSipCallService() {
        return null;
    }

    public IPTService getPTService() {
        return null;
    }

    public boolean isPTProcess() {
        return Mainboard.getMainboard().isPtProcess();
    }

    public boolean isConfProcess() {
        return Mainboard.getMainboard().isConfProcess();
    }

    public boolean isMultiProcess() {
        return false;
    }

    public boolean isLocalProcess() {
        return !isMultiProcess();
    }

    /** Whether a meeting was launched and not left yet. */
    public boolean isConfProcessRunning() {
        return Mainboard.getMainboard().isMeetingLaunched();
    }

    /** The meeting was left: the conference no longer runs. */
    public void onConfLeft() {
        Mainboard.getMainboard().onMeetingLeft();
    }

    /** Whether one of the app's activities is on screen. */
    public boolean isAtFront() {
        return hasVisibleActivity();
    }

    /** The app's live activities. */
    public int getActiveCount() {
        return ActivityStack.count();
    }

    /** Whether a meeting account is signed in through the SDK. */
    public boolean isSignedIn() {
        return y1.r().o();
    }

    /** Whether the app drives meetings through the SDK, which is initialised. */
    public boolean isSdkMode() {
        return y1.r().n();
    }

    /** Marks that a meeting launch is waiting for the mainboard. */
    public void setLaunching(boolean launching) {
        this.launching = launching;
    }

    /** Whether the launch under way found the mainboard initialised. */
    public boolean isReady() {
        return launching && Mainboard.getMainboard().isInitialized();
    }

    public boolean hasOverlayPermission() {
        return Settings.canDrawOverlays(this);
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    private AudioController audioController;

    /** The meeting's audio routing, made on first use. */
    public synchronized AudioController getAudioController() {
        if (audioController == null) {
            audioController = new AudioController(this);
        }
        return audioController;
    }

    /** The conference runs in this app: in its own process, or in the one process of the app. */
    public boolean isConfApp() {
        return isConfProcess() || !isMultiProcess();
    }

    /** I leave the running meeting, and the session takes note that it was left. */
    public void leaveConf() {
        com.belrozo.videobox.confapp.ConfMgr.getInstance().leaveConference();
        onConfLeft();
    }

    /** Drops what the session kept for the last meeting: a pending launch and the audio routing. */
    public synchronized void reset() {
        launching = false;
        audioController = null;
    }

    /** Told of the device state that the chat screens show. */
    public interface SessionListener extends us.zoom.androidlib.util.IListener {
        /** The free storage of the device changed. */
        void onDiskStateChanged();
    }

    private final us.zoom.androidlib.util.ListenerList sessionListeners = new us.zoom.androidlib.util.ListenerList();

    public void addListener(SessionListener listener) {
        sessionListeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    public void notifyDiskStateChanged() {
        for (us.zoom.androidlib.util.IListener listener : sessionListeners.getAll()) {
            ((SessionListener) listener).onDiskStateChanged();
        }
    }
}
