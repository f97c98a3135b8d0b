package com.belrozo.videobox.settings;

import com.belrozo.videobox.util.Prefs;

import java.io.Serializable;

/**
 * Call-me settings: the country that a call-me number is dialled in.
 */
public class CallMeSettings {

    /** A country to call in, stored in Prefs under a key. */
    public static class CountryCode implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Dialling code without the plus, e.g. "44". */
        public String countryCode;
        public String isoCountryCode;
        public String countryName;
        public String number;
        public String displayNumber;
        public int callType;

        public CountryCode(String countryCode, String isoCountryCode, String countryName) {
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
            Prefs.putInt(key + ".callType", callType);
        }
    }

    /**
     * Opens a screen listing countries for the fragment to pick one; the pick comes back to its
     * onActivityResult(requestCode, RESULT_OK, data) with the country in extra "countryCode".
     * showCode: the rows show the dialling code before the name.
     */
    public static void showCountryPicker(androidx.fragment.app.Fragment fragment, java.util.ArrayList<CountryCode> countries,
                                         boolean showCode, int requestCode) {
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable(CountryPickerFragment.ARG_COUNTRIES, countries);
        args.putBoolean(CountryPickerFragment.ARG_SHOW_CODE, showCode);
        com.belrozo.videobox.SimpleActivity.show(fragment, CountryPickerFragment.class.getName(), args, requestCode);
    }

    /** The list that {@link #showCountryPicker} opens; a tap hands the country back and closes it. */
    public static class CountryPickerFragment extends us.zoom.androidlib.app.ZMDialogFragment {

        static final String ARG_COUNTRIES = "countries";
        static final String ARG_SHOW_CODE = "showCode";

        @Override
        @SuppressWarnings("unchecked")
        public android.view.View a(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
            final java.util.List<CountryCode> countries = (java.util.List<CountryCode>) N().getSerializable(ARG_COUNTRIES);
            boolean showCode = N().getBoolean(ARG_SHOW_CODE);
            java.util.List<String> rows = new java.util.ArrayList<>();
            for (CountryCode country : countries) {
                rows.add(showCode ? "+" + country.countryCode + " " + country.countryName : country.countryName);
            }
            android.widget.ListView list = new android.widget.ListView(P());
            list.setAdapter(new android.widget.ArrayAdapter<>(P(), android.R.layout.simple_list_item_1, rows));
            list.setOnItemClickListener((parent, view, position, id) -> {
                android.content.Intent data = new android.content.Intent();
                data.putExtra("countryCode", countries.get(position));
                I().setResult(android.app.Activity.RESULT_OK, data);
                s(true);
            });
            return list;
        }
    }
}
