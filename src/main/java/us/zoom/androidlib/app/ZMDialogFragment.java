package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.UIElement;

/**
 * The base of every screen and dialog fragment. It is a DialogFragment: shown with
 * {@code a(FragmentManager, String)} it is a dialog, added to a container (as SimpleActivity does)
 * it is a plain fragment.
 *
 * <p>It carries the short member names that the subclasses call or override, each a one-line
 * bridge to one AndroidX member. The real lifecycle methods call the short hooks, so a subclass
 * may override either name.
 * <pre>
 * getActivity()  getActivity            getContext()  getContext              getFragmentManager()  getFragmentManager
 * getChildFragmentManager()  getChildFragmentManager getArguments() getArguments            m(Bundle) setArguments
 * getView() getView                getResources() getResources            d(int), a(int, Object...) getString
 * getLayoutInflater()  getLayoutInflater      o(boolean) setRetainInstance
 * isAdded() isAdded                isResumed() isResumed               isRemoving() isRemoving
 * a(Context) onAttach
 * a(LayoutInflater, ViewGroup, Bundle) onCreateView        a(View, Bundle) onViewCreated
 * c(Bundle) onCreate          b(Bundle) onActivityCreated  e(Bundle) onSaveInstanceState
 * a(int, int, Intent) onActivityResult                     a(int, String[], int[]) onRequestPermissionsResult
 * C0() onStart   B0() onResume   A0() onPause   D0() onStop   y0() onDestroyView   w0() onDestroy
 * n(Bundle) onCreateDialog    a(FragmentManager, String) show   dismiss() dismiss
 * dismissAllowingStateLoss() dismissAllowingStateLoss   getDialog() getDialog   getShowsDialog() getShowsDialog
 * r(boolean) setCancelable    c(int, int) setStyle
 * </pre>
 * {@code s(boolean)} finishFragment(boolean) and {@code j(int)} finishFragment(int) close the
 * screen: they dismiss the dialog or finish the hosting activity, without going through
 * {@code dismiss()}, which subclasses override. {@code createEmptyDialog()}
 * is an empty dialog for when the arguments are missing.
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
