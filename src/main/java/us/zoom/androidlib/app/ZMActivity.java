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
}
