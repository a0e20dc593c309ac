package com.ellezo.raywatermark;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: the host's part of a run (Picasso's provider, the looper, taps, photo files). */
public class TestSupport {

    /** Installs Picasso's provider, as Android does from the manifest. */
    public static void installPicasso() {
        // The authority is the application id plus .com.squareup.picasso, as Picasso's manifest
        // declares it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ellezo.raywatermark.com.squareup.picasso");
    }

    /** Lets the main looper and background work run until done() holds, 20 s at most. */
    public static void settle(Callable<Boolean> done) throws Exception {
        // done() is checked only after one round, and a timeout returns without failing.
        long end = System.currentTimeMillis() + 20000;
        do {
            // idleFor advances the main looper's clock and runs tasks that fall due; the real
            // sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!done.call() && System.currentTimeMillis() < end);
    }

    /** Lets the main looper and background work run for about half a second. */
    public static void settle() throws Exception {
        // 20 rounds: 2 s of looper time and about 0.5 s of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    public static File photo(File dir, String name, int width, int height, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the item shown at an adapter position of a laid-out RecyclerView. */
    public static void tapItem(RecyclerView recyclerView, int position) {
        // Null when the position isn't laid out, and this line then throws; item coordinates are
        // already relative to the RecyclerView.
        View item = recyclerView.getLayoutManager().findViewByPosition(position);
        tap(recyclerView, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }
}
