/*
 * Lets the user pick one of six skin-tone values, 1 to 6, each tied to a panel in the layout; the
 * screen is opened through SimpleActivity. The starting value comes from the saved state or, on
 * first creation, from ZmPolicyIntHelper.getPolicyInt(), and 0 is turned into 1. Tapping a panel
 * stores its number and redraws the check images so only the matching one shows; onResume redraws
 * the same way. The on-screen back button and the back key both go through dismiss(), which writes
 * the value back with setPolicyInt before finishing.
 */
package com.belrozo.videobox.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.ZmPolicyIntHelper;

import app.res.main.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.UiUtil;

public class SkinToneFragment extends BaseDialogFragment implements View.OnClickListener, SimpleActivity.BackPressListener {
  private ImageView imgDefault;
  private ImageView imgLight;
  private ImageView imgMediumLight;
  private ImageView imgMedium;
  private ImageView imgMediumDark;
  private ImageView imgDark;

  /**
   * Holds 1 to 6 after onCreate maps 0 to 1; it is saved under "select_type" and written to the
   * policy value on dismiss.
   */
  private int skinTone = 0;

  public static void show(BaseActivity fragment, int skinTone) {
    Bundle args = new Bundle();
    // The args bundle is empty, and skinTone is handed to SimpleActivity.show; the fragment itself
    // reads its starting value from the policy helper.
    SimpleActivity.show(fragment, SkinToneFragment.class.getName(), args, skinTone, true, 1);
  }

  @Override
  public boolean onOverlayTouched() {
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();

    updateSkinToneSelection();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public boolean onBackPressed() {
    dismiss();
    // Returning true marks the back press as handled after dismiss() has saved the choice.
    return true;
  }

  @Override
  public void onKeyboardOpen() {
  }

  @Override
  public void onKeyboardClosed() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zm_fragment_meeting_reaction_skin_tone, container, false);

    // set listeners
    view.findViewById(R.id.btnBack).setOnClickListener(this);
    view.findViewById(R.id.panel_default).setOnClickListener(this);
    view.findViewById(R.id.panel_light).setOnClickListener(this);
    view.findViewById(R.id.panel_medium_light).setOnClickListener(this);
    view.findViewById(R.id.panel_medium).setOnClickListener(this);
    view.findViewById(R.id.panel_medium_dark).setOnClickListener(this);
    view.findViewById(R.id.panel_dark).setOnClickListener(this);

    // cache views
    imgDefault = view.findViewById(R.id.img_default);
    imgLight = view.findViewById(R.id.img_light);
    imgMediumLight = view.findViewById(R.id.img_medium_light);
    imgMedium = view.findViewById(R.id.img_medium);
    imgMediumDark = view.findViewById(R.id.img_medium_dark);
    imgDark = view.findViewById(R.id.img_dark);

    return view;
  }

  @Override
  public boolean onSearchRequested() {
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // A missing key yields 0, which the check below also turns into 1.
      skinTone = savedInstanceState.getInt("select_type", 0);
    } else {
      skinTone = ZmPolicyIntHelper.getPolicyInt();
    }
    // 0 means no stored choice, so the first panel is selected; for example, a stored 0 shows only
    // imgDefault.
    if (skinTone == 0) {
      skinTone = 1;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("select_type", skinTone);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.btnBack) {
      dismiss();
      // Returning here skips the redraw, since dismiss() is finishing the screen.
      return;
    } else if (id == R.id.panel_default) {
      skinTone = 1;
    } else if (id == R.id.panel_light) {
      skinTone = 2;
    } else if (id == R.id.panel_medium_light) {
      skinTone = 3;
    } else if (id == R.id.panel_medium) {
      skinTone = 4;
    } else if (id == R.id.panel_medium_dark) {
      skinTone = 5;
    } else if (id == R.id.panel_dark) {
      skinTone = 6;
    }

    // An unknown view id leaves the value unchanged and only redraws.
    updateSkinToneSelection();
  }

  /**
   * For values 1 to 6, exactly one image is visible; any other value, such as 7 from the policy
   * helper, hides all six.
   */
  private void updateSkinToneSelection() {
    imgDefault.setVisibility(skinTone == 1 ? View.VISIBLE : View.GONE);
    imgLight.setVisibility(skinTone == 2 ? View.VISIBLE : View.GONE);
    imgMediumLight.setVisibility(skinTone == 3 ? View.VISIBLE : View.GONE);
    imgMedium.setVisibility(skinTone == 4 ? View.VISIBLE : View.GONE);
    imgMediumDark.setVisibility(skinTone == 5 ? View.VISIBLE : View.GONE);
    imgDark.setVisibility(skinTone == 6 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void dismiss() {
    // The choice is saved before the fragment finishes, so it persists whichever of the two back
    // paths called this.
    ZmPolicyIntHelper.setPolicyInt(skinTone);
    UiUtil.closeSoftKeyboard(getActivity(), getView(), 0);
    finishFragment(0);
  }
}
