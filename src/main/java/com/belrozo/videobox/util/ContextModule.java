/*
 * Contract for a component that sets itself up from a Context and returns a Context-dependent
 * label.
 */
package com.belrozo.videobox.util;

import android.content.Context;

public interface ContextModule  {

    void initialize(Context context);

    String getLabel (Context context);
}
