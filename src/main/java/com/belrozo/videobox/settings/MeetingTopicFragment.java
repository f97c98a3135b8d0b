/*
 * Provides a screen for editing the current meeting's topic. onCreateView inflates the layout and,
 * if the conference is connected, fills in the stored topic or a name-based hint. It then routes
 * the clear, back and save buttons and the keyboard's editor action through onClick or saveTopic.
 * saveTopic checks the network, trims the input and asks ConfMgr to change the topic, closing the
 * screen on success and showing a toast on failure.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.meeting.ui.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class MeetingTopicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These views are assigned only in onCreateView, so the handlers that use them assume that
     * method has already run.
     */
    private EditText topicInput;
    private Button saveButton;
    private Button backButton;
    private ImageView clearButton;

    private void goBack() {
        dismiss();
    }

    private void saveTopic() {
        UiUtil.closeSoftKeyboard(getActivity(), this.saveButton);
        if (!NetworkUtil.hasDataNetwork(getActivity())) {
            showToast(getString(R.string.zm_msg_disconnected_try_again));
        } else {
            // Trimming means input like "  Standup " is sent as "Standup", and input made only of
            // spaces counts as empty.
            String topic = this.topicInput.getText().toString().trim();
            // An empty topic closes the screen without changing anything
            if ((StringUtil.isEmptyOrNull(topic) || ConfMgr.getInstance().changeMeetingTopic(topic))) {
                dismiss();
            } else {
                // Reached only when changeMeetingTopic returns false; the screen stays open so the
                // user can retry.
                showToast(getString(R.string.zm_lbl_profile_change_fail_cannot_connect_service));
            }
        }
    }

    /**
     * A null argument does nothing; otherwise this fragment is hosted by SimpleActivity with an
     * empty bundle and request code 0.
     */
    public static void show(androidx.fragment.app.Fragment activity) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            SimpleActivity.show(activity, MeetingTopicFragment.class.getName(), bundle, 0);
        }
    }

    private void clearTopic() {
        this.topicInput.setText("");
    }

    /**
     * getActivity() is null once the fragment is detached, so the toast is skipped in that case
     * rather than failing.
     */
    private void showToast(String toast) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void dismiss() {
        // The keyboard is closed before finishFragment(true) runs.
        UiUtil.closeSoftKeyboard((BaseActivity) this.getActivity());
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_meeting_topic, container, false);
        this.topicInput = view.findViewById(R.id.edtMeetingTopic);
        this.saveButton = view.findViewById(R.id.btnSave);
        this.backButton = view.findViewById(R.id.btnBack);
        this.clearButton = view.findViewById(R.id.imgClear);

        // The watcher is added before the topic is prefilled, so setText below also fires it and
        // shows the clear icon for an existing topic.
        this.topicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field
                // does not shift as text appears or disappears.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // When not connected, nothing is prefilled and the field keeps the layout's own text and
        // hint.
        if (ConfMgr.getInstance().isConfConnected()) {
            String topic = ConfMgr.getInstance().getMeetingTopic();
            if (!StringUtil.isEmptyOrNull(topic)) {
                this.topicInput.setText(topic);
                // Puts the cursor at the end of the prefilled topic so the user can keep typing
                // after it.
                this.topicInput.setSelection(topic.length());
            } else if (ConfMgr.getInstance().getMyself() != null) {
                // Without a topic, suggest a default one built from the user's name
                this.topicInput.setHint(String.format(getString(R.string.zm_mi_meeting_topic_name_105983), ConfMgr.getInstance().getMyself().getScreenName()));
            }
        }

        this.clearButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        topicInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, of any actionId, saves the topic; returning true marks the
                // action as handled.
                saveTopic();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // A null view and any id not listed below are ignored.
        if (v != null) {
            int id = v.getId();
            if (id == R.id.imgClear) {
                this.clearTopic();
            } else if (id == R.id.btnBack) {
                this.goBack();
            } else if (id == R.id.btnSave) {
                this.saveTopic();
            }
        }
    }
}
