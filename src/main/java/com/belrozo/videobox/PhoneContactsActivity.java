/*
 * Shows one checkbox whose state follows PTApp's phone-contacts status, where 1 means on and any
 * other value off. Each toggle is written straight back and marks the result RESULT_OK.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Turns the matching of the phone's contacts with chat contacts on or off. A change gives
 * RESULT_OK back.
 */
public class PhoneContactsActivity extends ZMActivity {

    public static void showForResult(Fragment fragment, int requestCode) {
        // Without an attached activity there is no context for the intent, so the request is
        // dropped silently.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PhoneContactsActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox match = new CheckBox(this);
        match.setId(R.id.optionPhoneContacts);
        match.setText(R.string.zm_lbl_phone_contacts);
        match.setChecked(PTApp.getInstance().getPhoneContactsStatus() == 1);
        // Each toggle saves at once, so the caller gets RESULT_OK even when the user toggles back
        // to the starting state.
        match.setOnCheckedChangeListener((button, checked) -> {
            PTApp.getInstance().setPhoneContactsStatus(checked ? 1 : 0);
            setResult(Activity.RESULT_OK);
        });
        setContentView(match);
    }
}
