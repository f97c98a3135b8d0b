package com.belrozo.videobox.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import java.util.ArrayList;

/**
 * Picks a group to copy a contact into, other than the excluded ones; the result is the group
 * under "RESULT_GROUP".
 */
public class GroupSelector {

    public static void launch(Fragment fragment, String title, ArrayList<String> excludedGroupIds, int requestCode, String jid) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList(SelectChannelFragment.ARG_EXCLUDED_GROUPS, excludedGroupIds);
        SimpleActivity.show(fragment, SelectChannelFragment.class.getName(), args, requestCode);
    }
}
