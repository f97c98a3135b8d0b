/*
 * Renders a short text popup that shrinks, rises and fades out. setFloatingTextBuilder inflates
 * the layout and applies the text and colour. Once a builder is set, each measure pass positions
 * the view and marks it shown. Drawing stays suppressed until the view is both shown and
 * positioned, so it never appears at its unpositioned spot. show records the anchor, clears the
 * positioned flag, and either repositions at once or waits for the next global layout. It then
 * starts three 600 ms animations together.
 */
package com.belrozo.videobox.view.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.drawable.R;

import us.zoom.androidlib.util.UiUtil;

/**
 * Display a toast-like popup context
 */
public class FloatingTextView extends FrameLayout {
    private FloatingTextHelper.Builder builder;

    // The view relative positioned to this notification.
    // If anchorView is null, then position in the center.
    private View anchorView;

    /**
     * Becomes true at the first measure after a builder is set, and tells show whether layout has
     * already happened.
     */
    private boolean shown = false;

    private boolean positioned = false;

    public FloatingTextView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
    }

    private void inflateText() {
        View.inflate(getContext(), R.layout.zm_float_text_view, this);

        TextView mTxtMsg = findViewById(R.id.textMsg);
        if (mTxtMsg != null) {
            mTxtMsg.setText(builder.getText());
            mTxtMsg.setTextColor(builder.getTextColor());
        }
    }

    /**
     * Layout at anchor view.
     *
     * If anchor view is null, then layout at center.
     */
    private void layoutAtAnchor() {
        // Margins are computed once per show(). Later calls before the next show() keep that
        // position.
        if (!positioned) {
            int topMargin, leftMargin;
            if (anchorView != null) {
                // relocate above anchorView
                Rect r = new Rect();
                anchorView.getGlobalVisibleRect(r);
                int[] loc = new int[2];
                ViewGroup viewGroup = (ViewGroup) getParent();
                viewGroup.getLocationOnScreen(loc);
                r.offset(-loc[0], -loc[1]);
                // Sets the top margin so the view sits its own height above the anchor, in the
                // parent's coordinates: an anchor top at 500 on screen, a parent at 100 and a
                // height of 80 give 400 - 80 = 320.
                topMargin = r.top - getMeasuredHeight();
                // Centres the view horizontally on the anchor: left 40, anchor width 200 and view
                // width 120 give 40 + 40 = 80.
                leftMargin = r.left + (anchorView.getWidth() - getMeasuredWidth()) / 2;
            } else {
                // center the view
                topMargin = (UiUtil.getDisplayHeight(getContext())
                    - getMeasuredHeight()) / 2;
                // Centres the view on the display: a display 1080 wide with a view 200 wide gives
                // leftMargin 440, and a display 1920 tall with a view 80 tall gives topMargin 920.
                leftMargin = (UiUtil.getDisplayWidth(getContext())
                    - getMeasuredWidth()) / 2;
            }
            FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = leftMargin;
            setLayoutParams(layoutParams);
        }

        positioned = true;
    }

    public void show(View anchorView) {
        this.anchorView = anchorView;
        positioned = false;

        // If the view has already been measured, its size is known and it can be positioned now.
        // Otherwise it waits for the first layout pass, and the listener removes itself so it
        // fires only once.
        if (shown) {
            layoutAtAnchor();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT >= 16) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        layoutAtAnchor();
                    }
                });
        }

        // Resets the translation and alpha that a previous show left at its end, which parks the
        // view at alpha 0.
        setTranslationY(0f);
        setAlpha(1f);

        final int DURATION = 600;
        // Scale goes from 1 to 0.8 over 600 ms and snaps back to 1 when the animation ends.
        ValueAnimator sAnimator = ObjectAnimator.ofFloat(1f, 0.8f);
        sAnimator.setDuration(DURATION);
        sAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
            }
        });
        sAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScaleX((Float) animation.getAnimatedValue());
                setScaleY((Float) animation.getAnimatedValue());
            }
        });

        // After a 50 ms delay the view rises 200 pixels. At the end its translation returns to 0
        // and alpha is forced to 0, so it stays hidden in place.
        ValueAnimator yAnimator = ObjectAnimator.ofFloat(0f, -200f);
        yAnimator.setDuration(DURATION);
        yAnimator.setStartDelay(50);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        yAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setTranslationY(0f);
                setAlpha(0f);
            }
        });
        ValueAnimator aAnimator = ObjectAnimator.ofFloat(1f, 0f);
        aAnimator.setDuration(DURATION);
        aAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });

        sAnimator.start();
        aAnimator.start();
        yAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Both flags must hold, so nothing is drawn before the first measure or between show and
        // the next positioning.
        if (shown && positioned) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown && positioned) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (builder != null) {
            layoutAtAnchor();
            shown = true;
        }
    }

    public void setFloatingTextBuilder(FloatingTextHelper.Builder builder) {
        this.builder = builder;
        inflateText();
    }
}
