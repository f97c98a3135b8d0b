/*
 * Runs the chats list screen: a title, a search box, a new-chat button, alert panels for
 * connection and disk space, and first-time (FTE) panels inflated from view stubs. onCreateView
 * wires the views and registers the messenger UI listener, the buddy sync listener and EventBus.
 * onResume and onPause add and remove the session, buddy data and PTUI listeners and start or stop
 * refreshRunnable. Changed buddy JIDs are queued in pendingBuddies and drained by refreshRunnable,
 * which also re-evaluates the FTE panels from per-buddy Prefs flags. A new chat goes through
 * ContactPicker (request code 100): onActivityResult opens a one-to-one chat or creates a group,
 * and a group that is not ready waits in pendingGroupId until onGroupAction opens it.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.ChatNavigator;
import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.LoginNavigator;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.StarredLauncher;
import com.belrozo.videobox.event.SessionEvent;
import com.belrozo.videobox.invite.contacts.ContactsPicker;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.BuddyDataManager;
import com.belrozo.videobox.ptapp.ChatAnalytics;
import com.belrozo.videobox.ptapp.CreateSessionResult;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupCreateError;
import com.belrozo.videobox.ptapp.mm.GroupInfo;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ActivityStateUtil;
import com.belrozo.videobox.util.AlertDialogUtil;
import com.belrozo.videobox.util.ChatFeatureUtil;
import com.belrozo.videobox.util.MeetingUiUtil;
import com.belrozo.videobox.util.Prefs;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.IMView;
import com.belrozo.videobox.view.MeetingToolbar;
import com.belrozo.videobox.view.mm.ChatViewHelper;
import com.belrozo.videobox.view.mm.MMChatsListView;

import app.ui.drawable.DrawableResources;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.app.StorageInfo;
import us.zoom.androidlib.util.CollectionUtil;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AppDialog;
import us.zoom.androidlib.widget.BaseMenuItem;
import us.zoom.androidlib.widget.MenuAdapter;
import us.zoom.androidlib.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the listener for all of these interfaces itself, so each registration below passes this,
 * and each one must be removed in the matching teardown callback.
 */
