/*
 * Lets a signed-in teacher pick a class, log in to that class's meeting account and move on to the
 * meeting screen. The spinner listener fills the credential and meeting fields. The login button
 * passes those credentials to MeetingAuthHelper. The outcome arrives later through the
 * MeetingListener callbacks, registered in onCreate and removed on success or in onDestroy. On
 * success the meeting id and password go into PrefsHelper before the next screen starts. A logout
 * link and a back-press confirmation offer the other ways out.
 */
package com.renrivia.virtualclassroom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.FlashScreen;
import com.renrivia.virtualclassroom.ParentLogin;
import com.renrivia.virtualclassroom.PrefsHelper;
import com.renrivia.virtualclassroom.meeting.MeetingListenerRegistry;
import com.renrivia.virtualclassroom.meeting.auth.MeetingAuthHelper;

/**
 * Serves as its own click listener for the login button and as the registry listener that receives
 * login and logout results.
 */
public class EmailUserLoginActivity extends Activity implements MeetingListenerRegistry.MeetingListener, View.OnClickListener {
    private Button loginButton;
    Spinner classSpinner;
    private View progressPanel;
    /**
     * Set only by the spinner listener and read by attemptLogin and onLogin. They stay null until
     * a class is selected, so logging in before any selection sends null credentials.
     */
    String email,password,meetingId,meetingPassword;
    PrefsHelper prefs;
    TextView logoutView,usernameView;
    /**
     * Stops login and logout callbacks once this screen is destroyed. It pairs with
     * the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingListenerRegistry.getInstance().removeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_login_activity);
        classSpinner = findViewById(R.id.spinner);
        usernameView =  (TextView) findViewById(R.id.username);
        logoutView =  (TextView) findViewById(R.id.logout);
        prefs = new PrefsHelper(this);

        // The teacher name is read through PrefsHelper's static getter, so it reflects whatever an
        // earlier screen stored.
        usernameView.setText("Welcome  "+ PrefsHelper.getStringPref("teacher_name"));
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the user as logged out in preferences. finishAffinity then closes every
                // activity in this task, so Back cannot return to this screen after the restart at
                // FlashScreen.
                prefs.putIntPref("login", 0);
                Intent intent = new Intent(EmailUserLoginActivity.this, FlashScreen.class);
                startActivity(intent);
                finishAffinity();
            }
        });

        // Each class has its own meeting account and meeting
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Branches are tested in order and the first substring match wins. An item that
                // matches none leaves the previous class's values in place. For example, an item
                // containing "Class 3" sets the class 3 account and meeting, and later branches
                // are never checked.
                if(parent.getSelectedItem().toString().contains("Class Jr. KG")){

                    email = "class9@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "3290199228";
                    meetingPassword = "YOUR_JR_KG_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class Sr. KG")) {
                    email = "class10@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "5961749460";
                    meetingPassword = "YOUR_SR_KG_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 1")) {
                    email = "class1@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "9357717289";
                    meetingPassword = "YOUR_CLASS_1_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 2")) {
                    email = "class2@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "5235583907";
                    meetingPassword = "YOUR_CLASS_2_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 3")) {
                    email = "class3@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "2625212386";
                    meetingPassword = "YOUR_CLASS_3_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 4")) {
                    email = "class4@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "4318782426";
                    meetingPassword = "YOUR_CLASS_4_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 5")) {
                    email = "class5@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "4239412590";
                    meetingPassword = "YOUR_CLASS_5_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 6")) {
                    email = "class6@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "7384457704";
                    meetingPassword = "YOUR_CLASS_6_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 7")) {
                    email = "class7@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "8014750452";
                    meetingPassword = "YOUR_CLASS_7_MEETING_PASSWORD";
                }
                else if(parent.getSelectedItem().toString().contains("Class 8")) {
                    email = "class8@school.example";
                    password = "YOUR_ACCOUNT_PASSWORD";
                    meetingId = "6496727845";
                    meetingPassword = "YOUR_CLASS_8_MEETING_PASSWORD";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loginButton = this.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        progressPanel = this.findViewById(R.id.progressPanel);
        // Registration comes after the button and progress panel are looked up, because onLogin
        // changes their visibility.
        MeetingListenerRegistry.getInstance().addListener(this);

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    private void attemptLogin() {
        // The network is checked first, so nothing is sent to the auth helper while offline.
        if (ParentLogin.NetworkUtil.isNetworkAvailable(EmailUserLoginActivity.this)) {

            // A nonzero return means the request was not started, so the button stays visible.
            // Zero means it is pending and the result will come through onLogin.
            int ret = MeetingAuthHelper.getInstance().loginWithEmail(email,password);
            if (ret != 0){

                Toast toast = Toast.makeText(this, "ZoomSDK has not been initialized successfully or sdk is logging in.", Toast.LENGTH_LONG);
                toast.show();
            }
            else{

                // Hiding the button blocks repeat submissions while the request is pending;
                // onLogin makes it visible again.
                this.loginButton.setVisibility(View.GONE);
                this.progressPanel.setVisibility(View.VISIBLE);
            }
        }else{

            Toast toast = Toast.makeText(this, "Internet Service Not Available", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    @Override
    public void onLogin(long result) {
        // A result of 0 means success; any other value is shown to the user as a failure code.
        if(result == 0L) {
            Toast.makeText(this, "Login successfully", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(EmailUserLoginActivity.this,LoginUserStartJoinMeetingActivity.class);
            // The meeting id and password reach the next screen only through preferences, since
            // the intent carries no extras. They must be saved before startActivity.
            PrefsHelper.putStringPref("meeting_id", meetingId);
            PrefsHelper.putStringPref("meeting_password", meetingPassword);
            startActivity(intent);
            // Unregistered here because finish() comes before onDestroy, and no further callback
            // should reach a closing screen.
            MeetingListenerRegistry.getInstance().removeListener(this);
            finish();
        } else {
            Toast.makeText(this, "Login failed result code = " + result, Toast.LENGTH_SHORT).show();
        }

        // Runs on both paths, so after a failure the button returns and the user can retry. After
        // success it also runs even though the screen is finishing.
        loginButton.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
    }

    @Override
    public void onLogout(long result) {
        // Logout results are only reported as a toast. Nothing on this screen changes state when
        // one arrives.
        if(result == 0L) {
            Toast.makeText(this, "Logout successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Logout failed result code = " + result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the login from firing if this listener is ever attached to another
        // view.
        if(v.getId() == R.id.btnLogin)
            attemptLogin();
    }

    @Override

    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so touching outside the dialog or pressing Back again does not dismiss
        // it; only Yes or No closes it.
        builder.setCancelable(false);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes finishes only this activity, unlike the logout link, which clears the whole
                // task.
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
