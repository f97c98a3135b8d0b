/*
 * Opens as a screen of its own through SimpleActivity, with empty arguments and request code 0.
 * Each time its view is made, it asks MediaList for two name lists, joins them in order, and hands
 * the joined list to MediaList.listOf, which builds the view.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.SimpleActivity;

import java.util.List;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;

/**
 * Lists every file shared in the user's chats: pictures first, then the other files.
 */
public class AllFilesFragment extends BaseFragment {

    public static void show(BaseActivity activity) {
        SimpleActivity.show(activity, AllFilesFragment.class.getName(), new Bundle(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list returned here must accept addAll. The second call's names are appended after
        // it, so the order of the two calls sets the order shown.
        List<String> names = MediaList.fileNames(null, 1);
        names.addAll(MediaList.fileNames(null, 0));
        return MediaList.listOf(getContext(), names);
    }
}
