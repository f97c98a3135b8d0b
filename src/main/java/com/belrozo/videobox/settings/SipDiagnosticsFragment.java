/*
 * Builds a screen where the user picks which SIP feature problem to report, describes it, sets
 * when it happened and submits a diagnostic log. The feature type arrives in the fragment
 * arguments and decides which single-choice problem options initOptions leaves visible. Tapping an
 * option stores its type code in logType. The crash time lives in crashCalendar and is edited by a
 * date picker that chains into a time picker. Every change to the option, the brief text or the
 * crash time re-runs canSubmit to enable the submit button, and submitLog hands all collected
 * values to PTApp before closing the screen.
 */
package com.belrozo.videobox.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.ui.R;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import us.zoom.androidlib.widget.DatePickerDialog;
import us.zoom.androidlib.widget.TimePickerDialog;
import us.zoom.androidlib.widget.ZMCheckedTextView;

public class SipDiagnosticsFragment extends us.zoom.androidlib.app.ZMFragment implements SimpleActivity.BackPressListener, View.OnClickListener {
    private Button backButton;
    private ScrollView scrollView;
    private View sendLogOption;
    private ZMCheckedTextView sendLogCheck;
    private View ticketIdOption;
    private ZMCheckedTextView ticketIdCheck;
    private View ticketIdLayout;
    private EditText ticketIdEdit;
    private EditText briefEdit;
    private TextView maxReachedText;
    private Button diagnosticButton;
    /**
     * Feature being reported, read from the "feature" argument. It stays -1 when no arguments are
     * supplied.
     */
    private int featureType = -1;
    /**
     * Type code of the selected problem option, 30 to 40 as assigned in initOptions. -1 means
     * nothing is chosen yet, which keeps canSubmit false.
     */
    private int logType = -1;
    private Calendar crashCalendar;
    private View briefLayout;
    private View crashTimeButton;
    private TextView crashTimeText;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Original colour of the crash time text, captured in onCreateView so updateCrashTime can
     * switch back from red.
     */
    private int defaultTextColor = 0;

