/*
 * Opens the skin tone screen from a plain host activity and picks a tone. It checks that going
 * back stores the tone in the policy int and that a newly opened screen shows it.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.ZmPolicyIntHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class SkinToneFragmentTest {

    private static SimpleActivity open() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SkinToneFragment.show(host, 1021);
        return SettingsScreens.openStarted(host);
    }

    @Test
    public void chosenToneIsStoredOnBack() {
        // The stored value starts at 0, which shows the default tone. After medium is picked and
        // back is pressed it holds 4, and reopening shows medium checked.
        ZmPolicyIntHelper.setPolicyInt(0);
        SimpleActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(app.res.R.id.img_default).getVisibility());
        screen.findViewById(app.res.R.id.panel_medium).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(app.res.R.id.img_medium).getVisibility());
        screen.findViewById(app.res.R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(4, ZmPolicyIntHelper.getPolicyInt());
        assertEquals(View.VISIBLE, open().findViewById(app.res.R.id.img_medium).getVisibility());
    }
}
