package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.ZMPhoneNumberHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native engine's PT application (the part outside meetings): sign-in with the
 * user's profile and chat client, the helpers, the meeting the user started or joined with its
 * participants, and a phone call. State lives in memory:
 * <ul>
 * <li>{@link #initPTApp()} creates the helpers; before it their getters return null, and it is
 * not available (mode 0; mode 2 after).</li>
 * <li>{@link #signIn} and {@link #signOut} set the profile and the chat client (connected,
 * with the user as "myself", JID = the profile's user id) and tell {@link PTUI}'s listeners.</li>
 * <li>The status is 0 idle, 1 in a meeting, 2 in a call; each change is told to the
 * {@link PTUI.PTUIListener}s through onCallEvent(status). Audio is connected in a meeting or
 * call.</li>
 * </ul>
 */
public class PTApp {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_IN_MEETING = 1;
    private static final int STATUS_IN_CALL = 2;
    private static final int MODE_RUNNING = 2;

    private static final PTApp instance = new PTApp();

    private MeetingHelper meetingHelper;
    private PTBuddyHelper buddyHelper;
    private IMHelper imHelper;
    private FavoriteMgr favoriteMgr;
    private NotificationSettingMgr notificationSettingMgr;
    private ZMPhoneNumberHelper phoneNumberHelper;
    private ZoomProductHelper zoomProductHelper;
    private int mode;

    private PTUserProfile profile;
    private ZoomMessenger messenger;
    /** Each account's thread data (drafts, thread mode), by user id: it outlives a sign-in. */
    private final Map<String, ThreadDataProvider> threadData = new HashMap<>();
    private boolean signedIn;

    private int status = STATUS_IDLE;
    private boolean callOutGoing;
    private boolean phoneAudio;
    private boolean muted;
    private boolean autoStart;
    private boolean hidden;
    private final List<MeetingParticipant> participants = new ArrayList<>();

    private PTApp() {
    }

    public static PTApp getInstance() {
        return instance;
    }

    /** Creates the helpers once; later calls change nothing. */
    public synchronized void initPTApp() {
        if (mode == MODE_RUNNING) {
            return;
        }
        meetingHelper = new MeetingHelper();
        buddyHelper = new PTBuddyHelper();
        imHelper = new IMHelper();
        favoriteMgr = new FavoriteMgr();
        notificationSettingMgr = new NotificationSettingMgr();
        phoneNumberHelper = new ZMPhoneNumberHelper();
        zoomProductHelper = new ZoomProductHelper();
        mode = MODE_RUNNING;
    }

    public synchronized boolean isAvailable() {
        return mode == MODE_RUNNING;
    }

    public synchronized int getMode() {
        return mode;
    }

    /**
     * Signs the user in (initialising first when needed): tells the PTUIListeners of status
     * event 0 with result 0 and the BuddyListeners of buddy status 4.
     */
    public void signIn(PTUserProfile userProfile) {
        synchronized (this) {
            initPTApp();
            profile = userProfile;
            messenger = new ZoomMessenger(new ZoomBuddy(userProfile.getUserID(), userProfile.getUserName(), userProfile.getEmail()),
                    threadData.computeIfAbsent(userProfile.getUserID(), id -> new ThreadDataProvider()));
            messenger.setMessengerState(1);
            signedIn = true;
            imHelper.setReady(true);
        }
        PTUI.getInstance().notifyStatusEvent(0, 0);
        PTUI.getInstance().notifyBuddyStatus(4);
    }

    /**
     * Signs the user out, dropping the profile and the chat client: tells the PTUIListeners of
     * status event 1 with result 0 and the BuddyListeners of buddy status 0.
     */
    public void signOut() {
        synchronized (this) {
            if (!signedIn) {
                return;
            }
            profile = null;
            messenger = null;
            signedIn = false;
            imHelper.setReady(false);
        }
        PTUI.getInstance().notifyStatusEvent(1, 0);
        PTUI.getInstance().notifyBuddyStatus(0);
    }

    public synchronized boolean isSignedIn() {
        return signedIn;
    }

    public synchronized boolean isWebSignedOn() {
        return profile != null;
    }

    public synchronized PTUserProfile getCurrentUserProfile() {
        return profile;
    }

    public synchronized ZoomMessenger getZoomMessenger() {
        return messenger;
    }

    /** Connected while the chat client is. */
    public synchronized boolean isConnected() {
        return messenger != null && messenger.isConnected();
    }

    public synchronized MeetingHelper getMeetingHelper() {
        return meetingHelper;
    }

    public synchronized PTBuddyHelper getBuddyHelper() {
        return buddyHelper;
    }

    public synchronized IMHelper getIMHelper() {
        return imHelper;
    }

    public synchronized FavoriteMgr getFavoriteMgr() {
        return favoriteMgr;
    }

    public synchronized NotificationSettingMgr getNotificationSettingMgr() {
        return notificationSettingMgr;
    }

    public synchronized ZMPhoneNumberHelper getPhoneNumberHelper() {
        return phoneNumberHelper;
    }

    public synchronized ZoomProductHelper getZoomProductHelper() {
        return zoomProductHelper;
    }

    /** The chat JID of the signed-in user, or null. */
    public synchronized String getJid() {
        return messenger == null ? null : messenger.getMyself().getJid();
    }

    /** The signed-in user's id, or null. */
    public synchronized String getMyZoomId() {
        return profile == null ? null : profile.getUserID();
    }

    /** The signed-in user's personal meeting number, or 0. */
    public synchronized long getMyPMI() {
        return profile == null ? 0 : profile.getPersonalMeetingNumber();
    }

    /** The device locale's code (e.g. "en_US"), which orders the parts of people's names. */
    public String getDisplayNameLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Starts, as host, meeting meetingNo (the personal meeting when 0) with the topic, and enters
     * it under screenName: it becomes the current meeting, with the user as its one participant.
     * Returns 0, or 1 when not signed in. The invitations to the buddies go to the cloud, which
     * the stand-in does not have.
     */
    public int startMeeting(String[] buddyJids, String[] buddyNames, String topic, long meetingNo, String screenName) {
        synchronized (this) {
            if (!signedIn) {
                return 1;
            }
            long number = meetingNo != 0 ? meetingNo : profile.getPersonalMeetingNumber();
            CallinCountryList meeting = meetingHelper.getMeetingByNumber(number);
            if (meeting == null) {
                meeting = CallinCountryList.newBuilder().setMeetingNumber(number).setTopic(topic == null ? "" : topic).build();
            }
            enterMeeting(meeting, screenName);
        }
        PTUI.getInstance().notifyCallEvent(STATUS_IN_MEETING);
        return 0;
    }

    /**
     * Joins meeting meetingId (digits; spaces and dashes are ignored) under screenName: it
     * becomes the current meeting (the user's own entry when listed), with the user as its one
     * participant. Returns false, changing nothing, before {@link #initPTApp()} or for an id that
     * is not a meeting number.
     */
    public boolean joinMeeting(String screenName, String meetingId) {
        synchronized (this) {
            if (mode != MODE_RUNNING || meetingId == null) {
                return false;
            }
            long number;
            try {
                number = Long.parseLong(meetingId.replace(" ", "").replace("-", ""));
            } catch (NumberFormatException e) {
                return false;
            }
            CallinCountryList meeting = meetingHelper.getMeetingByNumber(number);
            if (meeting == null) {
                meeting = CallinCountryList.newBuilder().setMeetingNumber(number).build();
            }
            enterMeeting(meeting, screenName);
        }
        PTUI.getInstance().notifyCallEvent(STATUS_IN_MEETING);
        return true;
    }

    private void enterMeeting(CallinCountryList meeting, String screenName) {
        meetingHelper.setCurrentMeeting(meeting);
        MeetingParticipant.Builder me = MeetingParticipant.newBuilder().setFirstName(screenName == null ? "" : screenName);
        if (profile != null) {
            me.setUserId(profile.getUserID()).setEmail(profile.getEmail()).setJid(getJid());
        }
        participants.clear();
        participants.add(me.build());
        status = STATUS_IN_MEETING;
    }

    public synchronized int getStatus() {
        return status;
    }

    /** Adds a participant to the current meeting. */
    public synchronized void addMeetingParticipant(MeetingParticipant participant) {
        participants.add(participant);
    }

    public synchronized int getMeetingParticipantCount() {
        return participants.size();
    }

    /** Returns null for an index outside the list. */
    public synchronized MeetingParticipant getMeetingParticipantAt(int index) {
        return index >= 0 && index < participants.size() ? participants.get(index) : null;
    }

    /**
     * Starts (active) or ends a phone call, outgoing or incoming. When it ends, the status goes
     * back to the current meeting, if any, else to idle.
     */
    public void setCallState(boolean active, boolean outgoing) {
        int newStatus;
        synchronized (this) {
            callOutGoing = active && outgoing;
            if (active) {
                newStatus = STATUS_IN_CALL;
            } else {
                boolean inMeeting = meetingHelper != null && meetingHelper.getCurrentMeetingInfo() != null;
                newStatus = inMeeting ? STATUS_IN_MEETING : STATUS_IDLE;
            }
            if (newStatus == status) {
                return;
            }
            status = newStatus;
        }
        PTUI.getInstance().notifyCallEvent(newStatus);
    }

    public synchronized boolean hasActiveCall() {
        return status == STATUS_IN_CALL;
    }

    public synchronized boolean isCallOutGoing() {
        return callOutGoing;
    }

    public synchronized boolean isAudioConnected() {
        return status != STATUS_IDLE;
    }

    /**
     * Moves the connected audio to the phone (toPhone) or to the computer; false, changing
     * nothing, while no audio is connected. The call id is the engine's (0 for the current one).
     */
    public synchronized boolean switchAudio(int callId, boolean toPhone) {
        if (status == STATUS_IDLE) {
            return false;
        }
        phoneAudio = toPhone;
        return true;
    }

    /** Whether audio goes through the phone (else the computer). */
    public synchronized boolean isPhoneAudio() {
        return phoneAudio;
    }

    public synchronized void setPhoneAudio(boolean phoneAudio) {
        this.phoneAudio = phoneAudio;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    /** Sets the mute state; a change is told to the PTUIListeners through onFlagChanged. */
    public void setMuted(boolean muted) {
        synchronized (this) {
            if (this.muted == muted) {
                return;
            }
            this.muted = muted;
        }
        PTUI.getInstance().notifyFlagChanged(muted);
    }

    /**
     * Asks whether the cloud can call the number: it can when the number, with or without "+",
     * starts with the dialling code of one of the profile's call-in countries; an empty number is
     * neither available nor unavailable. Fills the result and returns true, or false without a
     * profile. The stand-in answers at once, so async changes nothing.
     */
    public synchronized boolean queryCallMeStatus(MeetingSearchResult result, String number, boolean async) {
        if (profile == null) {
            return false;
        }
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            result.set(false, false);
            return true;
        }
        boolean available = false;
        CallInCountryInfo info = profile.getCallInCountryInfo();
        if (info != null) {
            for (CallInCountry country : info.getCountryList()) {
                String code = country.getCode() == null ? "" : country.getCode().replaceAll("[^0-9]", "");
                if (!code.isEmpty() && digits.startsWith(code)) {
                    available = true;
                    break;
                }
            }
        }
        result.set(available, !available);
        return true;
    }

    public synchronized boolean isAutoStart() {
        return autoStart;
    }

    public synchronized void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public synchronized boolean isHidden() {
        return hidden;
    }

    public synchronized void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private boolean shareActive;

    /** Whether the user's share, started through the PT side, goes on. */
    public synchronized boolean isShareActive() {
        return shareActive;
    }

    public synchronized void setShareActive(boolean shareActive) {
        this.shareActive = shareActive;
    }

    private final PTSettingHelper settingHelper = new PTSettingHelper();

    /** The settings, once initialised ({@link #initPTApp()}); null before. */
    public synchronized PTSettingHelper getSettingHelper() {
        return mode == MODE_RUNNING ? settingHelper : null;
    }

    private int callInCountryRequests;

    /**
     * Asks the cloud to make isoCode the profile's call-in country: it moves to the front of the
     * profile's call-in countries. Returns the request id, or "" when it cannot be sent (no
     * profile, or a country that the profile does not list). The answer comes later to the
     * {@link PTUI.ProfileEventListener}s: the request id with result 0.
     */
    public String changeCallInCountry(String isoCode) {
        final String requestId;
        synchronized (this) {
            CallInCountryInfo info = profile == null ? null : profile.getCallInCountryInfo();
            if (info == null || isoCode == null) {
                return "";
            }
            List<CallInCountry> countries = new ArrayList<>(info.getCountryList());
            CallInCountry chosen = null;
            for (CallInCountry country : countries) {
                if (isoCode.equalsIgnoreCase(country.getId())) {
                    chosen = country;
                }
            }
            if (chosen == null) {
                return "";
            }
            countries.remove(chosen);
            countries.add(0, chosen);
            profile.setCallInCountryInfo(new CallInCountryInfo(countries));
            requestId = "callin-country-" + (++callInCountryRequests);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().notifyCallInCountryChanged(requestId, 0);
            }
        });
        return requestId;
    }

    /** Tiles show the meeting's title while the meeting has one. */
    public boolean isVideoTitleEnabled() {
        com.belrozo.videobox.confapp.CmmConfContext context =
                com.belrozo.videobox.confapp.ConfMgr.getInstance().getConfContext();
        String title = context == null ? null : context.getSDKConfContext().getTitle();
        return title != null && !title.isEmpty();
    }

    /** The meeting SDK runs in this app once it initialised. */
    public boolean isSdkEnabled() {
        return us.zoom.sdk.y1.r().n();
    }

    /** A meeting was started or joined here and has not ended. */
    public synchronized boolean hasActiveMeeting() {
        return meetingHelper != null && meetingHelper.getCurrentMeetingInfo() != null;
    }

    /** The meeting ended: no current meeting, and the status goes back to idle unless on a call. */
    public void onConfExit() {
        synchronized (this) {
            if (meetingHelper != null) {
                meetingHelper.setCurrentMeeting(null);
            }
            if (status != STATUS_IN_MEETING) {
                return;
            }
            status = STATUS_IDLE;
        }
        PTUI.getInstance().notifyCallEvent(STATUS_IDLE);
    }

    /** Sharing is allowed unless the running meeting turned it off. */
    public boolean isShareEnabled() {
        com.belrozo.videobox.confapp.CmmConfContext context =
                com.belrozo.videobox.confapp.ConfMgr.getInstance().getConfContext();
        return context == null || !context.isShareOff();
    }

    /** Meetings start only for a signed-in user (see {@link #startMeeting}). */
    public boolean canStartWithoutSignIn() {
        return false;
    }

    private boolean settingsBadge;

    /** Whether the settings entry shows a badge (something new to see there). */
    public synchronized boolean hasSettingsBadge() {
        return settingsBadge;
    }

    public synchronized void setSettingsBadge(boolean settingsBadge) {
        this.settingsBadge = settingsBadge;
    }

    private final ImageChecker imageChecker = new ImageChecker();

    public ImageChecker getImageChecker() {
        return imageChecker;
    }

    private final java.util.Map<Integer, String> urlsByType = new java.util.HashMap<>();

    private boolean joinAccountSkipped;

    /** Ends the phone call in progress, if any. */
    public void hangUpCurrentCall() {
        if (hasActiveCall()) {
            setCallState(false, false);
        }
    }

    /** Leaves the meeting that this app joined or started; the engine's meeting ends with it. */
    public void leaveCurrentCall() {
        stopConfProcess();
        onConfExit();
    }

    public void leaveCurrentMeeting() {
        onConfExit();
    }

    /** The meeting runs in its own process while the conference engine holds a meeting. */
    public boolean isConfProcessRunning() {
        return com.belrozo.videobox.confapp.ConfMgr.getInstance().isConfConnected();
    }

    public void stopConfProcess() {
        com.belrozo.videobox.confapp.ConfMgr.getInstance().leaveConference();
    }

    /** The language of names and texts: the device's locale, as "en_US". */
    public String getLocaleCode() {
        return java.util.Locale.getDefault().toString();
    }

    /** The cloud's page of a kind (10 terms of service), or null when not sent. */
    public synchronized String getURLByType(int type) {
        return urlsByType.get(type);
    }

    public synchronized void setURLByType(int type, String url) {
        urlsByType.put(type, url);
    }

    /** The user goes on without joining their domain's account this time. */
    public synchronized void skipJoinAccount() {
        joinAccountSkipped = true;
    }

    public synchronized boolean isJoinAccountSkipped() {
        return joinAccountSkipped;
    }

    private final com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr privateStickerMgr = new com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr();
    private final com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate messageTemplate = new com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate();
    private volatile boolean sharingBlocked;
    private volatile boolean fileTransferDisabled;

    public com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr getPrivateStickerMgr() {
        return privateStickerMgr;
    }

    public com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate getZoomMessageTemplate() {
        return messageTemplate;
    }

    /** Whether the account may not share files and pictures in chats. */
    public boolean isSharingBlocked() {
        return sharingBlocked;
    }

    public void setSharingBlocked(boolean blocked) {
        sharingBlocked = blocked;
    }

    public boolean isFileTransferDisabled() {
        return fileTransferDisabled;
    }

    /** How the contact directory is searched: 0 own contacts, 1 the whole company. */
    public int getContactSearchOption() {
        return 0;
    }

    /** Search is there while the user is signed in with a chat client. */
    public synchronized boolean isSearchAvailable() {
        return signedIn && messenger != null;
    }

    /*
     * The account service. Each request is answered a moment later (100 ms), on the main thread, through
     * PTUI's onStatusEvent: 40 sign-up, 41 activation mail, 42 reset mail, 43 password set
     * (reset or activation); result 0 is success.
     */

    private final java.util.Map<String, Account> accounts = new java.util.HashMap<>();
    private String ssoUrl;
    private int ssoCloud;
    private boolean ssoCloudSwitchEnabled;
    private final List<String> diagnosticLogs = new ArrayList<>();

    /** One account of the account service: names, password, activation and reset codes. */
    private static final class Account {
        String firstName;
        String lastName;
        String password;
        boolean active;
        String code;
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void answer(final int event, final long result) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().notifyStatusEvent(event, result);
            }
        }, 100);
    }

    /**
     * Asks for a new account: false, sending nothing, for a bad e-mail or an empty name. The answer
     * (event 40) is 0 with an activation code kept for the account, or 1005 when the e-mail has an
     * account that is not yet active (the code is sent again), or 1 when it is active.
     */
    public synchronized boolean signup(String firstName, String lastName, String email, String password) {
        if (!isEmail(email) || firstName == null || firstName.isEmpty() || lastName == null || lastName.isEmpty()) {
            return false;
        }
        Account account = accounts.get(email);
        long result = 0;
        if (account == null) {
            account = new Account();
            accounts.put(email, account);
        } else {
            result = account.active ? 1 : 1005;
        }
        if (!account.active) {
            account.firstName = firstName;
            account.lastName = lastName;
            account.password = password;
            account.code = newCode();
        }
        answer(40, result);
        return true;
    }

    /** Sends the activation mail again: event 41 with 0, or 1 when no inactive account has the e-mail. */
    public synchronized boolean resendActivationEmail(String firstName, String lastName, String email) {
        if (!isEmail(email)) {
            return false;
        }
        Account account = accounts.get(email);
        boolean sent = account != null && !account.active;
        if (sent) {
            account.code = newCode();
        }
        answer(41, sent ? 0 : 1);
        return true;
    }

    /** Sends a reset mail with a new code: event 42 with 0, or 1001 when no account has the e-mail. */
    public synchronized boolean requestForgotPassword(String email) {
        if (!isEmail(email)) {
            return false;
        }
        Account account = accounts.get(email);
        if (account != null) {
            account.code = newCode();
        }
        answer(42, account != null ? 0 : 1001);
        return true;
    }

    /** Sets a new password with the mailed code: event 43 with 0, or 1 for a wrong e-mail or code. */
    public synchronized boolean resetPassword(boolean encrypted, String email, String password, String code) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        Account account = accounts.get(email);
        boolean ok = account != null && code != null && code.equals(account.code);
        if (ok) {
            account.password = password;
            account.code = null;
        }
        answer(43, ok ? 0 : 1);
        return true;
    }

    /** Activates an account with its mailed code, password and names: event 43 with 0, or 1. */
    public synchronized boolean activateAccount(boolean encrypted, String email, String password, String code,
            String firstName, String lastName) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        Account account = accounts.get(email);
        boolean ok = account != null && !account.active && code != null && code.equals(account.code);
        if (ok) {
            account.password = password;
            account.firstName = firstName;
            account.lastName = lastName;
            account.active = true;
            account.code = null;
        }
        answer(43, ok ? 0 : 1);
        return true;
    }

    /** The code last mailed to the e-mail (activation or reset), or null. */
    public synchronized String getMailedCode(String email) {
        Account account = accounts.get(email);
        return account == null ? null : account.code;
    }

    private int codes;

    private String newCode() {
        return String.format(Locale.US, "%06d", (++codes * 7919) % 1000000);
    }

    /** The engine's configuration is not loaded in the stand-in. */
    public com.belrozo.videobox.conf.task.ConfigStatus getConfigStatus() {
        return null;
    }

    /** Whether SSO sign-in may choose between the two clouds. */
    public synchronized boolean isSsoCloudSwitchEnabled() {
        return ssoCloudSwitchEnabled;
    }

    public synchronized void setSsoCloudSwitchEnabled(boolean enabled) {
        ssoCloudSwitchEnabled = enabled;
    }

    /** The SSO sign-in address and its cloud, as last set. */
    public synchronized void setSsoUrl(String url, int cloud) {
        ssoUrl = url;
        ssoCloud = cloud;
    }

    public synchronized String getSsoUrl() {
        return ssoUrl;
    }

    public synchronized int getSsoCloud() {
        return ssoCloud;
    }

    /**
     * Files a phone diagnostic report; it is kept as one line
     * "feature;type;crashTime;brief;ticket;withLog".
     */
    public synchronized void sendSipDiagnosticLog(int feature, int type, long crashTime, String brief, String ticketId,
            boolean withLog) {
        diagnosticLogs.add(feature + ";" + type + ";" + crashTime + ";" + brief + ";" + ticketId + ";" + withLog);
    }

    public synchronized List<String> getSipDiagnosticLogs() {
        return new ArrayList<>(diagnosticLogs);
    }

    /** The full address of a path on the meeting service's web site. */
    public String buildWebUrl(String path) {
        String p = path == null ? "" : path;
        return "https://" + com.belrozo.videobox.util.MeetingLimitUtil.getWebDomain() + (p.startsWith("/") ? p : "/" + p);
    }

    private String sipUserName;

    /** The phone service's user name, or null without a phone account. */
    public synchronized String getSipUserName() {
        return sipUserName;
    }

    public synchronized void setSipUserName(String sipUserName) {
        this.sipUserName = sipUserName;
    }

    private int loginType = 100;
    private String appKey;
    private boolean proUser;
    private String versionOnServer;
    private int externalContactFilter;

    private boolean addrBookEnabled = true;
    private ABContactsHelper abContactsHelper;
    private com.belrozo.videobox.ptapp.mm.MMFileContentMgr fileContentMgr;
    private boolean contentSearchDisabled;
    private int maxGroupMemberCount = 500;
    private int phoneContactsStatus;
    private int lastWebPageType = -1;

    /** Chat is there while a chat client is. */
    public synchronized boolean isMessengerAvailable() {
        return messenger != null;
    }

    /** Chat is on for a signed-in user whose account allows it. */
    public synchronized boolean isMessengerEnabled() {
        return signedIn && profile != null && !profile.isChatDisabled();
    }

    /** How the user signed in: 0 Facebook, 2 Google, 100 the service's own account. */
    public synchronized int getLoginType() {
        return loginType;
    }

    public synchronized void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** The SDK key the app signed in with, or null. */
    public synchronized String getAppKey() {
        return appKey;
    }

    public synchronized void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The signed-in user's name, or "" when signed out. */
    public synchronized String getDisplayName() {
        return profile == null ? "" : profile.getUserName();
    }

    public synchronized boolean isProUser() {
        return proUser;
    }

    public synchronized void setProUser(boolean proUser) {
        this.proUser = proUser;
    }

    /** The newest app version the server offers, or null. */
    public synchronized String getVersionOnServer() {
        return versionOnServer;
    }

    public synchronized void setVersionOnServer(String version) {
        versionOnServer = version;
    }

    /** Which outside contacts the account's policy hides from pickers (0 none). */
    public synchronized int getExternalContactFilter() {
        return externalContactFilter;
    }

    public synchronized void setExternalContactFilter(int filter) {
        externalContactFilter = filter;
    }

    /** Signs out as {@link #signOut()} does; the reason and whether to keep the login are for the cloud. */
    public void logout(int reason, boolean keepLogin) {
        signOut();
    }

    /** Whether the phone's address book may be matched with contacts. */
    public synchronized boolean isAddrBookEnabled() {
        return addrBookEnabled;
    }

    public synchronized void setAddrBookEnabled(boolean enabled) {
        addrBookEnabled = enabled;
    }

    public synchronized ABContactsHelper getABContactsHelper() {
        if (abContactsHelper == null) {
            abContactsHelper = new ABContactsHelper();
        }
        return abContactsHelper;
    }

    /**
     * Opens the given address, else the cloud's page of this kind (8 account settings) when it was
     * sent, in the browser.
     */
    public void openWebPage(int type, String extra) {
        String url;
        synchronized (this) {
            lastWebPageType = type;
            url = extra != null ? extra : urlsByType.get(type);
        }
        if (url != null) {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse(url)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            com.belrozo.videobox.MeetingSession.getGlobalContext().startActivity(intent);
        }
    }

    /** The kind of the last page asked for with openWebPage, -1 before any. */
    public synchronized int getLastWebPageType() {
        return lastWebPageType;
    }

    public synchronized com.belrozo.videobox.ptapp.mm.MMFileContentMgr getFileContentMgr() {
        if (fileContentMgr == null) {
            fileContentMgr = new com.belrozo.videobox.ptapp.mm.MMFileContentMgr();
        }
        return fileContentMgr;
    }

    public synchronized boolean isContentSearchDisabled() {
        return contentSearchDisabled;
    }

    public synchronized void setContentSearchDisabled(boolean disabled) {
        contentSearchDisabled = disabled;
    }

    /** The most people a group chat may have, myself included. */
    public synchronized int getMaxGroupMemberCount() {
        return maxGroupMemberCount;
    }

    public synchronized void setMaxGroupMemberCount(int count) {
        maxGroupMemberCount = count;
    }

    /** Whether phone contacts are matched: 0 off, 1 on (set by the phone-contacts screen). */
    public synchronized int getPhoneContactsStatus() {
        return phoneContactsStatus;
    }

    public synchronized void setPhoneContactsStatus(int status) {
        phoneContactsStatus = status;
    }
}
