package com.belrozo.videobox;

import android.os.Bundle;
import android.widget.TextView;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Hosts the sign-in that the meeting screens send the user to. With {@link #ACTION_LOGIN_AS_HOST}
 * it asks the user to sign in with the host's email, {@link #EXTRA_EMAIL}.
 */
public class ChatHostActivity extends BaseActivity {

    public static final String ACTION_LOGIN_AS_HOST = "com.belrozo.videobox.action.LOGIN_AS_HOST";
    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        if (ACTION_LOGIN_AS_HOST.equals(getIntent().getAction())) {
            prompt.setText(getString(R.string.zm_msg_sign_in_as_host, getIntent().getStringExtra(EXTRA_EMAIL)));
        }
        setContentView(prompt);
    }

    /** Phone contacts were turned on (1) or off: when on, the address book is read again. */
    public void updatePhoneContacts(int status) {
        if (status == 1) {
            com.belrozo.videobox.ptapp.AddrBookManager.getInstance().reloadContacts();
        }
    }

    /** Whether the soft keyboard covers more than a quarter of the window. */
    public boolean isKeyboardOpen() {
        android.view.View root = getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }
}