    public SipDiagnosticsFragment() {
        // Starts at the moment of construction. The pickers later overwrite the date and the hour
        // and minute, but never the seconds or milliseconds.
        this.crashCalendar = Calendar.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onKeyboardOpen() {
        // Posted so the scroll runs after the layout has resized for the keyboard. 130 is
        // View.FOCUS_DOWN, which scrolls to the bottom.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                SipDiagnosticsFragment.this.scrollView.fullScroll(130);
            }
        });
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zm_sip_diagnostics, null);
        Bundle args = getArguments();
        // Without arguments featureType stays -1, so initOptions takes its default branch and
        // changes no option visibility.
        if (args != null) {
            this.featureType = args.getInt("feature");
        }

        this.backButton = root.findViewById(R.id.btnBack);
        this.scrollView = root.findViewById(R.id.sv_content);
        // initOptions runs before briefLayout and the other fields below are assigned. This works
        // because its click listeners only read those fields later, on a tap.
        this.initOptions(root);
        this.briefLayout = root.findViewById(R.id.layoutLogBrief);
        this.briefEdit = root.findViewById(R.id.et_brief);
        // Screen readers get the hint with every "..." removed, so a hint such as "Describe the
        // issue..." is read as "Describe the issue".
        this.briefEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                CharSequence hint = SipDiagnosticsFragment.this.briefEdit.getHint();
                if (hint != null) {
                    info.setText(hint.toString().replaceAll("\\.\\.\\.", ""));
                }

            }
        });
        this.maxReachedText = root.findViewById(R.id.tv_reach_maximum);
        // The limit shown in this message is the same 500 used by the length filter and the text
        // watcher below, so all three must change together.
        this.maxReachedText.setText(this.getString(R.string.zm_sip_send_log_brief_limit_101987, new Object[]{500}));
        this.crashTimeButton = root.findViewById(R.id.btnCrashTime);
        this.crashTimeText = root.findViewById(R.id.txtCrashTime);
        this.sendLogOption = root.findViewById(R.id.optionSendLog);
        this.sendLogCheck = root.findViewById(R.id.chkSendLog);
        // Sending the log is on by default. The ticket ID row stays hidden (8 is View.GONE) until
        // its checkbox is turned on.
        this.sendLogCheck.setChecked(true);
        this.ticketIdOption = root.findViewById(R.id.optionHaveTicketID);
        this.ticketIdCheck = root.findViewById(R.id.chkHaveTicketID);
        this.ticketIdLayout = root.findViewById(R.id.optionTicketID);
        this.ticketIdEdit = root.findViewById(R.id.edtTicketId);
        this.ticketIdLayout.setVisibility(8);
        this.diagnosticButton = root.findViewById(R.id.btnDiagnoistic);
        this.defaultTextColor = this.crashTimeText.getTextColors().getDefaultColor();
        this.diagnosticButton.setOnClickListener(this);
        this.crashTimeButton.setOnClickListener(this);
        this.sendLogOption.setOnClickListener(this);
        this.ticketIdOption.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // The filter cuts input at 500 characters, so the watcher's >= 500 test is true exactly
        // when the limit is hit. For example, pasting 520 characters keeps 500 and shows the
        // warning.
        this.briefEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        this.briefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SipDiagnosticsFragment.this.maxReachedText.setVisibility(SipDiagnosticsFragment.this.briefEdit.getText().length() >= 500 ? 0 : 8);
                // Re-checked on every edit because a required brief (logType 0) decides whether
                // submission is allowed.
                SipDiagnosticsFragment.this.diagnosticButton.setEnabled(SipDiagnosticsFragment.this.canSubmit());
            }
        });
        // Shows the initial crash time, which is the construction time and therefore is not drawn
        // red here.
        this.updateCrashTime();
        return root;
    }

    @Override
    public void onClick(View v) {
        // The problem-type option rows have their own listeners from addOption and do not reach
        // this method.
        int id = v.getId();
        if (id == R.id.btnBack) {
            this.goBack();
        } else if (id == R.id.btnCrashTime) {
            this.showDatePicker();
        } else if (id == R.id.optionSendLog) {
            this.toggleSendLog();
        } else if (id == R.id.optionHaveTicketID) {
            this.toggleTicketId();
        } else if (id == R.id.btnDiagnoistic) {
            this.submitLog();
        }

    }

    private void goBack() {
        // Closes the soft keyboard first, then finishes this fragment. Used both by the back
        // button and after a submission.
        us.zoom.androidlib.util.UiUtil.closeSoftKeyboard(this.getActivity(), this.getView());
        this.finishFragment(true);
    }

    /**
     * Check icons of every option added by addOption. Hiding them all and then showing one makes
     * the options behave as a single choice.
     */
    ArrayList<View> optionViews = new ArrayList();

    /**
     * Wires one option row: it finds the row's label and check icon, records the icon, and returns
     * the row so initOptions can change its visibility.
     */
    private View addOption(View parent, int optionId, int tvId, int chkId, final int type) {
        final View option = parent.findViewById(optionId);
        final TextView tv = option.findViewById(tvId);
        final View icon = option.findViewById(chkId);
        this.optionViews.add(icon);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: all icons are hidden before this one is shown, otherwise the
                // previous selection would stay marked.
                SipDiagnosticsFragment.this.hideOptions(SipDiagnosticsFragment.this.optionViews);
                icon.setVisibility(0);
                // Stores the type and re-evaluates the submit button. The label text is reused for
                // the accessibility announcement.
                SipDiagnosticsFragment.this.setLogType(optionId, type);
                SipDiagnosticsFragment.this.announceOption(option, tv.getText().toString());
            }
        });
        return option;
    }

    private void hideOptions(ArrayList<View> optionViews) {
        Iterator<View> iterator = optionViews.iterator();

        while (iterator.hasNext()) {
            View v = iterator.next();
            v.setVisibility(8);
        }

    }

    private void initOptions(View root) {
        ArrayList<View> availableOption = new ArrayList();
        // Cleared so a recreated view does not keep icons from an earlier inflation, which
        // hideOptions would otherwise still touch.
        this.optionViews.clear();
        // Type codes 30 to 40 follow the row order and are the values setLogType stores and
        // submitLog sends.
        View audioQuality = this.addOption(root, R.id.optAudioQuality, R.id.tvAudioQuality, R.id.imgAudioQuality, 30);
        availableOption.add(audioQuality);
        View videoQuality = this.addOption(root, R.id.optVideoQuality, R.id.tvVideoQuality, R.id.imgVideoQuality, 31);
        availableOption.add(videoQuality);
        View screenSharing = this.addOption(root, R.id.optScreenSharing, R.id.tvScreenSharing, R.id.imgScreenSharing, 32);
        availableOption.add(screenSharing);
        View record = this.addOption(root, R.id.optRecord, R.id.tvRecord, R.id.imgRecord, 33);
        availableOption.add(record);
        View register = this.addOption(root, R.id.optRegister, R.id.tvRegister, R.id.imgRegister, 34);
        availableOption.add(register);
        View calling = this.addOption(root, R.id.optCalling, R.id.tvCalling, R.id.imgCalling, 35);
        availableOption.add(calling);
        View message = this.addOption(root, R.id.optMessage, R.id.tvMessage, R.id.imgMessage, 36);
        availableOption.add(message);
        View contact = this.addOption(root, R.id.optContacts, R.id.tvContacts, R.id.imgContacts, 37);
        availableOption.add(contact);
        View fileTransfer = this.addOption(root, R.id.optFileTransfer, R.id.tvFileTransfer, R.id.imgFileTransfer, 38);
        availableOption.add(fileTransfer);
        View noFunction = this.addOption(root, R.id.optNoFunction, R.id.tvNoFunction, R.id.imgNoFunction, 39);
        availableOption.add(noFunction);
        View other = this.addOption(root, R.id.optOthers, R.id.tvOthers, R.id.imgOthers, 40);
        availableOption.add(other);
        // Only the options that apply to the chosen feature stay visible.
        switch(this.featureType) {
            // Each known feature first hides all eleven rows, then re-shows its own subset. For
            // example, feature 2 shows audio quality, register and calling, plus Others after the
            // switch.
            case 0:
                this.hideOptions(availableOption);
                audioQuality.setVisibility(0);
                videoQuality.setVisibility(0);
                screenSharing.setVisibility(0);
                record.setVisibility(0);
                calling.setVisibility(0);
                break;
            case 1:
                this.hideOptions(availableOption);
                message.setVisibility(0);
                contact.setVisibility(0);
                fileTransfer.setVisibility(0);
                break;
            case 2:
                this.hideOptions(availableOption);
                audioQuality.setVisibility(0);
                register.setVisibility(0);
                calling.setVisibility(0);
                break;
            case 3:
                this.hideOptions(availableOption);
                audioQuality.setVisibility(0);
                videoQuality.setVisibility(0);
                screenSharing.setVisibility(0);
                record.setVisibility(0);
                register.setVisibility(0);
                break;
            // Feature 4 leaves only the Others row.
            case 4:
                this.hideOptions(availableOption);
                break;
            default:
                // Unknown or missing feature types return here, so no row is hidden and the Others
                // line below is skipped.
                return;
        }

        other.setVisibility(0);
    }

    private void toggleSendLog() {
        this.sendLogCheck.setChecked(!this.sendLogCheck.isChecked());
    }

    private void toggleTicketId() {
        // Turning the ticket ID off hides the field and closes the keyboard. Turning it on reveals
        // the field and scrolls to the bottom so it is in view.
        if (this.ticketIdCheck.isChecked()) {
            this.ticketIdCheck.setChecked(false);
            this.ticketIdLayout.setVisibility(8);
            us.zoom.androidlib.util.UiUtil.closeSoftKeyboard((us.zoom.androidlib.app.ZMActivity) this.getActivity());
        } else {
            this.ticketIdCheck.setChecked(true);
            this.ticketIdLayout.setVisibility(0);
            this.scrollView.fullScroll(130);
        }

    }

    private void setLogType(int optionId, int logType) {
        this.logType = logType;
        // The brief area appears once any option sets a non-negative type. A type of 0 switches to
        // the "required" hint, matching canSubmit's rule that type 0 needs a non-empty brief.
        this.briefLayout.setVisibility(this.logType >= 0 ? 0 : 8);
        this.briefEdit.setHint(this.logType == 0 ? R.string.zm_sip_send_log_brief_hint_required_101987 : R.string.zm_sip_send_log_brief_hint_101987);
        this.diagnosticButton.setEnabled(this.canSubmit());
    }

    private void submitLog() {
        // Sends the crash time as epoch milliseconds along with the feature, log type, brief,
        // ticket text and send-log flag. It then shows a short centred toast (duration 0 is
        // LENGTH_SHORT, gravity 17 is CENTER) and leaves the screen.
        PTApp.getInstance().sendSipDiagnosticLog(this.featureType, this.logType, this.crashCalendar.getTimeInMillis(), this.briefEdit.getText().toString(), this.ticketIdEdit.getText().toString(), this.sendLogCheck.isChecked());
        Toast toast = Toast.makeText(this.getContext(), R.string.zm_sip_send_log_success_new_88945, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
        this.goBack();
    }

    private void showDatePicker() {
        // Only one picker opens at a time: each dialog field is non-null while its dialog is shown
        // and is cleared on set or dismiss.
        if (this.datePickerDialog == null && this.timePickerDialog == null) {
            this.datePickerDialog = new DatePickerDialog(this.getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Cleared first so the guard in showTimePicker passes; without this the
                    // chained time picker would never open.
                    SipDiagnosticsFragment.this.datePickerDialog = null;
                    // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
                    // Hour and minute keep their earlier values until the time picker sets them.
                    SipDiagnosticsFragment.this.crashCalendar.set(1, year);
                    SipDiagnosticsFragment.this.crashCalendar.set(2, month);
                    SipDiagnosticsFragment.this.crashCalendar.set(5, dayOfMonth);
                    // Re-checked at once because the new date alone may move the crash time past
                    // now.
                    SipDiagnosticsFragment.this.diagnosticButton.setEnabled(SipDiagnosticsFragment.this.canSubmit());
                    SipDiagnosticsFragment.this.updateCrashTime();
                    SipDiagnosticsFragment.this.showTimePicker();
                }
            }, this.crashCalendar.get(1), this.crashCalendar.get(2), this.crashCalendar.get(5));
            this.datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SipDiagnosticsFragment.this.datePickerDialog = null;
                }
            });
            this.datePickerDialog.showWithDateRange(System.currentTimeMillis(), 0L);
        }
    }

    private void showTimePicker() {
        if (this.datePickerDialog == null && this.timePickerDialog == null) {
            this.timePickerDialog = new TimePickerDialog(this.getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    SipDiagnosticsFragment.this.timePickerDialog = null;
                    // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, and seconds stay as they were.
                    // For example, a calendar built at 10:15:42 and set to 09:30 holds 09:30:42.
                    SipDiagnosticsFragment.this.crashCalendar.set(11, hourOfDay);
                    SipDiagnosticsFragment.this.crashCalendar.set(12, minute);
                    SipDiagnosticsFragment.this.diagnosticButton.setEnabled(SipDiagnosticsFragment.this.canSubmit());
                    SipDiagnosticsFragment.this.updateCrashTime();
                }
            }, this.crashCalendar.get(11), this.crashCalendar.get(12), DateFormat.is24HourFormat(this.getActivity()));
            this.timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SipDiagnosticsFragment.this.timePickerDialog = null;
                }
            });
            this.timePickerDialog.show();
        }
    }

    private void updateCrashTime() {
        long crashTime = this.crashCalendar.getTimeInMillis();
        long now = System.currentTimeMillis();
        // A future crash time is drawn red (-65536 is 0xFFFF0000), matching canSubmit's rejection
        // of it. Past or current times use the captured default colour.
        this.crashTimeText.setTextColor(crashTime > now ? -65536 : this.defaultTextColor);
        this.crashTimeText.setText(us.zoom.androidlib.util.TimeUtil.formatDateTime(this.getContext(), crashTime));
    }

    private boolean canSubmit() {
        // The rules apply in order: an option must be chosen, type 0 needs a brief, and the crash
        // time may not be after now. For example, a time one minute ahead returns false when
        // checked.
        if (this.logType < 0) {
            return false;
        } else if (this.logType == 0 && TextUtils.isEmpty(this.briefEdit.getText())) {
            return false;
        } else {
            long crashTime = this.crashCalendar.getTimeInMillis();
            long now = System.currentTimeMillis();
            return crashTime <= now;
        }
    }

    /**
     * Does nothing for a null fragment or a negative feature type. Otherwise it passes the type
     * under the same "feature" key that onCreateView reads.
     */
    public static void startDiagnostics(androidx.fragment.app.Fragment activity, int featrueType) {
        if (activity != null) {
            if (featrueType >= 0) {
                Bundle args = new Bundle();
                args.putInt("feature", featrueType);
                SimpleActivity.show(activity, SipDiagnosticsFragment.class.getName(), args, 0, true);
            }
        }
    }

    private void announceOption(View view, String msgOptionValue) {
        // Announces only when accessibility is on, speaking the option label followed by the "item
        // selected" string.
        if (us.zoom.androidlib.util.AccessibilityUtil.isAccessibilityEnabled(this.getContext())) {
            us.zoom.androidlib.util.AccessibilityUtil.announce(view, msgOptionValue + " " + this.getString(R.string.zm_accessibility_icon_item_selected_19247));
        }

    }
}
