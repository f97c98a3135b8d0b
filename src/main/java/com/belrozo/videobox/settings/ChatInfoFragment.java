/*
 * Shows the settings screen for one chat session, either a one-to-one chat or a group, inside the
 * activity's content area. The static showBuddyInfo and showGroupInfo build the argument bundle.
 * onActivityCreated turns that bundle into buddyId, groupId, sessionId and the flags, so it must
 * run before onResume loads the group description and calls refreshUi, which redraws the panels
 * from the shared messenger and notification managers. All clicks arrive at onClick, which
 * dispatches to a handler that changes state through the messenger and then refreshes the affected
 * views. Screens launched with request codes 100 and 104 report back through onActivityResult,
 * while the messenger listener registered in onCreateView completes a pending group creation or
 * refreshes after group changes.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrozo.videobox.ChatHost;
import com.belrozo.videobox.ChatNavigator;
import com.belrozo.videobox.ContactCardLauncher;
import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.MeetingStarter;
import com.belrozo.videobox.event.SessionEvent;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.ChatAnalytics;
import com.belrozo.videobox.ptapp.CreateSessionResult;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupCreateError;
import com.belrozo.videobox.ptapp.mm.GroupInfo;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.settings.dialog.BlockUserDialog;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.util.ChatFeatureUtil;
import com.belrozo.videobox.util.SlgHelper;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.TwoColorSpan;
import com.belrozo.videobox.view.mm.BuddyViewModel;
import com.belrozo.videobox.view.mm.DescriptionEditor;
import com.belrozo.videobox.view.mm.MediaList;
import com.belrozo.videobox.view.mm.MemberList;
import com.belrozo.videobox.view.mm.MoreOptions;
import com.belrozo.videobox.view.mm.NotificationSettings;
import com.belrozo.videobox.view.mm.TopicEditor;

import app.ui.drawable.DrawableResources;

import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.dialog.DialogBuilder;
import us.zoom.androidlib.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat Info fragment
 */
