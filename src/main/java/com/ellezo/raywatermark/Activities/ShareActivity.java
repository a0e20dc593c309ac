/*
 * Shows the images passed in the "imageList" extra, with a large preview and a row of thumbnails
 * in a TopImages fragment, and shares the previewed image through a system chooser. Picking a
 * thumbnail replaces selectedUri and reloads the preview, so Share always sends the image
 * currently on screen.
 */
package com.ellezo.raywatermark.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellezo.raywatermark.Fragments.TopImages;
import com.ellezo.raywatermark.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity implements TopImages.TopImageListener {

    ImageView ivImage;
    ImageButton ibShare;
    TopImages topImages;

    ArrayList<Uri> imageList = new ArrayList<>();
    Uri selectedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        handleIntent();
    }

    private void handleIntent(){
        // If the extra is missing the field becomes null, and an empty list makes imageList.get(0)
        // in initialize throw IndexOutOfBoundsException.
        imageList = getIntent().getParcelableArrayListExtra("imageList");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from the share chooser, so the
        // thumbnail row is rebuilt and the preview resets to the first image.
        initialize();
    }

    private void initialize(){

        topImages = addTopImagesFragment();
        topImages.setMode(2);

        ivImage = findViewById(R.id.iv_image);
        selectedUri = imageList.get(0);
        Picasso.get().load(selectedUri).into(ivImage);

        ibShare = findViewById(R.id.ib_share);

        ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share(){
        Intent share = new Intent(Intent.ACTION_SEND);
        // selectedUri is the shown image: the first one until a thumbnail is picked.
        share.putExtra(Intent.EXTRA_STREAM, selectedUri);
        // A wildcard image type lets the chooser offer any app that accepts images.
        share.setType("image/*");

        startActivity(Intent.createChooser(share, "Share image via..."));
    }


    private TopImages addTopImagesFragment() {

        TopImages topImagesFragment = new TopImages();
        topImagesFragment.setMode(0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes any fragment already in top_row, so repeated onResume calls do not stack
        // thumbnail rows.
        fragmentTransaction.replace(R.id.top_row, topImagesFragment);
        topImagesFragment.setImages(imageList);

        fragmentTransaction.show(topImagesFragment);
        // commit is asynchronous, so the images and listener are set on the fragment object
        // directly rather than waiting for the transaction.
        fragmentTransaction.commit();
        topImagesFragment.setTopImageListener(this);

        return topImagesFragment;
    }

    @Override
    public void onItemSelected(Uri uri) {
        selectedUri = uri;
        Picasso.get().load(selectedUri).into(ivImage);
    }

    @Override
    public void onCheckClicked() {

    }
}
