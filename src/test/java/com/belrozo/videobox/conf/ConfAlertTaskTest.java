/*
 * Checks that the join-account task allows only one instance and accepts the normal meeting screen
 * but not the meeting UI activity. It shows nothing while PTApp has a joined meeting. After
 * onConfExit, the same task shows the dialog, whose title names the account email.
 */
package com.belrozo.videobox.conf;

import static com.belrozo.videobox.dialog.DialogTestSupport.shown;
import static com.belrozo.videobox.dialog.DialogTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.MeetingUIActivity;
import com.belrozo.videobox.dialog.DialogTestSupport;
import com.belrozo.videobox.dialog.JoinAccountDialog;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfAlertTaskTest {

    @Test
    public void showsTheJoinAccountDialogOnceAndNotDuringAMeeting() {
        ConfActivityNormal activity = DialogTestSupport.meetingScreen(false);
        // Of these arguments, only the account email appears in the dialog title checked below.
        ConfAlertTask task = new ConfAlertTask("https://meetings.example/join/school", true,
                "asha@school.example", "school.example");
        assertFalse(task.isMultipleInstancesAllowed());
        // Valid activities are matched by class name, and the meeting UI activity is refused.
        assertFalse(task.isValidActivity(MeetingUIActivity.class.getName()));
        assertTrue(task.isValidActivity(ConfActivityNormal.class.getName()));

        PTApp.getInstance().initPTApp();
        PTApp.getInstance().joinMeeting("Asha", "81234567");
        // run takes a supplier of the fragment manager, not the manager itself.
        task.run(activity::getSupportFragmentManager);
        assertNull(shown(activity, JoinAccountDialog.class));

        PTApp.getInstance().onConfExit();
        // Running the same task again after the meeting ends shows the dialog, so the earlier run
        // that was skipped did not use it up.
        task.run(activity::getSupportFragmentManager);
        assertEquals("Join the account of asha@school.example", title(shown(activity, JoinAccountDialog.class)));
    }
}