public class ChatInfoFragment extends BaseFragment
    implements View.OnClickListener, AddrBookManager.AddrBookListener {

    public static int requestCode = 45;
    private String buddyId;
    private String groupId;
    /**
     * Set in onActivityCreated to groupId for a group and to buddyId otherwise. Session-level
     * calls such as starring, saving, clearing history, notification settings and media lists
     * therefore work on whichever id the arguments supplied.
     */
    private String sessionId;
    /**
     * Read from the "isGroup" argument. It chooses between the group branch and the one-to-one
     * branch in most of the update and action methods below.
     */
    private boolean isGroup = false;
    /**
     * Derived from sessionId through ActivityUtil.isMyNotesSession. When true, it hides the buddy
     * panel and the block, notification and copy-group options, and isChatRestricted returns false
     * before consulting the messenger.
     */
    private boolean isMyNotes = false;
    /**
     * Copied from contactItem once, in onActivityCreated. It stays false when no "contact"
     * argument was given, as with showGroupInfo. When true, it hides both share options and the
     * one-to-one invite panel.
     */
    private boolean isExternalContact = false;

    // For UI
    private Button backButton;
    private TextView titleText;
    private ImageView starredButton;
    private TextView groupInfoLabel;
    private TextView screenNameView;
    private TextView customMessageView;
    private ImageView topicArrow;
    private TextView topicText;
    private ImageView descriptionArrow;
    private View descriptionLayout;
    private TextView descriptionInfo;
    private View notificationLayout;
    private TextView groupNotificationInfo;
    private TextView unreadLabelView;
    private View oneChatInfoPanel, oneChatInfoLayout, oneChatOptionPanel, membersPanel;
    private View oneChatInvitePanel;
    private View unreadAndNotificationPanel;
    private View membersCountLayout, membersInviteLayout;
    private TextView membersCountText;
    private AvatarView avatarView;
    /**
     * Null until updateBuddyInfo finds the buddy in the messenger. While it is null, a tap on the
     * one-to-one info row does nothing.
     */
    private BuddyViewModel buddyInfo;

    private View topicAndDescPanel;
    private View topicOption;

    /**
     * Taken from the "contact" argument and null when the screen was opened for a group.
     * refreshContact may later replace it with an item rebuilt from the messenger's buddy.
     */
    private IMAddrBookItem contactItem;
    private CheckedTextView notificationCheck;
    private CheckedTextView unreadCheck;
    private CheckedTextView alertAvailableCheck;
    private CheckedTextView blockUserCheck;
    private CheckedTextView saveSessionCheck;
    private View notificationOption;
    private View copyGroupOption;
    private View saveSessionOption;

    private View shareImagesOption;
    private View shareFilesOption;
    private View starredMessageOption;
    /**
     * Filled by loadGroupDescription in onResume and written into the description row by
     * updateInfoPanels. It keeps its previous value, initially null, when the group cannot be
     * found.
     */
    private String groupDescription;
    /**
     * Holds 0, 1 or 2 as resolved by updateNotificationUi for groups, and is passed unchanged to
     * NotificationSettings when the notification row is tapped.
     */
    private int notificationMode;
    /**
     * Holds the most recent dialog from showWaitingDialog. The messenger listener dismisses it
     * once a matching group event arrives.
     */
    private WaitingDialog waitingDialog;
    /**
     * Group id returned by createGroup when the new session was not ready yet. onGroupAction
     * compares incoming group ids against it to know when to open the new chat, then clears it.
     */
    private String pendingGroupId;

    private View alertAvailablePanel;

    private View blockUserOption;

    private View clearHistoryButton;

    private View moreOptionsPanel;
    private View moreOptionsOption;
    private View shareFilesPanel;

    /**
     * Finishes the hosting activity first and then opens the chat for the given session id, using
     * the same activity as the launching context.
     */
    private static void finishAndOpenChat(ZMActivity zmActivity, String str) {
        zmActivity.finish();
        ChatNavigator.openChat(zmActivity, str);
    }

    /**
     * Sends only non-empty jids to the messenger, and only while it is connected. A request the
     * messenger accepts shows the waiting dialog, which onGroupAction dismisses when an event for
     * this groupId arrives. A rejected request calls showAddBuddiesError with code 1, which
     * resolves to the generic failure text formatted with 1. Without a connection only the
     * disconnected toast appears. With no messenger nothing happens at all.
     */
    private void addBuddiesToGroup(ArrayList<IMAddrBookItem> arrayList) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            ArrayList<String> arrayList2 = new ArrayList<>();
            Iterator<IMAddrBookItem> it = arrayList.iterator();
            while (it.hasNext()) {
                IMAddrBookItem iMAddrBookItem = it.next();
                // Empty or null jids are dropped, so three picked items where one has an empty jid
                // give a list of two.
                if (!StringUtil.isEmptyOrNull(iMAddrBookItem.getJid())) {
                    arrayList2.add(iMAddrBookItem.getJid());
                }
            }
            if (zoomMessenger.isConnected()) {
                if (zoomMessenger.addBuddiesToGroup(this.groupId, arrayList2)) {
                    showWaitingDialog();
                } else {
                    showAddBuddiesError(1, null);
                }
            } else {
                showDisconnectedToast();
            }
        }
    }

    /**
     * Handles the request-104 result by reading the "RESULT_GROUP" GroupInfo and inviting the
     * contact's jid into that group. A null intent, contact, group or messenger stops it quietly.
     * No connection check or feedback happens here.
     */
    private void addContactToGroup(Intent intent) {
        if (intent != null && this.contactItem != null) {
            GroupInfo groupInfo = (GroupInfo) intent.getSerializableExtra("RESULT_GROUP");
            if (groupInfo != null) {
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger != null) {
                    List<String> arrayList = new ArrayList<>();
                    arrayList.add(this.contactItem.getJid());
                    zoomMessenger.inviteToGroup(arrayList, groupInfo.getGroupId());
                }
            }
        }
    }

    /**
     * Picks the toast text from the error code. Code 10 uses zm_msg_disconnected_try_again and
     * code 8 uses the too-many-buddies text. Code 40 uses the max-allowed text when
     * groupCreateError gives a positive limit, so a limit of 50 is formatted with 50; otherwise it
     * falls back to the generic text formatted with 40. Any other code gets the generic text
     * formatted with that code. The toast uses the long duration, and nothing shows once the
     * fragment is detached.
     */
    private void showAddBuddiesError(int i, GroupCreateError groupCreateError) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, i == 10 ? activity.getString(R.string.zm_msg_disconnected_try_again) : i == 8 ? activity.getString(R.string.zm_mm_msg_add_buddies_to_group_failed_too_many_buddies_59554) : i == 40 ? (groupCreateError == null || groupCreateError.getMaxAllowedBuddies() <= 0) ? activity.getString(R.string.zm_mm_msg_add_buddies_to_group_failed_59554, new Object[]{Integer.valueOf(i)}) : activity.getString(R.string.zm_mm_msg_max_allowed_buddies_50731, new Object[]{Integer.valueOf(groupCreateError.getMaxAllowedBuddies())}) : activity.getString(R.string.zm_mm_msg_add_buddies_to_group_failed_59554, new Object[]{Integer.valueOf(i)}), 1).show();
        }
    }

    /**
     * Applies the same code-to-text mapping as showAddBuddiesError, but with the make-group
     * strings. The max-allowed string is shared between the two methods.
     */
    private void showMakeGroupError(int i, GroupCreateError groupCreateError) {
        Context activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, i == 10 ? activity.getString(R.string.zm_msg_disconnected_try_again) : i == 8 ? activity.getString(R.string.zm_mm_msg_make_group_failed_too_many_buddies_59554) : i == 40 ? (groupCreateError == null || groupCreateError.getMaxAllowedBuddies() <= 0) ? activity.getString(R.string.zm_mm_msg_make_group_failed_59554, new Object[]{Integer.valueOf(i)}) : activity.getString(R.string.zm_mm_msg_max_allowed_buddies_50731, new Object[]{Integer.valueOf(groupCreateError.getMaxAllowedBuddies())}) : activity.getString(R.string.zm_mm_msg_make_group_failed_59554, new Object[]{Integer.valueOf(i)}), 1).show();
        }
    }

    /**
     * Launches GroupSelector with request code 104 and the contact's jid, so the chosen group
     * comes back to onActivityResult and then to addContactToGroup. Nothing is launched when no
     * contact was supplied.
     */
    private void addToContactGroup() {
        if (this.contactItem != null) {
            GroupSelector.launch(this, getString(R.string.zm_msg_add_contact_group_68451), null, 104, this.contactItem.getJid());
        }
    }

    /**
     * The panel shows only when SlgHelper reports the buddy as available and buddyId is non-empty,
     * with the check box mirroring SlgHelper's enabled state. For group screens buddyId is null,
     * so the emptiness test keeps the panel hidden.
     */
    private void updateAlertAvailable() {
        if (SlgHelper.getInstance().isAvailable(this.buddyId) && !StringUtil.isEmptyOrNull(this.buddyId)) {
            this.alertAvailablePanel.setVisibility(View.VISIBLE);
            this.alertAvailableCheck.setChecked(SlgHelper.getInstance().isEnabled(this.buddyId));
            return;
        }
        this.alertAvailablePanel.setVisibility(View.GONE);
    }

    /**
     * Looks the fragment up by its class name, the tag that showBuddyInfo and showGroupInfo use
     * when adding it. Returns null for a null manager or when no such fragment is attached.
     */
    public static ChatInfoFragment findFragment(androidx.fragment.app.FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        return (ChatInfoFragment) fragmentManager.findFragmentByTag(ChatInfoFragment.class.getName());
    }

    /**
     * Builds a new group from the picked contacts, plus buddyId and the
     * current user. Empty jids are skipped. The own jid is added only if it is not already
     * present, while buddyId is appended without a duplicate check.
     */
    private void createGroupWithBuddy(ArrayList<IMAddrBookItem> arrayList) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            ArrayList<String> arrayList2 = new ArrayList<>();
            Iterator<IMAddrBookItem> it = arrayList.iterator();
            while (it.hasNext()) {
                IMAddrBookItem iMAddrBookItem = it.next();
                if (!StringUtil.isEmptyOrNull(iMAddrBookItem.getJid())) {
                    arrayList2.add(iMAddrBookItem.getJid());
                }
            }
            // The chat partner is appended without a duplicate check, unlike the own jid below.
            if (!StringUtil.isEmptyOrNull(this.buddyId)) {
                arrayList2.add(this.buddyId);
            }
            // Without a "myself" buddy or its jid, the method ends with no request and no toast.
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself != null) {
                String jid = myself.getJid();
                if (!StringUtil.isEmptyOrNull(jid)) {
                    // Example: picked jids A and B with buddyId C and own jid D give [A, B, C, D].
                    // If D had also been picked, it would not be added a second time.
                    if (!arrayList2.contains(jid)) {
                        arrayList2.add(jid);
                    }
                    if (zoomMessenger.isConnected()) {
                        // The group is created with an empty name. The result decides between
                        // opening the chat now and waiting for the messenger's group event.
                        CreateSessionResult createGroup = zoomMessenger.createGroup(arrayList2, "", 80L);
                        if (createGroup == null || !createGroup.isSuccess()) {
                            // A null or failed result reports code 1, which shows the generic
                            // make-group failure text.
                            showMakeGroupError(1, null);
                            return;
                        } else if (createGroup.isSessionReady()) {
                            String sessionId = createGroup.getSessionId();
                            ZMActivity zMActivity = (ZMActivity) getActivity();
                            if (zMActivity != null && !StringUtil.isEmptyOrNull(sessionId)) {
                                finishAndOpenChat(zMActivity, sessionId);
                                return;
                            }
                            return;
                        } else {
                            // A session that is not ready yet is remembered, and the waiting
                            // dialog stays up until onGroupAction reports this id.
                            this.pendingGroupId = createGroup.getSessionId();
                            showWaitingDialog();
                            return;
                        }
                    }
                    showDisconnectedToast();
                }
            }
        }
    }

    /**
     * Runs only for groups, and only while the fragment is attached and the group exists. onResume
     * calls it before refreshUi so that updateInfoPanels shows the current description.
     */
    private void loadGroupDescription() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            if (this.isGroup) {
                Activity activity = getActivity();
                if (activity != null) {
                    ZoomGroup group = zoomMessenger.getGroupById(this.groupId);
                    if (group != null) {
                        this.groupDescription = group.getDescription();
                    }
                }
            }
        }
    }

    /**
     * Reports false when the messenger is not available, so callers treat a missing messenger like
     * a lost connection.
     */
    private boolean isConnected() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        return zoomMessenger.isConnected();
    }

    /**
     * Despite its name, this opens the contact card for the given buddy instead of a chat. The
     * buddy must be known to the messenger and must not be the current user. The view model's
     * address item is preferred, with one built from the buddy as a fallback, and it is marked
     * before use. External contacts get no card unless they are pending requests. The card uses
     * request code 100, so a backToChat result closes this screen, and its third argument is true
     * only on one-to-one screens.
     */
    public void openBuddyChat(BuddyViewModel buddyViewModel) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself != null) {
                ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(buddyViewModel.getJid());
                if (buddyWithJID != null) {
                    if (!StringUtil.isSameString(buddyWithJID.getJid(), myself.getJid())) {
                        IMAddrBookItem addrItem = buddyViewModel.getAddrItem() != null ? buddyViewModel.getAddrItem() : IMAddrBookItem.fromZoomBuddy(buddyWithJID);
                        if (addrItem != null) {
                            addrItem.setMarked(true);
                        }
                        if (addrItem == null || !addrItem.isExternal() || addrItem.isPendingRequest()) {
                            ContactCardLauncher.show(this, addrItem, !this.isGroup, 100);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the fragment over the activity's content view with the class-name tag that findFragment
     * looks for. The arguments carry the contact, buddyId and isGroup false. A null activity or
     * buddy id adds nothing.
     */
    public static void showBuddyInfo(ZMActivity zMActivity, IMAddrBookItem iMAddrBookItem, String str) {
        if (zMActivity != null) {
            if (str != null) {
                ChatInfoFragment chatInfoFragment = new ChatInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact", iMAddrBookItem);
                bundle.putString("buddyId", str);
                bundle.putBoolean("isGroup", false);
                chatInfoFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction beginTransaction = zMActivity.getSupportFragmentManager().beginTransaction();
                beginTransaction.add(android.R.id.content, chatInfoFragment, ChatInfoFragment.class.getName());
                beginTransaction.commit();
            }
        }
    }

    /**
     * Like showBuddyInfo, but with groupId and isGroup true and no "contact" argument, so
     * contactItem stays null and isExternalContact stays false.
     */
    public static void showGroupInfo(ZMActivity zMActivity, String str) {
        if (zMActivity != null) {
            if (str != null) {
                ChatInfoFragment chatInfoFragment = new ChatInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("groupId", str);
                bundle.putBoolean("isGroup", true);
                chatInfoFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction beginTransaction = zMActivity.getSupportFragmentManager().beginTransaction();
                beginTransaction.add(android.R.id.content, chatInfoFragment, ChatInfoFragment.class.getName());
                beginTransaction.commit();
            }
        }
    }

    // 群成员数
    private void updateMembersCount() {
        // The members panel shows for groups that ChatFeatureUtil does not report as restricted.
        // Example: a group with 12 buddies gets the count text formatted with 12. If the activity
        // or the group is missing, the method returns without touching the panel. One-to-one and
        // restricted sessions hide the panel, and a missing messenger changes nothing.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            if (this.isGroup && !ChatFeatureUtil.isRestricted(this.sessionId)) {
                Context zMActivity = getActivity();
                if (zMActivity != null) {
                    ZoomGroup zoomGroup = zoomMessenger.getGroupById(this.groupId);
                    if (zoomGroup != null) {
                        int memberCount = zoomGroup.getBuddyCount();
                        this.membersCountText.setText(zMActivity.getString(R.string.zm_mm_lbl_group_members_count_108993, new Object[]{Integer.valueOf(memberCount)}));
                        this.membersPanel.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            this.membersPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order. My Notes is never restricted, and a missing messenger gives
     * false. The user's own status 2 restricts every session. After that, a group is restricted
     * when it is managed, and a one-to-one chat when the buddy's status relative to the user's own
     * is 2.
     */
    private boolean isChatRestricted() {
        if (this.isMyNotes) {
            return false;
        }
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return false;
        }
        int myStatus = messenger.getMyStatus();
        if (myStatus == 2) {
            return true;
        }
        if (this.isGroup) {
            ZoomGroup zoomGroup = messenger.getGroupById(this.groupId);
            if (zoomGroup != null && zoomGroup.isManaged()) {
                return true;
            }
        } else {
            ZoomBuddy buddyWithJID = messenger.getBuddyWithJID(this.buddyId);
            if (buddyWithJID != null && buddyWithJID.getStatusFor(myStatus) == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the option panels from the messenger, the file-content manager and the notification
     * manager. Nothing changes when the messenger or the notification manager is missing.
     */
    private void updateNotificationUi() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            boolean isSaved = zoomMessenger.isSessionSaved(this.sessionId);
            // The save check box always mirrors the messenger here, and toggleSaveSession relies
            // on that when it flips the check box after a successful change.
            this.saveSessionCheck.setChecked(isSaved);
            boolean isChatRestricted = isChatRestricted();

            MMFileContentMgr fileContentMgr = PTApp.getInstance().getFileContentMgr();
            // Sharing counts as enabled only when the file-content manager exists and its option
            // equals 1.
            boolean isEnabled = (fileContentMgr != null) && (fileContentMgr.getFileContentOption() == 1);
            NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (notificationSettingMgr != null) {
                // Each list holds the sessions with their own notification override. The group
                // branch below checks the nothing list first, then the private list, then the all
                // list.
                List<String> noneList = notificationSettingMgr.getNoMessageSessions();
                List<String> privateList = notificationSettingMgr.getPrivateMessageSessions();
                List<String> allList = notificationSettingMgr.getAllMessageSessions();
                // Group screens swap the one-to-one panels for the unread/notification and
                // more-options panels, and the unread check mirrors isNotifyOff for the session.
                if (this.isGroup) {
                    this.oneChatInfoPanel.setVisibility(View.GONE);
                    this.oneChatOptionPanel.setVisibility(View.GONE);
                    this.unreadAndNotificationPanel.setVisibility(View.VISIBLE);
                    this.moreOptionsPanel.setVisibility(View.VISIBLE);
                    boolean isNotifyOff = notificationSettingMgr.isNotifyOff(this.sessionId);
                    this.unreadCheck.setChecked(isNotifyOff);
                    // The first list that holds the group wins. A group listed in both the nothing
                    // list and the all list therefore gets mode 2.
                    if (noneList == null || !noneList.contains(this.groupId)) {
                        if (privateList == null || !privateList.contains(this.groupId)) {
                            if (allList == null || !allList.contains(this.groupId)) {
                                // Without an override, the global option pair decides the mode.
                                // The pair (1, 1) gives mode 0. A first value of 2 gives mode 2
                                // whatever the second value is. The pair (1, 4) gives mode 1. Any
                                // other pair leaves notificationMode and the label as they were,
                                // while a null array falls back to mode 0.
                                int[] notifyTypes = notificationSettingMgr.getNotificationOptions();
                                if (notifyTypes != null) {
                                    int i = notifyTypes[0];
                                    int i2 = notifyTypes[1];
                                    if (i == 1 && i2 == 1) {
                                        this.notificationMode = 0;
                                        this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_all_msg_19898));
                                    } else if (i == 2) {
                                        this.notificationMode = i;
                                        this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_nothing_19898));
                                    } else if (i == 1 && i2 == 4) {
                                        this.notificationMode = 1;
                                        this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_private_msg_19898));
                                    }
                                } else {
                                    this.notificationMode = 0;
                                    this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_all_msg_19898));
                                }
                            } else {
                                this.notificationMode = 0;
                                this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_all_msg_19898));
                            }
                        } else {
                            this.notificationMode = 1;
                            this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_private_msg_19898));
                        }
                    } else {
                        this.notificationMode = 2;
                        this.groupNotificationInfo.setText(getString(R.string.zm_lbl_notification_nothing_19898));
                    }
                } else {
                    // One-to-one screens hide the group panels and show the one-to-one options.
                    this.unreadAndNotificationPanel.setVisibility(View.GONE);
                    this.moreOptionsPanel.setVisibility(View.GONE);
                    this.oneChatOptionPanel.setVisibility(View.VISIBLE);
                    if (this.isMyNotes) {
                        this.blockUserOption.setVisibility(View.GONE);
                        this.notificationOption.setVisibility(View.GONE);
                        this.copyGroupOption.setVisibility(View.GONE);
                    } else {
                        this.blockUserOption.setVisibility(View.VISIBLE);
                        // The notification option appears only when the session is in the nothing
                        // list, and it then shows with the check cleared.
                        if (noneList != null && noneList.contains(this.sessionId)) {
                            this.notificationCheck.setChecked(false);
                            this.notificationOption.setVisibility(View.VISIBLE);
                        } else {
                            this.notificationOption.setVisibility(View.GONE);
                        }
                        this.blockUserCheck.setChecked(zoomMessenger.isBlocked(this.buddyId));
                        // The copy-to-group option depends on the messenger's team mode being 1.
                        if (zoomMessenger.getTeamMode() == 1) {
                            this.copyGroupOption.setVisibility(View.VISIBLE);
                        } else {
                            this.copyGroupOption.setVisibility(View.GONE);
                        }
                    }
                }
                // Any one of four conditions hides both share options: a restricted chat, file
                // content not enabled, sharing blocked app-wide, or an external contact.
                if (isChatRestricted || !isEnabled || PTApp.getInstance().isSharingBlocked() || this.isExternalContact) {
                    this.shareImagesOption.setVisibility(View.GONE);
                    this.shareFilesOption.setVisibility(View.GONE);
                } else {
                    this.shareImagesOption.setVisibility(View.VISIBLE);
                    this.shareFilesOption.setVisibility(View.VISIBLE);
                }
                // Restriction hides starred messages only for one-to-one chats and managed groups.
                // Example: with the user's own status 2 in an unmanaged group, the chat is
                // restricted but the option stays visible.
                if (isChatRestricted && (!this.isGroup || isGroupManaged())) {
                    this.starredMessageOption.setVisibility(View.GONE);
                } else {
                    this.starredMessageOption.setVisibility(View.VISIBLE);
                }
                // This step must follow the three visibility updates above, because it reads them.
                // The panel is hidden only when all three of its options are hidden.
                if (this.shareImagesOption.getVisibility() == View.GONE && this.shareFilesOption.getVisibility() == View.GONE && this.starredMessageOption.getVisibility() == View.GONE) {
                    this.shareFilesPanel.setVisibility(View.GONE);
                } else {
                    this.shareFilesPanel.setVisibility(View.VISIBLE);
                }
                // The alert panel is refreshed last, on every pass through this method.
                updateAlertAvailable();
            }
        }
    }

    /**
     * Returns false for one-to-one chats and when the messenger or the group is missing.
     */
    private boolean isGroupManaged() {
        ZoomGroup zoomGroup;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        if (!this.isGroup || (zoomGroup = zoomMessenger.getGroupById(this.groupId)) == null) {
            return false;
        }
        return zoomGroup.isManaged();
    }

    /**
     * My Notes hides the star button. The icon and its content description follow the starred
     * state, and the description names the action the next tap performs, so a starred session
     * reads as "unstarred". onStart calls this, and toggleStar calls it after a successful change.
     */
    private void updateStarredIcon() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (ActivityUtil.isMyNotesSession(this.sessionId)) {
            this.starredButton.setVisibility(View.GONE);
        } else {
            this.starredButton.setVisibility(View.VISIBLE);
        }
        if (zoomMessenger != null) {
            if (zoomMessenger.isSessionStarred(this.sessionId)) {
                this.starredButton.setImageResource(DrawableResources.zm_mm_starred_icon_on);
                this.starredButton.setContentDescription(
                    getString(R.string.zm_accessibility_unstarred_channel_62483));
            } else {
                this.starredButton.setImageResource(DrawableResources.zm_mm_starred_title_bar_icon_normal);
                this.starredButton.setContentDescription(getString(R.string.zm_accessibility_starred_channel_62483));
            }
        }
    }

    /**
     * Group titles depend on whether the group is a channel, and My Notes has its own title. Other
     * one-to-one chats use the same title string as a non-channel group.
     */
    private void updateTitle() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            Context zMActivity = getActivity();
            if (zMActivity != null) {
                if (this.isGroup) {
                    ZoomGroup zoomGroup = zoomMessenger.getGroupById(this.groupId);
                    if (zoomGroup != null) {
                        int memberCount = zoomGroup.getBuddyCount();
                        String string = zoomGroup.isChannel() ? zMActivity.getString(R.string.zm_mm_title_session_channel_108993) : zMActivity.getString(R.string.zm_mm_title_session_muc_108993);
                        this.titleText.setText(string);
                    }
                } else if (this.isMyNotes) {
                    this.titleText.setText(zMActivity.getString(R.string.zm_mm_my_notes_title_chat_options_62453));
                } else {
                    this.titleText.setText(zMActivity.getString(R.string.zm_mm_title_session_muc_108993));
                }
            }
        }
    }

    /**
     * Hides the panel on one-to-one screens. For groups it re-reads the notify-off flag so the
     * check box matches the manager after toggleUnread.
     */
    private void updateUnreadCheck() {
        if (!this.isGroup) {
            this.unreadAndNotificationPanel.setVisibility(View.GONE);
            return;
        }
        NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingMgr != null) {
            boolean isNotifyOff = notificationSettingMgr.isNotifyOff(this.sessionId);
            this.unreadCheck.setChecked(isNotifyOff);
        }
    }

    // Replaces the "%%" placeholder with a highlighted " 1 " badge
    private void updateUnreadLabel() {
        if (this.isGroup) {
            String d = getString(R.string.zm_lbl_show_unread_msg_58475);
            // Example: for the text "Show %% unread", indexOf gives 5. The builder holds "Show ",
            // then " 1 ", then " unread", and the span covers indexes 5 to 8, exactly the badge.
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Text without the placeholder leaves the
            // label as the layout set it.
            int indexOf = d.indexOf("%%");
            if (indexOf >= 0) {
                SpannableStringBuilder newSpannable = new SpannableStringBuilder(d.subSequence(0, indexOf));
                newSpannable.append(" 1 ");
                newSpannable.append(d.substring(indexOf + 2));
                newSpannable.setSpan(new TwoColorSpan(androidx.core.content.ContextCompat.getColor(getContext(), R.color.zm_pure_red),
                    androidx.core.content.ContextCompat.getColor(getContext(), R.color.zm_white)), indexOf, indexOf + 3, 33);
                this.unreadLabelView.setText(newSpannable);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Nothing beyond the base state is stored. The fields come back from the arguments in
        // onActivityCreated and from the messenger in onResume.
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code 100 is shared by the contact card and the contact picker. A successful
        // result carrying backToChat true leaves the screen; picked contacts are added.
        if (i == 100 && i2 == -1 && intent != null && intent.getBooleanExtra("backToChat", false)) {
            exitChat();
        }
        if (i == 100 && i2 == -1 && intent != null && intent.hasExtra(ContactPicker.RESULT_SELECTED_ITEMS)) {
            addContacts((ArrayList<IMAddrBookItem>) intent.getSerializableExtra(ContactPicker.RESULT_SELECTED_ITEMS));
        }
        // Request 104 comes from GroupSelector, launched in addToContactGroup. Results from the
        // editors and lists launched with code 0 are not handled here, and those views are redrawn
        // by onResume instead.
        if (i == 104 && i2 == -1) {
            addContactToGroup(intent);
        }
    }

    /**
     * Called by AddrBookManager between onResume and onPause, while this fragment is registered.
     * It refreshes the contact first so that updateBuddyInfo on one-to-one screens works with
     * current data.
     */
    @Override
    public void onAddrBookChanged() {
        refreshContact();
        if (!this.isGroup) {
            updateBuddyInfo();
        }
    }

    /**
     * Dispatches by comparing the clicked view against the fields bound in onCreateView, and views
     * that match none are ignored. The invite action is reached from both the group members row
     * and the one-to-one invite panel. The unread check box has its own listener, so tapping it
     * toggles the setting directly.
     */
    @Override
    public void onClick(View view) {
        if (view == this.backButton) {
            exitChat();
        } else if (view == this.starredButton) {
            toggleStar();
        } else if (view == this.topicOption) {
            openTopicEditor();
        } else if (view == this.descriptionLayout) {
            openDescriptionEditor();
        } else if (view == this.membersCountLayout) {
            openMemberList();
        } else if (view == this.membersInviteLayout || view == this.oneChatInvitePanel) {
            inviteMembers();
        } else if (view == this.copyGroupOption) {
            addToContactGroup();
        } else if (view == this.oneChatInfoLayout) {
            if (this.buddyInfo != null) {
                openBuddyChat(this.buddyInfo);
            }
        } else if (view == this.clearHistoryButton) {
            confirmClearHistory();
        } else if (view == this.notificationOption) {
            toggleNotification();
        } else if (view == this.saveSessionOption) {
            toggleSaveSession();
        } else if (view == this.shareImagesOption) {
            shareImages();
        } else if (view == this.shareFilesOption) {
            shareFiles();
        } else if (view == this.blockUserOption) {
            toggleBlockUser();
        } else if (view == this.unreadCheck) {
            toggleUnread();
        } else if (view == this.starredMessageOption) {
            openStarredMessages();
        } else if (view == this.alertAvailablePanel) {
            toggleAlert();
        } else if (view == this.notificationLayout) {
            openNotificationSettings();
        } else if (view == this.moreOptionsOption) {
            openMoreOptions();
        }
    }

    /**
     * Requires the arguments bundle from showBuddyInfo or showGroupInfo, since getArguments
     * returning null would throw at the first read. It runs before onStart and onResume, which
     * both depend on the ids set here.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        this.isGroup = arguments.getBoolean("isGroup");
        this.contactItem = (IMAddrBookItem) arguments.getSerializable("contact");
        this.buddyId = arguments.getString("buddyId");
        this.groupId = arguments.getString("groupId");
        // Example: a group screen for group G gets sessionId G, and a one-to-one screen for buddy
        // B gets sessionId B.
        this.sessionId = this.isGroup ? this.groupId : this.buddyId;
        this.isMyNotes = ActivityUtil.isMyNotesSession(this.sessionId);
        // For group screens contactItem is null, so the external flag keeps its false default.
        if (this.contactItem != null) {
            this.isExternalContact = this.contactItem.isExternal();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates the layout without attaching it to the container and binds every view that the
        // update and click methods use. Those methods assume these fields are non-null.
        View inflate = layoutInflater.inflate(R.layout.zm_mm_chat_info, viewGroup, false);
        this.backButton = inflate.findViewById(R.id.btnBack);
        this.titleText = inflate.findViewById(R.id.txtTitle);
        this.starredButton = inflate.findViewById(R.id.starredBtn);
        this.topicAndDescPanel = inflate.findViewById(R.id.topic_and_desc_panel);
        this.topicOption = inflate.findViewById(R.id.optionTopic);
        this.groupInfoLabel = inflate.findViewById(R.id.lblGroupInfo);
        this.topicText = inflate.findViewById(R.id.txtTopic);
        this.topicArrow = inflate.findViewById(R.id.imgTopicArrow);
        this.descriptionLayout = inflate.findViewById(R.id.description_layout);
        this.descriptionInfo = inflate.findViewById(R.id.description_info_tv);
        this.descriptionArrow = inflate.findViewById(R.id.imgDescriptionArrow);
        this.membersPanel = inflate.findViewById(R.id.panelMembers);
        this.membersCountLayout = inflate.findViewById(R.id.members_count_layout);
        this.membersCountText = inflate.findViewById(R.id.members_count_tv);
        this.membersInviteLayout = inflate.findViewById(R.id.members_invite_layout);
        this.shareImagesOption = inflate.findViewById(R.id.optionShareImages);
        this.shareFilesOption = inflate.findViewById(R.id.optionShareFiles);
        this.shareFilesPanel = inflate.findViewById(R.id.panelShareFiles);
        this.starredMessageOption = inflate.findViewById(R.id.optionStarredMessage);
        this.unreadLabelView = inflate.findViewById(R.id.unreadLabel);
        this.unreadAndNotificationPanel = inflate.findViewById(R.id.unread_and_notification);
        inflate.findViewById(R.id.txtUnreadMessageCount);
        this.unreadCheck = inflate.findViewById(R.id.chkUnreadCount);
        this.notificationLayout = inflate.findViewById(R.id.notification_layout);
        this.groupNotificationInfo = inflate.findViewById(R.id.group_notification_info_tv);

        this.moreOptionsPanel = inflate.findViewById(R.id.panelMoreOptions);
        this.moreOptionsOption = inflate.findViewById(R.id.optionMoreOptions);

        this.oneChatInfoPanel = inflate.findViewById(R.id.one_chat_info_panel);
        this.oneChatInfoLayout = inflate.findViewById(R.id.one_chat_info_layout);
        this.avatarView = inflate.findViewById(R.id.avatarView);
        this.screenNameView = inflate.findViewById(R.id.txtScreenName);
        this.customMessageView = inflate.findViewById(R.id.txtCustomMessage);
        this.oneChatInvitePanel = inflate.findViewById(R.id.one_chat_invite_layout);
        this.oneChatOptionPanel = inflate.findViewById(R.id.one_chat_option_panel);
        this.notificationCheck = inflate.findViewById(R.id.chkNotification);
        this.notificationOption = inflate.findViewById(R.id.optionNotification);
        this.alertAvailablePanel = inflate.findViewById(R.id.panelAlertAvailable);
        this.alertAvailableCheck = inflate.findViewById(R.id.chkAlertAvailable);
        this.blockUserOption = inflate.findViewById(R.id.optionBlockUser);
        this.blockUserCheck = inflate.findViewById(R.id.chkBlockUser);
        this.clearHistoryButton = inflate.findViewById(R.id.btnClearHistory);
        TextView textView = inflate.findViewById(R.id.txtClearHistory);
        this.copyGroupOption = inflate.findViewById(R.id.optionCopyGroup);
        this.saveSessionOption = inflate.findViewById(R.id.optionSaveSession);
        this.saveSessionCheck = inflate.findViewById(R.id.chkSaveSession);
        // The fragment itself listens for all clickable views, and onClick tells them apart by
        // identity.
        this.backButton.setOnClickListener(this);
        this.starredButton.setOnClickListener(this);
        this.topicOption.setOnClickListener(this);
        this.clearHistoryButton.setOnClickListener(this);
        this.notificationOption.setOnClickListener(this);
        this.saveSessionOption.setOnClickListener(this);
        this.shareImagesOption.setOnClickListener(this);
        this.shareFilesOption.setOnClickListener(this);
        this.alertAvailablePanel.setOnClickListener(this);
        this.blockUserOption.setOnClickListener(this);
        this.starredMessageOption.setOnClickListener(this);
        this.unreadCheck.setOnClickListener(this);
        this.copyGroupOption.setOnClickListener(this);
        this.oneChatInfoLayout.setOnClickListener(this);
        this.oneChatInvitePanel.setOnClickListener(this);
        this.descriptionLayout.setOnClickListener(this);
        this.membersCountLayout.setOnClickListener(this);
        this.membersInviteLayout.setOnClickListener(this);
        this.notificationLayout.setOnClickListener(this);
        this.moreOptionsOption.setOnClickListener(this);

        // The messenger listener is removed in onDestroy and added again every time this layout is built.
        ZoomMessengerUI.getInstance().addListener(this.messengerListener);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 视图销毁了移除监听器
    @Override
    public void onDestroy() {
        super.onDestroy();
        ZoomMessengerUI.getInstance().removeListener(this.messengerListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // These removals pair with the addListener calls in onResume.
        AddrBookManager.getInstance().removeListener(this);
        NotificationSettingUI.getInstance().removeListener(this.notificationSettingListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The description must be loaded before refreshUi, because updateInfoPanels writes the
        // cached field into its row.
        loadGroupDescription();
        refreshUi();
        // The listener is registered before the reload is requested, so the resulting
        // onAddrBookChanged reaches this fragment. The reload only happens when the address book
        // has already loaded.
        AddrBookManager.getInstance().addListener(this);
        if (AddrBookManager.getInstance().isLoaded()) {
            AddrBookManager.getInstance().reloadContacts();
        }
        // A group that still exists but no longer lists the user as a member closes this screen. A
        // group missing from the messenger does not close it.
        if (this.isGroup) {
            ZoomGroup zoomGroup;
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (!(zoomMessenger == null || (zoomGroup = zoomMessenger.getGroupById(this.groupId)) == null || zoomGroup.isMember())) {
                exitChat();
            }
        }
        NotificationSettingUI.getInstance().addListener(this.notificationSettingListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The star icon is drawn here rather than in refreshUi, and toggleStar redraws it after
        // each successful change.
        updateStarredIcon();
    }

    private void confirmClearHistory() {
        // The analytics call happens before any check, so it is logged even when the group lookup
        // below aborts.
        ChatAnalytics.logViewGroupInfo(this.isGroup);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                // One-to-one chats and groups that are not channels use the same confirmation
                // text. Example: a regular group gives z = true and therefore the p2p text, while
                // a channel gives the group text.
                boolean z = !this.isGroup;
                if (this.isGroup) {
                    ZoomGroup groupById = zoomMessenger.getGroupById(this.groupId);
                    if (groupById == null) {
                        return;
                    }
                    z = !groupById.isChannel();
                }
                int i = z ? R.string.zm_mm_msg_delete_p2p_chat_history_confirm : R.string.zm_mm_msg_delete_group_chat_history_confirm_59554;
                DialogBuilder builder = new DialogBuilder(activity);
                builder.setMessage(i);
                builder.setCancelable(true);
                // Only the positive button clears the history, and the negative button just closes
                // the dialog.
                builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ChatInfoFragment.this.clearChatHistory();
                    }
                });
                builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Acts only when the session exists and has history. It announces the clearing for
     * accessibility users, asks the host activity to clear the history if the host implements
     * ChatHost, and then posts a SessionEvent with code 1 for this session on the default
     * EventBus.
     */
    private void clearChatHistory() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomChatSession sessionById = zoomMessenger.getSessionById(this.sessionId);
            if (sessionById != null && sessionById.hasHistory()) {
                if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
                    AccessibilityUtil.announce(this.clearHistoryButton, R.string.zm_accessibility_history_clear_22864);
                }
                ZMActivity zMActivity = (ZMActivity) getActivity();
                if (zMActivity instanceof ChatHost) {
                    ((ChatHost) zMActivity).clearHistory();
                }
                EventBus.getDefault().post(new SessionEvent(this.sessionId, 1));
            }
        }
    }

    /**
     * Hides the keyboard first. When shown as a dialog the fragment is dismissed; otherwise the
     * activity finishes with result 0, Activity.RESULT_CANCELED.
     */
    private void exitChat() {
        Activity activity = getActivity();
        if (activity != null) {
            UiUtil.hideKeyboard(getActivity(), getView());
        }
        if (getShowsDialog()) {
            dismiss();
        } else if (activity != null) {
            activity.setResult(0);
            activity.finish();
        }
    }

    /**
     * Pre-selects the current members for a group, or the chat partner for a one-to-one chat, so
     * the picker can mark them as already chosen. A missing messenger or group ends the method
     * without opening anything. The picked contacts return through onActivityResult to
     * addContacts, which adds them to the group or creates a new group with the partner.
     */
    private void inviteMembers() {
        Activity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<String> preSelectedJids = new ArrayList<>();
        boolean isRestrictedGroup;
        if (this.isGroup) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            ZoomGroup zoomGroup = zoomMessenger.getGroupById(this.groupId);
            if (zoomGroup == null) {
                return;
            }
            // Tests the bit with value 4 in the group option. Example: option 5 gives 5 & 4 = 4,
            // so the group is restricted, while option 3 gives 0.
            isRestrictedGroup = (zoomGroup.getGroupOption() & 4) != 0;
            // Null buddies returned by the group are skipped, so the list can be shorter than
            // getBuddyCount.
            for (int i = 0; i < zoomGroup.getBuddyCount(); i++) {
                ZoomBuddy buddy = zoomGroup.getBuddyAt(i);
                if (buddy != null) {
                    preSelectedJids.add(buddy.getJid());
                }
            }
        } else {
            preSelectedJids.add(this.buddyId);
            isRestrictedGroup = false;
        }
        String title = activity.getString(this.isGroup ? R.string.zm_mm_title_add_contacts : R.string.zm_mm_title_select_contacts);
        activity.getString(R.string.zm_btn_ok);
        getString(R.string.zm_msg_select_buddies_to_join_group_instructions_59554);
        ContactPicker.Params params = new ContactPicker.Params();
        params.title = title;
        params.preSelectedJids = preSelectedJids;
        params.isMultiSelect = true;
        params.isRestrictedGroup = isRestrictedGroup;
        params.searchOption = PTApp.getInstance().getContactSearchOption();
        // The picker must return at least one contact and allows several, so addContacts always
        // receives a non-empty list from this path.
        params.allowEmptySelection = false;
        params.isSingleChoice = false;
        // Request code 100 is also the contact card's code: the handler tells them apart by the
        // picked contacts that only the picker returns.
        ContactPicker.show(this, params, 100, null);
    }

    private void openDescriptionEditor() {
        // Launched with request code 0, so onActivityResult ignores the result and the new
        // description shows after onResume reloads it.
        DescriptionEditor.launch(this, this.groupId, 0);
    }

    private void openMemberList() {
        // The member list opens only when the group is known to the messenger.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            if (zoomMessenger.getGroupById(this.groupId) != null) {
                MemberList.launch(this, this.groupId, 0);
            }
        }
    }

    private void openMoreOptions() {
        // Request code 0 here, as with the other launched screens, so onResume does the redrawing
        // afterwards.
        MoreOptions.launch(this, this.sessionId, 0);
    }

    private void openNotificationSettings() {
        // Passes the mode that updateNotificationUi resolved on the last refresh, 0, 1 or 2.
        NotificationSettings.launch(this, this.sessionId, this.notificationMode, 0);
    }

    private void openStarredMessages() {
        // Opens the starred messages for this session through MeetingStarter, only while the
        // fragment is attached.
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            MeetingStarter.openStarredMessages(activity, this.sessionId);
        }
    }

    private void shareFiles() {
        // Only the type argument differs from shareImages, 0 here and 1 there. The file-share
        // analytics is logged after the launch.
        MediaList.launch(this, this.sessionId, 0, 0);
        ChatAnalytics.logFileShare(this.sessionId);
    }

    private void shareImages() {
        MediaList.launch(this, this.sessionId, 1, 0);
    }

    /**
     * Like openMemberList, the editor opens only for a group the messenger knows.
     */
    private void openTopicEditor() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null && zoomMessenger.getGroupById(this.groupId) != null) {
            TopicEditor.launch(this, this.groupId, 0);
        }
    }

    /**
     * Order matters. refreshContact runs first so the buddy panels use a current contact item, and
     * updateNotificationUi runs last, after updateInfoPanels has set the shared panels, and
     * decides the final visibilities of the one-to-one and group options.
     */
    private void refreshUi() {
        refreshContact();
        updateTitle();
        updateUnreadLabel();
        updateInfoPanels();
        updateNotificationUi();
    }

    private void toggleStar() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            // Requests the opposite of the current starred state and redraws the icon only when
            // the messenger accepts the change.
            if (zoomMessenger.setSessionStarred(this.sessionId, !zoomMessenger.isSessionStarred(this.sessionId))) {
                updateStarredIcon();
            }
        }
    }

    /**
     * Needs a connected messenger and a data network, and otherwise shows the disconnected toast.
     * A checked box applies setting 3 and an unchecked one applies 1, and refreshUi then re-reads
     * the lists. updateNotificationUi shows this option only with the check cleared and nothing
     * here flips it, so a tap from that state applies 1.
     */
    private void toggleNotification() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            if (zoomMessenger.isConnected()) {
                if (!NetworkUtil.hasDataNetwork(getActivity())) {
                    showDisconnectedToast();
                    return;
                }
                NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
                if (notificationSettingMgr != null) {
                    List<String> arrayList = new ArrayList<>();
                    arrayList.add(this.sessionId);
                    if (this.notificationCheck.isChecked()) {
                        notificationSettingMgr.applySessionSetting(this.sessionId, 3);
                    } else {
                        notificationSettingMgr.applySessionSetting(this.sessionId, 1);
                    }
                    refreshUi();
                    return;
                }
                return;
            }
            showDisconnectedToast();
        }
    }

    /**
     * Uses the long toast duration, and does nothing once the fragment is detached.
     */
    private void showDisconnectedToast() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, 1).show();
        }
    }

    /**
     * Each call replaces the stored reference with a new cancelable dialog, so the messenger
     * listener can only dismiss the latest one. Without a fragment manager no dialog is shown and
     * the old reference stays.
     */
    private void showWaitingDialog() {
        androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            this.waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
            this.waitingDialog.setCancelable(true);
            this.waitingDialog.show(fragmentManager, "WaitingDialog");
        }
    }

    private void toggleSaveSession() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            // Asks for the opposite of the check box, since true ^ checked equals !checked. The
            // box flips only when the messenger accepts, and it stays in step because
            // updateNotificationUi seeds it from isSessionSaved.
            if (zoomMessenger.setSessionSaved(this.sessionId, true ^ this.saveSessionCheck.isChecked())) {
                this.saveSessionCheck.setChecked(!this.saveSessionCheck.isChecked());
            }
        }
    }

    /**
     * Reads the flag, writes its negation and reads it back through updateUnreadCheck, so the
     * check box shows what the manager actually stored.
     */
    private void toggleUnread() {
        NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingMgr != null) {
            //拿到当前未读消息状态
            boolean isNotifyOff = notificationSettingMgr.isNotifyOff(this.sessionId);
            notificationSettingMgr.setNotifyOff(this.sessionId, !isNotifyOff);
            updateUnreadCheck();
        }
    }

    private void toggleBlockUser() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                // Unblocking needs a ready connection and shows a toast without one. Blocking goes
                // through BlockUserDialog and needs a known buddy. The check box follows the
                // messenger's event.
                if (!StringUtil.isEmptyOrNull(this.buddyId)) {
                    boolean isReady = zoomMessenger.isConnected();
                    if (zoomMessenger.isBlocked(this.buddyId)) {
                        if (isReady) {
                            List<String> arrayList = new ArrayList<>();
                            arrayList.add(this.buddyId);
                            zoomMessenger.unblockBuddies(arrayList);
                        } else {
                            Toast.makeText(activity, R.string.zm_mm_msg_cannot_unblock_buddy_no_connection, 1).show();
                        }
                    } else {
                        ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(this.buddyId);
                        if (buddyWithJID != null) {
                            // The dialog gets an address item built from the messenger's buddy,
                            // not the contactItem argument.
                            BlockUserDialog.show(getFragmentManager(), IMAddrBookItem.fromZoomBuddy(buddyWithJID));
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs an attached activity, a connection and a non-empty buddyId. An enabled alert is
     * disabled. Otherwise SlgHelper either shows its confirmation or enables the alert directly.
     * The check box is redrawn by updateAlertAvailable on the next refreshUi.
     */
    private void toggleAlert() {
        ZMActivity zMActivity = (ZMActivity) getActivity();
        if (zMActivity != null && isConnected() && !StringUtil.isEmptyOrNull(this.buddyId)) {
            if (SlgHelper.getInstance().isEnabled(this.buddyId)) {
                SlgHelper.getInstance().disable(this.buddyId);
            } else if (SlgHelper.getInstance().needsConfirm(this.buddyId)) {
                SlgHelper.getInstance().showConfirm(zMActivity, this.buddyId);
            } else {
                SlgHelper.getInstance().enable(this.buddyId);
            }
        }
    }

    /**
     * Runs only on one-to-one screens whose contact has a priority above 0 and is known to the
     * messenger. It sets the buddy flag to true and replaces contactItem with an item rebuilt from
     * that buddy.
     */
    private void refreshContact() {
        ZoomMessenger zoomMessenger;
        ZoomBuddy buddyWithJID;
        if (!this.isGroup && this.contactItem != null && this.contactItem.getPriority() > 0 && (zoomMessenger = PTApp.getInstance().getZoomMessenger()) != null && (buddyWithJID = zoomMessenger.getBuddyWithJID(this.contactItem.getJid())) != null) {
            zoomMessenger.setBuddyFlag(buddyWithJID.getJid(), true);
            this.contactItem = IMAddrBookItem.fromZoomBuddy(buddyWithJID);
        }
    }

    /**
     * Group screens fill the name label, topic and description from the group and return early
     * when the activity or the group is missing, which also skips updateMembersCount. One-to-one
     * screens hide the topic panel and show the buddy panel unless this is My Notes.
     */
    private void updateInfoPanels() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            if (this.isGroup) {
                Activity zMActivity = getActivity();
                if (zMActivity == null) {
                    return;
                }
                ZoomGroup zoomGroup = zoomMessenger.getGroupById(this.groupId);
                if (zoomGroup == null) {
                    return;
                }
                this.oneChatInfoPanel.setVisibility(View.GONE);
                if (zoomGroup.isChannel()) {
                    this.groupInfoLabel.setText(zMActivity.getString(R.string.zm_mm_lbl_channel_name_108993));
                } else {
                    this.groupInfoLabel.setText(zMActivity.getString(R.string.zm_mm_lbl_muc_name_108993));
                }
                String topic = zoomGroup.getTopic();
                if (StringUtil.isEmptyOrNull(topic)) {
                    // An empty or null topic shows the not-set text instead of a blank row.
                    this.topicText.setText(zMActivity.getString(R.string.zm_mm_lbl_not_set));
                } else {
                    this.topicText.setText(topic);
                }
                // A null description shows as empty text, because TextView treats null as an empty
                // string.
                this.descriptionInfo.setText(this.groupDescription);
                this.topicArrow.setVisibility(View.VISIBLE);
                this.descriptionArrow.setVisibility(View.VISIBLE);
                this.topicAndDescPanel.setVisibility(View.VISIBLE);
                // Restricted sessions keep the topic row but lose the description row.
                this.descriptionLayout.setVisibility(ChatFeatureUtil.isRestricted(this.sessionId) ? View.GONE : View.VISIBLE);
            } else {
                this.topicAndDescPanel.setVisibility(View.GONE);
                if (this.isMyNotes) {
                    this.oneChatInfoPanel.setVisibility(View.GONE);
                } else {
                    updateBuddyInfo();
                    this.oneChatInfoPanel.setVisibility(View.VISIBLE);
                }
            }
            updateMembersCount();
        }
    }

    // 更新单独的联系人信息
    private void updateBuddyInfo() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            // A buddy unknown to the messenger leaves the views and buddyInfo as they were.
            ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(this.buddyId);
            if (buddyWithJID != null) {
                IMAddrBookItem fromBuddy = IMAddrBookItem.fromZoomBuddy(buddyWithJID);
                this.buddyInfo = new BuddyViewModel(buddyWithJID, fromBuddy);
                // An address item supplies the avatar path. Otherwise the avatar is drawn from the
                // view model's image parameters plus its name and jid.
                if (this.buddyInfo.getAddrItem() != null) {
                    this.avatarView.setAvatarPath(this.buddyInfo.getAddrItem().getAvatarPath());
                } else {
                    AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
                    avatarParams.setImage(this.buddyInfo.getAvatarParams());
                    avatarParams.setNameAndJid(this.buddyInfo.getScreenName(), this.buddyInfo.getJid());
                    this.avatarView.setAvatar(avatarParams);
                }
                this.screenNameView.setText(this.buddyInfo.getScreenName());
                // The custom message row shows only when the address item exists and its message
                // is non-empty.
                if (this.buddyInfo.getAddrItem() == null || TextUtils.isEmpty(this.buddyInfo.getAddrItem().getCustomMessage())) {
                    this.customMessageView.setVisibility(View.GONE);
                } else {
                    //显示自定义信息
                    this.customMessageView.setText(this.buddyInfo.getAddrItem().getCustomMessage());
                    this.customMessageView.setVisibility(View.VISIBLE);
                }
                // External contacts cannot be invited from here, so their invite panel is hidden.
                this.oneChatInvitePanel.setVisibility(this.isExternalContact ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Entry point for contacts picked in the ContactPicker. A null or empty list is ignored.
     * Accessibility users hear a confirmation naming the picker title, and the contacts then go to
     * addBuddiesToGroup on group screens or to createGroupWithBuddy on one-to-one screens.
     */
    public void addContacts(ArrayList<IMAddrBookItem> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
                String d = getString(isGroup ? R.string.zm_mm_title_add_contacts : R.string.zm_mm_title_select_contacts);
                AccessibilityUtil.announce(membersCountLayout, getString(R.string.zm_accessibility_select_contacts_success_22861, new Object[]{d}));
            }
            if (isGroup) {
                addBuddiesToGroup(arrayList);
            } else {
                createGroupWithBuddy(arrayList);
            }
        }
    }

    /**
     * Added in onCreateView and removed in onDestroy, so events can arrive while the fragment is
     * paused. Its callbacks use the fragment's fields directly.
     */
    private ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.ZoomMessengerUIListener() {
        @Override
        public void onGroupAction(String groupId) {
            // Completes a group creation started by createGroupWithBuddy. pendingGroupId is
            // cleared before navigating, so a repeated event for the same id falls through to the
            // check below instead of opening the chat twice.
            if (!isGroup && !StringUtil.isEmptyOrNull(pendingGroupId) && StringUtil.isSameString(groupId, pendingGroupId)) {
                pendingGroupId = null;
                if (waitingDialog != null) {
                    waitingDialog.dismissAllowingStateLoss();
                }
                ZMActivity zMActivity = (ZMActivity) ChatInfoFragment.this.getActivity();
                if (zMActivity != null) {
                    finishAndOpenChat(zMActivity, groupId);
                }
                return;
            }
            // Any other event for this screen's group closes a waiting dialog left by
            // addBuddiesToGroup and redraws the screen.
            if (StringUtil.isSameString(groupId, ChatInfoFragment.this.groupId)) {
                if (waitingDialog != null) {
                    waitingDialog.dismissAllowingStateLoss();
                }
                refreshUi();
            }
        }

        @Override
        public void onBlockedUsersUpdated() {
            // A full refresh redraws the block check box from isBlocked, which is how
            // toggleBlockUser's result becomes visible.
            refreshUi();
        }
    };

    /**
     * An adapter subclass with no overridden methods, so notification-setting events reach only
     * the adapter's own implementations. It is registered in onResume and removed in onPause.
     */
    private NotificationSettingUI.NotificationSettingListener notificationSettingListener = new NotificationSettingUI.NotificationSettingAdapter() {
    };
}
