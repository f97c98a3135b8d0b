/*
 * Entry screen offering two choices. Tapping the teacher view starts TeacherLogin and tapping the
 * parent view starts ParentLogin. Each opens on top of this activity, which stays on the back
 * stack.
 */
package com.renrivia.virtualclassroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrivia.olsaraswatischool.R;

public class FlashScreen extends AppCompatActivity {

    TextView teacherLoginView, parentLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        teacherLoginView = findViewById(R.id.teacher_login);
        parentLoginView = findViewById(R.id.parent_login);
        // Hides the action bar so only the layout's two choices show.
        getSupportActionBar().hide();

        // Constructing PrefsHelper here stores the application context that its static methods
        // read. The instance itself is not kept.
        PrefsHelper prefsHelper = new PrefsHelper(this);
        teacherLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlashScreen.this, TeacherLogin.class);
                startActivity(intent);
            }
        });
        parentLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlashScreen.this, ParentLogin.class);
                startActivity(intent);
            }
        });

    }

}
