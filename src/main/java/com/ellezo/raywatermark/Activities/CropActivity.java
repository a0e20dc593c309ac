/*
 * Receives the Uris chosen in GalleryActivity. On start it runs BackgroundDownloadImages, which
 * hides the buttons, replaces each Uri containing "http" with a downloaded local copy on a worker
 * thread, then fills the TopImages strip and attaches a CropFragment for the first image. Tapping
 * a strip item loads it into the cropper, the crop button crops it, and onCropped puts the cropped
 * Uri in the old one's place. The right button passes the deduplicated list to BoardActivity.
 */
package com.ellezo.raywatermark.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellezo.raywatermark.Crop.CropFragment;
import com.ellezo.raywatermark.Crop.ImageUtils;
import com.ellezo.raywatermark.Fragments.TopImages;
import com.ellezo.raywatermark.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/*
 * Crop Activity is second screen where user can crop selected images from Gallery
 *  */


public class CropActivity extends AppCompatActivity implements
        TopImages.TopImageListener,
        CropFragment.CropListener,
        View.OnClickListener {

    // Buttons
    ImageButton cropButton, rightButton;
    /**
     * Shows "Downloading..." while the background task runs, and is hidden when it finishes.
     */
    TextView tvProgress;

    //lists
    // received from intent
    ArrayList<Uri> imageList = new ArrayList<>();

    TopImages topImages;
    /**
     * Null until onPostExecute creates it; the crop button stays hidden until then, and
     * onItemSelected relies on it being set.
     */
    CropFragment cropFragment;

    // to diffirentiate user actions
    Mode mode;
    enum Mode {WATERMARK_MODE, CROP_MODE}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initialize();
    }

    private void initialize() {
        tvProgress=findViewById(R.id.tv_progress);
        handleIntent();

        // add TopImages Fragment
        topImages = addTopImagesFragment();


        // add Buttons
        cropButton = findViewById(R.id.crop_button);
        rightButton = findViewById(R.id.right_button);
        cropButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // default Mode
        mode = Mode.CROP_MODE;

        // Starts after handleIntent and the strip are set up, because the task reads imageList and
        // onPostExecute fills topImages.
        new BackgroundDownloadImages().execute();

    }

    private void handleIntent(){
        imageList =getIntent().getParcelableArrayListExtra("imageList");
        System.out.println("imageList = "+ imageList);

    }

    private CropFragment addCropFragment() {
        CropFragment cropFragment = new CropFragment();
        cropFragment.setCropListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container,cropFragment);

        // With an empty or null list, the cropper is attached with no image.
        if(imageList !=null && imageList.size()>0){
            cropFragment.setUri(imageList.get(0));
        }
        fragmentTransaction.commit();
        return cropFragment;
    }

    private TopImages addTopImagesFragment() {
        TopImages topImages = new TopImages();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.top_row,topImages);
        fragmentTransaction.commit();
        topImages.setTopImageListener(this);
        return topImages;
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private ArrayList<Uri> downloadImages() {
        ArrayList<Uri> newList = new ArrayList<>();

        for(Uri uri:imageList){
            String uriString = uri.toString();
            System.out.println("uri = "+ uriString);
            if(uriString.contains("http")){
                Bitmap bitmap = ImageUtils.downloadImage(uriString);
                Uri bitmapUri= ImageUtils.saveImage(bitmap, this);
                newList.add(bitmapUri);
                System.out.println("image has been downloaded and saved to memory"+bitmapUri);
            }else {
                System.out.println("not from internet");
                newList.add(uri);
            }
        }

        return newList;
    }

    @Override
    public void onItemSelected(Uri item) {
        cropFragment.setUri(item);
    }

    @Override
    public void onCheckClicked() {
        // no action
    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }



    @Override
    public void onCropped(Uri oldUri, Uri croppedUri) {

        // oldUri must be in the list. Example: [a, b, c] with oldUri b gives index 1, inserting x
        // gives [a, x, b, c], and removing b gives [a, x, c].
        int index = imageList.indexOf(oldUri);
        imageList.add(index,croppedUri);
        imageList.remove(oldUri);
        topImages.setImages(imageList);
    }

    public void onClick(View v) {
        // Buttons are matched by reference to the views found in initialize.
        if (v == cropButton) {
            cropFragment.cropImage();
        } else if (v == rightButton) {
            sendToBoard();
        }
    }

    private void sendToBoard() {
        Intent i =new Intent(this, BoardActivity.class);
        //eleminates duplicates from the list
        LinkedHashSet<Uri> tempList= new LinkedHashSet<Uri>(imageList);
        // BoardActivity reads the first element of this list, so it should not be empty.
        imageList= new ArrayList<>(tempList);

        i.putParcelableArrayListExtra("imageList", imageList);
        startActivity(i);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch views; doInBackground
     * reassigns imageList off it, and the new list is read only after it completes.
     */
    private class BackgroundDownloadImages extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvProgress.setText("Downloading...");
            cropButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            imageList = downloadImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            topImages.setImages(imageList);
            topImages.disableCheckButton();
            cropFragment = addCropFragment();
            tvProgress.setVisibility(View.GONE);
            cropButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }
}
