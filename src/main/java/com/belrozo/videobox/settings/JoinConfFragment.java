/*
 * A form for joining a meeting by number and screen name, shown as a dialog. newInstance stores
 * the prefilled values in the arguments, onCreateView copies them into the inputs only on first
 * creation, and onClick asks PTApp to join. On success it starts the meeting screen and closes;
 * otherwise it stays open with a toast.
 */
package com.belrozo.videobox.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.ConfNumberEditText;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The join form: meeting number and screen name. Join enters the meeting and opens the meeting
 * screen; a number that is not a meeting number is told with a toast.
 */
public class JoinConfFragment extends ZMDialogFragment implements View.OnClickListener {

    public static final String ARG_NUMBER = "confNumber";
    public static final String ARG_NAME = "screenName";

    /**
     * Set in onCreateView and read in onClick; both are null until the view exists.
     */
    private ConfNumberEditText numberInput;
    private EditText nameInput;

    public static JoinConfFragment newInstance(String confNumber, String screenName) {
        JoinConfFragment fragment = new JoinConfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NUMBER, confNumber);
        args.putString(ARG_NAME, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the form as a dialog, with the number and name filled in (either may be null). */
    public static void show(FragmentManager fm, String confNumber, String screenName) {
        newInstance(confNumber, screenName).show(fm, JoinConfFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_join_conf, container, false);
        numberInput = view.findViewById(R.id.edtConfNumber);
        nameInput = view.findViewById(R.id.edtScreenName);
        view.findViewById(R.id.btnJoin).setOnClickListener(this);
        // On recreation savedInstanceState is non-null, so the inputs keep what the user typed
        // instead of being reset to the arguments.
        if (savedInstanceState == null && getArguments() != null) {
            numberInput.setText(getArguments().getString(ARG_NUMBER));
            nameInput.setText(getArguments().getString(ARG_NAME));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The number is taken as typed; only the name is trimmed, so spaces around the name are
        // dropped before joining.
        String number = numberInput.getText().toString();
        String name = nameInput.getText().toString().trim();
        PTApp app = PTApp.getInstance();
        // A false result from joinMeeting ends the click here, with the form left open for
        // correction.
        if (!app.joinMeeting(name, number)) {
            Toast.makeText(getActivity(), R.string.zm_msg_invalid_meeting_number, Toast.LENGTH_LONG).show();
            return;
        }
        // Runs only after joinMeeting accepted the number: this call with the name and 0 comes
        // first, then the meeting screen starts, then the form closes.
        ConfActivity2.joinConf(name, 0);
        startActivity(new Intent(getActivity(), ConfActivityNormal.class));
        finishFragment(true);
    }
}
