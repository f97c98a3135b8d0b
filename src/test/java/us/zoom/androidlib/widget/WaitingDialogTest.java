package us.zoom.androidlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.R;

@RunWith(RobolectricTestRunner.class)
public class WaitingDialogTest {

    @Test
    public void showsItsMessageUntilDismissedByTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        WaitingDialog dialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        dialog.r(true);
        dialog.a(activity.getSupportFragmentManager(), WaitingDialog.class.getName());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.R0().isShowing());
        TextView message = (TextView) dialog.R0().findViewById(R.id.txtMsg);
        assertEquals("Please wait…", message.getText().toString());

        ((WaitingDialog) activity.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName())).P0();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
    }
}
