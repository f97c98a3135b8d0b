package com.belrozo.videobox.confapp.sharevideo;

import com.belrozo.videobox.ConfActivity2;

/**
 * The meeting screen's share control: closing the share view ends my share.
 */
public class ConfShareControl extends ShareControlBase {

    public ConfShareControl(ConfActivity2 confActivity) {
        super(confActivity);
    }

    @Override
    public void onShareEnded() {
        ConfCallHelper.getInstance().cancelShare();
    }
}
