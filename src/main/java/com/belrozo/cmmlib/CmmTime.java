package com.belrozo.cmmlib;

/**
 * The wall clock that drafts and statuses are stamped with.
 */
public class CmmTime {

    /** Milliseconds since 1970-01-01 UTC. */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
