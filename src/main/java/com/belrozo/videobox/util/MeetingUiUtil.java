/*
 * Static helpers that turn the signed-in user's profile and PTApp's meeting records into UI
 * decisions: which audio option to preselect, which of today's meetings count as upcoming, what
 * text to show when a conference fails, and whether entries, banners, chat or call features
 * appear. The class keeps no state of its own; nearly every method reads PTApp.getInstance() and
 * its current user profile at the moment it is called. A missing profile or helper usually yields
 * null, false or 0. getUpcomingMeetings builds a map of helper records keyed by meeting number,
 * and getMeetingItemsFromList uses that map, through getMeetingItemForQuery, to filter and merge
 * the query list.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.collection.LongSparseArray;
import app.video.meetings.R;
import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.RoomFeatureChecker;
import com.belrozo.videobox.settings.CallMeSettings;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallInCountryInfo;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingList;
import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.MeetingQuery;
import com.belrozo.videobox.ptapp.MeetingSearchResult;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.MeetingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.CountryCodeUtil;
import us.zoom.androidlib.util.HostChecker;
import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;

public class MeetingUiUtil {
    /**
     * Returns the preselected audio code, where the profile checks map 0 to both, 1 to telephony,
     * 2 to VoIP and 3 to third party. The profile defaults are tried in that order, and
     * forced-both wins over all of them.
     */
    public static int getDefaultAudioType(PTUserProfile pTUserProfile) {
        boolean isBarcallFreeforAll = pTUserProfile.isAudioBothForced();
        int audioType = 0;

        if (isBarcallFreeforAll || pTUserProfile.isDefaultAudioBoth()) {
            audioType = 0;
        } else if (pTUserProfile.isDefaultAudioTelephony()) {
            audioType = 1;
        } else if (pTUserProfile.isDefaultAudioVoip()) {
            audioType = 2;
        } else if (pTUserProfile.isDefaultAudioThirdParty()) {
            audioType = 3;
        } else {
            // With no profile default, the stored value is used, and 2 when nothing is stored; a
            // stored value outside 0 to 3 is returned unchanged.
            audioType = Prefs.getInt2("schedule_opt.audio_option", 2);
        }

        // A third-party choice the profile does not enable is replaced, so a stored 3 with
        // third-party audio off becomes 2 (0 if both is forced).
        if (audioType == 3 && !pTUserProfile.isThirdPartyAudioEnabled()) {
            if (isBarcallFreeforAll) {
                audioType = 0;
            } else {
                audioType = 2;
            }
        } else if (audioType == 1 && isBarcallFreeforAll) {
            audioType = 0;
        }
        return audioType;
    }

    /**
     * Audio code for a stored meeting record. The record's third-party flag is checked first and
     * is honoured only when the profile enables it; otherwise the result is 0 under forced-both,
     * or 2. A record set to both gives 0, and forced-both also overrides a telephony record
     * (giving 0). Telephony otherwise gives 1, and anything else gives 2.
     */
    public static int getAudioTypeForMeeting(PTUserProfile pTUserProfile, CallinCountryList meetingItem) {
        int audioType;

        boolean isBarcallFreeforAll = meetingItem.isThirdPartyAudio();
        if (isBarcallFreeforAll) {
            if (pTUserProfile.isThirdPartyAudioEnabled()) {
                audioType = 3;
            } else if (pTUserProfile.isAudioBothForced()) {
                audioType = 0;
            } else {
                audioType = 2;
            }
        } else if (meetingItem.isAudioBoth()) {
            audioType = 0;
        } else if (pTUserProfile.isAudioBothForced()) {
            audioType = 0;
        } else if (meetingItem.isAudioTelephony()) {
            audioType = 1;
        } else {
            audioType = 2;
        }
        return audioType;
    }

    /**
     * Uses the same decision as getAudioTypeForMeeting, but reads the flags from a MeetingItem.
     * When the profile locks the audio option, the item is ignored and getDefaultAudioType
     * decides.
     */
    public static int getAudioTypeForMeetingItem(PTUserProfile pTUserProfile, com.belrozo.videobox.view.MeetingItem meetingItem) {
        int audioType;
        if (pTUserProfile.isAudioOptionLocked()) {
            audioType = getDefaultAudioType(pTUserProfile);
        } else {
            boolean isBarcallFreeforAll = meetingItem.isThirdPartyAudio();
            if (isBarcallFreeforAll) {
                if (pTUserProfile.isThirdPartyAudioEnabled()) {
                    audioType = 3;
                } else if (pTUserProfile.isAudioBothForced()) {
                    audioType = 0;
                } else {
                    audioType = 2;
                }
            } else if (meetingItem.isAudioBoth()) {
                audioType = 0;
            } else if (pTUserProfile.isAudioBothForced()) {
                audioType = 0;
            } else if (meetingItem.isAudioTelephony()) {
                audioType = 1;
            } else {
                audioType = 2;
            }
        }

        return audioType;
    }

    /**
     * Returns 1 when only the available flag is set and 0 when only the unavailable flag is set.
     * It returns 100 when the query fails or when the two flags agree (both set or neither set).
     */
    public static int getCallMeStatus(String mobileNumber) {

        int status = 100;

        PTApp ptApp = PTApp.getInstance();

        MeetingSearchResult pmi = new MeetingSearchResult();

        if (ptApp.queryCallMeStatus(pmi, mobileNumber, false)) {
            if (pmi.isAvailable() && !pmi.isUnavailable()) {
                status = 1;
            } else if (!pmi.isAvailable() && pmi.isUnavailable()) {
                status = 0;
            } else {
                status = 100;
            }
        }

        return status;
    }

    /**
     * Returns the start time itself while it has not passed. Otherwise it moves the original start
     * forward by whole periods chosen by getRepeatType: 1 steps in days, 2 in 7-day blocks, 3 in
     * 14-day blocks, 4 in calendar months, and any other value in calendar years.
     */
    public static long getNextRecurrenceTime(long currentTime, com.belrozo.videobox.view.MeetingItem meetingItem) {
        long nextRecurrenceTime = 0;
        long originStartTime = meetingItem.getStartTime();

        if (originStartTime >= currentTime) {
            nextRecurrenceTime = originStartTime;
        } else {
            int recurrenceType = meetingItem.getRepeatType();
            if (recurrenceType == 1) {
                int day = TimeUtil.daysBetween(currentTime, originStartTime);
                // 24 * 3600L * 1000 is one day in milliseconds; the L switches the product to
                // long, so large day counts do not overflow int.
                nextRecurrenceTime = originStartTime + 24 * 3600L * 1000 * day;
            } else if (recurrenceType == 2) {
                int day = TimeUtil.daysBetween(currentTime, originStartTime);
                int remain = day % 7;
                if (remain == 0) {
                    nextRecurrenceTime = originStartTime + (day * 24L * 3600 * 1000);
                } else {
                    // Rounds the day count up to the next multiple of 7. For example, day 10 gives
                    // (10 / 7 + 1) * 7 = 14 days after the original start, while day 14 stays at
                    // 14.
                    nextRecurrenceTime = originStartTime + ((day / 7 + 1) * 7 * 24L * 3600 * 1000);
                }
            } else if (recurrenceType == 3) {
                int day = TimeUtil.daysBetween(currentTime, originStartTime);
                int remain = day % 14;
                if (remain == 0) {
                    nextRecurrenceTime = originStartTime + (day * 24L * 3600 * 1000);
                } else {
                    // Same rounding with 14-day blocks: day 20 gives (20 / 14 + 1) * 14 = 28 days.
                    nextRecurrenceTime = originStartTime + ((day / 14 + 1) * 14 * 24L * 3600 * 1000);
                }
            } else if (recurrenceType == 4) {
                int month = TimeUtil.monthsBetween(originStartTime, currentTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(originStartTime);
                // Calendar.add keeps the time of day and clamps the day of month, so a start on
                // the 31st lands on the last day of a shorter month.
                calendar.add(Calendar.MONTH, month);
                nextRecurrenceTime = calendar.getTimeInMillis();
            } else {
                int year = TimeUtil.yearsBetween(originStartTime, currentTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(originStartTime);
                // Adding years clamps the same way, so February 29 becomes February 28 in a
                // non-leap year.
                calendar.add(Calendar.YEAR, year);
                nextRecurrenceTime = calendar.getTimeInMillis();
            }

        }

        return nextRecurrenceTime;
    }

    /**
     * Picks the call-me country: the stored selection, or else the device country, provided its
     * ISO code appears in the profile's call-in list; otherwise it uses the first list entry.
     * Returns null when there is no profile, no device country code, no call-in info or an empty
     * list.
     */
    public static CallMeSettings.CountryCode getSelectedCountryInfo(Context context) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return null;
        }

        CallMeSettings.CountryCode selectCountry = CallMeSettings.CountryCode.readFromPreference("callme.select_country");
        if (selectCountry == null || StringUtil.isEmptyOrNull(selectCountry.isoCountryCode)) {
            String code = CountryCodeUtil.getCountryCode(context);
            if (code == null) {
                return null;
            }
            String countryNumber = CountryCodeUtil.getCountryNumber(code);
            // The country name comes from Locale's display name, rendered in the device's default
            // language.
            String countryName = new Locale("", code.toLowerCase(Locale.US)).getDisplayCountry();
            selectCountry = new CallMeSettings.CountryCode(countryNumber, code, countryName);
        }

        CallInCountryInfo countryInfo = profile.getCallInCountryInfo();
        if (countryInfo == null) {
            return null;
        }
        List<CallInCountry> list = countryInfo.getCountryList();
        if (CollectionsUtil.isEmpty(list)) {
            return null;
        }
        boolean findInList = false;
        for (CallInCountry callInCountry : list) {
            // The ISO code is matched against each call-in country id, ignoring case.
            if (selectCountry.isoCountryCode.equalsIgnoreCase(callInCountry.getId())) {
                findInList = true;
                break;
            }
        }
        if (!findInList) {
            CallInCountry callInCountry = list.get(0);
            String num = callInCountry.getCode();
            // A leading "+" is dropped from the fallback entry's code, so "+44" is stored as "44".
            if (num.startsWith("+")) {
                num = num.substring(1);
            }
            selectCountry = new CallMeSettings.CountryCode(num, callInCountry.getId(), callInCountry.getName(), callInCountry.getNumber(), callInCountry.getDisplayNumber(), callInCountry.getCallType());
        }
        return selectCountry;
    }

    /**
     * Converts one query-list entry into a MeetingItem, or returns null to drop it. An entry with
     * meeting number 0 and no personal link is converted at once; any other entry needs both a
     * topic and a join URL. ownerNumber is compared with email addresses.
     */
    private static com.belrozo.videobox.view.MeetingItem getMeetingItemForQuery(MeetingQuery meetingQuery, String ownerNumber) {
        if (meetingQuery == null) {
            return null;
        }
        if (meetingQuery.getMeetingNumber() == 0 && StringUtil.isEmptyOrNull(meetingQuery.getPersonalLink())) {
            return com.belrozo.videobox.view.MeetingItem.fromQuery(meetingQuery);
        }
        if (StringUtil.isEmptyOrNull(meetingQuery.getTopic()) || StringUtil.isEmptyOrNull(meetingQuery.getJoinUrl())) {
            return null;
        }

        CallinCountryList callinCountryList = null;
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper != null) {
            callinCountryList = helper.getMeetingByNumber(meetingQuery.getMeetingNumber());
        }

        boolean isLobby = false;
        List<MeetingParticipant> participantList;
        // isLobby becomes true when the owner's email is in the alternative-host list of the
        // matching record. The list is read only when that record exists.
        if (callinCountryList != null && !CollectionsUtil.isEmpty(participantList = callinCountryList.getAlterHostList())) {
            for (MeetingParticipant meetingParticipant : participantList) {
                String number = meetingParticipant.getEmail();
                if (StringUtil.isSameString(ownerNumber, number)) {
                    isLobby = true;
                    break;
                }
            }
        }

        // True when ownerNumber equals the query's host email.
        boolean isHostOrAlt = StringUtil.isSameString(ownerNumber, meetingQuery.getHostEmail());

        boolean hidden = false;
        // The entry is dropped only when the helper holds a record with the same number, the owner
        // is its host or alternative host, and that record's repeat type is not REPEAT. With no
        // record, the entry is always kept.
        if (callinCountryList != null) {
            if (isHostOrAlt || isLobby) {
                hidden = callinCountryList.getRepeatType() != CallinCountryList.RepeatType.REPEAT;
            }
        }

        if (hidden) {
            return null;
        }

        return com.belrozo.videobox.view.MeetingItem.fromQueryWithAltHost(meetingQuery, isLobby);
    }

    /**
     * Maps a conference result code to a localized message. status fills the text only for code 1,
     * and for code 9 when it is positive: 9 with status 100 gives the user-full text with 100,
     * while 9 with status 0 gives the unknown-error text with 9. The default label's position
     * among the cases does not affect matching, and every path assigns a message.
     */
    public static String getConferenceFailMessage(Resources resources, int resultCode, int status) {
        String errMsg = null;
        switch (resultCode) {
            case 1:
                errMsg = resources.getString(R.string.zm_msg_conffail_neterror_confirm, status);
                break;
            case 6:
                errMsg = resources.getString(R.string.zm_msg_conffail_callover_confirm);
                break;
            case 3:
                errMsg = resources.getString(R.string.zm_msg_conffail_retry_confirm);
                break;
            case 8:
                errMsg = resources.getString(R.string.zm_msg_conffail_callnotthere_confirm);
                break;
            case 9:
                if (status > 0) {
                    errMsg = resources.getString(R.string.zm_msg_conffail_userfull_confirm, status);
                } else {
                    errMsg = resources.getString(R.string.zm_msg_conffail_unknownerror_confirm, resultCode);
                }
                break;
            case 10:
                errMsg = resources.getString(R.string.zm_msg_conffail_needupdate_confirm);
                break;
            case 11:
                errMsg = resources.getString(R.string.zm_msg_conffail_no_mmr_confirm);
                break;
            case 12:
                errMsg = resources.getString(R.string.zm_msg_conffail_locked_confirm);
                break;
            case 13:
                errMsg = resources.getString(R.string.zm_msg_conffail_single_meeting_restricted_confirm);
                break;
            case 14:
                errMsg = resources.getString(R.string.zm_msg_conffail_single_meeting_restricted_jbh_confirm);
                break;
            // These five codes share one unable-to-connect message that shows the code itself.
            case 5003:
            case 5004:
            case 10107000:
            case 100006000:
            case 1006007000:
                errMsg = resources.getString(R.string.zm_msg_unable_to_connect_50129, resultCode);
                break;
            case 61:
                errMsg = resources.getString(R.string.zm_msg_conffail_cannot_rejoin_by_removed_44379);
                break;
            default:
                errMsg = resources.getString(R.string.zm_msg_conffail_unknownerror_confirm, resultCode);
                break;
            case 23:
                errMsg = resources.getString(R.string.zm_msg_conffail_webinar_register_enforce_login);
                break;
            case 22:
                errMsg = resources.getString(R.string.zm_msg_conffail_webinar_register_denied);
                break;
            case 21:
                errMsg = resources.getString(R.string.zm_msg_conffail_webinar_register_with_panelist_email);
                break;
            case 20:
                errMsg = resources.getString(R.string.zm_msg_conffail_webinar_register_with_host_email);
                break;
            case 19:
                errMsg = resources.getString(R.string.zm_msg_conffail_webinar_register_full);
                break;
            case 27:
                errMsg = resources.getString(R.string.zm_msg_conffail_meeting_name_unvalid);
                break;
            case 24:
                // The certificate message also embeds the web domain and the support URL string.
                errMsg = resources.getString(R.string.zm_msg_conffail_certificate_changed, MeetingLimitUtil.getWebDomain(), resources.getString(R.string.zm_firewall_support_url));
                break;
            case 28:
                errMsg = resources.getString(R.string.zm_msg_conffail_join_webinar_withsameemail);
                break;
        }
        return errMsg;
    }

    /**
     * Collects today's meetings worth showing now: first from the helper's records, then, if
     * scheduling is enabled, from the query list. Meetings with equal offsets from now share one
     * list. Returns null only when there is no helper; when nothing qualifies, the result is an
     * empty list.
     */
    public static List<com.belrozo.videobox.view.MeetingItem> getUpcomingMeetings() {
        MeetingHelper help = PTApp.getInstance().getMeetingHelper();
        if (help == null) {
            return null;
        }
        int count = help.getMeetingCount();
        SortedMap<Long, List<com.belrozo.videobox.view.MeetingItem>> futuresItems = new TreeMap<>();
        SortedMap<Long, List<com.belrozo.videobox.view.MeetingItem>> pastItems = new TreeMap<>();
        long currentTime = System.currentTimeMillis();
        long min = -1;
        long diff, time;

        LongSparseArray<com.belrozo.videobox.view.MeetingItem> meetingNodeMap = new LongSparseArray<>();
        if (count > 0) {

            for (int i = 0; i < count; i++) {
                CallinCountryList meeting = help.getMeetingAt(i);

                if (meeting == null) {
                    continue;
                }
                com.belrozo.videobox.view.MeetingItem mi = com.belrozo.videobox.view.MeetingItem.fromMeetingInfo(meeting);

                // Records with meeting status 1 never reach meetingNodeMap, so
                // getMeetingItemsFromList later treats their numbers as unknown.
                if (mi.getMeetingStatus() == 1) {
                    continue;
                }

                // Registered before the recurrence-end check, so a recurring series that ended
                // still counts as a known number in the later merge.
                meetingNodeMap.put(mi.getMeetingNo(), mi);

                //check for recurrance
                if (mi.isRecurring()) {
                    long endtime = mi.getRepeatEndTime();
                    // A recurring item is skipped if its repeat type is 0 or its series ended more
                    // than 10 minutes ago; an end time of 0 or less means no end.
                    if (mi.getRepeatType() == 0 ||
                        endtime > 0 && endtime - currentTime < -10 * 60 * 1000) {
                        continue;
                    }
                }

                time = mi.getStartTime();

                // For a recurring item, time becomes the next occurrence, and the item is flagged
                // with that real start only when the occurrence falls today.
                if (mi.isRecurring()) {
                    long nextTime = getNextRecurrenceTime(currentTime, mi);
                    time = nextTime;
                    if (TimeUtil.isSameDay(nextTime, currentTime)) {
                        mi.setNextRecurrence(true);
                        mi.setRealStartTime(nextTime);
                    }
                }

                // Only items on the current calendar day go further.
                if (!TimeUtil.isSameDay(time, currentTime)) {
                    continue;
                }

                diff = time - currentTime;

                // min holds the smallest non-negative offset seen so far. A future item is stored
                // only if it is no later than min, so an item arriving after a closer one is
                // ignored. For example, offsets of 30, 10 and 20 minutes in that order store the
                // first two and reject the third.
                if (diff >= 0 && (min == -1 || (min >= 0 && diff <= min))) {
                    List<com.belrozo.videobox.view.MeetingItem> items = futuresItems.get(diff);
                    if (items == null) {
                        items = new ArrayList<com.belrozo.videobox.view.MeetingItem>();
                        futuresItems.put(diff, items);
                    }
                    items.add(mi);
                    min = diff;
                } else if (diff < 0 && diff >= -10 * 60 * 1000) {
                    List<com.belrozo.videobox.view.MeetingItem> items = pastItems.get(diff);
                    if (items == null) {
                        items = new ArrayList<com.belrozo.videobox.view.MeetingItem>();
                        pastItems.put(diff, items);
                    }
                    items.add(mi);
                }
            }
        }

        // Query-list items go through the same rules, but they use their real start time, and min
        // carries over from the first loop.
        if (isSchedulingEnabled()) {
            List<com.belrozo.videobox.view.MeetingItem> meetingItems = getMeetingItemsFromList(help.getMeetingList(), meetingNodeMap);
            if (!CollectionsUtil.isEmpty(meetingItems)) {
                for (com.belrozo.videobox.view.MeetingItem mi : meetingItems) {
                    if (mi == null) {
                        continue;
                    }
                    time = mi.getRealStartTime();
                    if (!TimeUtil.isSameDay(time, currentTime)) {
                        continue;
                    }
                    diff = time - currentTime;

                    if (diff >= 0 && (min == -1 || (min >= 0 && diff <= min))) {
                        List<com.belrozo.videobox.view.MeetingItem> items = futuresItems.get(diff);
                        if (items == null) {
                            items = new ArrayList<com.belrozo.videobox.view.MeetingItem>();
                            futuresItems.put(diff, items);
                        }
                        items.add(mi);
                        min = diff;
                    } else if (diff < 0 && diff >= -10 * 60 * 1000) {
                        List<com.belrozo.videobox.view.MeetingItem> items = pastItems.get(diff);
                        if (items == null) {
                            items = new ArrayList<com.belrozo.videobox.view.MeetingItem>();
                            pastItems.put(diff, items);
                        }
                        items.add(mi);

                    }
                }
            }
        }


        // The past group with the largest key (the most recent start, so -1 minute beats -8
        // minutes) comes first. The nearest future group follows only when there is no past item
        // or it starts within 10 minutes: past at -2 and future at +15 gives only the past group,
        // while future at +5 gives both.
        List<com.belrozo.videobox.view.MeetingItem> upcomingList = new ArrayList<com.belrozo.videobox.view.MeetingItem>();

        if (pastItems.size() > 0) {
            upcomingList.addAll(pastItems.get(pastItems.lastKey()));
        }
        if (futuresItems.size() > 0 &&
            (CollectionsUtil.isEmpty(upcomingList) || futuresItems.firstKey() <= 10 * 60 * 1000)) {
            upcomingList.addAll(futuresItems.get(futuresItems.firstKey()));
        }

        return upcomingList;
    }

    /**
     * Turns the query list into MeetingItems. When currentList is empty, every convertible entry
     * is kept; otherwise only entries whose number is in currentList are kept. Returns null for a
     * null or empty list, a missing profile or an empty profile email, and that email is the owner
     * identity passed to getMeetingItemForQuery.
     */
    public static List<com.belrozo.videobox.view.MeetingItem> getMeetingItemsFromList(MeetingList list, LongSparseArray<com.belrozo.videobox.view.MeetingItem> currentList) {
        if (list == null || list.getCount() == 0) {
            return null;
        }

        List<com.belrozo.videobox.view.MeetingItem> items = null;

        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return null;
        }
        String localJid = profile.getEmail();

        if (StringUtil.isEmptyOrNull(localJid)) {
            return null;
        }

        items = new ArrayList<com.belrozo.videobox.view.MeetingItem>();

        int count = list.getCount();

        boolean isEmpty = currentList.size() == 0;
        for (int i = 0; i < count; i++) {
            MeetingQuery meetingQuery = list.getItemAt(i);
            com.belrozo.videobox.view.MeetingItem mi = getMeetingItemForQuery(meetingQuery, localJid);

            if (mi == null) {
                continue;
            }

            // check for recurring meetings
            boolean isRecurring = false;
            com.belrozo.videobox.view.MeetingItem current = currentList.get(mi.getMeetingNo());
            if (current != null && current.isRecurring()) {
                // A known recurring record with status 2 is replaced by an item built from
                // MeetingItem.copyOf(current), flagged as the next recurrence and given the
                // query's start time as its real start.
                isRecurring = current.getMeetingStatus() == 2;
            }

            if (isEmpty || currentList.indexOfKey(mi.getMeetingNo()) >= 0 || isRecurring) {
                if (isRecurring) {
                    //for recurring meetings, use next recurrence time
                    com.belrozo.videobox.view.MeetingItem nextItem = com.belrozo.videobox.view.MeetingItem.copyOf(current);
                    nextItem.setNextRecurrence(true);
                    nextItem.setRealStartTime(mi.getStartTime());
                    items.add(nextItem);
                } else {
                    items.add(mi);
                }
            }

        }
        return items;
    }

    /**
     * Starts an outgoing call. toPhone is used only when meetingNo is 0; otherwise an empty number
     * goes out with the meeting number. The profile's user name (empty with no profile) and
     * callerName are passed as separate arguments.
     */
    public static void startCall(Context context, long meetingNo, String toPhone, String callerName) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        String callername = profile != null ? profile.getUserName() : "";

        String calledphoneNum = "";
        if (meetingNo == 0) {
            calledphoneNum = toPhone;
            meetingNo = 0l;
        }
        ConfActivity2.startCallOut(context, meetingNo, callername, calledphoneNum, callerName, false, false);
    }

    /**
     * When the mainboard is missing or not initialized, the session is created first if absent,
     * then the mainboard is set up, then PTApp, in that order, because initMainboard is called on
     * the session instance. joinMeeting then receives usrMeeting first and meetingId second.
     */
    public static void connectToMeeting(String meetingId, String usrMeeting) {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null || !mainboard.isInitialized()) {
            if (MeetingSession.getInstance() == null) {
                MeetingSession.initialize(MeetingSession.getGlobalContext(), 0);
            }
            MeetingSession.getInstance().initMainboard();
            PTApp.getInstance().initPTApp();
        }
        PTApp.getInstance().joinMeeting(usrMeeting, meetingId);
    }

    /**
     * True for call types 1, 4 and 5.
     */
    public static boolean isCallType(int callType) {
        return callType == 1
               || callType == 5
               || callType == 1
               || callType == 4;
    }

    /**
     * Requires Android JB MR2 or later, a supported host, and a RoomFeatureChecker that reports
     * the call feature enabled; any missing piece gives false.
     */
    public static boolean isCallFeatureAvailable(BaseActivity host) {
        if (OsUtil.isAtLeastJB_MR2()) {
            HostChecker umf = new HostChecker(host);
            if (umf.isSupported()) {
                RoomFeatureChecker roomFeatureChecker = RoomFeatureChecker.getInstance();
                if (roomFeatureChecker != null
                    && roomFeatureChecker.isCallFeatureEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for a logged-in non-guest who has not joined, or for a joined user who may join and
     * holds neither the host nor the alternative-host role.
     */
    public static boolean canShowMeetingEntry(boolean isMeetingJoined) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }
        boolean isMyMeetingJoin = profile.isJoinMeetingAllowed();
        boolean isLogin = !profile.isGuestUser() && profile.isLoginUser() && !isMeetingJoined;
        boolean shouldShowMeetingEntry = (isLogin || (isMeetingJoined && isMyMeetingJoin && !profile.isHostRole() && !profile.isAlternativeHostRole()));
        return shouldShowMeetingEntry;
    }

    /**
     * True when the profile reports both guest and logged-in and the user has not joined. Also
     * true when the user has joined, may join, and is either host with no meeting item or
     * alternative host with one.
     */
    public static boolean canShowMeetingEntryWithFlag(boolean isMeetingJoined, boolean hasMeetingItem) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }
        boolean isMyMeetingJoin = profile.isJoinMeetingAllowed();
        boolean isLogin = profile.isGuestUser() && profile.isLoginUser() && !isMeetingJoined;
        boolean shouldShowMeetingEntry = (isLogin
                                          || (isMeetingJoined && isMyMeetingJoin && ((!hasMeetingItem && profile.isHostRole()) || (profile.isAlternativeHostRole() && hasMeetingItem))));
        return shouldShowMeetingEntry;
    }

    /**
     * Because && binds tighter than ||, this is true when the user is alternative host and joined,
     * or is host, for their own meeting; or when the user is a guest who has not joined.
     */
    public static boolean isMeetingFeatureAllowed(boolean isMeetingJoined, boolean isMyMeeting) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }

        return ((profile.isAlternativeHostRole() && isMeetingJoined) || profile.isHostRole()) && isMyMeeting
               || (profile.isGuestUser() && !isMeetingJoined);
    }

    /**
     * True only for the user's own meeting when they hold neither the host nor the
     * alternative-host role.
     */
    public static boolean isMeetingRequiredAction(boolean isMyMeeting) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }
        return isMyMeeting && !profile.isHostRole() && !profile.isAlternativeHostRole();
    }

    /**
     * The banner shows in three cases. The first is a logged-in guest viewing a meeting that is
     * not theirs. The second is an alternative host who has joined their own meeting, when joining
     * is allowed or the user is not restricted. The third is the host of their own meeting when
     * joining is allowed.
     */
    public static boolean shouldShowBanner(boolean isMeetingJoined, boolean isMyMeeting) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }
        boolean isMyMeetingJoin = profile.isJoinMeetingAllowed();
        boolean isLogin = profile.isGuestUser() && profile.isLoginUser() && !isMyMeeting;
        boolean shouldShowBanner =
            (isLogin
             || ((isMyMeetingJoin || !profile.isRestrictedUser()) && isMeetingJoined && isMyMeeting && profile.isAlternativeHostRole())
             || (isMyMeetingJoin && profile.isHostRole() && isMyMeeting));
        return shouldShowBanner;
    }

    /**
     * Returns the current record's meeting number, or else the personal meeting number, which is 0
     * without a profile.
     */
    public static long getCurrentMeetingTime() {
        long currentMtgTime = 0;
        MeetingHelper muf = PTApp.getInstance().getMeetingHelper();
        if (muf != null) {
            CallinCountryList currentMtg = muf.getCurrentMeetingInfo();
            if (currentMtg == null) {
                currentMtgTime = getMyUserNumber();
            } else {
                currentMtgTime = currentMtg.getMeetingNumber();
            }
        } else {
            currentMtgTime = getMyUserNumber();
        }

        return currentMtgTime;
    }

    public static long getMyUserNumber() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        return profile != null ? profile.getPersonalMeetingNumber() : 0;
    }

    /**
     * Null without a helper or without a current meeting record.
     */
    public static com.belrozo.videobox.view.MeetingItem getCurrentMeeting() {
        MeetingHelper muf = PTApp.getInstance().getMeetingHelper();
        if (muf == null) {
            return null;
        }

        CallinCountryList meeting = muf.getCurrentMeetingInfo();
        if (meeting == null) {
            return null;
        }
        return com.belrozo.videobox.view.MeetingItem.fromMeetingInfo(meeting);
    }

    /**
     * Scheduling passes when the profile is not restricted; a restricted profile still passes if
     * scheduling is allowed or delegated.
     */
    public static boolean isSchedulingEnabled() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }
        return !profile.isSchedulingRestricted() || profile.isSchedulingAllowed() || profile.isSchedulingDelegated();
    }

    /**
     * Requires sign-in and a connected messenger. isChatAvailable instead accepts any messenger
     * state other than 2, so it can be true while this is false.
     */
    public static boolean isMessengerReady() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        return (PTApp.getInstance().isSignedIn() && zoomMessenger != null && zoomMessenger.isConnected());
    }

    public static boolean isChatAvailable() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        return (PTApp.getInstance().isSignedIn() && zoomMessenger != null && zoomMessenger.getMessengerState() != 2);
    }

    /**
     * Same gate as isCallFeatureAvailable, but it checks the secondary feature.
     */
    public static boolean isSecondaryFeatureAvailable(BaseActivity host) {
        if (OsUtil.isAtLeastJB_MR2()) {
            HostChecker umf = new HostChecker(host);
            if (umf.isSupported()) {
                RoomFeatureChecker roomFeatureChecker = RoomFeatureChecker.getInstance();
                if (roomFeatureChecker != null
                    && roomFeatureChecker.isSecondaryFeatureEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses exactly the same test as isSchedulingEnabled.
     */
    public static boolean isLimitedAccount() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return false;
        }
        return !profile.isSchedulingRestricted() || profile.isSchedulingAllowed() || profile.isSchedulingDelegated();
    }

    /**
     * Only modes 0 and 1 do anything: 1 is treated as VoIP and 0 as phone audio, and nothing
     * changes while a call is active. Connected audio is switched first; then the product helper
     * gets the mode and the phone-audio flag, and both of those steps are skipped when the helper
     * is null.
     */
    public static void switchAudioMode(int audioMode) {
        if (audioMode == 1
            || audioMode == 0) {
            PTApp app = PTApp.getInstance();
            boolean isVoIP = audioMode == 1;
            if (!app.hasActiveCall()) {
                if (app.isAudioConnected()) {
                    app.switchAudio(0, !isVoIP);
                }
                ZoomProductHelper zoomProductHelper = app.getZoomProductHelper();
                if (zoomProductHelper != null) {
                    zoomProductHelper.setAudioType(audioMode);
                    app.setPhoneAudio(!isVoIP);
                }
            }
        }
    }

    /**
     * The profile's user ID, or null without a profile.
     */
    public static String getUserJid() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        return profile == null ? null : profile.getUserID();
    }

    /** Chat is on for a signed-in account whose profile does not disable it. */
    public static boolean isChatEnabled() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        return profile != null && PTApp.getInstance().isSignedIn() && !profile.isChatDisabled();
    }

    /**
     * True the first time it is asked for the signed-in user while chat is disabled; it records
     * the answer, so the dialog shows once per user.
     */
    public static boolean shouldShowChatDisabledDialog() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null || zoomMessenger.getMyself() == null || isChatEnabled()) {
            return false;
        }
        String key = Prefs.appendBuddySuffix("chat_disabled_dialog_shown");
        if (Prefs.getBoolean2(key, false)) {
            return false;
        }
        // The flag is written before returning true, so any later call for the same user returns
        // false even if the caller never shows the dialog.
        Prefs.putBoolean(key, true);
        return true;
    }
}
