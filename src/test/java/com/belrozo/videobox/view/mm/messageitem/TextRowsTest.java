/*
 * Builds message rows through ChatRows for text, code-snippet and time items, then checks the
 * concrete row class, the text and styling it shows, and how rows are reused. Each row comes from
 * chat.row, given an item that chat.item wraps around a message from chat.message. The @After step
 * signs the ChatRows session out, so state from one test does not reach the next.
 */
package com.belrozo.videobox.view.mm.messageitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.resources.R;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.ChatRows;
import com.belrozo.videobox.view.mm.MessageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextRowsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ChatRows chat = new ChatRows();

    @After
    public void signOut() {
        // This static sign-out runs after every test method, so the next test starts without this
        // test's ChatRows sign-in.
        ChatRows.signOut();
    }

    @Test
    public void textCodeAndTimeRows() {
        ZoomMessage failed = chat.message("me@school", ZoomMessage.KIND_TEXT, "hello");
        failed.setMessageState(4);
        // A message from the first sender gives a send-side row, and one from the second sender
        // gives a receive-side row, so the row class follows who sent the message; the sent text
        // is drawn in opaque white, 0xFFFFFFFF.
        BaseMessageView sent = chat.row(context, chat.item(failed, "g1", false));
        assertEquals(SendTextItem.class, sent.getClass());
        TextView text = sent.findViewById(R.id.txtMessage);
        assertEquals("hello", text.getText().toString());
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        // The listener records its argument, so the assertSame below shows that a click on
        // imgStatus hands back the very MessageItem the row holds.
        final List<MessageItem> resend = new ArrayList<>();
        sent.setOnClickStatusImageListener(new BaseMessageView.OnStatusImageClickListener() {
            @Override
            public void onClickStatusImage(MessageItem messageItem) {
                resend.add(messageItem);
            }
        });
        sent.findViewById(R.id.imgStatus).performClick();
        assertSame(sent.getMessageItem(), resend.get(0));

        BaseMessageView received = chat.row(context,
                chat.item(chat.message("ravi@school", ZoomMessage.KIND_TEXT, "hi"), "g1", false));
        assertEquals(ReceiveTextItem.class, received.getClass());
        assertEquals("Ravi Das", ((TextView) received.findViewById(R.id.txtScreenName)).getText().toString());
        assertEquals(View.GONE, received.findViewById(R.id.imgStatus).getVisibility());

        BaseMessageView code = chat.row(context,
                chat.item(chat.message("me@school", ZoomMessage.KIND_CODE_SNIPPET, "int x = 1;"), "g1", false));
        assertEquals(CodeSnippetSendItem.class, code.getClass());
        // The code-snippet kind uses the same txtMessage view and differs by its MONOSPACE
        // typeface.
        assertEquals(Typeface.MONOSPACE, ((TextView) code.findViewById(R.id.txtMessage)).getTypeface());

        // A TYPE_TIME item carries no message; with a time of now, the label starts with "Today, "
        // and the row keeps no MessageItem.
        MessageItem time = new MessageItem();
        time.messageType = MessageItem.TYPE_TIME;
        time.messageTime = System.currentTimeMillis();
        BaseMessageView timeRow = chat.row(context, time);
        assertTrue(((TextView) timeRow.getChildAt(0)).getText().toString().startsWith("Today, "));
        assertNull(timeRow.getMessageItem());
        // createView hands back the passed row when its kind matches the requested type, and
        // returns null for type 0, which has no row.
        assertSame("a row of the same kind is reused", timeRow, MessageItem.createView(context, MessageItem.TYPE_TIME, timeRow));
        assertNull("no row for this type", MessageItem.createView(context, 0, timeRow));
    }
}
