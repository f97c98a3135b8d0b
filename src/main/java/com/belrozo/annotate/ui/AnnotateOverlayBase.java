/*
 * FrameLayout base for annotation overlays, with an anchor-view setter and queries for whether it
 * is showing or expanded; the protected constructor limits creation to subclasses.
 */
package com.belrozo.annotate.ui;

import android.view.View;
import android.widget.FrameLayout;

public class AnnotateOverlayBase extends FrameLayout {
    protected AnnotateOverlayBase() {
        super(null);
    }

    public void setAnchorView(View bindView) {
        throw null;
    }

    public boolean isShowing() {
        throw null;
    }

    public boolean isExpanded() {
        throw null;
    }
}
