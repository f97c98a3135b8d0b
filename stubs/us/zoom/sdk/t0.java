package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the meeting SDK (not rebuilt here): one entry of a meeting's invite menu, with the
 * action run when it is picked.
 */
public class t0 {

    /** What an invite entry does when picked. */
    public interface a_2 {
        void a(Context context, b_2 item);
    }

    /** The meeting that an invite entry was picked for. */
    public static class b_2 {
        public final String meetingNumber;

        public b_2(String meetingNumber) {
            this.meetingNumber = meetingNumber;
        }
    }

    public final String label;
    public final int iconId;
    public final a_2 action;

    public t0(String label, int iconId, a_2 action) {
        this.label = label;
        this.iconId = iconId;
        this.action = action;
    }
}
