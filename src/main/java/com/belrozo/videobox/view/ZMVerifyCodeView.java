package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrozo.videobox.R;

/**
 * The "get code" button of a phone check: a tap asks the callback to have a code sent.
 */
public class ZMVerifyCodeView extends LinearLayout {

    /** Told when the user asks for a code. */
    public interface VerifyCodeCallBack {
        void onVerifyRequested();
    }

    private final Button getCodeButton;
    private VerifyCodeCallBack callBack;

    public ZMVerifyCodeView(Context context) {
        this(context, null);
    }

    public ZMVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getCodeButton = new Button(context);
        getCodeButton.setId(R.id.btnGetCode);
        getCodeButton.setText(R.string.zm_btn_get_verify_code);
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onVerifyRequested();
            }
        });
        addView(getCodeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setmVerifyCodeCallBack(VerifyCodeCallBack callBack) {
        this.callBack = callBack;
    }

    public void setGetCodeEnabled(boolean enabled) {
        getCodeButton.setEnabled(enabled);
    }
}
