/*
 * Shows an in-app banner when a buddy, given as a JID string, is reported available, and falls
 * back to a remote service or a deferred retry when no activity is visible. showAlertFor is the
 * entry point. With a visible front activity it builds the alert view on the main thread and adds
 * it to a panel window attached through the activity's WindowManager, optionally with a ringtone
 * and vibration; otherwise tryShowAlert hands the alert to SipCallService. When that fails, the
 * JID goes into pendingMessages, a marker file named alert_available is written to the session
 * files directory and the instance listens to ProcessStateMonitor, so onProcessStarted can delete
 * the marker and replay the set through flushPending. displayNames holds, per JID, the time string
 * taken at the first request until the alert is shown or handed off.
 */
package com.belrozo.videobox.util;

import app.ui.drawable.R;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SipCallService;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UiUtil;

public class AlertManager
  implements ProcessStateMonitor.Listener
{
  private static AlertManager instance;
  /**
   * Vibration pattern played once by vibrate: wait 2000 ms, vibrate 1000 ms, wait 2000 ms, vibrate
   * 1000 ms.
   */
  private static final long[] vibrationPattern = { 2000L, 1000L, 2000L, 1000L };
  /**
   * Panel window holding the alert views; reset to null by removeAlertLayout once its last child
   * is removed, so the next showAlert builds a new one.
   */
  WeakReference<RelativeLayout> alertLayout;
  /**
   * Activity from the latest showNotification call, read back by the posted runnable on the main
   * thread.
   */
  WeakReference<ZMActivity> activityRef;
  /**
   * Maps a JID to the time string formatted at its first alert request (see cacheDisplayName);
   * that value ends up in the alert's tvTime field.
   */
  private Map<String, String> displayNames = new HashMap<String, String>();
  /**
   * JIDs whose alert could neither be shown nor handed off; a set, so repeated failures for one
   * JID keep a single entry.
   */
  private Set<String> pendingMessages = new HashSet<String>();
  /**
   * Fetched on the first vibrate call and reused afterwards.
   */
  private Vibrator vibrator;

  private AlertManager()
  {
  }

  /**
   * Creates the panel window that hosts alert views and attaches it through the activity's
   * WindowManager, offset downward by the status bar height. Without a WindowManager no panel is
   * made, and addAlertView then drops the view.
   */
  private void addAlertLayout(ZMActivity paramActivity)
  {
    WindowManager localWindowManager = paramActivity.getWindowManager();
    if (localWindowManager == null)
      return;
    RelativeLayout layout = new RelativeLayout(paramActivity);
    // Only a weak reference is kept; once it is cleared getAlertLayout returns null, which makes
    // showAlert build a fresh panel.
    this.alertLayout = new WeakReference<RelativeLayout>(layout);
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    localLayoutParams.type = 1000;
    localLayoutParams.format = 1;
    localLayoutParams.flags |= 1320;
    localLayoutParams.width = -1;
    localLayoutParams.height = -2;
    localLayoutParams.gravity = 48;
    localLayoutParams.y = getStatusBarHeight(paramActivity);
    localWindowManager.addView(layout, localLayoutParams);
  }

  /**
   * Does nothing when no panel exists, so callers create one first, as showAlert does.
   */
  private void addAlertView(View paramView)
  {
    if (getAlertLayout() == null)
      return;
    getAlertLayout().addView(paramView);
  }

  private void addPending(String paramString)
  {
    this.pendingMessages.add(paramString);
  }

  /**
   * Stores the current time, formatted for the front activity, the first time a JID is seen; later
   * calls keep that value, so a JID that stays pending keeps the time of its first request.
   * Without a front activity nothing is stored and the map later yields null for it.
   */
  private void cacheDisplayName(String paramString)
  {
    if (this.displayNames.containsKey(paramString))
      return;
    ZMActivity localActivity = ZMActivity.getFrontActivity();
    if (localActivity == null)
      return;
    this.displayNames.put(paramString, formatCurrentTime(localActivity));
  }

  private void clearPending()
  {
    this.pendingMessages.clear();
  }

  /**
   * Inflates one alert row: tvName shows the first string (the buddy's screen name from callers),
   * tvTime the third (the cached time), and the avatar uses the name plus the fourth string (the
   * JID), with the second as picture path.
   */
  private View createAlertView(final ZMActivity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    View localView = View.inflate(paramActivity, R.layout.zm_mm_message_alert_available, null);
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // Tapping a row removes it, and the panel as well when it was the last one.
        AlertManager.this.removeAlertView(paramActivity, paramView);
      }
    });
    TextView localTextView1 = localView.findViewById(R.id.tvName);
    TextView localTextView2 = localView.findViewById(R.id.tvTime);
    TextView localTextView3 = localView.findViewById(R.id.tvContent);
    AvatarView localAvatarView = localView.findViewById(R.id.avatarView);
    localTextView1.setText(paramString1);
    localTextView2.setText(paramString3);
    localTextView3.setText(paramActivity.getString(R.string.zm_mm_lbl_alert_when_available_toast_65420));
    // The spoken description joins the name and the fixed content text, so screen readers read
    // both together.
    localTextView3.setContentDescription(paramString1 + localTextView3.getText());
    AvatarView.Params localParams = new AvatarView.Params();
    localParams.setName(paramString1, paramString4);
    localParams.setPath(paramString2);
    localAvatarView.show(localParams);
    return localView;
  }

  // Returns true when the marker file of pending alerts existed and was removed.
  private boolean deleteAlertFile()
  {
    File localFile1 = MeetingSession.getInstance().getFilesDir();
    if (localFile1 == null)
      return false;
    // mkdir creates a missing files directory; the check after it stops if there is still no
    // usable directory.
    localFile1.mkdir();
    if ((!localFile1.exists()) || (!localFile1.isDirectory()))
      return false;
    String str1 = localFile1.getAbsolutePath();
    if (!str1.endsWith("/"))
      str1 = str1 + "/";
    File localFile2 = new File(str1 + "alert_available");
    if (localFile2.exists())
    {
      localFile2.delete();
      return true;
    }
    return false;
  }

  // Leaves a marker file telling that alerts are still pending.
  private void createAlertFile()
  {
    File localFile1 = MeetingSession.getInstance().getFilesDir();
    if (localFile1 == null)
      return;
    localFile1.mkdir();
    if ((!localFile1.exists()) || (!localFile1.isDirectory()))
      return;
    String str1 = localFile1.getAbsolutePath();
    if (!str1.endsWith("/"))
      str1 = str1 + "/";
    File localFile2 = new File(str1 + "alert_available");
    try
    {
      // createNewFile leaves an existing marker untouched, so repeated failures need no prior
      // check.
      localFile2.createNewFile();
    }
    catch (IOException localIOException)
    {
    }
  }

  private String formatCurrentTime(ZMActivity paramActivity)
  {
    return formatTime(paramActivity, System.currentTimeMillis());
  }

  /**
   * Picks a label by calendar day: the same day as now gives a clock time, the day containing now
   * minus 24 hours gives the yesterday string, and anything else a date. For example, at 02:00 a
   * value 30 hours old falls two calendar days back and is shown as a date.
   */
  private String formatTime(Context paramContext, long paramLong)
  {
    long l1 = System.currentTimeMillis();
    long l2 = l1 - 86400000L;
    if (TimeUtil.isSameDay(paramLong, l1))
      return TimeUtil.formatTime(paramContext, paramLong);
    if (TimeUtil.isSameDay(paramLong, l2))
      return paramContext.getString(R.string.zm_lbl_yesterday);
    return TimeUtil.formatDate(paramContext, paramLong);
  }

  /**
   * Screen name of the buddy with this JID, or an empty string when the messenger or the buddy is
   * missing.
   */
  private String getBuddyAccount(String paramString)
  {
    ZoomMessenger localZoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (localZoomMessenger != null)
    {
      ZoomBuddy localZoomBuddy = localZoomMessenger.getBuddyWithJID(paramString);
      if (localZoomBuddy != null)
        return localZoomBuddy.getScreenName();
    }
    return "";
  }

  /**
   * The buddy's local avatar path: the small picture first, then the big one, else "".
   */
  private String getBuddyAvatarPath(String paramString)
  {
    ZoomMessenger localZoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (localZoomMessenger == null)
      return "";
    ZoomBuddy localZoomBuddy = localZoomMessenger.getBuddyWithJID(paramString);
    if (localZoomBuddy != null)
    {
      String str = localZoomBuddy.getLocalPicturePath();
      if (MimeTypeUtil.isFileExists(str))
        return str;
      str = localZoomBuddy.getLocalBigPicturePath();
      if (MimeTypeUtil.isFileExists(str))
        return str;
    }
    return "";
  }

  private RelativeLayout getAlertLayout()
  {
    if (this.alertLayout != null)
      return this.alertLayout.get();
    return null;
  }

  private ZMActivity getActivity()
  {
    if (this.activityRef != null)
      return this.activityRef.get();
    return null;
  }

  /**
   * The null check is repeated inside the lock so a thread that waited on it does not build a
   * second instance.
   */
  public static AlertManager getInstance()
  {
    if (instance == null)
    {
      synchronized (AppStateMgr.class)
      {
        if (instance == null)
          instance = new AlertManager();
      }
    }
    return instance;
  }

  private String getDisplayName(String paramString)
  {
    return StringUtil.safeString(this.displayNames.get(paramString));
  }

  /**
   * Reads the platform's status_bar_height dimension; when the identifier is not found (0), falls
   * back to 20 dp converted to pixels.
   */
  private int getStatusBarHeight(ZMActivity paramActivity)
  {
    Resources localResources = paramActivity.getResources();
    int i = localResources.getIdentifier("status_bar_height", "dimen", "android");
    if (i > 0)
      return localResources.getDimensionPixelSize(i);
    return UiUtil.dip2px(paramActivity, 20.0F);
  }

  private boolean isActive()
  {
    return AppStateMgr.getInstance().isActive();
  }

  private boolean isActivityVisible()
  {
    // Visible means a front activity exists and reports itself active.
    ZMActivity localActivity = ZMActivity.getFrontActivity();
    if (localActivity == null)
      return false;
    return localActivity.isActive();
  }

  private boolean isAlertEnabled()
  {
    return KeyboardUtil.isNotificationEnabled(MeetingSession.getInstance());
  }

  private boolean isBackground()
  {
    return AppStateMgr.getInstance().isBackground();
  }

  private boolean isNotificationEnabled()
  {
    NotificationSettingMgr localNotificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
    if (localNotificationSettingMgr == null)
      return false;
    return localNotificationSettingMgr.isNotificationEnabled();
  }

  private void playRingtone()
  {
    Uri localUri = RingtoneManager.getDefaultUri(2);
    Ringtone localRingtone = RingtoneManager.getRingtone(MeetingSession.getInstance(), localUri);
    if (localRingtone != null)
      localRingtone.play();
  }

  private void registerListener()
  {
    ProcessStateMonitor.getInstance().addListener(this);
  }

  private void removeAlertLayout(ZMActivity paramActivity)
  {
    WindowManager localWindowManager = paramActivity.getWindowManager();
    if (localWindowManager == null)
      return;
    localWindowManager.removeView(getAlertLayout());
    this.alertLayout = null;
  }

  private void removeAlertView(ZMActivity paramActivity, View paramView)
  {
    if (getAlertLayout() == null)
      return;
    if (paramView != null)
      getAlertLayout().removeView(paramView);
    if (getAlertLayout().getChildCount() == 0)
      removeAlertLayout(paramActivity);
  }

  private void removeDisplayName(String paramString)
  {
    this.displayNames.remove(paramString);
  }

  /**
   * True only when the app is not active, alerts are enabled for the session, and the app is
   * either not in the background or has notifications turned off (a missing NotificationSettingMgr
   * counts as off). Example: inactive, alerts on, in background with notifications on gives false.
   */
  private boolean shouldShowAlert()
  {
    return (!isActive()) && (isAlertEnabled()) && ((!isBackground()) || (!isNotificationEnabled()));
  }

  /**
   * The panel is created only when none is attached, so several alerts stack in one panel.
   */
  private void showAlert(ZMActivity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    View localView = createAlertView(paramActivity, paramString1, paramString2, paramString3, paramString4);
    if (getAlertLayout() == null)
      addAlertLayout(paramActivity);
    addAlertView(localView);
    showAvailableToast(localView, paramString1);
  }

  /**
   * Runs only with spoken feedback on; the announcement is posted to the view's queue, so it runs
   * after the current UI work that added the view.
   */
  private void showAvailableToast(final View paramView, String paramString)
  {
    if (!AccessibilityUtil.isSpokenFeedbackEnabled(paramView.getContext()))
      return;
    if (MeetingSession.getInstance() == null)
      return;
    final String str = MeetingSession.getInstance().getString(R.string.zm_mm_lbl_alert_when_available_notification_65420, new Object[] { paramString });
    paramView.post(new Runnable()
    {
      public void run()
      {
        AccessibilityUtil.announce(paramView, str);
      }
    });
  }

  private void unregisterListener()
  {
    ProcessStateMonitor.getInstance().removeListener(this);
  }

  /**
   * Repeat index -1 plays the pattern once without looping.
   */
  private void vibrate()
  {
    if (this.vibrator == null)
      this.vibrator = ((Vibrator)MeetingSession.getInstance().getSystemService("vibrator"));
    this.vibrator.vibrate(vibrationPattern, -1);
  }

  /**
   * &= still calls showAlertFor for every entry after one fails. The set is cleared only when all
   * succeed; otherwise every entry stays, and each failing entry has already re-created the marker
   * and re-registered the listener inside showAlertFor.
   */
  public void flushPending()
  {
    if (this.pendingMessages.size() == 0)
      return;
    boolean bool = true;
    for (String str : this.pendingMessages)
    {
      bool &= showAlertFor(str);
    }
    if (bool)
      clearPending();
  }

  /**
   * Returns true when the alert was shown in-app or accepted by the service, and also for an empty
   * JID, which lets flushPending clear it. On failure the marker file, listener and pending entry
   * are set up together, and the cached time is kept so a later retry shows the original time.
   */
  public boolean showAlertFor(String paramString)
  {
    if (StringUtil.isEmptyOrNull(paramString))
      return true;
    boolean bool = true;
    cacheDisplayName(paramString);
    if (isActivityVisible())
    {
      showAlertForBuddy(paramString);
    }
    else
    {
      bool = tryShowAlert(paramString);
      if (!bool)
      {
        createAlertFile();
        registerListener();
        addPending(paramString);
        return bool;
      }
    }
    // The cached time was already passed by value into the alert call, so removing it does not
    // affect the alert in flight.
    removeDisplayName(paramString);
    return bool;
  }

  public void showAlertForBuddy(String paramString)
  {
    ZMActivity localActivity = ZMActivity.getFrontActivity();
    // Sound and vibration are requested only when spoken feedback is off and shouldShowAlert
    // holds.
    showNotification(localActivity, getBuddyAccount(paramString), getBuddyAvatarPath(paramString), getDisplayName(paramString), (!AccessibilityUtil.isSpokenFeedbackEnabled(localActivity)) && (shouldShowAlert()), paramString);
  }

  /**
   * Returns without showing anything when the activity is null. The view and window work is posted
   * to the main looper. When the flag is set, ringer mode 2 plays the default ringtone and then
   * vibrates, mode 1 only vibrates, and any other mode, or a missing AudioManager, skips both.
   */
  public void showNotification(ZMActivity paramActivity, final String paramString1, final String paramString2, final String paramString3, final boolean paramBoolean, final String paramString4)
  {
    this.activityRef = new WeakReference<ZMActivity>(paramActivity);
    if (getActivity() == null)
      return;
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        AlertManager.this.showAlert(AlertManager.this.getActivity(), paramString1, paramString2, paramString3, paramString4);
        if (paramBoolean)
        {
          AudioManager localAudioManager = (AudioManager)MeetingSession.getGlobalContext().getSystemService("audio");
          if (localAudioManager == null)
            return;
          if (2 == localAudioManager.getRingerMode())
            AlertManager.this.playRingtone();
          else if (1 != localAudioManager.getRingerMode())
            return;
          AlertManager.this.vibrate();
        }
      }
    });
  }

  /**
   * Hands the alert to SipCallService with the same fields the in-app path uses. Returns false for
   * an empty JID, a missing service or a RemoteException, and otherwise the service's answer.
   */
  public boolean tryShowAlert(String paramString)
  {
    if (StringUtil.isEmptyOrNull(paramString))
      return false;
    String str1 = getBuddyAccount(paramString);
    String str2 = getBuddyAvatarPath(paramString);
    String str3 = getDisplayName(paramString);
    SipCallService localSipCallService = MeetingSession.getInstance().getSipCallService();
    boolean bool = shouldShowAlert();
    boolean i = false;
    if (localSipCallService != null)
    {
      try
      {
        i = localSipCallService.showAlertAvailable(str1, str2, str3, bool, paramString);
      }
      catch (RemoteException localRemoteException)
      {
      }
    }
    return i;
  }

  @Override
  public void onProcessStopped()
  {
  }

  /**
   * Stops listening first, then replays pending alerts only when the marker file was present; if
   * the replay fails again, showAlertFor registers the listener anew.
   */
  @Override
  public void onProcessStarted()
  {
    unregisterListener();
    if (deleteAlertFile())
      flushPending();
  }
}
