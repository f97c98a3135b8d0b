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
     * Opens the country picker over these countries for fragment's result: RESULT_OK with the
     * chosen {@link CountryCode} under "countryCode".
     */
    public static void show(androidx.fragment.app.Fragment fragment, java.util.ArrayList<CountryCode> countries,
            boolean animated, int requestCode) {
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("countries", countries);
        com.belrozo.videobox.SimpleActivity.show(fragment, CountryPickerFragment.class.getName(), args, requestCode,
                animated);
    }

    /** Lists the countries as "name (+code)"; a tap hands the country back. */
    public static class CountryPickerFragment extends us.zoom.androidlib.app.ZMFragment {
        @Override
        @SuppressWarnings("unchecked")
        public android.view.View a(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                android.os.Bundle savedInstanceState) {
            final java.util.ArrayList<CountryCode> countries =
                    (java.util.ArrayList<CountryCode>) N().getSerializable("countries");
            java.util.List<String> rows = new java.util.ArrayList<>();
            for (CountryCode country : countries) {
                rows.add(country.countryName + " (+" + country.countryCode + ")");
            }
            android.widget.ListView list = new android.widget.ListView(P());
            list.setAdapter(new android.widget.ArrayAdapter<>(P(), android.R.layout.simple_list_item_1, rows));
            list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position,
                        long id) {
                    I().setResult(android.app.Activity.RESULT_OK,
                            new android.content.Intent().putExtra("countryCode", countries.get(position)));
                    s(true);
                }
            });
            return list;
        }
    }
}
