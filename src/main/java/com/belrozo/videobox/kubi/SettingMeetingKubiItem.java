/*
 * A plain text row whose label is rebuilt each time the stand or its state is set. The state
 * appears in brackets after the name only for connecting or connected.
 */
package com.belrozo.videobox.kubi;

import android.content.Context;
import android.widget.TextView;

/**
 * A row of the meeting settings' robot-stand list: the stand's name and its state, 0 not
 * connected, 1 connecting, 2 connected.
 */
public class SettingMeetingKubiItem extends TextView {

    private KubiDevice kubiDevice;
    private int kubiStatus;

    public SettingMeetingKubiItem(Context context) {
        super(context);
        // 12 dp is turned into pixels by the screen density, e.g. 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public KubiDevice getKubiDevice() {
        return kubiDevice;
    }

    public void setKubiDevice(KubiDevice device) {
        kubiDevice = device;
        updateText();
    }

    public int getKubiStatus() {
        return kubiStatus;
    }

    public void setKubiStatus(int status) {
        kubiStatus = status;
        updateText();
    }

    private void updateText() {
        String name = kubiDevice == null ? "" : kubiDevice.getName();
        String state = kubiStatus == 2 ? getContext().getString(us.zoom.videomeetings.R.string.zm_lbl_kubi_connected_settings1)
                : kubiStatus == 1 ? getContext().getString(us.zoom.videomeetings.R.string.zm_lbl_kubi_connecting_settings1) : "";
        // Status 0, or any value other than 1 and 2, gives an empty state, so only the name shows.
        // A null device with status 2 gives an empty name followed by " (" and the connected text.
        setText(state.isEmpty() ? name : name + " (" + state + ")");
    }
}
