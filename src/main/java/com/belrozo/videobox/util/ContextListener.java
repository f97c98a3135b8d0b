/*
 * Single-method callback through which an implementer receives an Android Context.
 */
package com.belrozo.videobox.util;

import android.content.Context;

public interface ContextListener {

    void onContextReady (Context context);
}
