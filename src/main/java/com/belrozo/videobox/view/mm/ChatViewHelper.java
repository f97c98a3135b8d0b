package com.belrozo.videobox.view.mm;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.settings.IMSearchFragment;

/**
 * Opens the search of contacts and chats from a chat screen.
 */
public class ChatViewHelper {

    public static void openSearch(Object fragment) {
        if (fragment instanceof Fragment) {
            IMSearchFragment.launch((Fragment) fragment, 0);
        }
    }
}
