package us.zoom.androidlib.app;

import java.util.ArrayList;
import java.util.List;

/**
 * An SDK activity that tells listeners of focus, user interaction and the app going to the
 * background. It is a {@link ZMActivity}, so it goes wherever one is declared.
 */
public class BaseActivity extends ZMActivity {

    /** Told of the app's activities as the user moves between them. */
    public interface ActivityListener {
        void onActivityFocused(BaseActivity activity);

        void onAppBackground();

        void onUserInteraction();
    }

    private static final List<ActivityListener> listeners = new ArrayList<>();
    private static int startedCount;

    /** The activity in front, when it is a BaseActivity. */
    public static BaseActivity getFrontActivity() {
        ZMActivity front = ZMActivity.getFrontActivity();
        return front instanceof BaseActivity ? (BaseActivity) front : null;
    }

    public static void addListener(ActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedCount == 0) {
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            for (ActivityListener listener : new ArrayList<>(listeners)) {
                listener.onActivityFocused(this);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onUserInteraction();
        }
    }
}
