/*
 * Covers picking photos in GalleryActivity, both from the device MediaStore and from the Unsplash
 * tab served by a StandInServer. It then covers CropActivity downloading, listing crop sizes and
 * cropping to squares, and ShareActivity sending the shown image. Each step reads the next started
 * activity from the shadow and checks the imageList it carries. Both storage permissions are
 * granted in setUp, and the server, which serves the web folder, is stopped after each test.
 */
package com.ellezo.raywatermark;

import static com.ellezo.raywatermark.TestSupport.photo;
import static com.ellezo.raywatermark.TestSupport.settle;
import static com.ellezo.raywatermark.TestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Activities.BoardActivity;
import com.ellezo.raywatermark.Activities.CropActivity;
import com.ellezo.raywatermark.Activities.GalleryActivity;
import com.ellezo.raywatermark.Activities.ShareActivity;
import com.ellezo.raywatermark.Crop.ImageUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File photoDir;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.installPicasso();
        // Granted before any screen is built, so no test meets a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photoDir = tmp.newFolder("web");
        // Serves the web folder as photos, with no font folder.
        server = StandInServer.start(photoDir, null);
        System.setProperty("unsplash.api", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void galleryTogglesDevicePhotosAndOpensCrop() throws Exception {
        // Dates 1000 and 2000 put new.png first in the newest-first grid, so position 0 is new.png
        // and position 1 is old.png.
        File old = addToMediaStore("old.png", 1000);
        addToMediaStore("new.png", 2000);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        settle();
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // newest first: old and new in, old out, old in again
        for (int position : new int[]{1, 0, 1, 1})
            tapItem(grid(activity), position);
        settle();
        assertEquals(2, strip(activity).getAdapter().getItemCount());
        // Tracing the taps, the strip ends as new then old; tapping strip item 0 removes new,
        // leaving only old, which is what Crop receives.
        tapItem(strip(activity), 0);
        settle();
        assertEquals(1, strip(activity).getAdapter().getItemCount());
        activity.findViewById(R.id.checkButton).performClick();
        assertEquals(list(Uri.fromFile(old)), started(activity, CropActivity.class));
        // the tab shown at start is no back step: Back leaves the screen
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsplashTapSelectsWebAddress() throws Exception {
        photo(photoDir, "sky.png", 30, 20, Color.BLUE);
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_unsplash);
        // Waits for the Unsplash grid to be set up with the one served photo.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return grid(activity).getAdapter() != null && grid(activity).getAdapter().getItemCount() == 1;
            }
        });
        tapItem(grid(activity), 0);
        activity.findViewById(R.id.checkButton).performClick();
        // The selection keeps the photo's web address under /files/photos rather than a downloaded
        // copy.
        assertEquals(list(Uri.parse(server.getUrl() + "/files/photos/sky.png")), started(activity, CropActivity.class));
    }

    @Test
    public void cropDownloadsCropsToSquareAndOpensBoard() throws Exception {
        photo(photoDir, "web.png", 300, 200, Color.BLUE);
        Uri local = Uri.fromFile(photo(tmp.getRoot(), "local.png", 120, 80, Color.GREEN));
        CropActivity activity = cropScreen("web.png", local);
        // Going on before any crop sends the web photo downloaded at its full 300x200 and the
        // local Uri unchanged.
        activity.findViewById(R.id.right_button).performClick();
        ArrayList<Uri> downloaded = started(activity, BoardActivity.class);
        assertSize(downloaded.get(0), 300, 200);
        assertEquals(local, downloaded.get(1));

        // There is one size entry per CROP_PROPERTY_LIST item, labelled with its aspectName in
        // list order.
        ViewGroup sizes = activity.findViewById(R.id.crop_size_choser).findViewById(R.id.linear_layout);
        assertEquals(ImageUtils.CROP_PROPERTY_LIST.size(), sizes.getChildCount());
        for (int i = 0; i < sizes.getChildCount(); i++)
            assertEquals(ImageUtils.CROP_PROPERTY_LIST.get(i).aspectName,
                    ((TextView) sizes.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        // Size 1 crops each photo to a square of its shorter side: 300x200 gives 200x200, and
        // 120x80 gives 80x80.
        sizes.getChildAt(1).performClick();
        crop(activity);
        // The first photo is cropped, then strip item 1 is picked and cropped too.
        tapItem(strip(activity), 1);
        crop(activity);
        activity.findViewById(R.id.right_button).performClick();
        ArrayList<Uri> cropped = started(activity, BoardActivity.class);
        assertSize(cropped.get(0), 200, 200);
        assertSize(cropped.get(1), 80, 80);
    }

    @Test
    public void shareSendsTheShownImage() throws Exception {
        Uri first = Uri.fromFile(photo(tmp.getRoot(), "one.png", 40, 40, Color.RED));
        Uri second = Uri.fromFile(photo(tmp.getRoot(), "two.png", 40, 40, Color.YELLOW));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putParcelableArrayListExtra("imageList", list(first, second));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        settle();
        // The share sends the photo being shown: the first one at start, and the second after
        // strip item 1 is tapped.
        activity.findViewById(R.id.ib_share).performClick();
        assertShared(activity, first);
        tapItem(strip(activity), 1);
        activity.findViewById(R.id.ib_share).performClick();
        assertShared(activity, second);
    }

    /**
     * Makes a MediaStore row with the given name and date, then writes a 40x30 red photo at the
     * file path the store gave the row and returns that file.
     */
    private File addToMediaStore(String name, long dateAdded) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Cleared so that the update carries DATE_ADDED alone.
        values.clear();
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        resolver.update(row, values, null, null);
        // DATA holds the path the store chose for the row.
        Cursor cursor = resolver.query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        return photo(file.getParentFile(), file.getName(), 40, 30, Color.RED);
    }

    private CropActivity cropScreen(String webName, Uri local) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putParcelableArrayListExtra("imageList",
                list(Uri.parse(server.getUrl() + "/files/photos/" + webName), local));
        // Only the button is kept; the activity is read back from its context once the wait ends.
        final View rightButton = Robolectric.buildActivity(CropActivity.class, intent).setup().get().findViewById(R.id.right_button);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return rightButton.getVisibility() == View.VISIBLE;
            }
        });
        // This assert makes a right button that never showed fail the test.
        assertEquals(View.VISIBLE, rightButton.getVisibility());
        return (CropActivity) rightButton.getContext();
    }

    private static void crop(final CropActivity activity) throws Exception {
        // A new strip adapter is taken as the sign that the crop finished, so the old adapter is
        // kept to compare by identity.
        final RecyclerView.Adapter before = strip(activity).getAdapter();
        activity.findViewById(R.id.crop_button).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return strip(activity).getAdapter() != before;
            }
        });
        settle();
    }

    private static void assertSize(Uri image, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // Comparing the sizes as WxH text shows both of them in one failure message.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static ArrayList<Uri> list(Uri... uris) {
        return new ArrayList<>(Arrays.asList(uris));
    }

    private static RecyclerView grid(AppCompatActivity activity) {
        // The photo grid is taken as the first child of frame_container.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildAt(0);
    }

    private static RecyclerView strip(AppCompatActivity activity) {
        // The selected-photo strip lives in the fragment at top_row.
        return activity.getSupportFragmentManager().findFragmentById(R.id.top_row).getView().findViewById(R.id.recycler_selected);
    }

    private static ArrayList<Uri> started(AppCompatActivity activity, Class<?> screen) {
        // Checks the next screen's class and returns its imageList.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getParcelableArrayListExtra("imageList");
    }

    private static void assertShared(AppCompatActivity activity, Uri image) {
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does; the send
        // must be an image ACTION_SEND that streams the given Uri.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
