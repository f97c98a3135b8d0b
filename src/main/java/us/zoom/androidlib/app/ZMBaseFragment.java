package us.zoom.androidlib.app;

/**
 * Base of the SDK's pickers; see {@link ZMDialogFragment}.
 */
public class ZMBaseFragment extends ZMFragment {
}
