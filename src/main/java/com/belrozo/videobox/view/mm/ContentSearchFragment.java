/*
 * Reuses the contact search screen but overrides search to look up messages. The found messages
 * are kept in a list that runs parallel to the shown rows. When opened with pickFile set, a row
 * tap uses its position to find the matching message.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the files sent in my chats by name. To pick a file, a tap returns RESULT_OK with its
 * "messageId"; otherwise the list only shows.
 */
public class ContentSearchFragment extends ContactSearchFragment {

    /**
     * Row i of the list is the body of found.get(i); search rebuilds both together so the indexes
     * line up.
     */
    private final List<ZoomMessage> found = new ArrayList<>();

    public static void show(Fragment host, boolean pickFile) {
        Bundle args = new Bundle();
        args.putBoolean("pickFile", pickFile);
        SimpleActivity.show(host, ContentSearchFragment.class.getName(), args, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are wired to taps only in pick mode; without the argument, tapping does nothing.
        if (getArguments() != null && getArguments().getBoolean("pickFile")) {
            resultList.setOnItemClickListener((parent, row, position, id) -> {
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("messageId", found.get(position).getMessageID()));
                getActivity().finish();
            });
        }
    }

    @Override
    protected List<String> search(ZoomMessenger messenger, String key) {
        // Cleared on every search so that the positions in the refreshed list still match.
        found.clear();
        found.addAll(messenger.searchMessages(key, true));
        List<String> rows = new ArrayList<>();
        for (ZoomMessage message : found) {
            // The row text is the message body.
            rows.add(message.getBody());
        }
        return rows;
    }
}
