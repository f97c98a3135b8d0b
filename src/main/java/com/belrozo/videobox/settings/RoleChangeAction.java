package com.belrozo.videobox.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.role.RoleChangeRequest;

/**
 * A screen part of the webinar that carries out role changes (a panelist to attendee, 2, and
 * back); it is found by its class-name tag.
 */
public class RoleChangeAction extends Fragment {

    public static RoleChangeAction find(FragmentManager manager) {
        return (RoleChangeAction) manager.findFragmentByTag(RoleChangeAction.class.getName());
    }

    /** Applies the request to the meeting; false when the user is not there. */
    public boolean handleRequest(RoleChangeRequest request) {
        return ConfMgr.getInstance().changeUserRole(request.getUserId(), request.getRole());
    }
}
