/*
 * Collects a comma-separated list of email addresses and sends them as buddy invitations through
 * the messenger. The send button stays enabled only while isInputValid accepts the text; it is
 * rechecked on every edit and on resume. show adds the screen to the activity's content view.
 * showIfAbsent shows it as a dialog only when none exists yet. Both use the class name as tag so
 * find can locate it, and both can prefill the field from an "emails" argument.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.BuddyInviteListView;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class BuddyInviteFragment extends BaseDialogFragment
    implements View.OnClickListener, PTUI.IMListener {
  private Button backButton;
  private Button sendButton;
  private EditText emailEdit;
  private BuddyInviteListView inviteListView;

  /**
   * Applies a no-title dialog style taken from the app's resources.
   */
  public BuddyInviteFragment() {
    int style = R.style.ZMDialog_HideSoftKeyboard;
    setStyle(STYLE_NO_TITLE, style);
  }

  private void onBackClicked() {
    dismiss();
  }

  // Valid when the input holds at least one address and every comma-separated one is valid.
  private boolean isInputValid() {
    String email = emailEdit.getText().toString();

    String[] emails = email.split(",");
    int count = 0;
    for (String item : emails) {
      item = item.trim();
      if (!StringUtil.isValidEmail(item))
        return false;
      count++;
    }

    return count > 0;
  }

  /**
   * Returns null when the manager holds no fragment under the class-name tag.
   */
  public static BuddyInviteFragment find(
      androidx.fragment.app.FragmentManager manager) {
    return (BuddyInviteFragment) manager.findFragmentByTag(
        BuddyInviteFragment.class.getName());
  }

  /**
   * Adds the screen over android.R.id.content under the same tag find uses. It does not look for
   * an existing instance first.
   */
  public static void show(BaseActivity parentFragment, String emails) {
    BuddyInviteFragment fragment = new BuddyInviteFragment();
    Bundle arguments = new Bundle();
    if (emails != null) {
      arguments.putString("emails", emails);
    }
    fragment.setArguments(arguments);
    androidx.fragment.app.FragmentTransaction transaction = parentFragment.getSupportFragmentManager().beginTransaction();
    transaction.add(android.R.id.content,
        fragment,
        BuddyInviteFragment.class.getName());
    transaction.commit();
  }

  /**
   * Splits the text the same way as isInputValid and keeps every trimmed piece without validating
   * it. The screen closes whether or not a messenger was available.
   */
  private void onSendClicked() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger != null) {
      List<String> emails = new ArrayList<>();
      for (String item : emailEdit.getText().toString().split(","))
        emails.add(item.trim());
      messenger.inviteBuddies(emails);
    }
    dismiss();
  }

  /**
   * Shows a new dialog only when find returns null. An existing instance is left as is, and the
   * emails passed in are ignored.
   */
  public static void showIfAbsent(
      androidx.fragment.app.FragmentManager manager, String emails) {
    BuddyInviteFragment fragment = find(
        manager);
    if (fragment == null) {
      fragment = new BuddyInviteFragment();
      Bundle arguments = new Bundle();
      if (emails != null) {
        arguments.putString("emails", emails);
      }

      fragment.setArguments(arguments);
      fragment.show(
          manager,
          BuddyInviteFragment.class.getName());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    PTUI.getInstance().removeIMListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is added on each resume and removed on each pause, so the calls stay paired.
    PTUI.getInstance().addIMListener(this);
    inviteListView.reload();
    // Covers text prefilled in onCreateView, which the watcher never saw.
    sendButton.setEnabled(isInputValid());
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void dismiss() {
    // The keyboard is closed before finishing, while getView still returns the view.
    UiUtil.closeSoftKeyboard(
        getActivity(), getView());

    finishFragment(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
        R.layout.zm_buddy_invite, container, false);

    backButton = view.findViewById(
        R.id.btnBack);
    sendButton = view.findViewById(
        R.id.btnSend);

    emailEdit = view.findViewById(
        R.id.edtEmail);
    inviteListView = view.findViewById(
        R.id.buddyInviteListView);

    Bundle arguments = getArguments();
    if (arguments != null) {
      String emails = arguments.getString("emails");
      if (emails != null) {
        // Prefilling the field happens before the text watcher is added, so the button state for
        // this text is set in onResume instead.
        emailEdit.setText(emails);
      }
    }
    backButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);

    // Each edit re-runs the full validation of every comma-separated address.
    emailEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            sendButton.setEnabled(isInputValid());
          }

          @Override
          public void beforeTextChanged(
              CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(
              CharSequence s, int start, int before, int count) {
          }
        });
    return view;
  }

  @Override
  public void onClick(View v) {
    // Both buttons share this listener and are told apart by view id.
    int id = v.getId();
    if (id == R.id.btnBack) {
      onBackClicked();
    } else if (id == R.id.btnSend) {
      onSendClicked();
    }
  }

  @Override
  public void onBuddyChanged(IMBuddyEvent event) {
  }

  @Override
  public void onInviteChanged(IMSessionEvent event) {
  }

  @Override
  public void onBuddyRemoved(IMBuddyEvent event) {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStatusChanged(int status) {
  }

  @Override
  public void onRefresh() {
  }
}
