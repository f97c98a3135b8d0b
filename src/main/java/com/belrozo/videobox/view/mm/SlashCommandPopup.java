/*
 * Builds and shows a list of slash commands offered by the robot contacts of one chat session,
 * placed just above an anchor view. The constructor gathers rows through buildCommandList, sorts
 * them by owner name, appends the last used command, and sizes the window from the measured rows.
 * allItems keeps the full list and filteredItems holds the rows the adapter shows. updateFilter
 * narrows filteredItems for typed text, then resizes, repositions and re-announces the popup.
 * Tapping a row hands its CommandItem to the registered listener and dismisses the popup, so
 * setListener should be called before the popup is shown.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.common.R;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneNumber;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

/**
 * SlashCommandPopup Slash command popup manager
 */
public class SlashCommandPopup extends PopupWindow {
    private View popupView;
    /**
     * Full unfiltered row list, built once in the constructor and never changed afterwards;
     * filterCommands reads it as the source for every query.
     */
    private List<CommandItem> allItems = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so clearing or refilling it changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private List<CommandItem> filteredItems = new ArrayList<>();
    private Context context;
    private SlashCommandAdapter adapter;
    private String sessionId;
    private ListView listView;
    /**
     * Sum of the measured row heights plus twice the margin. It stays 0 when no adapter exists, so
     * the popup then gets minHeight.
     */
    private int contentHeight;
    private View anchorView;
    /**
     * Upper bound on popup height, fixed in the constructor from the anchor's position at that
     * moment.
     */
    private int availableHeight;
    private int minHeight;
    private int margin;

