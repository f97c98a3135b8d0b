package com.belrozo.videobox.confapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the conference engine's UI event bridge (the native engine is not rebuilt here).
 * It holds the {@link ConfUIListener}s and tells them what the engine changed:
 * <ul>
 * <li>onConfStatusChanged(status, data): the meeting status changed ({@link ConfMgr#getStatus()});
 * on leaving, data is the leave reason.</li>
 * <li>onConfEvent(cmd, 0): a conf command changed the meeting (58/59 lock, 69 hide window); 44/45
 * with a result answer phone verification ({@link ConfMgr#EVENT_PHONE_VERIFY_RESULT}).</li>
 * <li>onUserEvent(event, userId): 0 joined, 1 left, 2 renamed, or the user command that changed
 * the user (30 expel, 32/33 record, 36/37 hand, 42/43 hold, 44/45 cohost, 47/48 mute).</li>
 * <li>onAudioEvent(event, value): event 2 carries the new audio type (0 computer, 1 phone, 2
 * none).</li>
 * </ul>
 */
public class ConfUI {

    /** Conference callbacks; each returns whether it handled the event. */
    public interface ConfUIListener extends IListener {
        default boolean onConfStatusChanged(int type, long data) {
            return false;
        }

        default boolean onConfEvent(int type, long data) {
            return false;
        }

        default boolean onUserEvent(int type, long userId) {
            return false;
        }

        default boolean onAudioEvent(int type, long value) {
            return false;
        }

        default boolean onShareEvent(int status, long userId) {
            return false;
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class ConfUIAdapter implements ConfUIListener {
    }

    private static ConfUI instance;

    private final ListenerList listeners = new ListenerList();
    private boolean confUiShowing;
    private boolean defaultSpeakerOn = true;

    public static synchronized ConfUI getInstance() {
        if (instance == null) {
            instance = new ConfUI();
        }
        return instance;
    }

    public void addListener(ConfUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfUIListener listener) {
        listeners.remove(listener);
    }

    /** Shown from joining until leaving or conf command 69. */
    public boolean isConfUiShowing() {
        return confUiShowing;
    }

    void setConfUiShowing(boolean showing) {
        confUiShowing = showing;
    }

    public boolean isHost(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return user != null && user.isHost();
    }

    public boolean isCohost(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return user != null && user.isCoHost();
    }

    public boolean isHandRaised(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return user != null && user.isRaisedHand();
    }

    /** When the hand went up (ms), 0 when it is down or the user is unknown. */
    public long getRaiseHandTime(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return user == null ? 0 : user.getRaiseHandTime();
    }

    /** The loudspeaker state that was last reported; on until a report says otherwise. */
    public boolean isDefaultSpeakerOn() {
        return defaultSpeakerOn;
    }

    /** Takes the loudspeaker state from the audio manager. */
    public void notifySpeakerStatusChanged() {
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioMgr != null) {
            defaultSpeakerOn = audioMgr.isSpeakerOn();
        }
    }

    /** A Bluetooth headset took the audio, so the loudspeaker goes off. */
    public void onBluetoothAudioStarted() {
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioMgr != null) {
            audioMgr.setLoudSpeakerStatus(0);
            notifySpeakerStatusChanged();
        }
    }

    public void handleAudioTypeChanged(int audioType) {
        onAudioEvent(2, audioType);
    }

    /** A phone call of this account started or ended: call-me dialling follows it. */
    public void onCallStateChanged(boolean callOutGoing, String jid, String userName) {
        ConfMgr.getInstance().getAudioControlState().setDialingOut(callOutGoing);
    }

    public void onAudioEvent(int event, int value) {
        for (IListener listener : listeners.getAll()) {
            ((ConfUIListener) listener).onAudioEvent(event, value);
        }
    }

    void notifyConfStatusChanged(int status, long data) {
        for (IListener listener : listeners.getAll()) {
            ((ConfUIListener) listener).onConfStatusChanged(status, data);
        }
    }

    void notifyConfEvent(int cmd, long data) {
        for (IListener listener : listeners.getAll()) {
            ((ConfUIListener) listener).onConfEvent(cmd, data);
        }
    }

    void notifyUserEvent(int event, long userId) {
        for (IListener listener : listeners.getAll()) {
            ((ConfUIListener) listener).onUserEvent(event, userId);
        }
    }

    /** The audio route in use: 0 loudspeaker, 2 wired headset, 3 Bluetooth (0 with no meeting). */
    public int getCurrentAudioType() {
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioSessionMgr();
        return audioMgr == null ? 0 : audioMgr.getAudioSource();
    }

    /**
     * A view setting of mine changed: 0 show my video (value 1 shown), 1 hide participants without
     * video (value 1 hidden), kept where the app's settings read them.
     */
    public void handleSettingChanged(int setting, int value) {
        if (setting == 0) {
            ConfMgr.getInstance().getMeetingSettings().setShowMyVideo(value == 1);
        } else if (setting == 1) {
            com.belrozo.videobox.ptapp.PTSettingHelper.setHideNoVideoUsers(value == 1);
        }
    }

    private boolean videoDisabled;
    private boolean renderSuspended;

    /** Video is off for this device, as the app's settings say. */
    public boolean isVideoDisabled() {
        return videoDisabled;
    }

    public void setVideoDisabled(boolean disabled) {
        videoDisabled = disabled;
    }

    /** The user whose video is the active one: the active video user, else myself; 0 with no meeting. */
    public long getActiveUserId() {
        ConfMgr confMgr = ConfMgr.getInstance();
        VideoSessionMgr videoMgr = confMgr.getVideoSessionMgr();
        if (videoMgr.hasActiveVideoUser()) {
            return videoMgr.getActiveVideoUserId();
        }
        CmmUser me = confMgr.getMyself();
        return me == null ? 0 : me.getNodeId();
    }

    /** Rendering stops while the meeting screen is in the background. */
    public boolean isRenderSuspended() {
        return renderSuspended;
    }

    public void setRenderSuspended(boolean suspended) {
        renderSuspended = suspended;
    }

    private boolean leavingConference;

    /** Set from the leave request until the meeting is cleaned up. */
    public boolean isLeavingConference() {
        return leavingConference;
    }

    public void setLeavingConference(boolean leaving) {
        leavingConference = leaving;
    }

    /** The share status changed to status (see ShareSessionMgr) with userId sharing. */
    void notifyShareEvent(int status, long userId) {
        for (IListener listener : listeners.getAll()) {
            ((ConfUIListener) listener).onShareEvent(status, userId);
        }
    }
}
