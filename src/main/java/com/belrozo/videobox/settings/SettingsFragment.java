/*
 * Shows the user's name, avatar, account email and account-type icon, plus rows that open other
 * settings screens. The fragment can be shown anchored through show(FragmentManager, int), built
 * by newInstance, or hosted in its own activity through showInActivity. Argument flags hide the
 * back button or finish the screen when the user is signed out. onCreateView binds the views and
 * click handlers. Each onResume registers the PTUI and SIP listeners and reruns every update
 * method; onPause removes those listeners. PTUI status events either refresh the name and avatar
 * or finish the screen. Static helpers read and write Prefs timestamps that decide when tips and
 * indicators appear.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.util.AvatarLoader;
import com.belrozo.videobox.util.Prefs;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMView;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ResourcesUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.AnchoredView;

// Settings screen
public class SettingsFragment extends AnchoredViewFragment
    implements View.OnClickListener, PTUI.PTUIListener, IMView.IMViewListener {
  private static final String ARG_ANCHORID = "anchorId";
  // whether to hide the 'back' button
  private static final String ARG_NO_TITLEBAR = "noTitleBar";
  /**
   * Set by showInActivity and newInstance, and read by refreshPanels and finishIfDismissOnSignout.
   * When the key is missing it reads as false.
   */
  private static final String ARG_DISMISS_ON_SIGNOUT = "dismissOnSignout";

  /**
   * All view fields are assigned in onCreateView. Most update methods dereference them without
   * null checks, so those methods must run only after the view exists.
   */
  private TextView displayNameText;
  private TextView emailText;
  private ImageView userTypeIcon;
  private ImageView accountTypeIcon;
  private ImageView setProfileIndicator;
  private ImageView aboutIndicator;
  private Button backButton;
  private View mmProfileOption;
  private View meetingOption;
  private View accountEmailOption;
  private View aboutOption;
  private View chatsOption;
  private AvatarView avatarView;
  private View extraOption;
  private View phoneNumberOption;
  private View chatsPanel;
  private View profilePanel;
  private View phoneNumberPanel;
  private View aboutPanel;
  private View integratedPhoneOption;
  private View integratedPhonePanel;

  /**
   * The adapter overrides nothing. It is added in onResume and removed in onPause, together with the PTUI
   * listener.
   */
  private SIPCallEventListenerUI.SipCallListenerAdapter sipListener =
      new SIPCallEventListenerUI.SipCallListenerAdapter() {};


  /**
   * Does nothing while the user is signed in. When signed out with the dismiss flag, the screen is
   * finished. Otherwise the four panels are hidden and AboutFragment is shown instead. An existing
   * child is found with findInFragment, so repeated refreshes show that instance rather than
   * calling showInContainer again.
   */
  private void refreshPanels() {
    // Hide the settings contents if the user signed out.
    if (!PTApp.getInstance().isSignedIn()) {
      Bundle args = getArguments();
      if (args != null && args.getBoolean(ARG_DISMISS_ON_SIGNOUT)) {
        // Nothing to hide; the fragment is finished below.
      } else {
        aboutPanel.setVisibility(View.GONE);
        chatsPanel.setVisibility(View.GONE);
        phoneNumberPanel.setVisibility(View.GONE);
        profilePanel.setVisibility(View.GONE);

        AboutFragment fragment = AboutFragment.findInFragment(this);
        if (fragment == null) {
          AboutFragment.showInContainer(this, R.id.panelFragmentContent);
        } else {
          androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
          ft.show(fragment);
          ft.commit();
        }
      }
      // In the non-dismiss branch the flag is false, so this call does nothing there.
      finishIfDismissOnSignout();
    }
  }

  /**
   * Get the account type for the current user profile.
   */
  private int getAccountType() {
    int loginType = PTApp.getInstance().getLoginType();
    // Login type 100 without an app key is treated as 102.
    if (loginType == 100) {
      String appKey = PTApp.getInstance().getAppKey();
      if (appKey == null) {
        loginType = 102;
      }
    }
    return loginType;
  }

  /**
   * Returns null when the messenger or its own buddy entry is unavailable. updateAvatar passes
   * that null on to the avatar name.
   */
  private String getBuddyJid() {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return null;
    }
    ZoomBuddy buddy = zoomMessenger.getMyself();
    if (buddy == null) {
      return null;
    }
    return buddy.getJid();
  }


  /**
   * True when either the profile name or the avatar path is non-empty. For example, a profile with
   * no name but an avatar path counts as set. Without a profile the result is false.
   */
  private static boolean hasProfileName() {
    PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
    return userProfile != null && (!StringUtil.isEmptyOrNull(userProfile.getProfileName())
        || !StringUtil.isEmptyOrNull(userProfile.getAvatarPath()));
  }


  /**
   * AvatarFragment opens only when AvatarLoader returns something for the current avatar path.
   * Otherwise the avatar click has no effect.
   */
  private void showAvatarDialog() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    String imgPath = null;
    PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
    if (userProfile != null) {
      imgPath = userProfile.getAvatarPath();
    }

    if (AvatarLoader.loadAvatar(imgPath) == null) {
      return;
    }

    AvatarFragment.showProfileAvatar(this);
  }

  /**
   * Uses the same class-name tag that show() assigns.
   */
  public static SettingsFragment findSettingsFragment(androidx.fragment.app.FragmentManager fragmentManager) {
    return (SettingsFragment) fragmentManager.findFragmentByTag(SettingsFragment.class.getName());
  }

  /**
   * A second call while a fragment with this tag exists returns without adding another.
   */
  public static void show(androidx.fragment.app.FragmentManager fragmentManager, int anchorId) {
    boolean isShown = findSettingsFragment(fragmentManager) != null;
    if (isShown) {
      return;
    }

    SettingsFragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ANCHORID, anchorId);
    fragment.setArguments(args);
    fragment.show(fragmentManager, SettingsFragment.class.getName());
  }

  /**
   * ARG_NO_TITLEBAR is not set here, so onCreateView keeps the back button visible.
   */
  public static void showInActivity(ZMActivity activity, int requestCode,
                                    boolean dismissOnSignout) {
    Bundle args = new Bundle();
    args.putBoolean(ARG_DISMISS_ON_SIGNOUT, dismissOnSignout);
    SimpleActivity.show(
        activity,
        SettingsFragment.class.getName(),
        args, requestCode, true, 1);
  }

  private void showAbout() {
    AboutFragment.show(this);
  }

  public static SettingsFragment newInstance(boolean isNoTitleBar,
                                             boolean isDismissOnSignout) {
    SettingsFragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_NO_TITLEBAR, isNoTitleBar);
    args.putBoolean(ARG_DISMISS_ON_SIGNOUT, isDismissOnSignout);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Both alternatives require more than a day since the last clear. The result is therefore that
   * condition AND (no profile name OR a new version). For example, cleared two days ago with a
   * name set and no new version gives false. With the default of 0 the elapsed time always exceeds
   * a day. A null context gives false.
   */
  public static boolean shouldShowSettingsTip(Context context) {
    if (context == null) {
      return false;
    }
    long lastClearTime = Prefs.getLong2("last_clear_new_tip_on_settings_tab_time", 0);

    return (!hasProfileName() && System.currentTimeMillis() - lastClearTime > DateUtils.DAY_IN_MILLIS)
        || (AboutFragment.hasNewVersion(context)
        && System.currentTimeMillis() - lastClearTime > DateUtils.DAY_IN_MILLIS);
  }

  /**
   * Mirrors finishSettings: isShowAsTip() decides between finishSettings and finishing the host activity
   * directly.
   */
  private void onBack() {
    if (isShowAsTip()) {
      finishSettings();
    } else {
      Activity activity = getActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  /**
   * After showMMProfile stores a positive timestamp, this returns false no matter what the profile
   * holds. Before that, it depends only on hasProfileName.
   */
  private static boolean shouldShowSetProfileTip(Context context) {
    if (Prefs.getLong2("last_show_set_profile_time", 0) > 0) {
      return false;
    }
    return !hasProfileName();
  }

  private void showChats() {
    NotificationSettingsFragment.show(this);
  }

  private void showMeeting() {
    MeetingSettingsFragment.show(this);
  }

  /**
   * The target fragment is chosen by class-name string, depending on whether a SIP phone is
   * already configured. Both use request code 0.
   */
  private void showIntegratedPhone() {
    SipCallManager sipCallManager = SipCallManager.getInstance();
    if (sipCallManager.isSipPhoneConfigured()) {
      SimpleActivity.show(this, "com.belrozo.videobox.settings.SipIntegratedPhoneFragment", new Bundle(), 0);
    } else {
      SimpleActivity.show(this, "com.belrozo.videobox.settings.SipPhoneInfoFragment", new Bundle(), 0);
    }
  }

  /**
   * The host must be a ZMActivity, or the cast throws. Storing the timestamp after launch
   * permanently turns off the set-profile indicator, through shouldShowSetProfileTip.
   */
  private void showMMProfile() {
    ZMActivity activity = (ZMActivity) getActivity();
    if (activity == null) {
      return;
    }
    com.belrozo.videobox.ProfileLauncher.launch(activity, 0);
    //Save flag to our preference.
    Prefs.putLong("last_show_set_profile_time", System.currentTimeMillis());
  }

  private void showPhoneNumber() {
    SimpleActivity.show(this, "com.belrozo.videobox.settings.ContactSettingsFragment", new Bundle(), 0);
  }

  /**
   * Missing arguments or a false flag make this a no-op.
   */
  private void finishIfDismissOnSignout() {
    Bundle args = getArguments();
    if (args != null && args.getBoolean(ARG_DISMISS_ON_SIGNOUT)) {
      finishSettings();
    }
  }

  /**
   * Restarts the one-day window that shouldShowSettingsTip checks.
   */
  public static void markNewTipShown() {
    Prefs.putLong("last_clear_new_tip_on_settings_tab_time", System.currentTimeMillis());
  }

  /**
   * Types 100 and 101 share one drawable, 0 and 2 each have their own, and any other value, such
   * as 102, gets zm_ic_setting_nolink.
   */
  private int getSettingIcon(int loginType) {
    switch (loginType) {
      case 2:
        return R.drawable.zm_ic_setting_google;
      case 0:
        return R.drawable.zm_ic_setting_fb;
      case 100:
      case 101:
        return R.drawable.zm_ic_setting_zoom;
      default:
        return R.drawable.zm_ic_setting_nolink;
    }
  }

  /**
   * Writes only when the server version differs from the stored one. The notification time
   * therefore marks when this version was first seen, and repeated calls with the same version
   * keep the original timestamp.
   */
  public static void recordServerVersion() {
    String newVersionOnServer = Prefs.getString2("new_version_on_server", null);
    String currentVersionOnServer = PTApp.getInstance().getVersionOnServer();
    if (StringUtil.isSameString(newVersionOnServer, currentVersionOnServer)) {
      return;
    }
    Prefs.putString("new_version_on_server", currentVersionOnServer);
    Prefs.putLong("last_get_new_version_notification_time", System.currentTimeMillis());
  }

  private void updateAboutIndicator() {
    if (AboutFragment.hasNewVersion(getActivity())) {
      aboutIndicator.setVisibility(View.VISIBLE);
    } else {
      aboutIndicator.setVisibility(View.GONE);
    }
  }

  /**
   * Types 0, 2, 100 and 101 fill in and show the row, and 98 hides it. Any other value, including
   * 102 from getAccountType, leaves the row's visibility as the layout or an earlier call set it.
   */
  private void updateAccountEmail() {
    int loginType = getAccountType();
    if ( loginType == 0
        || loginType == 2
        || loginType == 100
        || loginType == 101) {
      String accountEmail = "";
      PTUserProfile user = PTApp.getInstance().getCurrentUserProfile();
      if (user != null) {
        accountEmail = user.getEmail();
      }

      // The profile may return a null email, so it is normalised to "" before setText.
      if (accountEmail == null) {
        accountEmail = "";
      }

      emailText.setText(accountEmail);
      int iconId = getSettingIcon(loginType);
      accountTypeIcon.setImageResource(iconId);
      accountEmailOption.setVisibility(View.VISIBLE);
    } else if (loginType == 98) {
      accountEmailOption.setVisibility(View.GONE);
    }

  }

  /**
   * Combines the display name, the JID (which may be null) and the avatar path (null without a
   * profile) into one Params for the avatar view.
   */
  private void updateAvatar() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    String imgPath = null;
    PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
    if (userProfile != null) {
      imgPath = userProfile.getAvatarPath();
    }

    AvatarView.Params avatarParams = new AvatarView.Params();
    avatarParams.setName(PTApp.getInstance().getDisplayName(), getBuddyJid());
    avatarParams.setPath(imgPath);

    avatarView.show(avatarParams);
  }

  private void updateDisplayName() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    // An empty or null name falls back to the "not set" label. The type icon is chosen from
    // isProUser.
    String displayName = PTApp.getInstance().getDisplayName();
    if (StringUtil.isEmptyOrNull(displayName)) {
      displayName = activity.getString(R.string.zm_mm_lbl_not_set);
    }

    displayNameText.setText(displayName);

    if (PTApp.getInstance().isProUser()) {
      userTypeIcon.setImageResource(R.drawable.type_pro);
    } else {
      userTypeIcon.setImageResource(R.drawable.type_basic);
    }
  }

  /**
   * Only ever hides the panel; nothing in this class makes it visible again. So a later messenger
   * change can hide it but not restore it.
   */
  private void updateChatsVisibility() {
    if (chatsPanel == null) {
      return;
    }

    if (!PTApp.getInstance().isMessengerEnabled()) {
      chatsPanel.setVisibility(View.GONE);
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    if (zoomMessenger.getMessengerState() == 2) {
      chatsPanel.setVisibility(View.GONE);
    }
  }

  private void updateIntegratedPhoneVisibility() {
    // Hide the integrated phone option while there are calls.
    boolean hasCalls = SipCallManager.getInstance().hasCalls();
    // Any active call gives GONE. Without calls, the panel is VISIBLE only when the SIP phone is
    // enabled and the user is signed in.
    integratedPhonePanel.setVisibility((hasCalls) ? View.GONE
        : (SipCallManager.getInstance().isSipPhoneEnabled() && PTApp.getInstance().isSignedIn())
            ? View.VISIBLE : View.GONE);
  }

  private void updateSetProfileIndicator() {
    if (shouldShowSetProfileTip(getActivity())) {
      setProfileIndicator.setVisibility(View.VISIBLE);
    } else {
      setProfileIndicator.setVisibility(View.GONE);
    }
  }

  /**
   * Removes exactly the two listeners onResume adds. Keep the pairs matched so a later onResume does not
   * register them twice.
   */
  @Override
  public void onPause() {
    super.onPause();
    PTUI.getInstance().removePTUIListener(this);
    SipCallManager.getInstance().removeListener(sipListener);
  }

  /**
   * Listeners are registered before the refresh. refreshPanels runs after the field updates
   * because it may finish the screen.
   */
  @Override
  public void onResume() {
    super.onResume();
    PTUI.getInstance().addPTUIListener(this);
    SipCallManager.getInstance().addListener(sipListener);

    updateDisplayName();
    updateAvatar();
    updateSetProfileIndicator();
    updateAboutIndicator();

    updateAccountEmail();
    updateChatsVisibility();
    refreshPanels();
    updateIntegratedPhoneVisibility();
  }

  /**
   * Delegates to AnchoredViewFragment's version when shown as a tip. Otherwise it finishes the
   * whole host activity.
   */
  @Override
  public void finishSettings() {
    if (isShowAsTip()) {
      super.finishSettings();
    } else {
      Activity activity = getActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.zm_setting, null);

    backButton = view.findViewById(R.id.btnBack);
    mmProfileOption = view.findViewById(R.id.optionMMProfile);
    displayNameText =  view.findViewById(R.id.txtDisplayName);
    avatarView = view.findViewById(R.id.avatarView);
    meetingOption = view.findViewById(R.id.btnMeeting);
    aboutOption = view.findViewById(R.id.btnAbout);
    setProfileIndicator =  view.findViewById(R.id.imgIndicatorSetProfile);
    aboutIndicator =  view.findViewById(R.id.imgIndicatorAbout);
    userTypeIcon =  view.findViewById(R.id.imgUserType);
    emailText =  view.findViewById(R.id.txtEmail);
    accountTypeIcon =  view.findViewById(R.id.imgAccountType);
    accountEmailOption = view.findViewById(R.id.optionAccountEmail);
    View panelCopyright =  view.findViewById(R.id.panelCopyright);
    phoneNumberOption = view.findViewById(R.id.optionPhoneNumber);
    chatsOption =  view.findViewById(R.id.btnChats);
    chatsPanel = view.findViewById(R.id.panelChats);
    profilePanel = view.findViewById(R.id.panelProfile);
    phoneNumberPanel = view.findViewById(R.id.panelPhoneNumber);
    aboutPanel = view.findViewById(R.id.panelAbout);
    integratedPhoneOption = view.findViewById(R.id.optionIntergreatedPhone);
    integratedPhonePanel = view.findViewById(R.id.panelIntergreatedPhone);

    // Without arguments, or without the key, the back button stays visible.
    Bundle args = getArguments();
    boolean isNoTitleBar = args != null && args.getBoolean(ARG_NO_TITLEBAR, false);
    if (isNoTitleBar) {
      backButton.setVisibility(View.GONE);
    }
    backButton.setOnClickListener(this);
    mmProfileOption.setOnClickListener(this);
    meetingOption.setOnClickListener(this);
    aboutOption.setOnClickListener(this);
    avatarView.setOnClickListener(this);
    phoneNumberOption.setOnClickListener(this);
    chatsOption.setOnClickListener(this);
    integratedPhoneOption.setOnClickListener(this);
    if (extraOption != null) {
      extraOption.setOnClickListener(this);
    }

    // Hide the copyright label when the configuration asks for it.
    if (ResourcesUtil.getBoolean(getActivity(), R.bool.zm_config_no_copyright, false)) {
      panelCopyright.setVisibility(View.GONE);
    }

    // The phone number option is hidden only here, at view creation, so a later messenger change
    // does not update it.
    if (!PTApp.getInstance().isMessengerEnabled()) {
      phoneNumberOption.setVisibility(View.GONE);
    }

    // Sets the initial state before onResume refreshes it again with the listeners attached.
    updateIntegratedPhoneVisibility();

    return view;
  }

  /**
   * Relies on backButton having been assigned by onCreateView; called before that, it would throw.
   * In anchored mode the back button is hidden and the options panel background is cleared.
   */
  @Override
  public AnchoredView createAnchoredContent(Context context, LayoutInflater inflater,
                                            Bundle savedInstanceState) {
    AnchoredView contentPanel = super.createAnchoredContent(context, inflater, savedInstanceState);

    View optionsPanel = contentPanel.findViewById(R.id.panelOptions);
    optionsPanel.setBackgroundResource(0);
    backButton.setVisibility(View.GONE);
    return contentPanel;
  }

  @Override
  public void onStatusChanged(int status, long param) {

  }

  /**
   * Status 1 finishes the screen only when the dismiss flag is set. Statuses 9 and 12 refresh the
   * name and avatar.
   */
  @Override
  public void onStatusEvent(int status, long param) {
    if (status == 1) {
      finishIfDismissOnSignout();
    } else if (status == 9
        || status == 12) {
      updateDisplayName();
      updateAvatar();
    }
  }

  @Override
  public void onFlagChanged(boolean isReconnecting) {

  }

  /**
   * Dispatches by view id. The back button stays wired even when it is hidden.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnBack) {
      onBack();
    } else if (id == R.id.btnMeeting) {
      showMeeting();
    } else if (id == R.id.btnAbout) {
      showAbout();
    } else if (id == R.id.optionMMProfile) {

      showMMProfile();
    } else if (id == R.id.avatarView) {
      showAvatarDialog();
    } else if (id == R.id.optionPhoneNumber) {
      showPhoneNumber();
    } else if (id == R.id.btnChats) {
      showChats();
    } else if (id == R.id.optionIntergreatedPhone) {
      showIntegratedPhone();
    }
  }

  /**
   * Rechecks the chats panel; since that check only hides it, a change can remove the panel but
   * not bring it back.
   */
  @Override
  public void onZoomMessengerChanged() {
    updateChatsVisibility();
  }
}
