package us.zoom.androidlib.app;

/**
 * A screen that opens others for a result; see {@link ZMDialogFragment}.
 */
public class HostFragment extends ZMFragment {
}
