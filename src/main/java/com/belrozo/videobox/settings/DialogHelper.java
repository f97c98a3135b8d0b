package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Shows a titled dialog listing lines of text, closed with OK.
 */
public class DialogHelper {

    /** The dialog; its title and lines are in its arguments, so it survives recreation. */
    public static class ListDialog extends ZMDialogFragment {
        @Override
        public Dialog n(Bundle savedInstanceState) {
            Bundle args = requireArguments();
            ArrayList<String> lines = args.getStringArrayList("lines");
            return new DialogBuilder(requireContext())
                    .setTitle(args.getString("title"))
                    .setMessage(lines == null ? "" : String.join("\n", lines))
                    .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok, null)
                    .create();
        }
    }

    public static void show(FragmentManager manager, String title, ArrayList<String> lines, String tag) {
        if (manager == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList("lines", lines);
        ListDialog dialog = new ListDialog();
        dialog.setArguments(args);
        dialog.show(manager, tag);
    }
}
