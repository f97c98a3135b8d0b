/*
 * Lets a parent pick a class from a spinner and type a name or roll number, then joins that
 * class's fixed meeting number under that name through the meeting SDK. The spinner listener fills
 * meetingNumber, and startMeetingLogin reads it with the typed name once the network check passes.
 * The activity registers with SdkAuthManager in onCreate and with MeetingListenerRegistry after a
 * successful status callback. Meeting status changes then show or hide the progress UI and launch
 * the meeting screen. onDestroy undoes those registrations and clears the handler set on
 * y1.r().l().
 */
package com.renrivia.virtualclassroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthCallback;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthManager;
import com.renrivia.virtualclassroom.meeting.MeetingListenerRegistry;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.MyMeetingActivity;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.RawDataMeetingActivity;

import dmax.dialog.SpotsDialog;

import java.util.List;

import us.zoom.sdk.b0;
import us.zoom.sdk.c1;
import us.zoom.sdk.h2;
import us.zoom.sdk.q1;
import us.zoom.sdk.r0;
import us.zoom.sdk.t0;
import us.zoom.sdk.y1;
import us.zoom.sdk.z0;

public class ParentLogin extends Activity implements SdkAuthCallback, z0, MeetingListenerRegistry.MeetingListener, View.OnClickListener {

    Spinner classSpinner;
    EditText usernameInput;
    TextView loginButton;
    /**
     * Set only by the spinner listener. They stay null until a matching item is selected and keep
     * their last values when a later label matches nothing.
     */
    String meetingNumber, className;
    /**
     * Shown when a connecting status launches the meeting screen, and dismissed in onDestroy.
     */
    AlertDialog progressDialog;

