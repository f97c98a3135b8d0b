/*
 * Checks that the participant picker, started from a host fragment, lists the meeting's call-in
 * countries by ISO code, with each duplicate shown once and the rows sorted.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallinCountryList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.resources.R;

@RunWith(RobolectricTestRunner.class)
public class ParticipantPickerFragmentTest {

    @Test
    public void listsTheMeetingsCallInCountriesOnce() {
        ScreenTestSupport.meetingScreen(true);
        // Two entries share "GB" but have different numbers; the picker must show GB once and put
        // DE before it, even though DE was added second.
        ConfMgr.getInstance().getConfContext().setCallinCountryList(CallinCountryList.newBuilder()
                .addCountry(new CallInCountry("GB", "+44", "United Kingdom", "+44 20", "020", 1))
                .addCountry(new CallInCountry("DE", "+49", "Germany", "+49 30", "030", 1))
                .addCountry(new CallInCountry("GB", "+44", "United Kingdom", "+44 21", "021", 1))
                .build());
        Fragment host = SettingsScreens.hostFragment();
        ParticipantPickerFragment.start(host, 2);
        SimpleActivity screen = SettingsScreens.openStarted(host.requireActivity());

        List<String> isoCodes = new ArrayList<>();
        // Rows are read with the helper from CallinNumberFragmentTest, and each one is cast to
        // CountryItem to get its isoCode.
        for (Object row : CallinNumberFragmentTest.rows(screen.findViewById(R.id.phoneNumberListView))) {
            isoCodes.add(((CallinCountryFragment.CountryItem) row).isoCode);
        }
        assertEquals(List.of("DE", "GB"), isoCodes);
    }
}
