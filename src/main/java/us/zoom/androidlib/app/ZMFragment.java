package us.zoom.androidlib.app;

/**
 * Base of the SDK's full-screen fragments (those that SimpleActivity hosts); the short member
 * names are those of {@link ZMDialogFragment}.
 */
public class ZMFragment extends ZMDialogFragment {
}
