/*
 * Builds a search box over a list entirely in code. A text watcher reruns the search after every
 * edit and refills a string adapter with the rows returned by search. Subclasses override search
 * to supply other rows while keeping the box, the list and the refresh logic.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMSearchView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMFragment;

/**
 * Searches my contacts: a search box over the matching contacts ("name (email)"), sorted by name.
 * The message and file searches show their own rows the same way.
 */
public class ContactSearchFragment extends ZMFragment {

    /**
     * Protected, so subclasses can attach their own row handling once the view exists.
     */
    protected ListView resultList;
    protected EditText searchEdit;
    private ArrayAdapter<String> adapter;

    public static void show(Object host) {
        // The host must be a Fragment, or the cast throws. No arguments are passed, and the
        // request code is 0.
        SimpleActivity.show((Fragment) host, ContactSearchFragment.class.getName(), null, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(getActivity());
        searchEdit.setId(R.id.edtSearch);
        searchEdit.setHint(R.string.zm_hint_search);
        resultList = new ListView(getActivity());
        resultList.setId(R.id.searchResultListView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        resultList.setAdapter(adapter);
        view.addView(searchEdit);
        view.addView(resultList);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is cleared first, so emptying the box or losing the messenger leaves
                // an empty list rather than stale rows.
                adapter.clear();
                ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
                // Only a non-empty key with a live messenger is searched.
                if (messenger != null && s.length() > 0) {
                    adapter.addAll(search(messenger, s.toString()));
                }
            }
        });
        return view;
    }

    /** The rows for this key. */
    protected List<String> search(ZoomMessenger messenger, String key) {
        return IMSearchView.findContacts(messenger, key);
    }
}
