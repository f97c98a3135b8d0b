/*
 * Serves a buddy list either from a PTBuddyHelper passed to the constructor or from a local cache
 * of IMBuddyEvent objects. The no-argument constructor empties the cache, asks the remote PT
 * service to resend the list, and registers with UIEventDispatcher. Later added or changed events
 * then upsert entries by buddy id. Status 0 empties the cache and status 4 reloads it. Every
 * access to the cache locks on the list itself.
 */
package com.belrozo.videobox.ptapp.delegate;

import android.os.RemoteException;

import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTBuddyHelper;
import com.belrozo.videobox.ptapp.PTUI;

import java.util.ArrayList;

public class BuddyDelegate
  implements PTUI.BuddyListener
{
  /**
   * Read by getBuddyCount and getBuddy only when buddyHelper is null.
   */
  private ArrayList<IMBuddyEvent> buddies = new ArrayList();
  private PTBuddyHelper buddyHelper;
  
  protected BuddyDelegate()
  {
    // The service answers the refresh through buddy events, which fill the cache once this
    // instance is registered.
    reloadBuddies();
    UIEventDispatcher.getInstance().addBuddyListener(this);
  }
  
  protected BuddyDelegate(PTBuddyHelper paramPTBuddyHelper)
  {
    this.buddyHelper = paramPTBuddyHelper;
  }
  
  private void clearBuddies()
  {
    synchronized (this.buddies)
    {
      this.buddies.clear();
      return;
    }
  }
  
  /**
   * If the service is missing or the call throws RemoteException, the cache stays empty until the
   * next status 4.
   */
  private void reloadBuddies()
  {
    synchronized (this.buddies)
    {
      this.buddies.clear();
      IPTService localService = MeetingSession.getInstance().getPTService();
      if (localService == null) {
        return;
      }
      try
      {
        localService.refreshBuddyList();
        return;
      }
      catch (RemoteException localRemoteException) {}
    }
  }
  
  /**
   * Replaces the first cached entry whose id equals the event's id, otherwise appends. Example:
   * with cache [A, B], an event for B replaces index 1 and an event for C becomes index 2. An
   * event with a null id never matches, so it is always appended.
   */
  private void updateBuddy(IMBuddyEvent paramIMBuddyEvent)
  {
    synchronized (this.buddies)
    {
      int j = 0;
      for (int i = 0; i < this.buddies.size(); i++)
      {
        IMBuddyEvent localIMBuddyEvent = (IMBuddyEvent)this.buddies.get(i);
        if ((localIMBuddyEvent != null) && (paramIMBuddyEvent.getBuddyId() != null) && (paramIMBuddyEvent.getBuddyId().equals(localIMBuddyEvent.getBuddyId())))
        {
          this.buddies.set(i, paramIMBuddyEvent);
          j = 1;
          break;
        }
      }
      if (j == 0) {
        this.buddies.add(paramIMBuddyEvent);
      }
      return;
    }
  }
  
  @Override
  public void onBuddyChanged(IMBuddyEvent paramIMBuddyEvent)
  {
    updateBuddy(paramIMBuddyEvent);
  }
  
  @Override
  public void onMessage(IMSessionEvent paramIMSessionEvent) {}
  
  @Override
  public void onBuddyAdded(IMBuddyEvent paramIMBuddyEvent)
  {
    updateBuddy(paramIMBuddyEvent);
  }
  
  public int getBuddyCount()
  {
    // The helper path bypasses the local cache entirely.
    PTBuddyHelper localPTBuddyHelper = this.buddyHelper;
    if (localPTBuddyHelper != null) {
      return localPTBuddyHelper.getBuddyCount();
    }
    synchronized (this.buddies)
    {
      int i = this.buddies.size();
      return i;
    }
  }
  
  public IMBuddyEvent getBuddy(int paramInt)
  {
    PTBuddyHelper localPTBuddyHelper = this.buddyHelper;
    if (localPTBuddyHelper != null) {
      return localPTBuddyHelper.getBuddyAt(paramInt);
    }
    synchronized (this.buddies)
    {
      // An index outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
      IMBuddyEvent localIMBuddyEvent = (IMBuddyEvent)this.buddies.get(paramInt);
      return localIMBuddyEvent;
    }
  }
  
  @Override
  public void onBuddyStatus(int paramInt)
  {
    // Status 0 clears, status 4 reloads, and every other code is ignored.
    if (paramInt != 0)
    {
      if (paramInt == 4) {
        reloadBuddies();
      }
    }
    else {
      clearBuddies();
    }
  }
  
  @Override
  public void onBuddyQuit() {}
}
