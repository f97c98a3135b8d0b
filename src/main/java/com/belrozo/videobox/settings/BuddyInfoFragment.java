/*
 * Shows one buddy's profile in a BuddyInfoView and passes instant-messaging events to that view.
 * onCreateView builds the view, and onResume fills it from the "buddyItem" and "myName" arguments.
 * The onResume and event methods all dereference profileView, so onCreateView must run before any
 * of them. Each event method forwards only while the host BaseActivity is non-null and reports
 * itself active. Events arriving at any other time are dropped rather than queued.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.ptapp.IMSession;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.util.KeyboardUtil;
import com.belrozo.videobox.view.BuddyInfoView;
import com.belrozo.videobox.view.BuddyItem2;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;

public class BuddyInfoFragment extends BaseFragment implements BuddyInfoView.BuddyInfoListener {
    private BuddyInfoView profileView;
    private BuddyItem2 buddyItem = null;
    private String myName = null;

    /**
     * Looks up the IM session keyed by the buddy's user id. A missing helper or session yields 0,
     * so a buddy with no session counts as having no unread messages.
     */
    private int getUnreadCount(String str) {
        IMHelper helper = PTApp.getInstance().getIMHelper();
        if (helper == null) {
            return 0;
        }
        IMSession session = helper.getSession(str);
        if (session == null) {
            return 0;
        }
        return session.getUnreadMessageCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        boolean hasUnread = false;
        if (args != null) {
            // A missing "buddyItem" entry leaves buddyItem null, which makes the check below
            // return early.
            this.buddyItem = (BuddyItem2) args.getSerializable("buddyItem");
            String name = args.getString("myName");
            this.myName = name;
            BuddyItem2 buddyItem2 = this.buddyItem;
            // If any required field is missing, onResume returns before updateUI, so the view
            // keeps whatever it showed before this resume.
            if (buddyItem2 == null || buddyItem2.userId == null || buddyItem2.screenName == null || name == null) {
                return;
            }
            // For example, 3 unread messages set hasUnread, and the soft keyboard is closed after
            // the view gets the buddy data.
            if (getUnreadCount(buddyItem2.userId) > 0) {
                hasUnread = true;
            }
            this.profileView.setBuddyInfo(this.buddyItem, this.myName);
        }
        if (hasUnread) {
            us.zoom.androidlib.util.UiUtil.closeSoftKeyboard(getActivity());
        }
        // Also reached when there are no arguments at all, in which case the view is updated
        // without new buddy info.
        this.profileView.updateUI(true);
    }

    /**
     * Returns null until onResume has read a buddy from the arguments.
     */
    public Object getBuddyUserId() {
        BuddyItem2 buddyItem2 = this.buddyItem;
        if (buddyItem2 != null) {
            return buddyItem2.userId;
        }
        return null;
    }

    public void onBuddyListUpdated() {
        // The cast requires the host to be a BaseActivity. The isActive check skips refreshes
        // while the host is not active.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActive()) {
            this.profileView.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.profileView = new BuddyInfoView(getActivity());
        this.profileView.setListener(this);
        return this.profileView;
    }

    @Override
    public void onCloseRequested() {
        Activity activity = getActivity();
        // Closing the profile finishes the whole host activity unless ActivityUtil.shouldStayOpen
        // keeps it open.
        if (activity != null && !ActivityUtil.shouldStayOpen(activity)) {
            activity.finish();
        }
    }

    public void onBuddyInfoUpdated(IMBuddyEvent iMBuddyEvent) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActive()) {
            this.profileView.onBuddyInfoUpdated(iMBuddyEvent);
        }
    }

    /**
     * The id is handed to the view unchanged; this fragment does not interpret it.
     */
    public void onResultReceived(long j) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActive()) {
            this.profileView.onResultReceived(j);
        }
    }

    public void onStatusChanged(long j) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActive()) {
            this.profileView.onStatusChanged(j);
        }
    }

    public void onBuddyPresenceChanged(IMBuddyEvent iMBuddyEvent) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActive()) {
            this.profileView.onBuddyPresenceChanged(iMBuddyEvent);
        }
    }

    public void onSessionEvent(IMSessionEvent iMSessionEvent) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.isActive()) {
            this.profileView.onSessionEvent(iMSessionEvent);
        }
    }
}
