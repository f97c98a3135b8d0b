package us.zoom.androidlib.app;

import androidx.fragment.app.FragmentManager;

/**
 * The screen that an {@link EventTask} runs on.
 */
public interface UiHost {
    FragmentManager getFragmentManager();
}
