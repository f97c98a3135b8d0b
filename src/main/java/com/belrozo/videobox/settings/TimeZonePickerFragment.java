/*
 * Lets the user pick a time zone from a TimeZoneListView and returns it to the caller that started
 * the picker through SimpleActivity. A selection finishes with an intent carrying
 * "time_zone_selected_name"; the back button finishes with no intent.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.TimeZoneListView;

public class TimeZonePickerFragment extends ZMDialogFragment implements TimeZoneListView.Listener, View.OnClickListener {
   private TimeZoneListView timeZoneList;
   private View backButton;

   private void cancelPicker() {
      this.finishWithResult((Intent)null);
   }

   public static void show(androidx.fragment.app.Fragment parent, Bundle args, int requestCode) {
      if (parent != null) {
         // A null parent does nothing, and null args are replaced with an empty Bundle.
         if (args == null) {
            args = new Bundle();
         }

         SimpleActivity.show(parent, TimeZonePickerFragment.class.getName(), args, requestCode);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View contentView = inflater.inflate(R.layout.zm_time_zone_picker_layout, container, false);
      this.timeZoneList = contentView.findViewById(R.id.timeZoneListView);
      this.backButton = contentView.findViewById(R.id.btnBack);
      this.backButton.setOnClickListener(this);
      this.timeZoneList.setListener(this);
      return contentView;
   }

   public void finishWithResult(Intent intent) {
      Activity activity = this.getActivity();
      // When getShowsDialog() is true, super.dismiss() is called and the intent is never delivered.
      if (this.getShowsDialog()) {
         super.dismiss();
      } else if (activity != null) {
         if (intent == null) {
            // -1 is Activity.RESULT_OK, so cancel and selection both report OK. The caller tells
            // them apart by whether the result intent has the time-zone extra.
            activity.setResult(-1);
         } else {
            activity.setResult(-1, intent);
         }

         activity.finish();
      }

   }

   @Override
   public void onTimeZoneSelected(String timeZone) {
      // An empty or null zone is ignored and the picker stays open.
      if (!StringUtil.isEmptyOrNull(timeZone)) {
         Intent intent = new Intent();
         intent.putExtra("time_zone_selected_name", timeZone);
         this.finishWithResult(intent);
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.btnBack) {
         this.cancelPicker();
      }

   }
}
