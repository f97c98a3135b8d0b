/*
 * Lets the user type a subject for a new group chat, then pick its members, and returns both to
 * the caller. startGroupChat opens the fragment inside SimpleActivity. onCreateView wires the
 * buttons and a text watcher, so every edit reruns updateCharCount, which refreshes the
 * characters-left label and enables Next only for a non-empty subject. Next opens ContactPicker
 * with REQUEST_SELECT_GROUP_MEMBERS. onActivityResult takes the picker's OK reply, adds the
 * subject to it, and finishes the host activity with that result. Cancel closes the keyboard and
 * finishes the fragment.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.res.R;
import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class NewGroupChatFragment extends ZMDialogFragment implements View.OnClickListener {
  /**
   * Tags the contact picker result so that onActivityResult handles only that reply.
   */
  private static final int REQUEST_SELECT_GROUP_MEMBERS = 100;

  private EditText subjectInput;
  private TextView charCountText;
  private View nextButton;
  private View cancelButton;

  /**
   * The limit comes from resources and the result is clamped at zero. For example, with a limit of
   * 50 and a 53-character subject, 50 - 53 = -3 becomes 0. The count is passed twice to
   * getQuantityString: once to choose the plural form and once as the format argument.
   */
  private void updateCharCount() {
    String subject = getSubject();
    Resources resources = getResources();
    int charLimit = resources.getInteger(R.integer.zm_group_chat_topic_max_length);
    int len = charLimit - subject.length();
    if (len < 0) {
      len = 0;
    }
    charCountText.setText(resources.getQuantityString(R.plurals.zm_msg_charactors_left, len, len));
    nextButton.setEnabled(!StringUtil.isEmpty(subject));
  }

  /**
   * Returns "" until onCreateView has bound subjectInput, so callers never receive null.
   */
  private String getSubject() {
    if (subjectInput != null) {
      return subjectInput.getText().toString();
    }
    return "";
  }

  /**
   * A null fragment is ignored. The caller's requestCode lets it match the final result, which
   * carries the subject under "group.subject".
   */
  public static void startGroupChat(androidx.fragment.app.Fragment fragment, int requestCode) {
    if (fragment == null) {
      return;
    }
    Bundle args = new Bundle();
    SimpleActivity.show(fragment, NewGroupChatFragment.class.getName(), args, requestCode, true);
  }

  /**
   * Goes through hideInputMethod, which also finishes the fragment.
   */
  private void onCancel() {
    hideInputMethod();
  }

  /**
   * Next is already disabled for an empty subject, but an empty subject only moves focus back to
   * the input here. The last picker argument is one less than the maximum group member count, for
   * example 99 for a limit of 100.
   */
  private void onNext() {
    String subject = getSubject();
    if (StringUtil.isEmpty(subject)) {
      if (subjectInput != null) {
        subjectInput.requestFocus();
      }
      return;
    }
    Bundle args = new Bundle();
    args.putString("group.subject", subject);
    ContactPicker.show(
        this,
        subject,
        null,
        getString(R.string.zm_btn_create),
        getString(R.string.zm_msg_select_buddies_to_join_group_instructions_59554),
        false, args, false, REQUEST_SELECT_GROUP_MEMBERS, false, null, false,
        PTApp.getInstance().getMaxGroupMemberCount() - 1
    );
    Activity activity = getActivity();
    if (activity != null) {
      activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }
  }

  /**
   * Overridden so that closing the keyboard also finishes the fragment. Any caller of
   * hideInputMethod therefore closes this screen.
   */
  @Override
  public void hideInputMethod() {
    UiUtil.closeSoftKeyboard(getActivity(), subjectInput);
    finishFragment(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zm_mm_new_group_chat, null);
    cancelButton =  view.findViewById(R.id.btnCancel);
    subjectInput =  view.findViewById(R.id.edtSubject);
    charCountText =  view.findViewById(R.id.txtCharatersLeft);
    nextButton = view.findViewById(R.id.btnNext);
    cancelButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);

    Activity activity = getActivity();
    if (activity != null) {
      Window window = activity.getWindow();
      if (window != null) {
        // resize the layout when the soft input is shown
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
    }
    // Runs once before the watcher is attached, so the label and the Next state are correct before
    // any typing.
    updateCharCount();

    subjectInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        updateCharCount();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results with any other request code are left to the superclass call above.
    if (requestCode == REQUEST_SELECT_GROUP_MEMBERS) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          // The picker result is forwarded only when the fragment is not shown as a dialog.
          if (getShowsDialog()) {
            return;
          }
          // The subject is read again at result time, so the returned extra holds the input's
          // current text.
          data.putExtra("group.subject", getSubject());
          ZMActivity activity = (ZMActivity) getActivity();
          if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
          }
        }
      }
    }
  }


  /**
   * Views are matched by reference to the two fields bound in onCreateView.
   */
  @Override
  public void onClick(View v) {
    if (v == cancelButton) {
      onCancel();
    } else if (v == nextButton) {
      onNext();
    }
  }

}
