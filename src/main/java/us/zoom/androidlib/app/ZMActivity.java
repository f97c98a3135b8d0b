package us.zoom.androidlib.app;

/**
 * Base of the SDK's activities; it knows which of them is in front. Short member names as in
 * {@link ZMBaseActivity}.
 */
public class ZMActivity extends ZMBaseActivity {

    private static ZMActivity frontActivity;

    private boolean active;

    /** The SDK activity last resumed, while it is not destroyed; null when there is none. */
    public static ZMActivity getFrontActivity() {
        return frontActivity;
    }

    /** Whether this activity is resumed. */
    public boolean isActive() {
        return active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        frontActivity = this;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (frontActivity == this) {
            frontActivity = null;
        }
        super.onDestroy();
    }

    /** Whether this app holds the permission: PackageManager.PERMISSION_GRANTED or _DENIED. */
    public int checkPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
    }

    /** Asks the user for the permission; the answer comes to onRequestPermissionsResult(requestCode). */
    public void requestPermission(String permission, int requestCode, long delayMillis) {
        final String[] permissions = {permission};
        getWindow().getDecorView().postDelayed(() ->
                androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode), delayMillis);
    }
}
