package us.zoom.androidlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds an alert dialog; unlike AlertDialog.Builder, the theme may be set after construction.
 * Each button closes the dialog after its listener (which may be null) is told; a list set with
 * {@link #setAdapter} tells its listener the tapped row and closes the dialog too. The named
 * builders ({@code AppAlertDialog.Builder}, {@code ZMAlertDialog.Builder}, …) are this one.
 */
public class DialogBuilder {

    private final Context context;
    private int theme;
    private View view;
    private int negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence title;
    private View customTitle;
    private CharSequence message;
    private int positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private boolean cancelable = true;
    private ListAdapter adapter;
    private DialogInterface.OnClickListener adapterListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public DialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = textId;
        this.negativeListener = listener;
        return this;
    }

    public Dialog create() {
        AlertDialog dialog = newDialog(context, theme);
        dialog.setTitle(title);
        if (customTitle != null) {
            dialog.setCustomTitle(customTitle);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (adapter != null) {
            dialog.setView(createList(dialog));
        } else if (view != null) {
            dialog.setView(view);
        }
        if (positiveText != 0) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveText), positiveListener);
        }
        if (negativeText != 0) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeText), negativeListener);
        }
        dialog.setCancelable(cancelable);
        applyLook(dialog);
        return dialog;
    }

    public DialogBuilder setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /** A view of its own in place of the title line. */
    public DialogBuilder setCustomTitle(View customTitle) {
        this.customTitle = customTitle;
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        return setMessage(context.getString(messageId));
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = textId;
        this.positiveListener = listener;
        return this;
    }

    /** Whether Back (and so a tap outside) may close the dialog; true by default. */
    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Shows the adapter's rows as the dialog's content, in place of a view. */
    public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.adapterListener = listener;
        return this;
    }

    protected Context getContext() {
        return context;
    }

    /** The empty dialog that {@link #create()} fills; a named builder makes its own kind. */
    protected AlertDialog newDialog(Context context, int theme) {
        return new AlertDialog.Builder(context, theme).create();
    }

    private ListView createList(final AlertDialog dialog) {
        ListView list = new ListView(dialog.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (adapterListener != null) {
                    adapterListener.onClick(dialog, position);
                }
                dialog.dismiss();
            }
        });
        return list;
    }

    private float titleTextSize;
    private Boolean verticalOptionStyle;

    /** The title's text size in sp; the theme's size when not set. */
    public DialogBuilder setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    /** vertical: the buttons stand one above the other; false: side by side, never stacked. */
    public DialogBuilder setVerticalOptionStyle(boolean vertical) {
        this.verticalOptionStyle = vertical;
        return this;
    }

    /** Applies the title size and the button layout once the dialog's views exist. */
    private void applyLook(final AlertDialog dialog) {
        if (titleTextSize <= 0 && verticalOptionStyle == null) {
            return;
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                android.widget.TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                if (titleTextSize > 0 && titleView != null) {
                    titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                }
                View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (verticalOptionStyle != null && button != null && button.getParent() instanceof androidx.appcompat.widget.ButtonBarLayout) {
                    androidx.appcompat.widget.ButtonBarLayout bar = (androidx.appcompat.widget.ButtonBarLayout) button.getParent();
                    bar.setAllowStacking(verticalOptionStyle);
                    bar.setOrientation(verticalOptionStyle ? android.widget.LinearLayout.VERTICAL : android.widget.LinearLayout.HORIZONTAL);
                }
            }
        });
    }
}
