package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.ThreadDataProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native engine's chat client: the signed-in user, the contacts by JID, the chat
 * sessions by id, the thread drafts, and the connection state (0 disconnected, 1 connected,
 * 2 unavailable). There is no chat server behind it: requests for contact data are answered from
 * what it holds.
 */
public class ZoomMessenger {

    private static final int STATE_CONNECTED = 1;

    private final ZoomBuddy myself;
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    private final ThreadDataProvider threadDataProvider;
    private int messengerState;

    /** The thread data belongs to the account, so it is handed over at each sign-in. */
    public ZoomMessenger(ZoomBuddy myself, ThreadDataProvider threadDataProvider) {
        this.myself = myself;
        this.threadDataProvider = threadDataProvider;
        buddies.put(myself.getJid(), myself);
    }

    public ZoomBuddy getMyself() {
        return myself;
    }

    /** Adds a contact, or replaces the one with the same JID. */
    public synchronized void addBuddy(ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
    }

    public synchronized ZoomBuddy getBuddyWithJID(String jid) {
        return buddies.get(jid);
    }

    /** Adds a session, or replaces the one with the same id. */
    public synchronized void addSession(ZoomChatSession session) {
        sessions.put(session.getSessionId(), session);
    }

    public synchronized ZoomChatSession getSessionById(String sessionId) {
        return sessions.get(sessionId);
    }

    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    /**
     * A new list of the ids, in their order, that name a session whose name contains the filter,
     * ignoring case. An empty or null filter keeps every id that names a session.
     */
    public synchronized List<String> filterSessionIds(String filter, List<String> sessionIds) {
        String key = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (String sessionId : sessionIds) {
            ZoomChatSession session = sessions.get(sessionId);
            if (session == null) {
                continue;
            }
            String name = session.getSessionName();
            if (key.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(key))) {
                result.add(sessionId);
            }
        }
        return result;
    }

    /**
     * Like {@link #filterSessionIds} with grpFilter as the filter, keeping only sessions that
     * have every bit of flagOn set. The list is new, so the caller may change it.
     */
    public synchronized List<String> filterSessionIdsByFlag(List<String> sessionIds, int flagOn, String grpFilter) {
        List<String> result = new ArrayList<>();
        for (String sessionId : filterSessionIds(grpFilter, sessionIds)) {
            if ((sessions.get(sessionId).getFlags() & flagOn) == flagOn) {
                result.add(sessionId);
            }
        }
        return result;
    }

    /**
     * Asks for fresh data of these contacts. The stand-in holds all contact data already, so
     * there is nothing to fetch.
     */
    public void refreshBuddies(List<String> jids) {
    }

    /**
     * Asks for the data of these contacts, of the given kind: 0 when the request goes out,
     * 1 while not connected (the caller keeps the ids and asks again). The stand-in answers from
     * the contacts it holds.
     */
    public synchronized int requestBuddies(List<String> jids, int kind) {
        return messengerState == STATE_CONNECTED ? 0 : 1;
    }

    public synchronized boolean isConnected() {
        return messengerState == STATE_CONNECTED;
    }

    public synchronized int getMessengerState() {
        return messengerState;
    }

    public synchronized void setMessengerState(int state) {
        messengerState = state;
    }

    /** My contacts (myself left out), in the order they were added. */
    public synchronized ZoomBuddyGroup getBuddyGroup() {
        List<ZoomBuddy> contacts = new ArrayList<>(buddies.values());
        contacts.remove(myself);
        return new ZoomBuddyGroup(contacts);
    }

    private final java.util.Set<String> savedSessions = new java.util.HashSet<>();
    private final java.util.Set<String> starredSessions = new java.util.LinkedHashSet<>();
    private final java.util.Set<String> flaggedBuddies = new java.util.HashSet<>();
    private final List<String> announcementSessions = new ArrayList<>();
    private int myStatus;
    private int chatStatus;
    private int messageStatus;
    private int teamMode;
    private int groupCount;

    public String getMyJid() {
        return myself.getJid();
    }

    /** The user's chat status: 2 means restricted (may only read). */
    public synchronized int getMyStatus() {
        return myStatus;
    }

    public synchronized void setMyStatus(int myStatus) {
        this.myStatus = myStatus;
    }

    /** 2 when chat is disabled for the account. */
    public synchronized int getChatStatus() {
        return chatStatus;
    }

    public synchronized void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    /** 2 when messages are disabled for the account. */
    public synchronized int getMessageStatus() {
        return messageStatus;
    }

    /** 1 when the account uses contact groups of its own (team mode). */
    public synchronized int getTeamMode() {
        return teamMode;
    }

    public synchronized void setTeamMode(int teamMode) {
        this.teamMode = teamMode;
    }

    public synchronized int getChatSessionCount() {
        return sessions.size();
    }

    /** Adds the group chat of a group, or replaces the one with the same id. */
    public synchronized void addGroup(ZoomGroup group) {
        ZoomChatSession session = new ZoomChatSession(group.getGroupID(), group.getGroupDisplayName(null));
        session.setSessionGroup(group);
        sessions.put(group.getGroupID(), session);
    }

    /** The ids of the chat sessions, in the order they were added. */
    public synchronized List<String> getSessionIds() {
        return new ArrayList<>(sessions.keySet());
    }


    /**
     * Makes a group of these contacts (the user among them) with a new session whose id is the
     * group id. Fails without a connection, with fewer than two known members or more than
     * the most members PTApp allows.
     */
    public synchronized com.belrozo.videobox.ptapp.CreateSessionResult createGroup(List<String> jids, String name, long option) {
        List<ZoomBuddy> members = new ArrayList<>();
        for (String jid : jids) {
            ZoomBuddy buddy = buddies.get(jid);
            if (buddy != null && !members.contains(buddy)) {
                members.add(buddy);
            }
        }
        if (!isConnected() || members.size() < 2 || members.size() > com.belrozo.videobox.ptapp.PTApp.getInstance().getMaxGroupMemberCount() || !members.contains(myself)) {
            return new com.belrozo.videobox.ptapp.CreateSessionResult(false, null, false);
        }
        String groupId = "group" + (++groupCount) + "@conference";
        ZoomGroup group = new ZoomGroup(groupId, name, false);
        members.remove(myself);
        members.add(0, myself);
        for (ZoomBuddy member : members) {
            group.addMember(member);
        }
        ZoomChatSession session = new ZoomChatSession(groupId, group.getGroupDisplayName(null));
        session.setSessionGroup(group);
        sessions.put(groupId, session);
        return new com.belrozo.videobox.ptapp.CreateSessionResult(true, groupId, true);
    }

    /**
     * Adds the known contacts to the group; false when offline, when the group is unknown, or
     * when it would pass the most members PTApp allows. On the next turn of the main loop the chat
     * listeners hear {@code onGroupAction(groupId)}.
     */
    public synchronized boolean addBuddiesToGroup(String groupId, List<String> jids) {
        ZoomGroup group = getGroupById(groupId);
        if (!isConnected() || group == null || group.getBuddyCount() + jids.size() > com.belrozo.videobox.ptapp.PTApp.getInstance().getMaxGroupMemberCount()) {
            return false;
        }
        for (String jid : jids) {
            ZoomBuddy buddy = buddies.get(jid);
            if (buddy != null) {
                group.addMember(buddy);
            }
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> com.belrozo.videobox.ptapp.ZoomMessengerUI.getInstance().notifyGroupAction(groupId));
        return true;
    }

    /** Invites these people by e-mail: each is held as a pending contact (JID = the address) until they accept. */
    public synchronized void inviteBuddies(List<String> emails) {
        for (String email : emails) {
            ZoomBuddy buddy = new ZoomBuddy(email, email, email);
            buddy.setPending(true);
            buddies.put(email, buddy);
        }
    }

    /** Invites the contacts into the group: here they join at once. */
    public boolean inviteToGroup(List<String> jids, String groupId) {
        return addBuddiesToGroup(groupId, jids);
    }

    public synchronized boolean isBlocked(String jid) {
        ZoomBuddy buddy = buddies.get(jid);
        return buddy != null && buddy.isBlocked();
    }

    /** Blocks or unblocks the known contacts, then tells the chat listeners; false when offline. */
    private synchronized boolean setBlocked(List<String> jids, boolean blocked) {
        if (!isConnected()) {
            return false;
        }
        for (String jid : jids) {
            ZoomBuddy buddy = buddies.get(jid);
            if (buddy != null) {
                buddy.setBlocked(blocked);
            }
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> com.belrozo.videobox.ptapp.ZoomMessengerUI.getInstance().notifyBlockedUsersUpdated());
        return true;
    }

    public boolean blockBuddies(List<String> jids) {
        return setBlocked(jids, true);
    }

    public boolean unblockBuddies(List<String> jids) {
        return setBlocked(jids, false);
    }

    /** Marks the contact as one the user looked at in full (its data is kept fresh). */
    public synchronized void setBuddyFlag(String jid, boolean flag) {
        if (flag) {
            flaggedBuddies.add(jid);
        } else {
            flaggedBuddies.remove(jid);
        }
    }

    public synchronized boolean isSessionSaved(String sessionId) {
        return savedSessions.contains(sessionId);
    }

    public synchronized boolean setSessionSaved(String sessionId, boolean saved) {
        if (saved) {
            savedSessions.add(sessionId);
        } else {
            savedSessions.remove(sessionId);
        }
        return true;
    }

    public synchronized boolean isSessionStarred(String sessionId) {
        return starredSessions.contains(sessionId);
    }

    /** Stars or unstars a session; false for an empty id. */
    public synchronized boolean setSessionStarred(String sessionId, boolean starred) {
        if (sessionId == null || sessionId.isEmpty()) {
            return false;
        }
        if (starred) {
            starredSessions.add(sessionId);
        } else {
            starredSessions.remove(sessionId);
        }
        return true;
    }

    public synchronized List<String> getStarredSessions() {
        return new ArrayList<>(starredSessions);
    }

    /** Session id to its starred message ids, for the sessions that have any. */
    public synchronized Map<String, List<Long>> getAllStarredMessages() {
        Map<String, List<Long>> result = new LinkedHashMap<>();
        for (ZoomChatSession session : sessions.values()) {
            List<Long> ids = session.getStarredMessageIds();
            if (!ids.isEmpty()) {
                result.put(session.getSessionId(), ids);
            }
        }
        return result;
    }

    /** The starred message ids of one session, as text; empty for an unknown session. */
    public synchronized List<String> getStarMessages(String sessionId) {
        List<String> result = new ArrayList<>();
        ZoomChatSession session = sessions.get(sessionId);
        if (session != null) {
            for (Long id : session.getStarredMessageIds()) {
                result.add(String.valueOf(id));
            }
        }
        return result;
    }

    /**
     * Asks the server for starred messages missing locally. The stand-in holds every message, so
     * there is nothing to fetch.
     */
    public void requestStarMessages(Map<String, List<Long>> sessionMessageIds) {
    }

    /** The user's end-to-end encryption option: 2 means every chat is encrypted. */
    public int getMyE2eOption() {
        return 0;
    }

    /** The account's end-to-end policy: 2 means encrypted chats are on. */
    public int getE2ePolicy() {
        return 0;
    }

    private boolean contactRequestsHidden;

    public synchronized boolean isContactRequestsHidden() {
        return contactRequestsHidden;
    }

    public synchronized boolean setContactRequestsHidden(boolean hidden) {
        contactRequestsHidden = hidden;
        return true;
    }

    /** Contacts that asked and are not yet accepted. */
    public synchronized int getUnreadContactRequestCount() {
        int count = 0;
        for (ZoomBuddy buddy : buddies.values()) {
            if (buddy.isPending()) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean isAnnouncementEnabled() {
        return !announcementSessions.isEmpty();
    }

    public synchronized List<String> getAnnouncementSessions() {
        return new ArrayList<>(announcementSessions);
    }

    /** Whether notifications of the session are off (it is in the none list). */
    public boolean isMutedSession(String sessionId) {
        NotificationSettingMgr mgr = com.belrozo.videobox.ptapp.PTApp.getInstance().getNotificationSettingMgr();
        return mgr != null && mgr.getNoMessageSessions().contains(sessionId);
    }

    /** The chat connection is down (not connected). */
    public synchronized boolean isConnectionBroken() {
        return !isConnected();
    }

    private int myPresence = 3;
    private int messengerMode;

    /**
     * Sets my custom status: a new request id while connected, else an empty one (nothing is
     * sent and the status stays).
     */
    public synchronized String updateCustomStatus(String status) {
        if (!isConnected()) {
            return "";
        }
        myself.setCustomStatus(status);
        return java.util.UUID.randomUUID().toString();
    }

    /** My presence: 2 busy, 3 available, 4 do not disturb. */
    public synchronized int getMyPresence() {
        return myPresence;
    }

    public synchronized boolean setMyPresence(int presence) {
        myPresence = presence;
        return true;
    }

    /** The group of the group chat with this id, or null. */
    public synchronized ZoomGroup getGroupById(String groupId) {
        ZoomChatSession session = sessions.get(groupId);
        return session == null ? null : session.getSessionGroup();
    }

    /** The groups of my group chats, in the order the chats were added. */
    public synchronized List<ZoomGroup> getGroups() {
        List<ZoomGroup> groups = new ArrayList<>();
        for (ZoomChatSession session : sessions.values()) {
            if (session.getSessionGroup() != null) {
                groups.add(session.getSessionGroup());
            }
        }
        return groups;
    }

    /** 2 is the mode with chat features cut down. */
    public synchronized int getMessengerMode() {
        return messengerMode;
    }

    public synchronized void setMessengerMode(int mode) {
        messengerMode = mode;
    }

    /** Buddy group type of the chat bots that I added. */
    public static final int BUDDY_GROUP_ROBOTS = 61;

    private com.belrozo.videobox.ptapp.PhoneNumber lastUsedSlashCommand;
    private boolean reactionEnabled = true;
    private final java.util.Set<String> reactionDisabledSessions = new java.util.HashSet<>();

    /** The JIDs of the members of a group chat; null when the session is not a group chat. */
    public synchronized List<String> getGroupMemberJids(String sessionId) {
        ZoomChatSession session = sessions.get(sessionId);
        if (session == null || session.getSessionGroup() == null) {
            return null;
        }
        return session.getSessionGroup().getMemberJids();
    }

    /** The contacts of one kind (BUDDY_GROUP_ROBOTS: the chat bots); null for other kinds. */
    public synchronized ZoomBuddyGroup getBuddyGroupByType(int type) {
        if (type != BUDDY_GROUP_ROBOTS) {
            return null;
        }
        List<ZoomBuddy> robots = new ArrayList<>();
        for (ZoomBuddy buddy : buddies.values()) {
            if (buddy.isRobot()) {
                robots.add(buddy);
            }
        }
        return new ZoomBuddyGroup(robots);
    }

    public synchronized com.belrozo.videobox.ptapp.PhoneNumber getLastUsedSlashCommand() {
        return lastUsedSlashCommand;
    }

    public synchronized void setLastUsedSlashCommand(com.belrozo.videobox.ptapp.PhoneNumber command) {
        lastUsedSlashCommand = command;
    }

    /** Emoji reactions to messages, on for the account unless turned off. */
    public synchronized boolean isReactionEnabled() {
        return reactionEnabled;
    }

    public synchronized void setReactionEnabled(boolean enabled) {
        reactionEnabled = enabled;
    }

    /** Reactions turned off in one chat (by its admin). */
    public synchronized boolean isReactionDisabled(String sessionId) {
        return reactionDisabledSessions.contains(sessionId);
    }

    public synchronized void setReactionDisabled(String sessionId, boolean disabled) {
        if (disabled) {
            reactionDisabledSessions.add(sessionId);
        } else {
            reactionDisabledSessions.remove(sessionId);
        }
    }

    /** The session id under which contact requests are told. */
    public static final String REQUEST_SESSION_ID = "contact_requests";

    private final List<ZoomBuddyGroup> buddyGroups = new ArrayList<>();

    private final List<ZoomBuddy> contactRequests = new ArrayList<>();

    private int unreadRequestCount;

    private int chatSearchOption;

    private int messageSearchOption;

    private final List<String> refreshedJids = new ArrayList<>();

    /** Like {@link #refreshBuddies(List)}; the ids are kept so that what was asked for can be read back. */
    public synchronized void refreshBuddies(List<String> jids, boolean force) {
        refreshedJids.clear();
        refreshedJids.addAll(jids);
    }

    /** The JIDs of the last refreshBuddies call. */
    public synchronized List<String> getRefreshedJids() {
        return new ArrayList<>(refreshedJids);
    }

    /**
     * Asks the directory for people matching the key: true when a search went out. There is no
     * directory behind the stand-in, so no search goes out and the contacts held are all there is.
     */
    public boolean searchBuddyByKey(String key) {
        return false;
    }

    /** Connected well enough to send requests. */
    public synchronized boolean isConnectionGood() {
        return isConnected();
    }

    /** Someone asked to be my contact: the request is listed and counts as unread. */
    public synchronized void addContactRequest(ZoomBuddy from) {
        contactRequests.add(from);
        unreadRequestCount++;
    }

    public synchronized List<ZoomBuddy> getContactRequests() {
        return new ArrayList<>(contactRequests);
    }

    public synchronized int getUnreadRequestCount() {
        return unreadRequestCount;
    }

    /** The requests were seen: none is unread. */
    public synchronized void markRequestsRead() {
        unreadRequestCount = 0;
    }

    public String getRequestSessionId() {
        return REQUEST_SESSION_ID;
    }

    /** Whether chats may be searched: 2 means not. */
    public synchronized int getChatSearchOption() {
        return chatSearchOption;
    }

    public synchronized void setChatSearchOption(int option) {
        chatSearchOption = option;
    }

    /** Whether messages may be searched: 2 means not. */
    public synchronized int getMessageSearchOption() {
        return messageSearchOption;
    }

    public synchronized void setMessageSearchOption(int option) {
        messageSearchOption = option;
    }

    /** The groups of contacts the user made, in the order made. */
    public synchronized int getBuddyGroupCount() {
        return buddyGroups.size();
    }

    public synchronized ZoomBuddyGroup getBuddyGroupAt(int index) {
        return index < 0 || index >= buddyGroups.size() ? null : buddyGroups.get(index);
    }

    /**
     * Makes a group of the contacts with these JIDs (unknown ones are left out) and returns the
     * request id and the new group's id. On the next turn of the main loop the chat listeners
     * hear {@code onBuddyGroupCreated(groupId, 0)}.
     */
    public List<String> createBuddyGroup(String name, List<String> jids) {
        final String groupId;
        synchronized (this) {
            List<ZoomBuddy> members = new ArrayList<>();
            for (String jid : jids) {
                ZoomBuddy buddy = buddies.get(jid);
                if (buddy != null) {
                    members.add(buddy);
                }
            }
            groupId = "group" + (buddyGroups.size() + 1);
            buddyGroups.add(new ZoomBuddyGroup(groupId, name, members));
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.belrozo.videobox.ptapp.ZoomMessengerUI.getInstance().notifyBuddyGroupCreated(groupId, 0);
            }
        });
        List<String> values = new ArrayList<>();
        values.add("req_" + groupId);
        values.add(groupId);
        return values;
    }

    /**
     * The messages of every session whose text contains the key, ignoring case, in session order
     * then message order; files (KIND_FILE) when files is set, else the other messages.
     */
    public synchronized List<ZoomMessage> searchMessages(String key, boolean files) {
        String needle = key == null ? "" : key.toLowerCase(Locale.ROOT);
        List<ZoomMessage> result = new ArrayList<>();
        for (ZoomChatSession session : sessions.values()) {
            for (ZoomMessage message : session.getMessages()) {
                String body = message.getBody();
                if ((message.getMessageKind() == ZoomMessage.KIND_FILE) == files && body != null
                        && body.toLowerCase(Locale.ROOT).contains(needle)) {
                    result.add(message);
                }
            }
        }
        return result;
    }
}
