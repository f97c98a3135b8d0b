/*
 * Edits one field of a template message in a chat session. start packs the session id, message
 * guid, event id and field key into the arguments, turning null into an empty string.
 * onActivityCreated resolves the messenger, session and message, then builds a MessageItem and
 * finds the field in its template field store. It fills the editor with the field's current text
 * and adds a watcher that enables Done only for changed, non-empty text. saveMessage sends the new
 * text through ZoomMessageTemplate; if the call returns true, it locks the buttons and shows a
 * saving title.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.template.ChoiceTemplateField;
import com.belrozo.videobox.template.TemplateFieldStore;
import com.belrozo.videobox.template.TextContentItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessageTemplateUI;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MessageItem;

import app.main.res.R;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class EditMessageFragment2 extends BaseDialogFragment
        implements View.OnClickListener, SimpleActivity.BackPressListener {
    private TextView titleView;
    private EditText contentEdit;
    private TextView doneButton;
    private TextView cancelButton;
    /**
     * These four ids come from the arguments written by start; saveMessage reuses them to find the
     * session and address the update.
     */
    private String sessionId;
    private String messageGuid;
    private String eventId;
    private String fieldKey;
    /**
     * Built from the message in onActivityCreated; its template field store holds the field being
     * edited.
     */
    private MessageItem messageEditor;
    private TemplateFieldStore fieldStore;
    /**
     * Typed as Object. Only TextContentItem and ChoiceTemplateField are prefilled and saved; for
     * any other type saveMessage sends nothing.
     */
    private Object templateField;

    private ZoomMessageTemplateUI.TemplateChangeListener templateListener;


    public static void start(androidx.fragment.app.Fragment fragmentManager, String sessionId,
                             String messageGuid,
                             String eventId,
                             String fieldKey, int requestFragmentId) {
        Bundle args = new Bundle();
        // Null ids become empty strings, so onActivityCreated reads non-null values whenever the
        // arguments are present.
        args.putString("session_id", sessionId == null ? "" : sessionId);
        args.putString("guid", messageGuid == null ? "" : messageGuid);
        args.putString("event_id", eventId == null ? "" : eventId);
        args.putString("field_key", fieldKey == null ? "" : fieldKey);
        SimpleActivity.show(fragmentManager, EditMessageFragment2.class.getName(), args, requestFragmentId, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_mm_edit_template, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.btn_cancel);
        doneButton = view.findViewById(R.id.btn_done);
        titleView = view.findViewById(R.id.title);
        contentEdit = view.findViewById(R.id.ext_content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The edit box also gets this click listener, but onClick acts only on the cancel and done
        // ids.
        contentEdit.setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getString("session_id");
            messageGuid = arguments.getString("guid");
            eventId = arguments.getString("event_id");
            fieldKey = arguments.getString("field_key");
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
        if (sessionById == null) {
            return;
        }
        ZoomMessage zoomMessage = sessionById.getMessageById(messageGuid);
        if (zoomMessage == null) {
            return;
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return;
        }
        MMFileContentMgr fileContentMgr = PTApp.getInstance().getFileContentMgr();
        if (fileContentMgr == null) {
            return;
        }
        // The message counts as the user's own when its sender id equals the current user's jid;
        // this flag is passed to MessageItem.fromZoomMessage.
        boolean isMyMessage = StringUtil.isSameString(zoomMessage.getSenderID(), myself.getJid());
        messageEditor = MessageItem.fromZoomMessage(zoomMessage, sessionId,
                zoomMessenger, sessionById.isGroup(),
                isMyMessage, getActivity(), IMAddrBookItem.fromZoomBuddy(sessionById.getSessionBuddy()),
                fileContentMgr);
        if (messageEditor == null) {
            return;
        }
        fieldStore = messageEditor.templateFieldStore;
        if (fieldStore == null) {
            return;
        }
        // The field is looked up by event id and field key. A null result stops setup before the
        // text watcher and the template listener are attached, and saveMessage then returns early.
        templateField = fieldStore.findField(eventId, fieldKey);
        if (templateField == null) {
            return;
        }
        if (templateField instanceof TextContentItem) {
            TextContentItem item  = (TextContentItem)templateField;
            contentEdit.setText(item.getText());
        } else if (templateField instanceof ChoiceTemplateField) {
            ChoiceTemplateField item  = (ChoiceTemplateField)templateField;
            contentEdit.setText(item.getText());
        }
        // Puts the cursor at the end of the prefilled text.
        contentEdit.setSelection(contentEdit.getText().length());
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The stored text is re-read from the field on every change, so edits are compared
                // with the saved value, not with the previous keystroke.
                String text = "";
                if (templateField instanceof TextContentItem) {
                    TextContentItem item  = (TextContentItem)templateField;
                    text = item.getText();
                } else if (templateField instanceof ChoiceTemplateField) {
                    ChoiceTemplateField item  = (ChoiceTemplateField)templateField;
                    text = item.getText();
                }
                // For example, with stored text "Hi", typing "Hi" or clearing the box disables
                // Done, while "Hi!" enables it.
                if (TextUtils.isEmpty(editable)
                        || TextUtils.equals(editable, text )) {
                    doneButton.setEnabled(false);
                } else {
                    doneButton.setEnabled(true);
                }
            }
        });
        // This is registered only when every lookup above succeeded. It is removed in onDestroy.
        templateListener = new ZoomMessageTemplateUI.TemplateChangeListener() {
        };
        ZoomMessageTemplateUI.getInstance().addListener(templateListener);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onKeyboardOpen() {
        // When the keyboard opens, focus moves to the editor if it does not already have it.
        if (!contentEdit.hasFocus()) {
            contentEdit.requestFocus();
        }
    }

    @Override
    public boolean interceptsTouch() {
        return false;
    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public void dismiss() {
        // Closes the soft keyboard before finishing with result 0; the cancel button goes through
        // here.
        UiUtil.closeSoftKeyboard(getActivity(), getView());
        finishWithResult(0);
    }

    @Override
    public void onDestroy() {
        ZoomMessageTemplateUI.getInstance().removeListener(templateListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the cancel and done ids are handled, so a click on the edit box does nothing.
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (view.getId() == R.id.btn_done) {
            saveMessage();
        }
    }

    private void saveMessage() {
        // Every prerequisite is checked again here, and any missing one ends the save without a
        // message.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }
        if (messageEditor == null) {
            return;
        }
        ZoomMessageTemplate templateMessage = PTApp.getInstance().getZoomMessageTemplate();
        if (templateMessage == null) {
            return;
        }
        if (templateField == null) {
            return;
        }
        if (contentEdit == null) {
            return;
        }
        // The field's current stored text serves both as the no-change check and as the old value
        // passed with the update.
        String text = "";
        if (templateField instanceof TextContentItem) {
            TextContentItem item  = (TextContentItem)templateField;
            text = item.getText();
        } else if (templateField instanceof ChoiceTemplateField) {
            ChoiceTemplateField item  = (ChoiceTemplateField)templateField;
            text = item.getText();
        }
        // Unchanged or empty text is never sent, matching the rule the watcher uses to enable
        // Done.
        if (TextUtils.equals(text, contentEdit.getText())) {
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText())) {
            return;
        }
        boolean sent = false;
        if (templateField instanceof TextContentItem) {
            // Text fields are addressed by session, message guid and event id; choice fields also
            // pass the field key. Both calls get the old and the new text, and their boolean
            // result decides whether the screen switches to the saving state.
            sent = templateMessage.updateTextField(sessionId, messageGuid, eventId, text, contentEdit.getText().toString());
        } else if (templateField instanceof ChoiceTemplateField){
            sent = templateMessage.updateChoiceField(sessionId, messageGuid, eventId, fieldKey
                    ,text, contentEdit.getText().toString());
        }
        if (sent) {
            // The UI is changed only while an activity is attached. Both buttons are disabled, the
            // title shows the saving text and the keyboard closes, with the fragment still open.
            if (getActivity() != null) {
                doneButton.setEnabled(false);
                cancelButton.setEnabled(false);
                titleView.setText(getResources().getString(R.string.zm_mm_edit_message_saving_19884));
                UiUtil.closeSoftKeyboard(getActivity(), contentEdit);
            }
        }
    }
}
