/*
 * Declares the calls the phone process accepts: queries of meeting and call state, and notices of
 * meeting, audio, UI, activity, buddy and call events.
 */
package com.belrozo.videobox;

import android.os.RemoteException;

/**
 * The phone (PT) process's service, as another process reaches it: each call may fail with a
 * RemoteException.
 */
public interface SipCallService {
    boolean isInMeeting() throws RemoteException;

    boolean isInCall() throws RemoteException;

    boolean isAddressConnectable(String address) throws RemoteException;

    void onMeetingStatus(int status) throws RemoteException;

    void onAudioMuted(boolean muted) throws RemoteException;

    void onUiEvent(int event) throws RemoteException;

    void onActivityStarted(String activityClassName) throws RemoteException;

    /**
     * Unlike onActivityStarted this takes no class name, so the receiver cannot tell which screen
     * stopped.
     */
    void onActivityStopped() throws RemoteException;

    void onBuddyInfo(byte[] buddyData) throws RemoteException;

    void refreshUserInfo() throws RemoteException;

    void onCallStateChanged(boolean isCallOutGoing, String jid, String userName) throws RemoteException;

    boolean showAlertAvailable(String account, String buddyName, String displayName, boolean ring, String jid)
            throws RemoteException;
}
