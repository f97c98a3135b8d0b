/*
 * Edits the user's personal meeting settings. It loads the current meeting, shows its number, lets
 * the user turn a meeting password on or off and edit it, and sends the edited meeting to the
 * meeting helper. Loading runs in onCreateView and again on every resume, and the option layout
 * reports changes back through the two listener callbacks. Saving checks the password, builds a
 * request from the loaded meeting and the layout's options, and shows a waiting dialog. The
 * outcome arrives later through the conference listener added in onResume and removed in onPause;
 * it closes the screen on success and shows an error otherwise.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrozo.videobox.util.AlertDialogUtil;
import com.belrozo.videobox.util.MeetingUiUtil;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.BaseMeetingOptionLayout;
import com.belrozo.videobox.view.MeetingItem;
import com.belrozo.videobox.view.ZMPMIMeetingOptionLayout;

import java.util.TimeZone;

import app.meetings.res.R;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.ResourcesUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMCheckedTextView;

public class PMIEditFragment extends BaseFragment implements View.OnClickListener,
        BaseMeetingOptionLayout.MeetingOptionListener, ZMPMIMeetingOptionLayout.PMIEditMeetingListener {
    private EditText passwordInput;
    private Button backButton;
    private ZMCheckedTextView passwordCheck;
    private View passwordOption;
    private LinearLayout passwordLayout;
    private TextView confNumberView;
    private Button saveButton;
    private ZMPMIMeetingOptionLayout optionLayout;
    /**
     * Meeting being edited; it is refetched from the current meeting on each loadPmi call. It is
     * null when no meeting exists, and then saving does nothing.
     */
    private MeetingItem meetingInfo;
    private ScrollView scrollView;
    /**
     * Created once, on the first resume, and reused for every later add and remove.
     */
    private PTUI.ConfEventListener uiListener;
    /**
     * Set by the first loadPmi that finds a meeting, so that onCreateView refreshes the password
     * option once after the option layout has the meeting; then cleared.
     */
    private boolean pendingPasswordEdit = false;

    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            onBackClicked();
        } else if (v == this.saveButton) {
            saveMeeting();
        } else if (v == this.passwordOption) {
            togglePassword();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pmi_new_edit, container, false);
        this.backButton = view.findViewById(R.id.btnBack);
        this.saveButton = view.findViewById(R.id.btnSave);
        this.confNumberView = view.findViewById(R.id.txtConfNumber);
        this.passwordLayout = view.findViewById(R.id.edtPasswordLinear);
        this.passwordCheck = view.findViewById(R.id.chkMeetingPassword);
        this.passwordOption = view.findViewById(R.id.optionMeetingPassword);
        this.passwordInput = view.findViewById(R.id.edtPassword);
        this.scrollView = view.findViewById(R.id.scrollView);
        this.optionLayout = view.findViewById(R.id.zmPmiMeetingOptions);
        this.optionLayout.setmMeetingOptionListener(this);
        this.optionLayout.setmPMIEditMeetingListener(this);
        this.passwordInput.setKeyListener(new BaseMeetingOptionLayout.PasswordKeyListener());
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.passwordOption.setOnClickListener(this);
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                PMIEditFragment.this.saveButton.setEnabled(PMIEditFragment.this.canSave());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.optionLayout.restoreInstanceState(savedInstanceState);
        loadPmi();
        this.optionLayout.setMeetingItem(this.meetingInfo);
        this.optionLayout.initViewVisibility();
        this.optionLayout.refreshViews();
        // The refresh reads the layout's join option, so it runs only after the layout has been
        // given the meeting and refreshed.
        if (this.pendingPasswordEdit) {
            refreshPasswordOption();
            this.pendingPasswordEdit = false;
        }
        return view;
    }

    @Override
    public void onPMIOptionChanged() {
        // The password row is recomputed only when isMeetingRequiredAction(true) is false;
        // otherwise the change leaves it as it is.
        if (!MeetingUiUtil.isMeetingRequiredAction(true)) {
            refreshPasswordOption();
        }
    }

    @Override
    public void onOptionChanged() {
        // Save stays enabled only while the option layout reports valid input.
        this.saveButton.setEnabled(canSave());
    }

    /**
     * Tests run in this order. If the first check passes, the row is unchecked and locked. If the
     * flag check passes with the join option, it is checked but locked. With no saved password and
     * either the join option off or the feature not allowed, it is unchecked but editable.
     * Anything else leaves it checked and editable.
     */
    private void refreshPasswordOption() {
        if (MeetingUiUtil.canShowMeetingEntry(true)) {
            setPasswordEnabled(false, false);
        } else {
            // Falls back to the current meeting when nothing has been loaded yet.
            MeetingItem item = getMeetingInfo();
            if (item == null) {
                item = MeetingUiUtil.getCurrentMeeting();
            }
            if (MeetingUiUtil.canShowMeetingEntryWithFlag(true, this.optionLayout.isJoinOptionChecked())) {
                setPasswordEnabled(true, false);
            } else if ((item == null || StringUtil.isEmptyOrNull(item.getPassword()))
                    && (!this.optionLayout.isJoinOptionChecked() || !MeetingUiUtil.isMeetingFeatureAllowed(true, true))) {
                setPasswordEnabled(false, true);
            } else {
                setPasswordEnabled(true, true);
            }
        }
    }

    private void onBackClicked() {
        finishActivity(true);
    }

    @Override
    public androidx.fragment.app.Fragment getFragmentContext() {
        return this;
    }

    private String getPassword() {
        return this.passwordInput.getText().toString();
    }

    private void saveMeeting() {
        // Validation shows its own dialog and scrolls to the field, so a failure just stops here.
        if (validatePassword((us.zoom.androidlib.app.BaseActivity) getActivity(), this.scrollView, true)) {
            UiUtil.closeSoftKeyboard(getActivity(), this.saveButton);
            // Without a loaded meeting nothing is saved and no message is shown.
            if (this.meetingInfo == null) {
                return;
            }
            if (NetworkUtil.hasDataNetwork(getActivity())) {
                PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
                // Without a user profile the save is dropped silently, unlike the no-network case,
                // which shows the failure dialog.
                if (profile == null) {
                    return;
                }
                CallinCountryList.Builder builder = CallinCountryList.newBuilder();
                builder.setTopic(this.meetingInfo.getTopic());
                // The password is sent only while its row is visible (0 is View.VISIBLE), which is
                // while the password check is on.
                if (this.passwordLayout.getVisibility() == 0) {
                    builder.setPassword(getPassword());
                }
                builder.setRepeatType(this.meetingInfo.getRepeatType());
                // Start and repeat-end times are divided by 1000 before sending, so 90000 becomes
                // 90.
                builder.setStartTime(this.meetingInfo.getStartTime() / 1000L);
                builder.setMeetingStatus(this.meetingInfo.getMeetingStatus());
                builder.setDuration(this.meetingInfo.getDuration());
                builder.setRepeatEndTime(this.meetingInfo.getRepeatEndTime() / 1000L);
                builder.setTimeZoneId(this.meetingInfo.getTimeZoneId());
                builder.setMeetingNumber(this.meetingInfo.getMeetingNo());
                builder.setHostId(this.meetingInfo.getHostId());
                builder.setAudioType(this.meetingInfo.getAudioType());
                builder.setMeetingId(this.meetingInfo.getMeetingId());
                if (this.optionLayout != null) {
                    // The option layout writes its own option values into the same builder, using
                    // the profile.
                    this.optionLayout.fillMeetingInfo(builder, profile);
                }
                MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
                if (helper != null) {
                    // A true result only means the request went out. The final outcome comes
                    // through onEditMeetingResult, which dismisses the waiting dialog shown here.
                    // If the helper is null, nothing is shown.
                    if (helper.editMeeting(builder.build(), TimeZone.getDefault().getID())) {
                        showSaveWaiting();
                    } else {
                        showSaveFailed();
                    }
                }
                return;
            }
            showSaveFailed();
        }
    }

    private void togglePassword() {
        ZMCheckedTextView checkView = this.passwordCheck;
        // Flips the check, then shows or hides the password row to match.
        checkView.setChecked(!checkView.isChecked());
        updatePasswordVisibility();
    }

    private void showSaveFailed() {
        ErrorMessageDialog.newInstance(R.string.zm_msg_edit_meeting_failed_normal_or_timeout)
                .show(getFragmentManager(), ErrorMessageDialog.class.getName());
    }

    private void showSaveWaiting() {
        WaitingDialog dialog = WaitingDialog.newInstance(R.string.zm_msg_waiting_edit_meeting);
        dialog.setCancelable(true);
        // Tagged with the class name so that onEditMeetingResult can find and dismiss this dialog.
        dialog.show(getFragmentManager(), WaitingDialog.class.getName());
    }

    private boolean validatePassword(us.zoom.androidlib.app.BaseActivity activity, ScrollView scrollView, boolean withFocus) {
        // Fails only when the password is checked and its text is empty; with the check off it
        // always passes.
        if (this.passwordCheck.isChecked() && StringUtil.isEmptyOrNull(getPassword())) {
            int[] loc = {0, 0};
            this.passwordInput.getLocationOnScreen(loc);
            int[] loc2 = {0, 0};
            scrollView.getLocationInWindow(loc2);
            // Scrolls so the field sits at the top of the scroll view. The target is the current
            // scroll plus the field's y minus the view's y: for example, scrollY 200, field at 900
            // and scroll view at 100 give 1000.
            scrollView.smoothScrollTo(0, (scrollView.getScrollY() + loc[1]) - loc2[1]);
            this.passwordInput.requestFocus();
            AlertDialogUtil.showMessageDialog(activity, R.string.zm_title_password_required_17552,
                    R.string.zm_msg_password_required_17552, R.string.zm_btn_ok);
            return false;
        }
        return true;
    }

    private void updatePasswordVisibility() {
        // VISIBLE (0) when checked; otherwise GONE (8), which removes the row from the layout.
        this.passwordLayout.setVisibility(this.passwordCheck.isChecked() ? 0 : 8);
        // An empty field is prefilled with the loaded meeting's password, or the current meeting's
        // when nothing is loaded. Text the user has already typed is kept.
        if (this.passwordLayout.getVisibility() == 0 && StringUtil.isEmptyOrNull(getPassword())) {
            String password;
            MeetingItem item = getMeetingInfo();
            if (item == null) {
                item = MeetingUiUtil.getCurrentMeeting();
            }
            if (item != null) {
                password = item.getPassword();
            } else {
                password = "";
            }
            EditText editText = this.passwordInput;
            if (StringUtil.isEmptyOrNull(password)) {
                password = "";
            }
            editText.setText(password);
        }
    }

    /**
     * The first argument sets the check state and the second whether the user may change it; the
     * row's visibility then follows the check.
     */
    private void setPasswordEnabled(boolean checked, boolean enabled) {
        this.passwordCheck.setChecked(checked);
        this.passwordCheck.setEnabled(enabled);
        this.passwordOption.setEnabled(enabled);
        updatePasswordVisibility();
    }

    private void loadPmi() {
        // The first load also moves the cursor to the end of the password text and arms the
        // one-time password refresh. Later loads only refetch the meeting.
        if (this.meetingInfo == null) {
            this.meetingInfo = MeetingUiUtil.getCurrentMeeting();
            if (this.meetingInfo != null) {
                this.pendingPasswordEdit = true;
                this.passwordInput.setSelection(this.passwordInput.getText().length());
            }
        } else {
            this.meetingInfo = MeetingUiUtil.getCurrentMeeting();
        }
        if (this.meetingInfo != null) {
            long mConfId = this.meetingInfo.getMeetingNo();
            // Numbers longer than ten digits use the configured long-number format
            int formatType = String.valueOf(mConfId).length() > 10
                    ? ResourcesUtil.getInteger(getActivity(), R.integer.zm_config_long_meeting_id_format_type, 0) : 0;
            // For example, 12345678901 has eleven digits and uses the configured format type, with
            // 0 as the fallback, while 1234567890 uses type 0.
            this.confNumberView.setText(StringUtil.formatConfNumber(mConfId, formatType));
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (!(helper == null || this.optionLayout == null)) {
            this.optionLayout.setPmiMeetingOptions(helper.getPmiMeetingOptions());
        }
        if (this.optionLayout != null) {
            this.optionLayout.refreshOptions();
        }
        this.saveButton.setEnabled(canSave());
    }

    private boolean canSave() {
        // The password text is not part of this check; an empty checked password is caught by
        // validatePassword at save time.
        return this.optionLayout.isInputValid();
    }

    /**
     * When finishNow is false, passing 0 for both transitions turns off the closing animation.
     */
    private void finishActivity(boolean finishNow) {
        UiUtil.closeSoftKeyboard(getActivity(), getView());
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            if (!finishNow) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Request 100 returning RESULT_OK (-1) closes the screen without animation. Every other
        // pair, including other results for request 100, goes to the option layout.
        if (requestCode == 100 && responseCode == -1) {
            finishActivity(false);
        } else if (this.optionLayout != null) {
            this.optionLayout.onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.optionLayout != null) {
            this.optionLayout.saveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so edit results are handled only between resume and
        // pause.
        PTUI.getInstance().removeConfEventListener(this.uiListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.uiListener == null) {
            this.uiListener = new PTUI.ConfEventListener() {
                @Override
                public void onEditMeetingResult(int result, long meetingNumber) {
                    // Looks up the dialog by the tag used in showSaveWaiting; the lookup can
                    // return null because the dialog is cancelable.
                    WaitingDialog waiting = (WaitingDialog) getFragmentManager().findFragmentByTag(WaitingDialog.class.getName());
                    if (waiting != null) {
                        waiting.dismissAllowingStateLoss();
                    }
                    // Result 0 closes the screen with the normal animation; any other value shows
                    // the failure dialog.
                    if (result == 0) {
                        finishActivity(true);
                    } else {
                        showSaveFailed();
                    }
                }
            };
        }
        PTUI.getInstance().addConfEventListener(this.uiListener);
        // Reloads on every resume, so the shown number and options are refetched each time the
        // screen returns.
        loadPmi();
    }

    public MeetingItem getMeetingInfo() {
        return this.meetingInfo;
    }
}