    /**
     * The anchor's visible rect is read here and only here. If the anchor moves later,
     * availableHeight is not recomputed, although showAtAnchor re-reads its screen position.
     */
    public SlashCommandPopup(Context context, View anchor, String sessionId) {
        this.context = context;
        this.anchorView = anchor;
        this.sessionId = sessionId;

        popupView = View.inflate(context, R.layout.zm_mm_slash_command_popup, null);

        this.listView =
                popupView.findViewById(
                        R.id.slash_command_listView);

        Rect globalRect = new Rect();

        anchor.getGlobalVisibleRect(globalRect);

        margin = UiUtil.dip2px(this.context, 20.0f);

        // Space from below the status bar down to the anchor top, plus one margin because the
        // popup overlaps the anchor by that much. Example: top 1200 px, status bar 60 px, margin
        // 40 px gives 1180 px.
        availableHeight = globalRect.top - UiUtil.getStatusBarHeight(context) + margin;


        minHeight = UiUtil.dip2px(this.context, 100.0f);

        setContentView(this.popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(false);

        setBackgroundDrawable(new BitmapDrawable());

        // A non-focusable window does not take key focus, so input keeps going to the view focused
        // beneath it.
        setFocusable(false);

        // Set animation
        setAnimationStyle(R.style.zm_popwindow_anim_style);

        allItems = buildCommandList();


        // With no commands, no adapter or click listener is attached. measureContentHeight then
        // returns early, and showAtAnchor and updateFilter do nothing visible.
        if (!allItems.isEmpty()) {
            filteredItems.addAll(allItems);


            adapter = new SlashCommandAdapter(context, filteredItems);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The popup stays open when no listener is set, because dismiss is only called
                    // after the listener has been notified.
                    if (listener != null) {
                        listener.onCommandSelected(filteredItems.get(position));
                        dismiss();
                    }
                }
            });
            // Scrolls to the last row, which holds the last used command when one exists, since
            // that row is appended after sorting.
            listView.setSelection(adapter.getCount() - 1);
        }
        // Measuring must come before setting the height, because setCommandPopupHeight reads
        // contentHeight.
        measureContentHeight();
        setCommandPopupHeight();
    }

    /**
     * Renders two row kinds. Type 0 is a command with an optional owner header, and type 1 is the
     * last used command row.
     */
    private class SlashCommandAdapter extends BaseAdapter {
        private List<CommandItem> items = new ArrayList<>();
        private Context context;

        public SlashCommandAdapter(Context context, List<CommandItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must exceed every value getItemViewType returns. CommandItem types are only ever 0
            // or 1, so 2 covers them.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            int type = getItemViewType(position);
            // type 0 is a command row, any other type is the last used command row
            if (convertView == null) {
                // A recycled convertView already matches this type, because the list only recycles
                // views within the same view type.
                view = LayoutInflater.from(context).inflate(
                        type != 0
                                ? R.layout.zm_mm_slash_command_last_item
                                : R.layout.zm_mm_slash_command_item, parent, false);
            } else {
                view = convertView;
            }
            CommandItem item = (CommandItem) getItem(position);

            if (type != 0) {
                TextView lastUsedPrefix =
                        view.findViewById(R.id.slash_command_item_last_used_profix);
                TextView lastUsedCommand =
                        view.findViewById(R.id.slash_command_item_last_used);
                String prefix = item.getPrefix();
                lastUsedPrefix.setText(prefix);
                String command = item.getCommand().getCommand();

                // Shows only the part of the command after the prefix. Example: prefix "/bot" and
                // command "/bot help" display "help", while a command equal to the prefix displays
                // nothing.
                if (TextUtils.equals(prefix.trim(), command.trim())) {
                    command = "";
                } else if (command.startsWith(prefix)) {
                    command = command.replace(prefix, "");
                }

                lastUsedCommand.setText(command);
            } else {
                View topBlank =
                        view.findViewById(R.id.slash_command_item_top_blank);

                AvatarView avatarView =
                        view.findViewById(R.id.slash_command_item_owner_avatar);

                LinearLayout ownerLinear =
                        view.findViewById(R.id.slash_command_item_owner_linear);

                TextView owner =
                        view.findViewById(R.id.slash_command_item_owner);

                TextView commandPrefix =
                        view.findViewById(R.id.slash_command_item_command_profix);

                TextView command =
                        view.findViewById(R.id.slash_command_item_command);

                TextView description =
                        view.findViewById(R.id.slash_command_item_dec);

                avatarView.setBorderColor(ContextCompat.getColor(SlashCommandPopup.this.context, R.color.zm_mm_slash_popup_avatar_border_color));
                avatarView.setBorderSize(UiUtil.dip2px(SlashCommandPopup.this.context, 0.5f));
                // The owner header with name and avatar appears on the first row and on every row
                // whose owner name differs from the row above. Because rows are sorted by name,
                // each robot's commands form one block under one header.
                if (position == 0) {
                    topBlank.setVisibility(View.GONE);
                    ownerLinear.setVisibility(View.VISIBLE);
                    owner.setText(item.getName());
                    loadAvatar(avatarView, item.getJid());

                } else if (position <= 0) {
                    topBlank.setVisibility(View.GONE);
                    ownerLinear.setVisibility(View.GONE);
                } else {
                    // A name change from the previous row also shows topBlank, which separates
                    // owner blocks. The first row never gets this gap.
                    CommandItem preItem = (CommandItem) getItem(position - 1);
                    if (item.getName().equals(preItem.getName())) {
                        ownerLinear.setVisibility(View.GONE);
                        topBlank.setVisibility(View.GONE);
                    } else {
                        ownerLinear.setVisibility(View.VISIBLE);
                        owner.setText(item.getName());
                        topBlank.setVisibility(View.VISIBLE);
                        loadAvatar(avatarView, item.getJid());
                    }
                }

                commandPrefix.setText(item.getPrefix());

                // A row without a command keeps whatever command text and description a recycled
                // view last displayed.
                if (item.getCommand() != null) {
                    command.setText(item.getCommand().getCommand());

                    if (TextUtils.isEmpty(item.getCommand().getDescription())) {
                        description.setVisibility(View.GONE);
                    } else {
                        description.setVisibility(View.VISIBLE);
                        description.setText(item.getCommand().getDescription());
                    }
                }
            }
            return view;
        }

        /**
         * Returns silently and leaves the avatar unchanged if the JID is empty, the messenger is
         * unavailable or no address-book item can be built for the buddy.
         */
        private void loadAvatar(AvatarView avatarView, String jid) {
            if (avatarView == null || TextUtils.isEmpty(jid)) {
                return;
            }
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }

            ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(jid);

            IMAddrBookItem imAddrBookItem = IMAddrBookItem.fromZoomBuddy(zoomBuddy);
            if (imAddrBookItem == null) {
                return;
            }
            avatarView.show(imAddrBookItem.getAvatarParams());
        }
    }

    /**
     * Returns an empty list when the messenger or the session is missing. Otherwise it produces
     * one row per robot command, sorted by owner, followed by the optional last-used row.
     */
    private List<CommandItem> buildCommandList() {
        List<CommandItem> items = new ArrayList<>();
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return items;
        }


        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return items;
        }


        List<String> group = new ArrayList<>();

        boolean isGroup = session.isGroup();

        // Group chats use the session's member JIDs. Other chats use the buddies of the buddy
        // group fetched by type, skipping null buddies and null JIDs.
        if (isGroup) {
            group = zoomMessenger.getGroupMemberJids(sessionId);
        } else {
            ZoomBuddyGroup zoomBuddyGroup = zoomMessenger.getBuddyGroupByType(61);
            if (zoomBuddyGroup != null) {
                int count = zoomBuddyGroup.getBuddyCount();
                for (int i = 0; i < count; i++) {
                    ZoomBuddy zoomBuddy = zoomBuddyGroup.getBuddyAt(i);
                    if (zoomBuddy == null) {
                        continue;
                    }
                    String jid = zoomBuddy.getJid();
                    if (jid == null) {
                        continue;
                    }
                    group.add(jid);
                }
            }
        }


        // The null check covers getGroupMemberJids. Without the current user's buddy, no rows are
        // built at all, although the last-used row is still not added either, because the method
        // returns here.
        if (group != null) {
            ZoomBuddy myZoomBuddy = zoomMessenger.getMyself();
            if (myZoomBuddy == null) {
                return items;
            }
            String myJid = myZoomBuddy.getJid();
            for (int i = 0; i < group.size(); i++) {
                ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(group.get(i));
                if (zoomBuddy == null) {
                    continue;
                }
                // Candidates are skipped when they are the current user, blocked, not robots, or
                // have no commands. Every command of a remaining robot becomes its own type 0 row.
                if (StringUtil.isSameString(zoomBuddy.getJid(), myJid)) {
                    continue;
                }
                if (zoomBuddy.isBlocked()) {
                    continue;
                }
                if (!zoomBuddy.isRobot()) {
                    continue;
                }
                IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(zoomBuddy);
                if (item == null) {
                    continue;
                }
                List<PhoneNumber> commands = item.getRobotCommands();
                if (CollectionsUtil.isEmpty(commands)) {
                    continue;
                }
                for (PhoneNumber phone : commands) {
                    CommandItem info =
                            new CommandItem(item, phone);
                    items.add(info);
                }
            }
        }

        // The sort is stable, so commands of one robot keep their relative order. It runs before
        // the last-used row is appended, so that row always stays last.
        if (items.size() > 1) {
            Collections.sort(items,
                    new ItemComparator(LocaleUtil.getDefaultLocale()));
        }


        // Added only when its command text is non-empty and its JID resolves to a buddy. The owner
        // item passed in may still be null, in which case the row keeps an empty name and a null
        // prefix.
        PhoneNumber lastCmdItem = zoomMessenger.getLastUsedSlashCommand();
        if (lastCmdItem != null && !TextUtils.isEmpty(lastCmdItem.getCommand())) {
            String jid = lastCmdItem.getJid();
            if (!TextUtils.isEmpty(jid)) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                if (buddy != null) {
                    CommandItem info =
                            new CommandItem(IMAddrBookItem.fromZoomBuddy(buddy), lastCmdItem, 1);
                    items.add(info);
                }
            }
        }
        return items;
    }


    /**
     * One popup row. name and jid default to "", prefix defaults to null, and type 0 marks a
     * regular command while 1 marks the last used command.
     */
    public class CommandItem {

        private String name = "";
        private String jid = "";
        private PhoneNumber command;
        private String prefix;
        private int type = 0;

        public String getName() {
            return name;
        }

        public String getPrefix() {
            return prefix;
        }

        public PhoneNumber getCommand() {
            return command;
        }

        public String getJid() {
            return jid;
        }

        public int getType() {
            return type;
        }

        public CommandItem(IMAddrBookItem item, PhoneNumber command) {
            this(item, command, 0);
        }

        public CommandItem(IMAddrBookItem item,
                           PhoneNumber command, int type) {
            this.command = command;
            this.type = type;
            // With a null owner only the command and type are set, so getPrefix returns null for
            // such rows.
            if (item == null) {
                return;
            }
            this.name = item.getScreenName();
            this.jid = item.getJid();
            this.prefix = item.getRobotCmdPrefix();
        }
    }


    /**
     * Orders rows by owner screen name, treating a null name as "".
     */
    public class ItemComparator implements Comparator<CommandItem> {
        private Collator mCollator;

        public ItemComparator(Locale locale) {
            mCollator = Collator.getInstance(locale);
            // PRIMARY strength ignores case and accent differences, so "bot" and "Bot" sort as
            // equal.
            mCollator.setStrength(Collator.PRIMARY);
        }

        private String getSortKey(CommandItem item) {
            String ret = item.getName();
            return ret == null ? "" : ret;
        }

        @Override
        public int compare(CommandItem itemA, CommandItem itemB) {
            if (itemA == itemB) {
                return 0;
            }
            String computedSeed1 = getSortKey(itemA);
            String computedSeed2 = getSortKey(itemB);
            return mCollator.compare(computedSeed1, computedSeed2);
        }
    }


    /**
     * Rebuilds filteredItems in place and returns that same list. Matching works as follows: when
     * the query is longer than a row's prefix, it must start with the prefix ignoring case, and
     * the rest of the query is matched against the command text. When the query is not longer than
     * the prefix, the prefix itself must start with the query.
     */
    private List<CommandItem> filterCommands(String query) {

        // An empty or null query leaves no rows, so updateFilter dismisses the popup.
        if (TextUtils.isEmpty(query)) {
            filteredItems.clear();
        } else {
            filteredItems.clear();
            if (allItems.isEmpty()) {
                return filteredItems;
            }
            for (CommandItem item :
                    allItems) {

                String prefix = item.getPrefix();
                if (TextUtils.isEmpty(prefix)) {
                    continue;
                }

                // Example with prefix "/bot": "/b" and "/bot" match through the prefix branch.
                // "/bot " matches every command of that robot because the trimmed remainder is
                // empty. "/bot he" matches "/bot help".
                if (query.length() > prefix.length()) {
                    if (!query.toLowerCase().startsWith(prefix.toLowerCase())) {
                        continue;
                    }
                    String remainder = query.substring(prefix.length()).trim();


                    if (TextUtils.isEmpty(remainder)) {
                        filteredItems.add(item);
                        continue;
                    }
                    PhoneNumber command = item.getCommand();
                    if (command == null) {
                        continue;
                    }
                    String commandText = command.getCommand();
                    // Stripping the prefix here is case-sensitive, unlike the query match above. A
                    // command equal to the prefix can only match through an empty remainder.
                    if (TextUtils.equals(prefix.trim(), commandText.trim())) {
                        commandText = "";
                    } else if (commandText.startsWith(prefix)) {
                        commandText = commandText.replace(prefix, "");
                        commandText = commandText.trim();
                    }
                    if (TextUtils.isEmpty(commandText)) {
                        continue;
                    }
                    // The remainder is compared with lowercase on both sides. Example: remainder
                    // "HE" matches command text "help".
                    if (commandText.toLowerCase().startsWith(remainder.toLowerCase())) {
                        filteredItems.add(item);
                    }

                } else if (prefix.toLowerCase().startsWith(query.toLowerCase())) {
                    filteredItems.add(item);
                }
            }

        }
        return filteredItems;
    }


    /**
     * Inflates a fresh view for every row and measures it unconstrained, so the cost grows with
     * the row count. Example: five 120 px rows and a 40 px margin give 680.
     */
    private void measureContentHeight() {

        if (adapter == null || listView == null) {
            return;
        }

        contentHeight = 0;

        int listAdapterSize = adapter.getCount();
        for (int i = 0; i < listAdapterSize; i++) {
            View listItem = adapter.getView(i, null, null);
            if (listItem != null) {
                // A zero spec is UNSPECIFIED in both dimensions, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                contentHeight += listItem.getMeasuredHeight();
            }
        }


        contentHeight += margin * 2;
    }

    /**
     * Clamps the height to availableHeight first and only then raises it to minHeight. When
     * availableHeight is below minHeight, the first branch wins. Example: content 680, available
     * 500 and min 200 give 500.
     */
    private void setCommandPopupHeight() {
        if (contentHeight > availableHeight) {
            setHeight(availableHeight);
        } else if (contentHeight < minHeight) {
            setHeight(minHeight);
        } else {
            setHeight(contentHeight);
        }
    }

    /**
     * Does nothing when the anchor or context is missing or no rows are left to show.
     */
    public void showAtAnchor() {
        if (anchorView == null || context == null) {
            return;
        }


        if (filteredItems.isEmpty()) {
            return;
        }


        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int popupHeight = getHeight();
        int x = 0;

        // Places the popup's bottom edge one margin below the anchor's top, so the two overlap by
        // that margin. Example: anchor at y 1200, height 500 and margin 40 give y 740.
        int y = location[1] - popupHeight + margin;

        // An already visible popup is moved and resized in place rather than shown a second time.
        if (isShowing()) {
            update(x, y, getWidth(), getHeight());
        } else {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        }

        if (AccessibilityUtil.isAccessibilityEnabled(context)) {
            // Posted so the list has laid out its rows first. getChildCount counts only the rows
            // currently on screen, while filteredItems.size counts all matches.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtil.announce(getContentView(),
                            context.getString(R.string.zm_accessibility_slash_cmd_77835
                                    , listView.getChildCount()
                                    , filteredItems.size()));
                }
            });

        }
    }


    /**
     * listener slash command popup menu click
     */
    private OnCommandSelectedListener listener;

    public interface OnCommandSelectedListener {
        void onCommandSelected(CommandItem item);
    }

    public void setListener(OnCommandSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Filters first, then dismisses when nothing matches. Otherwise it refreshes the list,
     * re-measures, resizes and repositions, in that order, because each step reads the result of
     * the one before it.
     */
    public void updateFilter(String filter) {
        filterCommands(filter);

        if (filteredItems.isEmpty()) {
            dismiss();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
            measureContentHeight();
            setCommandPopupHeight();
            showAtAnchor();
            // Keeps the list scrolled to the bottom row after the contents change.
            listView.setSelection(adapter.getCount() - 1);
            if (AccessibilityUtil.isAccessibilityEnabled(context)) {
                getContentView().post(new Runnable() {
                                          @Override
                                          public void run() {
                                              AccessibilityUtil.announce(getContentView(),
                                                      context.getString(R.string.zm_accessibility_slash_cmd_77835
                                                              , listView.getChildCount()
                                                              , filteredItems.size()));
                                          }
                                      }

                );
            }
        }
    }
}
