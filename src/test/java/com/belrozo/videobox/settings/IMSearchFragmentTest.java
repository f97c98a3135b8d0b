/*
 * Checks the search screen opened from a host fragment. Typing filters contacts by name or email
 * and hides the content-search panel, and clearing the query brings it back. The file-content
 * option on FileContentMgr decides whether the search-contents button shows. The messages button
 * opens MessageSearchFragment, which finds message text. signOut after each test signs out and
 * sets the file-content option back to 1.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.Contacts2TestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MessageSearchFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMSearchFragmentTest {

    @After
    public void signOut() {
        PTApp.getInstance().signOut();
        // The option goes back to 1 because the second test sets it to 0 and the PTApp singleton
        // outlives a test.
        PTApp.getInstance().getFileContentMgr().setFileContentOption(1);
    }

    private static SimpleActivity open() {
        Fragment host = ScreenTestSupport.hostFragment();
        IMSearchFragment.launch(host, 5);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    @Test
    public void searchesContactsByNameOrEmailSortedByName() {
        ContactsTestSupport.signInWithContacts(true);
        SimpleActivity screen = open();
        ListView results = screen.findViewById(R.id.searchResultListView);
        // The upper-case "OB" matches "bob" and "Rob", so matching ignores case.
        Contacts2TestSupport.type(screen, R.id.edtSearch, "OB");
        // "bob" sorts before "Rob", so the name sort ignores case as well; subList(0, 2) checks
        // only the first two rows, and more may follow.
        assertEquals(Arrays.asList("bob (bob@example.org)", "Rob (rob@example.org)"), rows(results).subList(0, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.panelSpecifiedContents).getVisibility());
        screen.findViewById(R.id.btnClearSearchView).performClick();
        // Clearing the search shows the content panel again, with its search-contents button
        // visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panelSpecifiedContents).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_search_contents).getVisibility());
    }

    @Test
    public void contentsHideWithoutFileSearchAndMessagesAreSearched() {
        ZoomMessenger messenger = ContactsTestSupport.signInWithContacts(false);
        ZoomChatSession chat = new ZoomChatSession("cara", "Cara");
        chat.addMessage(new ZoomMessage(1, "m1", 1, "cara", "Cara", "Homework is due", ZoomMessage.KIND_TEXT));
        // A file message whose name also contains the search word, kept beside the text message in
        // the same chat.
        chat.addMessage(new ZoomMessage(2, "m2", 2, "cara", "Cara", "homework.pdf", ZoomMessage.KIND_FILE));
        messenger.addSession(chat);
        // Option 0 turns content search off, which hides btn_search_contents.
        PTApp.getInstance().getFileContentMgr().setFileContentOption(0);
        SimpleActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_search_contents).getVisibility());

        screen.findViewById(R.id.btn_search_messages).performClick();
        SimpleActivity search = SettingsScreens.openStarted(screen);
        assertEquals(MessageSearchFragment.class, search.getFragment().getClass());
        Contacts2TestSupport.type(search, R.id.edtSearch, "HOMEWORK");
        // "HOMEWORK" finds "Homework is due", shown as "sender: body", while the file message
        // "homework.pdf" is left out.
        assertEquals(Collections.singletonList("Cara: Homework is due"), rows((ListView) search.findViewById(R.id.searchResultListView)));
    }
}
