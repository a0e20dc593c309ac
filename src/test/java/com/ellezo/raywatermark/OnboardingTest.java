/*
 * Runs the onboarding and start screens under Robolectric, with the two storage permissions
 * granted or withheld and the first-run flag preset or not. Where each path leads is read from the
 * next activity the shadow recorded. button searches the view tree for a visible button by its
 * label, getStarted pages to the last card with it, and next returns the class of the next screen
 * started.
 */
package com.ellezo.raywatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ellezo.raywatermark.Activities.CameraActivity;
import com.ellezo.raywatermark.Activities.FirstScreen;
import com.ellezo.raywatermark.Activities.GalleryActivity;
import com.ellezo.raywatermark.Activities.OnboarderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1 and 2: onboarding and the start screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest {

    /**
     * Both storage permissions, granted together and echoed back in the permission result.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        TestSupport.installPicasso();
    }

    /** Finds the shown button with this text. */
    static Button button(View view, String text) {
        // Depth-first search: the label is matched ignoring case, and only a shown button counts,
        // so buttons on cards out of view are skipped. The first match in child order wins, and
        // null means none was found.
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text) && view.isShown())
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Pages through the seven cards and taps "Get Started" on the last one. */
    static void getStarted(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Seven cards need six Next presses. On the last card Next is gone, and a missing Get
        // Started button would throw and fail the test.
        for (int i = 0; i < 6; i++)
            button(root, "Next").performClick();
        assertNull(button(root, "Next"));
        button(root, "Get Started").performClick();
    }

    /** The next screen started, past the system's permission request. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents without a component are dropped until one names a class; an empty queue gives
        // null.
        while (intent != null && intent.getComponent() == null)
            intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunGetStartedWithPermissionOpensGalleryAndSavesTheFlag() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        OnboarderActivity activity = Robolectric.buildActivity(OnboarderActivity.class).setup().get();
        // On a first run, nothing may start on its own before Get Started is pressed.
        assertNull(next(activity));

        getStarted(activity);
        assertEquals(GalleryActivity.class.getName(), next(activity));
        // Because the default is true, a missing key also fails: the flag must be stored as false.
        assertFalse(activity.getSharedPreferences(OnboarderActivity.Preferences, Context.MODE_PRIVATE)
                .getBoolean(OnboarderActivity.isFirstTime, true));
    }

    @Test
    public void getStartedWithoutPermissionAsksForItAndOpensGalleryOnceGranted() {
        OnboarderActivity activity = Robolectric.buildActivity(OnboarderActivity.class).setup().get();
        getStarted(activity);
        assertNull(next(activity));
        // Without the permission, Get Started only asks for it, using this request code.
        assertEquals(OnboarderActivity.RC_EXTERNAL_READ_WRITE, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The test grants the permissions in the shadow and hands the result, both granted, to the
        // callback itself.
        activity.onRequestPermissionsResult(OnboarderActivity.RC_EXTERNAL_READ_WRITE, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryActivity.class.getName(), next(activity));
    }

    @Test
    public void returningUserGoesStraightToGalleryOnlyWithThePermission() {
        // commit writes the flag synchronously, so it is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(OnboarderActivity.Preferences, Context.MODE_PRIVATE)
                .edit().putBoolean(OnboarderActivity.isFirstTime, false).commit();
        // A returning user without the permission gets no screen at all; with it, the gallery
        // opens straight away.
        assertNull(next(Robolectric.buildActivity(OnboarderActivity.class).setup().get()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        assertEquals(GalleryActivity.class.getName(), next(Robolectric.buildActivity(OnboarderActivity.class).setup().get()));
    }

    @Test
    public void startScreenButtonsOpenCameraAndGallery() {
        FirstScreen activity = Robolectric.buildActivity(FirstScreen.class).setup().get();
        activity.findViewById(R.id.cameraButton).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Building the camera screen from the recorded intent checks that it starts and has a
        // content view.
        assertNotNull(Robolectric.buildActivity(CameraActivity.class, camera).setup().get().findViewById(android.R.id.content));

        activity.findViewById(R.id.galleryButton).performClick();
        assertEquals(GalleryActivity.class.getName(), next(activity));
    }
}
