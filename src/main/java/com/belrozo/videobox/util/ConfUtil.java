/*
 * Static helpers built on the meeting singletons ConfMgr and ConfUI, with no state of their own.
 * Each method reads the current conference context, conference status, local user or a session
 * manager, then either answers a capability question or drives an action such as leaving,
 * recording, dialing a phone, raising a hand or routing audio. Where a piece is missing they
 * usually fall back to false, an empty string, null or audio type 2, though canDialOutPhone,
 * canDialInPhone and isCallMeAllowed fall back to true. Participant helpers sort list items into
 * PListView.ParticipantGroup buckets that splitParticipantsByPage then pages in enum order. The
 * audio helpers share the AudioSwitchState value and the AudioControlState flags that dialNumber
 * sets and clears.
 */
package com.belrozo.videobox.util;

import app.ui.drawable.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrozo.cmmlib.CmmStoragePaths;
import com.belrozo.cmmlib.ZoomAppPropData;
import com.belrozo.videobox.AudioController;
import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.conf.ConfEvent;
import com.belrozo.videobox.conf.ConfTimingConfig;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.AudioState;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.SessionStats;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.constant.ConfIntentActions;
import com.belrozo.videobox.confapp.model.ConfUiOptions;
import com.belrozo.videobox.confapp.model.audio.AudioControlState;
import com.belrozo.videobox.confapp.poll.PollingMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.dialog.AudioConnectDialog;
import com.belrozo.videobox.dialog.AudioSwitchDialog;
import com.belrozo.videobox.dialog.AutoCallingDialog;
import com.belrozo.videobox.poll.PollInfo;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.settings.CallMeLauncher;
import com.belrozo.videobox.settings.CallMeSettings;
import com.belrozo.videobox.settings.ChatOpener;
import com.belrozo.videobox.settings.NetworkAlertDialog;
import com.belrozo.videobox.qa.panel.QaPanelFragment;
import com.belrozo.videobox.settings.qa.panel.QaPanelLauncher;
import com.belrozo.videobox.stats.MeetingJoinHelper;
import com.belrozo.videobox.view.ConfToolbar;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.MeetingItem;
import com.belrozo.videobox.view.PListView;
import com.belrozo.videobox.view.PhoneListItem;
import com.belrozo.videobox.view.video.VideoScene;
import com.belrozo.videobox.view.video.VideoSceneItem;
import com.belrozo.videobox.view.video.VideoSceneManager;
import com.belrozo.videobox.view.video.VideoSceneShare;


import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.AccessibilityHelper;
import us.zoom.androidlib.util.AudioDeviceHelper;
import us.zoom.androidlib.util.FileIconUtil;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.PhoneFormatUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 这是一些零散的工具方法
 */
public class ConfUtil {

    /**
     * Resolves the meeting screen class from the zm_config_conf_activity string resource, so the
     * class to launch is chosen by name at run time; returnToConf uses the result as its Intent
     * target.
     */
    public static Class<?> getConfActivityClass(Context context) {
        String clsName = context.getString(R.string.zm_config_conf_activity);
        Class<?> cls = null;
        try {
            // Any exception here, such as an unknown class name, is swallowed and leaves cls null,
            // so the fallback below still yields a class to launch.
            cls = Class.forName(clsName);
        } catch (Exception e) {
        }
        if (cls == null) {
            cls = ConfActivityNormal.class;
        }
        return cls;
    }

    /**
     * Brings the meeting screen back to the front and then records the return through
     * MeetingJoinHelper. continueJoin and onEndOtherMeetingConfirmed both end here.
     */
    public static void returnToConf(Context context) {
        Intent intent = new Intent(context, getConfActivityClass(context));
        // REORDER_TO_FRONT moves an existing instance of the activity to the top of its task
        // instead of stacking a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, such as the global context that onEndOtherMeetingConfirmed passes.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The action lets the meeting activity tell a return apart from a fresh launch.
        intent.setAction(ConfIntentActions.ACTION_RETURN_TO_CONF);
        ActivityLauncher.startActivity(context, intent);
        MeetingJoinHelper.trackReturnToConf();
    }

    /**
     * A null activity makes this a no-op, so callers may pass whatever they hold. The leaving flag
     * is set before leaveConference is called, so the activity is already marked when the leave
     * starts.
     */
    public static void closeAndLeaveConf(ConfActivity2 confActivity) {
        if (confActivity == null) {
            return;
        }
        confActivity.setLeaving(true);
        ConfMgr.getInstance().leaveConference();
    }

    public static boolean shouldPromptForHost() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        CmmUser myself = ConfMgr.getInstance().getMyself();
        BOMgr boMgr = confMgr.getBOMgr();
        CmmUserList userList = confMgr.getUserList();
        // A missing context, self, breakout manager or user list means no prompt at all.
        if (confContext == null || myself == null || boMgr == null || userList == null) {
            return false;
        }

        boolean isConfSecured = confContext.isConfSecured();
        boolean isCurrentUserHost = myself.isOriginalHost();
        boolean isBoMeetingActive = boMgr.isInBOMeeting();
        boolean isConfLocked = confContext.isHostChangeAllowed();
        boolean isHostSetEnabled = confContext.isHostSetEnabled();
        int userCount = userList.getUserCount();

