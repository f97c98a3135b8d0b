/*
 * Shows, as a screen of its own, the names of files shared in chat. launch packs the session id
 * and mode into arguments for SimpleActivity, and onCreateView reads them back, collects matching
 * names with fileNames and wraps them in a ListView through listOf. fileNames and isImage are
 * package-level helpers that need no fragment.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.FileTransferInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Lists the files shared in a chat by name: pictures (mode 1) or the other files (mode 0).
 */
public class MediaList extends BaseFragment {

    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_MODE = "mode";

    public static void launch(Fragment fragment, String sessionId, int mode, int requestCode) {
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putInt(ARG_MODE, mode);
        SimpleActivity.show(fragment, MediaList.class.getName(), args, requestCode);
    }

    /**
     * Decided by extension alone, ignoring case: "Photo.JPG" counts as a picture, "clip.mp4" does
     * not.
     */
    static boolean isImage(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
    }

    /** The names of the session's files of the mode (null session id: every session's). */
    static List<String> fileNames(String sessionId, int mode) {
        List<String> names = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return names;
        }
        for (String id : messenger.getSessionIds()) {
            ZoomChatSession session = messenger.getSessionById(id);
            // A null session id matches every session, so the names from all chats are joined in
            // the order the messenger lists its sessions.
            if (sessionId != null && !sessionId.equals(id)) {
                continue;
            }
            for (ZoomMessage message : session.getMessages()) {
                FileTransferInfo info = message.getFileTransferInfo();
                // Mode 1 keeps pictures and any other mode keeps the rest, because only equality
                // with 1 is tested; messages without a file are skipped.
                if (info != null && (mode == 1) == isImage(info.getFileName())) {
                    names.add(info.getFileName());
                }
            }
        }
        return names;
    }

    static ListView listOf(android.content.Context context, List<String> names) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold the keys that launch() put in.
        return listOf(getContext(), fileNames(getArguments().getString(ARG_SESSION_ID), getArguments().getInt(ARG_MODE)));
    }
}
