/*
 * Lets the user pick a call-in country and asks the app engine to switch to it. loadAllCountries
 * merges the countries from the current user profile into the map kept by the base fragment.
 * selectCountry starts the change and shows a waiting dialog. The profile listener is attached
 * only between onResume and onPause; it matches each reply by request id, then closes the screen
 * or shows an error.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallInCountryInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.main.res.R;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class ChangeCallInCountryFragment extends CallinCountryFragment {
    /**
     * Tag shared by the waiting dialog shown in selectCountry and by the lookup that dismisses it
     * when the reply arrives.
     */
    private static String waitingDialogTag = "select_callin_waiting_dialog";
    /**
     * Request id returned by changeCallInCountry; replies carrying any other id are ignored.
     */
    private String selectedCountry;
    private PTUI.ProfileEventListener eventListener = new PTUI.ProfileEventAdapter() {
        @Override
        public void onCallInCountryChanged(String requestId, int result) {
            // Only replies whose id equals the one saved in selectCountry are handled, and a null
            // id never matches.
            if (requestId != null && requestId.equals(selectedCountry)) {
                handleCallInCountryResult(result);
            }
        }
    };

    /** The engine answered the change: the waiting dialog goes; success closes, failure explains. */
    private void handleCallInCountryResult(int result) {
        androidx.fragment.app.Fragment waiting = getFragmentManager().findFragmentByTag(waitingDialogTag);
        if (waiting instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) waiting).dismissAllowingStateLoss();
        }
        if (result == 0) {
            finishFragment(android.app.Activity.RESULT_OK);
        } else {
            showChangeError(result);
        }
    }

    private void showChangeError(int result) {
        // A result of 0 means success and produces no dialog.
        if (result == 0) {
            return;
        }

        String errorMsg;
        // Codes 5000 and 5003 get the cannot-connect message; every other nonzero code gets the
        // generic country-change failure message.
        switch (result) {
            default:
                errorMsg = getString(R.string.zm_lbl_callin_country_change_fail_104883);
                break;

            case 5000:
            case 5003:
                errorMsg = getString(R.string.zm_lbl_profile_change_fail_cannot_connect_service);
                break;
        }

        String title = getString(R.string.zm_title_callin_country_change_fail_104883);
        ArrayList<String> buttons = new ArrayList<>();
        // The chosen message is the single entry of the list handed to DialogHelper.
        buttons.add(errorMsg);

        DialogHelper.show(getFragmentManager(), title, buttons, "ChangeCallInCountryFragment error dialog");
    }

    public static void showAsActivity(androidx.fragment.app.Fragment fragmentManager,
                                              int requestCode) {
        if (fragmentManager == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Opens this fragment inside a SimpleActivity with an empty bundle, forwarding requestCode
        // unchanged.
        SimpleActivity.show(fragmentManager, ChangeCallInCountryFragment.class.getName(), bundle, requestCode, false, 1);
    }

    @Override
    public void onPause() {
        PTUI.getInstance().removeProfileEventListener(eventListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        PTUI.getInstance().addProfileEventListener(eventListener);
        super.onResume();
    }

    @Override
    protected void selectCountry(CountryItem item) {
        if (item == null) {
            return;
        }

        PTApp ptApp = PTApp.getInstance();

        selectedCountry = ptApp.changeCallInCountry(item.isoCode);

        // A null or empty request id means the engine did not start the change. It is reported as
        // code 5000, which shows the cannot-connect message, and no waiting dialog appears.
        if (StringUtil.isEmptyOrNull(selectedCountry)) {
            showChangeError(5000);
            return;
        }

        UiUtil.showWaitingDialog(getFragmentManager(), R.string.zm_msg_waiting, waitingDialogTag);
    }

    @Override
    public void loadAllCountries(Map<String, CountryItem> countries) {
        // A missing map, profile, call-in info or country list returns early and leaves the map
        // unchanged.
        if (countries == null) {
            return;
        }

        PTApp ptApp = PTApp.getInstance();
        PTUserProfile userProfile = ptApp.getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }

        CallInCountryInfo callInCountryInfo = userProfile.getCallInCountryInfo();
        if (callInCountryInfo == null) {
            return;
        }

        List<CallInCountry> list = callInCountryInfo.getCountryList();
        if (list == null) {
            return;
        }

        // Country ids serve as the ISO-code keys. An entry already in the map is kept, so a
        // profile country with the same code never replaces it.
        for (CallInCountry country : list) {
            String isoCode = country.getId();
            if (countries.containsKey(isoCode)) {
                continue;
            }

            CountryItem item = new CountryItem(country.getName(), country.getCode(), country.getId());
            countries.put(isoCode, item);
        }
    }
}
