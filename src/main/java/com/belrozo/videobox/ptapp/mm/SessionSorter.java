/*
 * Filters and orders chat sessions, chat list items and buddies for display. The timestamp-based
 * sorts ask the messenger from PTApp for each session's last message, collect the times into a
 * map, and pass that map to a comparator. sortByTitle and sortByName sort only on fields of the
 * items themselves. Sorting happens on a copy, but empty input, or a missing messenger in the
 * messenger-backed methods, returns the argument as given. Collators use the app's default locale
 * at primary strength, so case and accent differences do not separate names.
 */
package com.belrozo.videobox.ptapp.mm;

import android.text.TextUtils;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.BuddyItem;
import com.belrozo.videobox.view.mm.ChatListItem;
import com.belrozo.videobox.view.mm.SessionItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import us.zoom.androidlib.util.AppUtil;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.SortKeyUtil;
import us.zoom.androidlib.util.StringUtil;

public class SessionSorter {
    /**
     * Delegates matching to the messenger; null or empty input, or no messenger, returns the
     * argument unchanged.
     */
    public static List<String> filterSessions(String filter, List<String> sessionIds) {
        if (CollectionsUtil.isEmpty((Collection<?>)sessionIds)) {
            return sessionIds;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return sessionIds;
        }
        return zoomMessenger.filterSessionIds(filter, sessionIds);
    }

    /**
     * Sorts the sessions by the time of their last message, newest first.
     * @return A new list with the sort order.
     */
    public static List<SessionItem> sortByRecentMessage(List<SessionItem> sessions) {
        if (CollectionsUtil.isEmpty((Collection<?>) sessions)) {
            return sessions;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return sessions;
        }
        // Only sessions that are non-null, have an id, resolve to a chat session and have a last
        // message get an entry; the rest sort after all timed ones in the comparator.
        Map<SessionItem, Long> times = new HashMap<>();
        for (SessionItem session : sessions) {
            if (session == null) {
                continue;
            }
            if (StringUtil.isEmptyOrNull(session.getSessionId())) {
                continue;
            }
            ZoomChatSession chatSession = zoomMessenger.getSessionById(session.getSessionId());
            if (chatSession == null) {
                continue;
            }
            ZoomMessage lastMessage = chatSession.getLastMessage();
            Long messageTime = null;
            if (lastMessage != null) {
                messageTime = lastMessage.getTimeStamp();
                times.put(session, messageTime);
            }
        }
        // Sorting a copy leaves the caller's order intact. Example: A at 200, B at 100 and C with
        // no message give A, B, C.
        List<SessionItem> list = new ArrayList<>(sessions);
        Collections.sort(list, new RecentMessageComparator(times, AppUtil.getDefaultLocale()));
        return list;
    }

    /**
     * Sessions with messages are moved to the top, newest first.
     *
     * @return A new list of sessionIds with the sort order.
     */
    public static List<String> sortPinnedSessions(List<String> sessionIds, int flagOn, String grpFilter) {
        if (CollectionsUtil.isEmpty((Collection<?>)sessionIds)) {
            return sessionIds;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return sessionIds;
        }
        // Narrows the ids by flag and group filter before sorting; a null result returns the
        // original ids, otherwise everything below works on this narrowed list.
        List<String> groupIds = zoomMessenger.filterSessionIdsByFlag(sessionIds, flagOn, grpFilter);
        if (groupIds == null) {
            return sessionIds;
        }
        // Move sessions that have messages out of the list, keyed by their last message time.
        Map<String, Long> times = new HashMap<>();
        for (int i = 0; i < groupIds.size(); ++i) {
            String sessionId = groupIds.get(i);
            if (TextUtils.isEmpty(sessionId)) {
                continue;
            }
            ZoomChatSession chatSession = zoomMessenger.getSessionById(sessionId);
            if (chatSession == null) {
                continue;
            }
            ZoomMessage lastMessage = chatSession.getLastMessage();
            if (lastMessage == null) {
                // Sessions without messages keep their place
                continue;
            }
            Long messageTime = null;
            // Removal shifts later ids down one place, so the decrement below makes the loop
            // revisit the same index. Example: [a, b, c] with only b timed removes b at index 1,
            // then checks c at index 1. The list the messenger returned is edited in place.
            groupIds.remove(i);
            messageTime = lastMessage.getTimeStamp();
            // A duplicate id with messages is removed at each occurrence but keyed once, so it
            // appears once in the result.
            times.put(sessionId, messageTime);
            --i;
        }
        // With no timed sessions the narrowed list itself is returned, not a copy.
        if (times.size() == 0) {
            return groupIds;
        }
        // Timed ids come first, newest first, followed by the untimed ids in their original order.
        // Example: x at 500, y at 900 and untimed z give y, x, z.
        List<String> pinList = new ArrayList<>(times.keySet());
        Collections.sort(pinList, new SessionTimeComparator(times));
        pinList.addAll(groupIds);
        return pinList;
    }

    public static List<ChatListItem> sortByTitle(List<ChatListItem> sessions) {
        if (CollectionsUtil.isEmpty((Collection<?>) sessions)) {
            return sessions;
        }
        List<ChatListItem> list = new ArrayList<>(sessions);
        Collections.sort(list, new TitleComparator(AppUtil.getDefaultLocale()));
        return list;
    }

