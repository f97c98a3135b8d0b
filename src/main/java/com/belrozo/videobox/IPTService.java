package com.belrozo.videobox;

import android.os.RemoteException;

/**
 * The PT state of the phone process, as another process reaches it: each call may fail with a
 * RemoteException.
 */
public interface IPTService {
    int startMeeting(String[] userIds, String[] userNames, String topic, long meetingNumber, String password)
            throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isMuted() throws RemoteException;

    void setAutoStart(boolean autoStart) throws RemoteException;

    void setHidden(boolean hidden) throws RemoteException;

    void refreshBuddyList() throws RemoteException;

    String lookupFavorite(String key) throws RemoteException;

    byte[] getFavoriteData(String key) throws RemoteException;

    void setShareActive(boolean active) throws RemoteException;
}
