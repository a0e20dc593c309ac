/*
 * Drives the text, QR and picture panels of BoardActivity on one grey 720x720 photo, checking each
 * stamped watermark by counting its colour in a save of the board. Each panel is reached through
 * openPanel. Outside services are steered per test by the webfonts.api, unsplash.api and
 * firebase.storage.dir properties, with a StandInServer serving fonts where one is needed.
 * tearDown clears the properties and stops the server.
 */
package com.ellezo.raywatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Activities.BoardActivity;
import com.ellezo.raywatermark.Font.FontView;
import com.ellezo.raywatermark.Watermark.WatermarkView;
import com.ellezo.raywatermark.Watermark.viewmodel.TextLayer;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Jobs 6, 7 and 8: the text, QR and picture panels of the Board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PanelsTest {

    /**
     * The colours the tests expect from slider cells 6 and 2.
     */
    static final int BLUE = 0xFF1E88E5, RED = 0xFFE53935;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null unless a test starts a server, which is why tearDown checks it.
     */
    StandInServer server;
    BoardActivity board;
    WatermarkView watermarkView;

    @Before
    public void setUp() throws Exception {
        TestSupport.installPicasso();
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(TestSupport.photo(tmp.getRoot(), "photo.png", 720, 720, 0xFF808080)));
        board = Robolectric.buildActivity(BoardActivity.class, new Intent().putExtra("imageList", photos)).setup().get();
        watermarkView = board.findViewById(R.id.watermark_view);
        TestSupport.settle();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so each one is cleared for the tests that
        // follow.
        System.clearProperty("webfonts.api");
        System.clearProperty("unsplash.api");
        System.clearProperty("firebase.storage.dir");
        if (server != null)
            server.stop();
    }

    /**
     * Unlike openPanel, a bare click does not settle; callers wait where they need to.
     */
    void click(int id) {
        board.findViewById(id).performClick();
    }

    void openPanel(int button) throws Exception {
        click(R.id.ib_add);
        TestSupport.settle();
        Fragment sheet = board.getSupportFragmentManager().findFragmentByTag("add_controller_fragment");
        sheet.getView().findViewById(button).performClick();
        TestSupport.settle();
    }

    /**
     * The slider is treated as eight equal cells and tapped in the middle of one: for a width of
     * 800 and index 6, x = 800 * 6.5 / 8 = 650.
     */
    void tapColor(int index) {
        View slider = board.findViewById(R.id.color_slider);
        TestSupport.tap(slider, slider.getWidth() * (index + 0.5f) / 8, slider.getHeight() / 2f);
    }

    /** Waits for n watermarks; then the saved photo must show the colour (if not 0). */
    void assertStamped(final int n, int color) throws Exception {
        TestSupport.settle(new Callable<Boolean>() {
            public Boolean call() {
                return watermarkView.getEntities().size() == n;
            }
        });
        assertEquals(n, watermarkView.getEntities().size());
        Bitmap saved = watermarkView.saveBitmap();
        // Every pixel of the save is compared exactly with the colour, and more than 20 must
        // match. A colour of 0 skips that check, but the n watermarks are still required.
        int count = 0;
        for (int y = 0; y < saved.getHeight(); y++)
            for (int x = 0; x < saved.getWidth(); x++)
                count += saved.getPixel(x, y) == color ? 1 : 0;
        assertTrue(color == 0 || count > 20);
    }

    @Test
    public void textPanelStampsTextInPickedFontAndColor() throws Exception {
        // The server gets an empty photo folder and the system dejavu font folder.
        File dir = new File("/usr/share/fonts/truetype/dejavu");
        server = StandInServer.start(tmp.newFolder("none"), dir);
        System.setProperty("webfonts.api", server.getUrl());
        openPanel(R.id.ib_text_watermark);
        final RecyclerView fonts = board.findViewById(R.id.recycler_font);
        // Waits for at least two font rows, with row 1's typeface loaded.
        TestSupport.settle(new Callable<Boolean>() {
            public Boolean call() {
                return fonts.getChildCount() > 1 && ((FontView) fonts.getChildAt(1)).getTypeFace() != null;
            }
        });
        // The list must hold one row per font file in name order, each row showing the file name
        // without .ttf.
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(names.length, fonts.getAdapter().getItemCount());
        FontView font = (FontView) fonts.getChildAt(1);
        assertEquals(names[1], font.getText() + ".ttf");
        // The row's own typeface is the same object as the font it carries.
        assertSame(font.getTypeFace(), font.getTypeface());

        // Picking the font sets that same typeface on the text field, and the stamped layer keeps
        // it along with the picked colour.
        TestSupport.tapItem(fonts, 1);
        EditText text = board.findViewById(R.id.et_text);
        assertSame(font.getTypeFace(), text.getTypeface());
        text.setText("Hello");
        tapColor(6);
        click(R.id.ib_add_text);
        assertStamped(1, BLUE);
        TextLayer layer = (TextLayer) watermarkView.getEntities().get(0).getLayer();
        assertSame(font.getTypeFace(), layer.getFont().getTypeface());
        assertEquals(BLUE, layer.getFont().getColor());
    }

    @Test
    public void failedFontListLeavesTextPanelUsable() throws Exception {
        // With the font list failing, the text is still stamped; a colour of 0 skips the colour
        // check, and the layer keeps no typeface.
        System.setProperty("webfonts.api", "http://127.0.0.1:9");
        openPanel(R.id.ib_text_watermark);
        ((EditText) board.findViewById(R.id.et_text)).setText("Hello");
        click(R.id.ib_add_text);
        assertStamped(1, 0);
        TextLayer layer = (TextLayer) watermarkView.getEntities().get(0).getLayer();
        assertEquals("Hello", layer.getText());
        assertNull(layer.getFont().getTypeface());
    }

    /**
     * Returns the QR preview as a bitmap; the drawable is expected to be a BitmapDrawable.
     */
    Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) board.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
    }

    /** Also: an empty text fails to render, is logged, and the panel keeps working. */
    @Test
    public void qrPanelRendersAndStampsTheCode() throws Exception {
        openPanel(R.id.ib_qr_watermark);
        EditText text = board.findViewById(R.id.et_qr_text);
        text.setText("one");
        Bitmap one = preview();
        // assertSame shows that empty text kept the old bitmap object, while new text makes a new
        // one.
        text.setText("");
        assertSame(one, preview());
        text.setText("https://example.com");
        assertNotSame(one, preview());
        tapColor(2);
        SeekBar border = board.findViewById(R.id.seekbar_border);
        // A touch at 40% of the bar sets the border, and its progress is then used as a width in
        // pixels.
        float x = border.getWidth() * 0.4f, y = border.getHeight() / 2f;
        TestSupport.touch(border, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(border, MotionEvent.ACTION_UP, x, y);
        int width = border.getProgress();
        assertTrue(width > 10);
        // Just inside a border of w pixels, at (w+1, w+1), lies the QR code's dark top-left finder
        // square, drawn in the picked red; at (w-1, w-1) the border is white. With w = 40, these
        // points are (41,41) and (39,39).
        assertEquals(0xFFFFFFFF, preview().getPixel(width - 1, width - 1));
        assertEquals(RED, preview().getPixel(width + 1, width + 1));
        click(R.id.ib_ok);
        assertStamped(1, RED);
    }

    @Test
    public void picturePanelStampsStickerAndGalleryPhoto() throws Exception {
        // The sticker file is placed under storage/stickers, and the storage property points at
        // its parent; the Unsplash and font lists are aimed at a local port.
        TestSupport.photo(new File(tmp.getRoot(), "storage/stickers"), "leaf.png", 100, 100, 0xFF00C000);
        System.setProperty("firebase.storage.dir", new File(tmp.getRoot(), "storage").getPath());
        System.setProperty("unsplash.api", "http://127.0.0.1:9");
        System.setProperty("webfonts.api", "http://127.0.0.1:9");
        File picked = TestSupport.photo(tmp.getRoot(), "picked.png", 100, 100, 0xFFC000C0);
        // Granted so that the gallery page may read the MediaStore row made below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Robolectric's MediaStore names a new row's file itself: point the row at ours after.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri uri = board.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        row.put(MediaStore.Images.Media.DATA, picked.getPath());
        board.getContentResolver().update(uri, row, null, null);

        openPanel(R.id.ib_image_watermark);
        final RecyclerView stickers = board.findViewById(R.id.recycler_sticker);
        TestSupport.settle(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly one sticker row, the single file placed above.
                return stickers.getChildCount() == 1;
            }
        });
        TestSupport.tapItem(stickers, 0);
        assertStamped(1, 0xFF00C000);

        // the picture panel, replaced by the text panel, comes back with its pages
        openPanel(R.id.ib_text_watermark);
        openPanel(R.id.ib_image_watermark);
        // The sticker adapter still lists the one sticker after the panel comes back.
        assertEquals(1, ((RecyclerView) board.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
        ((TabLayout) board.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        TestSupport.settle();
        // Tab 1's GalleryFragment is found among the picture panel's child fragments, and its
        // first row, the one MediaStore photo, is tapped.
        Fragment panel = board.getSupportFragmentManager().findFragmentById(R.id.root_board);
        for (Fragment f : panel.getChildFragmentManager().getFragments())
            if (f instanceof GalleryFragment)
                TestSupport.tapItem((RecyclerView) f.getView(), 0);
        // There are now two watermarks, and the second shows the picked photo's colour.
        assertStamped(2, 0xFFC000C0);
    }
}
