/*
 * Lets the user pick one of the current conference's dial-in numbers from a sorted, searchable
 * list and returns the choice to the hosting activity. CountryCodeAdapter reads the numbers from
 * the conference context when it is built and again on each onResume, sorts them with
 * CountryComparator, and serves either the full or the filtered list depending on whether filter
 * text is set. Typing in the search box is debounced through the shared handler and filterRunnable
 * before the adapter is refiltered. Keyboard open and close callbacks swap the title bar for the
 * search bar and toggle a dimming foreground over the list.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.resources.R;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallinInfo;
import com.belrozo.videobox.ptapp.CallinNumber;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.util.SortKeyUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.QuickSearchListView;

public class CallinNumberFragment extends BaseDialogFragment implements 
        SimpleActivity.BackPressListener, View.OnClickListener,
        TextView.OnEditorActionListener {
    private View cancelButton;
    private EditText searchEditText;
    private EditText searchDummyEdit;
    private View clearSearchButton;
    private View searchBarPanel;
    private QuickSearchListView phoneNumberList;
    private View titleBarPanel;
    private FrameLayout listContainer;
    private CountryCodeAdapter countryAdapter;
    /**
     * Created in onCreateView and null before it; laid over the list while search mode is active
     * and the filter has produced no visible match.
     */
    private Drawable dimmedForeground = null;

    private Handler handler = new Handler();
    /**
     * Applies the current text and then decides on dimming: the overlay is cleared when there is
     * text with at least one match, or whenever the title bar is visible (search mode off);
     * otherwise it is set. For example, typing "zz" with no match while the search bar is shown
     * leaves the list dimmed.
     */
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            String searchFilter = searchEditText.getText().toString();
            countryAdapter.setFilterText(searchFilter);
            if ((searchFilter.length() > 0 && countryAdapter.getCount() > 0) || titleBarPanel.getVisibility() == View.VISIBLE) {
                listContainer.setForeground(null);
            } else {
                listContainer.setForeground(dimmedForeground);
            }
        }
    };

    private void onCancelClicked() {
        dismiss();
    }

    private void selectCountry(CountryCode code) {
        // Only when hosted as a full screen rather than a dialog is the CountryCode placed in the
        // activity result under "phoneNumber" with RESULT_OK; in dialog mode the fragment just
        // closes. With no activity it returns without dismissing.
        if (!getShowsDialog()) {
            Activity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("phoneNumber", code);
            activity.setResult(Activity.RESULT_OK, data);
        }

        dismiss();
    }

    /**
     * Handles clearing the search filter from the search edit box.
     */
    private void clearSearch() {
        UiUtil.closeSoftKeyboard(getActivity(), searchEditText, 0);
        // Emptying the text also fires the TextWatcher, which schedules another filter pass, but
        // the direct setFilterText(null) below updates the list at once instead of waiting for the
        // debounce.
        searchEditText.setText("");
        countryAdapter.setFilterText(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateClearButton();
        // The numbers are read again from the conference on every resume, so the list follows the
        // current call-in info; the adapter and then the quick-search list are refreshed to show
        // it.
        countryAdapter.reloadCountries();
        countryAdapter.notifyDataSetChanged();
        phoneNumberList.refresh();
    }

    public static void show(androidx.fragment.app.Fragment activity, int requestCode) {
        // A null fragment is ignored. Otherwise SimpleActivity hosts this fragment by class name
        // with empty arguments, and requestCode identifies the result that selectCountry sets.
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        SimpleActivity.show(activity, CallinNumberFragment.class.getName(),
                args, requestCode, true, 2);
    }

    @Override
    public void dismiss() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The keyboard is closed only while attached to an activity, but finishFragment runs in
        // either case.
        if (activity != null) {
            UiUtil.closeSoftKeyboard(getActivity(), searchEditText, 0);
        }
        finishFragment(true);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not claim the back press.
        return false;
    }

    private void updateClearButton() {
        // Runs on each text change and on resume, so the clear button appears only while the box
        // holds text.
        clearSearchButton.setVisibility(searchEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_select_callin_number, null);

        cancelButton = view.findViewById(R.id.btnCancel);
        searchEditText = view.findViewById(R.id.edtSearch);
        searchDummyEdit = view.findViewById(R.id.edtSearchDummy);
        searchBarPanel = view.findViewById(R.id.panelSearchBar);
        phoneNumberList = view.findViewById(R.id.phoneNumberListView);
        clearSearchButton = view.findViewById(R.id.btnClearSearchView);
        titleBarPanel = view.findViewById(R.id.panelTitleBar);
        listContainer = view.findViewById(R.id.listContainer);

        // Both buttons route through onClick, which tells them apart by identity.
        cancelButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        countryAdapter = new CountryCodeAdapter(activity);
        phoneNumberList.setAdapter(countryAdapter);

        phoneNumberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = phoneNumberList.getItemAtPosition(position);
                // Only CountryCode entries trigger a selection; any other item the list returns is
                // ignored.
                if (obj instanceof CountryCode) {
                    selectCountry((CountryCode)obj);
                }
            }

        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce filtering while the user is typing
                handler.removeCallbacks(filterRunnable);
                // Each change cancels the pending run and posts a new one, so filtering happens
                // once, 300 ms after the last keystroke; three keys typed 100 ms apart produce a
                // single filter pass.
                handler.postDelayed(filterRunnable, 300L);
                updateClearButton();
            }
        });
        searchEditText.setOnEditorActionListener(this);

        Resources res = getResources();
        dimmedForeground = new ColorDrawable(res.getColor(R.color.zm_dimmed_forground));

        return view;
    }

    @Override
    public void onKeyboardOpen() {
        if (getView() == null) {
            return;
        }

        // The dummy edit stands in the title bar; when it holds focus as the keyboard opens, the
        // screen switches to search mode by hiding the title bar, showing the real search bar,
        // dimming the list until a filter matches, and moving focus to the real edit box.
        if (searchDummyEdit.hasFocus()) {
            searchDummyEdit.setVisibility(View.GONE);
            titleBarPanel.setVisibility(View.GONE);
            searchBarPanel.setVisibility(View.VISIBLE);
            listContainer.setForeground(dimmedForeground);
            searchEditText.requestFocus();
        }
    }

    @Override
    public void onKeyboardClosed() {
        // A null search box means the view was never created. The search bar is made INVISIBLE
        // rather than GONE, so it keeps its layout space, and the title bar and undimmed list are
        // restored.
        if (searchEditText == null) {
            return;
        }

        searchDummyEdit.setVisibility(View.VISIBLE);
        searchBarPanel.setVisibility(View.INVISIBLE);
        listContainer.setForeground(null);
        titleBarPanel.setVisibility(View.VISIBLE);
        
        // Posted so that the list is laid out again after these visibility changes have been
        // applied.
        phoneNumberList.post(new Runnable() {
            @Override
            public void run() {
                phoneNumberList.requestLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            onCancelClicked();
        } else if (v == clearSearchButton) {
            clearSearch();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action from the search box, such as the keyboard's action key, closes the
        // keyboard and is consumed; other views are not handled.
        if (v.getId() == R.id.edtSearch) {
            UiUtil.closeSoftKeyboard(getActivity(), searchEditText, 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        searchEditText.requestFocus();
        UiUtil.showSoftKeyboard(getActivity(), searchEditText);
        return true;
    }
    
    /**
     * A null or empty filterText means the full list is shown. filteredCountries is rebuilt by
     * applyFilter and is used only while filterText is non-empty.
     */
    public static class CountryCodeAdapter extends QuickSearchListView.QuickSearchAdapter {
        private String filterText;
        private List<CountryCode> allCountries = new ArrayList<CountryCode>();
        private List<CountryCode> filteredCountries = new ArrayList<CountryCode>();
        private Context context;

        public CountryCodeAdapter(Context context) {
            this.context = context;
            loadCountries();
        }

        private void bindView(int position, View view) {
            TextView txtName = view.findViewById(R.id.txtCountryName);
            TextView txtNumber = view.findViewById(R.id.txtNumber);
            ImageView flagView = view.findViewById(R.id.imgCountryFlag);

            // The flag drawable is found by name: ISO "US" gives "zm_flag_us". A result of 0 means
            // there is no such drawable, so the flag is hidden with INVISIBLE and keeps its space,
            // which keeps the rows aligned.
            CountryCode code = (CountryCode) getItem(position);

            txtName.setText(code.name);
            txtNumber.setText(code.phoneNumber);

            String iso = code.countryIso;
            if (iso != null) {
                iso = iso.toLowerCase(Locale.US);
            }
            String drawableName = "zm_flag_" + iso;
            int imgId = view.getResources().getIdentifier(drawableName, "drawable",
                    MeetingSession.getInstance().getPackageName());
            if (imgId != 0) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(imgId);
            } else {
                flagView.setVisibility(View.INVISIBLE);
            }
        }

        private void loadCountries() {
            // A null at any step leaves allCountries as it is, which after reloadCountries means
            // empty. Null entries are skipped. The entry's code becomes dialCode and its country
            // id becomes countryIso.
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext == null) {
                return;
            }
            CallinInfo confInfo = confContext.getCallinInfo();
            if (confInfo == null) {
                return;
            }

            List<CallinNumber> countries = confInfo.getCallinNumbers();
            if (countries == null) {
                return;
            }
            
            for (CallinNumber countryInfo : countries) {
                if (countryInfo == null) {
                    continue;
                }
                
                CountryCode code = new CountryCode(countryInfo.getCountryName(), countryInfo.getNumber(),
                        countryInfo.getCode(), countryInfo.getCountryId());
                allCountries.add(code);
            }
            
            Collections.sort(allCountries, new CountryComparator(LocaleUtil.getDefaultLocale()));
        }

        private void applyFilter() {
            filteredCountries.clear();
            if (StringUtil.isEmptyOrNull(filterText)) {
                return;
            }

            // Names match as a case-insensitive substring in the default locale, while dial codes
            // match the raw text: "ger" matches "Germany" and "44" matches dial code "44". An
            // empty filter leaves filteredCountries empty, and getCount then falls back to
            // allCountries.
            Locale locale = LocaleUtil.getDefaultLocale();
            String str = filterText.toLowerCase(locale);
            for (CountryCode code : allCountries) {
                String countryName = code.name;
                String dialCode = code.dialCode;
                if ((countryName != null && countryName.toLowerCase(locale).contains(str))
                        || (dialCode != null && dialCode.contains(str))) {
                    filteredCountries.add(code);
                }
            }
        }

        @Override
        public String getItemSortKey(Object item) {
            // Returns the key computed once in the CountryCode constructor, not one derived from
            // the current name.
            CountryCode code = (CountryCode) item;
            return code.sortKey;
        }

        public void setFilterText(String text) {
            filterText = text;
            applyFilter();
            notifyDataSetChanged();
        }

        public void reloadCountries() {
            // Cleared first because loadCountries only appends; without this every resume would
            // duplicate the entries.
            allCountries.clear();
            loadCountries();
        }

        @Override
        public int getCount() {
            // Uses the same rule as getItem to choose the list, so counts and positions always
            // refer to the same list.
            boolean useFilter = !StringUtil.isEmptyOrNull(filterText);
            List<CountryCode> countries = useFilter ? filteredCountries : allCountries;
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the active list return null instead of throwing.
            if (position < 0 || position >= getCount()) {
                return null;
            }

            boolean useFilter = !StringUtil.isEmptyOrNull(filterText);
            List<CountryCode> countries = useFilter ? filteredCountries : allCountries;
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row only when it carries the "dropdown" tag that marks rows
            // inflated here; any other view is replaced.
            if (view == null || !"dropdown".equals(view.getTag())) {
                view = View.inflate(context, R.layout.zm_select_callin_number_item, null);
                view.setTag("dropdown");
            }

            bindView(position, view);
            return view;
        }
    }
    
    /**
     * PRIMARY strength ignores case and accents, so "Cote" and "Côte" compare equal on name, and
     * the phone number then decides their order.
     */
    static class CountryComparator implements Comparator<CountryCode> {
        private Collator collator;
        
        public CountryComparator(Locale locale) {
             collator = Collator.getInstance(locale);
             collator.setStrength(Collator.PRIMARY);
        }
        
        @Override
        public int compare(CountryCode lhs, CountryCode rhs) {
            // An identity check avoids two collator comparisons when an item is compared with
            // itself.
            if (lhs == rhs) {
                return 0;
            }
            
            int result = collator.compare(lhs.name, rhs.name);
            if (result == 0) {
                result = collator.compare(lhs.phoneNumber, rhs.phoneNumber);
            }
            return result;
        }
    }
    
    /**
     * Serializable so it can be carried as an Intent extra. Null arguments leave the string fields
     * at "", so other code can use them without null checks. The sort key, however, is computed
     * from the name argument as passed, before that default is applied.
     */
    public static class CountryCode implements Serializable {
        public String name = "";
        public String phoneNumber = "";
        public String dialCode = "";
        public String countryIso = "";
        private String sortKey;

        public CountryCode(String name, String phoneNumber, String dialCode, String countryIso) {
            if (name != null) {
                this.name = name;
            }
            if (phoneNumber != null) {
                this.phoneNumber = phoneNumber;
            }
            if (dialCode != null) {
                this.dialCode = dialCode;
            }
            if (countryIso != null) {
                this.countryIso = countryIso;
            }
            this.sortKey = SortKeyUtil.getSortKey(name, LocaleUtil.getDefaultLocale());
        }
    }
}
