package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's matching of the phone's address book with contacts: the
 * phone number the user verified (null until set) and whether the matching is turned on.
 * The number is verified by a code sent in an SMS; a code may be sent again 60 seconds after the
 * last one. A request that is taken (result 0) is answered 100 ms later on the main thread
 * through PTUI's onStatusEvent: a code sent with event {@link #EVENT_CODE_SENT} and 0; a check
 * with event {@link #EVENT_VERIFY_RESULT}, 0 when the code was the one sent (the number is then
 * the verified one), else 1.
 */
public class ABContactsHelper {

    public static final int EVENT_VERIFY_RESULT = 44;
    public static final int EVENT_CODE_SENT = 45;
    /** The number is verified already. */
    public static final int ERROR_ALREADY_VERIFIED = 406;
    public static final int ERROR_NO_CODE = 1;

    private static final long RESEND_MILLIS = 60000;
    private static final Map<String, Long> sentAt = new HashMap<>();

    private static boolean syncEnabled;

    private String phoneNumber;
    private final Map<String, String> codes = new HashMap<>();
    private int sent;

    public static synchronized boolean isSyncEnabled() {
        return syncEnabled;
    }

    public static synchronized void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public synchronized String getPhoneNumber() {
        return phoneNumber;
    }

    public synchronized void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The number in full ("+" and country code), as the screens build it. */
    static String fullNumber(String phoneNumber, String countryCode) {
        if (phoneNumber.startsWith("+")) {
            return phoneNumber;
        }
        return "+" + countryCode + (phoneNumber.startsWith("0") ? phoneNumber.substring(1) : phoneNumber);
    }

    /** Seconds until a code may be sent again to the number; 0 when it may now. */
    public static int getResendCountdown(String phoneNumber, String countryCode) {
        if (phoneNumber == null || countryCode == null) {
            return 0;
        }
        Long at;
        synchronized (sentAt) {
            at = sentAt.get(fullNumber(phoneNumber, countryCode));
        }
        if (at == null) {
            return 0;
        }
        long left = at + RESEND_MILLIS - SystemClock.elapsedRealtime();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    /** Sends a new code to the number: 0, or {@link #ERROR_ALREADY_VERIFIED}. */
    public synchronized int sendVerificationCode(String fullNumber, String countryCode, String clientInfo) {
        if (fullNumber.equals(phoneNumber)) {
            return ERROR_ALREADY_VERIFIED;
        }
        codes.put(fullNumber, String.format(java.util.Locale.US, "%06d", (++sent * 104729) % 1000000));
        synchronized (sentAt) {
            sentAt.put(fullNumber, SystemClock.elapsedRealtime());
        }
        answer(EVENT_CODE_SENT, 0);
        return 0;
    }

    /** The code last sent to the number, or null. */
    public synchronized String getSentCode(String fullNumber) {
        return codes.get(fullNumber);
    }

    /**
     * Checks the code: {@link #ERROR_ALREADY_VERIFIED}, {@link #ERROR_NO_CODE} when none was sent to
     * the number, else 0 and the answer comes later.
     */
    public synchronized int verifyPhoneNumber(String fullNumber, String clientInfo, String code) {
        if (fullNumber.equals(phoneNumber)) {
            return ERROR_ALREADY_VERIFIED;
        }
        String sentCode = codes.get(fullNumber);
        if (sentCode == null) {
            return ERROR_NO_CODE;
        }
        boolean ok = sentCode.equals(code);
        if (ok) {
            phoneNumber = fullNumber;
            codes.remove(fullNumber);
        }
        answer(EVENT_VERIFY_RESULT, ok ? 0 : 1);
        return 0;
    }

    private static void answer(final int event, final long result) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().notifyStatusEvent(event, result);
            }
        }, 100);
    }
}
