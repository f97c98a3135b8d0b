/*
 * Shows the activity_teacher_meeting layout and nothing else, with no state, listeners or SDK
 * calls of its own.
 */
package com.renrivia.virtualclassroom;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrivia.olsaraswatischool.R;

public class TeacherMeeting extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_meeting);
    }
}