    /**
     * Cached here and read in b for the q() check; other calls fetch y1.r() afresh.
     */
    private y1 meetingService;
    /**
     * Toggled by showProgress while waiting for the status callback or a reconnect.
     */
    private View progressPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_login);

        classSpinner = findViewById(R.id.spinner);
        usernameInput = findViewById(R.id.username);
        PrefsHelper prefsHelper = new PrefsHelper(this);
        loginButton = findViewById(R.id.btnLogin);

        progressPanel = findViewById(R.id.progressPanel);

        meetingService = y1.r();
        meetingService = y1.r();

        progressDialog = new SpotsDialog(this, R.style.Custom);

        // Auth Callback
        SdkAuthManager.getInstance().initialize(this, this);

        // Only when y1.r().n() returns true is this activity registered through d().b(this) and
        // e().n set to true; b repeats the registration after status 0.
        if (meetingService.n()) {
            y1.r().d().b(this);
            y1.r().e().n(true);
        }
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Labels are matched with contains, and each match overwrites both fields. The Jr.
                // KG test is a separate if, so the else-if chain after it still runs; it matches
                // nothing for that label and leaves those values in place.
                if (adapterView.getSelectedItem().toString().contains("Class Jr. KG")){
                    meetingNumber = "3290199228";
                    className = "9A";
                }
                if (adapterView.getSelectedItem().toString().contains("Class Sr. KG")){
                    meetingNumber = "5961749460";
                    className = "10A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 1")){
                    meetingNumber = "9357717289";
                    className = "1A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 2")){
                    meetingNumber = "5235583907";
                    className = "2A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 3")){
                    meetingNumber = "2625212386";
                    className = "3A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 4")){
                    meetingNumber = "4318782426";
                    className = "4A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 5")){
                    meetingNumber = "4239412590";
                    className = "5A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 6")){
                    meetingNumber = "7384457704";
                    className = "6A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 7")){
                    meetingNumber = "8014750452";
                    className = "7A";
                }
                else if (adapterView.getSelectedItem().toString().contains("Class 8")){
                    meetingNumber = "6496727845";
                    className = "8A";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is validated. A blank entry shows an inline error and focuses the
                // field instead of starting the join.
                if (usernameInput.getText().toString().isEmpty()){
                    usernameInput.setError("Enter Name or Roll Number");
                    usernameInput.requestFocus();
                } else {
                    startMeetingLogin();
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    private void showProgress(boolean show) {
        progressPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing unless y1.r().e().h() is true. The enable_rawdata flag in the UI_Setting
     * preferences picks the screen: false, the default, opens MyMeetingActivity with extra from=3,
     * and true opens RawDataMeetingActivity. REORDER_TO_FRONT brings an existing instance forward
     * instead of stacking a new one.
     */
    private void joinMeeting() {
        y1 meetingService = y1.r();
        if (meetingService.e().h()) {
            Intent intent;
            SharedPreferences preferences = getSharedPreferences("UI_Setting", MODE_PRIVATE);
            boolean enable_rawdata = preferences.getBoolean("enable_rawdata", false);
            if(!enable_rawdata) {
                intent = new Intent(this, MyMeetingActivity.class);
                intent.putExtra("from" , 3);
            }else {
                intent = new Intent(this, RawDataMeetingActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Without a Wi-Fi or mobile connection this only shows a toast. Otherwise it calls k().a with
     * false when e().h() is true and true otherwise. It then fills an r0 with the selected meeting
     * number in a and the typed name in b, and passes it to d().a with this activity.
     */
    public void startMeetingLogin(){
        if (NetworkUtil.isNetworkAvailable(this)){
            q1 emailLoginManager;
            boolean enabled = false;
            if (y1.r().e().h()) {
                emailLoginManager = y1.r().k();
            } else {
                emailLoginManager = y1.r().k();
                enabled = true;
            }
            emailLoginManager.a(enabled);
            r0 meetingParams = new r0();
            meetingParams.a = meetingNumber;
            meetingParams.b = usernameInput.getText().toString();
            y1.r().d().a(this, meetingParams);
        }else {
            Toast.makeText(ParentLogin.this,"Internet Service Not Available",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installed by b through e().a. It starts MyMeetingActivity with the RETURN_TO_CONF action,
     * reordering an existing instance to the front, and always returns true. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, hence the instanceof
     * check.
     */
    b0 returnToConferenceHandler = new b0() {
        @Override
        public boolean a(Context context, Intent intent) {
            Intent i = new Intent(context, MyMeetingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.setAction("action.RETURN_TO_CONF");
            context.startActivity(i);
            return true;
        }
    };

    /**
     * Acts only when loginStatus is 0; errorCode is ignored. When meetingService.q() is 0 it joins
     * MeetingListenerRegistry and shows the panel; for any other value it hides it.
     */
    @Override
    public void b(int loginStatus, int errorCode) {
        if (loginStatus == 0) {
            y1.r().e().n(false);
            y1.r().e().i(true);
            y1.r().d().b(this);
            y1.r().e().a(null,returnToConferenceHandler);
            if (meetingService.q() == 0) {
                MeetingListenerRegistry.getInstance().addListener(this);
                showProgress(true);
            } else {
                showProgress(false);
            }
            // The registered h2 appends one "SDK Contacts" entry with an empty click handler and
            // returns false.
            y1.r().l().a(new h2() {
                @Override
                public boolean a(Context context, List<t0> list) {
                    list.add(new t0("SDK Contacts", R.drawable.zm_invite_contacts,
                            new t0.a_2() {
                                @Override
                                public void a(Context context, t0.b_2 item) {
                                }
                            }));

                    return false;
                }
            });
        }
    }

    /**
     * The long is cast to int before comparing. A status of 0 closes this screen; any other value
     * hides the panel so the form can be used again.
     */
    @Override
    public void onLogin(long loginStatus) {
        if(((int)loginStatus) == 0) {
            finish();
        } else {
            showProgress(false);
        }
    }

    // Meeting status changeListener
    @Override
    public void a(c1 meetingStatus, int errorCode, int internalErrorCode) {
        // While y1.r().n() is false only the panel is hidden. A CONNECTING status while e().h() is
        // true launches the meeting screen, shows a toast reading 3 and opens progressDialog.
        // RECONNECTING shows the panel, DISCONNECTING hides it, and other statuses leave it as it
        // is.
        Log.d("ContentValues","onMeetingStatusChangedch " + meetingStatus);
        if (!y1.r().n()) {
            showProgress(false);
            return;
        }
        if (y1.r().e().h()) {
            if (meetingStatus == c1.MEETING_STATUS_CONNECTING) {
                joinMeeting();
                Toast.makeText(this,"3",Toast.LENGTH_SHORT).show();
                progressDialog.show();
            }
        }

        if (meetingStatus == c1.MEETING_STATUS_RECONNECTING) {
            showProgress(true);
        } else if (meetingStatus == c1.MEETING_STATUS_DISCONNECTING) {
            showProgress(false);
        }

    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy avoids a leaked-window error if the dialog is still
        // showing.
        progressDialog.dismiss();
        super.onDestroy();
        MeetingListenerRegistry.getInstance().removeListener(this);
        // The cast to z0 selects that overload of d().a; the call is skipped when d() is null.
        if (y1.r().d() != null)
            y1.r().d().a((z0) this);
        y1.r().l().a( null);
        SdkAuthManager.getInstance().release(this);
    }

    @Override
    public void onLogout(long l) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns true only for an active Wi-Fi or mobile network. No active network, or any other
     * type such as Ethernet, gives false.
     */
    public static class NetworkUtil {
        public static boolean isNetworkAvailable(Context ctx) {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return true;
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    return true;
            }
            return false;
        }
    }
}
