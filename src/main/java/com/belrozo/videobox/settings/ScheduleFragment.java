/*
 * A scheduling form that creates a meeting with a topic, a number one above the highest existing
 * one, and a start one hour ahead. onClick builds the meeting and adds it to MeetingHelper, then
 * either returns its number as the result of ScheduleActivity or hands it to every
 * MeetingHomeFragment in the same manager before closing.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ScheduleActivity;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.MeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The scheduling form: a topic (the default one when left empty) for a meeting an hour from now,
 * with the next free meeting number. The new meeting goes to the meetings home on the same screen
 * ({@link MeetingHomeFragment#handleScheduleSuccess}), or back as the result of
 * {@link ScheduleActivity} with its number, {@link #EXTRA_MEETING_NUMBER}.
 */
public class ScheduleFragment extends ZMDialogFragment implements View.OnClickListener {

    public static final String EXTRA_MEETING_NUMBER = "meetingNumber";
    /**
     * The lowest number handed out; with no meetings the first one gets exactly this value.
     */
    private static final long FIRST_NUMBER = 8100000000L;

    private EditText topicInput;

    public static void show(FragmentManager fm) {
        new ScheduleFragment().show(fm, ScheduleFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule, container, false);
        topicInput = view.findViewById(R.id.edtTopic);
        view.findViewById(R.id.btnSchedule).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // Without a MeetingHelper the click does nothing and the form stays open.
        if (helper == null) {
            return;
        }
        // Example: existing numbers 8100000005 and 8100000002 give max(8100000000, 8100000006,
        // 8100000003) = 8100000006; if every existing number is below the floor the result is
        // still 8100000000.
        long number = FIRST_NUMBER;
        for (int i = 0; i < helper.getMeetingCount(); i++) {
            number = Math.max(number, helper.getMeetingAt(i).getMeetingNumber() + 1);
        }
        // An empty or all-blank topic falls back to the default topic string.
        String topic = topicInput.getText().toString().trim();
        // The start time is in seconds: milliseconds divided by 1000, plus 3600 for one hour.
        CallinCountryList meeting = CallinCountryList.newBuilder()
                .setMeetingNumber(number)
                .setTopic(topic.isEmpty() ? getString(R.string.zm_lbl_default_meeting_topic) : topic)
                .setStartTime(System.currentTimeMillis() / 1000L + 3600)
                .build();
        helper.addMeeting(meeting);
        Activity activity = getActivity();
        // Inside ScheduleActivity the activity closes with RESULT_OK and the number, and the
        // fragment loop below is skipped.
        if (activity instanceof ScheduleActivity) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_MEETING_NUMBER, number));
            activity.finish();
            return;
        }
        // Each MeetingHomeFragment found in this fragment's manager is told of the new meeting
        // before the form closes.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof MeetingHomeFragment) {
                ((MeetingHomeFragment) fragment).handleScheduleSuccess(MeetingItem.fromMeetingInfo(meeting));
            }
        }
        finishFragment(true);
    }
}
