/*
 * Holds a country choice that is stored in Prefs as six entries under one key prefix, plus a
 * picker screen that lists the given countries and returns the tapped one. The list goes in as a
 * serialized argument. The choice comes back as the hosting activity's result Intent, so the
 * caller receives it as the activity result for its request code.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.Prefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMFragment;

/**
 * Call-me settings: the country that a call-me number is dialled in.
 */
public class CallMeSettings {

    /** A country to call in, stored in Prefs under a key. */
    public static class CountryCode implements Serializable {

        /**
         * A fixed serial version keeps the serialized form of this class stable while it travels
         * in argument bundles and result Intents.
         */
        private static final long serialVersionUID = 1L;

        /** Dialling code without the plus, e.g. "44". */
        public String countryCode;
        public String isoCountryCode;
        public String countryName;
        public String number;
        public String displayNumber;
        public int callType;

        public CountryCode(String countryCode, String isoCountryCode, String countryName) {
            // A country-only entry: number and display number are null, and call type is 0.
            this(countryCode, isoCountryCode, countryName, null, null, 0);
        }

        public CountryCode(String countryCode, String isoCountryCode, String countryName, String number,
                           String displayNumber, int callType) {
            this.countryCode = countryCode;
            this.isoCountryCode = isoCountryCode;
            this.countryName = countryName;
            this.number = number;
            this.displayNumber = displayNumber;
            this.callType = callType;
        }

        /** The country saved under key, or null when none is saved. */
        public static CountryCode readFromPreference(String key) {
            // The ISO code marks that an entry was saved. For key "callme" it reads
            // "callme.isoCountryCode", and the other fields come from "callme.countryCode",
            // "callme.countryName" and so on.
            String iso = Prefs.getString2(key + ".isoCountryCode", null);
            if (iso == null) {
                return null;
            }
            return new CountryCode(Prefs.getString2(key + ".countryCode", null), iso,
                    Prefs.getString2(key + ".countryName", null), Prefs.getString2(key + ".number", null),
                    Prefs.getString2(key + ".displayNumber", null), Prefs.getInt2(key + ".callType", 0));
        }

        /** Saves this country under key; readFromPreference(key) reads it back. */
        public void save(String key) {
            Prefs.putString(key + ".countryCode", countryCode);
            Prefs.putString(key + ".isoCountryCode", isoCountryCode);
            Prefs.putString(key + ".countryName", countryName);
            Prefs.putString(key + ".number", number);
            Prefs.putString(key + ".displayNumber", displayNumber);
            // Stored as an int, and read back with default 0.
            Prefs.putInt(key + ".callType", callType);
        }
    }

    /**
     * Opens the country picker over these countries for fragment's result: RESULT_OK with the
     * chosen {@link CountryCode} under "countryCode".
     */
    public static void show(Fragment fragment, ArrayList<CountryCode> countries, boolean animated, int requestCode) {
        Bundle args = new Bundle();
        // Stored as Serializable, which is why CountryCode implements it; the picker reads it back
        // under the same key.
        args.putSerializable("countries", countries);
        SimpleActivity.show(fragment, CountryPickerFragment.class.getName(), args, requestCode, animated);
    }

    /** Lists the countries as "name (+code)"; a tap hands the country back. */
    public static class CountryPickerFragment extends ZMFragment {
        @Override
        @SuppressWarnings("unchecked")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The same list that show put under "countries".
            final ArrayList<CountryCode> countries = (ArrayList<CountryCode>) getArguments().getSerializable("countries");
            List<String> rows = new ArrayList<>();
            for (CountryCode country : countries) {
                // E.g. name "France" with code "33" gives "France (+33)".
                rows.add(country.countryName + " (+" + country.countryCode + ")");
            }
            ListView list = new ListView(getContext());
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows were built in list order, so the tapped position indexes countries
                    // directly. The result is set on the activity before it finishes, so it goes
                    // back to the caller.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("countryCode", countries.get(position)));
                    finishFragment(true);
                }
            });
            return list;
        }
    }
}
