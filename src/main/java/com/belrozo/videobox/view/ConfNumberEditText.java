package com.belrozo.videobox.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import us.zoom.androidlib.util.StringUtil;

/**
 * A field for a meeting number that keeps what is typed in groups of digits ("123 456 7890"), as
 * {@link StringUtil#formatConfNumber(String, int)} groups them for its format type; anything but
 * digits is dropped.
 */
public class ConfNumberEditText extends EditText {

    private int formatType;
    private boolean formatting;

    public ConfNumberEditText(Context context) {
        this(context, null);
    }

    public ConfNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reformat(s);
            }
        });
    }

    /** 0 groups 3-3-rest, 1 (long ids) 3-4-rest; the text is regrouped at once. */
    public void setFormatType(int formatType) {
        this.formatType = formatType;
        reformat(getText());
    }

    private void reformat(Editable text) {
        if (formatting || text == null) {
            return;
        }
        String formatted = StringUtil.formatConfNumber(text.toString().replaceAll("\\D", ""), formatType);
        if (formatted.equals(text.toString())) {
            return;
        }
        formatting = true;
        text.replace(0, text.length(), formatted);
        formatting = false;
        setSelection(getText().length());
    }
}
