/*
 * Shows a screen where the user picks a country dialing code and types a phone number to be called
 * out, then hands both back to the calling activity. On a fresh start the country comes from the
 * saved preference or the device country, checked against the user profile's call-in country list.
 * After recreation it comes from the instance-state bundle. The stored number fills the input. The
 * country picker is launched with request code 100, and its result replaces the selection. Saving
 * writes the country and the filtered number to preferences and returns them as RESULT_OK extras.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallInCountryInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.settings.CallMeSettings.CountryCode;
import com.belrozo.videobox.util.CountryNameUtil;
import com.belrozo.videobox.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.res.R;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.CountryCodeUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

/**
 * A fragment that lets the user select a country code and enter a number to be called out
 */
public class CallOutNumberFragment extends BaseFragment implements View.OnClickListener {


    /**
     * save btn
     */
    private Button saveButton = null;
    /**
     * phone number input
     */
    private EditText phoneNumberInput = null;
    /**
     * select country button
     */
    private View selectCountryButton = null;
    /**
     * country code text view
     */
    private TextView countryCodeText;

    /**
     * Stays null when no preference, device country or profile list yields a country; display
     * update and saving then skip it.
     */
    private CountryCode selectedCountry;



    /**
     * keeps the digits and a leading "+" of the entered number, stopping at the first "," or ";"
     * @return filtered phone number
     */
    private String filterPhoneNumber() {
        String phoneNumber = phoneNumberInput.getText().toString();
        StringBuilder authorizedPhoneNumber = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            char ch = phoneNumber.charAt(i);
            // A character is kept if it is a digit, or a '+' while nothing has been kept yet.
            // Example: "+1 (555) 123,45" gives "+1555123"; spaces and brackets are skipped and the
            // ',' stops the scan. A later '+' is dropped.
            if (!(ch >= '0' && ch <= '9' || ch == '+' && authorizedPhoneNumber.length() == 0)) {
                if (ch == ',' || ch == ';') {
                    break;
                }
                continue;
            }
            authorizedPhoneNumber.append(ch);
        }
        return authorizedPhoneNumber.toString();
    }

    /**
     * open the activity
     * @param fragment calling fragment
     * @param requestCode request code of the result
     */
    public static void open(androidx.fragment.app.Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        // The args bundle is empty; this fragment never reads its arguments.
        SimpleActivity.show(fragment, CallOutNumberFragment.class.getName(),
                args, requestCode, true, 1);
    }

    /**
     * initialize selected country
     */
    private void initSelectedCountry() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Same key that saveAndFinish writes, so the last saved country is the first choice.
        selectedCountry = CallMeSettings.CountryCode.readFromPreference("callme.select_country");
        // Falls back to the device country when there is no stored country or its ISO code is
        // empty.
        if (selectedCountry == null || StringUtil.isEmptyOrNull(selectedCountry.isoCountryCode)) {
            String countryCode = CountryCodeUtil.getCountryCode(activity);
            // Returning here leaves selectedCountry null, or the stored entry with its empty ISO
            // code.
            if (countryCode == null) {
                return;
            }
            String countryCodeValue = CountryCodeUtil.getCountryNumber(countryCode);
            // A Locale with an empty language and the lowercased region gives the country's
            // display name in the default locale.
            String countryDisplayName = new Locale("", countryCode.toLowerCase(Locale.US)).getDisplayCountry();
            selectedCountry = new CallMeSettings.CountryCode(countryCodeValue, countryCode, countryDisplayName);
        }
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        CallInCountryInfo callinCountryInfo = userProfile.getCallInCountryInfo();
        if (callinCountryInfo == null) {
            return;
        }
        List<CallInCountry> countryList = callinCountryInfo.getCountryList();
        if (CollectionsUtil.isEmpty(countryList)) {
            return;
        }
        // A non-null selectedCountry is guaranteed here. It is kept only if its ISO code matches a
        // call-in country id, ignoring case. Otherwise the first list entry replaces it.
        boolean inList = false;
        for (CallInCountry country : countryList) {
            if (selectedCountry.isoCountryCode.equalsIgnoreCase(country.getId())) {
                inList = true;
                break;
            }
        }
        if (!inList) {
            CallInCountry country = countryList.get(0);
            String callInNumber = country.getCode();
            // The leading '+' is stripped so countryCode holds bare digits, since
            // updateCountryCodeText adds "(+" itself; "+44" becomes "44" and shows as "(+44)".
            if (callInNumber != null && callInNumber.startsWith("+")) {
                callInNumber = callInNumber.substring(1);
            }
            selectedCountry = new CallMeSettings.CountryCode(callInNumber, country.getId(), country.getName(),
                    country.getNumber(), country.getDisplayNumber(), country.getCallType());
        }

    }

    /**
     * Closes the keyboard and finishes with RESULT_CANCELED, so the caller gets no number or
     * country; preferences are left untouched.
     */
    @Override
    public void dismiss() {
        UiUtil.closeSoftKeyboard(getActivity(), getView(), 0);
        finishFragment(Activity.RESULT_CANCELED);
    }

    private void onCancel() {
        dismiss();
    }

    /**
     * save the call back number and exit
     */
    private void saveAndFinish() {
        Activity activity = getActivity();
        if (activity != null) {
            //hide soft keyboard
            UiUtil.closeSoftKeyboard(getActivity(), getView(), 0);
        }
        // Preferences are written even when the activity is gone; only the result intent needs the
        // activity.
        if (selectedCountry != null) {
            selectedCountry.save("callme.select_country");
        }
        String filteredNumber = filterPhoneNumber();
        Prefs.putString("callme.phone_number", filteredNumber);
        if (activity == null) {
            return;
        }
        // The extras use the same keys as the preferences, so the caller can read either source
        // the same way.
        Intent data = new Intent();
        data.putExtra("callme.select_country", selectedCountry);
        data.putExtra("callme.phone_number", filteredNumber);
        activity.setResult(Activity.RESULT_OK, data);
        finishFragment(true);
    }

    /**
     * show the country code picker
     */
    private void openCountryPicker() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        CallInCountryInfo callinCountryInfo = userProfile.getCallInCountryInfo();
        if (callinCountryInfo == null) {
            return;
        }
        List<CallInCountry> countryList = callinCountryInfo.getCountryList();
        if (CollectionsUtil.isEmpty(countryList)) {
            return;
        }
        ArrayList<CountryCode> listCountry = new ArrayList<CountryCode>();
        for (CallInCountry country : countryList) {
            String callInNumber = country.getCode();
            // As in initSelectedCountry, the '+' is removed so the picker entries match the stored
            // format.
            if (callInNumber.startsWith("+")) {
                callInNumber = callInNumber.substring(1);
            }
            CountryCode cc = new CallMeSettings.CountryCode(callInNumber, country.getId(),
                    country.getName(), country.getNumber(), country.getDisplayNumber(), country.getCallType());
            listCountry.add(cc);
        }

        // Request code 100 is the case handled in onActivityResult.
        CallMeSettings.show(CallOutNumberFragment.this,
                listCountry, false, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A cancelled picker or a missing extra leaves the current selection and label
                    // unchanged.
                    CountryCode countryCode = (CountryCode) data.getSerializableExtra("countryCode");
                    if (countryCode != null) {
                        selectedCountry = countryCode;
                        updateCountryCodeText();
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_fragment_select_call_out_number, container, false);

        saveButton = view.findViewById(R.id.btnSave);
        phoneNumberInput = view.findViewById(R.id.edtNumber);
        selectCountryButton = view.findViewById(R.id.btnSelectCountryCode);
        countryCodeText = view.findViewById(R.id.txtCountryCode);
        saveButton.setOnClickListener(this);
        selectCountryButton.setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        // On a fresh start the country is derived. On recreation the bundle value from
        // onSaveInstanceState is used, so a country picked but not yet saved survives rotation.
        if (savedInstanceState == null) {
            initSelectedCountry();
        } else {
            selectedCountry = (CallMeSettings.CountryCode) savedInstanceState.get("mSelectedCountryCode");
        }
        // The number is always prefilled from the last saved value, whether or not state is being
        // restored.
        String number = Prefs.getString2("callme.phone_number", "");
        if (!StringUtil.isEmptyOrNull(number)) {
            phoneNumberInput.setText(number);
            phoneNumberInput.setSelection(phoneNumberInput.getText().length());//set cursor to the end
        }
        updateCountryCodeText();

        return view;
    }

    /**
     * update the country code text view
     */
    private void updateCountryCodeText() {
        if (selectedCountry == null) {
            return;
        }
        // Builds the label from the name looked up by ISO code plus the digits, e.g. ISO "GB" with
        // code "44" gives the name followed by "(+44)".
        countryCodeText.setText(CountryNameUtil.getCountryName(selectedCountry.isoCountryCode) + "(+" + selectedCountry.countryCode + ")");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) { // save
            saveAndFinish();

        } else if (id == R.id.btnBack) { // cancel
            onCancel();

        } else if (id == R.id.btnSelectCountryCode) {
            // select country code
            openCountryPicker();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key read back in onCreateView. The stored country is Serializable, matching how the
        // picker result is read.
        outState.putSerializable("mSelectedCountryCode", selectedCountry);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label again on resume, after the view is built and any picker result has
        // been applied.
        updateCountryCodeText();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
