package com.belrozo.videobox.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrozo.videobox.mainboard.Mainboard;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * For the dispatch tests: runs a blocking call off the main thread while the main looper is idled,
 * and swaps a static (the process's Mainboard, the session) for the length of a test.
 */
public final class DispatchTestSupport {

    private DispatchTestSupport() {
    }

    /** Runs the call on another thread and idles the main looper until it returns. */
    public static <T> T callOffMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "off-main").start();
        long end = System.currentTimeMillis() + 5000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    /** Sets a static field and returns what it held. */
    public static Object swapStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Makes this process a conference process (its board initialised or not) and returns the board
     * to put back with {@link #restoreMainboard}.
     */
    public static Mainboard useConfProcess(boolean initialized) throws Exception {
        Mainboard old = (Mainboard) swapStatic(Mainboard.class, "mainboard", null);
        Mainboard conf = Mainboard.create(Mainboard.PROCESS_CONF);
        if (initialized) {
            conf.initialize(null);
        }
        return old;
    }

    public static void restoreMainboard(Mainboard old) throws Exception {
        swapStatic(Mainboard.class, "mainboard", old);
    }
}
