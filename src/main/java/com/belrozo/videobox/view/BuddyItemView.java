package com.belrozo.videobox.view;

import android.content.Context;
import android.widget.TextView;

import us.zoom.androidlib.util.StringUtil;

/**
 * A contact's row in a list: shows the screen name, or the email when there is none.
 */
public class BuddyItemView extends TextView {

    private final String screenName;
    private final String email;

    public BuddyItemView(Context context, String screenName, String email) {
        super(context);
        this.screenName = screenName;
        this.email = email;
        setText(StringUtil.isEmptyOrNull(screenName) ? email : screenName);
    }

    public String getScreenName() {
        return screenName;
    }

    public String getEmail() {
        return email;
    }
}