public class ChatsListFragment extends BaseFragment implements View.OnClickListener,
    TextView.OnEditorActionListener, AddrBookManager.AddrBookListener,
    BuddyDataManager.BuddyDataObserver, BuddyDataManager.BuddyDataListener,
    View.OnLongClickListener, MeetingSession.SessionListener, IMView.ChatsListListener {

  /**
   * Looked up in onCreateView. Most callers null-check it because they can run outside the view's
   * lifetime.
   */
  private MMChatsListView mmChatsList;

  private View newChatButton;
  private EditText searchEdit;
  private Button clearSearchButton;

  private View connectionAlertPanel;

  private View diskFullAlertPanel;

  private View closeDiskFullButton;

  private View titleBarPanel;

  private FrameLayout listContainer;

  private View searchPanel;

  private ImageButton searchButton;

  private View settingsButton;

  private MeetingToolbar meetingToolbar;

  private View contentLayout;

  private View starredButton;

  /**
   * Non-null exactly while registered with PTUI, so registerPTUIListener and
   * unregisterPTUIListener use null as the "not registered" flag.
   */
  private PTUI.PTUIListener pttuiListener;

  /**
   * Handler for this fragment's repeating refresh and for the delayed title-bar restore in
   * clearSearchFocus.
   */
  private Handler handler = new Handler();

  private BuddyDataManager buddyDataManager = BuddyDataManager.getInstance();

  /**
   * Buddy JIDs waiting for the next refreshRunnable pass. It is a list, not a set, so a JID that
   * changes twice counts twice toward the threshold of 10.
   */
  private ArrayList<String> pendingBuddies = new ArrayList<>();

  private View addContactsFteView;

  private View myNoteFteView;

  /**
   * Batches buddy updates so the list is not redrawn once per sync callback. Each run drains the
   * queue and then reposts itself every 2000 ms, so the loop keeps going until refreshRunnable is
   * removed from the handler in onPause. Each handler.post of this runnable starts another repeating
   * chain, so keep every post paired with that removal.
   */
  private final Runnable refreshRunnable = new Runnable() {
      @Override
      public void run() {
          // Above 10 queued JIDs the whole list is reloaded instead of updating rows one by one.
          // For example, 11 entries cause one reloadAllItems call, while 10 entries cause ten
          // updateBuddy calls.
          if (pendingBuddies.size() > 10) {
              mmChatsList.reloadAllItems();
          } else {
              if (mmChatsList != null) {
                  for (String buddy : pendingBuddies) {
                      onBuddyUpdatedInternal(buddy);
                  }
              }
          }
          // Runs on every pass, even with an empty queue, so FTE panels follow chat count and
          // Prefs changes within about 2 seconds.
          updateFteState();
          // The queue is cleared only after it has been processed, so JIDs added before this pass
          // are handled exactly once.
          pendingBuddies.clear();
          handler.postDelayed(refreshRunnable, 2000);
      }
  };

  private TextView titleText;

  /**
   * Built in onCreateView and used as the list container's foreground while the search box has
   * focus.
   */
  private Drawable dimmedDrawable = null;

  /**
   * Overrides nothing. It is added in onStart and removed in onStop.
   */
  private NotificationSettingUI.NotificationSettingListener notificationSettingListener =
      new NotificationSettingUI.NotificationSettingAdapter() {
      };

  private Set<IMAddrBookItem> mUpdatedNotificationBuddies = new HashSet<>();

  /**
   * a buddy sync listener
   */
  private ZMBuddySyncInstance.BuddySyncListener buddySyncListener = new ZMBuddySyncInstance.BuddySyncListener() {
    @Override
    public void onBuddiesChanged(List<String> changedJids, List<String> deletedJids) {
      // Only changed JIDs are queued. A null or empty changed list returns at once, whatever
      // deletedJids holds.
      if (CollectionUtil.isEmpty(changedJids)) {
        return;
      }

      for (String jid : changedJids) {
        queueBuddy(jid);
      }
    }

    @Override
    public void onBuddyListRefreshed() {
      // A full buddy list refresh re-evaluates the FTE panels and the new-chat button rather than
      // queuing JIDs.
      refreshFte();
    }
  };

  private ZoomMessengerUI.ZoomMessengerUIListener messengerUIListener =
      new ZoomMessengerUI.ZoomMessengerUIAdapter() {
        @Override
        public void onGroupAction(String groupId) {
          androidx.fragment.app.FragmentManager fm = getFragmentManager();
          // Reacts only to the group that createGroupWithBuddies is waiting for. Other group
          // actions, or a callback with no fragment manager, are ignored.
          if (pendingGroupId == null || !pendingGroupId.equals(groupId) || fm == null) {
            return;
          }
          // Cleared before opening the chat, so a repeated callback for the same group does
          // nothing.
          pendingGroupId = null;
          // The tag matches the one showWaitingDialog uses.
          WaitingDialog dialog = (WaitingDialog) fm.findFragmentByTag("WaitingMakeGroupDialog");
          if (dialog != null) {
            dialog.dismissAllowingStateLoss();
          }
          openChatWithSession((BaseActivity) getActivity(), groupId);
        }
      };

  /**
   * Session id of a group that createGroupWithBuddies created but that was not yet ready. It is
   * null when nothing is pending.
   */
  private String pendingGroupId;

  /**
   * hide All Fte Views
   */
  private void hideFteViews() {
    // Nothing to do once the FTE flag is set. In onboarding mode with zero chats the panels also
    // stay up.
    if (isFteShown()) {
      return;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    int chatsCount = zoomMessenger != null ? zoomMessenger.getChatSessionCount() : 0;
    if (ChatFeatureUtil.isOnboardingMode() && chatsCount == 0) {
      return;
    }

    if (addContactsFteView != null) {
      addContactsFteView.setVisibility(View.GONE);
    }
    if (myNoteFteView != null) {
      myNoteFteView.setVisibility(View.GONE);
    }
    // All three keys are set, so neither panel comes back for this buddy suffix and isFteShown
    // reports true from now on.
    Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_fte"), true);
    Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_add_contacts"), true);
    Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_my_note"), true);
    // Returns the list to full height now that no FTE panel sits beside it.
    setListWrapContent(false);
  }

  /**
   * inflate add Contacts Fte
   */
  private void inflateAddContactsFte() {
    // The inflate listener is attached before inflate() so addContactsFteView is set during the
    // call. A ViewStub can be inflated only once, so callers reach this only while the field is
    // still null.
    View root = getView();
    ViewStub viewStub = root.findViewById(R.id.addContactsFTEViewStub);
    viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
      @Override
      public void onInflate(ViewStub stub, View inflated) {
        addContactsFteView = inflated;
        addContactsFteView.findViewById(R.id.btn_add_contacts)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showAddContactMenu();
              }
            });
      }
    });
    viewStub.inflate();
  }

  /**
   * inflate my note Fte
   */
  private void inflateMyNoteFte() {
    // Same pattern as the add-contacts panel: the listener stores the inflated view and wires its
    // button to hideMyNoteFte.
    View root = getView();
    ViewStub viewStub = root.findViewById(R.id.myNoteFTEViewStub);
    viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
      @Override
      public void onInflate(ViewStub stub, View inflated) {
        myNoteFteView = inflated;
        myNoteFteView.findViewById(R.id.btn_show_me).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            hideMyNoteFte();
          }
        });
      }
    });
    viewStub.inflate();
  }

  /**
   * Any exception while reading free space counts as "not low", so the disk alert stays hidden.
   */
  private boolean isLowStorage() {
    try {
      long avail = StorageInfo.getAvailableBytes(StorageInfo.getDataDirectory());
      // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int before widening to long.
      return avail < 500 * 1024 * 1024; // < 500 MB
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * judge whether current fte is shown
   *
   * @return true indicate the Fte has been shown
   */
  private boolean isFteShown() {
    // A missing key reads as false, so a new buddy suffix starts with the FTE not yet shown.
    return Prefs.getBoolean2(Prefs.appendBuddySuffix("fte_chats_list_fte"), false);
  }

  private void clearSearch() {
    searchEdit.setText("");
    UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
  }

  private void dismissDiskFullAlert() {
    diskFullAlertPanel.setVisibility(View.GONE);
    // Unlike the FTE keys, this key is not passed through appendBuddySuffix.
    Prefs.putBoolean("out_of_storage_alert", true);
  }

  private void showGroupCreateError(int status, GroupCreateError error) {
    Context context = getActivity();
    if (context == null) {
      return;
    }
    // Status 8 has its own message. Status 40 with a positive max from the error uses the
    // max-buddies text. Any other status, such as the 1 that createGroupWithBuddies passes, shows
    // the generic text with the status number.
    if (status == 8) {
      Toast.makeText(context, R.string.zm_mm_msg_make_group_failed_too_many_buddies_59554,
          Toast.LENGTH_LONG).show();
      return;
    }
    String txt = context.getString(R.string.zm_mm_msg_make_group_failed_59554, status);
    if (status == 40) {
      if (error != null && error.getMaxAllowedBuddies() > 0) {
        txt = context.getString(R.string.zm_mm_msg_max_allowed_buddies_50731, error.getMaxAllowedBuddies());
      }
    }
    Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
  }

  /**
   * Thin static wrapper so chat opening goes through ChatNavigator with the buddy object.
   */
  private static void startChatWithBuddy(BaseActivity host, ZoomBuddy addrBookItem) {
    ChatNavigator.openChat(host, addrBookItem);
  }

  /**
   * open a chat with sessionID
   *
   * @param host host activity.
   * @param sessionID session id.
   */
  private static void openChatWithSession(BaseActivity host, String sessionID) {
    // Used both for groups that were ready at once and for groups finished later through
    // onGroupAction.
    ChatNavigator.openChat(host, sessionID);
  }

  private void startInstantMeeting() {
    PTApp ptApp = PTApp.getInstance();
    // Triggered by searchButton. It opens IMSearchFragment with request code 0 and does nothing
    // when search is not available.
    if (!ptApp.isSearchAvailable()) {
      return;
    }

    IMSearchFragment.launch(this, 0);
  }

  /**
   * handle Contacts Permission
   *
   * @param requestCode request code.
   * @param permissions permission string array.
   * @param grantResults int array.
   */
  private void handleContactsPermission(int requestCode, String[] permissions,
      int[] grantResults) {
    if (permissions == null || grantResults == null) {
      return;
    }

    // Code 1000 is the request code from startAddContacts. checkContactsPermission then goes on to
    // the contacts picker if the permission was granted, or shows the permission dialog if not.
    if (requestCode == 1000) {
      checkContactsPermission();
    }

    // permissions and grantResults are parallel arrays, so index i pairs each permission with its
    // result.
    for (int i = 0; i < permissions.length; i++) {
      // On a grant, contacts are reloaded and phone contacts are synced only if sync is enabled.
      if ("android.permission.READ_CONTACTS".equals(permissions[i])) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          AddrBookManager addrBookManager = AddrBookManager.getInstance();
          addrBookManager.reloadContacts();
          if (addrBookManager.isSyncEnabled()) {
            addrBookManager.syncPhoneContacts();
          }
        }
      }
    }
  }

  private void handleGroupSelectionResult(Intent data) {
    if (data == null) {
      return;
    }

    // Both extras are needed. If either is missing, nothing is added.
    IMAddrBookItem addrBookItem =
        (IMAddrBookItem) data.getSerializableExtra("EXTRA_BUDDY_IN_CUSTOM_GROUP");

    GroupInfo groupInfo = (GroupInfo) data.getSerializableExtra("RESULT_GROUP");

    if (addrBookItem == null || groupInfo == null) {
      return;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    List<String> itemsToAdd = new ArrayList<>();
    itemsToAdd.add(addrBookItem.getJid());

    // Adds exactly one buddy, wrapped in a one-element list, to the chosen group.
    zoomMessenger.addBuddiesToGroup(groupInfo.getGroupId(), itemsToAdd);
  }

  /**
   * show the settings panel.
   */
  private void openSettings() {
    BaseActivity host = (BaseActivity) getActivity();
    if (host == null) {
      return;
    }
    // Opens SettingsFragment in the host activity with request code 0.
    SettingsFragment.showInActivity(host, 0, true);
  }

  /**
   * open starred messages.
   */
  private void openStarredMessages() {
    Context context = getContext();
    if (context != null) {
      StarredLauncher.launch(context);
    }
  }

  private void openSearch() {
    ChatViewHelper.openSearch((Object) this);
  }

  private void checkContactsPermission() {

    // If the permission is already granted, this goes straight to adding contacts. Otherwise the
    // permission dialog opens, but only when getFragmentManager() is non-null.
    if (checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
      startAddContacts();
      return;
    }

    androidx.fragment.app.FragmentManager fm = getFragmentManager();
    if (fm == null) {
      return;
    }

    ContactsPermission.ContactsPermissionDialog.show(fm);
  }

  /**
   * Data is always refreshed, but the adapter is notified only while resumed.
   */
  private void refreshChatsList() {
    if (mmChatsList != null) {
      mmChatsList.refresh(false, false);
      if (isResumed()) {
        mmChatsList.notifyDataSetChanged(true);
      }
    }
  }

  /**
   * Consumes the long click without doing anything.
   */
  private boolean onTitleLongClick() {
    return true;
  }

  /**
   * show add contact menu.
   */
  private void showAddContactMenu() {
    Context context = getContext();
    if (context == null) {
      return;
    }

    // Two entries: action 0 opens ContactsLoader (by email) and action 1 runs startAddContacts
    // (phone contacts).
    final MenuAdapter adapter = new MenuAdapter(context, false);

    List<AddContactItem> menus = new ArrayList<>();
    menus.add(new AddContactItem(getString(R.string.zm_lbl_add_contact_by_email_79032), 0));
    menus.add(new AddContactItem(getString(R.string.zm_lbl_add_contact_from_phone_contact_79032), 1));
    adapter.addAll(menus);

    AppDialog.Builder builder = new AppDialog.Builder(context);
    builder.setTitle(R.string.zm_lbl_add_contacts_79032);
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position, so getItem returns the AddContactItem built above.
        AddContactItem item = (AddContactItem) adapter.getItem(which);
        if (item.getAction() == 0) {
          ContactsLoader.show(ChatsListFragment.this, false);
        } else if (item.getAction() == 1) {
          startAddContacts();
        }
      }
    });
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * show disconnected toast.
   */
  private void showDisconnectedToast() {
    androidx.fragment.app.FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
  }

  /**
   * hide my note fte.
   */
  private void hideMyNoteFte() {
    if (myNoteFteView != null) {
      myNoteFteView.setVisibility(View.GONE);
    }
    // Sets the overall FTE flag too, so isFteShown is true afterwards. The add-contacts key is
    // left as it was.
    Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_fte"), true);
    Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_my_note"), true);
    if (mmChatsList != null) {
      mmChatsList.refresh(false, false);
    }
  }

  private void requestSignIn() {
    // Request code 102 is handled in onActivityResult, which resumes startAddContacts after a
    // successful sign-in.
    LoginNavigator.showLogin(this, 102);
  }

  private void showWaitingDialog() {
    androidx.fragment.app.FragmentManager fm = getFragmentManager();
    if (fm == null) {
      return;
    }
    // Cancelable. Its tag is what onGroupAction uses to find and dismiss it.
    WaitingDialog dialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
    dialog.setCancelable(true);
    dialog.show(fm, "WaitingMakeGroupDialog");
  }

  /**
   * openNewChat
   */
  private void openNewChat() {
    BaseActivity activity = (BaseActivity) getActivity();
    if (activity == null) {
      return;
    }

    String title = activity.getString(R.string.zm_mm_title_new_chat);
    String groupName = activity.getString(R.string.zm_mm_btn_start_chat);
    String errorMsg = activity.getString(R.string.zm_msg_select_buddies_to_chat_instructions);
    ContactPicker.GroupSelectionParams params = new ContactPicker.GroupSelectionParams();
    params.title = title;
    params.isMultiSelect = true;
    params.includeMe = false;
    // Leaves one slot for the creator, because includeMe is false and createGroupWithBuddies
    // appends its own JID. For example, a max of 500 allows 499 picks plus self, which makes 500.
    params.maxSelectCount = PTApp.getInstance().getMaxGroupMemberCount() - 1;
    params.filterZoomRooms = true;
    params.externalFilter = 1;
    // Request code 100 routes the picked contacts to onActivityResult.
    ContactPicker.show(this, params, 100, null);
    ChatAnalytics.trackNewChat();
  }

  /**
   * registerPTUIListener
   */
  private void registerPTUIListener() {
    // The null check stops a second registration if onResume runs again without an onPause in
    // between.
    if (pttuiListener == null) {
      pttuiListener = new PTUI.SimplePTUIListener() {

        @Override
        public void onLowStorageStatusChanged(boolean isStorageLow) {
          refreshDiskFullAlert();
        }
      };
      PTUI.getInstance().addPTUIListener(pttuiListener);
    }
  }

  private void onBuddyUpdatedInternal(String buddyID) {
    // Updates a single row. Callers are refreshRunnable, for queued JIDs, and onBuddyUpdated, for
    // the user's own JID.
    if (mmChatsList != null) {
      mmChatsList.updateBuddy(buddyID);
    }
  }

  /**
   * unregisterPTUIListener
   */
  private void unregisterPTUIListener() {
    if (pttuiListener != null) {
      PTUI.getInstance().removePTUIListener(pttuiListener);
      pttuiListener = null;
    }
  }

  private void queueBuddy(String buddyId) {
    addPendingBuddy(buddyId);
  }

  private static class AddContactItem extends BaseMenuItem {

    public AddContactItem(String label, int action) {
      super(action, label);
    }

  }

  private void updateSearchClearButton() {
    clearSearchButton.setVisibility(searchEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
  }

  private void addPendingBuddy(String buddyId) {
    // Null JIDs are dropped, so the queue holds only non-null ids.
    if (buddyId != null) {
      pendingBuddies.add(buddyId);
    }
  }

  /**
   * set AddContactsFte Visible
   *
   * @param show whether show
   */
  private void setAddContactsFteVisible(boolean show) {
    // A first show inflates the stub. Later shows just make the existing panel visible again.
    if (show) {
      if (addContactsFteView == null) {
        inflateAddContactsFte();
      } else {
        addContactsFteView.setVisibility(View.VISIBLE);
      }
    } else {
      if (addContactsFteView == null) {
        return;
      }
      addContactsFteView.setVisibility(View.GONE);
    }
  }

  /**
   * update New Chat Button
   */
  private void updateNewChatButton() {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    int chatsCount = zoomMessenger != null ? zoomMessenger.getChatSessionCount() : 0;
    boolean clickable = false;

    // The button is disabled only in onboarding mode while the FTE is not done and there are no
    // chats.
    if (!ChatFeatureUtil.isOnboardingMode() || isFteShown() || chatsCount > 0) {
      clickable = true;
    }
    newChatButton.setClickable(clickable);
    // The pressed state is used as the disabled look, so a non-clickable button appears held down.
    newChatButton.setPressed(!clickable);
  }

  private void refreshFte() {
    // Skipped when the FTE is already done or in onboarding mode. In both cases only the list and
    // the button are refreshed.
    if (!isFteShown() && !ChatFeatureUtil.isOnboardingMode()) {
      // Hands over from the add-contacts panel to the my-note panel when my-note is enabled and
      // has not been seen or inflated yet.
      if (addContactsFteView != null && myNoteFteView == null
          && !Prefs.getBoolean2(Prefs.appendBuddySuffix("fte_chats_list_my_note"), false)
          && ChatFeatureUtil.isMyNotesEnabled()) {
        addContactsFteView.setVisibility(View.GONE);
        setMyNoteFteVisible(true);
        return;
      }
      // Otherwise the FTE is marked done and both panels are hidden.
      Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_fte"), true);
      setListWrapContent(false);
      if (addContactsFteView != null) {
        addContactsFteView.setVisibility(View.GONE);
      }
      if (myNoteFteView != null) {
        myNoteFteView.setVisibility(View.GONE);
      }
    }
    refreshChatsList();
    updateNewChatButton();
  }

  /**
   * setMyNoteFteVisible
   *
   * @param visible whether visible
   */
  private void setMyNoteFteVisible(boolean visible) {
    if (visible) {
      // Inflation leaves the panel visible, so there is nothing more to do on that path.
      if (myNoteFteView == null) {
        inflateMyNoteFte();
        return;
      }
      myNoteFteView.setVisibility(View.VISIBLE);
    } else {
      if (myNoteFteView == null) {
        return;
      }
      myNoteFteView.setVisibility(View.GONE);
    }
  }

  private void refreshDiskFullAlert() {
    updateDiskFullAlertVisibility();
  }

  /**
   * setListWrapContent
   *
   * @param isWrapContent whether WrapContent
   */
  private void setListWrapContent(boolean isWrapContent) {
    // Layout params are written back only when the height actually changes, which avoids a
    // needless relayout.
    ViewGroup.LayoutParams params = mmChatsList.getLayoutParams();
    if (params == null) {
      return;
    }
    int height = isWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    if (height != params.height) {
      params.height = height;
      mmChatsList.setLayoutParams(params);
    }
  }

  @Override
  public void onPause() {
    // This undoes onResume: it drops every listener onResume adds and removes refreshRunnable, which ends the
    // repeating refresh.
    super.onPause();
    if (mmChatsList != null) {
      mmChatsList.onParentFragmentPause();
    }

    unregisterPTUIListener();

    MeetingSession.getInstance().removeListener(this);
    // The manager is cast to each interface separately so that both listener roles added in
    // onResume are removed.
    buddyDataManager.removeListener((BuddyDataManager.BuddyDataObserver) this);
    buddyDataManager.deactivate();
    buddyDataManager.removeListener((BuddyDataManager.BuddyDataListener) this);
    handler.removeCallbacks(refreshRunnable);
  }

  @Override
  public void onResume() {
    super.onResume();
    // With chat enabled, the chat content and new-chat button show. Otherwise the meeting toolbar
    // takes their place and the button stays invisible but keeps its space.
    if (MeetingUiUtil.isChatEnabled()) {
      contentLayout.setVisibility(View.VISIBLE);
      meetingToolbar.setVisibility(View.GONE);
      newChatButton.setVisibility(View.VISIBLE);
      updateNewChatButton();
    } else {
      contentLayout.setVisibility(View.GONE);
      meetingToolbar.setVisibility(View.VISIBLE);
      newChatButton.setVisibility(View.INVISIBLE);
      meetingToolbar.refresh();
    }
    if (mmChatsList != null) {
      mmChatsList.onParentFragmentResume();
    }
    ActivityStateUtil.updateActivityState(getActivity());
    updateTitle();
    updateSearchClearButton();
    refreshDiskFullAlert();
    updateDiskFullAlertVisibility();
    registerPTUIListener();
    MeetingSession.getInstance().addListener(this);
    // Activates the buddy data manager before adding listeners. requestUpdate runs only after both
    // roles are registered.
    buddyDataManager.activate();
    buddyDataManager.addListener((BuddyDataManager.BuddyDataListener) this);
    buddyDataManager.addListener((BuddyDataManager.BuddyDataObserver) this);
    // Starts the refresh chain. Because onPause removes refreshRunnable, each resume starts
    // exactly one chain.
    handler.post(refreshRunnable);
    buddyDataManager.requestUpdate();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mmChatsList != null) {
      // The toolbar refresh is guarded by the list null check, so both run together or neither
      // does.
      mmChatsList.onParentFragmentStart();
      meetingToolbar.refresh();
    }
    // This is paired with the removal in onStop.
    NotificationSettingUI.getInstance().addListener(notificationSettingListener);
  }

  @Override
  public void onStop() {
    NotificationSettingUI.getInstance().removeListener(notificationSettingListener);
    super.onStop();
  }

  /**
   * updateDiskFullAlertVisibility
   */
  private void updateDiskFullAlertVisibility() {
    if (diskFullAlertPanel == null) {
      return;
    }

    // The alert stays away once dismissed; until then a missing key reads as not dismissed.
    boolean isDismissed = Prefs.getBoolean2("out_of_storage_alert", false);

    // Shown only when all three hold: not dismissed, the connection alert panel exists but is not
    // visible, and storage is low. For example, with 400 MB free and no connection alert it shows;
    // once the connection alert is visible it hides.
    boolean show = !isDismissed;
    if (show && (connectionAlertPanel == null || connectionAlertPanel.getVisibility() == View.VISIBLE)) {
      show = false;
    }

    if (show && !isLowStorage()) {
      show = false;
    }

    if (show) {
      diskFullAlertPanel.setVisibility(View.VISIBLE);
    } else {
      diskFullAlertPanel.setVisibility(View.GONE);
    }
  }

  private void updateFteState() {
    // Once the FTE is done, each call just keeps the list at full height.
    if (isFteShown()) {
      setListWrapContent(false);
      return;
    }

    boolean outsideOnboarding = !ChatFeatureUtil.isOnboardingMode();
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    int chatsCount = zoomMessenger != null ? zoomMessenger.getChatSessionCount() : 0;

    // Skip cases: FTE skipped, at least one chat, or outside onboarding with no add-contacts panel
    // yet. Outside onboarding, updateFteState never inflates that panel itself.
    if (ChatFeatureUtil.isFteSkipped() || (chatsCount > 0)
        || (outsideOnboarding && addContactsFteView == null)) {
      hideFteViews();
      return;
    }
    boolean shownAddContacts = Prefs.getBoolean2(Prefs.appendBuddySuffix("fte_chats_list_add_contacts"), false);
    boolean shownMyNote = Prefs.getBoolean2(Prefs.appendBuddySuffix("fte_chats_list_my_note"), false);

    // The add-contacts panel is inflated once, and the list wraps its content to make room for it.
    // An existing panel is left as it is.
    if (!shownAddContacts) {
      if (addContactsFteView == null) {
        setListWrapContent(true);
        setAddContactsFteVisible(true);
      }
    } else {
      // After add-contacts has been seen, an inflated add-contacts panel is hidden and the my-note
      // panel is offered in its place when it has not been seen yet and my-note is enabled.
      if (addContactsFteView != null) {
        addContactsFteView.setVisibility(View.GONE);
        if (!shownMyNote && ChatFeatureUtil.isMyNotesEnabled()) {
          if (myNoteFteView == null) {
            setListWrapContent(true);
            setMyNoteFteVisible(true);
          }
          // Returning here keeps the my-note panel up and leaves the FTE flag unset.
          return;
        }
      }
      // Reached when neither panel is still needed, or when add-contacts was seen and its panel
      // was never inflated.
      hideFteViews();
    }
  }

  private void updateTitle() {
    // With the messenger disabled, the title is the meeting tab label, whatever the connection
    // status.
    if (!PTApp.getInstance().isMessengerEnabled()) {
      if (titleText != null) {
        titleText.setText(R.string.zm_tab_meeting);
      }
      return;
    }

    ZoomMessengerUI zoomMessengerUi = ZoomMessengerUI.getInstance();
    int result = zoomMessengerUi.getConnectionStatus();
    // Connection statuses outside the listed cases leave the title text unchanged.
    switch (result) {
      case -1:
      case 0:
      case 1:
        if (titleText != null) {
          boolean showName = false;
          ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
          // The app name is used instead of the chats title when there is no messenger or its chat
          // status is 2.
          if (zoomMessenger == null || (zoomMessenger.getChatStatus() == 2)) {
            showName = true;
          }
          titleText.setText(showName ? R.string.zm_app_full_name : R.string.zm_mm_title_chats);
        }
        break;
      case 2:
        if (titleText != null) {
          titleText.setText(R.string.zm_mm_title_chats_connecting);
        }
        break;
    }

    if (titleText != null) {
      // The parent is re-laid out because the new title text can change its width.
      titleText.getParent().requestLayout();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The messenger UI listener is removed in onDestroy. The buddy sync listener and the EventBus
    // registration are removed in onDestroyView.
    View dlgView = inflater.inflate(R.layout.zm_mm_chats_list, container, false);
    titleText = dlgView.findViewById(R.id.txtTitle);
    mmChatsList = dlgView.findViewById(R.id.chatsListView);
    newChatButton = dlgView.findViewById(R.id.btnNewChat);
    searchEdit = dlgView.findViewById(R.id.edtSearch);
    clearSearchButton = dlgView.findViewById(R.id.btnClearSearchView);
    connectionAlertPanel = dlgView.findViewById(R.id.panelConnectionAlert);
    diskFullAlertPanel = dlgView.findViewById(R.id.panelDiskFullAlert);
    closeDiskFullButton = dlgView.findViewById(R.id.btnCloseDiskFullAlert);
    titleBarPanel = dlgView.findViewById(R.id.panelTitleBar);
    listContainer = dlgView.findViewById(R.id.listContainer);
    searchPanel = dlgView.findViewById(R.id.panelSearch);
    searchButton = dlgView.findViewById(R.id.btnSearch);
    settingsButton = dlgView.findViewById(R.id.btnSettings);
    meetingToolbar = dlgView.findViewById(R.id.meetingToolbar);
    contentLayout = dlgView.findViewById(R.id.llContent);
    starredButton = dlgView.findViewById(R.id.btnStarred);

    // The list and the toolbar get a reference to this fragment before any listeners are wired.
    mmChatsList.setParentFragment(this);

    meetingToolbar.setParentFragment(this);

    newChatButton.setOnClickListener(this);
    clearSearchButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    settingsButton.setOnClickListener(this);
    closeDiskFullButton.setOnClickListener(this);
    starredButton.setOnClickListener(this);
    searchEdit.setOnClickListener(this);
    // Search focus styling is cleared unless the host activity reports that search is active.
    if (getActivity() instanceof ChatHostActivity) {
      ChatHostActivity host = (ChatHostActivity) getActivity();
      if (!host.isSearchActive()) {
        clearSearchFocus();
      }
    }

    ZoomMessengerUI zoomMessengerUi = ZoomMessengerUI.getInstance();
    zoomMessengerUi.addListener(messengerUIListener);

    ZMBuddySyncInstance buddySyncInstance = ZMBuddySyncInstance.getInstance();
    buddySyncInstance.addListener(buddySyncListener);

    Resources resources = getResources();
    dimmedDrawable = new ColorDrawable(resources.getColor(R.color.zm_dimmed_forground));

    boolean isChatDisabed = false;
    boolean isMsgDisabled = false;

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    // A missing messenger counts as chat and messages both disabled.
    if (zoomMessenger == null || (zoomMessenger.getChatStatus() == 2)) {
      isChatDisabed = true;
    }

    if (zoomMessenger == null || (zoomMessenger.getMessageStatus() == 2)) {
      isMsgDisabled = true;
    }

    // With the messenger off, starred is always hidden and search only when chat is disabled. With
    // it on, search hides if either chat or messages is disabled, and starred only if chat is
    // disabled.
    if (!PTApp.getInstance().isMessengerEnabled()) {
      if (isChatDisabed) {
        searchPanel.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
      }
      starredButton.setVisibility(View.GONE);
    } else {
      if (isMsgDisabled || isChatDisabed) {
        searchButton.setVisibility(View.GONE);

        if (isChatDisabed) {
          starredButton.setVisibility(View.GONE);
        }
      }
    }
    // Registered last and paired with the unregister in onDestroyView. EventBus requires at least
    // one @Subscribe method, and onSessionEvent provides it.
    EventBus.getDefault().register(this);
    return dlgView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The list gets every result first, whatever the request code.
    if (mmChatsList != null) {
      mmChatsList.onActivityResult(requestCode, resultCode, data);
    }

    if (requestCode == 100) {
      if (resultCode != Activity.RESULT_OK || data == null) {
        return;
      }

      @SuppressWarnings("unchecked") ArrayList<IMAddrBookItem> selItems =
          (ArrayList<IMAddrBookItem>) data.getSerializableExtra("selectedItems");
      if (selItems == null || selItems.size() == 0) {
        return;
      }

      BaseActivity host = (BaseActivity) getActivity();
      if (host == null) {
        return;
      }
      ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
      if (zoomMessenger == null) {
        return;
      }
      // One pick opens a direct chat with the live buddy for that JID. Two or more picks create a
      // group with an empty name.
      if (selItems.size() == 1) {
        // Nothing happens if the messenger no longer knows the picked JID.
        ZoomBuddy item = zoomMessenger.getBuddyWithJID(selItems.get(0).getJid());
        if (item == null) {
          return;
        }
        startChatWithBuddy(host, item);
      } else {
        createGroupWithBuddies(zoomMessenger, selItems, "");
      }

    } else if (requestCode == 101) {
      // select group
      if (resultCode == Activity.RESULT_OK) {
        // Request code 101 results hold the buddy and the target group, which
        // handleGroupSelectionResult reads.
        handleGroupSelectionResult(data);
      }
    } else if (requestCode == 102) {
      if (resultCode == Activity.RESULT_OK) {
        // Continues into adding contacts only if the user is now actually signed in.
        if (PTApp.getInstance().isSignedIn()) {
          startAddContacts();
        }
      }
    }
  }

  /**
   * startAddContacts
   */
  public void startAddContacts() {
    if (PTApp.getInstance().isSignedIn()) {
      // On API 23 and up without the permission, it requests the permission with code 1000. The
      // result comes back through onRequestPermissionsResult and handleContactsPermission, which
      // calls this method again.
      if (Build.VERSION.SDK_INT >= 23
          && checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[] { "android.permission.READ_CONTACTS" },
            1000);
      } else {
        // Opening the picker marks the add-contacts FTE as seen.
        Prefs.putBoolean(Prefs.appendBuddySuffix("fte_chats_list_add_contacts"), true);
        BaseActivity host = (BaseActivity) getContext();
        ContactsPicker.show(host, 0);
      }
    } else {
      // When not signed in, it goes to login first (code 102), and onActivityResult then calls
      // this method again.
      requestSignIn();
    }
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
      final int[] grantResults) {
    // The permission result is queued on the event task manager, which hands the fragment back as
    // a UIElement.
    getEventTaskManager().push(new EventAction() {
          @Override
          public void run(UIElement fragment) {
            ((ChatsListFragment) fragment).handleContactsPermission(requestCode, permissions, grantResults);
          }
        });
  }

  @Override
  public void onMessengerDataChanged(long reason) {
    // Messenger data changes are passed on to the buddy data manager rather than handled here.
    buddyDataManager.notifyDataChanged();
  }

  public void createGroupWithBuddies(ZoomMessenger zoomMessenger, ArrayList<IMAddrBookItem> items,
      String groupName) {
    if (zoomMessenger == null) {
      return;
    }

    ZoomBuddy myself = zoomMessenger.getMyself();
    if (myself == null) {
      return;
    }
    String myJid = myself.getJid();
    if (StringUtil.isEmptyOrNull(myJid)) {
      return;
    }

    ArrayList<String> jids = new ArrayList<>();
    // Picks with an empty or null JID are skipped.
    for (int i = 0; i < items.size(); i++) {
      String jid = items.get(i).getJid();
      if (StringUtil.isEmptyOrNull(jid)) {
        continue;
      }
      jids.add(jid);
    }
    // The creator's JID is appended once if it is missing. For example, picks A and B give [A, B,
    // me].
    if (!jids.contains(myJid)) {
      jids.add(myJid);
    }

    if (jids.size() == 0) {
      return;
    }

    // When disconnected, a toast is shown and no group is created.
    if (!zoomMessenger.isConnected()) {
      showDisconnectedToast();
      return;
    }

    CreateSessionResult result = zoomMessenger.createGroup(jids, groupName, 80L);
    if (result == null || !result.isSuccess()) {
      // A null or failed result is always reported as status 1, which shows the generic failure
      // text.
      showGroupCreateError(1, null);
      return;
    }

    // A ready session opens at once. Otherwise its id is stored and the waiting dialog stays up
    // until onGroupAction sees that id.
    if (result.isSessionReady()) {
      String sessionId = result.getSessionId();
      BaseActivity host = (BaseActivity) getActivity();
      if (host == null || StringUtil.isEmptyOrNull(sessionId)) {
        return;
      }
      openChatWithSession(host, sessionId);
    } else {
      pendingGroupId = result.getSessionId();
      showWaitingDialog();
    }
  }

  @Override
  public void onSessionUpdated(long reason) {
    if (mmChatsList != null) {
      mmChatsList.updateSession(reason);
      // The toolbar refresh happens only when the list exists.
      meetingToolbar.refresh();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    PTApp ptApp = PTApp.getInstance();
    ZoomMessenger zoomMessenger = ptApp.getZoomMessenger();

    // The chat-disabled dialog is considered only when the messenger and the user's own buddy both
    // exist.
    if (zoomMessenger == null) {
      return;
    }

    ZoomBuddy myself = zoomMessenger.getMyself();
    if (myself == null) {
      return;
    }

    if (!MeetingUiUtil.isChatEnabled()
        && MeetingUiUtil.shouldShowChatDisabledDialog()
        && getActivity() instanceof BaseActivity) {
      BaseActivity host = (BaseActivity) getActivity();
      // The OK listener is empty, so the button only closes the dialog.
      AlertDialogUtil.showSimpleDialog(host,
          getString(R.string.zm_mm_msg_chat_disable_dialog_title_83185),
          getString(R.string.zm_mm_msg_chat_disable_dialog_content_83185),
          R.string.zm_btn_ok,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });
    }
  }

  /** A chat's history was cleared elsewhere (ChatInfoFragment): its row is reloaded. */
  @Subscribe
  public void onSessionEvent(SessionEvent event) {
    // The event type is passed as the reason, but onSessionReloaded reloads every row whatever the
    // reason.
    onSessionReloaded(event.getType());
  }

  @Override
  public void onSessionReloaded(long reason) {
    if (mmChatsList != null) {
      mmChatsList.reloadAllItems();
    }
  }

  @Override
  public void onNavigateBack() {
    // When the meeting toolbar is showing, only the toolbar is refreshed. Otherwise all list rows
    // reload.
    if (meetingToolbar != null && meetingToolbar.getVisibility() == View.VISIBLE) {
      meetingToolbar.refresh();
    } else if (mmChatsList != null) {
      mmChatsList.reloadAllItems();
    }
  }

  @Override
  public void onNavigateUp() {
    // Same handling as onNavigateBack.
    if (meetingToolbar != null && meetingToolbar.getVisibility() == View.VISIBLE) {
      meetingToolbar.refresh();
    } else if (mmChatsList != null) {
      mmChatsList.reloadAllItems();
    }
  }

  public void onSearchFocusChanged() {
    if (getView() == null) {
      return;
    }

    // Only gaining focus is handled here. Leaving the focused look is done by clearSearchFocus.
    if (searchEdit.hasFocus()) {
      searchEdit.setCursorVisible(true);
      searchEdit.setBackgroundResource(DrawableResources.zm_search_bg_focused);
      titleBarPanel.setVisibility(View.GONE);
      // Dims the list under the search box while it has focus, using the drawable built in
      // onCreateView.
      listContainer.setForeground(dimmedDrawable);
    }
  }

  public void clearSearchFocus() {
    if (searchEdit == null) {
      return;
    }
    searchEdit.setCursorVisible(false);
    searchEdit.setBackgroundResource(DrawableResources.zm_search_bg_normal);
    listContainer.setForeground(null);
    // The title bar is restored on a later handler pass, and only if isResumed() still holds then.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isResumed()) {
          titleBarPanel.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  public void onSessionSelected(String sessionId) {
    androidx.fragment.app.FragmentActivity activity = getActivity();
    // Only a ChatHostActivity host can open the session. With any other host the selection is
    // ignored.
    if (activity instanceof ChatHostActivity) {
      ChatHostActivity host = (ChatHostActivity) activity;
      host.openChatSession(sessionId);
    }
  }

  public void onFilterChanged(String filter) {

    // Only while resumed: reloads every row and re-evaluates the FTE panels.
    if (isResumed()) {
      mmChatsList.reloadAllItems();
      updateFteState();
    }
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view identity. Tapping the search field opens the search screen, while
    // searchButton goes through startInstantMeeting. Each is tracked with a different analytics
    // flag.
    if (v == newChatButton) {
      openNewChat();
    } else if (v == clearSearchButton) {
      clearSearch();
    } else if (v == searchEdit) {
      ChatAnalytics.trackSearch(true);
      openSearch();
    } else if (v == searchButton) {
      ChatAnalytics.trackSearch(false);
      startInstantMeeting();
    } else if (v == settingsButton) {
      openSettings();
    } else if (v == closeDiskFullButton) {
      dismissDiskFullAlert();
    } else if (v == starredButton) {
      openStarredMessages();
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any editor action from the search field closes the keyboard and is consumed.
    if (v.getId() == R.id.edtSearch) {
      UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
      return true;
    }

    return false;
  }

  @Override
  public boolean onLongClick(View v) {
    // A long click on the title is consumed. Any other view is passed on.
    if (v == titleText) {
      return onTitleLongClick();
    }
    return false;
  }

  public boolean onSearchRequested() {
    // Focus is requested before the keyboard is shown so the keyboard attaches to the search
    // field.
    searchEdit.requestFocus();
    UiUtil.showSoftKeyboard(getActivity(), searchEdit);

    return true;
  }

  @Override
  public void onBuddyUpdated() {
    // Updates only the user's own row, and does it at once rather than through the pending queue.
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    ZoomBuddy myself = zoomMessenger.getMyself();
    if (myself == null) {
      return;
    }
    onBuddyUpdatedInternal(myself.getJid());
  }

  @Override
  public void onListRefreshed() {
    if (mmChatsList != null) {
      // Unlike refreshChatsList, this notifies the adapter even when the fragment is not resumed.
      mmChatsList.refresh(false, true);
      mmChatsList.notifyDataSetChanged(true);
    }
  }

  @Override
  public void onDiskStateChanged() {
    // Re-evaluates the disk-full alert with the same rules as onResume.
    updateDiskFullAlertVisibility();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ZoomMessengerUI zoomMessengerUi = ZoomMessengerUI.getInstance();
    // Pairs with the add in onCreateView. Because it is removed only here, onGroupAction can still
    // fire between onDestroyView and onDestroy.
    zoomMessengerUi.removeListener(messengerUIListener);
  }

  @Override
  public void onDestroyView() {
    // Unregistered before super.onDestroyView, so no session event or buddy sync callback reaches
    // a view that is being torn down.
    EventBus.getDefault().unregister(this);
    ZMBuddySyncInstance.getInstance().removeListener(buddySyncListener);
    super.onDestroyView();
  }
}
