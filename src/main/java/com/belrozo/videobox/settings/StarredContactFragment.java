/*
 * Builds and shows a list of the user's starred entries: a starred-messages entry, an all-files
 * entry, a contact-requests entry, an announcements entry and the starred chat sessions.
 * buildItems reads all of these from the messenger and sorts them by row type and then by name.
 * reloadItems copies that result into the one list the adapter holds, and refreshAdapter redraws
 * it; onStart and a successful star-button click both run this pair. StarredAdapter sends each
 * row, by its type, to getAllFilesView, getMessageView or getSessionView, and the item click
 * listener opens the matching screen. Buddy jids bound in session rows collect in pendingIds and
 * are passed to refreshBuddies when scrolling settles or the list sits at its top.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.BuddyProfileLauncher;
import com.belrozo.videobox.ChatNavigator;
import com.belrozo.videobox.MeetingStarter;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ChatFeatureUtil;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;
import com.belrozo.videobox.view.mm.AllFilesFragment;
import com.belrozo.videobox.view.mm.MMGroupItem;
import app.ui.drawable.DrawableResources;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A fragment to show starred contact list and handle unstarred interaction
 */
public class StarredContactFragment extends BaseFragment {

    /**
     * Each row type is both the adapter's view type and the first sort key, so a lower value lists
     * earlier: starred messages 1, all files 2, contact requests 3, own notes 4, starred sessions
     * 5, announcements 7.
     */
    private static final int TYPE_RC_ALL_FILES = 2;
    private static final int TYPE_HEADER_STRING = 1;
    private static final int TYPE_HEADER_CR = 3;
    private static final int TYPE_HEADER_SELF = 4;
    private static final int TYPE_HEADER_RC = 5;
    private static final int TYPE_RC_SUGGESTED_GROUP = 7;

    private ListView listView;

    private StarredAdapter adapter;
    
    /**
     * Jids of one-to-one buddies bound in session rows, queued for refreshBuddies; getSessionView
     * keeps each jid at most once.
     */
    private List<String> pendingIds = new ArrayList<>();

