/*
 * Shows a titled dialog whose message is a list of lines. show packs the title and lines into the
 * fragment arguments and onCreateDialog reads them back, so the content is rebuilt from the
 * arguments when the dialog is recreated.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.res.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * A titled dialog whose message is the given lines, one under another, with an OK button.
 */
public class DialogHelper extends ZMDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_LINES = "lines";

    public static void show(FragmentManager fm, String title, ArrayList<String> lines, String tag) {
        DialogHelper dialog = new DialogHelper();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArrayList(ARG_LINES, lines);
        dialog.setArguments(args);
        dialog.show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lines are joined with newline separators, so ["a", "b"] reads as a on one line and b
        // below it, with no trailing newline.
        return new DialogBuilder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(TextUtils.join("\n", getArguments().getStringArrayList(ARG_LINES)))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
