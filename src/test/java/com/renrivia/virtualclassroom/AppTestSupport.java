package com.renrivia.virtualclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrivia.virtualclassroom.meeting.MeetingListenerRegistry;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import us.zoom.sdk.y1;

/** Shared by the app's tests: a fresh SDK for each test, and waiting on the main looper. */
final class AppTestSupport {

    static final String CLASS_PASSWORD = "YOUR_ACCOUNT_PASSWORD";

    private AppTestSupport() {
    }

    /** Drops the singletons that outlive a test in Robolectric's class loader. */
    static void resetSdk() throws Exception {
        for (Class<?> type : new Class<?>[] {y1.class, MeetingListenerRegistry.class, SdkAuthManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
