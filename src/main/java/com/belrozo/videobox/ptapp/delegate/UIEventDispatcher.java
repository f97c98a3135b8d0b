/*
 * Acts as a singleton that fans PT events out to four listener lists: buddy, data, misc and
 * status. Notify methods take raw payloads, parse protobuf where needed, drop events that fail to
 * parse, and call each listener returned by getAll. Inside the PT process, buddy and status
 * registrations are forwarded to PTUI; elsewhere a new one replaces any listener of the same
 * class. notifyStatusEvent and notifyBuddyStatus update DelegationManager's cached state before
 * notifying, so listeners that read getStatus or isSignedIn see the new values.
 */
package com.belrozo.videobox.ptapp.delegate;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTUI;

import com.google.protobuf.InvalidProtocolBufferException;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class UIEventDispatcher
{
  private static UIEventDispatcher instance;
  private ListenerList buddyListeners = new ListenerList();
  private ListenerList dataListeners = new ListenerList();
  private ListenerList miscListeners = new ListenerList();
  private ListenerList statusListeners = new ListenerList();
  
  private UIEventDispatcher() {}
  
  /**
   * A zero value enables the IM delegate and any other value disables it; the cached status is
   * then reloaded.
   */
  private void applyEnabled(long paramLong)
  {
    DelegationManager.getInstance().getIMDelegate().setEnabled(paramLong == 0L);
    DelegationManager.getInstance().refreshStatus();
  }
  
  /**
   * Zero means signed in; any other value records signed out.
   */
  private void applySignedIn(long paramLong)
  {
    DelegationManager.getInstance().setSignedIn(paramLong == 0L);
    DelegationManager.getInstance().refreshStatus();
  }
  
  /**
   * The value is ignored; this always records signed out and reloads the status.
   */
  private void applySignedOut(long paramLong)
  {
    DelegationManager.getInstance().setSignedIn(false);
    DelegationManager.getInstance().refreshStatus();
  }
  
  public static synchronized UIEventDispatcher getInstance()
  {
    if (instance == null) {
      instance = new UIEventDispatcher();
    }
    return instance;
  }
  
  public void addBuddyListener(PTUI.BuddyListener paramBuddyListener)
  {
    if (MeetingSession.getInstance().isPTProcess())
    {
      PTUI.getInstance().addBuddyListener(paramBuddyListener);
      return;
    }
    // This null check follows the PT branch, so in the PT process a null listener is still passed
    // to PTUI.
    if (paramBuddyListener == null) {
      return;
    }
    // Replace any registered listener of the same class
    IListener[] arrayOfIListener = this.buddyListeners.getAll();
    int i = 0;
    while (i < arrayOfIListener.length)
    {
      // Compares exact runtime classes, so a second BuddyDelegate replaces the first, while a
      // subclass instance is kept beside it.
      if (arrayOfIListener[i].getClass() == paramBuddyListener.getClass()) {
        removeBuddyListener((PTUI.BuddyListener)arrayOfIListener[i]);
      }
      i += 1;
    }
    this.buddyListeners.add(paramBuddyListener);
  }
  
  public void addDataListener(PTUI.DataListener paramDataListener)
  {
    // Data and misc listeners have no PT-process branch and no same-class replacement, so
    // duplicates of one class can coexist.
    if (paramDataListener == null) {
      return;
    }
    this.dataListeners.add(paramDataListener);
  }
  
  public void addMiscListener(PTUI.MiscListener paramMiscListener)
  {
    if (paramMiscListener == null) {
      return;
    }
    this.miscListeners.add(paramMiscListener);
  }
  
  public void addStatusListener(PTUI.PTUIListener paramPTUIListener)
  {
    if (MeetingSession.getInstance().isPTProcess())
    {
      PTUI.getInstance().addPTUIListener(paramPTUIListener);
      return;
    }
    if (paramPTUIListener == null) {
      return;
    }
    // Replace any registered listener of the same class
    IListener[] arrayOfIListener = this.statusListeners.getAll();
    int i = 0;
    while (i < arrayOfIListener.length)
    {
      if (arrayOfIListener[i].getClass() == paramPTUIListener.getClass()) {
        removeStatusListener((PTUI.PTUIListener)arrayOfIListener[i]);
      }
      i += 1;
    }
    this.statusListeners.add(paramPTUIListener);
  }
  
  /**
   * A payload that fails to parse is dropped and no listener is called.
   */
  public void notifyBuddyAdded(byte[] paramArrayOfByte)
  {
    IMBuddyEvent localIMBuddyEvent;
    try
    {
      localIMBuddyEvent = IMBuddyEvent.parseFrom(paramArrayOfByte);
    }
    catch (InvalidProtocolBufferException localh)
    {
      return;
    }
    IListener[] arrayOfIListener = this.buddyListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.BuddyListener)arrayOfIListener[i]).onBuddyAdded(localIMBuddyEvent);
        i += 1;
      }
    }
  }
  
  public void notifyBuddyChanged(byte[] paramArrayOfByte)
  {
    IMBuddyEvent localIMBuddyEvent;
    try
    {
      localIMBuddyEvent = IMBuddyEvent.parseFrom(paramArrayOfByte);
    }
    catch (InvalidProtocolBufferException localh)
    {
      return;
    }
    IListener[] arrayOfIListener = this.buddyListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.BuddyListener)arrayOfIListener[i]).onBuddyChanged(localIMBuddyEvent);
        i += 1;
      }
    }
  }
  
  public void notifyBuddyQuit()
  {
    IListener[] arrayOfIListener = this.buddyListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.BuddyListener)arrayOfIListener[i]).onBuddyQuit();
        i += 1;
      }
    }
  }
  
  /**
   * Codes 0 to 3 and 5 disable the IM delegate, code 4 enables it and reloads status, and other
   * codes leave it alone. Listeners are notified for every code. Example: code 4 runs
   * setEnabled(true) and refreshStatus, then BuddyDelegate.onBuddyStatus(4) reloads its buddies.
   */
  public void notifyBuddyStatus(int paramInt)
  {
    IMDelegate localIMDelegate = DelegationManager.getInstance().getIMDelegate();
    if ((paramInt != 0) && (paramInt != 1) && (paramInt != 2) && (paramInt != 3))
    {
      if (paramInt == 4)
      {
        localIMDelegate.setEnabled(true);
        DelegationManager.getInstance().refreshStatus();
      }
      else if (paramInt == 5)
      {
        localIMDelegate.setEnabled(false);
      }
    }
    else {
      localIMDelegate.setEnabled(false);
    }
    IListener[] arrayOfIListener = this.buddyListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.BuddyListener)arrayOfIListener[i]).onBuddyStatus(paramInt);
        i += 1;
      }
    }
  }
  
  /**
   * The payload reaches data listeners unparsed, together with its int tag.
   */
  public void notifyDataReceived(int paramInt, byte[] paramArrayOfByte)
  {
    IListener[] arrayOfIListener = this.dataListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.DataListener)arrayOfIListener[i]).onDataReceived(paramInt, paramArrayOfByte);
        i += 1;
      }
    }
  }
  
  public void notifyFlagChanged(boolean paramBoolean)
  {
    IListener[] arrayOfIListener = this.statusListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.PTUIListener)arrayOfIListener[i]).onFlagChanged(paramBoolean);
        i += 1;
      }
    }
  }
  
  /**
   * Messages go to the buddy listeners; BuddyDelegate's onMessage does nothing with them.
   */
  public void notifyMessage(byte[] paramArrayOfByte)
  {
    IMSessionEvent localIMSessionEvent;
    try
    {
      localIMSessionEvent = IMSessionEvent.parseFrom(paramArrayOfByte);
    }
    catch (InvalidProtocolBufferException localh)
    {
      return;
    }
    IListener[] arrayOfIListener = this.buddyListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.BuddyListener)arrayOfIListener[i]).onMessage(localIMSessionEvent);
        i += 1;
      }
    }
  }
  
  public void notifyMiscEvent(int paramInt)
  {
    IListener[] arrayOfIListener = this.miscListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.MiscListener)arrayOfIListener[i]).onMiscEvent(paramInt);
        i += 1;
      }
    }
  }
  
  public void notifyStatusChanged(int paramInt, long paramLong)
  {
    IListener[] arrayOfIListener = this.statusListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.PTUIListener)arrayOfIListener[i]).onStatusChanged(paramInt, paramLong);
        i += 1;
      }
    }
  }
  
  /**
   * Code 0 applies sign-in, code 1 sign-out and code 8 the enabled flag; other codes only notify.
   * Example: (0, 0) records signed in and reloads the status before any listener runs.
   */
  public void notifyStatusEvent(int paramInt, long paramLong)
  {
    if (paramInt != 0)
    {
      if (paramInt != 1)
      {
        if (paramInt == 8) {
          applyEnabled(paramLong);
        }
      }
      else {
        applySignedOut(paramLong);
      }
    }
    else {
      applySignedIn(paramLong);
    }
    IListener[] arrayOfIListener = this.statusListeners.getAll();
    if (arrayOfIListener != null)
    {
      int i = 0;
      int j = arrayOfIListener.length;
      while (i < j)
      {
        ((PTUI.PTUIListener)arrayOfIListener[i]).onStatusEvent(paramInt, paramLong);
        i += 1;
      }
    }
  }
  
  /**
   * Mirrors addBuddyListener, so removal goes to PTUI inside the PT process and to the local list
   * otherwise.
   */
  public void removeBuddyListener(PTUI.BuddyListener paramBuddyListener)
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      PTUI.getInstance().removeBuddyListener(paramBuddyListener);
    } else {
      this.buddyListeners.remove(paramBuddyListener);
    }
  }
  
  public void removeDataListener(PTUI.DataListener paramDataListener)
  {
    // Always removes from the local list, with no PT-process branch.
    this.dataListeners.remove(paramDataListener);
  }
  
  public void removeMiscListener(PTUI.MiscListener paramMiscListener)
  {
    this.miscListeners.remove(paramMiscListener);
  }
  
  public void removeStatusListener(PTUI.PTUIListener paramPTUIListener)
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      PTUI.getInstance().removePTUIListener(paramPTUIListener);
    } else {
      this.statusListeners.remove(paramPTUIListener);
    }
  }
}
