/*
 * Shows starred chat messages, either for the session given in the "session" argument or for every
 * session when that argument is empty. onActivityCreated loads the starred ids into
 * sessionMessageIds and a StarredItem list, then posts one LoadBatchTask per 50 items on the
 * main-thread handler. Each task builds its range's message items, sends the loaded ones to the
 * adapter as message 1, and adds the ones whose message was not found locally to pendingItems.
 * Message 2 then asks the messenger for those pending messages. The adapter drops any item missing
 * from sessionMessageIds whenever it is notified.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.resources.R;

import com.belrozo.videobox.event.SessionEvent;
import com.belrozo.videobox.ptapp.CrawlerLinkPreviewUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.util.LinkPreviewUtil;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.MessageItem;
import com.belrozo.videobox.view.mm.MessageSender;
import com.belrozo.videobox.view.mm.ReplyRequest;
import com.belrozo.videobox.view.mm.addon.AddonItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.BaseMenuItem;
import us.zoom.androidlib.widget.MenuAdapter;
import us.zoom.androidlib.widget.MenuDialog;

public class StarredMessageFragment extends us.zoom.androidlib.app.BaseFragment {
    /**
     * Session whose starred messages are shown, read from the "session" argument in
     * onActivityCreated; when it is null or empty, all sessions are loaded instead.
     */
    private String sessionId;

    //List for {@code StarredItem} loaded from the messenger
    private List<StarredItem> items = new ArrayList<>();
    //List for {@code StarredItem} can not fetch from persistent storage
    private List<StarredItem> pendingItems = new ArrayList<>();

    private StarredMessageAdapter adapter;

    private ListView listView;

    /**
     * Starred message ids per session id, rebuilt by loadStarredItems; isStarred checks against
     * it, so removing a session's entry hides all its rows on the next adapter notify.
     */
    private Map<String, Set<Long>> sessionMessageIds = new HashMap<>();

    /**
     * Maps each link URL found in a shown message to its item, filled as the adapter adds items;
     * one item can sit under several URLs, and a later item with the same URL replaces the earlier
     * one.
     */
    private HashMap<String, StarredItem> itemsByKey = new HashMap<>();

    /**
     * get ListView refresh event
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 carries one batch of loaded items (possibly null or empty, which addItems
            // ignores) and scrolls to the last row, which after sorting holds the highest message
            // id. Message 2 comes after the last batch and asks the messenger for items whose
            // message was not found locally.
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        List<StarredItem> list = (List<StarredItem>) msg.obj;
                        adapter.addItems(list);
                        listView.setSelection(adapter.getCount() - 1);
                    }
                    break;
                case 2:
                    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger == null) return;
                    if (pendingItems.isEmpty()) return;

                    //pendingCacheMap sessionId->List<messageId>
                    Map<String, List<Long>> pendingCacheMap = new HashMap<>();
                    // Groups pending items by session, e.g. pending (A,5), (A,7), (B,3) becomes
                    // {A: [5, 7], B: [3]}, the shape requestStarMessages takes.
                    for (StarredItem item : pendingItems) {
                        String sessionId = item.sessionId;
                        if (pendingCacheMap.containsKey(sessionId)) {
                            pendingCacheMap.get(sessionId).add(item.messageId);
                        } else {
                            List<Long> tmpList = new ArrayList<>();
                            tmpList.add(item.messageId);
                            pendingCacheMap.put(sessionId, tmpList);
                        }
                    }
                    zoomMessenger.requestStarMessages(pendingCacheMap);

                    break;
                default:
                    break;
            }
        }
    };

    private CrawlerLinkPreviewUI.CrawlerLinkPreviewUIListener linkPreviewListener = new CrawlerLinkPreviewUI.CrawlerLinkPreviewUIAdapter() {
    };

    public StarredMessageFragment() {
    }

    private ZoomMessengerUI.ZoomMessengerUIListener messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
    };

    /**
     * Keeps rows in ascending message id order and holds only items that isStarred accepts,
     * checked both when adding and on every notifyDataSetChanged.
     */
    class StarredMessageAdapter extends BaseAdapter {
        List<StarredItem> items = new ArrayList<>();
        private Context context;

        public StarredMessageAdapter(Context context) {
            this.context = context;
        }

        public void addItem(StarredItem item) {
            if (item == null) return;
            if (!isStarred(item)) return;

            // indexOf relies on StarredItem.equals, which compares message ids only, so a re-added
            // item replaces the row it matches instead of duplicating it.
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
            } else {
                items.add(item);
            }
            // The whole list is re-sorted after each add; with ids 9 and 4 present, adding 6 gives
            // 4, 6, 9.
            if (items.size() > 1) {
                Collections.sort(items, new Comparator<StarredItem>() {
                    @Override
                    public int compare(StarredItem arg0, StarredItem arg1) {
                        //ascending by message id
                        if (arg1.messageId == arg0.messageId) {
                            return 0;
                        }

                        return arg0.messageId > arg1.messageId ? 1 : -1;
                    }
                });
            }
            //add metadata url mapping relationship
            //If there are multiple metadata link URLs, add them to the map
            List<String> keys = LinkPreviewUtil.getLinkUrls(item.messageItem);
            if (!CollectionsUtil.isEmpty(keys)) {
                for (String key : keys) {
                    itemsByKey.put(key, item);
                }
            }

            notifyDataSetChanged();
        }

        public void addItems(List<StarredItem> items) {
            if (items == null || items.isEmpty()) return;
            for (StarredItem item : items) {
                addItem(item);
            }
        }

        public void removeItem(StarredItem item) {
            if (item == null) return;
            // Removal matches by message id; sessionMessageIds is left unchanged, so only this
            // adapter forgets the item.
            this.items.remove(item);

            notifyDataSetChanged();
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

        /**
         * @see BaseAdapter#getViewTypeCount()
         */
        @Override
        public int getViewTypeCount() {
            // Android needs getItemViewType to stay within 0 to this count minus one, so every
            // messageType shown here must be below this value.
            return 56;
        }

        /**
         * @see BaseAdapter#getItemViewType(int)
         */
        @Override
        public int getItemViewType(int position) {
            StarredItem item = (StarredItem) getItem(position);
            MessageItem messageItem = item.messageItem;
            // Rows whose message item was never built use type 0.
            return messageItem == null ? 0 : messageItem.messageType;
        }

        /**
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // createView may reuse convertView; when it returns null, an empty placeholder view is
            // shown in place of the message.
            BaseMessageView v = MessageItem.createView(context, viewType, convertView);
            if (v == null) {
                return new View(context);
            }
            final StarredItem item = (StarredItem) getItem(position);
            v.setMessageItem(item.messageItem);
            // Message, avatar and add-on taps all open the same item menu for this row.
            v.setOnClickMessageListener(new BaseMessageView.OnMessageClickListener() {

                @Override
                public void onClickMessage(MessageItem messageItem) {
                    showItemMenu(item);
                }
            });
            v.setOnClickAvatarListener(new BaseMessageView.OnAvatarClickListener() {

                @Override
                public void onClickAvatar(MessageItem messageItem) {
                    showItemMenu(item);
                }
            });
            v.setOnClickAddonListener(new BaseMessageView.OnAddonClickListener() {

                @Override
                public void onClickAddon(AddonItem addonItem) {
                    showItemMenu(item);
                }
            });
            v.setOnClickStatusImageListener(new BaseMessageView.OnStatusImageClickListener() {

                @Override
                public void onClickStatusImage(MessageItem messageItem) {
                    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger == null) {
                        return;
                    }
                    ZoomChatSession session = zoomMessenger.getSessionById(messageItem.sessionId);
                    if (session == null) {
                        return;
                    }
                    //resend a message whose sending failed
                    if (messageItem.messageType == 4) {
                        session.resendPendingMessage(messageItem.messageId);
                        // The failed flag is cleared locally and the list redrawn right after
                        // asking for the resend, without waiting for a result.
                        messageItem.isSendFailed = false;
                        StarredMessageAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            // Drops every item no longer in sessionMessageIds before the list redraws, so an
            // unstar, a session event or a reload shows up by calling this alone.
            List<StarredItem> tmp = new ArrayList<>();
            for (StarredItem item : items) {
                if (isStarred(item)) {
                    tmp.add(item);
                }
            }
            items.clear();
            items.addAll(tmp);
            super.notifyDataSetChanged();
        }

    }

    /**
     * Starred Item
     */
    class StarredItem {
        /**
         * An item is identified by sessionId plus messageId; messageItem stays null until
         * buildMessageItem succeeds.
         */
        private String sessionId;
        private long messageId;
        MessageItem messageItem;

        public StarredItem(String sessionId, long messageId) {
            this.sessionId = sessionId;
            this.messageId = messageId;
        }

        /**
         * Returns null and leaves messageItem unchanged when the messenger, session, own buddy or
         * file content manager is missing. The message counts as the user's own when its sender id
         * equals the own buddy's jid.
         */
        public MessageItem buildMessageItem(ZoomMessenger zoomMessenger, ZoomMessage msg) {
            if (zoomMessenger == null) return null;
            ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
            if (session == null) return null;
            ZoomBuddy buddy = zoomMessenger.getMyself();
            if (buddy == null) return null;
            MMFileContentMgr fileContentMgr = PTApp.getInstance().getFileContentMgr();
            if (fileContentMgr == null) return null;

            boolean isMyMsg = StringUtil.isSameString(msg.getSenderID(), buddy.getJid());

            this.messageItem = MessageItem.initWithZoomMessage(msg, sessionId, zoomMessenger,
                    session.isGroup(), isMyMsg, getActivity(), IMAddrBookItem.fromZoomBuddy(session.getSessionBuddy()),
                    fileContentMgr, true);
            return this.messageItem;
        }

        /**
         * Only messageId is compared; sessionId is not part of equality.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof StarredItem) {
                StarredItem item = (StarredItem) obj;
                return item.messageId == this.messageId;
            }
            return false;
        }
    }

    /**
     * Load View Display Task
     */
    class LoadBatchTask implements Runnable {
        /**
         * All batch tasks share the same items list and the same resultList, which each batch
         * appends to.
         */
        private List<StarredItem> items;
        private List<StarredItem> resultList;
        private int startIndex;
        private int batchSize;

        public LoadBatchTask(List<StarredItem> items, List<StarredItem> resultList, int index, int achSize) {
            this.items = items;
            this.resultList = resultList;
            this.startIndex = index;
            this.batchSize = achSize;
        }

        /**
         * Builds this task's range on the main thread and posts the result as message 1. Only the
         * task whose range reaches the end also posts message 2. With 120 items and a batch size
         * of 50, tasks start at 0, 50 and 100, and only the one at 100 sends message 2, since 150
         * >= 120.
         */
        @Override
        public void run() {
            //add data to listview
            handler.obtainMessage(1,
                    filterValidItems(this.items, this.resultList, this.startIndex, this.startIndex + this.batchSize))
                    .sendToTarget();

            //after the last batch, request the messages which could not be fetched
            if (items != null && !items.isEmpty() && this.startIndex + this.batchSize >= items.size()) {
                handler.obtainMessage(2).sendToTarget();
            }
        }
    }

    /**
     * An item counts as starred only when its session has an entry in sessionMessageIds and that
     * entry contains its message id.
     */
    public boolean isStarred(StarredItem item) {
        if (item == null) return false;
        Set<Long> set = this.sessionMessageIds.get(item.sessionId);
        if (set == null) return false;
        return set.contains(item.messageId);
    }

    /**
     * With no messenger, this returns an empty list and leaves sessionMessageIds as it was.
     */
    private List<StarredItem> loadStarredItems() {
        List<StarredItem> list = new ArrayList<StarredItem>();
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return list;
        }
        // With no session id, all sessions are read; a session whose id list is null gets no entry
        // in sessionMessageIds.
        if (TextUtils.isEmpty(sessionId)) {
            Map<String, List<Long>> map = zoomMessenger.getAllStarredMessages();
            sessionMessageIds.clear();
            if (map != null) {
                for (Map.Entry<String, List<Long>> entry : map.entrySet()) {
                    String sessionId = entry.getKey();
                    List<Long> messageIds = entry.getValue();
                    if (messageIds != null) {
                        for (Long mid : messageIds) {
                            StarredItem item = new StarredItem(sessionId, mid);
                            list.add(item);
                        }
                        sessionMessageIds.put(sessionId, new HashSet<>(messageIds));
                    }
                }
            }
        } else {
            // For a single session the ids arrive as strings; the session always gets an entry,
            // even an empty one.
            List<String> messageIds = zoomMessenger.getStarMessages(sessionId);
            sessionMessageIds.clear();

            Set<Long> set = new HashSet<>();
            sessionMessageIds.put(sessionId, set);

            if (messageIds != null && !messageIds.isEmpty()) {
                for (String messageId : messageIds) {
                    try {
                        // Ids that do not parse as a long are skipped, so they are neither listed
                        // nor marked starred.
                        long longValue = Long.parseLong(messageId);
                        set.add(longValue);
                        StarredItem item = new StarredItem(sessionId, longValue);
                        list.add(item);
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds the message items of a range of starred items; items whose message
     * can not be fetched are added to resultList
     */
    private List<StarredItem> filterValidItems(List<StarredItem> starItems, List<StarredItem> resultList, int startIndex, int endIndex) {
        // A null or empty input is returned as it is, so the caller may receive null.
        if (starItems == null || starItems.isEmpty())
            return starItems;
        List<StarredItem> newList = new ArrayList<StarredItem>();
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return newList;
        }
        // endIndex is clamped to the list size, so the last batch may be shorter; a start at or
        // past the end yields an empty list.
        int size = starItems.size();
        if (startIndex >= size)
            return newList;
        if (endIndex > size)
            endIndex = size;
        StarredItem starItem;
        for (int i = startIndex; i < endIndex; i++) {
            starItem = starItems.get(i);
            ZoomChatSession session = zoomMessenger.getSessionById(starItem.sessionId);
            // Items whose session no longer exists are dropped without being added to resultList.
            if (session == null) continue;
            ZoomMessage msg = session.getMessageById(starItem.messageId, true);
            if (msg != null) {
                session.handleMessageTime(msg.getTimeStamp());
                MessageItem messageItem = starItem.buildMessageItem(zoomMessenger, msg);
                // Items whose message item cannot be built are dropped as well.
                if (messageItem == null) continue;
                newList.add(starItem);
            } else {
                // Messages not found in the session are collected here for the later request in
                // message 2.
                if (null != resultList) {
                    resultList.add(starItem);
                }
            }
        }
        return newList;
    }

    /**
     * @param starItems        need handle items
     * @param resultList       can not fetched items
     * @param displayBatchSize size of display
     */
    private void dispatchLoadTasks(List<StarredItem> starItems, List<StarredItem> resultList, int displayBatchSize) {
        // Only posts the tasks; each one runs later on the main looper, in posting order.
        int size = starItems.size();
        for (int startIndex = 0; startIndex < size; startIndex += displayBatchSize) {
            handler.post(new LoadBatchTask(starItems, resultList, startIndex, displayBatchSize));
        }
    }

    /**
     * The action ids match the entries built in showItemMenu: 2 jumps to the chat and 1 unstars.
     */
    private void handleItemAction(BaseMenuItem item, StarredItem starredItem) {
        if (item == null || starredItem == null) return;
        final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        final ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return;
        }
        //jump to chat
        if (item.getAction() == 2) {
            if (starredItem.messageItem == null) return;
            ReplyRequest.ReplyRequestBuilder builder = new ReplyRequest.ReplyRequestBuilder();
            builder.setMessageId(starredItem.messageItem.messageXMPPId);
            builder.setServerTime(starredItem.messageItem.serverSideTime);
            // For a non-group message in the session keyed by the user's own jid and sent by the
            // user, navigation goes ahead only when ActivityUtil.isLargeGroup accepts the session
            // id; otherwise nothing happens.
            if (!starredItem.messageItem.isGroupMessage && StringUtil.isSameString(myself.getJid(), starredItem.sessionId)
                    && StringUtil.isSameString(myself.getJid(), starredItem.messageItem.fromJid)) {
                boolean isLargeGroup = ActivityUtil.isLargeGroup(starredItem.sessionId);
                if (!isLargeGroup) {
                    return;
                }
            }

            builder.setSessionId(starredItem.sessionId);
            // Comment messages open MessageSender with their thread id and thread time; all other
            // messages open ChatPanelHost.
            if (starredItem.messageItem.isComment) {
                builder.setComment(true);
                builder.setThreadId(starredItem.messageItem.threadId);
                builder.setThreadServerTime(starredItem.messageItem.threadTime);
                MessageSender.show(this, builder);
            } else {
                ChatPanelHost.show(this, builder);
            }
        }
        //unstar starred item
        else if (item.getAction() == 1) {
            ZoomChatSession session = zoomMessenger.getSessionById(starredItem.sessionId);
            if (session == null) return;
            // The row is removed only when the messenger reports that the unstar succeeded.
            if (session.unstarMessage(starredItem.messageId)) {
                if (adapter != null) {
                    adapter.removeItem(starredItem);
                }
            }
        }
    }

    /**
     * Builds a two-entry menu whose action ids, 2 and 1, are what handleItemAction dispatches on.
     */
    private void showItemMenu(final StarredItem starredItem) {
        final MenuAdapter<BaseMenuItem> menuAdapter = new MenuAdapter<>(getActivity(),
                false);

        ArrayList<BaseMenuItem> items = new ArrayList<BaseMenuItem>();
        BaseMenuItem item = new BaseMenuItem(
                2,
                getString(R.string.zm_mm_starred_message_jump_to_chat_owp40));
        items.add(item);
        item = new BaseMenuItem(1,
                getString(
                        R.string.zm_mm_unstar_message_65147));
        items.add(item);

        menuAdapter.addAll(items);

        MenuDialog.Builder dlg = new MenuDialog.Builder(getActivity());

        dlg.setAdapter(menuAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // which is the tapped entry's position in menuAdapter.
                        BaseMenuItem item = (BaseMenuItem) menuAdapter
                                .getItem(which);
                        handleItemAction(item, starredItem);
                    }
                });

        Dialog d = dlg.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_fragment_starred_message,
                container, false);
        // listView is set here and used later by onActivityCreated, which sets its adapter and
        // empty view.
        listView = view.findViewById(R.id.zm_fragment_starred_message_listView);
        //add notify listener
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        CrawlerLinkPreviewUI.getInstance().addListener(linkPreviewListener);

        EventBus.getDefault().register(this);
        return view;
    }


    /**
     * @see us.zoom.androidlib.app.BaseFragment#b(android.os
     * .Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read before loadStarredItems, because sessionId decides whether one
        // session or all sessions are loaded.
        Bundle args = getArguments();
        if (args != null) {
            sessionId = args.getString("session");
        }

        Context context = getContext();
        // Without a context nothing is loaded, no adapter is set and no batches are posted.
        if (context == null) return;
        items = loadStarredItems();
        // A fresh pendingItems list is passed to every batch, so they all collect into it.
        pendingItems = new ArrayList<>();
        adapter = new StarredMessageAdapter(context);
        listView.setAdapter(adapter);
        listView.setEmptyView(getView().findViewById(R.id.zm_fragment_starred_message_emptyView));

        //Message display processing task, before processing the layout of the view
        //The number of items processed each time
        int displayBatchSize = 50;
        // The batches run after this method returns, on the main looper, so the adapter and empty
        // view are in place before any rows arrive.
        dispatchLoadTasks(items, pendingItems, displayBatchSize);

        // Row clicks open the same menu as taps inside a message view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long j) {
                StarredItem item = (StarredItem) adapterView
                        .getAdapter().getItem(i);
                showItemMenu(item);
            }
        });
    }

    /** A chat's history was cleared (ChatInfoFragment): its starred messages are gone too. */
    @Subscribe
    public void onSessionEvent(SessionEvent event) {
        // Removing the session's id set makes notifyDataSetChanged drop all of that session's
        // rows; events that arrive before the adapter exists are ignored.
        if (adapter != null) {
            sessionMessageIds.remove(event.getSessionId());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //remove notify listener
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        CrawlerLinkPreviewUI.getInstance().removeListener(linkPreviewListener);

        EventBus.getDefault().unregister(this);
    }


}
