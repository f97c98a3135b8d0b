package us.zoom.androidlib.app;

/**
 * A tip screen; see {@link ZMTipFragment}.
 */
public class TipFragment extends ZMTipFragment {
}
