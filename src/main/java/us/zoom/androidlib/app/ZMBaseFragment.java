package us.zoom.androidlib.app;

/**
 * Base of the SDK's pickers; the short member names are those of {@link ZMDialogFragment}.
 */
public class ZMBaseFragment extends ZMFragment {
}
