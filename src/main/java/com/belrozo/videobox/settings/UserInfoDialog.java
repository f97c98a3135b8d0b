/*
 * Shows a UserInfoView for the user ID passed in the arguments, placed inside the activity's
 * content view rather than in a separate dialog window. onResume attaches a ConfUIAdapter that
 * overrides nothing, which onPause removes, then passes the user ID to the view, tells a
 * ConfActivity2 host and refreshes the view. Closing always goes through dismiss.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.view.UserInfoView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UiUtil;

public class UserInfoDialog extends ZMDialogFragment implements UserInfoView.Listener {
   private UserInfoView userInfoView;
   private ConfUI.ConfUIListener confListener;

   public UserInfoDialog() {
      this.setStyle(STYLE_NO_TITLE, R.style.ZMDialog);
   }

   public static void show(ZMActivity activity, long userId) {
      UserInfoDialog dialog = new UserInfoDialog();
      Bundle args = new Bundle();
      args.putLong("userId", userId);
      dialog.setArguments(args);
      androidx.fragment.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      // Because it is added with a container ID, DialogFragment does not show it as a dialog
      // window; the class name is its tag.
      ft.add(android.R.id.content, dialog, UserInfoDialog.class.getName());
      ft.commit();
   }

   @Override
   public void onPause() {
      super.onPause();
      ConfUI.getInstance().removeListener(this.confListener);
   }

   @Override
   public void onResume() {
      super.onResume();
      // The adapter is created once and reused, so onPause removes the same instance that onResume added.
      if (this.confListener == null) {
         this.confListener = new ConfUI.ConfUIAdapter() {
         };
      }

      ConfUI.getInstance().addListener(this.confListener);
      Bundle args = this.getArguments();
      if (args != null) {
         // A missing userId falls back to 0.
         long userId = args.getLong("userId", 0L);
         this.userInfoView.setUserId(userId);
      }

      // A ConfActivity2 host is notified every time onResume runs.
      if (this.getActivity() instanceof ConfActivity2) {
         ((ConfActivity2)this.getActivity()).onDialogShown();
      }

      if (this.userInfoView != null) {
         this.userInfoView.updateUI(true);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void dismiss() {
      // The soft keyboard is closed before finishFragment(true).
      UiUtil.closeSoftKeyboard(this.getActivity(), this.getView());
      this.finishFragment(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.userInfoView = new UserInfoView(this.getActivity());
      this.userInfoView.setListener(this);
      androidx.fragment.app.FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return this.userInfoView;
      } else {
         // On tablets the chat panel width is the smaller of 600dp and the display width, and its
         // height is half the display height. For example, at density 2, 600dp is 1200 px, so on a
         // display 1000 px wide the width becomes 1000.
         if (UiUtil.isTablet(activity)) {
            LinearLayout mainView = this.userInfoView.findViewById(R.id.chatView);
            int width = UiUtil.dip2px(activity, 600.0F);
            if (UiUtil.getDisplayWidth(activity) < width) {
               width = UiUtil.getDisplayWidth(activity);
            }

            int height = UiUtil.getDisplayHeight(activity) / 2;
            mainView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
         }

         return this.userInfoView;
      }
   }

   @Override
   public void onCloseRequested() {
      this.dismiss();
   }
}
