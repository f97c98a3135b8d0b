package com.belrozo.videobox.mainboard;

/**
 * The board that the meeting engine runs on in this process: it knows the process's role (the
 * phone-and-chat process, or the conference process), and whether it is initialised and a
 * meeting was launched on it.
 */
public class Mainboard {

    /** The phone-and-chat (PT) process. */
    public static final int PROCESS_PT = 0;
    /** The conference process. */
    public static final int PROCESS_CONF = 1;

    private static Mainboard mainboard;

    private final int processType;
    private boolean initialized;
    private boolean meetingLaunched;

    private Mainboard(int processType) {
        this.processType = processType;
    }

    /** The board of this process, or null before MeetingSession created it. */
    public static Mainboard getMainboard() {
        return mainboard;
    }

    /** Creates the board of this process once, for that process role. */
    public static synchronized Mainboard create(int processType) {
        if (mainboard == null) {
            mainboard = new Mainboard(processType);
        }
        return mainboard;
    }

    /** Initialises the board; a meeting number, when given, is launched on it. */
    public synchronized void initialize(String meetingNumber) {
        initialized = true;
        if (meetingNumber != null && !meetingNumber.isEmpty()) {
            meetingLaunched = true;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** Whether a meeting was launched on the board and not left yet. */
    public synchronized boolean isMeetingLaunched() {
        return meetingLaunched;
    }

    /** The meeting launched on the board was left. */
    public synchronized void onMeetingLeft() {
        meetingLaunched = false;
    }

    public boolean isConfProcess() {
        return processType == PROCESS_CONF;
    }

    public boolean isPtProcess() {
        return processType == PROCESS_PT;
    }
}
