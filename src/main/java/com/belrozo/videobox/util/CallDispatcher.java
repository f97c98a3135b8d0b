/*
 * Routes call, meeting and UI notifications either into the in-process PT and conference
 * singletons or out to the MeetingService and SipCallService binders held by MeetingSession. Each
 * public method checks isLocalMode. On the local path it either posts a fire-and-forget Runnable
 * to the main looper or, for queries, posts a FutureTask there and blocks on its result. On the
 * remote path it calls the binder directly, swallows RemoteException and falls back to false, -1
 * or doing nothing. A single lazily created instance owns the main-thread Handler that all local
 * work shares.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.belrozo.videobox.MeetingService;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SipCallService;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTBuddyHelper;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.delegate.UIEventDispatcher;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import us.zoom.androidlib.app.BaseApplication;
import us.zoom.androidlib.util.AppLog;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatch CallService's call to PT or remote call depend on current's call situation.
 *
 */
public class CallDispatcher {
    private static final String TAG = "t";
    /**
     * Handler on the main looper. Every local path sends its PT, conference and tracker calls
     * through it, so they run on the UI thread whatever thread the caller is on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set lazily by getInstance under the class lock; the private constructor keeps this the only
     * instance.
     */
    private static CallDispatcher instance;
    private CallDispatcher() {
    }

