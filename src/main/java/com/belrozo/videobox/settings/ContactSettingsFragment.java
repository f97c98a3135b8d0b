/*
 * Shows a contact settings page whose back button and two option rows all route through onClick.
 * The phone contacts row starts PhoneContactsActivity for a result with request code 100; when it
 * returns RESULT_OK and the host is a ChatHostActivity, the host receives the current phone
 * contacts status from PTApp. The contact requests row opens ContactRequestsFragment, and back
 * either dismisses the dialog or finishes the hosting activity.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ui.drawable.R;
import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.PhoneContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;

/**
 * Settings page for contact options.
 */
public class ContactSettingsFragment extends BaseFragment implements View.OnClickListener {
    private Button backButton;
    private View phoneContactsOption;
    private View contactRequestsOption;

    /**
     * When getShowsDialog() is false and getActivity() returns no activity, nothing happens.
     */
    private void goBack() {
        // Shown as a dialog, only the dialog closes; otherwise the whole hosting activity is
        // finished.
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void showContactRequests() {
        BaseActivity activity = (BaseActivity) getActivity();
        // A detached fragment returns early, so nothing opens.
        if (activity == null) return;

        ContactRequestsFragment.showContactRequests(activity, 0);
    }

    /**
     * A null fragment is ignored; otherwise the page starts through SimpleActivity with empty
     * arguments and code 0.
     */
    public static void show(androidx.fragment.app.Fragment activity) {
        if (activity == null) return;

        Bundle args = new Bundle();
        SimpleActivity.show(activity, ContactSettingsFragment.class.getName(),
                args, 0);
    }

    private void showPhoneContacts() {
        PhoneContactsActivity.showForResult(this, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the phone contacts request (100) are handled; other codes go no further
        // than the base class.
        if (requestCode != 100) return;

        if (resultCode == Activity.RESULT_OK) {
            // If the list of contact updated, update the UI in the
            // activity it self
            BaseActivity activity = (BaseActivity) getActivity();
            // A non-OK result, or any host other than ChatHostActivity, changes nothing here.
            if (activity instanceof ChatHostActivity) {
                ChatHostActivity chatHostActivity = (ChatHostActivity) activity;
                chatHostActivity.updatePhoneContacts(PTApp.getInstance().getPhoneContactsStatus());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.zm_setting_contacts, null);
        backButton = view.findViewById(R.id.btnBack);
        phoneContactsOption = view.findViewById(R.id.optionPhoneContacts);
        contactRequestsOption = view.findViewById(R.id.optionContactRequests);
        backButton.setOnClickListener(this);
        phoneContactsOption.setOnClickListener(this);
        contactRequestsOption.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            goBack();
        } else if (id == R.id.optionPhoneContacts) {
            showPhoneContacts();
        } else if (id == R.id.optionContactRequests) {
            showContactRequests();
        }
    }
}
