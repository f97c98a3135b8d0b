/*
 * A list screen for picking one group of the signed-in user. onCreateView fills the groups field
 * from myGroups, drops those whose ids are in the excluded list, and shows their display names;
 * tapping a row returns that group as the activity result and closes the screen. The groups list
 * and the adapter's names share positions, which is what lets a tapped row index the groups list.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.GroupInfo;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Picks one of the user's groups (those the user is a member of, in the messenger's order, less
 * any excluded ones).
 * The result holds the group's id under "selectGroups" (a list) and the group under
 * "RESULT_GROUP" (a {@link GroupInfo}).
 */
public class SelectChannelFragment extends BaseFragment {

    public static final String RESULT_SELECT_GROUPS = "selectGroups";
    public static final String RESULT_GROUP = "RESULT_GROUP";

    private static final String ARG_TITLE = "title";
    /**
     * Package-visible so other launchers in this package can pass the ids to leave out.
     */
    static final String ARG_EXCLUDED_GROUPS = "excludedGroupIds";

    /**
     * Positions in this list match the rows shown.
     */
    private final List<ZoomGroup> groups = new ArrayList<>();

    public static void show(Fragment fragment, boolean multiSelect, boolean includeChats, ArrayList<String> preSelected,
            String title, int requestCode, Bundle resultData) {
        // Only the title goes into the arguments; the screen is hosted by SimpleActivity with the
        // given request code.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        SimpleActivity.show(fragment, SelectChannelFragment.class.getName(), args, requestCode);
    }

    /** The groups the signed-in user is a member of. */
    static List<ZoomGroup> myGroups() {
        List<ZoomGroup> result = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // With no messenger the list is empty and the screen shows no rows.
        if (messenger == null) {
            return result;
        }
        for (ZoomGroup group : messenger.getGroups()) {
            // Groups the user is not a member of are left out; the messenger's order is kept.
            if (group.isMember()) {
                result.add(group);
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getArguments() == null ? null : getArguments().getString(ARG_TITLE));
        groups.addAll(myGroups());
        List<String> excluded = getArguments() == null ? null : getArguments().getStringArrayList(ARG_EXCLUDED_GROUPS);
        if (excluded != null) {
            // Exclusion matches by group id; an id in the list that names no group has no effect.
            groups.removeIf(group -> excluded.contains(group.getGroupID()));
        }
        List<String> names = new ArrayList<>();
        for (ZoomGroup group : groups) {
            names.add(group.getGroupDisplayName(getContext()));
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> select(groups.get(position)));
        return listView;
    }

    private void select(ZoomGroup group) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(group.getGroupID());
        Intent data = new Intent().putStringArrayListExtra(RESULT_SELECT_GROUPS, ids)
                .putExtra(RESULT_GROUP, new GroupInfo(group.getGroupID(), group.getGroupName()));
        // The result is set before finish so the launching fragment receives it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
