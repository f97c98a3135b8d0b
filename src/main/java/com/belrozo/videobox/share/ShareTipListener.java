package com.belrozo.videobox.share;

import com.belrozo.annotate.AnnotateAction;

/**
 * Shows the tips that annotation actions ask for.
 */
public interface ShareTipListener {

    void showTip(AnnotateAction.Tip tip, int arg);
}
