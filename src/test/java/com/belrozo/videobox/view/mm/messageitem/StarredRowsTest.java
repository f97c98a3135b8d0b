/*
 * Checks how starred and plain rows for files and voice messages differ: the title bar, group and
 * contact names, the thread or replies line, the unread dot, and the colours of transfer bars,
 * text and file icons. Rows come from ChatRows, with the starred flag chosen per call. Two tests
 * run in Robolectric's native graphics mode, so drawing into a Bitmap yields real pixels that can
 * be sampled.
 */
package com.belrozo.videobox.view.mm.messageitem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.R;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.ChatRows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StarredRowsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ChatRows chat = new ChatRows();

    @After
    public void signOut() {
        ChatRows.signOut();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void starredFileRowsNameTheChatTheSenderAndTheThread() {
        ZoomMessage comment = chat.file("ravi@school", "notes.pdf", 10);
        // Marks the message as a reply under "guid-root", and the star description is expected to
        // read From a thread.
        comment.setThread("guid-root", 4000L);
        BaseMessageView group = chat.row(context, chat.item(comment, "g1", true));
        assertEquals(StarredFileReceiveItem.class, group.getClass());
        assertEquals(View.VISIBLE, shown(group, R.id.zm_starred_message_list_item_title_linear));
        // In group g1 the title shows the group name, with the sender as the contact.
        assertEquals("Class 5", text(group, R.id.zm_starred_message_list_item_group_name));
        assertEquals("Ravi Das", text(group, R.id.zm_starred_message_list_item_group_contact));
        assertEquals("From a thread", text(group, R.id.txtStarDes));

        ZoomMessage replied = chat.message("ravi@school", ZoomMessage.KIND_CLOUD_FILE, "deck.pptx");
        // Three comments give the "3 replies" description instead of the thread line.
        replied.setTotalCommentsCount(3);
        BaseMessageView plain = chat.row(context, chat.item(replied, "ravi@school", true));
        // A starred cloud file in a one-to-one chat uses FileReceiveView, with the buddy's name in
        // both title slots.
        assertEquals(FileReceiveView.class, plain.getClass());
        assertEquals("Ravi Das", text(plain, R.id.zm_starred_message_list_item_group_name));
        assertEquals("Ravi Das", text(plain, R.id.zm_starred_message_list_item_contact_name));
        assertEquals("3 replies", text(plain, R.id.txtStarDes));
        assertEquals(View.GONE, shown(plain, R.id.topPanel));

        // The same message unstarred hides both the title bar and the description.
        BaseMessageView notStarred = chat.row(context, chat.item(replied, "ravi@school", false));
        assertEquals(View.GONE, shown(notStarred, R.id.zm_starred_message_list_item_title_linear));
        assertEquals(View.GONE, shown(notStarred, R.id.txtStarDes));
    }

    @Test
    public void voiceRowShowsUnreadDotUnlessStarred() {
        ZoomMessage voice = chat.message("ravi@school", ZoomMessage.KIND_AUDIO, "voice");
        // Unread is set so that the unread dot can be checked.
        voice.setRead(false);
        BaseMessageView unread = chat.row(context, chat.item(voice, "ravi@school", false));
        // The starred audio class is used even when the item is not starred.
        assertEquals(StarredAudioMessageItem.class, unread.getClass());
        assertEquals(View.VISIBLE, shown(unread, R.id.imgStatus));
        assertEquals(View.GONE, shown(unread, R.id.zm_starred_message_list_item_title_linear));

        // Starring hides the unread dot and shows the contact name, and with no thread or replies
        // the description stays hidden.
        BaseMessageView starred = chat.row(context, chat.item(voice, "ravi@school", true));
        assertEquals(View.GONE, shown(starred, R.id.imgStatus));
        assertEquals("Ravi Das", text(starred, R.id.zm_starred_message_list_item_contact_name));
        assertEquals(View.GONE, shown(starred, R.id.txtStarDes));
    }

    /** The row's transfer bar drawn 100 px wide: the colours at a quarter and at three quarters. */
    private static int[] barAtQuarters(View row) {
        ProgressBar bar = row.findViewById(R.id.downloadPercent);
        // The bar must be visible, since a hidden bar would draw nothing to sample.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The row is never attached to a window, so the bar is measured and laid out by hand at
        // 100 by 4 px before drawing.
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 4);
        Bitmap shown = Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shown));
        // Samples x 25 and x 75 on the middle line: at half progress the first falls in the filled
        // part and the second in the empty part.
        return new int[] {shown.getPixel(25, 2), shown.getPixel(75, 2)};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filesHalfwayShowHalfABarAndReadableTextOnEachBubble() {
        ZoomMessage down = chat.file("ravi@school", "notes.pdf", 2048);
        // 1024 of 2048 bytes is half done.
        down.setFileTransferState(10, 1024, 0, 0);
        BaseMessageView starred = chat.row(context, chat.item(down, "g1", true));
        // A dark fill and then transparent zero in the starred receive row, with white text for
        // both the name and the size.
        assertArrayEquals(new int[] {0xFF232333, 0}, barAtQuarters(starred));
        assertEquals(Color.WHITE, ((TextView) starred.findViewById(R.id.txtFileName)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) starred.findViewById(R.id.txtFileSize)).getCurrentTextColor());
        BaseMessageView inChat = chat.row(context, chat.item(down, "g1", false));
        // Outside the starred list, the size text takes the same dark colour as the bar fill.
        assertEquals(0xFF232333, ((TextView) inChat.findViewById(R.id.txtFileSize)).getCurrentTextColor());

        ZoomMessage up = chat.file("me@school", "essay.docx", 2048);
        // A file sent from the signed-in JID at the same halfway point gets a white fill.
        up.setFileTransferState(1, 1024, 0, 0);
        BaseMessageView sending = chat.row(context, chat.item(up, "g1", false));
        assertEquals(SendFileItem.class, sending.getClass());
        assertArrayEquals(new int[] {Color.WHITE, 0}, barAtQuarters(sending));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void starredFileRowsShowEachKindInItsOwnColour() {
        Set<Integer> colours = new HashSet<>();
        // Three file kinds from the same sender, each starred in g1.
        for (String name : new String[] {"notes.pdf", "essay.docx", "photo.jpg"}) {
            BaseMessageView row = chat.row(context, chat.item(chat.file("ravi@school", name, 10), "g1", true));
            Drawable icon = ((ImageView) row.findViewById(R.id.imgFileIcon)).getDrawable();
            Bitmap shown = Bitmap.createBitmap(32, 40, Bitmap.Config.ARGB_8888);
            // The icon is drawn at 32 by 40 px and sampled at its centre pixel.
            icon.setBounds(0, 0, 32, 40);
            icon.draw(new Canvas(shown));
            colours.add(shown.getPixel(16, 20));
        }
        // The set merges equal colours, so three entries means each kind drew a different centre
        // colour.
        assertEquals(3, colours.size());
    }
}
