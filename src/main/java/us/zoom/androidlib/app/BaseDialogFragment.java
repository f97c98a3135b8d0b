package us.zoom.androidlib.app;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the SDK's dialogs; see {@link ZMDialogFragment}.
 */
public class BaseDialogFragment extends ZMDialogFragment {

    /** The argument key under which a dialog keeps the parameters it was shown with. */
    public static final String ARG_PARAMETERS = "dialog_fragment_parameters";

    /**
     * Whether a dialog with these parameters should be shown under this tag: not when one with
     * equal parameters is already there. One with other parameters is dismissed to make room.
     */
    public static boolean shouldShow(FragmentManager manager, String tag, Parcelable params) {
        Fragment shown = manager.findFragmentByTag(tag);
        if (shown == null) {
            return true;
        }
        Bundle args = shown.getArguments();
        if (args != null && params.equals(args.getParcelable(ARG_PARAMETERS))) {
            return false;
        }
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
        return true;
    }
}
