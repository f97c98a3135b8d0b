/*
 * Shows the list of incoming contact requests. showContactRequests opens this fragment through
 * SimpleActivity with an empty argument bundle and the caller's request code. The view wires a
 * cancel button and a notification list that has an empty-state panel. Each resume registers a
 * messenger UI listener, clears the request notification when unread requests exist, and reloads
 * the list. Each pause removes the listener.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.KeyboardUtil;
import com.belrozo.videobox.view.mm.MMSystemNotificationListView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.resources.R;

public class ContactRequestsFragment
  extends ZMFragment
  implements View.OnClickListener
{
  private MMSystemNotificationListView listView;
  private ZoomMessengerUI.ZoomMessengerUIListener messengerListener;
  
  public static void showContactRequests(ZMActivity activity, int requestCode)
  {
    Bundle args = new Bundle();
    SimpleActivity.show(activity, ContactRequestsFragment.class.getName(), args, requestCode, true, 1);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Removes the listener added in onResume.
    ZoomMessengerUI.getInstance().removeListener(this.messengerListener);
  }
  
  @Override
  public void dismiss()
  {
    finishFragment(true);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.zm_contact_requests, container, false);
    view.findViewById(R.id.btnCancel).setOnClickListener(this);
    this.listView = ((MMSystemNotificationListView)view.findViewById(R.id.systemNotificationListView));
    // The panel is shown in place of the list when the list has no items.
    this.listView.setEmptyView(view.findViewById(R.id.panelNoItemMsg));
    this.listView.setParentFragment(this);
    return view;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The listener is created once and reused, so the same instance is added here and removed in
    // onPause.
    if (this.messengerListener == null) {
      // An empty adapter subclass that overrides no callbacks.
      this.messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {};
    }
    ZoomMessengerUI.getInstance().addListener(this.messengerListener);
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    // Without a messenger the listener stays registered, but the notification is not cleared and
    // the list is not reloaded.
    if (zoomMessenger == null) {
      return;
    }
    if (zoomMessenger.getUnreadRequestCount() > 0) {
      KeyboardUtil.clearNotification(getActivity(), zoomMessenger.getRequestSessionId());
    }
    this.listView.loadData();
  }
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.btnCancel) {
      dismiss();
    }
  }
}
