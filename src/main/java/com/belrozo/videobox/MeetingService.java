package com.belrozo.videobox;

import android.os.RemoteException;

/**
 * The conference process's service, as another process reaches it: each call may fail with a
 * RemoteException.
 */
public interface MeetingService {
    boolean isInMeeting() throws RemoteException;

    boolean isImReady() throws RemoteException;

    int getPendingCount() throws RemoteException;

    void callOutRoomSystem(String address, int deviceType) throws RemoteException;

    void dispatchEvent(int event, int param1, int param2) throws RemoteException;

    void onActivityStarted(String activityClassName) throws RemoteException;

    void onActivityStopped() throws RemoteException;
}
