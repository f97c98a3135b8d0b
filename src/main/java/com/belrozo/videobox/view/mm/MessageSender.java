package com.belrozo.videobox.view.mm;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ChatNavigator;

/**
 * Opens a comment's thread: the chat that holds it, where the reply is written.
 */
public class MessageSender {

    public static void show(Fragment fragment, ReplyRequest.ReplyRequestBuilder builder) {
        ChatNavigator.openChat(fragment.getActivity(), builder.build().getSessionId());
    }
}
