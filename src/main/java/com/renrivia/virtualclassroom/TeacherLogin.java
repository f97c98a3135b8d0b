/*
 * Signs a teacher in against a school web service, then hands over to EmailUserLoginActivity.
 * login validates the two fields, attemptLogin posts them with Volley, and a successful JSON reply
 * stores the teacher's id, name and a login flag of 1 through PrefsHelper. That flag makes later
 * launches skip the form. The activity also registers with SdkAuthManager and, after status 0 in
 * b, with MeetingListenerRegistry, so a connecting meeting reopens the meeting screen; onDestroy
 * undoes both.
 */
package com.renrivia.virtualclassroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthCallback;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthManager;
import com.renrivia.virtualclassroom.meeting.MeetingListenerRegistry;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.MyMeetingActivity;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.RawDataMeetingActivity;
import com.renrivia.virtualclassroom.ui.EmailUserLoginActivity;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.b0;
import us.zoom.sdk.c1;
import us.zoom.sdk.h2;
import us.zoom.sdk.t0;
import us.zoom.sdk.y1;
import us.zoom.sdk.z0;

public class TeacherLogin extends Activity implements SdkAuthCallback, z0, MeetingListenerRegistry.MeetingListener, View.OnClickListener {

    /**
     * schoolIdInput holds the email or mobile entry sent as School_id.
     */
    EditText schoolIdInput, passwordInput;
    /**
     * Created on the first login attempt and reused for later ones.
     */
    private RequestQueue requestQueue;
    private StringRequest loginRequest;
    PrefsHelper prefs;
    AlertDialog progressDialog;
    private y1 meetingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_login);

        schoolIdInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        prefs = new PrefsHelper(this);
        progressDialog = new SpotsDialog(this, R.style.Custom);

        meetingService = y1.r();
        // When o() is true the activity finishes and returns before any SDK registration or
        // preference check below.
        if (meetingService.o()) {
            finish();
            return;
        }

        // Auth Callback
        SdkAuthManager.getInstance().initialize(this, this);
        if (meetingService.n()) {
            y1.r().d().b(this);
            y1.r().e().n(true);
        }

        // Reads the context stored by the PrefsHelper built above. A flag of 1 skips the form; the
        // default 0 keeps it.
        int isOpened = PrefsHelper.getIntPref("login");
        if (isOpened == 1){
            openEmailLogin();
        }

    }

    /**
     * Checks the school ID, then the password, and stops at the first empty one with an inline
     * error. Whitespace-only input passes this test and is sent trimmed.
     */
    public void login(View view){
        if (schoolIdInput.getText().toString().isEmpty()){
            schoolIdInput.setError("Enter Email / Mobile");
            schoolIdInput.requestFocus(View.FOCUS_DOWN);
        } else if (passwordInput.getText().toString().isEmpty()){
            passwordInput.setError("Enter Password");
            passwordInput.requestFocus(View.FOCUS_DOWN);
        } else  {
            attemptLogin();
        }
    }

    //Login API
    private void attemptLogin(){
        // Dismissed in both the response and the error listener.
        progressDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The endpoint comes from the school.login.url system property, falling back to the
        // built-in address.
        loginRequest = new StringRequest(Request.Method.POST, System.getProperty("school.login.url", "https://school-login.example/new_school/android/teacher_login_video_app"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("login_res",response);
                try {

                    // A missing "response" or "message" key throws before any toast, even
                    // on a failed login. The exception is only printed and the dialog still
                    // closes.
                    JSONObject object = new JSONObject(response);
                    Boolean status = object.getBoolean("response");
                    String message = object.getString("message");

                    // On success the data object must hold teacher_id, teacher_fname and
                    // teacher_lname. The stored name is first and last name joined by a space.
                    if (status){
                        JSONObject data = object.getJSONObject("data");
                        Toast.makeText(TeacherLogin.this,""+message,Toast.LENGTH_SHORT).show();
                        int id = data.getInt("teacher_id");
                        String name = data.getString("teacher_fname") + " " + data.getString("teacher_lname");
                        prefs.putIntPref("teacher_id",id);
                        prefs.putIntPref("login",1);
                        prefs.putStringPref("teacher_name",name);
                        openEmailLogin();
                    }else {
                        Toast.makeText(TeacherLogin.this,""+message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a JSON failure, since the catch does not return.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees the dialog close with no
                // message.
                Log.i("Login Error","Error :" + error.toString());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("School_id", schoolIdInput.getText().toString().trim());
                map.put("school_password", passwordInput.getText().toString().trim());
                return map;
            }
        };
        requestQueue.add(loginRequest);
    }

    private void openEmailLogin(){
        Intent intent = new Intent(TeacherLogin.this, EmailUserLoginActivity.class);
        startActivity(intent);
        // Finishing removes this form from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }

    /**
     * Does nothing unless e().h() is true. enable_rawdata false, the default, opens
     * MyMeetingActivity with from=3, true opens RawDataMeetingActivity, and either is reordered to
     * the front.
     */
    private void rejoinMeeting() {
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
     * Installed by b through e().a. It starts MyMeetingActivity with the RETURN_TO_CONF action,
     * adding NEW_TASK when the context is not an Activity as Android requires, and always returns
     * true.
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

    @Override
    public void b(int loginStatus, int errorCode) {
        // Only status 0 is handled. The registry is joined only when q() is 0, and no progress UI
        // is touched.
        if (loginStatus == 0) {
            y1.r().e().n(false);
            y1.r().e().i(true);
            y1.r().d().b(this);
            y1.r().e().a(null,returnToConferenceHandler);
            if (meetingService.q() == 0) {
                MeetingListenerRegistry.getInstance().addListener(this);
            }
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

    @Override
    public void onLogin(long loginStatus) {
        // Any non-zero status is ignored, leaving the form in place.
        if(((int)loginStatus) == 0) {
            finish();
        }
    }

    // Meeting status changeListener
    @Override
    public void a(c1 meetingStatus, int errorCode, int internalErrorCode) {
        Log.d("ContentValues","onMeetingStatusChanged " + meetingStatus);
        // Nothing is handled while n() is false; the only status acted on is CONNECTING while
        // e().h() is true.
        if (!y1.r().n()) {
            return;
        }
        if (y1.r().e().h()) {
            if (meetingStatus == c1.MEETING_STATUS_CONNECTING) {
                rejoinMeeting();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the registry, then calls d().a with this cast to z0 when d() is non-null, and
        // releases SdkAuthManager.
        MeetingListenerRegistry.getInstance().removeListener(this);
        if (y1.r().d() != null)
            y1.r().d().a((z0) this);
        SdkAuthManager.getInstance().release(this);
    }

    @Override
    public void onLogout(long l) {

    }

    @Override
    public void onClick(View v) {

    }
}
