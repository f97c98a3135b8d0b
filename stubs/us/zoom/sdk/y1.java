package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the meeting SDK's entry point (the SDK and its cloud are not rebuilt here). It keeps
 * everything in memory: initialising, signing in to a meeting account, and starting, joining and
 * leaving meetings. Results arrive later on the main thread, as the real service's would: the
 * initialisation result to the {@link InitListener}, sign-in results to the {@link AuthListener},
 * each meeting status change to every {@link z0} that the meeting service holds.
 */
public class y1 {

    /** Told once initialisation ends: 0 is success. */
    public interface InitListener {
        void b(int errorCode, int internalErrorCode);
    }

    /** Told of sign-in (b) and sign-out (a) results: 0 is success. */
    public interface AuthListener {
        void b(long result);

        void a(long result);
    }

    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_INVALID_ARGUMENTS = 2;
    public static final int ERROR_IN_PROGRESS = 3;
    public static final int ERROR_NOT_SIGNED_IN = 4;
    /** Sign-in result: no account with that e-mail and password. */
    public static final long AUTH_WRONG_CREDENTIALS = 1001;

    private static y1 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> accounts = new HashMap<>();
    private final Meetings meetings = new Meetings();
    private final Settings settings = new Settings();
    private final q1 screenOptions = new q1();
    private final InviteMenu inviteMenu = new InviteMenu();
    private AuthListener authListener;
    private boolean initialized;
    private boolean signingIn;
    private String signedInEmail;
    private String rememberedEmail;

    public static synchronized y1 r() {
        if (instance == null) {
            instance = new y1();
        }
        return instance;
    }

    /** Starts the SDK; the result reaches the listener on the main thread. */
    public void a(Context context, InitListener listener) {
        mainHandler.post(() -> {
            initialized = context != null;
            listener.b(initialized ? SUCCESS : ERROR_INVALID_ARGUMENTS, 0);
        });
    }

    /** Where sign-in and sign-out results go. */
    public void a(AuthListener listener) {
        authListener = listener;
    }

    /** Registers an account of the meeting service, as its administrator does. */
    public void addAccount(String email, String password) {
        accounts.put(email, password);
    }

