/*
 * Fills a country map from the current conference's call-in country list, keyed by country id, and
 * opens itself through SimpleActivity with an empty argument bundle and the caller's request code.
 * The map is filled in place: the method adds entries and never removes or replaces them.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallinCountryList;

import java.util.List;
import java.util.Map;

public class ParticipantPickerFragment extends CallinCountryFragment {
	public static void start(androidx.fragment.app.Fragment activity,
			int requestCode) {
		// A null fragment returns without launching anything.
		if (activity == null) {
			return;
		}

		Bundle args = new Bundle();
		SimpleActivity.show(
				activity,
				ParticipantPickerFragment.class.getName(),
				args,
				requestCode,
				true,
				2);
	}

	@Override
	public void loadAllCountries(Map<String, CountryItem> inCountries) {
		if (inCountries == null) {
			return;
		}

		// Each link in the chain is null-checked, and any missing link returns with the map left
		// unchanged.
		CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
		if (confContext == null) {
			return;
		}

		CallinCountryList countryList = confContext.getCallinCountryList();
		if (countryList == null) {
			return;
		}

		List<CallInCountry> countries = countryList.getCountries();
		if (countries == null) {
			return;
		}

		for (CallInCountry countryInfo : countries) {
			String iso = countryInfo.getId();
			// Ids already in the map keep their existing entry, and a repeated id later in the
			// list is ignored.
			if (inCountries.containsKey(iso)) {
				continue;
			}

			CountryItem countryItem = new CountryItem(
					countryInfo.getName(),
					countryInfo.getCode(),
					countryInfo.getId());
			inCountries.put(iso, countryItem);
		}
	}
}
