/*
 * Puts floating text on top of an activity's content. The Builder requires an activity and
 * non-empty text before build. show finds or creates one FrameLayout wrapper with a fixed id
 * inside android.R.id.content and raises it. It then adds a new FloatingTextView sized to its
 * content and hands it the builder so the view can inflate its text. showAnchored and dismiss act
 * on the view made by the last show, so show must run first.
 */
package com.belrozo.videobox.view.floating;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.drawable.R;

/**
 * This is used to show a floating view.
 */
public class FloatingTextHelper {
    private Builder builder;

    private FloatingTextView floatingView;

    // 用于承载floatingView
    private FrameLayout wrapper;

    public FloatingTextHelper(Builder builder) {
        this.builder = builder;
    }

    public FloatingTextView show() {
        ViewGroup rootContainer = builder.getActivity().findViewById(
            android.R.id.content);

        wrapper = builder.getActivity().findViewById(R.id.floatingViewWrapper);
        // The wrapper is found by id and reused across helpers on the same activity, so repeated
        // shows stack their views in one container instead of adding a wrapper each time.
        if (wrapper == null) {
            wrapper = new FrameLayout(builder.getActivity());
            wrapper.setId(R.id.floatingViewWrapper);
            rootContainer.addView(wrapper);
        }

        floatingView = new FloatingTextView(builder.getActivity());

        // Raising the wrapper keeps the floating text above content that was added after it.
        wrapper.bringToFront();
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.addView(floatingView, lParams);

        floatingView.setFloatingTextBuilder(builder);

        return floatingView;
    }

    /**
     * Show the notification, positioned above the anchorView.
     * If anchorView is null, then position in the center.
     */
    public void showAnchored(View anchorView) {
        floatingView.show(anchorView);
    }

    public void dismiss() {
        if (floatingView != null && builder != null) {
            // Removes only the view made by the last show; views from earlier shows stay in the
            // wrapper.
            wrapper.removeView(floatingView);
        }
    }

    public static class Builder {
        private Activity activity;

        private String text;

        private int textColor;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public FloatingTextHelper build() {
            if (activity == null) {
                throw new RuntimeException("activity is null!");
            }
            if (TextUtils.isEmpty(text)) {
                throw new RuntimeException("text is empty!");
            }
            return new FloatingTextHelper(this);
        }

        public Activity getActivity() {
            return activity;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }
    }
}
