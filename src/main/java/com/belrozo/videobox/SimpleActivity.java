package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.BaseActivity;

/**
 * Hosts one fragment, named by class in its extras, as a screen of its own. {@code show(...)}
 * opens it from an activity or a fragment with arguments and a request code; the fragment hands a
 * result back with {@code setResult} on this activity before it finishes. Back, search, the
 * keyboard and touches on the area around the screen go to the fragment when it is a
 * {@link BackPressListener}.
 */
public class SimpleActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    public static final String EXTRA_ARGUMENTS = "fragmentArguments";
    public static final String EXTRA_ANIMATED = "animated";
    public static final String EXTRA_ANIMATION = "animation";

    /** Animation kinds: 1 fades, 2 slides. */
    public static final int ANIMATION_FADE = 1;
    public static final int ANIMATION_SLIDE = 2;

    /** What the hosted fragment is told of; Back and search must be answered. */
    public interface BackPressListener {
        /** Back was pressed: true when the fragment handled it, else the screen closes. */
        boolean onBackPressed();

        /** The search key was pressed: true when the fragment handled it. */
        boolean onSearchRequested();

        default void onKeyboardOpen() {
        }

        default void onKeyboardClosed() {
        }

        /** The area around the hosted screen was touched: true when the fragment handled it. */
        default boolean onOverlayTouched() {
            return false;
        }

        /** The action bar's home button was pressed: true when handled, else the screen closes. */
        default boolean onHomePressed() {
            return false;
        }
    }

    private static final int CONTAINER_ID = View.generateViewId();

    private boolean keyboardOpen;

    public static void show(Activity activity, String fragmentClass, Bundle args, int requestCode) {
        show(activity, fragmentClass, args, requestCode, false, 0);
    }

    public static void show(Activity activity, String fragmentClass, Bundle args, int requestCode, boolean animated) {
        show(activity, fragmentClass, args, requestCode, animated, ANIMATION_FADE);
    }

    public static void show(Activity activity, String fragmentClass, Bundle args, int requestCode, int animation) {
        show(activity, fragmentClass, args, requestCode, true, animation);
    }

    public static void show(Activity activity, String fragmentClass, Bundle args, int requestCode,
            boolean animated, int animation) {
        activity.startActivityForResult(intent(activity, fragmentClass, args, animated, animation), requestCode);
        if (animated) {
            activity.overridePendingTransition(enterAnimation(animation), android.R.anim.fade_out);
        }
    }

    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode) {
        show(fragment, fragmentClass, args, requestCode, false, 0);
    }

    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode, boolean animated) {
        show(fragment, fragmentClass, args, requestCode, animated, ANIMATION_FADE);
    }

    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode, int animation) {
        show(fragment, fragmentClass, args, requestCode, true, animation);
    }

    /** Opens the screen for the fragment's result: it comes to the fragment's onActivityResult. */
    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode,
            boolean animated, int animation) {
        Activity activity = fragment.requireActivity();
        fragment.startActivityForResult(intent(activity, fragmentClass, args, animated, animation), requestCode);
        if (animated) {
            activity.overridePendingTransition(enterAnimation(animation), android.R.anim.fade_out);
        }
    }

    private static Intent intent(Activity activity, String fragmentClass, Bundle args, boolean animated, int animation) {
        Intent intent = new Intent(activity, SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(EXTRA_ARGUMENTS, args);
        intent.putExtra(EXTRA_ANIMATED, animated);
        intent.putExtra(EXTRA_ANIMATION, animation);
        return intent;
    }

    private static int enterAnimation(int animation) {
        return animation == ANIMATION_SLIDE ? android.R.anim.slide_in_left : android.R.anim.fade_in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackPressListener listener = getListener();
                if (listener != null) {
                    listener.onOverlayTouched();
                }
            }
        });
        setContentView(container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateKeyboardState(container);
            }
        });
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), intent.getStringExtra(EXTRA_FRAGMENT_CLASS));
            fragment.setArguments(intent.getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, fragment, fragment.getClass().getName())
                    .commitNow();
        }
    }

    /** The hosted fragment. */
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(CONTAINER_ID);
    }

    private BackPressListener getListener() {
        Fragment fragment = getFragment();
        return fragment instanceof BackPressListener ? (BackPressListener) fragment : null;
    }

    /** Whether the soft keyboard covers part of the window. */
    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /** The keyboard counts as open when it hides more than a quarter of the window's height. */
    private void updateKeyboardState(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        boolean open = height > 0 && height - visible.bottom > height / 4;
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        BackPressListener listener = getListener();
        if (listener != null) {
            if (open) {
                listener.onKeyboardOpen();
            } else {
                listener.onKeyboardClosed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        BackPressListener listener = getListener();
        if (listener != null && listener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSearchRequested() {
        BackPressListener listener = getListener();
        if (listener != null) {
            return listener.onSearchRequested();
        }
        return super.onSearchRequested();
    }

    @Override
    public void finish() {
        super.finish();
        if (getIntent().getBooleanExtra(EXTRA_ANIMATED, false)) {
            overridePendingTransition(android.R.anim.fade_in,
                    getIntent().getIntExtra(EXTRA_ANIMATION, ANIMATION_FADE) == ANIMATION_SLIDE
                            ? android.R.anim.slide_out_right : android.R.anim.fade_out);
        }
    }

    /** Opens the screen from an activity for its result, as {@link #show(Activity, String, Bundle, int, boolean, int)}. */
    public static void showFragmentForResult(Activity activity, String fragmentClass, Bundle args, int requestCode,
            boolean animated, int animation) {
        show(activity, fragmentClass, args, requestCode, animated, animation);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            BackPressListener listener = getListener();
            if (listener == null || !listener.onHomePressed()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