        // All six conditions must hold: the conference is not secured, no breakout meeting is
        // running, self is the original host, isHostSetEnabled and isHostChangeAllowed are both
        // true, and the user list is not empty.
        return !isConfSecured && !isBoMeetingActive && isCurrentUserHost && isHostSetEnabled && isConfLocked && userCount > 0;
    }

    public static boolean isBoMeetingActive() {
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        return boMgr != null && boMgr.isInBOMeeting();
    }

    /**
     * Uses the user cached on the item when there is one, or else looks the user up by the item's
     * userId. That lookup can still give null, which the next method maps to Others.
     */
    public static int getParticipantGroupIndex(PhoneListItem phoneListItem) {
        CmmUser user = phoneListItem.user;
        return getParticipantGroupIndexForUser(phoneListItem,
                user == null ? ConfMgr.getInstance().getUserById(phoneListItem.userId) : user);
    }

    /**
     * Returns the ordinal of the item's PListView.ParticipantGroup, so rows can be sorted by
     * comparing ints in enum order. Tests run in priority order: myself, host, then (only with a
     * user) computer audio, raised hand, cohost, interpreter, unmuted audio, others. Example: a
     * cohost with a raised hand gets RaisedHands, because that test comes first.
     */
    public static int getParticipantGroupIndexForUser(PhoneListItem phoneListItem, CmmUser user) {
        ConfUI confUI = ConfUI.getInstance();
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        PListView.ParticipantGroup group;
        // Myself is tested before host, so the local user's own row lands in MySelf even when that
        // user is the host.
        if (confStatus != null && confStatus.isMyself(phoneListItem.userId)) {
            group = PListView.ParticipantGroup.MySelf;
        } else if (confUI.isHost(phoneListItem.userId)) {
            group = PListView.ParticipantGroup.Host;
        } else if (user != null) {
            if (user.isComputerAudioUser()) {
                group = PListView.ParticipantGroup.ComputerAudio;
            } else if (user.isRaisedHand()) {
                group = PListView.ParticipantGroup.RaisedHands;
            } else if (confUI.isCohost(phoneListItem.userId)) {
                group = PListView.ParticipantGroup.Cohost;
            } else if (user.isInterpreter()) {
                group = PListView.ParticipantGroup.Interpreter;
            } else {
                AudioState audioState = user.getAudioStatusObj();
                // Unmuted audio means an audio state exists, its type is not 2 (the type
                // getCurrentUserAudioType reports when there is no audio) and it is not muted. A
                // null state falls to Others.
                if (audioState != null && audioState.getAudioType() != 2 && !audioState.isMuted()) {
                    group = PListView.ParticipantGroup.UnmuteAudio;
                } else {
                    group = PListView.ParticipantGroup.Others;
                }
            }
        } else {
            group = PListView.ParticipantGroup.Others;
        }
        return group.ordinal();
    }

    /**
     * Appends the item to its group's list in participantMap, keyed by the enum constant's name
     * and created on first use. The tests run in a different order than in
     * getParticipantGroupIndexForUser: host before myself, and computer audio, interpreter and
     * cohost before raised hand. The same person can therefore land in a different group here than
     * its index says. user must be non-null unless the item is the host, because every later
     * branch calls it.
     */
    public static void groupParticipantIntoList(
            PhoneListItem phoneListItem, CmmUser user, ConfUI confUI,
            HashMap<String, List<PhoneListItem>> participantMap,
            CmmConfStatus confStatus) {
        List<PhoneListItem> itemGroup;
        if (confUI.isHost(phoneListItem.userId)) {
            itemGroup = participantMap.get(PListView.ParticipantGroup.Host.name());
            if (itemGroup == null) {
                itemGroup = new ArrayList<>();
                participantMap.put(PListView.ParticipantGroup.Host.name(),
                        itemGroup);
            }

        } else if (user.isComputerAudioUser()) {
            itemGroup = participantMap.get(PListView.ParticipantGroup.ComputerAudio.name());
            if (itemGroup == null) {
                itemGroup = new ArrayList<>();
                participantMap.put(PListView.ParticipantGroup.ComputerAudio.name(),
                        itemGroup);
            }

        } else if (user.isInterpreter()) {
            itemGroup = participantMap.get(PListView.ParticipantGroup.Interpreter.name());
            if (itemGroup == null) {
                itemGroup = new ArrayList<>();
                participantMap.put(PListView.ParticipantGroup.Interpreter.name(),
                        itemGroup);
            }

        } else if (confUI.isCohost(phoneListItem.userId)) {
            itemGroup = participantMap.get(PListView.ParticipantGroup.Cohost.name());
            if (itemGroup == null) {
                itemGroup = new ArrayList<>();
                participantMap.put(PListView.ParticipantGroup.Cohost.name(),
                        itemGroup);
            }

        } else if (user.isRaisedHand()) {
            itemGroup = participantMap.get(PListView.ParticipantGroup.RaisedHands.name());
            if (itemGroup == null) {
                itemGroup = new ArrayList<>();
                participantMap.put(PListView.ParticipantGroup.RaisedHands.name(),
                        itemGroup);
            }

        } else if (confStatus != null && confStatus.isMyself(phoneListItem.userId)) {
            itemGroup = participantMap.get(PListView.ParticipantGroup.MySelf.name());
            if (itemGroup == null) {
                itemGroup = new ArrayList<>();
                participantMap.put(PListView.ParticipantGroup.MySelf.name(),
                        itemGroup);
            }

        } else {
            AudioState audioState = user.getAudioStatusObj();
            if (audioState != null
                    && audioState.getAudioType() != 2
                    && !audioState.isMuted()) {
                itemGroup = participantMap.get(PListView.ParticipantGroup.UnmuteAudio.name());
                if (itemGroup == null) {
                    itemGroup = new ArrayList<>();
                    participantMap.put(
                            PListView.ParticipantGroup.UnmuteAudio.name(),
                            itemGroup);
                }
            } else {
                itemGroup = participantMap.get(PListView.ParticipantGroup.Others.name());
                if (itemGroup == null) {
                    itemGroup = new ArrayList<>();
                    participantMap.put(PListView.ParticipantGroup.Others.name(),
                            itemGroup);
                }
            }
        }
        // Every branch above leaves itemGroup non-null, so the single add here always has a list
        // to append to.
        itemGroup.add(phoneListItem);
    }

    /**
     * Fills the first page in group order up to the page size; the rest goes to the second list.
     */
    public static void splitParticipantsByPage(HashMap<String, List<PhoneListItem>> participantMap,
            List<PhoneListItem> firstPage, List<PhoneListItem> remaining) {
        // Groups are visited in enum declaration order, which is the order participants show up on
        // the pages. Once one group overflows the first page, every later group goes whole to
        // remaining.
        PListView.ParticipantGroup[] groups = PListView.ParticipantGroup.values();
        boolean firstPageFull = false;
        for (PListView.ParticipantGroup group : groups) {
            List<PhoneListItem> itemGroup = participantMap.get(group.name());
            if (itemGroup != null && !itemGroup.isEmpty()) {
                if (!firstPageFull) {
                    // Example, with a page size of 20: firstPage holds 15 and the next group has
                    // 8. Since 15 + 8 = 23 > 20, the page is now full. freeSlots is 5, items 0 to
                    // 4 join firstPage, and items 5 to 7 go to remaining. A group that fills the
                    // page exactly (15 + 5 = 20) does not trip the flag, so the next group runs
                    // this split with freeSlots 0.
                    firstPageFull = itemGroup.size() + firstPage.size() > ConfTimingConfig.PLIST_FIRST_PAGE_SIZE;
                    if (!firstPageFull) {
                        firstPage.addAll(itemGroup);
                        continue;
                    }
                    // firstPage must not start above the page size. Otherwise freeSlots is
                    // negative and the subList call below throws IndexOutOfBoundsException.
                    int freeSlots = ConfTimingConfig.PLIST_FIRST_PAGE_SIZE - firstPage.size();
                    if (freeSlots > 0) {
                        firstPage.addAll(itemGroup.subList(0, freeSlots));
                    }
                    if (freeSlots >= itemGroup.size()) {
                        continue;
                    }
                    // Only the part past the free slots is passed on to remaining.
                    itemGroup = itemGroup.subList(freeSlots, itemGroup.size());
                }
                remaining.addAll(itemGroup);
            }
        }
    }

    /**
     * Toolbar buttons as a bitmask; bits are cleared for features that are off.
     */
    public static void updateToolbarButtons(ConfToolbar toolbar, CmmUser user, ConfUiOptions confUiOptions) {
        ConfMgr confMgr = ConfMgr.getInstance();
        // 448 is 0x1C0, which holds bits 0x100, 0x80 and 0x40: the bits that are later cleared for
        // chat off, share off and video not allowed. When the conference is not connected, this
        // value goes to setButtons unchanged.
        int buttons = 448;
        if (confMgr.isConfConnected()) {
            CmmConfContext confContext = confMgr.getConfContext();
            // When the conference is connected but has no context, the method returns before
            // setButtons, so the toolbar keeps its previous buttons.
            if (confContext == null) {
                return;
            }
            if (user != null) {
                AudioState audioState = user.getAudioStatusObj();
                if (audioState != null) {
                    // Audio type 2 gives 450, which adds bit 2 (the bit cleared when the audio
                    // button is hidden). A panelist gets 482, which adds 0x20 and 2. Others get
                    // 480, which adds only 0x20 (the bit cleared when share is hidden or
                    // disabled). With no user or no audio state, 448 stays.
                    if (audioState.getAudioType() == 2) {
                        buttons = 450;
                    } else if (user.isPanelist()) {
                        buttons = 482;
                    } else {
                        buttons = 480;
                    }
                }
            }
            if (confContext.isShareOff()) {
                buttons &= ~0x80;
            }
            if (confContext.isChatOff()) {
                // Example: a panelist with chat off has 482 & ~0x100 = 226, so the chat bit is
                // gone and the other bits stay.
                buttons &= ~0x100;
            } else {
                // The unread chat count is pushed to the toolbar only while chat is on. A null
                // index array leaves the badge as it was.
                int[] chats = confMgr.getUnreadChatIndexes();
                if (chats != null) {
                    toolbar.setChatsButton(chats.length);
                }
            }
            // The sdk_no_chat preference removes the chat bit even when the meeting allows chat.
            // The same key also stops openChatFromFragment and launchCallWithCode.
            if (Prefs.getBoolean2("sdk_no_chat", false)) {
                buttons &= ~0x100;
            }
            CmmConfStatus confStatus = confMgr.getConfStatus();
            if (confStatus != null && !confStatus.isVideoAllowed()) {
                buttons &= ~0x40;
            }
            // A null confUiOptions keeps the audio and share bits as set above.
            if (confUiOptions != null) {
                if (confUiOptions.isAudioButtonHidden()) {
                    buttons &= ~2;
                }
                if (confUiOptions.isShareButtonHidden()) {
                    buttons &= ~0x20;
                }
                if (confUiOptions.isShareDisabled()) {
                    buttons &= ~0x20;
                }
            }
        }
        toolbar.setButtons(buttons);
    }

    /**
     * Decides from the video state and the adjusted user count whether enough people are present.
     * Without video, phone-only audio needs 2 users and anything else needs 1. With video, 2 are
     * needed unless self is caller-audio-only; in that case phone-only audio needs 2 and other
     * audio needs 1. Example: video on, not phone-only, self sending, 3 client users: the adjusted
     * count is 2, so the result is true.
     */
    public static boolean hasEnoughParticipants() {
        boolean hasVideoUser = isVideoActive();

        ConfMgr confMgr = ConfMgr.getInstance();
        AudioControlState audioControl = confMgr.getAudioControlState();
        boolean isOnlyPhoneAudio = audioControl.isOnlyPhoneAudio();

        // Both branches read getAdjustedUserCount, which already subtracts self in the
        // caller-audio-only case.
        if (hasVideoUser) {
            CmmUser me = confMgr.getMyself();
            int more = getAdjustedUserCount();
            if (me == null || !isCallerAudioOnly(me)) {
                return more >= 2;
            }

            return (isOnlyPhoneAudio && more >= 2) || (!isOnlyPhoneAudio && more >= 1);
        } else {
            int remoteUserCount = getAdjustedUserCount();
            return isOnlyPhoneAudio ? remoteUserCount >= 2 : remoteUserCount >= 1;
        }
    }

    /**
     * Pure call-in, H.323 and room users never count. For everyone else the answer is
     * SessionStats.isSending, or false when there are no stats.
     */
    private static boolean isCallerAudioOnly(CmmUser user) {
        if (user == null) {
            return false;
        }

        if (user.isPureCallInUser()
                || user.isH323User()
                || user.isRoomUser()) {
            return false;
        }

        boolean isCallerAudioOnly = false;
        SessionStats stats = user.getSessionStats();
        if (stats != null) {
            isCallerAudioOnly = stats.isSending();
        }

        return isCallerAudioOnly;
    }

    /**
     * index is passed on as launchCallWithCode's code, where 0 skips the private-chat checks.
     */
    public static void openChatFromFragment(ZMFragment fragment, long index) {
        if (Prefs.getBoolean2("sdk_no_chat", false)) {
            return;
        }
        if (fragment == null) {
            return;
        }
        // The hosting activity must be a ZMActivity, or this cast throws ClassCastException.
        ZMActivity activity = (ZMActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }
        launchCallWithCode(activity, index);
    }

    /**
     * Chooses among three exit paths by join error code. Code 10 leaves at once without a leave
     * reason. Code 23 reports a mapped reason and then posts a two-int event. Every other code
     * reports the mapped reason, posts a three-int event with a detail value, and closes through
     * closeAndLeaveConf.
     */
    public static void showJoinError(ConfActivity2 confActivity, int errorCode) {
        if (errorCode == 10) {
            ConfMgr.getInstance().leaveConference();
        } else {
            // Example: errorCode 9 reports mapJoinErrorCode(9) = 10 with the failure flag false,
            // and the detail comes from the context's getJoinErrorExtra. The event carries both
            // ints, and closeAndLeaveConf also accepts a null activity.
            if (errorCode != 23) {
                int detail = getJoinErrorDetail(errorCode);
                // The third argument is true only for code 1, the code whose detail comes from
                // ConfMgr.getJoinErrorDetail.
                ConfMgr.getInstance().notifyLeaveReasonWithError(String.valueOf(mapJoinErrorCode(errorCode)), true, errorCode == 1);
                CallDispatcher.getInstance().postTripleInt(ConfEvent.SHOW_JOIN_ERROR.ordinal(), errorCode, detail);
                closeAndLeaveConf(confActivity);
                return;
            }
            // Code 23 reports mapped reason 26 with the third flag false, and it does not close
            // the activity here.
            ConfMgr.getInstance().notifyLeaveReasonWithError(String.valueOf(mapJoinErrorCode(errorCode)), true, false);
        }
        CallDispatcher.getInstance().postDualInt(ConfEvent.SHOW_JOIN_ERROR.ordinal(), errorCode);
        // This line is reached only for codes 10 and 23, and confActivity is dereferenced
        // directly, so it must be non-null on those paths.
        confActivity.setLeaving(true);
    }

    /**
     * Code 1 takes its detail from ConfMgr. Code 9 takes the context's extra value when a context
     * exists. Every other case gives -1.
     */
    private static int getJoinErrorDetail(int errorCode) {
        int detail;
        if (errorCode != 1) {
            if (errorCode == 9) {
                CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
                if (confContext != null) {
                    return confContext.getJoinErrorExtra();
                }
            }
            detail = -1;
        } else {
            detail = ConfMgr.getInstance().getJoinErrorDetail();
        }
        return detail;
    }

    /**
     * Returns false only when there is no audio session manager or no local user. Otherwise it
     * returns true, whatever the calls below did.
     */
    public static boolean startAudioAndUpdate() {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return false;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }

        AudioState audioState = myself.getAudioStatusObj();
        // A missing audio state counts as type 2, so the reset below is skipped.
        long audioType = audioState == null ? 2 : audioState.getAudioType();
        if (audioType == 0) {
            audioSessionMgr.resetAudio();
        }
        // syncMuteStatus reads the audio state again. For type 0 it turns the audio session off,
        // and for type 1 it hangs up the phone.
        syncMuteStatus();
        // The event carries the type that was read before syncMuteStatus ran, not a fresh reading.
        ConfUI.getInstance().onAudioEvent(2, (int) audioType);
        return true;
    }

    public static boolean isMeetingMuteAll() {
        CmmConfStatus audioStatus = ConfMgr.getInstance().getConfStatus();
        if (audioStatus == null) {
            return false;
        }
        return audioStatus.isMuteAll();
    }

    /**
     * startRecord runs only when canStartRecord is true, because && stops early. The (true, true)
     * tracking call happens only when the start succeeds.
     */
    public static boolean tryStartRecording() {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr != null) {
            if (recordMgr.canStartRecord() && recordMgr.startRecord()) {
                MeetingJoinHelper.trackRecording(true, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when self is the original host and not a room user, or else when the conference
     * status allows self-unmute. A missing self or status gives false.
     */
    public static boolean shouldUnmuteAudio() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        CmmConfStatus audioStatus = ConfMgr.getInstance().getConfStatus();
        if (myself == null || audioStatus == null) {
            return false;
        }
        boolean isAudioOff = myself.isOriginalHost();
        boolean isAudioForceMute = myself.isRoomUser();
        if (isAudioOff && !isAudioForceMute) {
            return true;
        } else if (audioStatus.canUnmuteSelf()) {
            return true;
        }
        return false;
    }

    public static boolean toggleRecording(boolean startRecording) {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr != null) {
            // This is computed before stopRecord, so it reflects the recording that is about to be
            // stopped.
            boolean requestAccess = recordMgr.isCMRInProgress() || recordMgr.isLocalRecordInProgress();
            // The argument is true when the caller asks for it or when isCMRInProgress reports a
            // recording. Tracking happens only when stopRecord succeeds.
            if (recordMgr.stopRecord(startRecording || recordMgr.isCMRInProgress())) {
                MeetingJoinHelper.trackRecording(false, requestAccess);
            }
            // Returns true whenever a record manager exists, even if stopRecord failed.
            return true;
        }
        return false;
    }

    /**
     * Runs in two passes over the call-me exit id: the first settles the auto-calling dialog and
     * the call-me flag, the second picks any follow-up dialog.
     */
    public static void showCallMeResult(ZMActivity zmActivity, long eExitId) {
        // The cast keeps the low 32 bits of the long, and the switches below compare only int
        // codes.
        int exitId = (int) eExitId;
        switch (exitId) {
            // Exit 0 and exits 4 to 16 dismiss the auto-calling dialog and mark call-me as active.
            // Any other code leaves both alone.
            case 0:
                AutoCallingDialog.dismissIfShowing(zmActivity.getSupportFragmentManager());
                ConfMgr.getInstance().getAudioControlState().setCallMeActive(true);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                AutoCallingDialog.dismissIfShowing(zmActivity.getSupportFragmentManager());
                ConfMgr.getInstance().getAudioControlState().setCallMeActive(true);
                break;
            default:
                break;
        }


        final ZMActivity activity = zmActivity;
        String number;
        String title;
        int postBtn;
        int nagBtn;
        DialogInterface.OnClickListener onClickListener;
        // Exits 4, 7 and 9 offer a retry that dials the saved number again. Exit 5 offers to
        // change the number. Exits 12, 14 and 15 show a one-button notice. Every other code, 0
        // included, shows nothing more.
        switch (exitId) {
            case 4:
            case 7:
            case 9:
                // Without a saved number that can be formatted, no retry dialog appears.
                number = getCallMeNumber();
                if (StringUtil.isEmptyOrNull(number)) {
                    return;
                }
                title = activity.getString(R.string.zm_title_fail_to_call_41171);
                postBtn = R.string.zm_btn_retry;
                nagBtn = R.string.zm_btn_cancel;
                // The anonymous listener needs an effectively final copy of the number.
                final String phoneNumber = number;
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A retry goes through dialNumber, which sets the call-me and dialing
                        // flags again before calling out.
                        dialNumber(activity, phoneNumber);
                    }
                };
                break;
            case 5:
                number = getCallMeNumber();
                if (StringUtil.isEmptyOrNull(number)) {
                    return;
                }
                title = activity.getString(R.string.zm_title_fail_to_call_41171);
                postBtn = R.string.zm_btn_modify_41171;
                nagBtn = R.string.zm_btn_cancel;
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Modify opens the phone-number screen through launchCallMyPhone, which
                        // reports back with request code 1008.
                        launchCallMyPhone(activity);
                    }
                };
                break;
            // These codes show a one-button message and return, without the formatted-number
            // dialog.
            case 12:
            case 14:
            case 15:
                AlertDialogUtil.showSimpleMessage(activity, R.string.zm_msg_number_not_support_41171, R.string.zm_btn_ok);
                return;
            default:
                return;
        }
        // The formatted number becomes the dialog's message text, next to the title, button labels
        // and listener chosen above.
        AlertDialogUtil.showTwoButtonDialog(
                activity, title, number,
                postBtn, nagBtn, onClickListener);
    }

    /**
     * Opens chat as a dialog on large screens and as an activity elsewhere. It does nothing when
     * sdk_no_chat is set or the activity is null.
     */
    public static void launchCallWithCode(ZMActivity activity, long code) {
        if (Prefs.getBoolean2("sdk_no_chat", false)) {
            return;
        }
        if (activity == null) {
            return;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // Code 0 skips the context and private-chat checks, so it opens even without a context.
        // Any non-zero code needs a context with private chat on.
        if (code != 0) {
            if (context == null || context.isPrivateChatOff()) {
                return;
            }
        }
        if (ActivityUtil.isLargeScreen(activity)) {
            ChatOpener.showAsDialog(activity.getSupportFragmentManager(), code);
        } else {
            ChatOpener.showAsActivity(activity, 0, code);
        }
    }

    /**
     * Nothing happens without a conference status. Otherwise the call-out is started and the
     * AudioControlState flags are kept in step with its result.
     */
    private static void dialNumber(
            ZMActivity activity,
            String number) {
        CmmConfStatus audioStatus = ConfMgr.getInstance().getConfStatus();
        if (audioStatus == null) {
            return;
        }

        AudioControlState audioControl = ConfMgr.getInstance().getAudioControlState();
        // The flags are set before startCallOut, so they are already in place while the call
        // starts.
        audioControl.setCallMeActive(true);
        audioControl.setDialingOut(true);
        boolean ret = audioStatus.startCallOut(number);
        if (ret) {
            // activity must be a BaseActivity for this cast. On success the auto-calling dialog
            // shows the dialed number.
            AutoCallingDialog.present((BaseActivity) activity, number);
        } else {
            // On failure both flags are cleared again, so the isDialingOut guard in
            // tryLaunchCallMe does not block later tries.
            audioControl.setCallMeActive(false);
            audioControl.setDialingOut(false);
        }
    }


    public static boolean isWaitingRoomEnabled() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isWaitingRoomEnabled();
    }

    /**
     * Never returns null. A missing context, call-in list or topic each give an empty string.
     */
    public static String getConfTopic() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }
        CallinCountryList callinCountryList = confContext.getCallinCountryList();
        if (callinCountryList == null) {
            return "";
        }
        String topic = callinCountryList.getTopic();
        return topic == null ? "" : topic;
    }

    /**
     * Returns null when no number is saved or no country with an ISO code is stored. Otherwise it
     * returns the saved number formatted for that country.
     */
    private static String getCallMeNumber() {
        String number = Prefs.getString2("callme.phone_number", null);
        if (StringUtil.isEmptyOrNull(number)) {
            return null;
        }
        // The country is read from the callme.select_country preference, next to the number's
        // callme.phone_number key.
        CallMeSettings.CountryCode country = CallMeSettings.CountryCode.readFromPreference("callme.select_country");
        if (country != null && !StringUtil.isEmptyOrNull(country.isoCountryCode)) {
            return PhoneFormatUtil.formatPhoneNumber(number, country.isoCountryCode);
        }
        return null;
    }

    /**
     * Prefers an activity that answers the action packageName + ".intent.action.CallMyPhone", and
     * falls back to CallMeLauncher. Both use request code 1008, so the caller handles one result
     * code either way.
     */
    public static void launchCallMyPhone(ZMActivity activity) {
        Intent intent = new Intent(activity.getPackageName() + ".intent.action.CallMyPhone");
        // If starting the resolved activity throws, the exception is swallowed and no screen
        // opens.
        if (FileIconUtil.canHandleIntent(activity, intent)) {
            try {
                ActivityLauncher.startActivityForResult(activity, intent, 1008);
            } catch (Exception ex) {
            }
        } else {
            CallMeLauncher.showAsActivity(activity, 1008);
        }
    }

    /**
     * Requires both web sign-on and a signed-in session. Then the personal meeting ID is compared
     * with the item's meeting number, and on a mismatch the user's own id is compared with the
     * item's host id. Example: equal meeting numbers give true without looking at the host id.
     */
    public static boolean isSameLoggedInUser(MeetingItem meetingItem) {
        boolean isSame = PTApp.getInstance().isWebSignedOn() && MeetingSession.getNonNullInstance().isSignedIn();
        if (isSame) {
            // meetingItem must be non-null once both sign-in checks pass.
            isSame = PTApp.getInstance().getMyPMI() == meetingItem.getMeetingNo();
            if (!isSame) {
                String myUserName = PTApp.getInstance().getMyZoomId();
                isSame = myUserName != null && myUserName.equals(meetingItem.getHostId());
            }
        }
        return isSame;
    }

    /**
     * Parses the JSON array of strings cached under android.alternate.host.cache into a Set, for
     * example ["a","b"] into {a, b}. It returns null when the property store is missing or the
     * value is empty. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static Set<String> getAlternativeHosts() {
        ZoomAppPropData zoomAppPropData = ZoomAppPropData.getInstance();
        if (zoomAppPropData != null) {
            String str = zoomAppPropData.getValue("android.alternate.host.cache", null);
            if (!StringUtil.isEmptyOrNull(str)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic Set<String> type, which
                // erasure would otherwise lose.
                Type type = new TypeToken<Set<String>>() {
                }.getType();
                return (Set<String>) gson.fromJson(str, type);
            }
        }
        return null;
    }

    /**
     * Builds one MeetingParticipant per address-book item, in list order. It also adds the ids of
     * items flagged as alternative hosts to the caller's set, which must then be non-null. A null
     * or empty list gives an empty list.
     */
    public static List<MeetingParticipant> buildAlternateHostList(
            List<IMAddrBookItem> alternativeHostList,
            Set<String> alternativeHostids) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        List<MeetingParticipant> meetingParticipants = new ArrayList<>();
        if (alternativeHostList != null && !alternativeHostList.isEmpty()) {
            for (IMAddrBookItem addrBookItem : alternativeHostList) {
                MeetingParticipant.Builder builder = MeetingParticipant.newBuilder();
                String id = StringUtil.safeString(addrBookItem.getItemId());
                // The id is added even when it is empty, because safeString maps a null id to a
                // string.
                if (addrBookItem.isAlternativeHost()) {
                    alternativeHostids.add(id);
                }
                String jid = addrBookItem.getJid();

                builder.setUserId(id);
                builder.setAccountStatus(addrBookItem.getAccountStatus());
                builder.setEmail(StringUtil.safeString(addrBookItem.getAccountEmail()));
                // A buddy is looked up only with a messenger and a non-empty jid. A found buddy
                // supplies the jid and avatar and overrides the address-book email. Without one,
                // the jid stays unset.
                if (zoomMessenger != null && !StringUtil.isEmptyOrNull(jid)) {
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                    if (buddy != null) {
                        builder.setJid(jid);
                        builder.setEmail(StringUtil.safeString(buddy.getEmail()));
                        builder.setAvatarPath(StringUtil.safeString(buddy.getLocalPicturePath()));
                    }
                }
                MeetingParticipant user = builder.build();

                meetingParticipants.add(user);
            }
        }

        return meetingParticipants;
    }

    /**
     * Returns null for a null or empty list. Otherwise it names one host and, when there are more,
     * formats zm_desc_alterhost_21201 with that name and the count of the others.
     */
    public static String buildAlternateHostText(Context context, List<MeetingParticipant> alternateHosts) {
        if (alternateHosts != null && !alternateHosts.isEmpty()) {
            String firstName;
            String lastName;
            StringBuilder sbName = new StringBuilder();

            // The loop breaks after the first non-null entry, so only that host is named.
            for (MeetingParticipant alternateHost : alternateHosts) {
                if (alternateHost == null) {
                    continue;
                }
                firstName = alternateHost.getFirstName();
                // An empty first name is replaced by the last name alone. Otherwise the text is
                // "first last", or just "first" when the last name is empty.
                if (StringUtil.isEmptyOrNull(firstName)) {
                    firstName = alternateHost.getLastName();
                    sbName.append(StringUtil.safeString(firstName));
                } else {
                    lastName = alternateHost.getLastName();
                    sbName.append(firstName);
                    if (!StringUtil.isEmptyOrNull(lastName)) {
                        sbName.append(" ");
                        sbName.append(lastName);
                    }
                }
                // After the fallback above, firstName holds the last name, so the email is
                // appended only when both names are empty.
                if (StringUtil.isEmptyOrNull(firstName)) {
                    sbName.append(alternateHost.getEmail());
                }
                break;

            }
            // size counts every entry, nulls included. Example: 3 hosts whose first is "Ann Lee"
            // give the resource formatted with "Ann Lee" and 2. A single host gives just "Ann
            // Lee".
            int size = alternateHosts.size();
            if (size > 1) {
                return context.getString(R.string.zm_desc_alterhost_21201, sbName.toString(), size - 1);
            }
            return sbName.toString();
        }
        return null;
    }

    public static boolean hasConfFlag(int flag) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext == null) {
            return false;
        }

        int confFlag = confContext.getConfFlag();
        // Matches on equality or on any shared positive bit. Example: confFlag 6 with flag 4 gives
        // 6 & 4 = 4, so true; flag 8 gives false. Flag 0 matches only a confFlag of 0. A shared
        // sign bit makes the AND negative, so it counts only through equality.
        return confFlag == flag || ((confFlag & flag) > 0);
    }

    public static boolean isConfSecured() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isConfSecured();
    }

    /**
     * context must be non-null. Call-in audio gives 0 with video and 3 without. Web-UI-only
     * call-in gives 2 with video and 4 without. Otherwise the result is 1 with video and 3
     * without.
     */
    public static int getConfAudioType(CmmConfContext context) {
        boolean isCallInAudio = context.isCallInAudio();
        boolean isCallInAudioInWebUIOnly = context.isCallInAudioInWebUIOnly();
        boolean isVideoOn = context.isVideoOn();
        if (isCallInAudio) {
            if (isVideoOn) {
                return 0;
            }
            return 3;
        } else {
            if (isCallInAudioInWebUIOnly) {
                if (isVideoOn) {
                    return 2;
                }
                return 4;
            }
            if (isVideoOn) {
                return 1;
            }
            return 3;
        }
    }

    public static void restartConfAfterError(ConfActivity2 confActivity) {
        int confStatus = ConfMgr.getInstance().getConfStatusCode();
        // Conference status 8 or 9 reports leave reason 8, and any other status reports 1, before
        // the activity closes.
        if (confStatus != 8 && confStatus != 9) {
            ConfMgr.getInstance().notifyLeaveReason(String.valueOf(1), true);
        } else {
            ConfMgr.getInstance().notifyLeaveReason(String.valueOf(8), true);
        }
        closeAndLeaveConf(confActivity);
    }

    /**
     * Same steps as restartConfAfterError: the leave reason is picked from status 8 or 9, then the
     * activity closes.
     */
    public static void retryConfJoin(ConfActivity2 confActivity) {
        int confStatus = ConfMgr.getInstance().getConfStatusCode();
        if (confStatus != 8 && confStatus != 9) {
            ConfMgr.getInstance().notifyLeaveReason(String.valueOf(1), true);
        } else {
            ConfMgr.getInstance().notifyLeaveReason(String.valueOf(8), true);
        }
        closeAndLeaveConf(confActivity);
    }

    /**
     * Returns the context's isTalkDisabled value, or false without a context.
     */
    public static boolean isCohostAllowed() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return context != null && context.isTalkDisabled();
    }

    /**
     * Host status comes from ConfUI.isHost for self's node id. isCurrentUserHostOrCoHost below
     * reads the flags on CmmUser instead.
     */
    public static boolean isCurrentUserHost() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me != null) {
            return ConfUI.getInstance().isHost(me.getNodeId());
        }
        return false;
    }

    public static boolean isCurrentUserHostOrCoHost() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost());
    }

    public static boolean isCurrentUserPanelist() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && me.isPanelist();
    }

    /**
     * Moderator counts as well, which isCurrentUserHostOrCoHost does not do.
     */
    public static boolean hasHostRights() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost() || me.isModerator());
    }

    /**
     * An attendee is anyone in a webinar who is not a panelist, as judged by CmmUser.isPanelist.
     */
    public static boolean isWebinarAttendee() {
        ConfMgr confMgr = ConfMgr.getInstance();
        return confMgr.isWebinar() && !isCurrentUserPanelist();
    }

    /**
     * This one judges by ConfMgr.isPanelistInWebinar instead of CmmUser.
     */
    public static boolean isWebinarHost() {
        ConfMgr confMgr = ConfMgr.getInstance();
        return confMgr.isWebinar() && !confMgr.isPanelistInWebinar();
    }

    /**
     * Checks run in order and the first failure returns false: policy 225, then large meeting,
     * webinar, self in silent mode, and a joinable conference. The no_user_join_or_leave_tip
     * preference has the last word.
     */
    public static boolean shouldShowJoinLeaveTip() {
        ZMPolicyDataHelper.PolicyValue pv = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(225);
        // A failed policy query and a false result both turn the tips off.
        if (!pv.isSuccess() ? true : !pv.getResult()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.isLargeMeeting()) {
            return false;
        }

        if (confMgr.isWebinar()) {
            return false;
        }

        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me != null && me.isInSilentMode()) {
            return false;
        }

        // A joinable conference suppresses the tips.
        if (isConfJoinable()) {
            return false;
        }

        return !Prefs.getBoolean2("no_user_join_or_leave_tip", false);
    }

    /**
     * Recording counts only when it is both allowed and in progress. There is no record manager
     * check beyond null.
     */
    public static boolean isRecording() {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();

        return (recordMgr != null && recordMgr.isRecordingAllowed() && recordMgr.isRecordingInProgress());
    }

    /**
     * Reports the paused state only when recording is allowed, and false without a record manager.
     */
    public static boolean isRecordingPaused() {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();

        if (recordMgr == null) {
            return false;
        }

        if (recordMgr.isRecordingAllowed() && recordMgr.isRecordingAllowed()) {
            return recordMgr.isRecordingPaused();
        }
        return false;
    }

    /**
     * True only when the share status is 3 and self's node id is the presenter.
     * canShowRemoteControl needs the same status 3 with the opposite answer.
     */
    public static boolean isShareSessionOwned() {
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareSessionMgr();

        if (shareSessionMgr == null) {
            return false;
        }

        int shareSeatState = shareSessionMgr.getShareStatus();
        if (shareSeatState != 3) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.getMyself() == null) {
            return false;
        }

        long id = confMgr.getMyself().getNodeId();

        return shareSessionMgr.isPresenter(id);
    }

    /**
     * Requires interpretation to be enabled and started, self not an interpreter, and self on
     * audio type 0 with audio not blocked (isSingleDeviceAudio).
     */
    public static boolean isInterpretationActive(InterpretationMgr interpretationMgr) {
        if (interpretationMgr == null) {
            return false;
        }

        if (!interpretationMgr.isInterpretationEnabled()) {
            return false;
        }

        if (!interpretationMgr.isInterpretationStarted()) {
            return false;
        }

        if (interpretationMgr.isInterpreter()) {
            return false;
        }

        return isSingleDeviceAudio();
    }

    /**
     * The reverse case on the same enabled-and-started base: true only when self is an
     * interpreter.
     */
    public static boolean isInterpreterReady(InterpretationMgr interpretationMgr) {
        if (interpretationMgr == null) {
            return false;
        }

        if (!isInterpretationAvailable(interpretationMgr)) {
            return false;
        }

        return interpretationMgr.isInterpreter();
    }

    public static boolean isInterpretationAvailable(InterpretationMgr interpretationMgr) {
        if (interpretationMgr == null) {
            return false;
        }

        if (!interpretationMgr.isInterpretationEnabled()) {
            return false;
        }

        return interpretationMgr.isInterpretationStarted();
    }

    /**
     * Only polling state 3 counts. An unknown id gives a null poll and false.
     */
    public static boolean isPollActive(String pollId) {
        PollingMgr ptPolling = ConfMgr.getInstance().getPollingMgr();
        if (ptPolling == null) {
            return false;
        }

        PollInfo pollInfo = ptPolling.getPollingById(pollId);
        return pollInfo != null && pollInfo.getPollingState() == 3;
    }

    /**
     * Needs a buddy and a context. Q&A must be on, the buddy must be able to talk, and talk must
     * not be disabled conference-wide.
     */
    public static boolean isQaBuddyEnabled(ZoomQABuddy buddy) {
        if (buddy == null) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        return confContext.isQAEnabled() && buddy.canTalk() && !confContext.isTalkDisabled();
    }

    /**
     * Finds the Q&A buddy by node id and applies the buddy check above.
     */
    private static boolean isQaBuddyMeetingAllowed(long myUserId) {
        ZoomQABuddy qaBuddy = QaBuddyUtil.getQABuddyByNodeId(myUserId);
        return qaBuddy != null && isQaBuddyEnabled(qaBuddy);
    }

    /**
     * Panelists are judged through their Q&A buddy. Others are judged through their own canTalk
     * flag, under the same Q&A-on and talk-not-disabled rules.
     */
    public static boolean canUserTalk(CmmUser user) {
        if (user == null) {
            return false;
        }
        if (user.isPanelist()) {
            return isQaBuddyMeetingAllowed(user.getNodeId());
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isQAEnabled() && user.canTalk() && !confContext.isTalkDisabled();
    }

    /**
     * Checks in order: no self gives false, a webinar gives false, host or cohost gives true, no
     * context gives false, chat or private chat off gives false. Everyone else may invite.
     */
    public static boolean canInviteUsers() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser me = confMgr.getMyself();

        if (me == null) {
            return false;
        }

        if (confMgr.isWebinar()) {
            return false;
        }

        // Host and cohost may invite even with chat off, because this test comes before the chat
        // checks.
        if (me.isHost() || me.isCoHost()) {
            return true;
        }

        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        // A non-host cannot invite when either all chat or private chat is off.
        if (confContext.isChatOff() || confContext.isPrivateChatOff()) {
            return false;
        }

        return true;
    }

    public static boolean isConfLocked() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        return confContext.isConfLocked();
    }

    /**
     * Requires a connected conference, self, an audio state and a context. The context is only
     * checked for presence.
     */
    public static boolean canSwitchToPhoneAudio() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (!confMgr.isConfConnected()) {
            return false;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }

        AudioState audioState = myself.getAudioStatusObj();
        if (audioState == null) {
            return false;
        }

        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        // Any audio type other than 2 is enough. With type 2, at least one phone route is needed:
        // call-me, dial-out or dial-in.
        return audioState.getAudioType() != 2 || isCallMeAllowed() || canDialOutPhone() || canDialInPhone();
    }

    /**
     * No context gives true. A disabled phone or the app's no_dial_out_to_phone parameter gives
     * false. Otherwise a call-in list with a non-zero dial-out flag is required, so a null list
     * gives false.
     */
    public static boolean canDialOutPhone() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return true;
        }
        CallinCountryList callinCountryList = confContext.getCallinCountryList();
        if (callinCountryList != null && callinCountryList.isPhoneDisabled()) {
            return false;
        }
        if (confContext.getAppContextParams().getBoolean("no_dial_out_to_phone", false)) {
            return false;
        }
        return callinCountryList != null && callinCountryList.getDialOutSupportFlag() != 0;
    }

    /**
     * Same null-context and disabled rules as dial-out, under the app's no_dial_in_via_phone
     * parameter. Dial-in needs at least one of the toll and toll-free numbers.
     */
    public static boolean canDialInPhone() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return true;
        }
        CallinCountryList callinCountryList = confContext.getCallinCountryList();
        if (callinCountryList != null && callinCountryList.isPhoneDisabled()) {
            return false;
        }
        if (confContext.getAppContextParams().getBoolean("no_dial_in_via_phone", false)) {
            return false;
        }
        // Example: an empty toll number with a non-empty toll-free number still gives true.
        return !(StringUtil.isEmptyOrNull(confContext.getTollNumber()) && StringUtil.isEmptyOrNull(confContext.getTollFreeNumber()));
    }

    public static boolean isConfJoinable() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null)
            return false;
        return context.isJoinable();
    }

    /**
     * Several audio devices open the switch dialog. A single device re-runs the resume routing in
     * updateAudioOnResume.
     */
    public static void handleAudioTap(ZMActivity activity) {
        AudioDeviceHelper audioDevice = AudioDeviceHelper.getInstance();
        if (audioDevice.hasMultipleDevices()) {
            AudioSwitchDialog.show(activity.getSupportFragmentManager());
        } else {
            updateAudioOnResume(activity);
        }
    }

    /**
     * Returns false without raising the hand when self is missing or the call-me tip applies.
     * lowerHandWithHint then shows AudioConnectDialog.
     */
    public static boolean raiseHandWithHint(ZMActivity activity, View headerView) {
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return false;
        }

        Context context = activity;
        if (shouldShowCallMeTip(context)) {
            return false;
        }

        // User command 36 raises the hand. The announcement is made only when the command
        // succeeds, a header view exists and spoken feedback is on.
        if (ConfMgr.getInstance().handleUserCmd(36, me.getNodeId()) && headerView != null && AccessibilityHelper.isSpokenFeedbackEnabled(context)) {
            AccessibilityHelper.announceForAccessibilityCompat(headerView, R.string.zm_description_msg_myself_already_raise_hand_17843);
        }
        // Returns true once the command is sent, whether or not it succeeded.
        return true;
    }

    /**
     * Toggles the hand. A raised hand is lowered with command 37, and otherwise raiseHandWithHint
     * is tried.
     */
    public static void lowerHandWithHint(ZMActivity activity, View headerView) {
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return;
        }

        if (me.isRaisedHand()) {
            if (ConfMgr.getInstance().
                    handleUserCmd(37, me.getNodeId())
                    && headerView != null && AccessibilityHelper.isSpokenFeedbackEnabled(activity)) {
                AccessibilityHelper.announceForAccessibilityCompat(headerView, R.string.zm_description_msg_myself_already_lower_hand_17843);
            }
        } else {
            if (activity == null) {
                return;
            }
            // A false result means the call-me tip case or no self, so the audio-connect dialog is
            // offered in its place.
            boolean isSuccess = raiseHandWithHint(activity, headerView);
            if (!isSuccess) {
                AudioConnectDialog.showDialog(activity, me.getNodeId());
            }
        }
    }

    /**
     * Never on tablets. Needs self, an audio state, a context and a call-in list.
     */
    private static boolean shouldShowCallMeTip(Context context) {
        if (UiUtil.isTablet(context)) {
            return false;
        }
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return false;
        }
        AudioState audioState = me.getAudioStatusObj();
        if (audioState == null) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        CallinCountryList callinCountryList = confContext.getCallinCountryList();
        if (callinCountryList == null) {
            return false;
        }
        // The tip applies only on audio type 2 with computer audio not disabled, and only while
        // someone else is connected.
        boolean showTip = audioState.getAudioType() == 2 && !callinCountryList.isComputerAudioDisabled();
        if (showTip) {
            int userCount = ConfMgr.getInstance().getConnectedUserCount();
            // A secured conference with no connected users counts view-only users instead.
            // Example: 0 connected and 3 view-only gives 3, so true.
            if (userCount == 0 && isConfSecured()) {
                userCount += ConfMgr.getInstance().getViewOnlyUserCount();
            }
            showTip = userCount > 0;
        }
        return showTip;
    }

    /**
     * Returns false while a dial-out is already running, when dial-out is not possible, or when no
     * saved number exists.
     */
    public static boolean tryLaunchCallMe(ZMActivity activity) {
        AudioControlState audioControl = ConfMgr.getInstance().getAudioControlState();
        // The isDialingOut flag is set and cleared by dialNumber, so this check stops a second
        // call while one is starting.
        if (audioControl.isDialingOut()) {
            return false;
        }

        if (canDialOut()) {
            String number = getCallMeNumber();
            if (!StringUtil.isEmptyOrNull(number)) {
                CmmUser me = ConfMgr.getInstance().getMyself();
                if (me == null) {
                    return false;
                }
                AudioState audioState = me.getAudioStatusObj();
                if (audioState == null) {
                    return false;
                }
                // On audio type 0 the audio session is turned off before the phone is dialed.
                if (0 == audioState.getAudioType()) {
                    setAudioEnabled(false);
                }
                dialNumber(activity, number);
                // Returns true once dialNumber has been called, even if startCallOut then failed.
                return true;
            }
        }
        return false;
    }

    /**
     * Checks in order, and each failure returns false: dial-out disabled in ConfMgr, no context,
     * dial-out not enabled, the launch-reason case below, no_dial_out_to_phone, no call-in list,
     * phone disabled, zero dial-out flag, no countries. Last come webinar and a locked conference.
     */
    private static boolean canDialOut() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.isDialOutDisabled()) {
            return false;
        }

        CmmConfContext confContext = confMgr.getConfContext();

        if (confContext == null) {
            return false;
        }

        if (!confContext.isDialOutEnabled()) {
            return false;
        }

        // Launch reason 1 with video on and call-in not limited to the web UI rules dial-out out.
        // The same launch reason 1 also gates handleHostChange and isCallMeAvailable.
        if (confContext.getLaunchReason() == 1 && confContext.isVideoOn() && !confContext.isCallInAudioInWebUIOnly()) {
            return false;
        }

        if (confContext.getAppContextParams().getBoolean("no_dial_out_to_phone", false)) {
            return false;
        }

        CallinCountryList callinCountryList = confContext.getCallinCountryList();
        if (callinCountryList == null) {
            return false;
        }

        if (callinCountryList.isPhoneDisabled()) {
            return false;
        }

        if (callinCountryList.getDialOutSupportFlag() == 0) {
            return false;
        }

        if (callinCountryList.getCountryCount() == 0) {
            return false;
        }

        return !confMgr.isWebinar() && !confContext.isConfLocked();
    }

    public static boolean canShowPollingEntry(ConfUiOptions confUiOptions) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        if (confContext.isPollingDisabled()) {
            return false;
        }

        // confUiOptions must be non-null whenever a context exists and polling is enabled.
        return !confUiOptions.isPollingHidden();
    }

    /**
     * False when the webinar raise-hand manager is missing.
     */
    public static boolean isWebinarHandRaised(String ptUserId) {
        ConfMgr confMgr = ConfMgr.getInstance();
        ZoomRaiseHandInWebinar raiseHandInWebinar = confMgr.getRaiseHandInWebinar();
        return raiseHandInWebinar != null && raiseHandInWebinar.isRaisedHand(ptUserId);
    }

    /**
     * Returns the name of the first active call-out in index order, or an empty string when there
     * is none.
     */
    public static String getFirstActiveUserName() {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        if (confStatus != null && confStatus.hasCallOut()) {
            int count = confStatus.getCallOutCount();
            for (int i = 0; i < count; i++) {
                if (confStatus.isCallOutActive(i)) {
                    return confStatus.getCallOutName(i);
                }
            }
        }
        return "";
    }

    /**
     * Always returns false.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Same scan as getFirstActiveUserName, but it returns the call-out number.
     */
    public static String getFirstActiveUserId() {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        if (confStatus != null && confStatus.hasCallOut()) {
            int count = confStatus.getCallOutCount();
            for (int i = 0; i < count; i++) {
                if (confStatus.isCallOutActive(i)) {
                    return confStatus.getCallOutNumber(i);
                }
            }
        }
        return "";
    }

    /**
     * Falls back to 2 when the conference is not connected, or when there is no self or audio
     * state. isVoipAudioConnected and isPhoneAudioConnected compare the result with 0 and 1.
     */
    public static long getCurrentUserAudioType() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (!confMgr.isConfConnected()) {
            return 2;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return 2;
        }

        AudioState audioState = myself.getAudioStatusObj();
        if (audioState == null) {
            return 2;
        }

        return audioState.getAudioType();
    }

    /**
     * The same gates as getCurrentUserAudioType, but it returns null instead of type 2.
     */
    public static AudioState getCurrentUserAudioInfo() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (!confMgr.isConfConnected()) {
            return null;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return null;
        }

        return myself.getAudioStatusObj();
    }

    /**
     * Any of three counts: the local video session started, a share active in the scene manager,
     * or self a panelist in a webinar.
     */
    public static boolean isVideoActive() {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoSessionMgr();
        return (videoSessionMgr != null && videoSessionMgr.isVideoStarted())
                || VideoSceneManager.getInstance().isShareActive()
                || ConfMgr.getInstance().isPanelistInWebinar();
    }

    /**
     * True only when the active scene is a share scene that reports rotation support.
     */
    public static boolean isVideoRotationSupported(VideoScene videoScene) {
        if (videoScene == null) {
            return false;
        }
        VideoSceneItem videoSceneItem = videoScene.getActiveScene();
        if (!(videoSceneItem instanceof VideoSceneShare)) {
            return false;
        }
        VideoSceneShare videoSceneShare = (VideoSceneShare) videoSceneItem;
        return videoSceneShare.isRotationSupported();
    }

    /**
     * Returns the watermark content only when the watermark is enabled and the content is
     * non-empty, and an empty string otherwise.
     */
    private static String getWatermarkText() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        StringBuffer buffer = new StringBuffer();
        if (confContext != null && confContext.isWatermarkEnabled()) {
            String content = confContext.getWatermarkContent();
            if (!StringUtil.isEmptyOrNull(content)) {
                buffer.append(content);
            }
        }
        return buffer.toString();
    }

    /**
     * Draws the watermark text centered and tilted along the bitmap's diagonal. It returns null
     * when there is no watermark text or the bitmap cannot be created.
     */
    public static Bitmap createRotatedTextBitmap(int width, int height,
                                                 int colorId, float zoomRate) {
        String text = getWatermarkText();
        if (StringUtil.isEmptyOrNull(text)) {
            return null;
        }
        int myWidth = width;
        int myHeight = height;

        // Portrait input is replaced by a landscape box: the width becomes the old height and the
        // height becomes height²/width. Example: 1080x1920 gives myWidth 1920 and myHeight
        // 1920*1920/1080 = 3413 by int division. The product overflows int above a height of
        // 46340, and a zero width here throws ArithmeticException.
        if (myWidth < myHeight) {
            int backLen = myHeight * myHeight / myWidth;
            myWidth = myHeight;
            myHeight = backLen;
        }

        TextPaint paint = new TextPaint();
        TextView textView = new TextView(MeetingSession.getNonNullInstance());
        paint.setTypeface(textView.getTypeface());
        // The text size is 36 sp converted to pixels for the session's display. The color comes
        // from the resource id.
        paint.setTextSize(UiUtil.sp2px(MeetingSession.getNonNullInstance(), 36.0F));
        paint.setColor(MeetingSession.
                getNonNullInstance().getResources().getColor(colorId));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // textWidth is the single-line width divided by zoomRate, so a zoomRate above 1 narrows
        // the layout. StaticLayout then wraps the text over several lines, which raises
        // textHeight.
        int textWidth = (int) (paint.measureText(text)
                / (zoomRate));

        // Spacing multiplier 1 and extra 0 keep the plain line height, and false drops the font's
        // extra top and bottom padding.
        StaticLayout staticLayout = new StaticLayout(text, paint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        int textHeight = staticLayout.getHeight();
        double diagonal;
        double ratio;

        // Example, 1920x1080 with textWidth 600 and textHeight 100: the angle is atan(0.5625) ≈
        // 0.512 rad and diagonal = 100*1920/1080 + 600 ≈ 777.8. With cos ≈ 0.872, newWidth is 677.
        if (myWidth >= myHeight) {
            double angle = Math.atan((float) myHeight / myWidth);
            diagonal = textHeight * ((double) myWidth / myHeight) + textWidth;
            ratio = Math.cos(angle);
        } else {
            double angle = Math.atan((float) myWidth / myHeight);
            diagonal = textHeight * ((double) myHeight / myWidth) + textWidth;
            ratio = Math.sin(angle);
        }
        int newWidth = (int) (diagonal * ratio);
        // newHeight keeps the input's aspect ratio. In the example, 1080*677/1920 = 380 by int
        // division.
        int newHeight = myHeight * newWidth / myWidth;

        Bitmap waterBitmap;

        // createBitmap throws IllegalArgumentException for a zero or negative size, and that case
        // returns null.
        try {
            waterBitmap = Bitmap.
                    createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(waterBitmap);
        Matrix matrix = new Matrix();
        // The tilt is the bitmap's own diagonal angle, atan(380/677) ≈ 29.3 degrees in the
        // example. Its negative, about the center, lifts the text toward the top right on a y-down
        // canvas.
        float degrees = (float) (Math.toDegrees(Math.atan((float) newHeight / newWidth)));
        matrix.setRotate(-degrees, newWidth / 2, newHeight / 2);
        canvas.setMatrix(matrix);
        // The matrix is set first, so this translation happens in rotated coordinates and centers
        // the text box on the bitmap's center.
        canvas.translate((newWidth - textWidth) / 2, (newHeight - textHeight) / 2);
        staticLayout.draw(canvas);

        // A second pass draws the same text as a hairline outline (stroke width 0) in black with
        // alpha 0x1A over the fill. It reuses the paint, so size and typeface match.
        paint.setColor(0x1A000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(0.0F);
        new StaticLayout(text, paint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false).draw(canvas);
        return waterBitmap;
    }

    /**
     * Acts only when c.a.a.AudioSwitchState.get() returns 0, or a negative value with the default speaker on, and
     * a Bluetooth, wired or USB device is present.
     */
    public static void updateAudioOnResume(Context context) {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return;
        }

        int state = c.a.a.AudioSwitchState.get();
        // A state of 0, or a negative state with the default speaker on, means no manual switch is
        // recorded. switchAudioOutput stores -1 when the loudspeaker is picked.
        boolean noAudioSwitchHappened = state == 0 || (state < 0 && ConfUI.getInstance().isDefaultSpeakerOn());
        boolean hasBluetoothDevice = c.a.a.BluetoothAudio.hasOutput(context);
        AudioDeviceHelper audioDevice = AudioDeviceHelper.getInstance();
        boolean hasExternalDevice = audioDevice.isWiredHeadsetOn() || audioDevice.isUsbHeadsetOn();
        boolean canSetAudio = noAudioSwitchHappened && (hasBluetoothDevice || hasExternalDevice);

        if (!canSetAudio) {
            return;
        }

        // Routing changes only when the default speaker setting is on or self is on audio type 0.
        if (ConfUI.getInstance().isDefaultSpeakerOn() || getCurrentUserAudioType() == 0) {
            // With the speaker on and a Bluetooth headset not both on and connected, the status is
            // set to 0. Otherwise it is set to 1.
            if (audioSessionMgr.isSpeakerOn() && (!audioDevice.isBluetoothHeadsetOn() || !c.a.a.BluetoothAudio.isHeadsetConnected())) {
                setAudioMuteState(false);
            } else {
                setAudioMuteState(true);
            }
        }
    }

    /**
     * True only for audio type 0 while ConfMgr reports audio as not blocked.
     */
    public static boolean isSingleDeviceAudio() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.isAudioBlocked()) {
            return false;
        }

        CmmUser me = confMgr.getMyself();
        if (me == null) {
            return false;
        }

        AudioState audioState = me.getAudioStatusObj();
        if (audioState == null) {
            return false;
        }

        return audioState.getAudioType() == 0;
    }

    private static void setAudioMuteState(boolean mute) {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return;
        }

        // true passes 1 and false passes 0 to setLoudSpeakerStatus. The UI is then told that the
        // speaker state changed.
        audioSessionMgr.setLoudSpeakerStatus(mute ? 1 : 0);
        ConfUI.getInstance().notifySpeakerStatusChanged();
    }

    /**
     * Disconnects whatever audio self has: type 0 turns the audio session off, type 1 hangs up the
     * phone, and other types are left alone.
     */
    public static void syncMuteStatus() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return;
        }

        AudioState audioState = myself.getAudioStatusObj();
        if (audioState == null) {
            return;
        }
        long audioType = audioState.getAudioType();
        if (audioType == 0) {
            setAudioEnabled(false);
        } else if (audioType == 1) {
            CmmConfStatus audioStatus = ConfMgr.getInstance().getConfStatus();
            if (audioStatus != null) {
                audioStatus.hangUpPhone();
            }
        }
    }

    /**
     * Only the host changes anything, and only when the stored type differs from muteType.
     */
    public static void setHostMuteStatus(int muteType) {
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me != null && me.isHost()) {
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
            if (confStatus != null) {
                // Example: muteType 0 with a stored type of 1 calls setMuteOnEntry(true). Any
                // non-zero muteType sets it to false.
                if (confStatus.getMuteOnEntryType() != muteType) {
                    confStatus.setMuteOnEntry(muteType == 0);
                }
            }
        }
    }

    /**
     * The result comes from the user's audio state isTalking, and is false for an unknown node id
     * or a null state.
     */
    public static boolean isUserVideoEnabled(long nodeId) {
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        if (user != null) {
            AudioState audioState = user.getAudioStatusObj();
            if (audioState != null && audioState.isTalking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only when oldHostId is non-zero and equals the conference number, video is on and the
     * launch reason is 1. Every other case returns silently.
     */
    public static void handleHostChange(ConfActivity2 confActivity, long oldHostId) {
        if (confActivity == null) {
            return;
        }

        if (oldHostId == 0) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return;
        }
        if (oldHostId != confContext.getConfNumber()) {
            return;
        }

        int hostRole = confContext.getLaunchReason();
        if (!confContext.isVideoOn() || hostRole != 1) {
            return;
        }

        // A share-only meeting is ended through dismissConfDialog. Any other meeting is left
        // through closeAndLeaveConf.
        if (confContext.isShareOnlyMeeting()) {
            dismissConfDialog(confActivity);
        } else {
            closeAndLeaveConf(confActivity);
        }
    }

    /**
     * Marks the activity as leaving and then calls endConference, not leaveConference. A null
     * activity does nothing.
     */
    public static void dismissConfDialog(ConfActivity2 confActivity) {
        if (confActivity != null) {
            confActivity.setLeaving(true);
            ConfMgr.getInstance().endConference();
        }
    }

    public static boolean isQaBuddyEnabledInConf() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return context != null && context.isQaBuddyEnabled();
    }

    /**
     * Uses the same unmuted test as the UnmuteAudio participant group: type not 2 and not muted.
     */
    public static boolean isUserAudioPending() {
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioSessionMgr = confMgr.getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return false;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        AudioState audioState = myself.getAudioStatusObj();
        return audioState != null
                && audioState.getAudioType() != 2 && !audioState.isMuted();
    }

    /**
     * Uses the same gate as updateAudioOnResume: no recorded manual switch, plus a Bluetooth,
     * wired or USB device.
     */
    public static void updateAudioForJoin(Context context, long meetingNumber, int type) {
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioSessionMgr = confMgr.getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return;
        }

        int state = c.a.a.AudioSwitchState.get();
        boolean noAudioSwitchHappened = state == 0 || (state < 0 && ConfUI.getInstance().isDefaultSpeakerOn());
        boolean hasBluetoothDevice = c.a.a.BluetoothAudio.hasOutput(context);
        AudioDeviceHelper audioDevice = AudioDeviceHelper.getInstance();
        boolean hasExternalDevice = audioDevice.isWiredHeadsetOn() || audioDevice.isUsbHeadsetOn();
        boolean canSetAudio = noAudioSwitchHappened && (hasBluetoothDevice || hasExternalDevice);

        if (!canSetAudio) {
            return;
        }

        // A non-zero meeting number acts only when the default speaker setting is on. Meeting
        // number 0 skips this check.
        if (meetingNumber != 0 && !ConfUI.getInstance().isDefaultSpeakerOn()) {
            return;
        }

        // Type 3 with a wired headset, type 2 or type 1 set status 0. Anything else sets 1.
        // Example: type 3 without a wired headset gives 1.
        if ((type == 3 && audioDevice.isWiredHeadsetOn()) || type == 2 || type == 1) {
            audioSessionMgr.setLoudSpeakerStatus(0);
        } else {
            audioSessionMgr.setLoudSpeakerStatus(1);
        }

        ConfUI.getInstance().handleAudioTypeChanged(type);
    }

    /**
     * audioSessionMgr must be non-null. Audio is muted first, and the mute-on-entry value replaces
     * that only when the user has not muted by hand, so a manual mute stays in place.
     */
    public static void applyMuteOnEntry(AudioSessionMgr audioSessionMgr) {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            long myUserId = context.getMyUserId();
            audioSessionMgr.setAudioMuted(true);
            if (!audioSessionMgr.isUserMutedManually()) {
                audioSessionMgr.setAudioMuted(context.isMuteOnEntry(myUserId));
            }
        }
    }

    public static void resetAudioState() {
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioSessionMgr = confMgr.getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return;
        }

        CmmConfContext context = confMgr.getConfContext();

        if (context == null) {
            return;
        }

        long myUserId = context.getMyUserId();
        // Audio is unmuted first. When user command 51 with id 0 is handled, the unmuted state
        // stays. When the command is not handled, mute-on-entry decides.
        audioSessionMgr.setAudioMuted(false);
        if (!ConfMgr.getInstance().handleUserCmd(51, 0L)) {
            boolean mute = context.isMuteOnEntry(myUserId);
            audioSessionMgr.setAudioMuted(mute);
        }
    }

    public static boolean dispatchDialOutByPolicy(ZMActivity activity) {
        int policy = PTSettingHelper.getAutoConnectAudioType();

        // Policies 0 and 1 both go through isCallMeAvailable(false). That call can turn on the
        // audio session through isCallAudioConnected, so checking it can also connect audio.
        if (policy == 0) {
            return isCallMeAvailable(false);
        } else if (policy == 1) {
            return isCallMeAvailable(false);
        } else if (policy == 2) {
            return tryLaunchCallMe(activity);
        } else if (policy == 3) {
            // Policy 3 follows the data network type: 1 checks call-me with computer audio
            // allowed, 2 dials out. Any other network type, and any unknown policy, gives false.
            int networkType = NetworkUtil.getDataNetworkType(activity);
            if (networkType == 1) {
                return isCallMeAvailable(true);
            } else if (networkType == 2) {
                return tryLaunchCallMe(activity);
            }
        }

        return false;
    }

    /**
     * Needs a context with call-me on and the device policy allowing automatic call-me. The
     * call-in list must exist with computer audio enabled. The last step, isCallAudioConnected,
     * has side effects.
     */
    public static boolean isCallMeAvailable(boolean computerAudioEnabled) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null || confContext.isCallMeOff() || MdmPolicyHelper.isAutoCallMeDisabled()) {
            return false;
        }

        // Without video and with a launch reason other than 1, the caller must pass
        // computerAudioEnabled true.
        if (!confContext.isVideoOn() && confContext.getLaunchReason() != 1 && !computerAudioEnabled) {
            return false;
        }

        CallinCountryList list = confContext.getCallinCountryList();
        return list != null && !list.isComputerAudioDisabled() && isCallAudioConnected();
    }

    /**
     * Returns false on type 0, or when no session manager, self or audio state exists. For any
     * other type it hangs up a type 1 phone call and then turns the audio session on, returning
     * that result.
     */
    public static boolean isCallAudioConnected() {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return false;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        AudioState audioState = myself.getAudioStatusObj();
        if (audioState == null) {
            return false;
        }
        long audioType = audioState.getAudioType();
        if (0 != audioType) {
            if (1 == audioType) {
                CmmConfStatus audioStatus = ConfMgr.getInstance().getConfStatus();
                if (audioStatus != null) {
                    audioStatus.hangUpPhone();
                }
            }
            // A type of 2 goes straight to turning the audio session on, with no hang-up first.
            return setAudioEnabled(true);
        } else {
            return false;
        }
    }

    /**
     * Turns the audio session on or off and returns turnOnOffAudioSession's result. It returns
     * false when there is no session manager.
     */
    public static boolean setAudioEnabled(boolean enable) {
        boolean isBluetoothConnected = false;
        // The Bluetooth state is read only when enabling. Any exception from the controller leaves
        // it false.
        if (enable) {
            AudioController audioController = MeetingSession.getInstance().getAudioController();
            if (audioController != null) {
                try {
                    isBluetoothConnected = audioController.isBluetoothHeadsetStarted();
                } catch (Exception e) {
                }
            }
        }
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioSessionMgr == null) {
            return false;
        }


        boolean ret = audioSessionMgr.turnOnOffAudioSession(enable);
        // The Bluetooth callback fires whenever audio is enabled with the headset started, even if
        // the session call returned false.
        if (enable && isBluetoothConnected) {
            ConfUI.getInstance().onBluetoothAudioStarted();
        }
        return ret;
    }

    /**
     * Defaults to true, so a missing context or call-in list allows call-me. With a list, both the
     * meeting's no-call-me flag and the device policy must allow it.
     */
    public static boolean isCallMeAllowed() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();

        boolean isCallMeAllowed = true;
        if (confContext != null) {
            CallinCountryList callinCountryList = confContext.getCallinCountryList();
            if (callinCountryList != null) {
                isCallMeAllowed = !callinCountryList.isNoCallMe()
                        && !MdmPolicyHelper.isCallMeDisabled();
            }
        }

        return isCallMeAllowed;
    }

    /**
     * True only when userId is the local user's own id.
     */
    public static boolean isUserInConf(long userId) {
        CmmConfStatus audioStatus = ConfMgr.getInstance().getConfStatus();
        return audioStatus != null && audioStatus.isMyself(userId);
    }

    /**
     * Checks in order: storage ready, a context present, and access not denied.
     */
    public static boolean isMeetingAccessible(Context context) {
        if (!CmmStoragePaths.isStorageReady(context)) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        return !confContext.isAccessDenied();
    }

    /**
     * Maps join error codes to leave-reason codes for notifyLeaveReasonWithError. Example: 9 gives
     * 10 and 23 gives 26. An unlisted code such as 2 gives 29, and 102055 maps to itself.
     */
    public static int mapJoinErrorCode(int code) {
        int errorCode = 102055;
        switch (code) {
            case 1:
                errorCode = 11;
                break;
            case 3:
                errorCode = 12;
                break;
            case 5:
                errorCode = 19;
                break;
            case 6:
                errorCode = 14;
                break;
            case 8:
                errorCode = 15;
                break;
            case 9:
                errorCode = 10;
                break;
            case 11:
                errorCode = 13;
                break;
            case 12:
                errorCode = 20;
                break;
            case 13:
                errorCode = 17;
                break;
            case 14:
                errorCode = 18;
                break;
            case 15:
                errorCode = 5;
                break;
            case 16:
                errorCode = 28;
                break;
            case 19:
                errorCode = 21;
                break;
            case 20:
                errorCode = 22;
                break;
            case 21:
                errorCode = 23;
                break;
            case 22:
                errorCode = 24;
                break;
            case 23:
                errorCode = 26;
                break;
            default:
                // 102055 is the starting value, so this break returns it unchanged.
                if (code == 102055) {
                    break;
                }
                errorCode = 29;
                break;
        }
        return errorCode;
    }

    /**
     * Snaps an angle to 0, 90, 180 or 270 when it lies strictly within 10 degrees of one, and
     * gives -1 otherwise. Example: 355 gives 0, 95 gives 90, and 45, 10 and 350 give -1. Negative
     * input and input above 360 fall through the first test, so -5 and 365 give 0.
     */
    public static int normalizeOrientation(int degrees) {
        if (degrees > 350 || degrees < 10) {
            return 0;
        }
        if (degrees > 80 && degrees < 100) {
            return 90;
        }
        if (degrees > 170 && degrees < 190) {
            return 180;
        }
        if (degrees > 260 && degrees < 280) {
            return 270;
        }
        return -1;
    }

    /**
     * The network check uses the global session context. Without a data network, it shows the
     * disconnected alert through the fragment's manager, tagged with the dialog's class name, and
     * returns false.
     */
    public static boolean checkNetworkAndAlert(androidx.fragment.app.Fragment activity) {
        if (!NetworkUtil.hasDataNetwork(MeetingSession.getNonNullInstance())) {
            NetworkAlertDialog.newInstance(R.string.zm_alert_network_disconnected).
                    show((activity).getFragmentManager(), NetworkAlertDialog.class.getName());
            return false;
        }
        return true;
    }

    /**
     * Does nothing when sdk_meeting_hidden_qa is set. Webinars open QaPanelLauncher, and other
     * meetings open QaPanelFragment.
     */
    public static void openQaFeature(ConfActivity2 confActivity) {
        if (Prefs.getBoolean2("sdk_meeting_hidden_qa", false)) {
            return;
        }

        if (ConfMgr.getInstance().isWebinar()) {
            QaPanelLauncher.show(confActivity);
        } else {
            QaPanelFragment.show(confActivity);
        }

    }

    /**
     * Uses the same rule as hasConfFlag: equality or any shared positive bit.
     */
    public static boolean hasConfPermission(int permission) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext == null) {
            return false;
        }

        int confPerm = confContext.getConfPermission();
        return confPerm == permission || (confPerm & permission) > 0;
    }

    /**
     * Example: 3 client users, audio not phone-only, self caller-audio-only gives 2. A single user
     * stays 1, because the count never drops below it this way.
     */
    private static int getAdjustedUserCount() {
        ConfMgr confMgr = ConfMgr.getInstance();
        int userCount = confMgr.getClientUserCount();
        CmmUser me = confMgr.getMyself();
        AudioControlState audioControl = confMgr.getAudioControlState();
        boolean isOnlyPhoneAudio = audioControl.isOnlyPhoneAudio();
        if (!isOnlyPhoneAudio && me != null && isCallerAudioOnly(me)) {
            if (userCount > 1) {
                return userCount - 1;
            }
        }
        return userCount;
    }

    /**
     * Sends conference command 69 to ConfMgr.
     */
    public static void hideConfWindow() {
        ConfMgr.getInstance().handleConfCmd(69);
    }

    /**
     * Delegates to closeAndLeaveConf, so a null activity is ignored.
     */
    public static void leaveConference(ConfActivity2 confActivity) {
        closeAndLeaveConf(confActivity);
    }

    /**
     * Delegates to closeAndLeaveConf in the same way as leaveConference.
     */
    public static void leaveCall(ConfActivity2 confActivity) {
        closeAndLeaveConf(confActivity);
    }

    /** After the user confirmed what the join waited for, the meeting screen comes back. */
    public static void continueJoin(ConfActivity2 confActivity) {
        // Uses the activity as the context, so returnToConf adds no NEW_TASK flag.
        returnToConf(confActivity);
    }

    /** The other meeting is ended, so the meeting screen comes back to go on joining. */
    public static void onEndOtherMeetingConfirmed() {
        // The global context is not an activity, so returnToConf adds FLAG_ACTIVITY_NEW_TASK.
        returnToConf(MeetingSession.getGlobalContext());
    }

    /**
     * Returns false when there is no record manager, and otherwise pauseRecord's result.
     */
    public static boolean pauseRecord() {
        return ConfMgr.getInstance().getRecordMgr() != null && ConfMgr.getInstance().getRecordMgr().pauseRecord();
    }

    public static boolean resumeRecord() {
        return ConfMgr.getInstance().getRecordMgr() != null && ConfMgr.getInstance().getRecordMgr().resumeRecord();
    }

    /** The meeting runs in a process of its own, so PT state goes through DelegationManager. */
    public static boolean isDelegating() {
        return MeetingSession.getNonNullInstance().isMultiProcess();
    }

    /**
     * True only when the active scene is a share scene in remote-control mode.
     */
    public static boolean isRemoteControlActive(VideoScene videoScene) {
        return videoScene != null && videoScene.getActiveScene() instanceof VideoSceneShare
                && ((VideoSceneShare) videoScene.getActiveScene()).isRemoteControlMode();
    }

    /** Another user shares a screen, which the user may ask to control. */
    public static boolean canShowRemoteControl() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        // Uses the same share status 3 as isShareSessionOwned, but requires that self is not the
        // presenter.
        return shareMgr != null && shareMgr.getShareStatus() == 3 && !isShareSessionOwned();
    }

    /**
     * Routes the audio to type (3 Bluetooth, 2 wired headset, 0 loudspeaker) and records the
     * switch for c.a.a.AudioSwitchState: the type, or -1 (reset) for the loudspeaker, which is the default.
     * routingState is the switch state being replaced.
     */
    public static void switchAudioOutput(ConfActivity2 confActivity, int routingState, int type) {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        // The switch state is recorded and the UI notified only when switchAudioSource succeeds.
        if (audioSessionMgr != null && audioSessionMgr.switchAudioSource(type)) {
            // Storing -1 for type 0 makes updateAudioOnResume and updateAudioForJoin treat the
            // loudspeaker choice as no switch while the default speaker setting is on.
            c.a.a.AudioSwitchState.set(type == 0 ? -1 : type);
            ConfUI.getInstance().notifySpeakerStatusChanged();
        }
    }

    /**
     * Returns the raw value stored by switchAudioOutput: a device type, or -1 after a loudspeaker
     * pick.
     */
    public static int getAudioRoutingState() {
        return c.a.a.AudioSwitchState.get();
    }

    /**
     * Type 0 counts as connected VoIP. A disconnected conference reads as type 2, so it gives
     * false here and in isPhoneAudioConnected.
     */
    public static boolean isVoipAudioConnected() {
        return getCurrentUserAudioType() == 0;
    }

    public static boolean isPhoneAudioConnected() {
        return getCurrentUserAudioType() == 1;
    }

    /** Closed captions unless the app turned them off with "no_closed_caption". */
    public static boolean isClosedCaptionSupported() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A missing context reports no support.
        return confContext != null && !confContext.getAppContextParams().getBoolean("no_closed_caption", false);
    }

    /** Merging a phone and a video user is off in webinars or when the app sets "no_merge_audio_video". */
    public static boolean isMergeFeatureDisabled() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A missing context counts as disabled as well.
        return confContext == null || ConfMgr.getInstance().isWebinar()
                || confContext.getAppContextParams().getBoolean("no_merge_audio_video", false);
    }

    /** Host and cohost may always rename themselves; others while the host allows it. */
    public static boolean canRenameSelf() {
        // Host rights here include moderator, through hasHostRights.
        return hasHostRights() || isRenameAllowed();
    }

    /** The host allows participants to rename themselves unless "rename_disabled" is set. */
    public static boolean isRenameAllowed() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A missing context means renaming is not allowed.
        return confContext != null && !confContext.getAppContextParams().getBoolean("rename_disabled", false);
    }

    /** The show-my-video option needs video allowed in the meeting and not a webinar attendee. */
    public static boolean canShowMyVideoOption() {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        // A missing conference status gives false.
        return confStatus != null && confStatus.isVideoAllowed() && !isWebinarAttendee();
    }
}