    /**
     * Unlike the other sorts there is no empty guard: buddies must not be null, because copying a
     * null collection into an ArrayList throws NullPointerException.
     */
    public static List<BuddyItem> sortByName(List<BuddyItem> buddies) {
        List<BuddyItem> list = new ArrayList<>(buddies);
        Collections.sort(list, new NameComparator(AppUtil.getDefaultLocale()));
        return list;
    }

    /**
     * Items with a time come first, later time first. Items without a time follow, with null items
     * after non-null ones, and the remaining ties are ordered by name through the collator.
     */
    private static class RecentMessageComparator implements Comparator<SessionItem> {
        private Map<SessionItem, Long> timeByItem;
        private Collator collator;

        RecentMessageComparator(Map<SessionItem, Long> timeByItem, Locale locale) {
            this.timeByItem = timeByItem;
            collator = Collator.getInstance(locale);
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public int compare(SessionItem p0, SessionItem p1) {
            if (timeByItem == null) {
                return 0;
            }

            if (p0 == p1) {
                return 0;
            }

            Long l0 = timeByItem.get(p0);
            Long l1 = timeByItem.get(p1);

            if (l0 != null && l1 != null) {
                // Only the sign of the difference is used, so the later message sorts first: 900
                // against 500 gives -1.
                long l = l0 - l1;
                if (l == 0) {
                    return 0;
                } else if (l > 0) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (l0 != null) {
                return -1;
            } else if (l1 != null) {
                return 1;
            } else if (p0 == null) {
                return 1;
            } else if (p1 == null) {
                return -1;
            }

            String name0 = p0.getName();
            String name1 = p1.getName();

            return collator.compare(name0, name1);
        }
    }

    /**
     * Compares session ids by their times, newest first; ids missing from the map sort last and
     * tie with each other. In sortPinnedSessions every id comes from the map's own keys.
     */
    private static class SessionTimeComparator implements Comparator<String> {
        private Map<String, Long> timeBySession;

        SessionTimeComparator(Map<String, Long> timeBySession) {
            this.timeBySession = timeBySession;
        }

        @Override
        public int compare(String sessionId0, String sessionId1) {
            if (timeBySession == null) {
                return 0;
            }

            Long l0 = timeBySession.get(sessionId0);
            Long l1 = timeBySession.get(sessionId1);

            if (l0 == null && l1 == null) {
                return 0;
            }

            if (l0 == null) {
                return 1;
            }

            if (l1 == null) {
                return -1;
            }

            long l = l0 - l1;
            if (l == 0) {
                return 0;
            }

            if (l > 0) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Orders by primary order ascending, then secondary order ascending, then weight descending,
     * then lowercased title through the collator, with a null title compared as an empty string.
     * Example: primary orders 1 and 2 put the 1 first whatever the weights.
     */
    private static class NameComparator implements Comparator<BuddyItem> {
        private Collator collator;

        NameComparator(Locale locale) {
            collator = Collator.getInstance(locale);
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public int compare(BuddyItem a, BuddyItem b) {
            if (a == b) {
                return 0;
            }

            if (a.getPrimaryOrder() > b.getPrimaryOrder()) {
                return 1;
            } else if (a.getPrimaryOrder() < b.getPrimaryOrder()) {
                return -1;
            }

            if (a.getSecondaryOrder() > b.getSecondaryOrder()) {
                return 1;
            } else if (a.getSecondaryOrder() < b.getSecondaryOrder()) {
                return -1;
            }

            // higher weight first
            if (a.getWeight() < b.getWeight()) {
                return 1;
            } else if (a.getWeight() > b.getWeight()) {
                return -1;
            }
            final String name0 = a.getTitle();
            final String name1 = b.getTitle();

            return collator.compare(name0 == null ? "" : name0.toLowerCase(), name1 == null ? "" : name1.toLowerCase());
        }
    }

    /**
     * Orders by priority, higher first, then by a sort key derived from each title. Example:
     * priority 5 sorts before priority 2 regardless of title.
     */
    private static class TitleComparator implements Comparator<ChatListItem> {
        private Collator collator;

        TitleComparator(Locale locale) {
            collator = Collator.getInstance(locale);
            collator.setStrength(Collator.PRIMARY);
        }

        /**
         * Derives the key from the title and the current default locale on each comparison; the
         * collator then compares these keys, not the raw titles.
         */
        private String titleOf(ChatListItem item) {
            String title = item.getTitle();
            return SortKeyUtil.getSortKey(title, AppUtil.getDefaultLocale());
        }

        @Override
        public int compare(ChatListItem o1, ChatListItem o2) {
            if (o1 == o2) {
                return 0;
            }
            // higher priority first
            if (o1.getPriority() > o2.getPriority()) {
                return -1;
            } else if (o1.getPriority() < o2.getPriority()) {
                return 1;
            }

            String name0 = titleOf(o1);
            String name1 = titleOf(o2);

            return collator.compare(name0, name1);
        }
    }
}
