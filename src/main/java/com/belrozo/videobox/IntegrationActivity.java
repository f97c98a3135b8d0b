/*
 * The static helpers start this activity with an action naming the answer and the invitation as a
 * serialized extra. onCreate reads both, acts once through PTApp, and finishes. An invitation that
 * is missing or can't be read skips all work. Any action other than accept is handled as a
 * decline.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.ptapp.MeetingInvitation;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Answers a call invitation outside the meeting screen: accepting joins the invitation's
 * meeting, declining ends the ringing call. It shows nothing and closes at once.
 */
public class IntegrationActivity extends ZMActivity {

    public static final String ACTION_ACCEPT_INVITATION = "com.belrozo.videobox.action.ACCEPT_INVITATION";
    public static final String ACTION_DECLINE_INVITATION = "com.belrozo.videobox.action.DECLINE_INVITATION";
    public static final String EXTRA_INVITATION = "invitation";

    public static void acceptInvitation(Context context, MeetingInvitation invitation) {
        start(context, ACTION_ACCEPT_INVITATION, invitation);
    }

    public static void declineInvitation(Context context, MeetingInvitation invitation) {
        start(context, ACTION_DECLINE_INVITATION, invitation);
    }

    private static void start(Context context, String action, MeetingInvitation invitation) {
        Intent intent = new Intent(context, IntegrationActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_INVITATION, invitation);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as a service or
        // receiver, start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeetingInvitation invitation = (MeetingInvitation) getIntent().getSerializableExtra(EXTRA_INVITATION);
        if (invitation != null) {
            PTApp ptApp = PTApp.getInstance();
            // Only the accept action joins; every other action, including none, falls through to
            // ending the ringing call.
            if (ACTION_ACCEPT_INVITATION.equals(getIntent().getAction())) {
                PTUserProfile profile = ptApp.getCurrentUserProfile();
                // With no user profile the meeting is joined under an empty name.
                String name = profile == null ? "" : profile.getUserName();
                // The number is passed as its decimal string, so 123456789 becomes "123456789".
                // The conference screen is entered only when joinMeeting reports success.
                if (ptApp.joinMeeting(name, String.valueOf(invitation.getMeetingNumber()))) {
                    ConfActivity2.joinConf(name, 0);
                    com.belrozo.videobox.util.ConfUtil.returnToConf(this);
                }
            } else {
                ptApp.setCallState(false, false);
            }
        }
        // finish runs on every path, including a null invitation, so the activity never stays on
        // screen.
        finish();
    }
}
