/*
 * Acts as a singleton facade that, on each call, either calls PTApp directly inside the PT process
 * or goes through the IPTService binder elsewhere. Outside the PT process it caches the status
 * code and signed-in flag. getStatus and isSignedIn load these lazily, and UIEventDispatcher
 * updates them through setSignedIn and refreshStatus. Remote failures become -1 or false, or are
 * ignored. Delegate getters return a new helper-backed object per call in the PT process and one
 * shared lazily created object elsewhere.
 */
package com.belrozo.videobox.ptapp.delegate;

import android.os.RemoteException;

import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.CallDispatcher;

public class DelegationManager
{
  private static DelegationManager instance;
  private BuddyDelegate buddyDelegate;
  private FavoriteDelegate favoriteDelegate;
  private IMDelegate imDelegate;
  private boolean signedIn;
  private boolean signedInLoaded = false;
  /**
   * Returned by getStatus until loadStatus has stored a real value.
   */
  private int statusCode = 102;
  /**
   * Stays false while the pending count reads -1, so getStatus keeps retrying.
   */
  private boolean statusLoaded = false;
  
  private DelegationManager()
  {
    // Creating the buddy delegate here registers it for buddy events as soon as the singleton
    // exists.
    if (!MeetingSession.getInstance().isPTProcess()) {
      this.buddyDelegate = getBuddyDelegate();
    }
  }
  
  /**
   * Lazy singleton; the class lock keeps two threads from each building an instance.
   */
  public static synchronized DelegationManager getInstance()
  {
    if (instance == null) {
      instance = new DelegationManager();
    }
    return instance;
  }
  
  /**
   * Uses ConfMgr or PTApp once the mainboard is initialized, otherwise the CallDispatcher pending
   * count. Example: a pending count of -1 stores -1 but leaves statusLoaded false, so the next
   * getStatus call loads again.
   */
  private synchronized void loadStatus()
  {
    Mainboard localMainboard = Mainboard.getMainboard();
    if ((localMainboard != null) && (localMainboard.isInitialized()))
    {
      if (MeetingSession.getInstance().isConfProcess()) {
        this.statusCode = ConfMgr.getInstance().getConfStatusCode();
      } else {
        this.statusCode = PTApp.getInstance().getStatus();
      }
    }
    else
    {
      int i = CallDispatcher.getInstance().getPendingCount();
      this.statusCode = i;
      if (i == -1) {
        return;
      }
    }
    this.statusLoaded = true;
  }
  
  /**
   * Marks the flag loaded so isSignedIn stops querying PTApp.
   */
  private synchronized void loadSignedIn()
  {
    this.signedIn = PTApp.getInstance().isSignedIn();
    this.signedInLoaded = true;
  }
  
