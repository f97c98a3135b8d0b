package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.UIElement;

/**
 * The root of the SDK's activities, on AppCompat.
 */
public class ZMBaseActivity extends AppCompatActivity implements UIElement {

    private EventTaskManager eventTaskManager;

    /** This activity's queue of actions that wait until it is resumed. */
    public EventTaskManager getEventTaskManager() {
        if (eventTaskManager == null) {
            eventTaskManager = new EventTaskManager(this, getLifecycle());
        }
        return eventTaskManager;
    }
}
