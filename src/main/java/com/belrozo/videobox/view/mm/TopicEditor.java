/*
 * Edits one text property of a group through a small form built in code. The group id arrives in
 * the launch arguments. getGroup looks the group up from the messenger each time it is called,
 * read fills the field, and write stores the text when OK is pressed. The topic is touched only in
 * read and write, which are package-visible. A subclass that overrides them therefore changes
 * which property the same form edits. groupArgs builds the same argument bundle that launch sends.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Edits a group's topic; OK saves it and closes with RESULT_OK.
 */
public class TopicEditor extends BaseFragment {

    static final String ARG_GROUP_ID = "groupId";

    private EditText editText;

    public static void launch(Fragment fragment, String groupId, int requestCode) {
        SimpleActivity.show(fragment, TopicEditor.class.getName(), groupArgs(groupId), requestCode);
    }

    static Bundle groupArgs(String groupId) {
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        return args;
    }

    ZoomGroup getGroup() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Returns null when there is no messenger or no group has this id. The argument is read on
        // every call and nothing is cached.
        return messenger == null ? null : messenger.getGroupById(getArguments().getString(ARG_GROUP_ID));
    }

    String read(ZoomGroup group) {
        return group.getTopic();
    }

    void write(ZoomGroup group, String text) {
        group.setTopic(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZoomGroup group = getGroup();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(getContext());
        // For an unknown group the field starts empty, and OK then does nothing.
        editText.setText(group == null ? "" : read(group));
        Button ok = new Button(getContext());
        ok.setText(R.string.zm_btn_ok);
        ok.setOnClickListener(v -> save());
        root.addView(editText);
        root.addView(ok);
        return root;
    }

    /**
     * Looks the group up again instead of using the one found in onCreateView, so the write goes
     * to the messenger's current group.
     */
    private void save() {
        ZoomGroup group = getGroup();
        if (group != null) {
            // The text is trimmed: "  Weekly sync \n" is saved as "Weekly sync". Input made only
            // of spaces is saved as an empty string.
            write(group, editText.getText().toString().trim());
            // -1 is the value of Activity.RESULT_OK. The screen closes only after the write; if
            // the group can no longer be found, it stays open.
            finishFragment(-1);
        }
    }
}
