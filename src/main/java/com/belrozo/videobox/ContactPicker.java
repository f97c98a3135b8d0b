package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

import us.zoom.androidlib.app.ZMBaseActivity;

/**
 * The contact picker screen: opened for a result with the {@link GroupSelectionParams} that say
 * what may be picked; the picked contacts come back as "selectedItems".
 */
public class ContactPicker extends ZMBaseActivity {

    public static final String EXTRA_PARAMS = "groupSelectionParams";
    public static final String EXTRA_RESULT_DATA = "resultData";

    /** What the picker offers and how many may be picked. */
    public static class GroupSelectionParams implements Serializable {
        public String title;
        public boolean isMultiSelect;
        public boolean includeMe;
        public boolean onlySameOrganization;
        public boolean includeRobots;
        public boolean onlyBuddies;
        public int externalFilter;
        /** JIDs that are not offered. */
        public ArrayList<String> excludedJids;
    }

    /** Opens the picker; the result comes to the fragment's onActivityResult with requestCode. */
    public static void show(Fragment fragment, GroupSelectionParams params, int requestCode, Bundle resultData) {
        Intent intent = new Intent(fragment.requireContext(), ContactPicker.class);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_RESULT_DATA, resultData);
        fragment.startActivityForResult(intent, requestCode);
    }
}
