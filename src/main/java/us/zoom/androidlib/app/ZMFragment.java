package us.zoom.androidlib.app;

/**
 * Base of the SDK's full-screen fragments (those that SimpleActivity hosts); see
 * {@link ZMDialogFragment}.
 */
public class ZMFragment extends ZMDialogFragment {
}
