package com.belrozo.videobox;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Sends the user to sign in; the result comes back to the fragment under the request code.
 */
public class LoginNavigator {

    public static void showLogin(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ChatHostActivity.class)
                .setAction(ChatHostActivity.ACTION_LOGIN), requestCode);
    }
}
