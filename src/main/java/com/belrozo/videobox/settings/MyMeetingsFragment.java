package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.BuddyDataManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.IMView;
import com.belrozo.videobox.view.ScheduledMeetingsView;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

/**
 * Screen listing scheduled meetings. Buddy-data and PTUI listeners are attached in onResume and removed
 * in onPause, so events only arrive between those two calls.
 */
public class MyMeetingsFragment extends ZMDialogFragment implements View.OnClickListener, BuddyDataManager.BuddyDataObserver, IMView.IMViewListener, PTUI.PTUIListener {
   private ScheduledMeetingsView meetingsView;
   private View backButton;
   private View refreshButton;
   private BuddyDataManager eventMgr = BuddyDataManager.getInstance();
   private TextView authExpiredText;

   /**
    * If getShowsDialog() is true, dismiss() is called. Otherwise the activity from getActivity() is finished. When there is
    * no activity, nothing happens.
    */
   private void finishOrGoBack() {
      if (this.getShowsDialog()) {
         this.dismiss();
      } else {
         Activity tAct = this.getActivity();
         if (tAct != null) {
            tAct.finish();
         }
      }
   }

   /**
    * Does nothing while a refresh is already running, so repeated taps on the refresh button never
    * start overlapping refreshes.
    */
   private void refreshMeetings() {
      if (this.meetingsView != null) {
         if (!this.meetingsView.isRefreshing()) {
            this.meetingsView.refresh();
         }
      }
   }

   /**
    * Always passes showBackButton=true. Without that argument the back button stays hidden.
    */
   public static void show(androidx.fragment.app.Fragment parent) {
      Bundle args = new Bundle();
      args.putBoolean("showBackButton", true);
      SimpleActivity.show(parent, MyMeetingsFragment.class.getName(), args, 0, true);
   }

   /**
    * Copies the calendar authorization-expired message with UiUtil.copyText. It does nothing
    * without a profile, with an empty or null message, or when getContext() gives no context.
    */
   private void copyProfileField() {
      PTApp zoomApp = PTApp.getInstance();
      PTUserProfile profile = zoomApp.getCurrentUserProfile();
      if (profile != null) {
         String calAuthExpiredMsg = profile.getCalendarAuthExpiredMessage();
         if (!StringUtil.isEmptyOrNull(calAuthExpiredMsg)) {
            Context ctx = this.getContext();
            if (ctx != null) {
               UiUtil.copyText(ctx, calAuthExpiredMsg);
            }
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Mirrors the registration order in onResume, so no listener outlives the active period.
      this.eventMgr.removeListener(this);
      this.eventMgr.deactivate();
      PTUI.getInstance().removePTUIListener(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Activates and registers before requestUpdate, so any change reported after the request
      // finds this fragment listening.
      this.eventMgr.activate();
      this.eventMgr.addListener(this);
      PTUI.getInstance().addPTUIListener(this);
      if (this.meetingsView != null) {
         this.meetingsView.onResume();
      }

      this.eventMgr.requestUpdate();
   }

   @Override
   public void onStop() {
      super.onStop();
      if (this.meetingsView != null) {
         this.meetingsView.onStop();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View contentView = inflater.inflate(R.layout.zm_my_meetings, container, false);
      this.backButton = contentView.findViewById(R.id.btnBack);
      this.refreshButton = contentView.findViewById(R.id.btnRefresh);
      this.authExpiredText = contentView.findViewById(R.id.txtCalAuthExpiredMsg);
      this.meetingsView = contentView.findViewById(R.id.scheduledMeetingsView);
      this.refreshButton.setOnClickListener(this);
      this.authExpiredText.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      boolean shown = false;
      Bundle args = this.getArguments();
      if (args != null) {
         shown = args.getBoolean("showBackButton", false);
      }

      // 4 is View.INVISIBLE, so the hidden back button still keeps its layout space.
      if (!shown) {
         this.backButton.setVisibility(4);
      }

      return contentView;
   }

   @Override
   public void onMeetingListChanged(long groupId) {
      if (this.meetingsView != null) {
         this.meetingsView.reloadMeetings();
      }

   }

   @Override
   public void onRefreshRequested() {
      this.refreshMeetings();
   }

   @Override
   public void onMeetingStatusChanged(long yiMeetingID) {
   }

   @Override
   public void onMeetingItemUpdated(long yiMeetingID) {
      // Item updates apply only while isResumed() is true. List changes reload without that check.
      if (this.isResumed()) {
         if (this.meetingsView != null) {
            this.meetingsView.updateMeetingItem(yiMeetingID);
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // initialize() runs once here, before the activate/deactivate pairs in onResume and onPause.
      this.eventMgr.initialize();
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.btnRefresh) {
         this.refreshMeetings();
      } else if (id == R.id.btnBack) {
         this.finishOrGoBack();
      } else if (id == R.id.txtCalAuthExpiredMsg) {
         this.copyProfileField();
      }

   }

   @Override
   public void onLoginStatusChanged() {
   }
}