    /**
     * Posts a status change to UIEventDispatcher with a fixed second argument of 0, and returns
     * before that runs.
     */
    private void postPtInt(final int n) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UIEventDispatcher.getInstance().notifyStatusChanged(n, 0);
            }
        });
    }

    /**
     * Queues the three ints unchanged for PTUI dispatch on the main thread; postDualInt reuses it
     * with n3 = -1.
     */
    private void postPtUiEvent(final int n, final int n2, final int n3) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().dispatchEvent(n, n2, n3);
            }
        });
    }

    private void postAudioState(final boolean b) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UIEventDispatcher.getInstance().notifyFlagChanged(b);
            }
        });
    }

    /**
     * Takes the values sendUserProfile has already read and hands them to ConfUI on the main
     * thread.
     */
    private void postConfUiCallState(final boolean isCallOutGoing, final String jid, final String username) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConfUI.getInstance().onCallStateChanged(isCallOutGoing, jid, username);
            }
        });
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two
     * instances.
     */
    public static synchronized CallDispatcher getInstance() {
        if (null == instance) {
            instance = new CallDispatcher();
        }
        return instance;
    }

    private MeetingService getRemoteMeetingService() {
        return MeetingSession.getInstance().getMeetingService();
    }

    /**
     * Local form of onActivityStopped: one main-thread task marks the conference side and then the
     * PT side stopped, so no other main-thread work runs between the two updates.
     */
    private void notifyLocalPause() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityStateTracker.getInstance().onConfStopped();
                ActivityStateTracker.getInstance().onPtStopped();
            }
        });
    }

    /**
     * Mirror of notifyLocalPause for onActivityChanged; it marks the conference side and then the
     * PT side started.
     */
    private void notifyLocalResume() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityStateTracker.getInstance().onConfStarted();
                ActivityStateTracker.getInstance().onPtStarted();
            }
        });
    }


    /**
     * Asks ConfMgr on the main thread and blocks the caller in get() until it answers. It must not
     * be called from the main thread, because get() would then wait for a task queued behind
     * itself. An interruption, or an exception thrown by ConfMgr, is logged and yields false.
     */
    private boolean queryConfBoolean(final String address) {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ConfMgr pThis = ConfMgr.getInstance();
                return pThis.isAddressConnectable(address);
            }
        });

        mainHandler.post(task);

        try {
            return task.get();
        } catch (Exception e) {
            AppLog.error(TAG, e, "");
        }
        return false;
    }

    /**
     * Runs the room-system call-out on the main thread and waits for it; the third argument is
     * fixed at 2. Returns false when PTApp has no MeetingHelper or when the wait fails.
     * callOutRoomSystem ignores this result.
     */
    private boolean queryCallOutRoom(final String address, final int deviceType) {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MeetingHelper pThis = PTApp.getInstance().getMeetingHelper();
                if (pThis == null) {
                    return false;
                }

                return pThis.callOutRoomSystem(address, deviceType, 2);
            }
        });

        mainHandler.post(task);

        try {
            return task.get();
        } catch (Exception e) {
            AppLog.error(TAG, e, "");
        }
        return false;
    }

    /**
     * Blocking main-thread read of PTApp.getStatus, used by getPendingCount. If the wait fails,
     * the error is logged and 102 is returned instead of a status.
     */
    private int queryPtInt() {
        FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PTApp.getInstance().getStatus();
            }
        });
        mainHandler.post(task);

        try {
            return task.get();
        } catch (Exception e) {
            AppLog.error(TAG, e, "");
        }

        return 102;
    }

    /**
     * Same blocking pattern, reading ConfUI's showing flag. requestUserInfoRefresh calls it and
     * discards the value.
     */
    private boolean isConfUiShowing() {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfUI.getInstance().isConfUiShowing();
            }
        });
        mainHandler.post(task);

        try {
            return task.get();
        } catch (Exception e) {
            AppLog.error(TAG, e, "");
        }
        return false;
    }

    private SipCallService getRemoteCallService() {
        return MeetingSession.getInstance().getSipCallService();
    }

    /**
     * Also false when BaseApplication has not been created yet, not only when no activity is
     * visible.
     */
    private boolean isAppActivityVisible() {
        BaseApplication pThis = BaseApplication.getInstance();
        return pThis != null && pThis.hasVisibleActivity();
    }

    // Calls are always dispatched in-process on the main thread.
    private boolean isLocalMode() {
        return true;
    }

    /**
     * Blocking main-thread check that PTApp has an IMHelper and that the helper reports ready. A
     * null helper or a failed wait gives false. isInLocalMeeting relies on it.
     */
    private boolean isImHelperReady() {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                IMHelper pThis = PTApp.getInstance().getIMHelper();
                return pThis != null && pThis.isReady();
            }
        });
        mainHandler.post(task);

        try {
            return task.get();
        } catch (Exception e) {
            AppLog.error(TAG, e, "");
        }

        return false;
    }

    /**
     * Empty hook. notifyUiListeners calls it in local mode and then carries on.
     */
    private void onIntEventIgnored(int event) {
    }

    /**
     * Does not consult isLocalMode. In the local-process case the answer is only whether an
     * activity is visible. Otherwise a visible activity also counts; failing that, it asks the
     * MeetingService when the conference process is running, or else the SipCallService. A null
     * service or a RemoteException ends in false.
     */
    public boolean isInMeeting() {
        MeetingSession session = MeetingSession.getInstance();
        if (null == session) {
            return false;
        }

        if (session.isLocalProcess()) {
            return isAppActivityVisible();
        }

        BaseApplication application = BaseApplication.getInstance();
        if (application != null && application.hasVisibleActivity()) {
            return true;
        }

        if (session.isConfProcessRunning()) {
            MeetingService tlService = getRemoteMeetingService();
            try {
                if (null != tlService && tlService.isInMeeting()) {
                    return true;
                }
            } catch (RemoteException e) {

            }
        } else {
            SipCallService sipService = getRemoteCallService();
            try {
                if (null != sipService && sipService.isInMeeting()) {
                    return true;
                }
            }catch (RemoteException e) {
            }
        }
        return false;
    }

    /**
     * In local mode the answer is whether the IM helper is ready, read on the main thread.
     * Remotely the MeetingService's isImReady answers, and a null service or a RemoteException
     * gives false.
     */
    public boolean isInLocalMeeting() {
        if  (isLocalMode()) {
            return isImHelperReady();
        }

        MeetingService service = getRemoteMeetingService();
        if (null == service) {
            return false;
        }

        try {
            return service.isImReady();
        } catch (RemoteException e) {
        }

        return false;
    }

    /**
     * Local mode returns PTApp's status through queryPtInt, or 102 if that read fails. The remote
     * path asks the MeetingService and uses -1 when the service is absent or the call throws.
     */
    public int getPendingCount() {
        if (isLocalMode()) {
            return queryPtInt();
        }

        MeetingService remoteService = getRemoteMeetingService();
        if (remoteService != null) {
            try {
                return remoteService.getPendingCount();
            } catch (RemoteException e) {
            }
        }

        return -1;
    }

    /**
     * Local mode returns false without contacting any service.
     */
    public boolean isRemoteConfActive() {
        if (isLocalMode()) {
            return false;
        }

        SipCallService service = getRemoteCallService();

        if (null != service) {
            try {
                return service.isInMeeting();
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    /**
     * Works like isRemoteConfActive, but asks the MeetingService instead of the SipCallService.
     */
    public boolean isRemoteInMeeting() {
        if (isLocalMode()) {
            return false;
        }
        MeetingService service = getRemoteMeetingService();
        if (null != service) {
            try {
                return service.isInMeeting();
            } catch (RemoteException e) {
            }
        }

        return false;
    }

    /**
     * Independent of isLocalMode: true if MeetingSession counts any active session or holds a
     * SipCallService binder.
     */
    public boolean hasActiveSession() {
        return MeetingSession.getInstance().getActiveCount() > 0 || null != MeetingSession.getInstance().getSipCallService();
    }

    /**
     * Fire-and-forget. Locally the status reaches UIEventDispatcher after this method returns.
     * Remotely a missing service or a RemoteException drops it without notice.
     */
    public void postMeetingStatus(int status) {
        if (isLocalMode()) {
            postPtInt(status);
            return;
        }

        SipCallService service = MeetingSession.getInstance().getSipCallService();
        if (null != service) {
            try {
                service.onMeetingStatus(status);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Local mode asks ConfMgr on the main thread and blocks for the answer. A null session, a
     * missing SIP service or a RemoteException gives false.
     */
    public boolean checkAddressConnectable(String address) {
        MeetingSession session = MeetingSession.getInstance();
        if (null == session) {
            return false;
        }

        if (isLocalMode())  {
            return queryConfBoolean(address);
        }

        SipCallService service = MeetingSession.requireInstance().getSipCallService();
        if (service == null) {
            return false;
        }

        try {
            return service.isAddressConnectable(address);
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * Locally the flag goes to UIEventDispatcher.notifyFlagChanged on the main thread. Remotely it
     * goes to the SipCallService and is dropped if that service is absent.
     */
    public void postAudioMuted(boolean muted) {
        if (isLocalMode()) {
            postAudioState(muted);
            return;
        }

        SipCallService service = MeetingSession.getInstance().getSipCallService();
        if (service != null) {
            try {
                service.onAudioMuted(muted);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Locally it blocks until the main thread has run the call-out, then drops the boolean result.
     * Remotely it forwards the call to the MeetingService.
     */
    public void callOutRoomSystem(String address, int deviceType) {
        MeetingSession session = MeetingSession.getInstance();
        if (null == session) {
            return;
        }

        if (isLocalMode()) {
            queryCallOutRoom(address, deviceType);
            return;
        }

        MeetingService remoteService = session.getMeetingService();
        String.format("callOutRoomSystem address=%s; deviceType=%d", address, Integer.valueOf(deviceType));
        if (remoteService != null) {
            try {
                remoteService.callOutRoomSystem(address, deviceType);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Forwards a three-int event to PTUI on the main thread, or to the MeetingService. Nothing is
     * sent when the session is null.
     */
    public void postTripleInt(int n, int n2, int n3) {
        MeetingSession session = MeetingSession.getInstance();
        if (null == session) {
            return;
        }

        if (isLocalMode()) {
            postPtUiEvent(n, n2, n3);
            return;
        }

        MeetingService service = session.getMeetingService();
        if (null != service) {
            try {
                service.dispatchEvent(n, n2, n3);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Two-int form of postTripleInt with the third value fixed at -1: for example, (5, 7) is
     * dispatched as (5, 7, -1).
     */
    public void postDualInt(int n, int n2) {
        MeetingSession session = MeetingSession.getInstance();
        if (null == session) {
            return;
        }

        if (isLocalMode()) {
            postPtUiEvent(n, n2, -1);
            return;
        }

        MeetingService service = session.getMeetingService();
        if (null != service) {
            try {
                service.dispatchEvent(n, n2, -1);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * The local check does not return, so in both modes the event goes to the SipCallService if
     * one is bound, and then to each listener's onCallEvent. Every listener must be a
     * PTUI.PTUIListener. A failed cast, a null list or a throw from a callback stops the loop at
     * that point and goes to the default uncaught-exception handler instead of propagating.
     */
    public void notifyUiListeners(int n, ListenerList listeners) {
        if (isLocalMode()) {
            onIntEventIgnored(n);
        }

        SipCallService service = MeetingSession.getInstance().getSipCallService();
        if (null != service) {
            try {
                service.onUiEvent(n);
            } catch (RemoteException e) {
            }
        }

        try {
            IListener[] listenerArray = listeners.getAll();
            if (null != listenerArray) {
                for (IListener listener : listenerArray) {
                    PTUI.PTUIListener callback = (PTUI.PTUIListener) listener;
                    callback.onCallEvent(n);
                }
            }
        }catch (Throwable error) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        }
    }

    /**
     * In local mode the activity is not used, and both trackers are marked started on the main
     * thread. Otherwise, in the conference process the activity's class name goes to the
     * MeetingService and the conference tracker is updated on the calling thread. In the PT
     * process the SIP service and the PT tracker are used instead. In any other process nothing
     * happens.
     */
    public void onActivityChanged(Activity activity) {
        if (isLocalMode()) {
            notifyLocalResume();
            return;
        }

        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard.isConfProcess()) {
            MeetingService service = MeetingSession.getInstance().getMeetingService();
            if (service != null) {
                try {
                    service.onActivityStarted(activity.getClass().getName());
                } catch (RemoteException e) {
                }
            }
            ActivityStateTracker.getInstance().onConfStarted();
        } else if (mainboard.isPtProcess()) {
            SipCallService service = MeetingSession.getInstance().getSipCallService();
            if (null != service) {
                try {
                    service.onActivityStarted(activity.getClass().getName());
                } catch (RemoteException e) {
                }
            }
            ActivityStateTracker.getInstance().onPtStarted();
        }
    }

    /**
     * Counterpart of onActivityChanged, with the same split between local mode, the conference
     * process and the PT process.
     */
    public void onActivityStopped() {
        if (isLocalMode()) {
            notifyLocalPause();
            return;
        }

        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard.isConfProcess()) {
            MeetingService service = MeetingSession.getInstance().getMeetingService();
            if (service != null) {
                try {
                    service.onActivityStopped();
                } catch (RemoteException e) {
                }
            }
            ActivityStateTracker.getInstance().onConfStopped();
        } else if (mainboard.isPtProcess()) {
            SipCallService pcsService = MeetingSession.getInstance().getSipCallService();
            if (pcsService != null) {
                try {
                    pcsService.onActivityStopped();
                } catch (RemoteException e) {
                }
            }
            ActivityStateTracker.getInstance().onPtStopped();
        }
    }

    /**
     * Reads each buddy's data on the calling thread, then posts one notifyBuddyChanged per buddy,
     * so they reach the UI in index order. Does nothing when there is no buddy helper.
     */
    private void syncBuddyAvatars() {
        PTBuddyHelper buddyHelper = PTApp.getInstance().getBuddyHelper();
        if (null == buddyHelper) {
            return;
        }

        int buddyCount = buddyHelper.getBuddyCount();
        for (int i = 0; i < buddyCount; i++) {
            final byte[] imgData = buddyHelper.getBuddyData(i);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UIEventDispatcher.getInstance().notifyBuddyChanged(imgData);
                }
            });
        }
    }

    /**
     * Locally it delegates to syncBuddyAvatars. Remotely it sends each buddy's data to the
     * SipCallService in index order; a RemoteException ends the loop, so later buddies are not
     * sent.
     */
    public void syncBuddyStatus() {
        if (isLocalMode()) {
            syncBuddyAvatars();
            return;
        }

        SipCallService service = MeetingSession.getInstance().getSipCallService();
        if (service == null) {
            return;
        }

        try {
            PTBuddyHelper buddyHelper = PTApp.getInstance().getBuddyHelper();
            if (null == buddyHelper) {
                return;
            }

            int buddyCount = buddyHelper.getBuddyCount();
            for (int i = 0; i < buddyCount; i++) {
                final byte[] imgData = buddyHelper.getBuddyData(i);
                service.onBuddyInfo(imgData);
            }
        }catch (RemoteException e) {
        }
    }

    /**
     * The local check only runs the blocking isConfUiShowing query and does not return, so the
     * SipCallService refresh is attempted in both modes.
     */
    public void requestUserInfoRefresh() {
        if (MeetingSession.getInstance() == null) {
            return;
        }

        if (isLocalMode()) {
            isConfUiShowing();
        }

        SipCallService service = MeetingSession.requireInstance().getSipCallService();
        if (service != null) {
            try {
                service.refreshUserInfo();
            }catch (RemoteException e) {
            }
        }
    }


    /**
     * Reads the JID and the outgoing flag from PTApp on the calling thread. The user name is
     * filled in only for an outgoing call that has a profile; otherwise it stays empty. The three
     * values then go to ConfUI on the main thread, or to the SipCallService.
     */
    public void sendUserProfile() {
        if (MeetingSession.getInstance() == null) {
            return;
        }


        PTApp ptApp = PTApp.getInstance();
        String jid = ptApp.getJid();
        boolean isCallOutGoing = ptApp.isCallOutGoing();
        String username = "";

        if (isCallOutGoing) {
            PTUserProfile userProfile = ptApp.getCurrentUserProfile();
            if (userProfile != null) {
                username = userProfile.getUserName();
            }
        }

        if (isLocalMode()) {
            postConfUiCallState(isCallOutGoing, jid, username);
            return;
        }

        SipCallService service = MeetingSession.requireInstance().getSipCallService();
        if (service == null) {
            return;
        }

        try {
            service.onCallStateChanged(isCallOutGoing, jid, username);
        }catch (RemoteException e) {
        }

    }
}
