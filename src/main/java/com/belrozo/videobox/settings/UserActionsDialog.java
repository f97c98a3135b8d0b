/*
 * Shows a cancelable per-participant action menu during a meeting, then carries out the chosen
 * action. The static show method first counts the available actions and adds the fragment under
 * its class-name tag only if there is at least one; onCreateDialog resolves the user and builds
 * the adapter and title, and onResume fills the list. Which actions appear depends on whether the
 * target is the local user, whether the local user is host, co-host or moderator, and whether the
 * meeting is a webinar. A tapped entry dispatches on its action id, either sending a command
 * through ConfMgr or opening a follow-up dialog. The static refresh methods find the shown
 * fragment by its tag and rebuild or dismiss it when the target user's state changes.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.drawable.DrawableResources;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.AudioState;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.SessionStats;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.role.RoleChangeRequest;
import com.belrozo.videobox.dialog.AudioConnectDialog;
import com.belrozo.videobox.dialog.SeparateAudioDialog;
import com.belrozo.videobox.util.AlertDialogUtil;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class UserActionsDialog extends BaseDialogFragment {
    /**
     * Created in onCreateDialog only when the target user resolves, so it stays null for dialogs
     * built through the unknown-user or missing-arguments paths; the click listener and
     * refreshItems read it.
     */
    private ActionAdapter adapter;
    /**
     * 0 means no target was resolved. onCreateDialog sets it and resets it to 0 when the user is not
     * found, which makes onResume call dismiss instead of refreshing.
     */
    private long userId = 0;

    /**
     * Sends user command 35 for the given user id; reached from action id 21, which addHostItems
     * offers only when the target reports isCcTyper.
     */
    private void disassignCcTyper(long userId) {
        ConfMgr.getInstance().handleUserCmd(35, userId);
    }

    /**
     * Does nothing when the "sdk_no_chat" preference is true (default false) or when the fragment
     * is no longer attached to an activity; otherwise passes the activity and user id to
     * ConfUtil.launchCallWithCode.
     */
    private void openChatSession(long userId) {
        if (Prefs.getBoolean2("sdk_no_chat", false)) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        ConfUtil.launchCallWithCode(activity, userId);
    }

    /**
     * Looks the fragment up by the same class-name tag that show() uses when adding it, so it
     * returns null when no menu is currently added.
     */
    public static UserActionsDialog find(androidx.fragment.app.FragmentManager manager) {
        return (UserActionsDialog) manager.findFragmentByTag(UserActionsDialog.class.getName());
    }

    /**
     * The user id is read again from the fragment arguments rather than the field, and position
     * indexes the adapter's current item list, so a click acts on whatever entry is at that index
     * after the last reload.
     */
    private void handleItemClick(ActionAdapter adapter, int position) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        long userId = arguments.getLong("userId");
        ActionItem actionItem = (ActionItem) this.adapter.getItem(position);
        if (actionItem == null) {
            return;
        }
        // These ids must match the ActionItem ids created in the add*Items methods; an id with no
        // case is silently ignored, and every case returns right after its handler.
        switch (actionItem.actionId) {
            case 0:
                chat(userId);
                return;
            case 1:
                toggleMute(userId);
                return;
            case 2:
                makeHost(userId);
                return;
            case 3:
                expel(userId);
                return;
            case 4:
                toggleRecordPermission(userId);
                return;
            case 5:
                spotlightVideo(userId);
                return;
            case 6:
                unspotlightVideo(userId);
                return;
            case 7:
                enterSilentMode(userId);
                return;
            case 8:
                leaveSilentMode(userId);
                return;
            case 9:
                raiseHand(userId);
                return;
            case 10:
                lowerHand(userId);
                return;
            case 11:
                rename(userId);
                return;
            case 12:
                stopVideo(userId);
                return;
            case 13:
                sendRoleChange(userId);
                return;
            case 14:
                askToStartVideo(userId);
                return;
            case 15:
                assignCoHost(userId);
                return;
            case 16:
                withdrawCoHost(userId);
                return;
            case 17:
                toggleMyHand();
                return;
            case 18:
                requestRemoteControl(userId);
                return;
            case 19:
                giveUpRemoteControl(userId);
                return;
            case 20:
                assignCcTyper(userId);
                return;
            case 21:
                disassignCcTyper(userId);
                return;
            case 22:
                stopAudioShare();
                return;
            case 23:
                mergeVideo(userId);
                return;
            case 24:
                mergeAudio(userId);
                return;
            case 25:
                separateAudio(userId);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a throwaway list with the same rules the adapter uses, so show() refuses to open a
     * menu that would come up empty.
     */
    private static boolean hasMenuItems(Context context, long userId) {
        return ActionAdapter.collectItems(new ArrayList<ActionItem>(), context, userId) > 0;
    }

    /**
     * Dismisses, rather than rebuilds, this menu and the make-host, expel and co-host dialogs when
     * any of them targets the given user. Users are compared with isSameUser, not ==, and with no
     * conference status the method returns early and leaves them all open.
     */
    public static void refreshAllForUser(androidx.fragment.app.FragmentManager manager, long userId) {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        if (confStatus == null) {
            return;
        }
        UserActionsDialog dialog = find(manager);
        if (dialog != null && confStatus.isSameUser(userId, dialog.getUserId())) {
            dialog.dismiss();
        }
        MakeHostAction makeHostDialog = MakeHostAction.find(manager);
        if (makeHostDialog != null && confStatus.isSameUser(userId, makeHostDialog.getUserId())) {
            makeHostDialog.dismiss();
        }
        ExpelUserDialog expelDialog = ExpelUserDialog.find(manager);
        if (expelDialog != null && confStatus.isSameUser(userId, expelDialog.getUserId())) {
            expelDialog.dismiss();
        }
        AssignCoHostAction assignCoHostDialog = AssignCoHostAction.find(manager);
        if (assignCoHostDialog != null && confStatus.isSameUser(userId, assignCoHostDialog.getUserId())) {
            assignCoHostDialog.dismiss();
        }
    }

    /**
     * Rebuilds only when the shown menu targets userId according to isSameUser; refreshItems may
     * then dismiss the menu if the rebuilt list is empty.
     */
    public static void refreshMenu(androidx.fragment.app.FragmentManager manager, long userId) {
        UserActionsDialog dialog = find(manager);
        if (dialog == null) {
            return;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        if (confStatus != null && confStatus.isSameUser(userId, dialog.getUserId())) {
            dialog.refreshItems();
        }
    }

    /**
     * Acts on the local user's own hand, not on a target: conference command 117 is sent when the
     * hand is raised and 116 when it is not.
     */
    private void toggleMyHand() {
        ConfMgr confMgr = ConfMgr.getInstance();
        confMgr.handleConfCmd(confMgr.isMyHandRaised() ? 117 : 116);
    }

    /**
     * Rebuilds whatever user the shown menu targets. The adapter null check skips dialogs built
     * without a resolved user, whose refreshItems call would otherwise have no adapter to reload.
     */
    public static void refreshMenuIfShown(androidx.fragment.app.FragmentManager manager) {
        UserActionsDialog dialog = find(manager);
        if (dialog == null) {
            return;
        }
        if (ConfMgr.getInstance().getConfStatus() != null && dialog.adapter != null) {
            dialog.refreshItems();
        }
    }

    public long getUserId() {
        return this.userId;
    }

    /**
     * Items are reloaded before notifying, so the list view draws the new set. An empty result
     * calls dismiss, so the menu is never left open with no entries. This relies on the adapter created
     * in onCreateDialog.
     */
    public void refreshItems() {
        this.adapter.reloadItems();
        this.adapter.notifyDataSetChanged();
        if (this.adapter.getCount() == 0) {
            dismiss();
        }
    }

    /**
     * Holds the action list for one user id. The list is empty when the adapter is created in
     * onCreateDialog, and it is first filled when onResume calls refreshItems.
     */
    static class ActionAdapter extends BaseAdapter {
        private BaseActivity activity;
        private List<ActionItem> items = new ArrayList<>();
        private long userId = 0;

        public ActionAdapter(BaseActivity activity, long userId) {
            this.activity = activity;
            this.userId = userId;
        }

        // Fills the list with the actions available for the given user and returns their count.
        private static int collectItems(List<ActionItem> list, Context context, long userId) {
            // Any missing piece, whether conference context, status, target user or local user,
            // yields 0 with nothing added, so show() returns false and refreshItems dismisses the
            // menu.
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext == null) {
                return 0;
            }
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
            if (confStatus == null) {
                return 0;
            }
            CmmUser user = ConfMgr.getInstance().getUserById(userId);
            if (user == null) {
                return 0;
            }
            CmmUser myself = ConfMgr.getInstance().getMyself();
            if (myself == null) {
                return 0;
            }
            boolean canUseSilentMode;
            boolean inSilentMode;
            // Silent mode counts only when the context supports it and bit 8 of the target's user
            // flags is set. For example, flags 12 & 8 = 8, so it is usable and inSilentMode
            // follows isInSilentMode; flags 4 & 8 = 0, so both stay false. inSilentMode is
            // therefore never true without canUseSilentMode.
            if (!confContext.isSilentModeSupported() || (user.getUserFlags() & 8) == 0) {
                canUseSilentMode = false;
                inSilentMode = false;
            } else if (user.isInSilentMode()) {
                canUseSilentMode = true;
                inSilentMode = true;
            } else {
                canUseSilentMode = true;
                inSilentMode = false;
            }
            // The checks run in order and exactly one adder runs. Because the self check comes
            // first, a host opening their own entry gets the common items rather than the host
            // items.
            if (confStatus.isMyself(userId)) {
                addCommonItems(list, context, confContext, user);
            } else if (myself.isHost() || myself.isCoHost() || myself.isModerator()) {
                addHostItems(list, context, confContext, user, canUseSilentMode, inSilentMode);
            } else if (confContext.isWebinar()) {
                addWebinarItems(list, context, confContext, user, canUseSilentMode, inSilentMode);
            } else {
                addGuestItems(list, context, confContext, user, canUseSilentMode, inSilentMode);
            }
            // Counts the whole list, so callers pass an empty list: hasMenuItems passes a new one
            // and reloadItems clears its list first.
            return list.size();
        }

        private static void addHostItems(List<ActionItem> list, Context context, CmmConfContext confContext, CmmUser user, boolean canUseSilentMode, boolean inSilentMode) {
            // A target in silent mode gets only expel and leave-silent-mode, even when host
            // actions are limited.
            if (inSilentMode) {
                list.add(new ActionItem(3, context.getResources().getString(R.string.zm_mi_expel)));
                list.add(new ActionItem(8, context.getResources().getString(R.string.zm_mi_leave_silent_mode)));
                return;
            }
            // Status is fetched again here; when it is missing, the local user is treated as
            // neither host nor limited, which hides make-host and withdraw-co-host.
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
            boolean isMyselfHost;
            boolean isLimited;
            if (confStatus != null) {
                isMyselfHost = confStatus.isMyselfHost();
                isLimited = confStatus.isHostActionsLimited();
            } else {
                isMyselfHost = false;
                isLimited = false;
            }
            // Added first, so lower hand heads the list whenever the target's hand is raised.
            if (user.isRaisedHand()) {
                list.add(new ActionItem(10, context.getResources().getString(R.string.zm_btn_lower_hand)));
            }
            AudioState audioState = user.getAudioStatusObj();
            // No mute entry is offered when there is no audio state or when the audio type is 2;
            // otherwise one action id 1 entry carries the unmute or mute label, and toggleMute
            // reads the state again at click time.
            if (audioState != null && audioState.getAudioType() != 2L) {
                if (audioState.isMuted()) {
                    list.add(new ActionItem(1, context.getResources().getString(R.string.zm_mi_unmute)));
                } else {
                    list.add(new ActionItem(1, context.getResources().getString(R.string.zm_mi_mute)));
                }
            }
            // Chat requires both general chat and private chat to be on, and the target to be
            // neither an H.323 user nor a pure call-in user.
            if (!confContext.isChatOff() && !confContext.isPrivateChatOff() && !user.isH323User() && !user.isPureCallInUser()) {
                list.add(new ActionItem(0, context.getResources().getString(R.string.zm_mi_chat)));
            }
            // Missing session stats are treated as not sending, not a source and zero FECC
            // cameras, which suppresses every video and camera-control entry below.
            SessionStats videoStatus = user.getSessionStats();
            boolean isSending;
            boolean isSource;
            int feccCameraCount;
            if (videoStatus != null) {
                isSending = videoStatus.isSending();
                isSource = videoStatus.isSource();
                feccCameraCount = videoStatus.getFeccCameraCount();
            } else {
                feccCameraCount = 0;
                isSending = false;
                isSource = false;
            }
            // Needs more than two client users: with exactly 2, no spotlight entry appears. A
            // target that is already spotlighted gets unspotlight even when not sending video, and
            // spotlight is offered only to a sender.
            if (!isLimited && ConfMgr.getInstance().getClientUserCount() > 2 && !user.isPureCallInUser()) {
                VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
                if (videoMgr != null) {
                    if (videoMgr.isSpotlighted(user.getNodeId())) {
                        list.add(new ActionItem(6, context.getResources().getString(R.string.zm_mi_unspotlight_video)));
                    } else if (isSending) {
                        list.add(new ActionItem(5, context.getResources().getString(R.string.zm_mi_spotlight_video)));
                    }
                }
            }
            // Make host needs the local user to be the host per isMyselfHost, so co-hosts and
            // moderators never see it; assign co-host is nested under the same check and is also
            // skipped for current co-hosts.
            if (!isLimited && isMyselfHost && !user.isViewOnlyUser()) {
                list.add(new ActionItem(2, context.getResources().getString(R.string.zm_mi_make_host)));
                if (!user.isCoHost() && user.canBeCoHost()) {
                    list.add(new ActionItem(15, context.getResources().getString(R.string.zm_mi_assign_cohost)));
                }
            }
            // Stop video and ask-to-start are mutually exclusive through isSending; asking also
            // needs the target to be a video source and the status not to block start requests.
            if (isSending && user.canStopVideo()) {
                list.add(new ActionItem(12, context.getResources().getString(R.string.zm_mi_video_stop)));
            }
            if (!isSending && isSource && user.canAskToStartVideo() && confStatus != null && !confStatus.isVideoStartRequestDisabled()) {
                list.add(new ActionItem(14, context.getResources().getString(R.string.zm_mi_video_ask_to_start)));
            }
            CmmUser myself = ConfMgr.getInstance().getMyself();
            if (myself != null) {
                // A single captioning entry toggles between id 21 for a current typer and id 20
                // otherwise, and only while captions are supported and on.
                if (ConfUtil.isClosedCaptionSupported() && confContext.isClosedCaptionOn() && user.canBeCcTyper()) {
                    if (user.isCcTyper()) {
                        list.add(new ActionItem(21, context.getResources().getString(R.string.zm_btn_disassign_cc_typer_16896)));
                    } else {
                        list.add(new ActionItem(20, context.getResources().getString(R.string.zm_btn_assign_cc_typer_16896)));
                    }
                }
                // Rename is offered when the local user is host, or when the target is neither
                // host nor co-host. For example, a co-host viewing another co-host gets no rename,
                // while viewing a plain attendee does.
                boolean isPlainAttendee = !ConfUI.getInstance().isHost(user.getNodeId()) && !ConfUI.getInstance().isCohost(user.getNodeId());
                if (ConfUI.getInstance().isHost(myself.getNodeId()) || isPlainAttendee) {
                    list.add(new ActionItem(11, context.getResources().getString(R.string.zm_btn_rename)));
                }
                ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
                // Stop audio share is listed only while audio is being shared and the target is
                // the current presenter, which matches stopAudioShare acting on the presenter id.
                if (shareMgr != null && shareMgr.isSharingAudio() && (myself.isHost() || myself.isCoHost() || myself.isModerator())) {
                    long presenterUserId = shareMgr.getPresenterUserId();
                    if (confStatus != null && confStatus.isSameUser(user.getNodeId(), presenterUserId)) {
                        list.add(new ActionItem(22, context.getResources().getString(R.string.zm_mi_host_stop_audio_share_41468)));
                    }
                }
            }
            if (isMyselfHost && user.isCoHost()) {
                list.add(new ActionItem(16, context.getResources().getString(R.string.zm_mi_withdraw_cohost)));
            }
            // Worked case: FECC enabled, supportsFecc false, one FECC camera gives feccAllowed
            // true; the next line still requires the target to be sending and a source before any
            // camera-control entry is added.
            boolean feccAllowed = confContext.isFeccEnabled() && ((user.supportsFecc() && isSending) || feccCameraCount > 0);
            if (feccAllowed && isSending && isSource) {
                VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
                // Request is shown when there is no video manager or no control over this node
                // yet; give-up is shown once control is held.
                if (videoMgr == null || !videoMgr.hasFeccControl(user.getNodeId())) {
                    list.add(new ActionItem(18, context.getResources().getString(R.string.zm_fecc_btn_request)));
                } else {
                    list.add(new ActionItem(19, context.getResources().getString(R.string.zm_fecc_btn_give_up)));
                }
            }
            // At most one merge entry is added, and the first matching branch wins: merge video
            // for a pure call-in user, otherwise merge audio, otherwise separate audio.
            if (!ConfUtil.isMergeFeatureDisabled()) {
                CmmUserList userList = ConfMgr.getInstance().getUserList();
                if (confContext.isMergeAudioVideoEnabled() && user.isPureCallInUser() && userList != null && userList.hasVideoMergeTarget()) {
                    list.add(new ActionItem(23, context.getResources().getString(R.string.zm_mi_merge_video_116180)));
                } else if (confContext.isMergeAudioVideoEnabled() && user.canMergeAudio() && userList != null && userList.hasAudioMergeTarget()) {
                    list.add(new ActionItem(24, context.getResources().getString(R.string.zm_mi_merge_audio_116180)));
                } else if (confContext.isSeparateAudioEnabled() && user.isAudioMerged()) {
                    list.add(new ActionItem(25, context.getResources().getString(R.string.zm_mi_separate_audio_116180)));
                }
            }
            // The role lock is looked up by GUID and only affects the downgrade-to-attendee entry.
            String userGuid = user.getUserGuid();
            boolean isRoleLocked = ConfMgr.getInstance().isUserRoleLocked(userGuid);
            // Host and co-host targets get none of the record, silent-mode, downgrade or expel
            // entries.
            if (!user.isHost() && !user.isCoHost()) {
                // Both labels use action id 4; toggleRecordPermission decides the command from
                // canRecord at click time, not from the label that was shown.
                if (!confContext.isRecordDisabled() && !confContext.isRecordLocked()) {
                    if (user.canRecord()) {
                        list.add(new ActionItem(4, context.getResources().getString(R.string.zm_mi_disallow_record)));
                    } else if (user.supportsRecording() && !confContext.isLocalRecordOff()) {
                        list.add(new ActionItem(4, context.getResources().getString(R.string.zm_mi_allow_record)));
                    }
                }
                if (!isLimited && canUseSilentMode) {
                    // The same action id 7 is shown with the waiting-room label when the waiting
                    // room is enabled and with the silent-mode label otherwise; enterSilentMode
                    // handles both.
                    if (confContext.isWaitingRoomEnabled()) {
                        list.add(new ActionItem(7, context.getResources().getString(R.string.zm_mi_put_on_waiting)));
                    } else {
                        list.add(new ActionItem(7, context.getResources().getString(R.string.zm_mi_enter_silent_mode)));
                    }
                }
                if (confContext.isWebinar() && !user.isPureCallInUser() && !isRoleLocked) {
                    list.add(new ActionItem(13, context.getResources().getString(R.string.zm_webinar_mi_downgrade_to_attendee)));
                }
                if (!isLimited) {
                    list.add(new ActionItem(3, context.getResources().getString(R.string.zm_mi_expel)));
                }
            }
        }

        /**
         * For non-host viewers of a regular meeting, a target in silent mode gets no entries, so
         * the menu cannot open for that target.
         */
        private static void addGuestItems(List<ActionItem> list, Context context, CmmConfContext confContext, CmmUser user, boolean canUseSilentMode, boolean inSilentMode) {
            if (inSilentMode) {
                return;
            }
            if (!confContext.isChatOff() && !confContext.isPrivateChatOff() && !user.isH323User() && !user.isPureCallInUser()) {
                CmmConfStatus confStatus;
                boolean canChat;
                // Attendees may not chat with other attendees when chat privilege is 3.
                if (!user.isHost() && !user.isCoHost() && !user.isModerator() && (confStatus = ConfMgr.getInstance().getConfStatus()) != null && confStatus.getAttendeeChatPrivilege() == 3) {
                    canChat = false;
                } else {
                    canChat = true;
                }
                // Chat is hidden only when the target is a plain attendee and the attendee chat
                // privilege from the status is 3; with no status, chat stays available.
                if (canChat) {
                    list.add(new ActionItem(0, context.getResources().getString(R.string.zm_mi_chat)));
                }
            }
            SessionStats videoStatus = user.getSessionStats();
            boolean isSending;
            boolean isSource;
            int feccCameraCount;
            if (videoStatus != null) {
                isSending = videoStatus.isSending();
                isSource = videoStatus.isSource();
                feccCameraCount = videoStatus.getFeccCameraCount();
            } else {
                feccCameraCount = 0;
                isSending = false;
                isSource = false;
            }
            // Same FECC rule as in addHostItems; the ternary below adds give-up when control is
            // held and request otherwise, including when there is no video manager.
            boolean feccAllowed = confContext.isFeccEnabled() && ((user.supportsFecc() && isSending) || feccCameraCount > 0);
            if (feccAllowed && isSending && isSource) {
                VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
                list.add(videoMgr != null && videoMgr.hasFeccControl(user.getNodeId()) ? new ActionItem(19, context.getResources().getString(R.string.zm_fecc_btn_give_up)) : new ActionItem(18, context.getResources().getString(R.string.zm_fecc_btn_request)));
            }
        }

        /**
         * Webinar attendees viewing someone else can only get a chat entry, with the same chat and
         * user-type checks as the host path but no attendee-privilege check.
         */
        private static void addWebinarItems(List<ActionItem> list, Context context, CmmConfContext confContext, CmmUser user, boolean canUseSilentMode, boolean inSilentMode) {
            if (!inSilentMode && !confContext.isPrivateChatOff() && !confContext.isChatOff() && !user.isH323User() && !user.isPureCallInUser()) {
                list.add(new ActionItem(0, context.getResources().getString(R.string.zm_mi_chat)));
            }
        }

        /**
         * Builds the entries for the local user's own row: lower hand when raised, otherwise raise
         * hand unless the user is host or moderator or the meeting is a webinar.
         */
        private static void addCommonItems(List<ActionItem> list, Context context, CmmConfContext confContext, CmmUser user) {
            if (user.isRaisedHand()) {
                list.add(new ActionItem(10, context.getResources().getString(R.string.zm_btn_lower_hand)));
            } else if (!user.isHost() && !user.isModerator() && !confContext.isWebinar()) {
                list.add(new ActionItem(9, context.getResources().getString(R.string.zm_btn_raise_hand)));
            }
            // Host, co-host or moderator can always rename themselves; anyone else only when
            // ConfUtil.canRenameSelf allows it, and both branches add the same id 11 entry.
            if (user.isHost() || user.isCoHost() || user.isModerator()) {
                list.add(new ActionItem(11, context.getResources().getString(R.string.zm_btn_rename)));
            } else if (ConfUtil.canRenameSelf()) {
                list.add(new ActionItem(11, context.getResources().getString(R.string.zm_btn_rename)));
            }
            // Self-spotlight is offered to a host or co-host who is not a moderator, with the same
            // more-than-two-users rule as for other targets.
            if ((user.isHost() || user.isCoHost()) && !user.isModerator()) {
                SessionStats videoStatus = user.getSessionStats();
                boolean isSending = false;
                if (videoStatus != null) {
                    isSending = videoStatus.isSending();
                }
                if (ConfMgr.getInstance().getClientUserCount() > 2) {
                    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
                    if (videoMgr != null) {
                        if (videoMgr.isSpotlighted(user.getNodeId())) {
                            list.add(new ActionItem(6, context.getResources().getString(R.string.zm_mi_unspotlight_video)));
                        } else if (isSending) {
                            list.add(new ActionItem(5, context.getResources().getString(R.string.zm_mi_spotlight_video)));
                        }
                    }
                }
            }
            // Merge audio has priority; separate audio needs the separate feature on and the user
            // to be merge-capable and already merged. The early return only skips the final add,
            // as this is the last step.
            if (!ConfUtil.isMergeFeatureDisabled()) {
                CmmUserList userList = ConfMgr.getInstance().getUserList();
                ActionItem actionItem;
                if (confContext.isMergeAudioVideoEnabled() && user.isMergeCapable() && user.canMergeAudio() && userList != null && userList.hasAudioMergeTarget()) {
                    actionItem = new ActionItem(24, context.getResources().getString(R.string.zm_mi_merge_audio_116180));
                } else if (!confContext.isSeparateAudioEnabled() || !user.isMergeCapable() || !user.isAudioMerged()) {
                    return;
                } else {
                    actionItem = new ActionItem(25, context.getResources().getString(R.string.zm_mi_separate_audio_116180));
                }
                list.add(actionItem);
            }
        }

        /**
         * Clearing first means a missing activity leaves an empty list, which makes refreshItems
         * dismiss the menu.
         */
        public void reloadItems() {
            this.items.clear();
            BaseActivity activity = this.activity;
            if (activity == null) {
                return;
            }
            collectItems(this.items, activity, this.userId);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        /**
         * Returns the position itself, so item ids are not stable across reloads and identify
         * nothing beyond the current order.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is passed in and inflates the list-item layout only when
         * it is null; the row's text is set from the item label on every call.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(this.activity, R.layout.zm_dialog_list_item, null);
            }
            ImageView imageView = view.findViewById(R.id.imgIcon);
            TextView textView = view.findViewById(R.id.txtLabel);
            View checkView = view.findViewById(R.id.check);
            ActionItem actionItem = (ActionItem) getItem(position);
            textView.setText(actionItem.label);
            // An icon id of 0 hides the image with visibility 8 (GONE); any other id shows it with
            // visibility 0 (VISIBLE). The check mark is always hidden because this menu has no
            // selected state.
            if (actionItem.iconResId == 0) {
                imageView.setVisibility(8);
            } else {
                imageView.setVisibility(0);
                imageView.setImageResource(actionItem.iconResId);
            }
            checkView.setVisibility(8);
            return view;
        }
    }

    /**
     * actionId is the key handleItemClick switches on; the label is resolved from string resources
     * when the item is created.
     */
    static class ActionItem {
        public int actionId;
        public String label;
        public int iconResId;

        public ActionItem(int actionId, String label) {
            this.actionId = actionId;
            this.label = label;
            // The constructor always sets iconResId to 0, so getView hides the icon for every item
            // made this way.
            this.iconResId = 0;
        }
    }

    /**
     * Cancelable with back; onCreateDialog also enables cancel on touch outside.
     */
    public UserActionsDialog() {
        setCancelable(true);
    }

    /**
     * Sends FECC user action 14 for the user and does nothing when there is no video session
     * manager.
     */
    private void giveUpRemoteControl(long userId) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (videoMgr != null) {
            videoMgr.handleFeccUserAction(14, userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a resolved target the items are rebuilt on every onResume call, picking up changes made
        // while it was not active.
        if (this.userId != 0) {
            refreshItems();
        } else {
            dismiss();
        }
    }

    /**
     * Sends FECC user action 11 for the user and does nothing when there is no video session
     * manager.
     */
    private void requestRemoteControl(long userId) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (videoMgr != null) {
            videoMgr.handleFeccUserAction(11, userId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops the audio share of whoever is presenting now rather than the menu's user; addHostItems
     * lists this action only when the target is that presenter.
     */
    private void stopAudioShare() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr != null) {
            shareMgr.stopAudioShareOfUser(shareMgr.getPresenterUserId());
        }
    }

    /**
     * Sends user command 34 for the given user id; reached from action id 20.
     */
    private void assignCcTyper(long userId) {
        ConfMgr.getInstance().handleUserCmd(34, userId);
    }

    /**
     * Builds a request with the user id and 2 and hands it to RoleChangeAction when one is shown,
     * otherwise to VideoRoleAction. If neither is found or the request cannot be created, nothing
     * happens.
     */
    private void sendRoleChange(long userId) {
        androidx.fragment.app.FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        RoleChangeAction roleChangeAction = RoleChangeAction.find(manager);
        VideoRoleAction videoRoleAction = VideoRoleAction.find(getFragmentManager());
        RoleChangeRequest request = RoleChangeRequest.create(userId, 2);
        if (request == null) {
            return;
        }
        if (roleChangeAction != null) {
            roleChangeAction.handleRequest(request);
        } else if (videoRoleAction != null) {
            videoRoleAction.handleRequest(request);
        }
    }

    /**
     * State is checked again at click time because it may have changed since the list was built;
     * command 43 goes out only while the user is still in silent mode.
     */
    private void leaveSilentMode(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || !user.isInSilentMode()) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(43, userId);
    }

    /**
     * Sends command 37 only if the user still exists and the hand is still raised when the entry
     * is tapped.
     */
    private void lowerHand(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || !user.isRaisedHand()) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(37, userId);
    }

    /**
     * Sends command 42 only if the user is not already in silent mode, so repeated taps do not
     * resend it.
     */
    private void enterSilentMode(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || user.isInSilentMode()) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(42, userId);
    }

    private void chat(long userId) {
        openChatSession(userId);
    }

    /**
     * Opens the MakeHostAction confirmation instead of acting directly; refreshAllForUser later
     * dismisses that dialog if the user changes.
     */
    private void makeHost(long userId) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MakeHostAction.show((BaseActivity) activity, userId);
    }

    /**
     * Opens the AssignCoHostAction confirmation for the user; refreshAllForUser can dismiss it in
     * the same way.
     */
    private void assignCoHost(long userId) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AssignCoHostAction.show((BaseActivity) activity, userId);
    }

    /**
     * Command 33 is sent when the user can currently record and 32 when not, so one entry toggles
     * in either direction.
     */
    private void toggleRecordPermission(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return;
        }
        int cmd = user.canRecord() ? 33 : 32;
        ConfMgr.getInstance().handleUserCmd(cmd, userId);
    }

    /**
     * Opens the ExpelUserDialog confirmation rather than removing the user directly.
     */
    private void expel(long userId) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ExpelUserDialog.show((BaseActivity) activity, userId);
    }

    /**
     * Clears the spotlight for the user through the video session manager; nothing happens without
     * one.
     */
    private void unspotlightVideo(long userId) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (videoMgr != null) {
            videoMgr.setSpotlight(false, userId);
        }
    }

    /**
     * Sets the spotlight for the user through the video session manager; nothing happens without
     * one.
     */
    private void spotlightVideo(long userId) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (videoMgr != null) {
            videoMgr.setSpotlight(true, userId);
        }
    }

    /**
     * Sends command 62 only when the user exists and canStopVideo still holds at click time.
     */
    private void stopVideo(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || !user.canStopVideo()) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(62, userId);
    }

    /**
     * Sends command 63 only when the user exists and canAskToStartVideo still holds at click time.
     */
    private void askToStartVideo(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || !user.canAskToStartVideo()) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(63, userId);
    }

    /**
     * With no user or no audio state nothing is sent; otherwise command 48 goes out when muted and
     * 47 when not.
     */
    private void toggleMute(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return;
        }
        AudioState audioState = user.getAudioStatusObj();
        if (audioState == null) {
            return;
        }
        int cmd = audioState.isMuted() ? 48 : 47;
        ConfMgr.getInstance().handleUserCmd(cmd, userId);
    }

    /**
     * Sends command 45 only while the user is still a co-host.
     */
    private void withdrawCoHost(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || !user.isCoHost()) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(45, userId);
    }

    /**
     * Nothing happens if the hand is already raised or the fragment is detached. When isUserInConf
     * is false, command 36 is sent directly; when true, it is sent only if raiseHandWithHint
     * returns true, and otherwise AudioConnectDialog is shown.
     */
    private void raiseHand(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || user.isRaisedHand()) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (!ConfUtil.isUserInConf(userId) || ConfUtil.raiseHandWithHint(activity, (View) null)) {
            ConfMgr.getInstance().handleUserCmd(36, userId);
        } else {
            AudioConnectDialog.showDialog(activity, userId);
        }
    }

    private void rename(long userId) {
        ChangeScreenNameDialog.showForUser(getFragmentManager(), userId);
    }

    /**
     * Opens MergeAudioVideoAction with mode 2 for the user; mergeVideo below uses mode 1.
     */
    private void mergeAudio(long userId) {
        MergeAudioVideoAction.show((BaseActivity) getActivity(), 2, userId);
    }

    private void mergeVideo(long userId) {
        MergeAudioVideoAction.show((BaseActivity) getActivity(), 1, userId);
    }

    /**
     * Passes an empty name when ConfUtil.isUserInConf is true; otherwise the user's screen name is
     * passed, and an unknown user gets no dialog.
     */
    private void separateAudio(long userId) {
        if (ConfUtil.isUserInConf(userId)) {
            SeparateAudioDialog.show(getFragmentManager(), userId, "");
            return;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return;
        }
        String screenName = user.getScreenName();
        SeparateAudioDialog.show(getFragmentManager(), userId, screenName);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Object avatar;
        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        this.userId = arguments.getLong("userId");
        CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
        // An unknown user gets an empty dialog and userId 0, so onResume then calls dismiss.
        if (user == null) {
            this.userId = 0L;
            return new DialogBuilder(getActivity()).create();
        }
        // The adapter starts empty and is filled when onResume calls refreshItems, not here.
        this.adapter = new ActionAdapter((BaseActivity) getActivity(), this.userId);
        // The avatar is held as an Object so each branch can supply its own kind of value: the
        // phone drawable for pure call-in users, the H.323 drawable for H.323 users, and the
        // picture URL otherwise.
        if (user.isPureCallInUser()) {
            avatar = DrawableResources.avatar_phone_green;
        } else if (user.isH323User()) {
            avatar = DrawableResources.zm_h323_avatar;
        } else {
            avatar = user.getPictureUrl();
        }
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setCustomTitle(AlertDialogUtil.createTitleView(getActivity(), user.getScreenName(), avatar));
        // Taps are routed by position to handleItemClick, which looks up the tapped item's action
        // id.
        builder.setAdapter(this.adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                UserActionsDialog.this.handleItemClick(UserActionsDialog.this.adapter, position);
            }
        });
        builder.setTheme(0);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Counts the items with the global context before creating anything, so false means no
     * fragment was added. The class-name tag is what find, the refresh methods and
     * refreshAllForUser use to locate the menu.
     */
    public static boolean show(androidx.fragment.app.FragmentManager manager, long userId) {
        if (hasMenuItems(MeetingSession.getGlobalContext(), userId)) {
            Bundle bundle = new Bundle();
            bundle.putLong("userId", userId);
            UserActionsDialog userActionsDialog = new UserActionsDialog();
            userActionsDialog.setArguments(bundle);
            userActionsDialog.show(manager, UserActionsDialog.class.getName());
            return true;
        }
        return false;
    }
}
