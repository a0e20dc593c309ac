/*
 * Lets the user build a selection of image Uris from two tabs, the device gallery and Unsplash,
 * switched by the bottom navigation. Both tab fragments report taps back here: each tap toggles
 * its Uri in selectedImages, and the whole list is pushed to the TopImages strip, where tapping an
 * item removes it. The strip's check button sends the deduplicated selection to CropActivity. On
 * creation it asks for external storage read and write permission through EasyPermissions if
 * either is not yet granted.
 */
package com.ellezo.raywatermark.Activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ellezo.raywatermark.Fragments.TopImages;
import com.ellezo.raywatermark.GalleryFragment;
import com.ellezo.raywatermark.R;
import com.ellezo.raywatermark.UnsplashFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/*
 * Gallery Activity is the screen where
 * you can select multiple photos from Gallery(SD card) as well as from Unsplash (Website)
 *  */

public class GalleryActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        GalleryFragment.onElementSelectionListener,
        UnsplashFragment.onUrlSelectionListener,
        TopImages.TopImageListener{

    // elements
    BottomNavigationView bottomNavigationView;

    // fragments
    GalleryFragment galleryFragment;
    UnsplashFragment unsplashFragment;
    /**
     * The tab fragment most recently passed to loadFragment.
     */
    Fragment fragment;
    TopImages topImages;

    /**
     * Kept in tap order and shared by both tabs, so a selection survives tab switches.
     */
    ArrayList<Uri> selectedImages=new ArrayList<>();

    /**
     * Identifies the permission request made in onCreate when its result comes back.
     */
    public static final int RC_EXTERNAL_READ_WRITE = 123;
    String[] perms = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        initializeViews();

        if(!EasyPermissions.hasPermissions(this,perms)){
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_EXTERNAL_READ_WRITE, perms)
                            .setRationale(R.string.rationale_watermark_permissions)
                            .setPositiveButtonText(R.string.rationale_ok)
                            .setNegativeButtonText(R.string.rationale_cancel)
                            .build());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result of the onCreate request to EasyPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



    private void initializeViews() {
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // The listener is set first, so selecting the gallery item here loads the gallery tab at
        // start.
        bottomNavigationView.setSelectedItemId(R.id.navigation_gallery);
        topImages = addTopImagesFragment();
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each tab fragment is created on first use and reused on later switches.
        switch (item.getItemId()) {
            case R.id.navigation_gallery:
                if(galleryFragment ==null){
                    galleryFragment = addGalleryFragment();
                    fragment= galleryFragment;
                }else {
                    fragment= galleryFragment;
                }

                loadFragment(fragment);
                return true;

            case R.id.navigation_unsplash:
                if(unsplashFragment ==null){
                    unsplashFragment = addUnsplashFragment();
                    fragment= unsplashFragment;
                }else {
                    fragment= unsplashFragment;
                }

                loadFragment(fragment);
                return true;

            default: return false;
        }

    }

    /**
     * Only builds the fragment and wires its listener; loadFragment attaches it to the screen.
     */
    private GalleryFragment addGalleryFragment() {
        galleryFragment = new GalleryFragment();
        galleryFragment.setElementSelectionListener(this);
        return galleryFragment;
    }

    private UnsplashFragment addUnsplashFragment() {
        unsplashFragment = new UnsplashFragment();
        unsplashFragment.setElementSelectionListener(this);
        return unsplashFragment;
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

    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing detaches the previous tab, but its instance stays in its field and is reused.
        transaction.replace(R.id.frame_container, fragment);
        // Every tab switch is pushed onto the back stack, so Back steps through earlier tabs
        // before leaving the screen. The first tab loaded is not, so Back from it leaves.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onSelected(Uri uri, View view) {

        System.out.println("uri selected = "+ uri);

        // Toggles the tapped Uri: tapping u gives [u], and tapping it again gives [].
        if(selectedImages.contains(uri)){
            selectedImages.remove(uri);
            System.out.println("contains");
        }else {
            selectedImages.add(uri);
            System.out.println("not contains");
        }

        topImages.setImages(selectedImages);

    }



    @Override
    public void onUrlSelected(Uri uri, View view) {
        System.out.println("url selected = "+ uri.toString());

        // Same toggle for Unsplash Uris; CropActivity later downloads these because they contain
        // "http".
        if(!selectedImages.contains(uri)){
            System.out.println("not contains = "+ uri);
            selectedImages.add(uri);
        }else {
            System.out.println("contains = "+ uri);
            selectedImages.remove(uri);
        }

        topImages.setImages(selectedImages);
    }



    private void sendToCrop() {
        Intent i =new Intent(this, CropActivity.class);
        //eleminates duplicates from the list
        LinkedHashSet<Uri> tempList= new LinkedHashSet<Uri>(selectedImages);
        // Reassigning the deduplicated copy keeps later toggles working on the same list the strip
        // shows next.
        selectedImages= new ArrayList<>(tempList);

        i.putParcelableArrayListExtra("imageList", selectedImages);
        startActivity(i);
    }

    @Override
    public void onItemSelected(Uri item) {
       // Removes the item from the selection and refreshes the strip.
       selectedImages.remove(item);
       topImages.setImages(selectedImages);
    }

    @Override
    public void onCheckClicked() {
        sendToCrop();
    }
}
