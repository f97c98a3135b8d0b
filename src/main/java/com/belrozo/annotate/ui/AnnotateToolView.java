package com.belrozo.annotate.ui;

import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout base for annotation tool views, with an anchor-view setter and a showing query; the
 * protected constructor limits creation to subclasses.
 */
public class AnnotateToolView extends FrameLayout {
    protected AnnotateToolView() {
        super(null);
    }

    public void setAnchorView(View bindView) {
        throw null;
    }

    public boolean isShowing() {
        throw null;
    }
}
