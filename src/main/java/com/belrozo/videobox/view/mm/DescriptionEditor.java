/*
 * Reuses TopicEditor's screen and flow, supplying only how the text is read from and written to
 * the group, here as its description.
 */
package com.belrozo.videobox.view.mm;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;

/**
 * Edits a group's description; OK saves it and closes with RESULT_OK.
 */
public class DescriptionEditor extends TopicEditor {

    public static void launch(Fragment fragment, String groupId, int requestCode) {
        // groupArgs carries the group id; the result comes back under the caller's requestCode.
        SimpleActivity.show(fragment, DescriptionEditor.class.getName(), groupArgs(groupId), requestCode);
    }

    @Override
    String read(ZoomGroup group) {
        return group.getDescription();
    }

    @Override
    void write(ZoomGroup group, String text) {
        group.setDescription(text);
    }
}
