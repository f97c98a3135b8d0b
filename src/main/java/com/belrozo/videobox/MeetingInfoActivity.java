/*
 * Only the meeting number, a title resource and a flag cross the intent. onCreate looks the
 * meeting up again by number and builds one multi-line text in a single TextView. Lines come in
 * this order: the title, an optional scheduled note, then topic, formatted number and password.
 * For example, a just-scheduled meeting with a password yields five lines.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.MeetingItem;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.StringUtil;

/**
 * One meeting's details under a title: topic, number and, when it has one, password. The meeting
 * is read again from the meeting helper, so it shows as saved.
 */
public class MeetingInfoActivity extends BaseActivity {

    /**
     * Private keys: only show writes these extras, so only it can open this screen correctly.
     */
    private static final String EXTRA_NUMBER = "meetingNumber";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SCHEDULED = "justScheduled";

    /** justScheduled: the meeting was scheduled a moment ago, which the title line tells. */
    public static void show(BaseActivity activity, MeetingItem item, int titleRes, boolean justScheduled, int requestCode) {
        Intent intent = new Intent(activity, MeetingInfoActivity.class);
        // Only the number is sent, not the item, which is why the details shown come from the
        // helper's stored copy.
        intent.putExtra(EXTRA_NUMBER, item.getMeetingNo());
        intent.putExtra(EXTRA_TITLE, titleRes);
        intent.putExtra(EXTRA_SCHEDULED, justScheduled);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing number reads as 0, and the lookup below then runs with 0.
        long number = getIntent().getLongExtra(EXTRA_NUMBER, 0);
        // When no title resource is given, the meetings tab string is used as the title.
        StringBuilder text = new StringBuilder(getString(getIntent().getIntExtra(EXTRA_TITLE, R.string.zm_tab_meeting)));
        if (getIntent().getBooleanExtra(EXTRA_SCHEDULED, false)) {
            text.append('\n').append(getString(R.string.zm_msg_meeting_scheduled));
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // With no helper or no meeting for the number, only the title and scheduled lines are
        // shown.
        CallinCountryList meeting = helper == null ? null : helper.getMeetingByNumber(number);
        if (meeting != null) {
            text.append('\n').append(meeting.getTopic());
            text.append('\n').append(StringUtil.formatNumber(number));
            // A null or empty password adds no line at all, rather than a blank password label.
            if (!StringUtil.isEmptyOrNull(meeting.getPassword())) {
                text.append('\n').append(getString(R.string.zm_lbl_password_colon, meeting.getPassword()));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
