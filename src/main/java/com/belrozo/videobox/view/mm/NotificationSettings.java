/*
 * Shows a single-choice list of three notification levels for one session. The launch arguments
 * carry the session id and the current mode, and the mode is used directly as the row to tick.
 * Each tap applies its rule at once through the notification setting manager. The fragment sets no
 * result of its own.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.Arrays;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Picks what a chat notifies of: all messages (mode 0), private messages and mentions (1) or
 * nothing (2); the choice is saved as the session's rule, mode + 1.
 */
public class NotificationSettings extends BaseFragment {

    private static final String ARG_SESSION_ID = "sessionId";
    /**
     * A zero-based row index from 0 to 2, in the list's order.
     */
    private static final String ARG_MODE = "mode";

    public static void launch(Fragment fragment, String sessionId, int mode, int requestCode) {
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putInt(ARG_MODE, mode);
        SimpleActivity.show(fragment, NotificationSettings.class.getName(), args, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String sessionId = getArguments().getString(ARG_SESSION_ID);
        ListView listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The row order fixes the saved value: row 0 is all messages, row 1 is private messages,
        // row 2 is nothing. Reordering the rows changes which rule each tap saves.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, Arrays.asList(
                getString(R.string.zm_lbl_notification_all_msg_19898), getString(R.string.zm_lbl_notification_private_msg_19898),
                getString(R.string.zm_lbl_notification_nothing_19898))));
        // If the mode argument is missing, getInt returns 0, so the first row is ticked.
        listView.setItemChecked(getArguments().getInt(ARG_MODE), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The rule saved is one more than the row: tapping "nothing" at position 2 applies
            // rule 3.
            PTApp.getInstance().getNotificationSettingMgr().applySessionSetting(sessionId, position + 1);
        });
        return listView;
    }
}
