/*
 * Shows one avatar image full screen inside a SimpleActivity. The image is either a contact's
 * avatar, opened with show, or the signed-in user's own avatar, opened with showProfileAvatar. The
 * boolean argument set by the entry point is read in onCreateView and decides which source
 * refreshAvatar loads from. onResume registers a messenger listener and loads the image, and
 * onPause unregisters it. A tap anywhere or the back key closes the screen without a transition
 * animation.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.AvatarLoader;
import com.belrozo.videobox.util.MimeTypeUtil;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.File;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;

public class AvatarFragment extends BaseDialogFragment implements View.OnClickListener, SimpleActivity.BackPressListener {

  private IMAddrBookItem contact = null;
  private boolean avatarFromContact = false;

  private ImageView avatarView;
  private ZoomMessengerUI.ZoomMessengerUIListener messengerListener;

  /**
   * Opens a contact's avatar and does nothing when fragment or contact is null. The contact
   * travels as a Serializable argument and is read back in onCreateView.
   */
  public static void show(androidx.fragment.app.Fragment fragment, IMAddrBookItem contact) {
    if (fragment == null || contact == null) {
      return;
    }

    Bundle args = new Bundle();
    args.putSerializable("contact", contact);
    args.putBoolean("avatarIsFromContact", true);
    SimpleActivity.show(fragment, AvatarFragment.class.getName(), args, 0);

    // The zero transition is applied right after SimpleActivity.show, so the new screen appears
    // without animation. The cast assumes the host is a BaseActivity.
    BaseActivity activity = (BaseActivity) fragment.getActivity();
    if (activity == null) {
      return;
    }
    activity.overridePendingTransition(0, 0);
  }

  /**
   * Tries three sources in order: the buddy's big picture, then its small picture, then the
   * contact's own bitmap. The small picture is tried only when the big path is not a valid image.
   * A valid big picture that fails to load falls straight through to the contact bitmap. Returns
   * null when contact is null or no source yields a bitmap.
   */
  private Bitmap getAvatarBitmap() {
    if (contact == null) {
      return null;
    }

    String url;
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(contact.getJid());
      // A missing buddy gives a null path, which then takes the invalid-image branch.
      url = buddy != null ? buddy.getLocalBigPicturePath() : null;
      if (MimeTypeUtil.isValidImage(url)) {
        Bitmap bmp = AvatarLoader.loadBitmap(url);
        if (bmp != null) {
          return bmp;
        }
      } else {
        // The big picture is not a usable image: drop the file and try the small one.
        if (!StringUtil.isEmptyOrNull(url)) {
          File file = new File(url);
          if (file.exists()) {
            file.delete();
          }
        }
        url = buddy != null ? buddy.getLocalPicturePath() : null;
        if (MimeTypeUtil.isValidImage(url)) {
          Bitmap bmp = AvatarLoader.loadBitmap(url);
          if (bmp != null) {
            return bmp;
          }
        }
      }
    }

    // This fallback is also reached when no messenger is available. It needs an attached activity.
    Activity activity = getActivity();
    return activity != null ? contact.getAvatarBitmap(activity) : null;
  }

  /**
   * When no bitmap results, the view keeps whatever image it already shows.
   */
  private void refreshAvatar() {
    Bitmap avatar;
    if (avatarFromContact) {
      avatar = getAvatarBitmap();
    } else {
      PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
      // A missing profile gives a null path to AvatarLoader.
      String meAvatarPath = profile != null ? profile.getAvatarPath() : null;
      avatar = AvatarLoader.loadBitmap(meAvatarPath);
    }

    if (avatar != null) {
      avatarView.setImageBitmap(avatar);
    }
  }

  /**
   * Opens the user's own avatar. No contact is stored because refreshAvatar reads the current
   * profile instead.
   */
  public static void showProfileAvatar(androidx.fragment.app.Fragment fragment) {
    if (fragment == null) {
      return;
    }

    Bundle args = new Bundle();
    args.putBoolean("avatarIsFromContact", false);
    SimpleActivity.show(fragment, AvatarFragment.class.getName(), args, 0);

    BaseActivity activity = (BaseActivity) fragment.getActivity();
    if (activity == null) {
      return;
    }
    activity.overridePendingTransition(0, 0);
  }

  /**
   * Consumes the back press by finishing the host without animation. Returns false when detached,
   * so default handling applies.
   */
  @Override
  public boolean onBackPressed() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
      activity.overridePendingTransition(0, 0);
      return true;
    }
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.zm_avatar_original, container, false);
    if (root == null) {
      return null;
    }
    // A click anywhere on the root reaches onClick, which dismisses.
    root.setOnClickListener(this);

    avatarView = root.findViewById(R.id.imgAvator);
    if (avatarView == null) {
      return null;
    }

    // Missing arguments leave avatarFromContact false, so the profile avatar is shown. The contact
    // is read only when the flag is set.
    Bundle args = getArguments();
    if (args != null) {
      avatarFromContact = args.getBoolean("avatarIsFromContact");
      if (avatarFromContact) {
        contact = (IMAddrBookItem) args.getSerializable("contact");
      }
    }

    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    ZoomMessengerUI.getInstance().removeListener(messengerListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is created once so that the same object is both added here and removed in onPause.
    if (messengerListener == null) {
      // The anonymous adapter overrides nothing, so events it receives change nothing on screen.
      messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {

      };
    }
    ZoomMessengerUI.getInstance().addListener(messengerListener);
    // The avatar is reloaded on every resume, so a changed picture shows on return.
    refreshAvatar();
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public void dismiss() {
    finishFragment(false);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onClick(View v) {
    dismiss();
  }

  /**
   * Returning false ignores the search key on this screen.
   */
  @Override
  public boolean onSearchRequested() {
    return false;
  }

}
