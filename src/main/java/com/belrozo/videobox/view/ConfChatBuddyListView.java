package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;

/**
 * Whom I may chat with in the meeting: everyone (node 0), all panelists (node 1), then each other
 * user. An attendee sees only what the attendee chat privilege allows: 1 all of these, 2 all
 * panelists and the panelists, 3 the host, 4 no one, 5 everyone and the host.
 */
public class ConfChatBuddyListView extends ListView {

    private final ArrayAdapter<AttendeeItem> adapter;

    public ConfChatBuddyListView(Context context) {
        this(context, null);
    }

    public ConfChatBuddyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<AttendeeItem>());
        setAdapter(adapter);
    }

    /** Reads the meeting's users again; none with no meeting. */
    public void loadItems() {
        adapter.clear();
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser me = confMgr.getMyself();
        CmmConfStatus status = confMgr.getConfStatus();
        if (me == null || status == null) {
            return;
        }
        int privilege = me.isViewOnlyUser() ? status.getAttendeeChatPrivilege() : 1;
        if (privilege == 1 || privilege == 5) {
            adapter.add(new AttendeeItem(getContext().getString(R.string.zm_mi_everyone_122046), null, 0L, -1));
        }
        if (privilege == 1 || privilege == 2) {
            adapter.add(new AttendeeItem(getContext().getString(R.string.zm_webinar_txt_all_panelists), null, 1L, -1));
        }
        for (long userId : confMgr.getUserIds()) {
            CmmUser user = confMgr.getUserById(userId);
            boolean panelist = user.isHost() || user.isCoHost() || user.isPanelist();
            boolean allowed = privilege == 1 || (privilege == 2 && panelist)
                    || ((privilege == 3 || privilege == 5) && user.isHost());
            if (user != me && allowed) {
                adapter.add(new AttendeeItem(user.getScreenName(), null, userId, -1));
            }
        }
    }
}
