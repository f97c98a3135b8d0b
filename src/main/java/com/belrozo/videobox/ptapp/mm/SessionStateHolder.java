/*
 * Eagerly created singleton holding a ready flag, read through isReady; the flag starts false, and
 * the private constructor leaves getInstance as the only access.
 */
package com.belrozo.videobox.ptapp.mm;

import java.util.HashSet;

public class SessionStateHolder {
    private static SessionStateHolder instance = new SessionStateHolder();

    private boolean ready = false;

    private SessionStateHolder() {
        new HashSet<>();
    }

    public static SessionStateHolder getInstance() {
        return instance;
    }

    public boolean isReady() {
        return ready;
    }
}
