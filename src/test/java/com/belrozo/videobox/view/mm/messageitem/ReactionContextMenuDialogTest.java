/*
 * Checks ReactionContextMenuDialog with its ReactionMenuAdapter. The first adapter row is a sample
 * of reaction emoji, the menu rows follow it, and a header previews the message. Every listener
 * call is logged into told as a short string, so tests can compare the order of events. show
 * builds, shows and lays out a fresh dialog, and row reads its laid-out children by position.
 * Other tests check when the sample row is left out and how reaction labels on a message row count
 * and toggle.
 */
package com.belrozo.videobox.view.mm.messageitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.ChatRows;
import com.belrozo.videobox.view.mm.MessageItem;
import com.belrozo.videobox.view.mm.ReactionEmojiSampleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactionContextMenuDialogTest {

    private final ChatRows chat = new ChatRows();
    /**
     * Each entry is "item N" or "emoji E", with " of item" added when the data passed along is
     * this test's MessageItem.
     */
    private final List<String> told = new ArrayList<>();
    private FragmentActivity activity;
    private MessageItem item;

    private final ReactionContextMenuDialog.ActionListener listener = new ReactionContextMenuDialog.ActionListener() {
        @Override
        public void onItemSelected(View view, int position) {
            told.add("item " + position);
        }

        @Override
        public void onMenuItemSelected(View view, int position, CharSequence text, Object data) {
            // Compares by identity, so only the exact item given to the adapter and the builder
            // counts.
            told.add("emoji " + text + (data == item ? " of item" : ""));
        }

        // Panel toggling is not checked, so this stays empty.
        @Override
        public void onPanelToggled(boolean enoughSpace, int offset) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Rows and dialogs inflated later through this activity use the app theme.
        activity.setTheme(R.style.AppTheme);
        // A text message from the buddy in group g1, not starred, rebuilt before each test.
        item = chat.item(chat.message("ravi@school", ZoomMessage.KIND_TEXT, "hello"), "g1", false);
    }

    @After
    public void signOut() {
        ChatRows.signOut();
    }

    private ReactionContextMenuDialog show() {
        // Two menu entries follow the sample row, so the adapter positions are 0 sample, 1 Copy
        // and 2 Star.
        ReactionMenuAdapter<LabeledItem> adapter = new ReactionMenuAdapter<>(activity, item);
        adapter.setData(Arrays.asList(new LabeledItem("Copy", 1), new LabeledItem("Star", 2)));
        // The setAnchor values are passed as given; nothing here checks placement.
        ReactionContextMenuDialog dialog = ReactionContextMenuDialog.builder(activity).setAnchor(300, 80, 380)
                .setAdapterAndListener(adapter, listener).setMessageItem(item).build();
        dialog.show(activity.getSupportFragmentManager());
        // Runs the pending fragment transaction so the dialog's view exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getView().findViewById(R.id.menu_list);
        // A RecyclerView only creates child views when it is laid out, so measuring and laying it
        // out 1080 px wide makes getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return dialog;
    }

    /**
     * Child index equals adapter position only because all three rows fit and nothing has
     * scrolled.
     */
    private static View row(ReactionContextMenuDialog dialog, int position) {
        return ((RecyclerView) dialog.getView().findViewById(R.id.menu_list)).getChildAt(position);
    }

    @Test
    public void menuRowsSampleReactionsAndEmojiPanel() {
        ReactionContextMenuDialog dialog = show();
        ViewGroup header = dialog.getView().findViewById(R.id.header_view);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The header holds a message row built for the same item.
        assertTrue(header.getChildAt(0) instanceof BaseMessageView);
        ReactionEmojiSampleView sample = (ReactionEmojiSampleView) row(dialog, 0);
        assertEquals("Star", ((TextView) row(dialog, 2).findViewById(R.id.menu_text)).getText().toString());

        // The first sample emoji is reported with the message item as its data.
        sample.getChildAt(0).performClick();
        assertEquals("emoji \uD83D\uDC4D of item", told.get(0));
        // Menu row 1 is Copy. Its position is reported as the adapter position, counting the
        // sample row, and the looper must be idled before isAdded turns false after the dismiss.
        row(dialog, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("item 1", told.get(1));
        assertFalse(dialog.isAdded());

        dialog = show();
        sample = (ReactionEmojiSampleView) row(dialog, 0);
        // The last sample child opens the full emoji panel, which hides the menu list.
        sample.getChildAt(sample.getChildCount() - 1).performClick();
        ViewGroup panel = dialog.getView().findViewById(R.id.reaction_emoji_panel_view);
        assertNotNull(panel);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.menu_list).getVisibility());
        // The panel's second child reports a different emoji, also tied to the item.
        panel.getChildAt(1).performClick();
        assertEquals("emoji \u2764\uFE0F of item", told.get(2));

        // A null selection is passed straight in, and the test expects no throw before the header
        // tap.
        dialog.onReactionSelected(null);
        ((ViewGroup) dialog.getView().findViewById(R.id.header_view)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a tap on the message closes the menu", dialog.isAdded());
    }

    @Test
    public void noSampleRowWhenReactionsAreOffInTheChat() {
        // With reactions off for g1, the adapter drops the sample row and counts only the single
        // data item.
        chat.messenger.setReactionDisabled("g1", true);
        ReactionMenuAdapter<LabeledItem> adapter = new ReactionMenuAdapter<>(activity, item);
        adapter.setData(Arrays.asList(new LabeledItem("Copy", 1)));
        assertFalse(adapter.hasHeader());
        assertEquals(1, adapter.getItemCount());
        // messageState is set directly on the item, and the adapter reads it at the moment of the
        // call.
        item.messageState = 4;
        assertFalse("failed messages get no reactions", adapter.shouldShowHeader());
    }

    @Test
    public void reactionsAreCounted() {
        // Two reactions from others, then toggling mine on makes three.
        ZoomMessage m = chat.file("ravi@school", "notes.pdf", 10);
        m.addReaction("\uD83D\uDC4D");
        m.addReaction("\uD83D\uDC4D");
        assertEquals(3, m.toggleMyReaction("\uD83D\uDC4D"));
        // Toggling a second emoji on and then off leaves it with no givers.
        m.toggleMyReaction("\uD83C\uDF89");
        m.toggleMyReaction("\uD83C\uDF89");
        BaseMessageView row = chat.row(activity, chat.item(m, "g1", false));
        final List<String> tapped = new ArrayList<>();
        row.setOnClickReactionLabelListener(new ReactionLabelsView.OnReactionLabelClickListener() {
            @Override
            public void onClickReactionLabel(View view, MessageItem messageItem, String emoji) {
                tapped.add(emoji);
            }
        });
        // Binds again after the listener is set, so the reaction labels are rebuilt with the
        // listener in place.
        row.setMessageItem(row.getMessageItem());
        ViewGroup labels = row.findViewById(R.id.reaction_labels_view);
        assertEquals("a reaction taken back by its only giver is gone", 1, labels.getChildCount());
        TextView label = (TextView) labels.getChildAt(0);
        // The label reads the emoji, a space and its count, and it is selected because one of the
        // reactions is mine.
        assertEquals("\uD83D\uDC4D 3", label.getText().toString());
        assertTrue("mine", label.isSelected());
        label.performClick();
        assertEquals("\uD83D\uDC4D", tapped.get(0));

        // Toggling mine off returns the new count, 2.
        assertEquals(2, m.toggleMyReaction("\uD83D\uDC4D"));
        // The labels view found earlier shows the new count, so binding a new item updates that
        // view in place.
        row.setMessageItem(chat.item(m, "g1", false));
        assertEquals("\uD83D\uDC4D 2", ((TextView) labels.getChildAt(0)).getText().toString());
        // A message with no reactions hides the labels view.
        assertEquals(View.GONE, chat.row(activity, chat.item(chat.file("ravi@school", "a.txt", 1), "g1", false))
                .findViewById(R.id.reaction_labels_view).getVisibility());
    }
}
