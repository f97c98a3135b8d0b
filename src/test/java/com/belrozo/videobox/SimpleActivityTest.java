package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import us.zoom.androidlib.app.ZMFragment;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    /** Takes the first Back itself; on the second it hands a result back and lets the screen close. */
    public static class BackFragment extends ZMFragment implements SimpleActivity.BackPressListener {
        int backCount;

        @Override
        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(P());
            view.setText(N().getString("title"));
            return view;
        }

        @Override
        public boolean onBackPressed() {
            backCount++;
            if (backCount == 1) {
                return true;
            }
            I().setResult(Activity.RESULT_OK, new Intent().putExtra("backs", backCount));
            return false;
        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }
    }

    @Test
    public void showOpensTheFragmentAndBackClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("title", "Contacts");
        SimpleActivity.show(host, BackFragment.class.getName(), args, 7);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, started.intent).setup().get();
        BackFragment fragment = (BackFragment) activity.getFragment();
        assertEquals("Contacts", ((TextView) fragment.j0()).getText().toString());
        assertTrue(MeetingSession.getInstance() == activity.getApplication());

        activity.onBackPressed();
        assertEquals(1, fragment.backCount);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(2, fragment.backCount);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("backs", 0));
    }
}
