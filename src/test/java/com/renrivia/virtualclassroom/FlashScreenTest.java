/*
 * Checks the first screen: after setup its support action bar is hidden, and the teacher_login and
 * parent_login views each start their own login activity.
 */
package com.renrivia.virtualclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrivia.olsaraswatischool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashScreenTest {

    @Test
    public void hidesActionBarAndOpensEachLogin() {
        FlashScreen screen = Robolectric.buildActivity(FlashScreen.class).setup().get();
        assertFalse(screen.getSupportActionBar().isShowing());

        screen.findViewById(R.id.teacher_login).performClick();
        // getNextStartedActivity removes the intent it returns, so the second read sees only the
        // parent login.
        Intent teacher = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeacherLogin.class.getName(), teacher.getComponent().getClassName());

        screen.findViewById(R.id.parent_login).performClick();
        Intent parent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentLogin.class.getName(), parent.getComponent().getClassName());
    }
}
