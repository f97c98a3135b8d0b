/*
 * Checks, in a fixed order, whether a fingerprint reading can start, then either tells the
 * callback the first reason it cannot or starts one through FingerprintManager. A new reading
 * first cancels the one before it through its CancellationSignal. The helper keeps the activity
 * until release, which also cancels.
 */
package us.zoom.androidlib.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Reads a fingerprint with the system's fingerprint service for an activity.
 */
public class Helper {

    /** The outcome of {@link #authenticate}; the last five say why no reading could start. */
    public interface AuthenticationCallback {
        void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationFailed();

        void onPermissionNotGranted();

        void onHardwareNotDetected();

        void onNoEnrolledFingerprints();

        void onKeyguardNotSecure();

        void onApiNotSupported();
    }

    /**
     * Set to null by release, after which isAvailable gives false.
     */
    private ZMActivity activity;
    /**
     * The signal of the latest reading; null before the first one and after cancel.
     */
    private CancellationSignal cancellationSignal;

    public Helper(ZMActivity activity) {
        this.activity = activity;
    }

    /** A reading can start: the API, the permission, a sensor, a finger enrolled, a secure lock screen. */
    public boolean isAvailable() {
        return activity != null && problem() == 0;
    }

    /** Starts a reading; the callback hears its outcome, or at once why none could start. */
    public void authenticate(final AuthenticationCallback callback) {
        // Each nonzero code maps to one callback and returns without touching the sensor. For
        // example, a sensor with no enrolled finger gives 4, so only onNoEnrolledFingerprints is
        // called.
        switch (problem()) {
            case 1:
                callback.onApiNotSupported();
                return;
            case 2:
                callback.onPermissionNotGranted();
                return;
            case 3:
                callback.onHardwareNotDetected();
                return;
            case 4:
                callback.onNoEnrolledFingerprints();
                return;
            case 5:
                callback.onKeyguardNotSecure();
                return;
            default:
                break;
        }
        // Stops a reading that is still running before starting another, so this helper drives one
        // reading at a time.
        cancel();
        cancellationSignal = new CancellationSignal();
        // No crypto object and flags 0, so the result carries no crypto object. The inner callback
        // passes each system event on unchanged to the caller's callback.
        getManager().authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, null);
    }

    /** Stops the reading in progress, if any. */
    public void cancel() {
        if (cancellationSignal != null) {
            // Cleared after cancelling so that a second cancel, or a release after a cancel, does
            // nothing.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void release() {
        cancel();
        activity = null;
    }

    private FingerprintManager getManager() {
        return (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** 0 none, 1 API, 2 permission, 3 sensor, 4 no finger enrolled, 5 lock screen not secure. */
    private int problem() {
        // The API check comes first because FingerprintManager exists only from Android M, and the
        // checks after this one use it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        // The permission is checked before the service is asked about its sensor.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return 2;
        }
        FingerprintManager manager = getManager();
        if (manager == null || !manager.isHardwareDetected()) {
            return 3;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return 4;
        }
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure and gives 5.
        return keyguard != null && keyguard.isKeyguardSecure() ? 0 : 5;
    }
}
