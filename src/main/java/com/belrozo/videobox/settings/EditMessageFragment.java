/*
 * Gives a full-screen panel for editing the text and mentions of a chat message that was already
 * sent, opened through SimpleActivity with a session id and a message GUID as arguments. Once the
 * activity is created, the panel looks the message up through PTApp's messenger, fills the
 * CommandEditText with its body and rebuilds the contact, group and everyone mention spans. Typing
 * a command key opens a contact or channel picker, whose result comes back through
 * onActivityResult and is inserted as a span at the cursor. Done turns the spans back into
 * MessageMention objects, asks for confirmation first for a large everyone mention, and passes the
 * new text to the session's editMessage. A mode field switches between the soft keyboard and the
 * emoji/sticker panel; the keyboard callbacks keep it in step, and it is saved across recreation.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.resources.common.R;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.MessageMention;
import com.belrozo.videobox.ptapp.MessageMentionList;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.StickerSendParams;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.AlertDialogUtil;
import com.belrozo.videobox.util.SpanInfo;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.sticker.StickerInputView;
import com.belrozo.videobox.view.mm.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.ZMKeyboardDetector;

/**
 * Edit message panel.
 */
public class EditMessageFragment extends BaseFragment implements View.OnClickListener,
        SimpleActivity.BackPressListener, StickerInputView.StickerSelectListener, CommandEditText.CommandActionListener {
    private TextView cancelButton;
    private TextView doneButton;

    private TextView titleView;

    /**
     * Holds the message text and its mention spans; the sticker panel types emoji into it, and its
     * command callbacks open the pickers.
     */
    private CommandEditText contentEdit;
    private ImageButton keyboardModeButton;
    private ImageButton emojiButton;
    private StickerInputView stickerPanel;
    /**
     * Either MODE_NONE (keyboard or plain text) or MODE_STICKER (emoji/sticker panel shown); every
     * mode change goes through setMode, and onSaveInstanceState stores the value.
     */
    private int mode = MODE_NONE;

    /**
     * The identifier of the chat session in which the message is located.
     */
    private String sessionId;

    /**
     * Globally unique identifier for the target message which will be edited.
     */
    private String messageGuid;

    /**
     * The target message to be edited.
     *
     * @see #sessionId
     * @see #messageGuid
     */
    private ZoomMessage message;

    /**
     * Registered with the messenger UI in onActivityCreated, but only if the session and message
     * are found, and removed again in onDestroyView.
     */
    private ZoomMessengerUI.ZoomMessengerUIAdapter messengerUiListener;

    /**
     * Launch the message editing panel.
     *
     * @param activity    the activity to launch from
     * @param sessionId   the identifier of session that contains the target message
     * @param messageGuid the GUID of the target message
     * @param requestCode the request code of the launch
     */
    public static void launch(FragmentActivity activity, String sessionId, String messageGuid, int requestCode) {
        // A null id is stored as an empty string, so the arguments always hold a string for both
        // keys, and a later session or message lookup with it finds nothing instead of receiving
        // null.
        Bundle args = new Bundle();
        args.putString("session_id", sessionId == null ? "" : sessionId);
        args.putString("guid", messageGuid == null ? "" : messageGuid);
        SimpleActivity.show(activity, EditMessageFragment.class.getName(), args, requestCode, 2);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onDestroyView() {
        ZoomMessengerUI.getInstance().removeListener(messengerUiListener);
        super.onDestroyView();
    }

    /**
     * Switching back to the keyboard hides the sticker panel before asking for the soft keyboard,
     * so the two never take the bottom of the screen together.
     */
    private void showKeyboard() {
        mode = MODE_NONE;
        setMode(mode);
        UiUtil.showSoftKeyboard(getActivity(), contentEdit);
    }

    private void showStickerPanel() {
        mode = MODE_STICKER;
        setMode(mode);
    }

    /**
     * Closing the keyboard in sticker mode makes the panel visible again, because setMode closes
     * the keyboard right after showing the panel.
     */
    @Override
    public void onKeyboardClosed() {
        if (mode == MODE_STICKER) {
            stickerPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In sticker mode, the panel slides in, the emoji button is swapped for the keyboard button
     * and the soft keyboard is closed; any other value hides the panel and restores the emoji
     * button at once, without animation.
     */
    private void setMode(int mode) {
        switch (mode) {
            case MODE_STICKER:
                Animation slidein = AnimationUtils.loadAnimation(getActivity(), R.anim.zm_slide_in_bottom);
                stickerPanel.startAnimation(slidein);
                stickerPanel.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.GONE);

                Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.zm_fade_in);
                keyboardModeButton.startAnimation(fadein);
                keyboardModeButton.setVisibility(View.VISIBLE);
                UiUtil.closeSoftKeyboard(getActivity(), contentEdit);
                break;
            default:
                stickerPanel.setVisibility(View.GONE);
                emojiButton.setVisibility(View.VISIBLE);
                keyboardModeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Unlike setMode's immediate hide, this lets the panel slide out and shows the emoji button
     * again only when the animation ends; the keyboard button is hidden straight away.
     */
    private void hideStickerPanelAnimated() {
        keyboardModeButton.setVisibility(View.GONE);
        Animation slideout = AnimationUtils
                .loadAnimation(getActivity(), R.anim.zm_slide_out_bottom);
        slideout.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                stickerPanel.setVisibility(View.GONE);
                emojiButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        stickerPanel.startAnimation(slideout);
    }

    /**
     * Back is consumed (true) only while the sticker panel is open, which closes it; otherwise
     * false lets the host activity handle back as usual.
     */
    @Override
    public boolean onBackPressed() {
        if (mode == MODE_STICKER) {
            mode = MODE_NONE;
            hideStickerPanelAnimated();
            return true;
        }
        return false;
    }

    @Override
    public boolean canHandleSearch() {
        return false;
    }

    /**
     * Finishes with result 0 and sends no edit.
     */
    @Override
    public void onCancel() {
        UiUtil.closeSoftKeyboard(getActivity(), getView());
        finishFragment(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_edit_message, container, false);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result is matched by its request code and accepted only when it is RESULT_OK
        // and carries data.
        if (requestCode == REQUEST_CODE_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<IMAddrBookItem> items = (ArrayList<IMAddrBookItem>) data.getSerializableExtra("selectedItems");
            // A contact is inserted only when exactly one item was selected; with zero or several
            // items, nothing happens.
            if (items != null && items.size() == 1) {
                insertAtMention(items.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CHANNEL && resultCode == Activity.RESULT_OK && data != null) {
            List<String> groupIds = data.getStringArrayListExtra("selectGroups");
            // Only the first selected group id is used.
            if (!CollectionsUtil.isEmpty(groupIds)) {
                insertGroupMention(groupIds.get(0));
            }
        }
    }

    /**
     * Inserts "@<screen name> " as a contact span at the cursor. It does nothing without a
     * messenger or own buddy, when either jid is empty, or when the chosen contact has the user's
     * own jid.
     */
    private void insertAtMention(IMAddrBookItem item) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return;
        }

        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(myself.getJid()) || TextUtils.isEmpty(item.getJid()) || myself.getJid().equals(item
                .getJid())) {
            return;
        }
        // add @xxx to contentEdit
        String text = "@" + item.getScreenName() + " ";

        // If the character just before the cursor is the typed '@', it is replaced, so the mention
        // does not start with two signs. For example, with "hi @" and the cursor at 4, the '@' at
        // 3 is deleted, index becomes 3, and the result reads "hi @Ann ".
        int index = contentEdit.getSelectionStart();
        // check current char before cursor
        if (index > 0) {
            Editable editable = contentEdit.getEditableText();
            if (editable.charAt(index - 1) == '@') {
                // remove '@'
                contentEdit.getEditableText().delete(index - 1, index);
                --index;
            }
        }

        contentEdit.insertSpan(SPAN_TYPE_AT_CONTACT, text, item.getJid(),
                index);

        // After the insert, the panel goes back to keyboard mode with focus on the field, so
        // typing can go on.
        if (mode != MODE_NONE) {
            mode = MODE_NONE;
            setMode(mode);
            contentEdit.requestFocus();
            UiUtil.showSoftKeyboard(getActivity(), contentEdit);
        }
    }

    /**
     * Works like insertAtMention but for a group: it inserts "#<group display name> " as a group
     * span whose id is the group id, and does nothing if the id is empty or the group cannot be
     * found.
     */
    public void insertGroupMention(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        String text = "#" + group.getGroupDisplayName(getContext()) + " ";
        int index = contentEdit.getSelectionStart();
        // check current char before cursor
        if (index > 0) {
            Editable editable = contentEdit.getEditableText();
            if (editable.charAt(index - 1) == '#') {
                // remove '#'
                contentEdit.getEditableText().delete(index - 1, index);
                --index;
            }
        }

        contentEdit.insertSpan(SPAN_TYPE_GROUP, text, groupId,
                index);

        if (mode != MODE_NONE) {
            mode = MODE_NONE;
            setMode(mode);
            contentEdit.requestFocus();
            UiUtil.showSoftKeyboard(getActivity(), contentEdit);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.btn_cancel);
        doneButton = view.findViewById(R.id.btn_done);
        titleView = view.findViewById(R.id.title);
        contentEdit = view.findViewById(R.id.ext_content);
        contentEdit.setEnableLine(false);
        keyboardModeButton = view.findViewById(R.id.btnSetModeKeyboard);
        stickerPanel = view.findViewById(R.id.panelEmojis);
        stickerPanel.initEmojiPanel();
        stickerPanel.initStickerPanel();
        emojiButton = view.findViewById(R.id.btnEmoji);
        // Only the mode value is restored here; setMode is not called.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(MODE, MODE_NONE);
        }
    }

    /**
     * Decides whether saving needs an extra confirmation first. It returns silently when the
     * messenger, session or loaded message is missing.
     */
    private void confirmAndSave() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }
        if (message == null) {
            return;
        }

        boolean hasEveryoneMention = false;
        int count = 0;
        // Only group sessions are checked; the first contact span whose jid is the everyone marker
        // or the session's at-all jid ends the search.
        if (session.isGroup()) {
            ZoomGroup group = session.getSessionGroup();
            if (group != null) {
                List<SpanInfo> mentions = contentEdit.getSpans(SPAN_TYPE_AT_CONTACT);
                if (!CollectionsUtil.isEmpty(mentions)) {
                    for (SpanInfo m : mentions) {
                        if (StringUtil.isSameString(m.getJid(), "jid_select_everyone") || TextUtils.equals(m.getJid(), UiUtil.getAtAllJid(sessionId))) {
                            // A confirmation is needed only above 1000 members; a group with 1000
                            // or fewer members saves at once, even with an everyone mention.
                            if (group.getBuddyCount() > 1000) {
                                hasEveryoneMention = true;
                                count = group.getBuddyCount();
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (hasEveryoneMention) {
            // show a dialog to confirm `at all` mention.
            AlertDialogUtil.showTwoButtonDialog((BaseActivity) getActivity(),
                    getString(R.string.zm_mm_atall_notify_title_113595),
                    getString(R.string.zm_mm_atall_notify_message_113595, count),
                    R.string.zm_mm_atall_notify_button_113595,
                    R.string.zm_btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The edit is saved only from this positive button; cancel leaves the
                            // text unchanged and unsaved.
                            saveEditedMessage();
                        }
                    });
        } else {
            saveEditedMessage();
        }
    }

    /**
     * Builds the mention list from the spans and sends the edited text. Contact spans come first,
     * then group spans.
     */
    private void saveEditedMessage() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        if (message == null) {
            return;
        }

        List<MessageMention> mentions = new ArrayList<>();
        boolean has_at_all = false;
        List<SpanInfo> spans = new ArrayList<>();
        spans.addAll(contentEdit.getSpans(SPAN_TYPE_AT_CONTACT));
        spans.addAll(contentEdit.getSpans(SPAN_TYPE_GROUP));
        if (!spans.isEmpty()) {
            for (SpanInfo span : spans) {
                MessageMention.Builder builder = MessageMention.newBuilder();
                // The text now shown at the span's range is read, so a span whose text was changed
                // after insertion can be detected below.
                String displayName = contentEdit.getText().subSequence(span.getStart(), span.getEnd()).toString();
                builder.setJid(span.getJid());
                builder.setStart(span.getStart());
                // The end sent is two less than the span's end: a span covering 0 to 5 is sent as
                // start 0, end 3.
                builder.setEnd(span.getEnd() - 2);
                // Span types map to mention types: a contact is 1, a group is 3, anything else is
                // 0, and an everyone mention is set to 2 below.
                if (span.getType() == SPAN_TYPE_AT_CONTACT) {
                    builder.setType(1);
                } else if (span.getType() == SPAN_TYPE_GROUP) {
                    builder.setType(3);
                } else {
                    builder.setType(0);
                }
                // A span is kept only if the shown text still equals its recorded text and it ends
                // before offset 4096; otherwise it is left out of the mention list, and its plain
                // text is still sent.
                if (StringUtil.isSameString(displayName, span.getText()) && span.getEnd() < 4096) {
                    // Both everyone markers are sent as type 2 with the session's at-all jid, and
                    // they set the has_at_all flag.
                    if (StringUtil.isSameString(span.getJid(), "jid_select_everyone") ||
                            TextUtils.equals(span.getJid(), UiUtil.getAtAllJid(sessionId))) {
                        has_at_all = true;
                        builder.setType(2);
                        builder.setJid(UiUtil.getAtAllJid(sessionId));
                    }
                    mentions.add(builder.build());
                }

            }
        }
        // Only when the session accepts the edit are the buttons disabled and the title changed to
        // the saving text; the fragment stays open.
        if (session.editMessage(contentEdit.getText().toString(), messageGuid, sessionId, mentions, has_at_all)) {
            doneButton.setEnabled(false);
            cancelButton.setEnabled(false);
            titleView.setText(getResources().getString(R.string.zm_mm_edit_message_saving_19884));
        }
        // The keyboard is closed whether or not the edit was accepted, as long as the fragment is
        // still attached.
        if (getActivity() != null) {
            UiUtil.closeSoftKeyboard(getActivity(), contentEdit);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        keyboardModeButton.setOnClickListener(this);
        stickerPanel.setEmojiInputEditText(contentEdit);
        stickerPanel.setOnPrivateStickerSelectListener(this);
        contentEdit.setOnClickListener(this);
        // Reads the ids written by launch; the views and listeners above are wired even when the
        // message later proves missing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getString("session_id");
            messageGuid = arguments.getString("guid");
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        message = session.getMessageById(messageGuid);
        if (message == null) {
            return;
        }

        // The body is set first, so the mention ranges checked below refer to this text.
        contentEdit.setText(message.getBody());
        MessageMentionList metionList = message.getMessageMentions();
        if (metionList != null && metionList.getCount() > 0) {
            for (int i = 0; i < metionList.getCount(); i++) {
                MessageMention mention = metionList.getItem(i);
                if (mention == null) {
                    continue;
                }
                boolean inserted = false;
                // A mention with a non-zero type and a range that is valid in the text is restored
                // at its recorded position.
                if (mention.getType() != 0 &&
                        UiUtil.isSpanRangeValid(contentEdit.getEditableText(), mention.getStart(), mention.getEnd())) {
                    contentEdit.addMention(mention);
                    inserted = true;
                }
                // Any other mention is re-added by jid alone; for a message that mentions
                // everyone, the everyone marker is used in place of the mention's own jid.
                if (!inserted) {
                    if (message.isMessageAtEveryone()) {
                        contentEdit.addMentionByJid("jid_select_everyone");
                    } else {
                        contentEdit.addMentionByJid(mention.getJid());
                    }
                }
            }
        }
        // Places the cursor at the end of the loaded text.
        contentEdit.setSelection(contentEdit.getText().length());
        contentEdit.setOnCommandActionListener(this);

        messengerUiListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {

        };
        ZoomMessengerUI.getInstance().addListener(messengerUiListener);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_STICKER = 1;

    private static final int REQUEST_CODE_CONTACT = 105;
    private static final int REQUEST_CODE_CHANNEL = 106;
    /**
     * Key under which mode is saved and restored.
     */
    private static final String MODE = "mMode";

    /**
     * The span types used with CommandEditText; saveEditedMessage maps them to mention types 1 and
     * 3.
     */
    private static final int SPAN_TYPE_AT_CONTACT = 2;
    private static final int SPAN_TYPE_GROUP = 3;

    /**
     * Command codes delivered through onPanelAction: CMD_KEY_AT opens the contact picker and
     * CMD_KEY_SHARP opens the channel picker.
     */
    private static final int CMD_KEY_AT = 2;
    private static final int CMD_KEY_SHARP = 3;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MODE, mode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            onCancel();
        } else if (id == R.id.btn_done) {
            confirmAndSave();
        } else if (id == R.id.btnSetModeKeyboard) {
            showKeyboard();
        } else if (id == R.id.btnEmoji) {
            showStickerPanel();
        } else if (id == R.id.ext_content) {
            mode = MODE_NONE;
            setMode(mode);
        }
    }

    /**
     * The keyboard opening always forces keyboard mode and gives focus to the field; the keyboard
     * height is passed to the sticker panel only when the host is a SimpleActivity with a
     * detector.
     */
    @Override
    public void onKeyboardOpen() {
        if (!contentEdit.hasFocus()) {
            contentEdit.requestFocus();
        }
        mode = MODE_NONE;
        setMode(mode);
        if (getActivity() instanceof SimpleActivity) {
            ZMKeyboardDetector detector = ((SimpleActivity) getActivity()).getKeyboardDetector();
            if (detector != null) {
                stickerPanel.setKeyboardHeight(detector.getKeyboardHeight());
            }
        }

    }

    /**
     * A sticker picked in the panel is sent to the session straight away as its own message; it is
     * not added to the text being edited.
     */
    @Override
    public void sendSticker(StickerItem item) {
        if (item == null || StringUtil.isEmptyOrNull(item.getFileId())) {
            return;
        }
        MMPrivateStickerMgr stickerMgr = PTApp.getInstance().getPrivateStickerMgr();
        if (stickerMgr == null) {
            return;
        }
        StickerSendParams.Builder builder = StickerSendParams.newBuilder();
        builder.setFileId(item.getFileId());
        builder.setStatus(item.getStatus());
        if (item.getFilePath() != null) {
            builder.setFilePath(item.getFilePath());
        }
        int result = stickerMgr.sendSticker(builder.build(), sessionId);
        // 1 means the sticker was sent
        if (result != 1) {
            Toast.makeText(getActivity(), R.string.zm_hint_sticker_send_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPanelAction(int cmd) {
        if (cmd == CMD_KEY_AT) {
            showContactPicker();
        } else if (cmd == CMD_KEY_SHARP) {
            showChannelPicker();
        }

    }

    /**
     * Opens the contact picker only for group sessions; in a one-to-one chat the '@' command does
     * nothing. The result comes back with REQUEST_CODE_CONTACT.
     */
    private void showContactPicker() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        if (!session.isGroup()) {
            return;
        }

        Activity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        ContactPicker.show(this, activity.getString(R.string.zm_mm_title_select_a_contact),
                null, activity.getString(R.string.zm_btn_ok),
                null, false, null, true, REQUEST_CODE_CONTACT, true, session.getSessionId(), false, 1);
    }

    /**
     * Opens the channel picker with this fragment as target, so the chosen group ids arrive in
     * onActivityResult under REQUEST_CODE_CHANNEL.
     */
    private void showChannelPicker() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        SelectChannelFragment.show(this, false, false, null,
                this.getString(R.string.zm_mm_title_select_channel_113595), REQUEST_CODE_CHANNEL, null);
    }
}
