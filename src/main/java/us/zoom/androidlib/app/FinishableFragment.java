package us.zoom.androidlib.app;

/**
 * A screen that closes itself with finishFragment; see {@link ZMDialogFragment}.
 */
public class FinishableFragment extends ZMFragment {
}
