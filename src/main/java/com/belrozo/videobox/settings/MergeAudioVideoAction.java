/*
 * Lets the user pick which participant to pair with another for merged audio. show stores a type
 * and a user id in the arguments; onCreateDialog lists the screen names of the candidates from
 * targets, and picking a row marks both that candidate and the original participant as audio
 * merged.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Picks whom to merge a participant with: for type 1 (the participant is phone audio only) a
 * participant with video, for type 2 (merge audio) a phone-only participant. The pair becomes
 * one participant whose audio is merged.
 */
public class MergeAudioVideoAction extends ZMDialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_USER_ID = "userId";

    public static void show(BaseActivity activity, int type, long userId) {
        MergeAudioVideoAction dialog = new MergeAudioVideoAction();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putLong(ARG_USER_ID, userId);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), MergeAudioVideoAction.class.getName());
    }

    /** The participants the user may be merged with. */
    static List<CmmUser> targets(int type, long userId) {
        List<CmmUser> result = new ArrayList<>();
        for (Long id : ConfMgr.getInstance().getUserIds()) {
            CmmUser other = ConfMgr.getInstance().getUserById(id);
            // id is a Long; comparing it with the long userId unboxes it, so ids are compared by
            // value.
            if (other != null && id != userId && other.isPureCallInUser() == (type == 2)) {
                result.add(other);
            }
        }
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long userId = getArguments().getLong(ARG_USER_ID);
        // The list is captured so the picked row position maps back to the same participant shown
        // in that row.
        final List<CmmUser> targets = targets(getArguments().getInt(ARG_TYPE), userId);
        List<String> names = new ArrayList<>();
        for (CmmUser target : targets) {
            names.add(target.getScreenName());
        }
        return new DialogBuilder(getActivity())
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names), (d, which) -> {
                    CmmUser user = ConfMgr.getInstance().getUserById(userId);
                    // If the original participant has left by the time a row is picked, nobody is
                    // marked.
                    if (user != null) {
                        user.setAudioMerged(true);
                        targets.get(which).setAudioMerged(true);
                    }
                }).create();
    }
}
