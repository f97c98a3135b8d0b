/*
 * Lets the user pick one of five categories and then starts the diagnostics screen with that
 * choice. Tapping an option shows its check icon, hides the others, records a numeric type and
 * enables the diagnostics button. When spoken feedback is on, the choice is also announced.
 * Starting the diagnostics passes the recorded type on and closes this screen.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;

import app.meetings.res.R;
import us.zoom.androidlib.app.FinishableFragment;
import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.UiUtil;

public class SipDiagnosticsTypeFragment extends FinishableFragment implements View.OnClickListener,
        SimpleActivity.BackPressListener {
    private Button backButton;
    private ScrollView contentScroll;
    private View meetingOption;
    private TextView meetingLabel;
    private ImageView meetingIcon;
    private View phoneOption;
    private TextView phoneLabel;
    private ImageView phoneIcon;
    private View chatOption;
    private TextView chatLabel;
    private ImageView chatIcon;
    private View webinarOption;
    private TextView webinarLabel;
    private ImageView webinarIcon;
    private View othersOption;
    private TextView othersLabel;
    private ImageView othersIcon;
    private Button diagnosticButton;
    /**
     * Type code of the chosen option; -1 means nothing is chosen yet. The codes do not follow the
     * on-screen order: meeting 0, chat 1, phone 2, webinar 3, others 4.
     */
    private int selectedType = -1;

    /**
     * Opens this fragment in a SimpleActivity with an empty argument bundle and request code 0; a
     * null caller is ignored.
     */
    public static void launch(androidx.fragment.app.Fragment fragment) {
        if (fragment != null) {
            SimpleActivity.show(fragment, SipDiagnosticsTypeFragment.class.getName(), new Bundle(), 0, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout parameters are applied to the root view.
        View zmSipDiagActionBarHome = inflater.inflate(R.layout.zm_sip_diagnostics_type, null);
        this.backButton = zmSipDiagActionBarHome.findViewById(R.id.btnBack);
        this.contentScroll = zmSipDiagActionBarHome.findViewById(R.id.sv_content);
        this.meetingOption = zmSipDiagActionBarHome.findViewById(R.id.optMeeting);
        this.meetingLabel = zmSipDiagActionBarHome.findViewById(R.id.tvMeeting);
        this.meetingIcon = zmSipDiagActionBarHome.findViewById(R.id.imgMeeting);
        this.phoneOption = zmSipDiagActionBarHome.findViewById(R.id.optPhone);
        this.phoneLabel = zmSipDiagActionBarHome.findViewById(R.id.tvPhone);
        this.phoneIcon = zmSipDiagActionBarHome.findViewById(R.id.imgPhone);
        this.chatOption = zmSipDiagActionBarHome.findViewById(R.id.optChat);
        this.chatLabel = zmSipDiagActionBarHome.findViewById(R.id.tvChat);
        this.chatIcon = zmSipDiagActionBarHome.findViewById(R.id.imgChat);
        this.webinarOption = zmSipDiagActionBarHome.findViewById(R.id.optWebinar);
        this.webinarLabel = zmSipDiagActionBarHome.findViewById(R.id.tvWebinar);
        this.webinarIcon = zmSipDiagActionBarHome.findViewById(R.id.imgWebinar);
        this.othersOption = zmSipDiagActionBarHome.findViewById(R.id.optOthers);
        this.othersLabel = zmSipDiagActionBarHome.findViewById(R.id.tvOthers);
        this.othersIcon = zmSipDiagActionBarHome.findViewById(R.id.imgOthers);
        this.diagnosticButton = zmSipDiagActionBarHome.findViewById(R.id.btnDiagnoistic);
        this.backButton.setOnClickListener(this);
        this.meetingOption.setOnClickListener(this);
        this.phoneOption.setOnClickListener(this);
        this.chatOption.setOnClickListener(this);
        this.webinarOption.setOnClickListener(this);
        this.othersOption.setOnClickListener(this);
        this.diagnosticButton.setOnClickListener(this);
        return zmSipDiagActionBarHome;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each option click first selects its type and then announces its
        // label.
        int id = v.getId();
        if (id == R.id.btnBack) {
            exitScreen();
        } else if (id == R.id.optMeeting) {
            selectType(id, 0);
            announceSelection(v, this.meetingLabel.getText().toString());
        } else if (id == R.id.optPhone) {
            selectType(id, 2);
            announceSelection(v, this.phoneLabel.getText().toString());
        } else if (id == R.id.optChat) {
            selectType(id, 1);
            announceSelection(v, this.chatLabel.getText().toString());
        } else if (id == R.id.optWebinar) {
            selectType(id, 3);
            announceSelection(v, this.webinarLabel.getText().toString());
        } else if (id == R.id.optOthers) {
            selectType(id, 4);
            announceSelection(v, this.othersLabel.getText().toString());
        } else if (id == R.id.btnDiagnoistic) {
            startDiagnostic();
        }
    }

    private void exitScreen() {
        UiUtil.closeSoftKeyboard(getActivity(), getView());
        finishFragment(true);
    }

    @Override
    public void onKeyboardOpen() {
        // Posted so that the scroll runs after the layout pass that follows the keyboard opening.
        // 130 is View.FOCUS_DOWN, which scrolls to the bottom.
        this.contentScroll.post(new Runnable() {
            @Override
            public void run() {
                SipDiagnosticsTypeFragment.this.contentScroll.fullScroll(130);
            }
        });
    }

    private void startDiagnostic() {
        // Hands the recorded type to the diagnostics screen, then closes this one with the
        // keyboard hidden.
        SipDiagnosticsFragment.startDiagnostics(this, this.selectedType);
        exitScreen();
    }

    private void announceSelection(View v, String text) {
        // Announcements are made only when spoken feedback is on. The text is the option label
        // followed by the localized selected suffix.
        if (AccessibilityUtil.isSpokenFeedbackEnabled(getContext())) {
            AccessibilityUtil.announce(v, text + " " + getString(R.string.zm_accessibility_icon_item_selected_19247));
        }
    }

    /**
     * Each icon is VISIBLE (0) only for the tapped id and GONE (8) for the rest. Since only the
     * five option ids reach here, exactly one check shows.
     */
    private void selectType(int id, int type) {
        int i = 8;
        this.meetingIcon.setVisibility(id == R.id.optMeeting ? 0 : 8);
        this.phoneIcon.setVisibility(id == R.id.optPhone ? 0 : 8);
        this.chatIcon.setVisibility(id == R.id.optChat ? 0 : 8);
        this.webinarIcon.setVisibility(id == R.id.optWebinar ? 0 : 8);
        ImageView imageView = this.othersIcon;
        if (id == R.id.optOthers) {
            i = 0;
        }
        imageView.setVisibility(i);
        this.selectedType = type;
        // Every option's code is 0 or more, so any tap enables the button.
        this.diagnosticButton.setEnabled(hasSelection());
    }

    private boolean hasSelection() {
        return this.selectedType >= 0;
    }

    /**
     * Back, home and search all return false, and the keyboard-closed hook does nothing.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
