package us.zoom.androidlib.app;

/**
 * A screen shown as a tip anchored to a view of the host; see {@link ZMDialogFragment}.
 */
public class ZMTipFragment extends ZMFragment {
}
