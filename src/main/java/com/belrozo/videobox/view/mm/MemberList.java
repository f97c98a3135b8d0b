/*
 * Shows a group's members by screen name, as a screen of its own. launch reuses TopicEditor's
 * group argument, and onCreateView reads the same key back.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Lists a group's members by name, in the order they joined.
 */
public class MemberList extends BaseFragment {

    public static void launch(Fragment fragment, String groupId, int requestCode) {
        SimpleActivity.show(fragment, MemberList.class.getName(), TopicEditor.groupArgs(groupId), requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger, or when the id finds no group, the list is shown empty.
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(getArguments().getString(TopicEditor.ARG_GROUP_ID));
        if (group != null) {
            for (ZoomBuddy member : group.getMembers()) {
                // Names are added in the order getMembers returns them.
                names.add(member.getScreenName());
            }
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        return listView;
    }
}
