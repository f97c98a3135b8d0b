package com.belrozo.videobox.view;

import com.belrozo.videobox.confapp.AudioState;
import com.belrozo.videobox.confapp.CmmUser;

/**
 * One row of the participant list: the user, the audio at the time the row was made, and the
 * state that sorting reads.
 */
public class PhoneListItem {

    public long userId;
    public CmmUser user;
    public AudioState audioInfo;
    /** The local picture of the user; null or empty when there is none. */
    public String avatarPath;

    private final PhoneListItemState state = new PhoneListItemState(this);

    public PhoneListItem(CmmUser user) {
        this.user = user;
        this.userId = user.getNodeId();
        this.audioInfo = user.getAudioStatusObj();
    }

    public PhoneListItemState getState() {
        return state;
    }
}
