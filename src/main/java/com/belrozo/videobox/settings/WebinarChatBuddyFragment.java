/*
 * Shows the conference attendee list. Picking an attendee hands it back to the calling activity as
 * the "EXTRA_WEBINAR_BUDDY" extra with RESULT_OK and then closes the fragment. The listeners that
 * reload the list are created once, added in onResume and removed in onPause, so they act only
 * while the fragment is resumed. The Q&A listener is added only when the conference is a webinar.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.resources.R;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.view.AttendeeItem;
import com.belrozo.videobox.view.ConfChatBuddyListView;

public class WebinarChatBuddyFragment extends us.zoom.androidlib.app.BaseFragment
        implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ConfChatBuddyListView buddyListView;

    private ZoomQAUI.ZoomQAUIListener qaListener;

    private ConfUI.ConfUIListener confListener;

    private void refreshBuddies() {
        buddyListView.loadItems();
    }

    /**
     * Opens this fragment inside a SimpleActivity with empty arguments; the caller receives the
     * picked attendee under requestCode.
     */
    public static void show(androidx.fragment.app.Fragment activity, int requestCode) {
        Bundle args = new Bundle();
        SimpleActivity.show(activity,
                WebinarChatBuddyFragment.class.getName(),
                args, requestCode, true, 2);
    }

    @Override
    public void onPause() {
        // Both listeners are removed before super.onPause and added again on the next onResume.
        if (qaListener != null) {
            ZoomQAUI.getInstance().removeListener(qaListener);
        }

        if (confListener != null) {
            ConfUI.getInstance().removeListener(confListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // Q&A events reload the list only in a webinar; each callback ignores its arguments and
        // reloads the whole list.
        if (context != null && context.isWebinar()) {
            if (qaListener == null) {
                qaListener = new ZoomQAUI.ZoomQAUIAdapter() {
                    @Override
                    public void OnReject(String str, String str2) {
                        refreshBuddies();
                    }

                    @Override
                    public void OnAllowTalk(String str, String str2) {
                        refreshBuddies();
                    }

                    @Override
                    public void OnQATurnOn(boolean z) {
                        refreshBuddies();
                    }

                    @Override
                    public void OnQATurnOff(boolean z) {
                        refreshBuddies();
                    }

                    @Override
                    public void OnSpotlight(String str, boolean z, String str2) {
                        refreshBuddies();
                    }

                    @Override
                    public void OnAllowAnswerLiveChanged(String str, boolean z) {
                        refreshBuddies();
                    }

                    @Override
                    public void OnChangeUserName(String attendeeJid, String newName) {
                        refreshBuddies();
                    }
                };
            }
            ZoomQAUI.getInstance().addListener(qaListener);
        }

        // The conference listener is added in every conference and reloads only for status type
        // 28; it returns false for every type.
        if (confListener == null) {
            confListener = new ConfUI.ConfUIAdapter() {
                @Override
                public boolean onConfStatusChanged(int type, long nParam) {
                    if (type == 28) {
                        refreshBuddies();
                    }
                    return false;
                }
            };
        }
        ConfUI.getInstance().addListener(confListener);

        // Loads the list on every onResume; listener callbacks reload it afterwards.
        buddyListView.loadItems();
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.zm_webinar_chat_buddychoose, container,
                        false);

        buddyListView = (ConfChatBuddyListView) view
                .findViewById(R.id.webinarChatBuddyListView);


        View btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        buddyListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id;

        if (v == null) {
            return;
        }

        id = v.getId();
        // Only the back button is handled; it closes the fragment like a pick does, but without
        // setting a result.
        if (id == R.id.btnBack) {
            dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object item = buddyListView
                .getItemAtPosition(position);
        if (item instanceof AttendeeItem) {
            AttendeeItem attendeeItem = (AttendeeItem) item;
            // Entries with node id -1 do nothing, and items that are not an AttendeeItem are
            // ignored as well.
            if (attendeeItem.nodeId == -1) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("EXTRA_WEBINAR_BUDDY", attendeeItem);
            Activity activity = getActivity();
            // Without an activity no result is set and the fragment stays open.
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, data);
                dismiss();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
