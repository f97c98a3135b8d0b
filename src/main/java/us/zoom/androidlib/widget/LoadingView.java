/*
 * A ProgressBar that is always set to indeterminate mode, so it spins without a progress value.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning wheel shown while something loads.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        // Chains to the attribute constructor so that both constructors set indeterminate mode.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
