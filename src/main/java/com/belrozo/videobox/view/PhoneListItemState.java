package com.belrozo.videobox.view;

import com.belrozo.videobox.confapp.AudioState;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.util.StringUtil;

/**
 * What the participant list sorts a row by. PhoneItemComparator.applyPhoneItemStates sets the user,
 * host, hand and audio; the rest is read from them.
 */
public class PhoneListItemState {

    private final PhoneListItem item;
    private CmmUser user;
    private boolean host;
    private boolean handRaised;
    private long raiseHandTime;
    private AudioState audioInfo;

    PhoneListItemState(PhoneListItem item) {
        this.item = item;
    }

    public void setUser(CmmUser user) {
        this.user = user;
    }

    public CmmUser getUser() {
        return user;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isHost() {
        return host;
    }

    public void setHandRaised(boolean handRaised) {
        this.handRaised = handRaised;
    }

    public boolean isHandRaised() {
        return handRaised;
    }

    public void setRaiseHandTime(long raiseHandTime) {
        this.raiseHandTime = raiseHandTime;
    }

    public long getRaiseHandTime() {
        return raiseHandTime;
    }

    public void setAudioInfo(AudioState audioInfo) {
        this.audioInfo = audioInfo;
    }

    public AudioState getAudioInfo() {
        return audioInfo;
    }

    public boolean isMyself() {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        return user != null && confStatus != null && confStatus.isMyself(user.getNodeId());
    }

    public boolean isCoHost() {
        return user != null && user.isCoHost();
    }

    /** Only my own camera is known to the meeting screens, so only my row can have video on. */
    public boolean isVideoOn() {
        return isMyself() && ConfMgr.getInstance().getVideoSessionMgr().isVideoStarted();
    }

    /** Audio connected (computer or phone) and not muted. */
    public boolean isAudioOn() {
        return audioInfo != null && audioInfo.getAudioType() != 2 && !audioInfo.isMuted();
    }

    /** The audio type of the row: 0 computer, 1 phone, 2 none (also with no audio info). */
    public long getUserType() {
        return audioInfo == null ? 2 : audioInfo.getAudioType();
    }

    public boolean hasNoAvatar() {
        return StringUtil.isEmptyOrNull(item.avatarPath);
    }

    public String getScreenName() {
        return user == null ? "" : StringUtil.safeString(user.getScreenName());
    }
}
