package com.ellezo.raywatermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ellezo.raywatermark.Activities.OnboarderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity under Robolectric (the Android host here) and writes a
 * PNG of its screen. Not part of the test run (README: start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Before building the activity, since Picasso.get() needs the context this provider
        // stores.
        TestSupport.installPicasso();
        OnboarderActivity activity = Robolectric.buildActivity(OnboarderActivity.class).setup().get();
        TestSupport.settle();
        View screen = activity.getWindow().getDecorView();
        // 360×640 dp at density 2 gives about 720×1280 px; a view that isn't laid out has size 0,
        // and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screenshot system property overrides the path; the default resolves against the
        // working directory.
        File file = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
    }
}
