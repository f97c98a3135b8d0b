/*
 * Builds one session's option screen in code, with no layout file. launch puts the session id in
 * the arguments. onCreateView looks the group up through the messenger and adds check boxes, and
 * each box writes its change back as soon as it is toggled. The unread-badge box is always added
 * and is stored through the notification setting manager. The restrict-adding box is added only
 * when the group is found and the signed-in user's jid equals the group's owner jid, which isAdmin
 * checks.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.BaseFragment;

/**
 * A group's further options. Everyone may hide the unread badge; only the group's admin (who
 * made it) sees the switch that limits adding members (option bit 4).
 */
public class MoreOptions extends BaseFragment {

    private static final String ARG_SESSION_ID = "sessionId";
    /**
     * A mask for one flag in the group's option value: 4 is binary 100.
     */
    static final long OPTION_RESTRICT_ADDING = 4;

    public static void launch(Fragment fragment, String sessionId, int requestCode) {
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        SimpleActivity.show(fragment, MoreOptions.class.getName(), args, requestCode);
    }

    /** Whether the signed-in user is the admin of the group. */
    static boolean isAdmin(ZoomGroup group) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Returns false when there is no messenger. Otherwise it compares the user's own jid with
        // the owner jid using equals, so a null owner jid also gives false.
        return messenger != null && messenger.getMyself().getJid().equals(group.getOwnerJid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String sessionId = getArguments().getString(ARG_SESSION_ID);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // The group is null when there is no messenger or no group has this id. In that case only
        // the unread box is shown.
        final ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        CheckBox unread = new CheckBox(getContext());
        unread.setId(R.id.chkUnreadCount);
        unread.setText(R.string.zm_lbl_hide_unread_badge);
        // The box starts from isNotifyOff for this session, so a ticked box means notifications
        // are off.
        unread.setChecked(PTApp.getInstance().getNotificationSettingMgr().isNotifyOff(sessionId));
        unread.setOnCheckedChangeListener((v, checked) -> PTApp.getInstance().getNotificationSettingMgr().setNotifyOff(sessionId, checked));
        root.addView(unread);
        if (group != null && isAdmin(group)) {
            CheckBox restrict = new CheckBox(getContext());
            restrict.setId(R.id.chkRestrictAdding);
            restrict.setText(R.string.zm_lbl_only_admin_adds_members);
            // Examples: option 6 (110) & 4 = 4, so the box starts ticked; option 3 (011) & 4 = 0,
            // so it starts unticked.
            restrict.setChecked((group.getGroupOption() & OPTION_RESTRICT_ADDING) != 0);
            // Each toggle re-reads the current option and sets or clears only bit 4, leaving the
            // other bits as they are. Ticking with option 3 writes 3 | 4 = 7, and unticking with 7
            // writes 7 & ~4 = 3.
            restrict.setOnCheckedChangeListener((v, checked) -> group.setGroupOption(checked
                    ? group.getGroupOption() | OPTION_RESTRICT_ADDING : group.getGroupOption() & ~OPTION_RESTRICT_ADDING));
            root.addView(restrict);
        }
        return root;
    }
}
