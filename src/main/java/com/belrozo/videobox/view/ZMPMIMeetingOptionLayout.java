package com.belrozo.videobox.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.PTUserProfile;

import us.zoom.androidlib.widget.ZMCheckedTextView;

/**
 * The personal meeting's options: join before host, host video, participants' video and, when the
 * meeting sets it, the waiting room. They start as the personal meeting is set (or as saved with
 * the screen) and go into the edit request with {@link #fillMeetingInfo}.
 */
public class ZMPMIMeetingOptionLayout extends BaseMeetingOptionLayout implements View.OnClickListener {

    /** Told when the join-before-host option changes. */
    public interface PMIEditMeetingListener {
        void onPMIOptionChanged();
    }

    private static final String STATE_OPTIONS = "pmiOptions";

    private final ZMCheckedTextView chkJoinBeforeHost;
    private final ZMCheckedTextView chkHostVideo;
    private final ZMCheckedTextView chkAttendeeVideo;
    private final ZMCheckedTextView chkWaitingRoom;
    private final View optionWaitingRoom;
    private PMIEditMeetingListener pmiEditMeetingListener;
    private CallinCountryList pmiOptions;
    private boolean optionsShown;

    public ZMPMIMeetingOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zm_pmi_meeting_options, this, true);
        chkJoinBeforeHost = findViewById(R.id.chkJoinBeforeHost);
        chkHostVideo = findViewById(R.id.chkHostVideo);
        chkAttendeeVideo = findViewById(R.id.chkAttendeeVideo);
        chkWaitingRoom = findViewById(R.id.chkWaitingRoom);
        optionWaitingRoom = findViewById(R.id.optionWaitingRoom);
        findViewById(R.id.optionJoinBeforeHost).setOnClickListener(this);
        findViewById(R.id.optionHostVideo).setOnClickListener(this);
        findViewById(R.id.optionAttendeeVideo).setOnClickListener(this);
        optionWaitingRoom.setOnClickListener(this);
    }

    public void setmPMIEditMeetingListener(PMIEditMeetingListener listener) {
        this.pmiEditMeetingListener = listener;
    }

    public void setPmiMeetingOptions(CallinCountryList options) {
        this.pmiOptions = options;
    }

    /** Shows the personal meeting's options, the first time they are known; later calls keep the user's changes. */
    public void refreshOptions() {
        if (optionsShown || pmiOptions == null) {
            return;
        }
        chkJoinBeforeHost.setChecked(pmiOptions.canJoinBeforeHost());
        chkHostVideo.setChecked(!pmiOptions.isHostVideoOff());
        chkAttendeeVideo.setChecked(!pmiOptions.isAttendeeVideoOff());
        chkWaitingRoom.setChecked(pmiOptions.isWaitingRoomEnabled());
        optionsShown = true;
    }

    /** The waiting-room row shows only when the personal meeting sets the waiting room. */
    public void initViewVisibility() {
        optionWaitingRoom.setVisibility(pmiOptions != null && pmiOptions.hasWaitingRoom() ? VISIBLE : GONE);
    }

    /** The rows can be changed only while there is a meeting to edit. */
    public void refreshViews() {
        boolean enabled = getMeetingItem() != null;
        for (View row : new View[] {chkJoinBeforeHost, chkHostVideo, chkAttendeeVideo, chkWaitingRoom}) {
            ((View) row.getParent()).setEnabled(enabled);
            row.setEnabled(enabled);
        }
    }

    public boolean isJoinOptionChecked() {
        return chkJoinBeforeHost.isChecked();
    }

    /** The options can be saved once there is a meeting to save them with. */
    public boolean isInputValid() {
        return getMeetingItem() != null;
    }

    /** Puts the options into the edit request; the profile is the signed-in user's. */
    public void fillMeetingInfo(CallinCountryList.Builder builder, PTUserProfile profile) {
        builder.setCanJoinBeforeHost(chkJoinBeforeHost.isChecked());
        builder.setHostVideoOff(!chkHostVideo.isChecked());
        builder.setAttendeeVideoOff(!chkAttendeeVideo.isChecked());
        if (optionWaitingRoom.getVisibility() == VISIBLE) {
            builder.setWaitingRoom(chkWaitingRoom.isChecked());
        }
    }

    /** The options open no other screen, so no result is theirs. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBooleanArray(STATE_OPTIONS, new boolean[] {chkJoinBeforeHost.isChecked(),
                chkHostVideo.isChecked(), chkAttendeeVideo.isChecked(), chkWaitingRoom.isChecked()});
    }

    /** Shows the options as saved with the screen; they then stay over the personal meeting's. */
    public void restoreInstanceState(Bundle savedInstanceState) {
        boolean[] saved = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(STATE_OPTIONS);
        if (saved == null) {
            return;
        }
        chkJoinBeforeHost.setChecked(saved[0]);
        chkHostVideo.setChecked(saved[1]);
        chkAttendeeVideo.setChecked(saved[2]);
        chkWaitingRoom.setChecked(saved[3]);
        optionsShown = true;
    }

    @Override
    public void onClick(View row) {
        int id = row.getId();
        if (id == R.id.optionJoinBeforeHost) {
            chkJoinBeforeHost.toggle();
            if (pmiEditMeetingListener != null) {
                pmiEditMeetingListener.onPMIOptionChanged();
            }
        } else if (id == R.id.optionHostVideo) {
            chkHostVideo.toggle();
        } else if (id == R.id.optionAttendeeVideo) {
            chkAttendeeVideo.toggle();
        } else if (id == R.id.optionWaitingRoom) {
            chkWaitingRoom.toggle();
        }
        notifyOptionChanged();
    }
}
