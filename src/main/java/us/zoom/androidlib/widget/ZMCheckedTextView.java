package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * A check mark with a label, set or toggled by the row that holds it. Without a check mark of
 * its own from the layout, it shows the theme's multiple-choice indicator.
 */
public class ZMCheckedTextView extends AppCompatCheckedTextView {

    public ZMCheckedTextView(Context context) {
        this(context, null);
    }

    public ZMCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getCheckMarkDrawable() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listChoiceIndicatorMultiple});
            setCheckMarkDrawable(a.getDrawable(0));
            a.recycle();
        }
    }
}
