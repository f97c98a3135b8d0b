/*
 * Handles service actions without starting MainService or ConfService. The show-notification
 * action and the remove-notification and stop-service actions are served directly through
 * KeyboardUtil; other actions either stop with a warning or start the given service class through
 * an explicit intent. Both action methods do nothing when MeetingSession has no instance.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrozo.videobox.BaseService;
import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.MainService;
import com.belrozo.videobox.MeetingSession;

import us.zoom.androidlib.util.ServiceUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.ThreadUtil;
import us.zoom.androidlib.util.ZMLog;

public class ServiceHelper
{
  /**
   * Acts only on the three notification actions; any other action is logged and does nothing more.
   */
  private static void doSdkServiceAction(String paramString, Class<? extends BaseService> paramClass)
  {
    MeetingSession localMeetingSession = MeetingSession.getInstance();
    if (localMeetingSession == null)
      return;
    Log.i("ZMServiceHelper", "SDK model no service.  doServiceAction : " + paramString);
    if (MainService.ACTION_SHOW_NOTIFICATION.equals(paramString))
    {
      KeyboardUtil.showNotification(localMeetingSession, false);
      return;
    }
    if ((MainService.ACTION_REMOVE_NOTIFICATION.equals(paramString)) || (MainService.ACTION_STOP_SERVICE.equals(paramString)))
    {
      KeyboardUtil.removeNotification(localMeetingSession);
      return;
    }
  }

  /**
   * Example: an unlisted action for MainService or ConfService is logged as a warning and dropped;
   * for any other class an explicit intent is built, and ServiceUtil is told whether the session
   * is not at the front and whether it runs multi-process.
   */
  public static void doServiceAction(String paramString1, String paramString2, Bundle paramBundle, Class<? extends BaseService> paramClass)
  {
    MeetingSession localMeetingSession = MeetingSession.getInstance();
    if (localMeetingSession == null)
      return;
    ZMLog.info("ZMServiceHelper", "SDK model no service.  doServiceAction : " + paramString1);
    if (MainService.ACTION_SHOW_NOTIFICATION.equals(paramString1))
    {
      KeyboardUtil.showNotification(localMeetingSession, false);
      return;
    }
    if ((MainService.ACTION_REMOVE_NOTIFICATION.equals(paramString1)) || (MainService.ACTION_STOP_SERVICE.equals(paramString1)))
    {
      KeyboardUtil.removeNotification(localMeetingSession);
      return;
    }
    if ((paramClass == MainService.class) || (paramClass == ConfService.class))
    {
      ZMLog.warn("ZMServiceHelper", "SDK model no service.  doServiceAction : " + paramString1);
      return;
    }
    Intent localIntent = new Intent();
    if (paramString1 != null)
      localIntent.setAction(paramString1);
    // The bundle is attached only when both a non-empty key and a bundle are given.
    if ((!StringUtil.isEmptyOrNull(paramString2)) && (paramBundle != null))
      localIntent.putExtra(paramString2, paramBundle);
    localIntent.setClassName(localMeetingSession.getPackageName(), paramClass.getName());
    ServiceUtil.startService(localMeetingSession, localIntent, !localMeetingSession.isAtFront(), localMeetingSession.isMultiProcess());
  }

  public static void startServiceAction(String paramString, Class<? extends BaseService> paramClass)
  {
    // Checks for the main thread before acting, then takes the notification-only path.
    ThreadUtil.checkMainThread();
    doSdkServiceAction(paramString, paramClass);
  }

  /**
   * Stops the service named by package and class; any exception from stopService is caught and
   * ignored, so the caller gets no signal of failure.
   */
  public static void stopService(Context paramContext, String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setClassName(paramString1, paramString2);
    try
    {
      paramContext.stopService(localIntent);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
