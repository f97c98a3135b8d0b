/*
 * Drives ServiceHelper under Robolectric and observes the effects through shadows. The
 * notification show, remove and stop actions aimed at MainService change the posted notification
 * count instead of starting a service. Other actions for MainService or ConfService start nothing.
 * Any other service class is started with the action and with the bundle under the given extra
 * key. While the static session instance is null, none of the calls has any effect.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.BaseService;
import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.MainService;
import com.belrozo.videobox.MeetingSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    /** A service that ServiceHelper may start. */
    public static class RecordingService extends BaseService {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts notifications through the shadow NotificationManager, which records what the app has
     * posted and not yet removed.
     */
    private int notificationCount() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void notificationActionsGoToTheNotificationAndOtherServicesStart() {
        ServiceHelper.doServiceAction(MainService.ACTION_SHOW_NOTIFICATION, null, null, MainService.class);
        assertEquals(1, notificationCount());
        ServiceHelper.doServiceAction(MainService.ACTION_REMOVE_NOTIFICATION, null, null, MainService.class);
        assertEquals(0, notificationCount());
        ServiceHelper.startServiceAction(MainService.ACTION_SHOW_NOTIFICATION, MainService.class);
        assertEquals(1, notificationCount());
        // The stop action removes the notification that the previous call showed.
        ServiceHelper.startServiceAction(MainService.ACTION_STOP_SERVICE, MainService.class);
        assertEquals(0, notificationCount());

        ShadowApplication shadowApp = shadowOf(app);
        ServiceHelper.doServiceAction("sync", null, null, MainService.class);
        ServiceHelper.doServiceAction("sync", null, null, ConfService.class);
        // getNextStartedService returns null here, so neither "sync" call queued a service start.
        assertNull(shadowApp.getNextStartedService());

        Bundle args = new Bundle();
        args.putString("room", "7");
        ServiceHelper.doServiceAction("sync", "args", args, RecordingService.class);
        Intent started = shadowApp.getNextStartedService();
        assertEquals("sync", started.getAction());
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        // The bundle arrives under the key passed as the second argument.
        assertEquals("7", started.getBundleExtra("args").getString("room"));
    }

    @Test
    public void withoutASessionNothingHappens() throws Exception {
        // The returned value is stored and swapped back in the finally block, so later tests see
        // the session again even if a call throws.
        Object session = DispatchTestSupport.swapStatic(MeetingSession.class, "instance", null);
        try {
            ServiceHelper.doServiceAction(MainService.ACTION_SHOW_NOTIFICATION, null, null, MainService.class);
            ServiceHelper.startServiceAction(MainService.ACTION_SHOW_NOTIFICATION, MainService.class);
            ServiceHelper.doServiceAction("sync", null, null, RecordingService.class);
        } finally {
            DispatchTestSupport.swapStatic(MeetingSession.class, "instance", session);
        }
        assertEquals(0, notificationCount());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
