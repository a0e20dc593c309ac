/*
 * Shows a fixed series of onboarding cards and decides, from a stored first-run flag and the two
 * storage permissions, whether the user goes to GalleryActivity. onCreate builds the cards and
 * reads the flag from the "Preferences" file. If the flag is already false and both permissions
 * are held, it opens the gallery and closes itself. The finish button clears the flag, then either
 * opens the gallery or asks for the permissions through EasyPermissions. The system's answer is
 * forwarded back to EasyPermissions, which runs the method annotated with request code 123 once
 * everything is granted, and that method opens the gallery.
 */
package com.ellezo.raywatermark.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.ellezo.raywatermark.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class OnboarderActivity extends AhoyOnboarderActivity {

    public static final int RC_EXTERNAL_READ_WRITE = 123;
    public static final String Preferences       = "Preferences";
    /**
     * Key of the first-run flag; it is absent on a fresh install, and checkFirstTime then falls
     * back to the current value of isFirst.
     */
    public static final String isFirstTime      = "isFirstTime";

    SharedPreferences sharedPreferences;
    /**
     * hasPermissions checks every entry, so both read and write access must be held for a check to
     * pass.
     */
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Boolean isPermissionGranted = false;
    /**
     * Starts as true so that a missing preference key reads as a first run.
     */
    Boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPages();

        isFirst = checkFirstTime();
        isPermissionGranted = EasyPermissions.hasPermissions(this, perms);

        System.out.println("isFirst = " + isFirst + " isPermissionGranted = " + isPermissionGranted);
        // Returning users who already hold both permissions go directly to the gallery, and Back
        // there leaves; everyone else sees the pages.
        if(!isFirst && isPermissionGranted){
            sendToMain();
            finish();
        }
    }

    private void setupPages() {
        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard(R.string.onboarder_title_1, R.string.onboarder_description_1, R.mipmap.ic_launcher_foreground);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard(R.string.onboarder_title_2, R.string.onboarder_description_2, R.drawable.ic_qr);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard(R.string.onboarder_title_3, R.string.onboarder_description_3, R.drawable.ic_typeface);
        AhoyOnboarderCard ahoyOnboarderCard4 = new AhoyOnboarderCard(R.string.onboarder_title_4, R.string.onboarder_description_4, R.drawable.ic_sticker);
        AhoyOnboarderCard ahoyOnboarderCard6 = new AhoyOnboarderCard(R.string.onboarder_title_6, R.string.onboarder_description_6, R.drawable.ic_stack);
        AhoyOnboarderCard ahoyOnboarderCard7 = new AhoyOnboarderCard(R.string.onboarder_title_7, R.string.onboarder_description_7, R.drawable.ic_gallery);
        AhoyOnboarderCard ahoyOnboarderCard8 = new AhoyOnboarderCard(R.string.onboarder_title_8, R.string.onboarder_description_8, R.drawable.ic_permission);

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);
        pages.add(ahoyOnboarderCard4);
        pages.add(ahoyOnboarderCard6);
        pages.add(ahoyOnboarderCard7);
        pages.add(ahoyOnboarderCard8);

        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.black);
            page.setDescriptionColor(R.color.black);
            page.setTitleTextSize(20);
            page.setDescriptionTextSize(15);
            page.setBackgroundColor(R.color.white);
        }

        setFinishButtonTitle("Get Started");
        showNavigationControls(true);
        setInactiveIndicatorColor(R.color.grey_600);
        setActiveIndicatorColor(R.color.white);


        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {

        // The flag is cleared before the permission check, so a user who denies still skips
        // nothing: on the next launch the flag is false but permissions are missing, and onCreate
        // shows the pages again.
        changeFirstTime();

        if (EasyPermissions.hasPermissions(this, perms)){
            // Unlike the early exit in onCreate, finish() is not called here, so the onboarder
            // remains below the gallery on the back stack.
            sendToMain();
        }
        else {
            askForPermissions();
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }


    /**
     * Reads the flag with the field's current value as default (true on the first call) and also
     * stores the result back into isFirst.
     */
    private Boolean checkFirstTime(){

        sharedPreferences = getSharedPreferences(Preferences,Context.MODE_PRIVATE);
        isFirst = sharedPreferences.getBoolean(isFirstTime,isFirst);

        return isFirst;
    }

    private void changeFirstTime(){
        sharedPreferences = getSharedPreferences(Preferences,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isFirstTime,false);
        // apply() writes to disk asynchronously and does not report failure.
        editor.apply();
    }


    private void askForPermissions(){

        // Checks again so that a call made after a grant goes straight to the gallery instead of
        // prompting.
        if (EasyPermissions.hasPermissions(this, perms)) {
            isPermissionGranted = true;
            sendToMain();

        } else {
            // Ask for the storage permissions
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_EXTERNAL_READ_WRITE, perms)
                            .setRationale(R.string.rationale_watermark_permissions)
                            .setPositiveButtonText(R.string.rationale_ok)
                            .setNegativeButtonText(R.string.rationale_cancel)
                            .build());
        }
    }

    private void sendToMain(){
        startActivity(new Intent(OnboarderActivity.this, GalleryActivity.class));
    }

    /**
     * Run by EasyPermissions only when every permission in the request with code 123 has been
     * granted; the else branch would ask again.
     */
    @AfterPermissionGranted(RC_EXTERNAL_READ_WRITE)
    private void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            changeFirstTime();
            sendToMain();
            isPermissionGranted = true;
        } else {
            askForPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
