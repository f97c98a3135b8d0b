/*
 * Checks SlashCommandPopup, which lists the slash commands of bot buddies for a chat and narrows
 * them as the user types. Bots are registered through bot, and shown reads the command strings
 * currently in the popup's list adapter. The first test covers ordering, blocked bots, the
 * last-used command, filtering, picking and closing in a one-to-one chat. The second covers which
 * bots a group chat offers and an unknown session. Each test signs out because ChatRows signs in
 * on the shared PTApp.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import app.resources.R;

import com.belrozo.videobox.ptapp.PhoneNumber;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlashCommandPopupTest {

    /**
     * Built per test instance, so each test starts from a fresh sign-in.
     */
    private final ChatRows chat = new ChatRows();

    @After
    public void signOut() {
        ChatRows.signOut();
    }

    /**
     * Each command becomes "prefix command" with the description "does command", all tied to the
     * bot's JID, and the bot is added to the messenger so that popups can find it.
     */
    private ZoomBuddy bot(String jid, String name, String prefix, String... commands) {
        ZoomBuddy bot = new ZoomBuddy(jid, name, null);
        List<PhoneNumber> list = new ArrayList<>();
        for (String command : commands) {
            list.add(new PhoneNumber(jid, prefix + " " + command, "does " + command));
        }
        bot.setRobot(prefix, list);
        chat.messenger.addBuddy(bot);
        return bot;
    }

    /**
     * Reads the adapter, not child views, so the result does not depend on the list having been
     * laid out.
     */
    private static List<String> shown(SlashCommandPopup popup) {
        ListView list = popup.getContentView().findViewById(R.id.slash_command_listView);
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            commands.add(((SlashCommandPopup.CommandItem) list.getAdapter().getItem(i)).getCommand().getCommand());
        }
        return commands;
    }

    @Test
    public void botCommandsAreListedFilteredAndPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        // The anchor is attached to the activity's window so the popup has something on screen to
        // show against.
        activity.setContentView(anchor);
        bot("weather@bots", "Weather", "/weather", "today", "forecast");
        // setBlocked is applied to the returned buddy after it is already in the messenger.
        bot("polls@bots", "Polls", "/poll", "new").setBlocked(true);
        bot("art@bots", "Art", "/art", "draw");
        // This command is expected both in its bot's place and again at the end of the list.
        chat.messenger.setLastUsedSlashCommand(new PhoneNumber("art@bots", "/art draw", ""));

        SlashCommandPopup popup = new SlashCommandPopup(activity, anchor, "ravi@school");
        // Art sorts before Weather, each bot keeps its own command order, and Polls is absent
        // because it is blocked.
        assertEquals("by bot name, blocked bots left out, last used at the end",
                Arrays.asList("/art draw", "/weather today", "/weather forecast", "/art draw"), shown(popup));

        final List<String> picked = new ArrayList<>();
        popup.setListener(new SlashCommandPopup.OnCommandSelectedListener() {
            @Override
            public void onCommandSelected(SlashCommandPopup.CommandItem item) {
                picked.add(item.getCommand().getCommand());
            }
        });
        // Matching ignores case, and the last-used entry drops out once it no longer matches.
        popup.updateFilter("/WE");
        assertEquals(Arrays.asList("/weather today", "/weather forecast"), shown(popup));
        assertTrue(popup.isShowing());
        // Text after the prefix narrows the list by command as well.
        popup.updateFilter("/weather fo");
        assertEquals(Arrays.asList("/weather forecast"), shown(popup));
        // A trailing space still matches both weather commands.
        popup.updateFilter("/weather ");
        assertEquals(2, shown(popup).size());
        ListView list = popup.getContentView().findViewById(R.id.slash_command_listView);
        // Picking a row reports that adapter item to the listener and closes the popup.
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("/weather today"), picked);
        assertFalse(popup.isShowing());

        popup.updateFilter("/weather");
        popup.updateFilter("/x");
        assertFalse("no match closes it", popup.isShowing());
        // An empty filter is expected to empty the list rather than show every command.
        popup.updateFilter("");
        assertTrue(shown(popup).isEmpty());
    }

    @Test
    public void groupChatsOfferTheirMembersBots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bot("weather@bots", "Weather", "/weather", "today");
        bot("art@bots", "Art", "/art", "draw");
        ZoomChatSession group = new ZoomChatSession("g2", "Art club");
        group.setSessionGroup(new ZoomGroup("g2", "Art club", Arrays.asList("me@school", "art@bots")));
        chat.messenger.addSession(group);
        // Only the art bot is a member of g2, so the weather commands are left out even though
        // that bot is known to the messenger.
        assertEquals(Arrays.asList("/art draw"), shown(new SlashCommandPopup(activity, new Button(activity), "g2")));

        // A session id the messenger does not have gives a popup that never shows, even for input
        // that matches a bot.
        SlashCommandPopup none = new SlashCommandPopup(activity, new Button(activity), "nobody");
        none.updateFilter("/w");
        assertFalse(none.isShowing());
    }
}
