/*
 * Lets the user change their personal meeting ID. onResume attaches a conference listener and runs
 * refreshInstructions, which sets the required digit count, formatting and length limit; only on
 * the first load does it also fill in the current ID. A text watcher revalidates every edit to
 * enable Apply. Apply or the Done key leads to applyChange, which checks the network and the
 * value, asks MeetingHelper to change the ID and shows a waiting dialog. The listener's
 * onChangePmiResult dismisses that dialog, then finishes the activity on result 0 or shows an
 * error dialog.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.view.ConfNumberEditText;
import com.belrozo.videobox.view.MeetingItem;

import java.util.ArrayList;

import app.main.res.BuildConfig;
import app.main.res.R;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.ResourcesUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;

/**
 * Personal meeting id (pmi) change UI
 */
public class PmiModifyIdFragment extends BaseFragment
        implements View.OnClickListener, TextView.OnEditorActionListener {

    private Button backButton;
    private Button applyButton;
    private ConfNumberEditText confNumberEdit;
    private MeetingItem pmiInfo;
    private TextView instructionsView;

    /**
     * Required digit count; it stays 10 until refreshInstructions sets it from the build flavor,
     * the country or the config.
     */
    private int pmiDigits = 10;

    private PTUI.ConfEventListener eventListener;

    private long getConfNumber() {
        // All whitespace is removed before parsing, so "123 456 7890" becomes 1234567890. Empty
        // text, or text that does not parse as a long, yields 0.
        String confNumber = confNumberEdit.getText().toString().replaceAll("\\s", "");
        if (confNumber.length() > 0) {
            try {
                return Long.parseLong(confNumber);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private MeetingItem loadPmiInfo() {
        // Returns null when the meeting helper or its PMI info is unavailable.
        MeetingItem meetingItem = null;
        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper != null) {
            CallinCountryList countryList = meetingHelper.getPmiInfo();
            if (countryList != null) {
                meetingItem = MeetingItem.fromMeetingInfo(countryList);
            }
        }
        return meetingItem;
    }

    private void onBack() {
        // The keyboard is closed before the host activity finishes; both the back button and a
        // successful change end here.
        UiUtil.closeSoftKeyboard(getActivity(), getView());

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void applyChange() {
        UiUtil.closeSoftKeyboard(getActivity(), applyButton);

        // Nothing can be applied before the current ID has been loaded.
        if (pmiInfo == null) {
            return;
        }

        // Without a data network no change is attempted, and code 5000 shows the cannot-connect
        // message.
        if (!NetworkUtil.hasDataNetwork(getActivity())) {
            showChangeError(5000);
            return;
        }

        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper == null) {
            return;
        }

        long oldPmi = pmiInfo.getMeetingNo();
        long newPmi = getConfNumber();
        // A new value equal to the current ID does nothing and shows no dialog.
        if (oldPmi == newPmi) {
            return;
        }

        // A false return is reported like a connection failure. A true return shows the waiting
        // dialog, which the result listener later dismisses.
        boolean result = meetingHelper.changePmi(oldPmi, newPmi);
        if (result) {
            showWaitingDialog();
        } else {
            showChangeError(5000);
        }
    }

    private void showWaitingDialog() {
        // show waiting dialog
        WaitingDialog simpleWaitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting_edit_meeting);
        // The dialog can be cancelled by the user. Its tag is the WaitingDialog class name, which
        // onChangePmiResult uses to find it.
        simpleWaitingDialog.setCancelable(true);
        simpleWaitingDialog.show(getFragmentManager(), WaitingDialog.class.getName());
    }

    private void refreshInstructions() {
        // Format type from resources, 1 by default. It is applied for IDs of 11 or more digits;
        // 10-digit IDs use format 0.
        int format = ResourcesUtil.getInteger(getActivity(), R.integer.zm_config_long_meeting_id_format_type, 1);
        //PSO builds read the PMI length from config
        if (BuildConfig.FLAVOR == 0) {
            ZoomProductHelper productHelper = PTApp.getInstance().getZoomProductHelper();
            int currentCountry = productHelper != null ? productHelper.getCurrentCountry() : 0;
            if (currentCountry == 1) {
                pmiDigits = 11;
                confNumberEdit.setFormatType(format);
            } else {
                pmiDigits = 10;
                confNumberEdit.setFormatType(0);
            }
        } else {
            pmiDigits = ResourcesUtil.getInteger(getActivity(), R.integer.zm_config_pmi_digits_for_pso, 11);
        }

        // Sets the final instruction text and format type for the chosen count, replacing the
        // format set in the branch above.
        if (pmiDigits >= 11) {
            instructionsView.setText(R.string.zm_lbl_personal_meeting_id_modify_instruction_11);
            confNumberEdit.setFormatType(format);
        } else {
            instructionsView.setText(R.string.zm_lbl_personal_meeting_id_modify_instruction_10);
            confNumberEdit.setFormatType(0);
        }
        //update length filter
        InputFilter[] filters = confNumberEdit.getFilters();
        // Only existing LengthFilter entries are replaced, so a field without one gets no limit.
        // With 10 digits the limit becomes 12 characters.
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                //allow two characters beyond the digit count
                filters[i] = new InputFilter.LengthFilter(pmiDigits + 2);
            }
        }
        confNumberEdit.setFilters(filters);

        // The PMI is loaded and written into the field only once. Later onResume calls keep whatever the
        // user has typed.
        if (pmiInfo == null) {
            pmiInfo = loadPmiInfo();
            if (pmiInfo != null) {
                confNumberEdit.setText(StringUtil.formatNumber(pmiInfo.getMeetingNo()));
                confNumberEdit.setSelection(confNumberEdit.getText().length());
                // Re-evaluates Apply for the loaded text; applyChange still ignores a value equal
                // to the current ID.
                updateApplyButton();
            }
        }
    }

    private boolean isValidInput() {
        // Characters are counted after removing whitespace. The config regex must match when it is
        // defined, and the length must equal pmiDigits; for example "123 4567 8901" gives 11
        // characters for an 11-digit ID.
        String v = confNumberEdit.getText().toString().replaceAll("\\s", "");
        String regex = ResourcesUtil.getString(getActivity(), R.string.zm_config_pmi_regex);
        if (regex != null) {
            // Any exception raised while matching is swallowed, which leaves only the length
            // check.
            try {
                if (!v.matches(regex)) {
                    return false;
                }
            } catch (Exception e) {
            }
        }

        return v.length() == pmiDigits;
    }

    private void updateApplyButton() {
        applyButton.setEnabled(isValidInput());
    }

    private void showChangeError(int result) {
        String errorMsg;
        // 5000 and 5003 mean no connection, 3015 and 3016 an invalid ID, and 3002 a meeting
        // already started. Any other code is inserted into the unknown-error message.
        switch (result) {
            case 5000:
            case 5003:
                errorMsg = getString(R.string.zm_lbl_profile_change_fail_cannot_connect_service);
                break;

            case 3015:
            case 3016:
                errorMsg = getString(R.string.zm_lbl_personal_meeting_id_change_fail_invalid);
                break;
            case 3002:
                errorMsg = getString(R.string.zm_lbl_personal_meeting_id_change_fail_meeting_started);
                break;
            default:
                errorMsg = getString(R.string.zm_lbl_personal_meeting_id_change_fail_unknown, result);
                break;
        }

        String title = getString(R.string.zm_title_pmi_change_fail);
        ArrayList<String> buttons = new ArrayList<>();
        buttons.add(errorMsg);

        DialogHelper.show(getFragmentManager(), title, buttons, "PMIModifyIDFragment error dialog");
    }

    @Override
    public void onPause() {
        super.onPause();

        PTUI.getInstance().removeConfEventListener(eventListener);
    }

    /**
     * The listener is created once and reused, so every add in onResume pairs with a remove of the same
     * instance in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (eventListener == null) {
            eventListener = new PTUI.ConfEventListener() {
                @Override
                public void onChangePmiResult(int result, long newPmi) {
                    // Finds the dialog shown by showWaitingDialog by its tag.
                    // dismissAllowingStateLoss still dismisses it if the fragment state has
                    // already been saved.
                    WaitingDialog waiting = (WaitingDialog) getFragmentManager().findFragmentByTag(WaitingDialog.class.getName());
                    if (waiting != null) {
                        waiting.dismissAllowingStateLoss();
                    }
                    if (result == 0) {
                        // Success finishes the activity through onBack, which also closes the
                        // keyboard.
                        onBack();
                    } else {
                        showChangeError(result);
                    }
                }
            };
        }

        PTUI.getInstance().addConfEventListener(eventListener);

        // Runs on every resume, after the listener is attached, so the digit count, format and
        // length filter are recomputed each time.
        refreshInstructions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pmi_modify_id, container, false);
        backButton = view.findViewById(R.id.btnBack);
        applyButton = view.findViewById(R.id.btnApply);
        confNumberEdit = view.findViewById(R.id.edtConfNumber);
        instructionsView = view.findViewById(R.id.txtInstructions);

        applyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the text written by refreshInstructions, re-evaluates the
                // Apply button.
                updateApplyButton();
            }
        };

        confNumberEdit.addTextChangedListener(textWatcher);
        if (confNumberEdit != null) {
            // Makes the keyboard show a Done action, which is routed to onEditorAction.
            confNumberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            confNumberEdit.setOnEditorActionListener(this);
        }
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the buttons found in onCreateView.
        if (view == backButton) {
            onBack();
        } else if (view == applyButton) {
            applyChange();
        }
    }

    /**
     * The Done key calls applyChange only when the isValidInput check that enables the apply
     * button passes.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                if (isValidInput()) {
                    applyChange();
                }
                // Done is always consumed and returns true, even when the input is invalid and
                // nothing is applied; other actions return false.
                return true;
        }
        return false;
    }
}
