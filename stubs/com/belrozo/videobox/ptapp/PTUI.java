package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's PT user-interface hub: it holds the PT listeners and tells them
 * what the engine stand-ins ({@link PTApp}, {@link PTBuddyHelper}) change, on the calling thread.
 * What each listener hears:
 * <ul>
 * <li>{@link PTUIListener#onStatusEvent}: sign-in (event 0) and sign-out (event 1), result 0.</li>
 * <li>{@link PTUIListener#onCallEvent}: the new {@link PTApp#getStatus()} each time it changes.</li>
 * <li>{@link PTUIListener#onFlagChanged}: the new mute state from {@link PTApp#setMuted}.</li>
 * <li>{@link PTUIListener#onStatusChanged}: each event passed to {@link #dispatchEvent}.</li>
 * <li>{@link BuddyListener}: buddies added or changed in {@link PTBuddyHelper}; buddy status 4
 * when the IM side signs in and 0 when it signs out.</li>
 * </ul>
 */
public class PTUI {

    /** Told of PT sign-in, call and status events. */
    public interface PTUIListener extends IListener {
        default void onCallEvent(int event) {
        }

        default void onFlagChanged(boolean flag) {
        }

        default void onStatusChanged(int status, long value) {
        }

        default void onStatusEvent(int event, long result) {
        }

        /** A UI event of the engine. */
        default void onUiEvent(int type, long data) {
        }

        /** Event 22: the call status changed to data (0 idle, 1 in a meeting, 2 in a call). */
        default void onConfStatusChanged(int event, long data) {
        }

        default void onUiFlagChanged(boolean flag) {
        }

        /** The data network came or went. */
        default void onNetworkStatusChanged(boolean connected) {
        }
    }

    /** Told of the buddy list and of incoming messages. */
    public interface BuddyListener extends IListener {
        void onBuddyAdded(IMBuddyEvent event);

        void onBuddyChanged(IMBuddyEvent event);

        void onBuddyQuit();

        void onBuddyStatus(int status);

        void onMessage(IMSessionEvent event);
    }

    /** Told of data that arrives for the PT side. */
    public interface DataListener extends IListener {
        void onDataReceived(int type, byte[] data);
    }

    /** Told of other PT events. */
    public interface MiscListener extends IListener {
        void onMiscEvent(int event);
    }

    private static final PTUI instance = new PTUI();

    private final ListenerList ptuiListeners = new ListenerList();
    private final ListenerList buddyListeners = new ListenerList();

    private PTUI() {
    }

    public static PTUI getInstance() {
        return instance;
    }

    public void addPTUIListener(PTUIListener listener) {
        ptuiListeners.add(listener);
    }

    public void removePTUIListener(PTUIListener listener) {
        ptuiListeners.remove(listener);
    }

    public void addBuddyListener(BuddyListener listener) {
        buddyListeners.add(listener);
    }

    public void removeBuddyListener(BuddyListener listener) {
        buddyListeners.remove(listener);
    }

    /**
     * Passes an event from the meeting side to the PT listeners: each hears
     * onStatusChanged(event, value), where value carries both arguments, arg1 in the high 32 bits
     * and arg2 in the low 32 bits ((int) (value >> 32) is arg1, (int) value is arg2).
     */
    public void dispatchEvent(int event, int arg1, int arg2) {
        long value = ((long) arg1 << 32) | (arg2 & 0xFFFFFFFFL);
        for (IListener listener : ptuiListeners.getAll()) {
            ((PTUIListener) listener).onStatusChanged(event, value);
        }
    }

    void notifyStatusEvent(int event, long result) {
        for (IListener listener : ptuiListeners.getAll()) {
            ((PTUIListener) listener).onStatusEvent(event, result);
        }
    }

    void notifyCallEvent(int event) {
        for (IListener listener : ptuiListeners.getAll()) {
            ((PTUIListener) listener).onCallEvent(event);
            ((PTUIListener) listener).onConfStatusChanged(22, event);
        }
    }

    void notifyFlagChanged(boolean flag) {
        for (IListener listener : ptuiListeners.getAll()) {
            ((PTUIListener) listener).onFlagChanged(flag);
        }
    }

    void notifyBuddyAdded(IMBuddyEvent event) {
        for (IListener listener : buddyListeners.getAll()) {
            ((BuddyListener) listener).onBuddyAdded(event);
        }
    }

    void notifyBuddyChanged(IMBuddyEvent event) {
        for (IListener listener : buddyListeners.getAll()) {
            ((BuddyListener) listener).onBuddyChanged(event);
        }
    }

    void notifyBuddyStatus(int status) {
        for (IListener listener : buddyListeners.getAll()) {
            ((BuddyListener) listener).onBuddyStatus(status);
        }
    }

    /** Told of the answers to the profile changes that were asked for. */
    public interface ProfileEventListener extends IListener {
        /** The call-in country change with this request id ended: result 0 when it was made. */
        default void onCallInCountryChanged(String requestId, int result) {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class ProfileEventAdapter implements ProfileEventListener {
    }

    private final ListenerList profileListeners = new ListenerList();

    public void addProfileEventListener(ProfileEventListener listener) {
        profileListeners.add(listener);
    }

    public void removeProfileEventListener(ProfileEventListener listener) {
        profileListeners.remove(listener);
    }

    void notifyCallInCountryChanged(String requestId, int result) {
        for (IListener listener : profileListeners.getAll()) {
            ((ProfileEventListener) listener).onCallInCountryChanged(requestId, result);
        }
    }

    /** Starts the robot-stand service when the user has it enabled and it is not running. */
    public void checkStartKubiService() {
        PTSettingHelper settings = PTApp.getInstance().getSettingHelper();
        com.belrozo.videobox.kubi.KubiManager manager =
                com.belrozo.videobox.kubi.KubiManager.getInstance(com.belrozo.videobox.MeetingSession.getInstance());
        if (settings != null && settings.isKubiEnabled() && manager.getKubiService() == null) {
            manager.startKubiService("us.zoom.videomeetings.KubiContract.ACTION_START_KUBI_SERVICE");
        }
    }

    /** Told of the answers to meeting requests: a meeting edited, the personal meeting ID changed. */
    public interface ConfEventListener extends IListener {
        /** Result 0 when the edit of meeting meetingNumber was saved. */
        default void onEditMeetingResult(int result, long meetingNumber) {
        }

        /** Result 0 when the personal meeting ID is now newPmi, else why not (see MeetingHelper.changePmi). */
        default void onChangePmiResult(int result, long newPmi) {
        }
    }

    private final ListenerList confEventListeners = new ListenerList();

    public void addConfEventListener(ConfEventListener listener) {
        confEventListeners.add(listener);
    }

    public void removeConfEventListener(ConfEventListener listener) {
        confEventListeners.remove(listener);
    }

    void notifyEditMeetingResult(int result, long meetingNumber) {
        for (IListener listener : confEventListeners.getAll()) {
            ((ConfEventListener) listener).onEditMeetingResult(result, meetingNumber);
        }
    }

    void notifyChangePmiResult(int result, long newPmi) {
        for (IListener listener : confEventListeners.getAll()) {
            ((ConfEventListener) listener).onChangePmiResult(result, newPmi);
        }
    }

    /** A PT listener that handles nothing; subclasses override what they need. */
    public abstract static class SimplePTUIListener implements PTUIListener {
        @Override
        public void onCallEvent(int event) {
        }

        @Override
        public void onFlagChanged(boolean flag) {
        }

        @Override
        public void onStatusChanged(int status, long value) {
        }

        @Override
        public void onStatusEvent(int event, long result) {
        }
    }

    /** Told of the IM buddies, sessions and the IM sign-in steps (1-3 connecting, 4 signed in, 0/5 signed out). */
    public interface IMListener extends IListener {
        default void onBuddyChanged(IMBuddyEvent event) {
        }

        default void onBuddyRemoved(IMBuddyEvent event) {
        }

        default void onSessionUpdate(IMSessionEvent event) {
        }

        default void onInviteChanged(IMSessionEvent event) {
        }

        default void onStatusChanged(int status) {
        }

        default void onRefresh() {
        }
    }

    private final ListenerList imListeners = new ListenerList();

    public void addIMListener(IMListener listener) {
        imListeners.add(listener);
    }

    public void removeIMListener(IMListener listener) {
        imListeners.remove(listener);
    }

    /** Signs the IM side in again: the IM listeners hear step 1 (connecting), then 4 (signed in). */
    public void reconnect() {
        for (int step : new int[] {1, 4}) {
            for (IListener listener : imListeners.getAll()) {
                ((IMListener) listener).onStatusChanged(step);
            }
        }
    }
}
