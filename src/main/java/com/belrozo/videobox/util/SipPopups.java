/*
 * Builds and shows three SIP tip popups placed relative to a given view. Each method creates a new
 * popup and positions it from the view's window location or width. 1500 ms later it announces the
 * tip's text, but only if the popup is still showing and spoken feedback is enabled. No method
 * keeps a reference to its popup once it returns.
 */
package com.belrozo.videobox.util;

import app.ui.drawable.R;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrozo.videobox.view.sip.SipTipPopupWindow;


import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AppPopupWindow;

public class SipPopups {

    /**
     * Shows a tip in the top right corner, above the target view, and announces it for accessibility.
     */
    public static void showIncomeMeetingTip(Context context, View targetView) {
        View contentView = View.inflate(context, R.layout.zm_sip_pop_up, null);
        TextView textView = contentView.findViewById(R.id.tvMsg);
        textView.setText(R.string.zm_sip_income_meeting_insip_audio_pop_108086);

        final AppPopupWindow popup = new AppPopupWindow(context);
        popup.setContentView(contentView);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(false);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height before
        // the popup is shown; the y offset below needs that height.
        contentView.measure(0, 0);
        int[] position = new int[2];
        targetView.getLocationInWindow(position);
        // The popup sits 20dp from the window's right edge. Its y is the target's top, minus the
        // popup content's measured height, minus 20dp. Example: top 500px, content height 100px,
        // density 3 gives 500 - 100 - 60 = 340px.
        popup.showAtLocation(targetView, Gravity.RIGHT | Gravity.TOP, UiUtil.dip2px(context, 20.0f), position[1] - contentView.getMeasuredHeight() - UiUtil.dip2px(context, 20.0f));
        // This delayed check skips the announcement if the popup was dismissed within the 1500 ms.
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    Context popContext = popup.getContentView().getContext();
                    if (AccessibilityUtil.isSpokenFeedbackEnabled(popContext)) {
                        AccessibilityUtil.announce(popup.getContentView(), R.string.zm_sip_income_meeting_insip_audio_pop_108086);
                    }
                }
            }
        }, 1500);
    }


    /**
     * Outside touches do not close this tip. It closes through the OK button or a dismiss from
     * elsewhere, and dismissListener runs in either case.
     */
    public static void showHoldTip(Context context, View anchorView, PopupWindow.OnDismissListener dismissListener) {

        View contentView = View.inflate(context, R.layout.zm_sip_hold_pop_tips, null);
        final AppPopupWindow popup = new AppPopupWindow(context);
        popup.setDismissOnOutsideTouch(false);
        popup.setContentView(contentView);
        int width = context.getResources().getDimensionPixelSize(R.dimen.zm_sip_pop_width);
        popup.setWidth(width);
        popup.setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(dismissListener);
        // The x offset centres the popup under the anchor: with a popup width of 300px and an
        // anchor width of 100px, the offset is -150 + 50 = -100px. The y offset pulls the popup up
        // by 18dp so it overlaps the anchor's bottom edge.
        popup.showAsDropDown(anchorView, -width / 2 + anchorView.getWidth() / 2, -UiUtil.dip2px(context, 18.0f));
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    Context popContext = popup.getContentView().getContext();
                    if (AccessibilityUtil.isSpokenFeedbackEnabled(popContext)) {
                        AccessibilityUtil.announce(popup.getContentView(), R.string.zm_sip_call_hold_pop_text_82852);
                    }
                }
            }
        }, 1500);
    }

    /**
     * Unlike the hold tip, this one closes on an outside touch, takes no focus and has no dismiss
     * callback. It drops directly below the anchor, using the same horizontal centring.
     */
    public static void showUnholdTip(Context context, View anchorView) {
        final SipTipPopupWindow popup = new SipTipPopupWindow(context);
        popup.setDismissOnOutsideTouch(true);
        popup.setFocusable(false);
        int width = context.getResources().getDimensionPixelSize(R.dimen.zm_sip_pop_width);
        popup.setWidth(width);
        String tip = context.getString(R.string.zm_sip_unhold_tips_audio_inmeeting_108086);
        popup.setMessage(tip);
        popup.showAsDropDown(anchorView, -width / 2 + anchorView.getWidth() / 2, 0);
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    Context popContext = popup.getContentView().getContext();
                    if (AccessibilityUtil.isSpokenFeedbackEnabled(popContext)) {
                        AccessibilityUtil.announce(popup.getContentView(), R.string.zm_sip_unhold_tips_audio_inmeeting_108086);
                    }
                }
            }
        }, 1500);
    }
}
