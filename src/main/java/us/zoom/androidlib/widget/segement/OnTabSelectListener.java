package us.zoom.androidlib.widget.segement;

/**
 * Told when a tab of a {@link ZMSegmentTabLayout} is tapped.
 */
public interface OnTabSelectListener {

    /** Another tab than the current one was tapped; it is now the current one. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