  /**
   * Returns -1 when no service is bound or the remote call fails.
   */
  public int startMeeting(String[] paramArrayOfString1, String[] paramArrayOfString2, String paramString1, long paramLong, String paramString2)
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return PTApp.getInstance().startMeeting(paramArrayOfString1, paramArrayOfString2, paramString1, paramLong, paramString2);
    }
    IPTService localService = MeetingSession.getInstance().getPTService();
    if (localService != null) {
      try
      {
        int i = localService.startMeeting(paramArrayOfString1, paramArrayOfString2, paramString1, paramLong, paramString2);
        return i;
      }
      catch (RemoteException e)
      {
        return -1;
      }
    }
    return -1;
  }
  
  public void initDelegations()
  {
    // Status loads on the caller's thread; the delegate is fetched here so the worker thread
    // resets this same object.
    loadStatus();
    final IMDelegate localIMDelegate = getIMDelegate();
    new Thread("InitDelegationsThread")
    {
      @Override
      public void run()
      {
        // loadSignedIn is synchronized, so this serializes with isSignedIn and setSignedIn on
        // other threads.
        DelegationManager.this.loadSignedIn();
        localIMDelegate.resetState();
      }
    }.start();
  }
  
  public boolean isAvailable()
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return PTApp.getInstance().isAvailable();
    }
    // Outside the PT process, availability is not checked and is always reported true.
    return true;
  }
  
  public boolean isConnected()
  {
    if (MeetingSession.getCurrent().isPTProcess()) {
      return PTApp.getInstance().isConnected();
    }
    // Returns false when no service is bound or the remote call throws.
    Object localObject = MeetingSession.getCurrent().getPTService();
    if (localObject != null) {
      try
      {
        boolean bool = ((IPTService)localObject).isConnected();
        return bool;
      }
      catch (RemoteException localRemoteException) {}
    }
    return false;
  }
  
  public boolean isMuted()
  {
    if (MeetingSession.getCurrent().isPTProcess()) {
      return PTApp.getInstance().isMuted();
    }
    IPTService localService = MeetingSession.getCurrent().getPTService();
    if (localService != null) {
      try
      {
        boolean bool = localService.isMuted();
        return bool;
      }
      catch (RemoteException localRemoteException) {}
    }
    return false;
  }
  
  public synchronized boolean isSignedIn()
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return PTApp.getInstance().isSignedIn();
    }
    // The first call outside the PT process loads synchronously while holding this object's lock.
    if (!this.signedInLoaded) {
      loadSignedIn();
    }
    return this.signedIn;
  }
  
  public BuddyDelegate getBuddyDelegate()
  {
    // Each call here yields a distinct object, so callers must not compare delegates by identity.
    if (MeetingSession.getInstance().isPTProcess()) {
      return new BuddyDelegate(PTApp.getInstance().getBuddyHelper());
    }
    if (this.buddyDelegate == null) {
      this.buddyDelegate = new BuddyDelegate();
    }
    return this.buddyDelegate;
  }
  
  public FavoriteDelegate getFavoriteDelegate()
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return new FavoriteDelegate(PTApp.getInstance().getFavoriteMgr());
    }
    if (this.favoriteDelegate == null) {
      this.favoriteDelegate = new FavoriteDelegate();
    }
    return this.favoriteDelegate;
  }
  
  public IMDelegate getIMDelegate()
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return new IMDelegate(PTApp.getInstance().getIMHelper());
    }
    if (this.imDelegate == null) {
      this.imDelegate = new IMDelegate();
    }
    return this.imDelegate;
  }
  
  public int getMode()
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return PTApp.getInstance().getMode();
    }
    // Outside the PT process the mode is fixed at 2.
    return 2;
  }
  
  public synchronized int getStatus()
  {
    if (MeetingSession.getInstance().isPTProcess()) {
      return PTApp.getInstance().getStatus();
    }
    if (!this.statusLoaded) {
      loadStatus();
    }
    return this.statusCode;
  }
  
  /**
   * Unlike getStatus, this reloads even when a status is already cached.
   */
  protected void refreshStatus()
  {
    loadStatus();
  }
  
  public void setAutoStart(boolean paramBoolean)
  {
    if (MeetingSession.getCurrent().isPTProcess())
    {
      PTApp.getInstance().setAutoStart(paramBoolean);
    }
    else
    {
      IPTService localService = MeetingSession.getCurrent().getPTService();
      if (localService != null) {
        try
        {
          localService.setAutoStart(paramBoolean);
        }
        catch (RemoteException localRemoteException) {}
      }
    }
  }
  
  public void setHidden(boolean paramBoolean)
  {
    if (MeetingSession.getInstance().isPTProcess())
    {
      PTApp.getInstance().setHidden(paramBoolean);
    }
    else
    {
      IPTService localService = MeetingSession.getInstance().getPTService();
      if (localService != null) {
        try
        {
          localService.setHidden(paramBoolean);
        }
        catch (RemoteException localRemoteException) {}
      }
    }
  }
  
  /**
   * Called from UIEventDispatcher sign-in events; setting the loaded flag keeps a later isSignedIn
   * from overwriting this value.
   */
  protected synchronized void setSignedIn(boolean paramBoolean)
  {
    this.signedIn = paramBoolean;
    this.signedInLoaded = true;
  }
  
  /**
   * Tells the PT side whether this user's share goes on; used when a delegated share stops.
   */
  public void setShareActive(boolean paramBoolean)
  {
    if (MeetingSession.getInstance().isPTProcess())
    {
      PTApp.getInstance().setShareActive(paramBoolean);
      return;
    }
    IPTService localService = MeetingSession.getInstance().getPTService();
    if (localService != null) {
      try
      {
        localService.setShareActive(paramBoolean);
      }
      catch (RemoteException localRemoteException) {}
    }
  }
}
