/*
 * Provides a static init hook that takes a Context and does no work.
 */
package com.belrozo.cmmlib;

import android.content.Context;

public class CmmLibHelper {
    public static void init(Context context) {
    }
}
