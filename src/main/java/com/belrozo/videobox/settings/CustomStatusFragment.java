/*
 * Lets the signed-in user view, edit and save their custom chat status. onCreateView fills the
 * field with the current status of the messenger's own buddy and sends the clear, cancel and save
 * clicks, and the keyboard editor action, through onClick or saveStatus. A save reaches the
 * messenger only while it is connected; otherwise a toast is shown and the screen stays open. A
 * messenger listener is added in onResume and removed in onPause, and dismiss closes the soft
 * keyboard before finishing the fragment.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.ChatAnalytics;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.videomeetings.R;

public class CustomStatusFragment extends BaseFragment implements View.OnClickListener {
  private EditText statusEdit;
  private Button saveButton;
  private ImageView clearImage;
  private ZoomMessengerUI.ZoomMessengerUIListener statusListener;

  private void onCancel() {
    dismiss();
  }

  /**
   * The text is sent as typed, without trimming. If there is no messenger, nothing happens at all.
   * When connected, the save is tracked in analytics whether or not the request went out.
   */
  private void saveStatus() {
    String strStatus = this.statusEdit.getText().toString();
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      if (zoomMessenger.isConnected()) {
        // An empty request id means the update was not sent, so the screen stays open
        if (!StringUtil.isEmptyOrNull(zoomMessenger.updateCustomStatus(strStatus))) {
          dismiss();
        }
        ChatAnalytics.trackSaveCustomStatus();
        return;
      }
      showDisconnectedMessage();
    }
  }

  /**
   * The screen is opened through SimpleActivity with an empty argument bundle, and the caller's
   * request code is passed along.
   */
  public static void startForResult(androidx.fragment.app.Fragment fragment, int requestCode) {
    Bundle args = new Bundle();
    SimpleActivity.show(fragment, CustomStatusFragment.class.getName(), args, requestCode, true, 1);
  }

  /**
   * Clearing only empties the field and saves nothing. The text watcher then hides the clear icon.
   */
  private void clearStatus() {
    this.statusEdit.setText("");
    ChatAnalytics.trackClearCustomStatus();
  }

  private void showDisconnectedMessage() {
    androidx.fragment.app.FragmentActivity activity = getActivity();
    if (activity != null) {
      // 1 is Toast.LENGTH_LONG.
      Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, 1).show();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ZoomMessengerUI.getInstance().removeListener(this.statusListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    // One listener instance is kept and reused, so the removal in onPause drops the same object that onResume
    // registered.
    if (this.statusListener == null) {
      this.statusListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
      };
    }
    ZoomMessengerUI.getInstance().addListener(this.statusListener);
  }

  @Override
  public void dismiss() {
    // The cast assumes the hosting activity is a BaseActivity.
    UiUtil.closeSoftKeyboard((BaseActivity) getActivity());
    finishFragment(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zm_custom_status, container, false);
    this.statusEdit = view.findViewById(R.id.edtCustomStatus);
    this.saveButton = view.findViewById(R.id.btnSave);
    this.clearImage = view.findViewById(R.id.imgClear);
    this.statusEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // The clear icon is shown only while there is text
      @Override
      public void afterTextChanged(Editable s) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden icon keeps its place in the
        // layout.
        CustomStatusFragment.this.clearImage.setVisibility(s.length() > 0 ? 0 : 4);
      }
    });
    // The watcher is attached before the text is filled in, so setText also sets the clear icon to
    // match the starting status.
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      ZoomBuddy buddy = zoomMessenger.getMyself();
      if (buddy != null) {
        this.statusEdit.setText(buddy.getCustomStatus());
        if (!TextUtils.isEmpty(buddy.getCustomStatus())) {
          // This puts the cursor after the existing text; for example, a status of "Busy" leaves
          // it at position 4.
          this.statusEdit.setSelection(buddy.getCustomStatus().length());
        }
      }
    }
    this.clearImage.setOnClickListener(this);
    view.findViewById(R.id.btnCancel).setOnClickListener(this);
    this.saveButton.setOnClickListener(this);
    // Every editor action, whatever its id, saves the status and is consumed by returning true.
    this.statusEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        CustomStatusFragment.this.saveStatus();
        return true;
      }
    });
    return view;
  }

  @Override
  public void onClick(View v) {
    // Clicks from views with any other id are ignored.
    if (v != null) {
      int id = v.getId();
      if (id == R.id.imgClear) {
        clearStatus();
      } else if (id == R.id.btnCancel) {
        onCancel();
      } else if (id == R.id.btnSave) {
        saveStatus();
      }
    }
  }
}
