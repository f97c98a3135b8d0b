/*
 * Builds a vertical layout in code: a phone-number field and a save button. The field starts with
 * the saved number. The button runs save, which stores the trimmed number and finishes with
 * RESULT_OK, so the requesting activity gets the result under its request code.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.Prefs;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;

/**
 * The screen where the user enters the phone number that call-me dials. Saving stores it in
 * Prefs "callme.phone_number" and closes the screen with RESULT_OK.
 */
public class CallMeLauncher extends ZMDialogFragment {

    /**
     * Set in onCreateView; save reads it, and save is reached only from the button made there.
     */
    private EditText numberEdit;

    public static void showAsActivity(ZMActivity activity, int requestCode) {
        SimpleActivity.show(activity, CallMeLauncher.class.getName(), new Bundle(), requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        numberEdit = new EditText(getContext());
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEdit.setHint(R.string.zm_hint_call_me_number);
        // The "" default leaves the field empty when no number has been saved yet.
        numberEdit.setText(Prefs.getString2("callme.phone_number", ""));
        layout.addView(numberEdit);
        Button saveButton = new Button(getContext());
        saveButton.setText(R.string.zm_btn_save_call_me_number);
        saveButton.setOnClickListener(v -> save());
        layout.addView(saveButton);
        return layout;
    }

    /** An empty number is not saved, and the screen stays. */
    private void save() {
        // Trimmed so surrounding spaces are not stored; input of only spaces becomes empty and is
        // turned down below.
        String number = numberEdit.getText().toString().trim();
        if (StringUtil.isEmptyOrNull(number)) {
            return;
        }
        Prefs.putString("callme.phone_number", number);
        finishFragment(Activity.RESULT_OK);
    }
}
