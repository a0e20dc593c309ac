/*
 * Shows the activity_camera layout and nothing more; FirstScreen's camera button opens it.
 */
package com.ellezo.raywatermark.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ellezo.raywatermark.R;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}
