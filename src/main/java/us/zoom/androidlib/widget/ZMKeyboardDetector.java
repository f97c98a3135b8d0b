package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view laid out over the whole screen that tells when the soft keyboard opens or closes:
 * while the window resizes for the keyboard, the view's height drops below the tallest height seen
 * at the same width. A drop of more than a fifth of that height counts as the keyboard.
 */
public class ZMKeyboardDetector extends View {

    /** Told when the keyboard opens and when it closes. */
    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClosed();
    }

    private KeyboardListener listener;
    private int fullHeight;
    private int keyboardHeight;
    private boolean keyboardOpen;

    public ZMKeyboardDetector(Context context) {
        super(context);
    }

    public ZMKeyboardDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** The height that the open keyboard takes, or the last one it took; 0 before it first opens. */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // A new width (the screen turned) starts over.
            fullHeight = 0;
        }
        fullHeight = Math.max(fullHeight, h);
        boolean open = fullHeight - h > fullHeight / 5;
        if (open) {
            keyboardHeight = fullHeight - h;
        }
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        if (listener != null) {
            if (open) {
                listener.onKeyboardOpen();
            } else {
                listener.onKeyboardClosed();
            }
        }
    }
}
