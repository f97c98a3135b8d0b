package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;

/**
 * Whether screen sharing is open in the current meeting.
 */
public class ShareUtil {

    /** A meeting is connected and its sharing is not turned off. */
    public static boolean isShareEnabled() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return context != null && !context.isShareOff();
    }
}
