/*
 * Drives the message editor through Robolectric against an in-memory chat and checks what each
 * save stores. setUp signs in, opens chat "b1" and posts "helo" before every test, so each test
 * starts from that single message. editor() launches the edit screen for it from a bare activity
 * and returns the hosted fragment's view, and saveAs types text and presses done. The tests cover
 * a stored edit, refused input that leaves the body unchanged, and a template field edited through
 * the second editor.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.template.TemplateFieldStore;
import com.belrozo.videobox.template.TextContentItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing a sent message (its length and empty text) and a template field. */
@RunWith(RobolectricTestRunner.class)
public class EditMessageFragmentTest {

    /**
     * Rebuilt in setUp for each test, so an edit made by one test never reaches another.
     */
    private ZoomChatSession session;
    private ZoomMessage message;

    @Before
    public void setUp() {
        ZoomMessenger messenger = ChatTestSupport.signIn();
        session = ChatTestSupport.chat(messenger, "b1");
        // The body "helo" is the baseline that the refused-input assertions compare against.
        message = ChatTestSupport.say(session, 1000, "u1", "helo");
    }

    private View editor() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The edit screen comes up as a started SimpleActivity, which openStarted brings up and
        // returns; its fragment's view is what the tests work on.
        EditMessageFragment.launch(from, "b1", message.getMessageID(), 0);
        return ScreenTestSupport.openStarted(from, SimpleActivity.class).getFragment().getView();
    }

    private void saveAs(View editor, String text) {
        ((EditText) editor.findViewById(R.id.ext_content)).setText(text);
        ChatTestSupport.click(editor, R.id.btn_done);
    }

    @Test
    public void editedTextIsStored() {
        View editor = editor();
        assertEquals("helo", ((EditText) editor.findViewById(R.id.ext_content)).getText().toString());
        saveAs(editor, "hello");
        assertEquals("hello", session.getMessageById(message.getMessageID()).getBody());
        // A successful save disables done and retitles the screen; both are read from the same
        // view that was returned before the save.
        assertFalse(editor.findViewById(R.id.btn_done).isEnabled());
        assertEquals("Saving…", ((TextView) editor.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void emptyOrOverlongTextIsRefused() {
        View editor = editor();
        // Whitespace-only text counts as empty, so the body stays "helo".
        saveAs(editor, "   ");
        assertEquals("helo", message.getBody());
        // A body one character over the limit is refused too, and done stays enabled after the
        // refusal.
        char[] text = new char[ZoomChatSession.MAX_MESSAGE_LENGTH + 1];
        java.util.Arrays.fill(text, 'a');
        saveAs(editor, new String(text));
        assertEquals("helo", message.getBody());
        assertTrue(editor.findViewById(R.id.btn_done).isEnabled());
        // Dropping the first character leaves exactly MAX_MESSAGE_LENGTH characters, the largest
        // length accepted, and that save goes through.
        saveAs(editor, new String(text, 1, ZoomChatSession.MAX_MESSAGE_LENGTH));
        assertEquals(ZoomChatSession.MAX_MESSAGE_LENGTH, message.getBody().length());
    }

    @Test
    public void templateFieldIsEdited() {
        TemplateFieldStore store = new TemplateFieldStore();
        TextContentItem field = new TextContentItem("Room 4");
        // The field is filed under "e1" with an empty second key, the same pair passed to start
        // below.
        store.putField("e1", "", field);
        message.setTemplateFieldStore(store);
        androidx.fragment.app.Fragment from = ScreenTestSupport.hostFragment();
        EditMessageFragment2.start(from, "b1", message.getMessageID(), "e1", "", 0);
        SimpleActivity screen = ScreenTestSupport.openStarted(from.getActivity(), SimpleActivity.class);
        View editor = screen.getFragment().getView();
        EditText text = editor.findViewById(R.id.ext_content);
        assertEquals("Room 4", text.getText().toString());
        // Clearing the text disables done at once, without a click, and non-empty text enables it
        // again.
        text.setText("");
        assertFalse(editor.findViewById(R.id.btn_done).isEnabled());
        text.setText("Room 5");
        assertTrue(editor.findViewById(R.id.btn_done).isEnabled());
        ChatTestSupport.click(editor, R.id.btn_done);
        // The save writes into the same TextContentItem object, so the test reads it directly;
        // afterwards cancel is disabled as well.
        assertEquals("Room 5", field.getText());
        assertFalse(editor.findViewById(R.id.btn_cancel).isEnabled());
    }
}