    /** Signs in with e-mail and password: 0 when the request started, the result comes later. */
    public int a(String email, String password) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        if (signingIn) {
            return ERROR_IN_PROGRESS;
        }
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return ERROR_INVALID_ARGUMENTS;
        }
        signingIn = true;
        mainHandler.post(() -> {
            signingIn = false;
            boolean ok = password.equals(accounts.get(email));
            if (ok) {
                signedInEmail = email;
                rememberedEmail = email;
            }
            if (authListener != null) {
                authListener.b(ok ? SUCCESS : AUTH_WRONG_CREDENTIALS);
            }
        });
        return SUCCESS;
    }

    /** Signs in again with the account of the last sign-in: 0 when that started. */
    public int q() {
        if (!initialized || rememberedEmail == null || signingIn) {
            return ERROR_NOT_SIGNED_IN;
        }
        String email = rememberedEmail;
        return a(email, accounts.get(email));
    }

    /** Whether initialisation succeeded. */
    public boolean n() {
        return initialized;
    }

    /** Whether an account is signed in. */
    public boolean o() {
        return signedInEmail != null;
    }

    public Meetings d() {
        return meetings;
    }

    public Settings e() {
        return settings;
    }

    public q1 k() {
        return screenOptions;
    }

    public InviteMenu l() {
        return inviteMenu;
    }

    /** Meeting options that the app sets before a meeting. */
    public static class Settings {
        private boolean customUi;
        private boolean autoConnectAudio;
        private b0 returnHandler;

        /** Whether to connect the meeting's audio on joining. */
        public void n(boolean enabled) {
            autoConnectAudio = enabled;
        }

        /** Whether the app shows meetings in its own screens instead of the SDK's. */
        public void i(boolean enabled) {
            customUi = enabled;
        }

        public boolean h() {
            return customUi;
        }

        /** Who brings the running meeting's screen back. */
        public void a(Object owner, b0 handler) {
            returnHandler = handler;
        }
    }

    /** The app's own entries of a meeting's invite menu. */
    public static class InviteMenu {
        private h2 customizer;

        public void a(h2 customizer) {
            this.customizer = customizer;
        }
    }

    /** Meetings: one at a time for this app, each with the names of those in it. */
    public class Meetings {
        private final Set<z0> listeners = new LinkedHashSet<>();
        private final Map<String, List<String>> participants = new HashMap<>();
        private c1 status = c1.MEETING_STATUS_IDLE;
        private String meetingNumber;
        private String myName;

        public void b(z0 listener) {
            listeners.add(listener);
        }

        public void a(z0 listener) {
            listeners.remove(listener);
        }

        /** Joins a meeting by number and name: 0 when joining started. */
        public int a(Context context, r0 params) {
            return join(params, 0);
        }

        /** Joins with myself in role (0, or host when starting). */
        private int join(r0 params, int role) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
            if (params == null || params.a == null || !params.a.matches("\\d{9,11}")
                    || params.b == null || params.b.trim().isEmpty()) {
                return ERROR_INVALID_ARGUMENTS;
            }
            if (status != c1.MEETING_STATUS_IDLE) {
                return ERROR_IN_PROGRESS;
            }
            enter(params.a, params.b.trim(), role);
            return SUCCESS;
        }

        /** Starts a meeting as its signed-in host: 0 when starting began. */
        public int start(Context context, r0 params) {
            if (signedInEmail == null) {
                return ERROR_NOT_SIGNED_IN;
            }
            return join(params, com.belrozo.videobox.confapp.CmmUser.ROLE_HOST);
        }

        private void enter(String number, String name, int role) {
            meetingNumber = number;
            myName = name;
            setStatus(c1.MEETING_STATUS_CONNECTING);
            mainHandler.post(() -> {
                if (status != c1.MEETING_STATUS_CONNECTING) {
                    return;
                }
                List<String> people = participants.get(number);
                if (people == null) {
                    people = new ArrayList<>();
                    participants.put(number, people);
                }
                joinEngine(number, name, role, people);
                people.add(name);
                setStatus(c1.MEETING_STATUS_INMEETING);
            });
        }

        /** Leaves the meeting that is running, if any. */
        public void leave() {
            if (status == c1.MEETING_STATUS_IDLE) {
                return;
            }
            com.belrozo.videobox.confapp.ConfUI.getInstance().removeListener(engineListener);
            List<String> people = participants.get(meetingNumber);
            if (people != null) {
                people.remove(myName);
            }
            setStatus(c1.MEETING_STATUS_DISCONNECTING);
            com.belrozo.videobox.confapp.ConfMgr.getInstance().leaveConference();
            meetingNumber = null;
            myName = null;
            setStatus(c1.MEETING_STATUS_IDLE);
        }

        public c1 status() {
            return status;
        }

        public String meetingNumber() {
            return meetingNumber;
        }

        /** Who is in the current meeting, this user included. */
        public List<String> participants() {
            List<String> people = meetingNumber == null ? null : participants.get(meetingNumber);
            return people == null ? new ArrayList<>() : new ArrayList<>(people);
        }

        private void setStatus(c1 newStatus) {
            status = newStatus;
            for (z0 listener : new ArrayList<>(listeners)) {
                listener.a(newStatus, 0, 0);
            }
        }
    
        private final Map<String, Long> nodeIds = new HashMap<>();

        /** The engine's node id of a participant's name; ids from 16 on (1 is the engine's default user). */
        private long nodeId(String name) {
            Long id = nodeIds.get(name);
            if (id == null) {
                id = 16L + nodeIds.size();
                nodeIds.put(name, id);
            }
            return id;
        }

        /** The engine's meeting ended (left through the engine too): I leave it here as well. */
        private final com.belrozo.videobox.confapp.ConfUI.ConfUIListener engineListener =
                new com.belrozo.videobox.confapp.ConfUI.ConfUIAdapter() {
                    @Override
                    public boolean onConfStatusChanged(int type, long data) {
                        if (type == com.belrozo.videobox.confapp.ConfMgr.STATUS_IDLE) {
                            leave();
                        }
                        return false;
                    }
                };

        /**
         * The conference engine holds the meeting, myself first in my role, then those already in
         * it; while it does, its end is mine.
         */
        private void joinEngine(String number, String name, int role, List<String> others) {
            com.belrozo.videobox.confapp.ConfMgr confMgr = com.belrozo.videobox.confapp.ConfMgr.getInstance();
            confMgr.joinConference(Long.parseLong(number), false,
                    new com.belrozo.videobox.confapp.CmmUser(nodeId(name), name, null, role));
            for (String other : others) {
                confMgr.onUserJoined(new com.belrozo.videobox.confapp.CmmUser(nodeId(other), other, null, 0));
            }
            com.belrozo.videobox.confapp.ConfUI.getInstance().addListener(engineListener);
        }

        /** Someone joined the meeting from another device, as the cloud reports. */
        public void onOtherJoined(String number, String name) {
            List<String> people = participants.get(number);
            if (people == null) {
                people = new ArrayList<>();
                participants.put(number, people);
            }
            people.add(name);
            if (number.equals(meetingNumber) && status == c1.MEETING_STATUS_INMEETING) {
                com.belrozo.videobox.confapp.ConfMgr.getInstance().onUserJoined(
                        new com.belrozo.videobox.confapp.CmmUser(nodeId(name), name, null, 0));
            }
        }

        /** Someone on another device left the meeting, as the cloud reports. */
        public void onOtherLeft(String number, String name) {
            List<String> people = participants.get(number);
            if (people == null || !people.remove(name)) {
                return;
            }
            if (number.equals(meetingNumber) && status == c1.MEETING_STATUS_INMEETING) {
                com.belrozo.videobox.confapp.ConfMgr.getInstance().onUserLeft(nodeId(name));
            }
        }
    }
}
