/*
 * Entry screen whose camera and gallery buttons open CameraActivity and GalleryActivity. onClick
 * picks the target by comparing the clicked view with the stored button references.
 */
package com.ellezo.raywatermark.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.ellezo.raywatermark.R;

public class FirstScreen extends AppCompatActivity implements View.OnClickListener {

    ImageButton cameraButton, galleryButton;
    TableRow infoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);

       initializeViews();
    }

    /**
     * Only the camera and gallery buttons get this activity as their click listener.
     */
    private void initializeViews() {
        cameraButton = findViewById(R.id.cameraButton);
        galleryButton = findViewById(R.id.galleryButton);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    private void sendToGallery() {
        Intent intent= new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

    private void sendToCamera() {
        Intent intent= new Intent(this, CameraActivity.class);
        startActivity(intent);
    }

    private void sendToInfo(){

    }

    public void onClick(View v) {

        if(v==cameraButton){
            sendToCamera();
        }else if(v== galleryButton){
            sendToGallery();
        }else if(v==infoButton){
            sendToInfo();
        }
    }
}
