package us.zoom.androidlib.app;

/**
 * Base of the SDK's screens; the short member names are those of {@link ZMDialogFragment}.
 */
public class BaseFragment extends ZMFragment {
}
