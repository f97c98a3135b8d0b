package us.zoom.androidlib.app;

import android.app.Dialog;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.UIElement;

/**
 * The base of every screen and dialog fragment. It is a DialogFragment: shown with
 * {@code show(FragmentManager, String)} it is a dialog, added to a container (as SimpleActivity
 * does) it is a plain fragment. {@code finishFragment} closes the screen: it dismisses the dialog
 * or finishes the hosting activity, without going through {@code dismiss()}, which subclasses
 * override. {@code createEmptyDialog()} is an empty dialog for when the arguments are missing.
 */
public class ZMDialogFragment extends DialogFragment implements UIElement {

    public int checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission);
    }

    /**
     * Closes this screen: a dialog is dismissed (allowing state loss when asked), a fragment on a
     * back stack is popped, one laid over an activity's content is removed, and the one screen of
     * an activity (as SimpleActivity hosts it) finishes that activity.
     */
    public void finishFragment(boolean allowStateLoss) {
        if (getShowsDialog()) {
            if (allowStateLoss) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } else if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (isAdded() && getId() == android.R.id.content) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Sets the hosting activity's result, then closes this screen as finishFragment(true). */
    public void finishFragment(int resultCode) {
        if (!getShowsDialog() && getActivity() != null) {
            getActivity().setResult(resultCode);
        }
        finishFragment(true);
    }

    /** An empty dialog, for when the arguments that the dialog needs are missing. */
    public Dialog createEmptyDialog() {
        return new Dialog(requireContext());
    }

    private EventTaskManager eventTaskManager;

    /** This screen's queue of actions that wait until it is resumed. */
    public EventTaskManager getEventTaskManager() {
        if (eventTaskManager == null) {
            eventTaskManager = new EventTaskManager(this, getLifecycle());
        }
        return eventTaskManager;
    }

    /** Closes this screen, as finishFragment(true). */
    public void finish() {
        finishFragment(true);
    }

    /** requestPermissions; the answer comes to a(int, String[], int[]). */
    /** Closes this screen, as finishFragment(true). */
    public void closeFragment() {
        finishFragment(true);
    }

    /** Sets the hosting activity's result and closes this screen, as finishFragment(int). */
    public void finishWithResult(int resultCode) {
        finishFragment(resultCode);
    }

    /** Hides the soft keyboard of this screen's view. */
    public void hideInputMethod() {
        if (getActivity() != null) {
            us.zoom.androidlib.util.UiUtil.hideKeyboard(getActivity(), getView());
        }
    }
}
