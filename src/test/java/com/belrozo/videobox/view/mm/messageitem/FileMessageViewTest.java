/*
 * Checks how file message rows render transfer progress, errors and send states, and that tapping
 * cancel reaches both the listener and analytics. Rows come from ChatRows. fileRow makes a 2 MB
 * notes.pdf from the buddy in group g1 with a chosen transfer state. Each test signs out
 * afterwards because ChatRows signs in on the shared PTApp.
 */
package com.belrozo.videobox.view.mm.messageitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.resources.R;

import com.belrozo.videobox.ptapp.ChatAnalytics;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.ChatRows;
import com.belrozo.videobox.view.mm.MessageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileMessageViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ChatRows chat = new ChatRows();

    @After
    public void signOut() {
        ChatRows.signOut();
    }

    /**
     * The size is 2097152 bytes (2 MB). The third argument, 2048, is shown as 2 KB/s in the first
     * test, and done counts bytes of the total.
     */
    private BaseMessageView fileRow(int state, long done, int error) {
        ZoomMessage m = chat.file("ravi@school", "notes.pdf", 2097152);
        m.setFileTransferState(state, done, 2048, error);
        return chat.row(context, chat.item(m, "g1", false));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void receivedFileShowsProgressAndCancelIsReported() {
        // 524288 of 2097152 bytes is a quarter, which gives "0.5 MB / 2 MB" and progress 25.
        BaseMessageView row = fileRow(10, 524288, 0);
        assertEquals(MessageItem.TYPE_FILE_RECEIVE, row.getMessageItem().messageType);
        assertEquals("notes.pdf", text(row, R.id.txtFileName));
        assertEquals("0.5 MB / 2 MB (2 KB/s)", text(row, R.id.txtFileSize));
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.downloadPercent)).getProgress());
        assertEquals("Ravi Das", text(row, R.id.txtScreenName));
        // In the group chat the sender's name is shown.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtScreenName).getVisibility());

        final List<MessageItem> cancelled = new ArrayList<>();
        row.setOnClickCancelListenter(new BaseMessageView.OnCancelClickListener() {
            @Override
            public void onClickCancel(MessageItem messageItem) {
                cancelled.add(messageItem);
            }
        });
        // The event count is taken first so the new event can be found by index even when
        // ChatAnalytics already holds events from earlier tests.
        int events = ChatAnalytics.getEvents().size();
        row.findViewById(R.id.btnCancel).performClick();
        // The listener receives the row's own MessageItem instance, not a copy.
        assertSame(row.getMessageItem(), cancelled.get(0));
        assertEquals("cancel_file_transfer_group", ChatAnalytics.getEvents().get(events));
    }

    @Test
    public void fileStatesDriveTheRow() throws Exception {
        // Error 22 is expected to appear as the storage text, with cancel still offered and a
        // status icon set.
        BaseMessageView failed = fileRow(2, 524288, 22);
        assertEquals("Not enough storage space", text(failed, R.id.txtFileSize));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btnCancel).getVisibility());
        assertNotNull(((ImageView) failed.findViewById(R.id.imgFileStatus)).getDrawable());

        // The same 2048 is passed, but no rate is appended in this state.
        assertEquals("paused: no speed", "0.5 MB / 2 MB", text(fileRow(3, 524288, 0), R.id.txtFileSize));

        // Fully transferred but with no local file, the size text offers the browser instead, and
        // no status badge is drawn.
        BaseMessageView notHere = fileRow(4, 2097152, 0);
        assertEquals("2 MB Open in browser", text(notHere, R.id.txtFileSize));
        assertEquals(View.GONE, notHere.findViewById(R.id.btnCancel).getVisibility());
        assertNull(((ImageView) notHere.findViewById(R.id.imgFileStatus)).getDrawable());

        File local = File.createTempFile("notes", ".pdf");
        // The key matches the guid ChatRows gives a message whose body is notes.pdf, so the next
        // row, built from a fresh message, finds this local file.
        chat.files.setLocalPath("guid-notes.pdf", local.getPath());
        assertNotNull("received: success badge",
                ((ImageView) fileRow(4, 2097152, 0).findViewById(R.id.imgFileStatus)).getDrawable());

        // A zero-byte file with nothing done is expected to give progress 0 even though the total
        // is empty.
        ZoomMessage empty = chat.file("ravi@school", "empty.txt", 0);
        empty.setFileTransferState(1, 0, 0, 0);
        BaseMessageView zero = chat.row(context, chat.item(empty, "g1", false));
        assertEquals(0, ((ProgressBar) zero.findViewById(R.id.downloadPercent)).getProgress());
    }

    @Test
    public void sendingAndFailedSentFiles() {
        ZoomMessage m = chat.file("me@school", "plan.docx", 4096);
        // The same message object is reused below, and each chat.item call reads its current
        // states, so changing them and building a new row shows the next case.
        m.setMessageState(1);
        m.setFileTransferState(1, 1024, 100, 0);
        BaseMessageView sending = chat.row(context, chat.item(m, "ravi@school", false));
        // A file sent from the signed-in JID is expected to get a SendFileItem row.
        assertEquals(SendFileItem.class, sending.getClass());
        assertEquals(View.VISIBLE, sending.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, sending.findViewById(R.id.imgStatus).getVisibility());

        // In this state the status icon replaces the progress spinner.
        m.setFileTransferState(18, 1024, 0, 0);
        BaseMessageView failed = chat.row(context, chat.item(m, "ravi@school", false));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.imgStatus).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar1).getVisibility());

        // Once both states reach 4, the status icon stays visible.
        m.setMessageState(4);
        m.setFileTransferState(4, 4096, 0, 0);
        assertEquals(View.VISIBLE, chat.row(context, chat.item(m, "ravi@school", false))
                .findViewById(R.id.imgStatus).getVisibility());

        // A cloud file message takes the FileSendView class instead of SendFileItem, and its
        // status icon is still expected to be visible.
        ZoomMessage cloud = chat.message("me@school", ZoomMessage.KIND_CLOUD_FILE, "deck.pptx");
        cloud.setFileTransferState(2, 0, 0, 0);
        BaseMessageView cloudRow = chat.row(context, chat.item(cloud, "ravi@school", false));
        assertEquals(FileSendView.class, cloudRow.getClass());
        assertEquals(View.VISIBLE, cloudRow.findViewById(R.id.imgStatus).getVisibility());
    }
}