    /**
     * The same list object is handed to StarredAdapter, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    private List<StarredItem> items = new ArrayList<>();
    
    private NotificationSettingUI.NotificationSettingListener notificationListener = new NotificationSettingUI.NotificationSettingAdapter() {
    };

    private ZoomMessengerUI.ZoomMessengerUIListener messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
    };
    
    /**
     * Builds a fresh, sorted row list from the messenger's current state, returning null when the
     * messenger or the user's own buddy is missing; reloadItems treats null as an empty list.
     */
    private List<StarredItem> buildItems() {
        List<StarredItem> items;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return null;
        }

        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return null;
        }

        List<String> starred = zoomMessenger.getStarredSessions();
        // This local shadows the field; the new list is copied into the field list only by
        // reloadItems.
        items = new ArrayList<>();

        // Insert starred messages entry
        Map<String, List<Long>> sessionThreadMap = zoomMessenger.getAllStarredMessages();
        // The starred-messages row appears only when some session has at least one starred
        // message.
        if (sessionThreadMap != null && !sessionThreadMap.isEmpty()) {
            // A null buddy leaves id and name null, so this row is known only by its type.
            StarredItem starredItem = new StarredItem((ZoomBuddy) null, TYPE_HEADER_STRING);
            items.add(starredItem);
        }

        // Insert all files entry
        if (zoomMessenger.getMyE2eOption() != 2) {
            // The all-files row needs the own E2E option to differ from 2, the E2E policy to
            // differ from 2, the file content option to equal 1 and file transfer to be enabled.
            boolean e2eChatOn = zoomMessenger.getE2ePolicy() == 2;
            MMFileContentMgr fileMgr = PTApp.getInstance().getFileContentMgr();
            boolean fileContentOn = fileMgr != null && fileMgr.getFileContentOption() == 1;
            if (!e2eChatOn && fileContentOn && !PTApp.getInstance().isFileTransferDisabled()) {
                StarredItem starredItem = new StarredItem(myself, TYPE_RC_ALL_FILES);
                items.add(starredItem);
            }
        }

        //Insert contact request
        if (!zoomMessenger.isContactRequestsHidden()) {
            String myJid = zoomMessenger.getMyJid();

            // A blank address-book item carries only the user's jid, so the row's id is that jid
            // and its name is whatever sort key this item yields.
            IMAddrBookItem item = new IMAddrBookItem();
            item.setJid(myJid);
            StarredItem contactRequestItem = new StarredItem(item, TYPE_HEADER_CR);
            items.add(contactRequestItem);
        }
        //Insert announcements
        if (zoomMessenger.isAnnouncementEnabled()) {
            if (!CollectionsUtil.isEmpty(zoomMessenger.getAnnouncementSessions())) {
                // Only the first announcement session gets a row, even when several are returned.
                String roomJid = zoomMessenger.getAnnouncementSessions().get(0);

                IMAddrBookItem item = new IMAddrBookItem();
                item.setJid(roomJid);
                StarredItem suggestGroupItem = new StarredItem(item, TYPE_RC_SUGGESTED_GROUP);
                items.add(suggestGroupItem);
            }
        }

        //Insert starred sessions
        if (starred != null && !starred.isEmpty()) {
            // A starred session is dropped when it should be hidden, has no session object, is a
            // group without a group object, or is a one-to-one chat without a buddy.
            for (int i = 0; i < starred.size(); i++) {
                String sessionId = starred.get(i);

                if (ChatFeatureUtil.shouldHideSession(sessionId)) {
                    continue;
                }
                ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
                if (session == null) {
                    continue;
                }

                if (session.isGroup()) {
                    ZoomGroup group = session.getSessionGroup();
                    if (group == null) {
                        continue;
                    }

                    MMGroupItem groupItem = MMGroupItem.fromZoomGroup(group);
                    StarredItem starredItem = new StarredItem(groupItem, TYPE_HEADER_RC);
                    items.add(starredItem);
                } else {
                    // A one-to-one session whose id is the user's own jid becomes the own-notes
                    // row instead of a normal session row.
                    if (TextUtils.equals(myself.getJid(), sessionId)) {
                        StarredItem starredItem = new StarredItem(myself, TYPE_HEADER_SELF);
                        items.add(starredItem);

                    } else {
                        ZoomBuddy buddy = session.getSessionBuddy();
                        if (buddy == null) {
                            continue;
                        }
                        StarredItem starredItem = new StarredItem(buddy, TYPE_HEADER_RC);
                        items.add(starredItem);
                    }
                }
            }
        }

        // The sort orders rows by type first, then by name when both names are non-empty;
        // otherwise it reports them equal, and because Collections.sort is stable they keep
        // insertion order. For example, sessions named "bob" and "amy" (both type 5) follow an
        // all-files row (type 2) and come out as amy, bob.
        if (items.size() > 1) {
            Collections.sort(items, new Comparator<StarredItem>() {
                @Override
                public int compare(StarredItem starredItem, StarredItem other) {
                    if (starredItem == null || other == null) {
                        return 0;
                    }

                    if (starredItem.type != other.type) {
                        return starredItem.type - other.type;
                    }

                    if (!TextUtils.isEmpty(starredItem.name) && !TextUtils.isEmpty(other.name)) {
                        return StringUtil.compare(starredItem.name, other.name);
                    }

                    return 0;
                }
            });
        }

        return items;
    }

    /**
     * Shows a fixed icon and label; it needs no item data, so position is not passed in.
     */
    private View getAllFilesView(Context context, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zm_fragment_starred_list_item_messages, parent, false);
        }

        AvatarView avatarView = convertView.findViewById(R.id.zm_starred_list_item_avatarView);
        TextView textView = convertView.findViewById(R.id.zm_starred_list_item_Name);

        AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
        avatarParams.setResource(DrawableResources.zm_contents_avatar, null);

        avatarView.show(avatarParams);

        textView.setText(R.string.zm_mm_lbl_group_all_files_52777);

        return convertView;
    }
    /**
     * Returns null for a position outside the list; otherwise it shows the fixed starred-messages
     * icon and label.
     */
    private View getMessageView(Context context, int position, View convertView, ViewGroup parent, List<StarredItem> items) {
        if (items == null || position >= items.size()) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zm_fragment_starred_list_item_messages, parent, false);
        }
        StarredItem item = items.get(position);

        AvatarView avatarView = convertView.findViewById(R.id.zm_starred_list_item_avatarView);
        TextView textView = convertView.findViewById(R.id.zm_starred_list_item_Name);

        AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
        avatarParams.setResource(DrawableResources.zm_starred_message_avatar, null);

        avatarView.show(avatarParams);

        textView.setText(R.string.zm_mm_lbl_group_starred_message_owp40);

        return convertView;
    }
    
    /**
     * Sends every queued jid to refreshBuddies, but only when the queue is non-empty, the list
     * view exists and a messenger is available. It does not clear the queue; the idle-scroll
     * handler does that.
     */
    private void flushPendingIds() {
        if (CollectionsUtil.isEmpty(pendingIds)) {
            return;
        }
        if (listView == null) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        zoomMessenger.refreshBuddies(pendingIds);
    }
    
    /**
     * Binds one row for the contact-request, own-notes, starred-session or announcement types,
     * choosing the branch from the row's type and id. It then wires the star button to hide
     * contact requests or toggle the session's star. Returns null for an out-of-range position or
     * when the user's own buddy is missing.
     */
    private View getSessionView(final Context context, final int position, View convertView, ViewGroup parent, List<StarredItem> items) {
        if (items == null || position >= items.size()) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zm_fragment_starred_list_item, parent, false);
        }

        final StarredItem item = items.get(position);

        LinearLayout llSuggested = convertView.findViewById(R.id.zm_starred_list_item_suggested_linear);

        AvatarView avatarView = convertView.findViewById(R.id.zm_starred_list_item_avatarView);
        TextView textView = convertView.findViewById(R.id.zm_starred_list_item_Name);
        ImageView btnStar = convertView.findViewById(R.id.zm_starred_list_item_star_btn);
        // Recycled rows may carry the own-notes arrow or a badge from another row, so the star
        // icon and all badges are reset here before any branch sets them again.
        btnStar.setImageResource(DrawableResources.zm_mm_starred_icon_on);

        PresenceStateView presenceStateView = convertView.findViewById(R.id.presenceStateView);
        presenceStateView.reset();
        presenceStateView.setVisibility(View.GONE);

        View unreadBubble = convertView.findViewById(R.id.unreadBubble);
        unreadBubble.setVisibility(View.GONE);

        TextView txtNoteBubble = convertView.findViewById(R.id.txtNoteBubble);
        txtNoteBubble.setVisibility(View.GONE);

        ImageView imgError = convertView.findViewById(R.id.imgErrorMessage);

        TextView txtAt = convertView.findViewById(R.id.txtAt);
        txtAt.setVisibility(View.GONE);

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return null;
            }
            // A null id is checked as an empty string; the mute state later decides both the count
            // bubble and the error icon.
            boolean isMute = zoomMessenger.isMutedSession(item.id != null ? item.id : "");
            String tempBuddyJid;
            // The self row is recognised by its id matching the user's own jid; the
            // contact-request row carries the same id and keeps its own branch.
            if (item.type != TYPE_HEADER_CR && TextUtils.equals(item.id, myself.getJid())) {
                IMAddrBookItem myNotesItem = IMAddrBookItem.fromZoomBuddy(myself);
                if (myNotesItem != null) {
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    textView.setText(context.getString(R.string.zm_mm_msg_my_notes_65147, myNotesItem.getScreenName()));
                    avatarView.show(myNotesItem.getAvatarParams());
                }
                btnStar.setImageResource(DrawableResources.zm_starred_message_arrow);
            } else if (TextUtils.equals(item.type + "", TYPE_HEADER_CR + "")) {
                textView.setText(getString(R.string.zm_contact_requests_83123));
                AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
                avatarParams.setResource(DrawableResources.zm_im_contact_request, null);

                avatarView.show(avatarParams);
                btnStar.setContentDescription(context.getString(R.string.zm_unstar_contact_requests_83123));

                int contact_request_notify_count = zoomMessenger.getUnreadContactRequestCount();
                if (contact_request_notify_count == 0) {
                    txtNoteBubble.setVisibility(View.GONE);
                } else {
                    // Counts above 99 are capped for display: 5 shows "5", 150 shows "99+".
                    String text = contact_request_notify_count <= 99 ? String.valueOf(contact_request_notify_count) : "99+";
                    txtNoteBubble.setText(text);
                    txtNoteBubble.setVisibility(View.VISIBLE);

                    // The real count picks the plural form, so the spoken description stays exact
                    // even when the text shows "99+".
                    txtNoteBubble.setContentDescription(context.getResources()
                            .getQuantityString(R.plurals.zm_msg_notification_unread_num_8295,
                                    contact_request_notify_count, "",
                                    contact_request_notify_count));
                }
            } else {
                ZoomChatSession session = zoomMessenger.getSessionById(item.id);
                if (session != null) {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    if (session.isGroup()) {
                        // The announcement session is a group too, so only the row type separates
                        // it from an ordinary starred channel.
                        if (item.type == TYPE_RC_SUGGESTED_GROUP) {
                            textView.setText(getString(R.string.zm_msg_announcements_108966));
                            AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
                            avatarParams.setResource(DrawableResources.zm_ic_announcement, null);

                            avatarView.show(avatarParams);
                            btnStar.setContentDescription(context.getString(R.string.zm_unstar_announcements_108966));
                        } else {
                            btnStar.setContentDescription(context.getString(R.string.zm_accessibility_unstarred_channel_62483));
                            ZoomGroup group = session.getSessionGroup();
                            if (group != null) {
                                MMGroupItem groupItem = MMGroupItem.fromZoomGroup(group);
                                textView.setText(groupItem.getGroupName());
                                AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
                                avatarParams.setResource(DrawableResources.zm_ic_avatar_group, null);

                                avatarView.show(avatarParams);
                            }
                        }
                        // When both flags are set, the at-me label wins over the at-all label.
                        if (session.hasUnreadAtMe() || session.hasUnreadAtAll()) {
                            String str = context.getString(session.hasUnreadAtMe() ? R.string.zm_mm_msg_at_me_104608 : R.string.zm_mm_msg_at_all_104608);
                            txtAt.setVisibility(View.VISIBLE);
                            txtAt.setText(str);
                        }
                    } else {
                        presenceStateView.setVisibility(View.VISIBLE);
                        IMAddrBookItem linkbuddy = IMAddrBookItem.fromZoomBuddy(session.getSessionBuddy());
                        if (linkbuddy != null) {
                            tempBuddyJid = linkbuddy.getJid();
                            // Removing before adding keeps each jid once and moves it to the end
                            // of the queue.
                            pendingIds.remove(tempBuddyJid);
                            pendingIds.add(tempBuddyJid);
                            btnStar.setContentDescription(context.getString(linkbuddy.isRoomDevice() ? R.string.zm_accessibility_unstarred_room_62483 : R.string.zm_accessibility_unstarred_contact_62483));
                            textView.setText(linkbuddy.getScreenName());
                            avatarView.show(linkbuddy.getAvatarParams());
                            presenceStateView.setState(linkbuddy);
                        }
                    }
                    int msgCount = session.getUnreadMessageCount();
                    int unreadCount = session.getTotalUnreadMessageCount();
                    int pendingCount = session.getMarkUnreadMessageCount();
                    // The plain unread dot shows only for a group with no counted messages, some
                    // total unread and no marked-unread messages; e.g. msgCount 0, unreadCount 4,
                    // pendingCount 0 shows the dot and, as count is 0, no number.
                    if (msgCount == 0 && unreadCount > 0 && pendingCount <= 0 && session.isGroup()) {
                        unreadBubble.setContentDescription(context.getResources().getString(R.string.zm_mm_lbl_new_message_14491));
                        unreadBubble.setVisibility(View.VISIBLE);
                    } else {
                        unreadBubble.setVisibility(View.GONE);
                    }
                    // Groups count their unread messages, one-to-one chats their total unread;
                    // marked-unread messages are added to either. A chat with unreadCount 3 and
                    // pendingCount 1 shows "4" unless muted.
                    int count = pendingCount + (session.isGroup() ? msgCount : unreadCount);
                    if (count != 0) {
                        if (!isMute) {
                            String text = count <= 99 ? String.valueOf(count) : "99+";
                            txtNoteBubble.setText(text);
                            txtNoteBubble.setVisibility(View.VISIBLE);
                            txtNoteBubble.setContentDescription(
                                    context.getResources().getQuantityString(
                                            R.plurals.zm_msg_notification_unread_num_8295,
                                            count, "", count));
                        } else {
                            txtNoteBubble.setVisibility(View.GONE);
                        }
                    } else {
                        txtNoteBubble.setVisibility(View.GONE);
                    }
                }
            }
            // The error icon marks muted rows; it is set only while a messenger exists, so without
            // one a recycled row keeps its previous state.
            imgError.setVisibility(isMute ? View.VISIBLE : View.GONE);
        }

        // The suggested block is always hidden in this list.
        llSuggested.setVisibility(View.GONE);

        // The listener is set on every bind, so on a recycled view it always acts on the item
        // currently shown in that row.
        btnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                // This hides the contact-request row, or toggles the star state of the row's
                // session. On failure, the list is left untouched.
                if (zoomMessenger == null || !(item.type == TYPE_HEADER_CR ? zoomMessenger.setContactRequestsHidden(true)
                        : zoomMessenger.setSessionStarred(item.id, !zoomMessenger.isSessionStarred(item.id)))) {
                    // A false result from the messenger leaves the list as it is.
                    return;
                }

                // Rebuilding from the messenger drops the row that was just unstarred or hidden.
                reloadItems();
                refreshAdapter();
            }
        });

        return convertView;
    }


    /**
     * Clears and refills the shared list in place so the adapter, which holds that same list, sees
     * the new rows.
     */
    private void reloadItems() {
        items.clear();
        List<StarredItem> items = buildItems();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Does nothing before onActivityCreated has created the adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads rows straight from the list it was given, so changes to the fragment's list show after
     * notifyDataSetChanged.
     */
    class StarredAdapter extends BaseAdapter {

        private Context context;
        private List<StarredItem> items;

        public StarredAdapter(Context context, List<StarredItem> items) {
            this.context = context;
            this.items = items;
            LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable ids; the position serves as the id.
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            StarredItem item = (StarredItem) getItem(position);
            // The row type is returned as is, so it must stay below getViewTypeCount.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every view type in the range 0 to count minus 1; the highest type
            // used is 7, so 8 covers all of them.
            return 8;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            int type = getItemViewType(i);
            switch (type) {                    
                case TYPE_RC_ALL_FILES:
                    return getAllFilesView(context, convertView, parent);
                case TYPE_HEADER_STRING:
                    return getMessageView(context, i, convertView, parent, items);
                case TYPE_HEADER_CR:
                case TYPE_HEADER_SELF:
                case TYPE_HEADER_RC:
                case TYPE_RC_SUGGESTED_GROUP: {
                    return getSessionView(context, i, convertView, parent, items);
                }
            }
            // A type with no case, such as 0, gets an empty placeholder view.
            return new View(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty view is shown by ListView whenever the adapter has no rows, such as when
        // buildItems returned null.
        View view = inflater.inflate(R.layout.zm_fragment_starred_contact, container, false);
        listView = view.findViewById(R.id.zm_fragment_starred_contact_listView);
        View customEmptyView = view.findViewById(R.id.zm_fragment_starred_contact_emptyView);
        listView.setEmptyView(customEmptyView);

        // These registrations are paired with the removals in onDestroy.
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        NotificationSettingUI.getInstance().addListener(notificationListener);

        return view;
    }

    /**
     * Opens a chat with the buddy when chatting is possible; a null buddy or one that cannot chat
     * goes to the profile screen instead. Nothing happens without a context or messenger.
     */
    public void openItem(IMAddrBookItem buddyItem) {
        BaseActivity fragmentActivity = (BaseActivity) getContext();
        if (fragmentActivity == null) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (buddyItem != null && buddyItem.canChat()) {
            ChatNavigator.openBuddyChat(fragmentActivity, buddyItem, buddyItem.getJid());
        } else {
            // The value 106 is passed through to the profile launcher as given.
            BuddyProfileLauncher.show(fragmentActivity, buddyItem, 106);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built on the field list itself, which is what lets reloadItems refresh it
        // without a new adapter.
        adapter = new StarredAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StarredAdapter adapter = (StarredAdapter) parent.getAdapter();
                StarredItem item = (StarredItem) adapter.getItem(position);
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();

                // Each row type opens its own screen; session rows look up the session again so a
                // session removed since binding is ignored.
                switch (item.type) {
                    
                    case TYPE_HEADER_STRING: {
                        MeetingStarter.showStarredMessages(view.getContext(), "");
                        break;
                    }
                    case TYPE_RC_ALL_FILES: {
                        AllFilesFragment.show((BaseActivity) getActivity());
                        break;
                    }
                    case TYPE_HEADER_SELF: {
                        if (zoomMessenger == null) {
                            return;
                        }

                        ChatNavigator.openMyNotes((BaseActivity) getActivity(), zoomMessenger.getMyself());

                        break;
                    }
                    case TYPE_HEADER_CR: {
                        BaseActivity fragmentActivity = (BaseActivity) getContext();
                        if (fragmentActivity == null) {
                            return;
                        }

                        // Contact requests open the system notification screen with 0 as its
                        // argument.
                        SystemNotificationFragment.start(fragmentActivity, 0);
                        break;
                    }
                    case TYPE_HEADER_RC:
                    case TYPE_RC_SUGGESTED_GROUP: {
                        if (zoomMessenger == null) {
                            return;
                        }

                        ZoomChatSession session = zoomMessenger.getSessionById(item.id);
                        if (session == null) {
                            return;
                        }

                        if (session.isGroup()) {
                            ChatNavigator.openGroupChat((BaseActivity) getActivity(), item.id);
                        } else {
                            ZoomBuddy tempBuddy = session.getSessionBuddy();
                            IMAddrBookItem linkbuddy = IMAddrBookItem.fromZoomBuddy(tempBuddy);
                            if (linkbuddy != null) {
                                // Room devices go through openItem, which can fall back to the
                                // profile screen; other buddies open a chat directly.
                                if (linkbuddy.isRoomDevice()) {
                                    openItem(linkbuddy);
                                } else {
                                    ChatNavigator.openBuddyChat((BaseActivity) getActivity(), linkbuddy, linkbuddy.getJid());
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Buddy refreshes are batched: rows queue jids while binding, and the queue is flushed
        // when scrolling stops or the top rows are visible.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    flushPendingIds();
                    if (CollectionsUtil.isEmpty(pendingIds)) {
                        return;
                    }
                    // Clearing after the flush means the next idle state sends only jids bound
                    // since then.
                    pendingIds.clear();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the top with visible rows the queue is flushed but kept, so the same jids may
                // be sent again.
                if (firstVisibleItem == 0) {
                    if (visibleItemCount > 0) {
                        flushPendingIds();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after onActivityCreated, so the adapter exists and the list is rebuilt each time
        // the fragment starts.
        reloadItems();
        refreshAdapter();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listeners added in onCreateView.
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        NotificationSettingUI.getInstance().removeListener(notificationListener);
    }

    /**
     * One list row: its type drives view choice and sorting, its id is a jid or group id, and its
     * name is the sort key compared by buildItems.
     */
    class StarredItem {
        private int type;
        private String id;
        private String name;

        public StarredItem(ZoomBuddy buddy, int type) {
            this.type = type;
            if (buddy != null) {
                this.id = buddy.getJid();
                // Pending buddies that are not robots are named by email; all others use a locale
                // sort key of the screen name.
                if (buddy.isPending() && !buddy.isRobot()) {
                    this.name = buddy.getEmail();
                } else {
                    String name = StringUtil.getSortKey(buddy.getScreenName(), LocaleUtil.getDefaultLocale());
                    if (buddy.isRobot()) {
                        // Robot names get a leading double quote, which changes how they compare
                        // against other names in the sort.
                        name = "\"" + name;
                    }
                    this.name = name;
                }
            }
        }

        /**
         * Sets id, type and name only when the item is non-null; buildItems always passes a
         * freshly created item.
         */
        public StarredItem(IMAddrBookItem imAddrBookItem, int type) {
            if (imAddrBookItem != null) {
                this.id = imAddrBookItem.getJid();
                this.type = type;
                this.name = imAddrBookItem.getSortKey();
            }
        }

        /**
         * Uses the group id and the group's own sort key; the type is set even when the group item
         * is null.
         */
        public StarredItem(MMGroupItem sgi, int type) {
            this.type = type;
            if (sgi != null) {
                this.id = sgi.getGroupId();
                this.name = sgi.getSortKey();
            }
        }
    }
}
