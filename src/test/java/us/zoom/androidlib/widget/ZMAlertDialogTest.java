package us.zoom.androidlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.R;

@RunWith(RobolectricTestRunner.class)
public class ZMAlertDialogTest {

    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(name + " " + which);
            }
        };
    }

    @Test
    public void eachButtonCallsBackAndClosesTheDialog() {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        builder.setTitle(R.string.zm_btn_ok);
        builder.setMessage("Remove all domains?");
        builder.setPositiveButton(R.string.zm_btn_ok, record("positive"));
        builder.setNegativeButton(R.string.zm_btn_cancel, null);
        builder.setNeutralButton(R.string.zm_btn_cancel, record("neutral"));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                calls.add("dismissed");
            }
        });
        ZMAlertDialog dialog = builder.create();
        dialog.show();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("positive " + DialogInterface.BUTTON_POSITIVE, "dismissed"), calls);

        calls.clear();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("dismissed"), calls);
    }

    @Test
    public void aListDialogTellsThePickedRowAndCloses() {
        MenuAdapter<ActionItem> options = new MenuAdapter<>(activity, false);
        options.addAll(Arrays.asList(new ActionItem(10, "20 minutes"), new ActionItem(20, "1 hour")));
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.setTitle("Snooze");
        builder.setAdapter(options, record("picked"));
        Dialog dialog = builder.create();
        dialog.show();

        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getCount());
        list.performItemClick(options.getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("picked 1"), calls);
        assertEquals(20, options.getItem(1).getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesOnlyACancelableDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
        builder.setTitle("Claim host");
        builder.setCancelable(false);
        CustomAlertDialog fixed = builder.create();
        fixed.show();
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());

        Dialog plain = new ZmDialog.Builder(activity).setTitle("Options").create();
        plain.show();
        plain.onBackPressed();
        assertFalse(plain.isShowing());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
