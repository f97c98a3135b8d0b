/*
 * Lets the user pick a dial-in country from a searchable list. A subclass fills a map of
 * CountryItem values through loadAllCountries, and CountryAdapter copies the non-null values into
 * a list sorted by display name. The adapter then shows either that list or the entries matching
 * the current search text. Typing in the search field is debounced by 300 ms before the filter
 * runs. Opening or closing the keyboard swaps a dummy search field and the title bar against the
 * real search bar and dims the list. Tapping a row returns the chosen CountryItem in the result
 * intent unless the fragment is shown as a dialog, then closes the fragment.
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

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.CountryCodeUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.util.SortKeyUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.resources.R;

public abstract class CallinCountryFragment
  extends ZMFragment
  implements SimpleActivity.BackPressListener, View.OnClickListener, TextView.OnEditorActionListener
{
  /**
   * Created in onCreateView, so onResume, the filter runnable and the click handlers all assume
   * the view has been created.
   */
  private CountryAdapter adapter;
  private EditText edtSearch;
  private EditText edtSearchDummy;
  private View btnCancel;
  private View panelSearchBar;
  private View btnClearSearchView;
  private View panelTitleBar;
  private QuickSearchListView listView;
  private FrameLayout listContainer;
  /**
   * Built in onCreateView from a color resource and used as the list container's foreground to dim
   * the list while searching.
   */
  private Drawable dimmedForeground = null;
  /**
   * Created with the fragment on the main thread and used only to delay and cancel filterRunnable.
   */
  private Handler handler = new Handler();
  // Applies the search text to the list; dims the list unless there are matches or the title bar is shown
  private Runnable filterRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      String text = CallinCountryFragment.this.edtSearch.getText().toString();
      CallinCountryFragment.this.adapter.setFilterText(text);
      // A visibility of 0 is VISIBLE. In search mode with the title bar hidden, text "zz" with no
      // matches keeps the list dimmed, while text "an" with matches clears the dimming.
      if (((text.length() <= 0) || (CallinCountryFragment.this.adapter.getCount() <= 0)) && (CallinCountryFragment.this.panelTitleBar.getVisibility() != 0)) {
        CallinCountryFragment.this.listContainer.setForeground(CallinCountryFragment.this.dimmedForeground);
      } else {
        CallinCountryFragment.this.listContainer.setForeground(null);
      }
    }
  };
  
  private void onClickBtnCancel()
  {
    dismiss();
  }
  
  private void updateClearButton()
  {
    // 0 is VISIBLE and 8 is GONE, so the clear button takes no space while the field is empty.
    this.btnClearSearchView.setVisibility(this.edtSearch.getText().length() > 0 ? 0 : 8);
  }
  
  private void onClickBtnClearSearchView()
  {
    UiUtil.closeSoftKeyboard(getActivity(), this.edtSearch, 0);
    // setText("") also fires afterTextChanged and schedules filterRunnable, but
    // setFilterText(null) restores the full list right away.
    this.edtSearch.setText("");
    this.adapter.setFilterText(null);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    updateClearButton();
    // Rebuilds the country list from loadAllCountries on each resume, so changes made by the
    // subclass show up after returning to this screen.
    this.adapter.reload();
    this.adapter.notifyDataSetChanged();
    this.listView.refresh();
  }
  
  @Override
  public boolean onBackPressed()
  {
    // Returning false leaves back handling to the default behaviour.
    return false;
  }
  
  @Override
  public boolean onOverlayTouched()
  {
    return false;
  }
  
  @Override
  public void dismiss()
  {
    // The keyboard is hidden only when getActivity() returns non-null. finishFragment(true) runs either way.
    if ((ZMActivity)getActivity() != null) {
      UiUtil.closeSoftKeyboard(getActivity(), this.edtSearch, 0);
    }
    finishFragment(true);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.zm_select_callin_country, null);
    this.btnCancel = view.findViewById(R.id.btnCancel);
    this.edtSearch = ((EditText)view.findViewById(R.id.edtSearch));
    this.edtSearchDummy = ((EditText)view.findViewById(R.id.edtSearchDummy));
    this.panelSearchBar = view.findViewById(R.id.panelSearchBar);
    this.listView = ((QuickSearchListView)view.findViewById(R.id.phoneNumberListView));
    this.btnClearSearchView = view.findViewById(R.id.btnClearSearchView);
    this.panelTitleBar = view.findViewById(R.id.panelTitleBar);
    this.listContainer = ((FrameLayout)view.findViewById(R.id.listContainer));
    this.btnCancel.setOnClickListener(this);
    this.btnClearSearchView.setOnClickListener(this);
    androidx.fragment.app.FragmentActivity activity = getActivity();
    // The adapter constructor calls loadAllCountries on this fragment, so the subclass must be
    // able to supply its countries by the time the view is created.
    this.adapter = new CountryAdapter(activity, this);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        Object item = CallinCountryFragment.this.listView.getItemAtPosition(position);
        // Only CountryItem rows can be selected; any other object or null at that position is
        // ignored.
        if ((item instanceof CallinCountryFragment.CountryItem)) {
          CallinCountryFragment.this.selectCountry((CallinCountryFragment.CountryItem)item);
        }
      }
    });
    this.edtSearch.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        // Any pending filter is cancelled first, so three keystrokes within 300 ms trigger only
        // one filter pass, 300 ms after the last one.
        CallinCountryFragment.this.handler.removeCallbacks(CallinCountryFragment.this.filterRunnable);
        CallinCountryFragment.this.handler.postDelayed(CallinCountryFragment.this.filterRunnable, 300L);
        CallinCountryFragment.this.updateClearButton();
      }
      
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {}
    });
    this.edtSearch.setOnEditorActionListener(this);
    Resources resources = getResources();
    this.dimmedForeground = new ColorDrawable(resources.getColor(R.color.zm_dimmed_forground));
    return view;
  }
  
  /**
   * Called by the adapter on construction and on each reload. Keys are ignored, null values are
   * skipped, and insertion order does not matter because the adapter sorts the list by name.
   */
  public abstract void loadAllCountries(Map<String, CountryItem> countries);
  
  @Override
  public void onKeyboardOpen()
  {
    // Keyboard events can arrive before the view is created or after it is destroyed.
    if (getView() == null) {
      return;
    }
    // Search mode starts only when the dummy field holds focus. Focus then moves to the real
    // search field, which opens the search bar and dims the list.
    if (this.edtSearchDummy.hasFocus())
    {
      this.edtSearchDummy.setVisibility(8);
      this.panelTitleBar.setVisibility(8);
      this.panelSearchBar.setVisibility(0);
      this.listContainer.setForeground(this.dimmedForeground);
      this.edtSearch.requestFocus();
    }
  }
  
  @Override
  public void onKeyboardClosed()
  {
    // edtSearch is null until onCreateView runs.
    if (this.edtSearch == null) {
      return;
    }
    this.edtSearchDummy.setVisibility(0);
    // 4 is INVISIBLE, so the search bar keeps its space while the title bar is restored.
    this.panelSearchBar.setVisibility(4);
    this.listContainer.setForeground(null);
    this.panelTitleBar.setVisibility(0);
    // The layout request is posted so it runs after these visibility changes have been applied.
    this.listView.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallinCountryFragment.this.listView.requestLayout();
      }
    });
  }
  
  @Override
  public void onClick(View view)
  {
    if (view == this.btnCancel)
    {
      onClickBtnCancel();
    }
    else if (view == this.btnClearSearchView)
    {
      onClickBtnClearSearchView();
    }
  }
  
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // Any editor action from the search field only closes the keyboard and is consumed, because
    // filtering is already driven by the text watcher.
    if (view.getId() == R.id.edtSearch)
    {
      UiUtil.closeSoftKeyboard(getActivity(), this.edtSearch, 0);
      return true;
    }
    return false;
  }
  
  @Override
  public boolean onSearchRequested()
  {
    this.edtSearch.requestFocus();
    UiUtil.showSoftKeyboard(getActivity(), this.edtSearch);
    return true;
  }
  
  protected void selectCountry(CountryItem countryItem)
  {
    // When getShowsDialog() is true no result is set, but dismiss still runs.
    if (!getShowsDialog())
    {
      Activity activity = (ZMActivity)getActivity();
      if (activity == null) {
        return;
      }
      Intent intent = new Intent();
      // CountryItem is Serializable, so it travels as a serializable extra under the key
      // "phoneNumber".
      intent.putExtra("phoneNumber", countryItem);
      // -1 is Activity.RESULT_OK.
      activity.setResult(-1, intent);
    }
    dismiss();
  }
  
  public static class CountryAdapter
    extends QuickSearchListView.QuickSearchAdapter
  {
    /**
     * Sorted by display name in populateItems and cleared before each reload.
     */
    private List<CallinCountryFragment.CountryItem> allCountries = new ArrayList<>();
    private String filterText;
    private CallinCountryFragment fragment;
    /**
     * Refilled on every setFilterText and read only while filterText is non-empty.
     */
    private List<CallinCountryFragment.CountryItem> matchedCountries = new ArrayList<>();
    private Context context;
    
    public CountryAdapter(Context context, CallinCountryFragment fragment)
    {
      this.context = context;
      this.fragment = fragment;
      populateItems();
    }
    
    private void bindView(int position, View view)
    {
      TextView txtCountryName = view.findViewById(R.id.txtCountryName);
      ImageView imgCountryFlag = view.findViewById(R.id.imgCountryFlag);
      CallinCountryFragment.CountryItem item = (CallinCountryFragment.CountryItem)getItem(position);
      if (item == null) {
        return;
      }
      String name;
      // A custom name registered for the calling code takes priority over the display name.
      if (CountryCodeUtil.hasCustomName(item.callingCode)) {
        name = CountryCodeUtil.getCustomName(item.callingCode);
      } else {
        name = item.displayName;
      }
      txtCountryName.setText(name);
      // Lowercasing uses Locale.US so the result does not depend on the device locale. For
      // example, "US" becomes the resource name "zm_flag_us" in the app package. A result of 0
      // means no such drawable, and the flag is set INVISIBLE so the row layout keeps its shape.
      String isoCode = item.isoCode.toLowerCase(Locale.US);
      int flagResId = view.getResources().getIdentifier("zm_flag_" + isoCode, "drawable", MeetingSession.getInstance().getPackageName());
      if (flagResId != 0)
      {
        imgCountryFlag.setVisibility(0);
        imgCountryFlag.setImageResource(flagResId);
      }
      else
      {
        imgCountryFlag.setVisibility(4);
      }
    }
    
    private void filterItems()
    {
      this.matchedCountries.clear();
      // With an empty filter, matchedCountries stays empty and getCount falls back to
      // allCountries.
      if (StringUtil.isEmptyOrNull(this.filterText)) {
        return;
      }
      Locale locale = LocaleUtil.getDefaultLocale();
      String query = this.filterText.toLowerCase(locale);
      Iterator<CallinCountryFragment.CountryItem> iterator = this.allCountries.iterator();
      while (iterator.hasNext())
      {
        CallinCountryFragment.CountryItem item = iterator.next();
        // The display name is compared case-insensitively in the default locale, while the calling
        // code is a plain substring match. For example, query "44" matches any item whose calling
        // code contains "44".
        if ((item.displayName.toLowerCase(locale).contains(query)) || (item.callingCode.contains(query))) {
          this.matchedCountries.add(item);
        }
      }
    }
    
    private void populateItems()
    {
      Map<String, CallinCountryFragment.CountryItem> countries = new HashMap<>();
      this.fragment.loadAllCountries(countries);
      Iterator<Map.Entry<String, CallinCountryFragment.CountryItem>> iterator = countries.entrySet().iterator();
      while (iterator.hasNext())
      {
        CallinCountryFragment.CountryItem item = iterator.next().getValue();
        if (item == null) {
          continue;
        }
        this.allCountries.add(item);
      }
      Collections.sort(this.allCountries, new CallinCountryFragment.CountryNameComparator(LocaleUtil.getDefaultLocale()));
    }
    
    @Override
    public String getItemSortKey(Object item)
    {
      // Returns the key computed once from the display name in the CountryItem constructor.
      return ((CallinCountryFragment.CountryItem)item).sortKey;
    }
    
    @Override
    public int getCount()
    {
      List<CallinCountryFragment.CountryItem> list;
      if (!StringUtil.isEmptyOrNull(this.filterText)) {
        list = this.matchedCountries;
      } else {
        list = this.allCountries;
      }
      return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      // An out-of-range position returns null, and bindView then leaves the row unchanged.
      if ((position >= 0) && (position < getCount()))
      {
        List<CallinCountryFragment.CountryItem> list;
        if (!StringUtil.isEmptyOrNull(this.filterText)) {
          list = this.matchedCountries;
        } else {
          list = this.allCountries;
        }
        return list.get(position);
      }
      return null;
    }
    
    @Override
    public long getItemId(int position)
    {
      // The id is just the position, so the same id points to a different country once the filter
      // changes.
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Only views tagged "dropdown" by this adapter are reused; any other recycled view is
      // replaced with a freshly inflated one.
      if ((convertView == null) || (!"dropdown".equals(convertView.getTag())))
      {
        convertView = View.inflate(this.context, R.layout.zm_select_callin_country_item, null);
        convertView.setTag("dropdown");
      }
      bindView(position, convertView);
      return convertView;
    }
    
    public void reload()
    {
      // The list is cleared first because populateItems appends, and would otherwise duplicate
      // every entry.
      this.allCountries.clear();
      populateItems();
    }
    
    public void setFilterText(String filterText)
    {
      // Passing null or "" brings back the full sorted list.
      this.filterText = filterText;
      filterItems();
      notifyDataSetChanged();
    }
  }
  
  static class CountryNameComparator
    implements Comparator<CallinCountryFragment.CountryItem>
  {
    private Collator collator;
    
    public CountryNameComparator(Locale locale)
    {
      this.collator = Collator.getInstance(locale);
      // Strength 0 is Collator.PRIMARY, which ignores case and accents, so "Åland" and "aland"
      // compare equal and keep their relative input order.
      this.collator.setStrength(0);
    }
    
    @Override
    public int compare(CallinCountryFragment.CountryItem first, CallinCountryFragment.CountryItem second)
    {
      // Returns 0 when both arguments are the same object.
      if (first == second) {
        return 0;
      }
      return this.collator.compare(first.displayName, second.displayName);
    }
  }
  
  public static class CountryItem
    implements Serializable
  {
    /**
     * Fields default to "" so that a null constructor argument never leaves a null field for
     * filtering or binding to hit.
     */
    public String callingCode = "";
    public String displayName = "";
    public String isoCode = "";
    private String sortKey;
    
    public CountryItem(String displayName, String callingCode, String isoCode)
    {
      if (displayName != null) {
        this.displayName = displayName;
      }
      if (callingCode != null) {
        this.callingCode = callingCode;
      }
      if (isoCode != null)
      {
        this.isoCode = isoCode;
        // When an ISO code is given, the country name from Locale in the default display language
        // replaces the passed displayName. The passed name is kept only if that lookup returns
        // empty.
        String displayCountry = new Locale("", isoCode).getDisplayCountry();
        if (!StringUtil.isEmptyOrNull(displayCountry)) {
          this.displayName = displayCountry;
        }
      }
      // Computed once from the final display name, so later changes to displayName do not update
      // it.
      this.sortKey = SortKeyUtil.getSortKey(this.displayName, LocaleUtil.getDefaultLocale());
    }
  }
}
