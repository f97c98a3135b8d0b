package us.zoom.androidlib.app;

/**
 * Base of the SDK's screens; see {@link ZMDialogFragment}.
 */
public class BaseFragment extends ZMFragment {

    /** The search key was pressed: true when this screen handled it. */
    public boolean onSearchRequested() {
        return canHandleSearch();
    }

    /** Whether this screen has a search of its own. */
    public boolean canHandleSearch() {
        return false;
    }
}
