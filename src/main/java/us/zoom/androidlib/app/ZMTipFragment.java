package us.zoom.androidlib.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import us.zoom.androidlib.widget.AnchoredView;

/**
 * A screen shown as a tip anchored to a view of the host; see {@link ZMDialogFragment}. Shown
 * with {@code show(FragmentManager, String)} it is a tip: its view goes into the bubble that
 * {@link #createAnchoredContent} builds, placed next to the bubble's anchor. Hosted by an
 * activity it is a plain screen.
 */
public class ZMTipFragment extends ZMFragment {

    private View tipContent;

    /** The bubble around this screen's view (available from there as getView()); null shows the view as it is. */
    public AnchoredView createAnchoredContent(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    public boolean isShowAsTip() {
        return getShowsDialog();
    }

    /** Closes the tip, or the screen that hosts this fragment. */
    public void finishSettings() {
        finishFragment(true);
    }

    @Override
    public void onStart() {
        View view = getView();
        if (getShowsDialog() && tipContent == null && view != null && getDialog() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            AnchoredView tip = createAnchoredContent(requireContext(), getLayoutInflater(), null);
            tipContent = tip != null ? tip : view;
            getDialog().setContentView(tipContent);
            if (tip != null && tip.getAnchor() != null) {
                placeNextTo(getDialog().getWindow(), tip.getAnchor());
            }
        }
        super.onStart();
    }

    /** Puts the window's top left under the anchor's bottom left. */
    private static void placeNextTo(Window window, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);
    }

    /** The bubble shown as a tip; null while none is shown. */
    public android.widget.LinearLayout getTip() {
        return tipContent instanceof AnchoredView ? (AnchoredView) tipContent : null;
    }
}
