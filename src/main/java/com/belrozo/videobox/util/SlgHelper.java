package com.belrozo.videobox.util;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.HashSet;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Availability alerts: the user may ask to be told when a contact becomes available. The alert
 * is offered for real contacts (not oneself, not bots); turning it on is confirmed the first
 * time.
 */
public class SlgHelper {

    private static final SlgHelper instance = new SlgHelper();

    private final Set<String> enabled = new HashSet<>();
    private boolean confirmed;

    public static SlgHelper getInstance() {
        return instance;
    }

    public boolean isAvailable(String jid) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomBuddy buddy = messenger == null || jid == null ? null : messenger.getBuddyWithJID(jid);
        return buddy != null && !buddy.isRobot() && !jid.equals(messenger.getMyself().getJid());
    }

    public synchronized boolean isEnabled(String jid) {
        return enabled.contains(jid);
    }

    public synchronized void enable(String jid) {
        enabled.add(jid);
    }

    public synchronized void disable(String jid) {
        enabled.remove(jid);
    }

    /** Whether turning an alert on asks first: until the user confirmed once. */
    public synchronized boolean needsConfirm(String jid) {
        return !confirmed;
    }

    /** Asks to turn the alert on; OK turns it on and no later alert asks again. */
    public void showConfirm(ZMActivity activity, final String jid) {
        new DialogBuilder(activity).setMessage(R.string.zm_msg_alert_available_confirm)
                .setPositiveButton(R.string.zm_btn_ok, (d, which) -> {
                    synchronized (SlgHelper.this) {
                        confirmed = true;
                    }
                    enable(jid);
                })
                .setNegativeButton(R.string.zm_btn_cancel, null).create().show();
    }
}
