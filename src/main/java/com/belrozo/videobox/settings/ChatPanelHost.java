package com.belrozo.videobox.settings;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ChatNavigator;
import com.belrozo.videobox.view.mm.ReplyRequest;

/**
 * Jumps to a message in its chat: opens the chat that the request names.
 */
public class ChatPanelHost {

    public static void show(Fragment fragment, ReplyRequest.ReplyRequestBuilder builder) {
        ChatNavigator.openChat(fragment.getActivity(), builder.build().getSessionId());
    }
}
