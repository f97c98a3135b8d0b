/*
 * Shows a dialog about the local user's audio state, with a raise-hand button and a cancel button.
 * showDialog stores the user id in the fragment arguments. onCreateDialog reads the id back,
 * inflates the layout through createView, and fills the title, message and styling from the
 * current user via updateAudioStatus. While the dialog is up, a conference UI listener watches
 * user events and dismisses the dialog once VoIP or phone audio is connected; onDismiss
 * unregisters that listener. Either button closes the dialog; raise hand sends a user command
 * first.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.util.ConfUtil;


import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.widget.SpannableText;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class AudioConnectDialog extends ZMDialogFragment implements View.OnClickListener {
    private View audioIcon;
    private TextView titleText;
    private TextView messageText;
    private Button raiseHandButton;
    /**
     * Stays -1 until onCreateDialog copies the argument in; raiseHand uses it as the target of
     * command 36.
     */
    private long userId = -1;

    public AudioConnectDialog() {
        super();
        setCancelable(true);
    }

    private View createView() {

        // The themed wrapper gives the inflated layout the ZMDialog_Material style, while the
        // dialog window itself gets the transparent theme set in onCreateDialog.
        View dialogView = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material), R.layout.zm_alert_connect_audio, null);
        audioIcon = dialogView.findViewById(R.id.imgAudioConnected);
        titleText = dialogView.findViewById(R.id.txtTitle);
        messageText = dialogView.findViewById(R.id.txtMsg);

        raiseHandButton = dialogView.findViewById(R.id.btRaiseHand);
        raiseHandButton.setOnClickListener(this);

        View cancelButton = dialogView.findViewById(R.id.btCancel);
        cancelButton.setOnClickListener(this);

        // Content is styled only when the current user exists; otherwise the views keep their
        // layout defaults.
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me != null) {
            updateAudioStatus(me);
        }

        return dialogView;
    }

    private void updateAudioStatus(CmmUser me) {
        // Audio type 2 selects the "not connected" variant: the attendee id is embedded and
        // highlighted, the raise-hand text is grey and the icon is hidden. Any other type selects
        // the "connected" variant: green title, bold raise-hand text and a visible icon.
        if (ConfUtil.getCurrentUserAudioType() == 2) {
            titleText.setText(R.string.zm_title_audio_not_connected_45416);
            // The tag is both formatted into the message and given to applySpans as the text to
            // style. For example, attendee id 1234 gives "#1234#", which is styled bold, black and
            // 15dp.
            String userTag = "#" + String.valueOf(me.getAttendeeId()) + "#";
            SpannableText text = new SpannableText(getString(R.string.zm_msg_audio_not_connected_45416, new Object[]{userTag}));
            text.applySpans(userTag, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(Color.BLACK),
                    new AbsoluteSizeSpan(15, true));

            messageText.setText(text);
            raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_disable_text_color));
            titleText.setTextColor(getResources().getColor(R.color.zm_black));
            raiseHandButton.setTypeface(null, Typeface.NORMAL);
            audioIcon.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.zm_title_audio_connected_45416);
            messageText.setText(R.string.zm_msg_audio_connected_45416);
            raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_popitem_btn_color));
            titleText.setTextColor(getResources().getColor(R.color.zm_green));
            raiseHandButton.setTypeface(null, Typeface.BOLD);
            audioIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null activity is ignored. The dialog is added to the activity's support fragment manager
     * under its class name.
     */
    public static void showDialog(ZMActivity activity, long userId) {
        if (activity == null) {
            return;
        }

        AudioConnectDialog dialog = new AudioConnectDialog();

        Bundle args = new Bundle();
        args.putLong("arg_user_id", userId);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), AudioConnectDialog.class.getName());
    }

    private void raiseHand() {
        // The announcement is made only when the command returns true and spoken feedback is
        // enabled. In either case, onClick dismisses the dialog afterwards.
        if (ConfMgr.getInstance().handleUserCmd(36, userId) && AccessibilityUtil.isSpokenFeedbackEnabled(getContext())) {
            AccessibilityUtil.announce(raiseHandButton, R.string.zm_description_msg_myself_already_raise_hand_17843);
        }
    }

    /**
     * Ignores the passed id and checks only the local connection state. So any type-39 event
     * closes the dialog as soon as VoIP or phone audio is connected.
     */
    private void onUserAudioChanged(long userId) {
        if (ConfUtil.isVoipAudioConnected() || ConfUtil.isPhoneAudioConnected()) {
            dismiss();
        }
    }

    private ConfUI.ConfUIListener confUiListener = new ConfUI.ConfUIAdapter() {

        @Override
        public boolean onUserEvent(int type, long nodeId) {
            // Returns true only for event type 39; every other type returns false untouched.
            if (type == 39) {
                onUserAudioChanged(nodeId);
                return true;
            }
            return false;

        }
    };

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        // Every early return below falls back to createEmptyDialog() without registering the listener.
        if ((ZMActivity) getActivity() == null) {
            return createEmptyDialog();
        }

        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }

        userId = args.getLong("arg_user_id");

        View v = createView();
        if (v == null) {
            return createEmptyDialog();
        }

        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTheme(R.style.ZMDialog_Material_Transparent);
        builder.setView(v);
        Dialog dlg = builder.create();
        // Outside touches do not close the dialog, but the setCancelable(true) in the constructor
        // still lets Back cancel it.
        dlg.setCanceledOnTouchOutside(false);

        // Registered only after the dialog has been built; onDismiss removes it again.
        ConfUI.getInstance().addListener(confUiListener);
        return dlg;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Raise hand sends its command and then falls through to dismiss. Cancel dismisses
        // directly, and any other id returns without dismissing.
        if (id == R.id.btRaiseHand) {
            raiseHand();
        } else if (id != R.id.btCancel) {
            return;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters before delegating, so events no longer reach a dismissed dialog.
        ConfUI.getInstance().removeListener(confUiListener);
        super.onDismiss(dialog);
    }
}
