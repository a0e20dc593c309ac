/*
 * Drives BoardActivity under Robolectric on two generated 300x400 photos, one red and one blue. It
 * checks stamping text and QR watermarks, selecting one by tap, dragging it, the scale and
 * rotation sliders, edit and remove, switching the background from the photo strip, and saving
 * then sharing. Each click goes through a helper that calls TestSupport.settle afterwards, so
 * queued work is done before the asserts run. A save made in setUp, with no watermarks, is the
 * baseline that each stamped save is compared against.
 */
package com.ellezo.raywatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Activities.BoardActivity;
import com.ellezo.raywatermark.Activities.ShareActivity;
import com.ellezo.raywatermark.Watermark.WatermarkView;
import com.ellezo.raywatermark.Watermark.WatermarkViewGroup;
import com.ellezo.raywatermark.Watermark.entity.ImageEntity;
import com.ellezo.raywatermark.Watermark.entity.WatermarkEntity;
import com.ellezo.raywatermark.Watermark.viewmodel.TextLayer;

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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * NATIVE graphics makes Canvas drawing produce real pixels, which the bitmap comparisons and pixel
 * reads depend on. The qualifiers fix a 360x640dp xhdpi screen so view sizes are the same on every
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    BoardActivity activity;
    WatermarkView view;
    Bitmap plain;

    @Before
    public void setUp() throws Exception {
        TestSupport.installPicasso();
        // Sets webfonts.api to the same local port that PanelsTest uses when it wants the font
        // list to fail.
        System.setProperty("webfonts.api", "http://127.0.0.1:9");
        ArrayList<Uri> photos = new ArrayList<>();
        // Single-colour photos let one pixel read tell which photo is the background; (150,200),
        // read in the strip test, is the middle of a 300x400 photo.
        photos.add(Uri.fromFile(TestSupport.photo(tmp.getRoot(), "red.png", 300, 400, Color.RED)));
        photos.add(Uri.fromFile(TestSupport.photo(tmp.getRoot(), "blue.png", 300, 400, Color.BLUE)));
        // The photos go in under the imageList key, and setup() runs create, start and resume
        // before get() hands the activity back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class)
                .putParcelableArrayListExtra("imageList", photos);
        activity = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
        TestSupport.settle();
        view = ((WatermarkViewGroup) activity.findViewById(R.id.watermark_group)).watermarkView;
        // Saved before any watermark exists, this is the baseline that later saves must differ
        // from.
        plain = view.saveBitmap();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    /**
     * Opens the add sheet and presses the panel button, looking it up inside the sheet fragment's
     * own view. It then types the text and presses the panel's confirm button, settling after each
     * press so the next view exists before it is used.
     */
    private void addWatermark(int panelButton, int textId, String text, int okId) throws Exception {
        click(R.id.ib_add);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("add_controller_fragment");
        sheet.getView().findViewById(panelButton).performClick();
        TestSupport.settle();
        ((EditText) activity.findViewById(textId)).setText(text);
        click(okId);
    }

    private void tap(PointF point) {
        TestSupport.tap(view, point.x, point.y);
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * setProgress from code still calls the SeekBar's change listener, with fromUser false, and
     * that is how these calls reach the selected layer.
     */
    private void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    @Test
    public void textAndQrWatermarksAreStampedOnThePhoto() throws Exception {
        addWatermark(R.id.ib_text_watermark, R.id.et_text, "Hello", R.id.ib_add_text);
        // After the add there is one entity, its layer holds the typed text, and the edit and
        // remove buttons now show.
        assertEquals(1, view.getEntities().size());
        assertEquals("Hello", ((TextLayer) view.getEntities().get(0).getLayer()).getText());
        assertTrue(shown(R.id.ib_edit) && shown(R.id.ib_remove));
        Bitmap withText = view.saveBitmap();
        // sameAs compares pixels, so this proves the text was drawn into the saved image.
        assertFalse(withText.sameAs(plain));

        addWatermark(R.id.ib_qr_watermark, R.id.et_qr_text, "hello", R.id.ib_ok);
        assertEquals(2, view.getEntities().size());
        // New entities are appended, so the QR sits at index 1 and must be an image entity.
        assertTrue(view.getEntities().get(1) instanceof ImageEntity);
        assertFalse(view.saveBitmap().sameAs(withText));
    }

    @Test
    public void tapSelectsDragMovesSlidersScaleAndRotate() throws Exception {
        addWatermark(R.id.ib_qr_watermark, R.id.et_qr_text, "hello", R.id.ib_ok);
        WatermarkEntity qr = view.getEntities().get(0);
        // A new watermark starts at the canvas centre, so a tap two pixels from the bottom-left
        // corner lands on none. The slider move after it must leave the scale at 1, which proves
        // nothing was left selected.
        tap(new PointF(2, view.getHeight() - 2));
        slide(R.id.seek_scale, 8);
        assertEquals(1f, qr.getLayer().getScale(), 0);

        PointF center = qr.absoluteCenter();
        tap(center);
        // A down, a move and an up shifted by (40,30) must move the centre by exactly that amount;
        // PointF.equals compares both floats exactly.
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, center.x, center.y);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, center.x + 40, center.y + 30);
        TestSupport.touch(view, MotionEvent.ACTION_UP, center.x + 40, center.y + 30);
        assertEquals(new PointF(center.x + 40, center.y + 30), qr.absoluteCenter());
        slide(R.id.seek_scale, 6);
        slide(R.id.seek_rotation, 6);
        // Progress 6 on each slider must give a scale of 1.5 and a rotation of 90 degrees.
        assertEquals(1.5f, qr.getLayer().getScale(), 0);
        assertEquals(90f, qr.getLayer().getRotation(), 0);

        // The show/hide button toggles both slider rows together: the first press hides both and
        // the second shows both.
        click(R.id.ib_show_hide);
        assertFalse(shown(R.id.tr_scale) || shown(R.id.tr_rotation));
        click(R.id.ib_show_hide);
        assertTrue(shown(R.id.tr_scale) && shown(R.id.tr_rotation));
    }

    @Test
    public void editReopensTheTextPanelAndRemoveHidesButtonsWhenNoneLeft() throws Exception {
        addWatermark(R.id.ib_text_watermark, R.id.et_text, "Hello", R.id.ib_add_text);
        addWatermark(R.id.ib_qr_watermark, R.id.et_qr_text, "hello", R.id.ib_ok);
        WatermarkEntity text = view.getEntities().get(0);
        // With no tap, remove takes the QR that was added last. The rest of the test taps and
        // edits the text, and the buttons stay because one watermark is left.
        click(R.id.ib_remove);
        assertEquals(1, view.getEntities().size());
        assertTrue(shown(R.id.ib_edit) && shown(R.id.ib_remove));

        tap(text.absoluteCenter());
        click(R.id.ib_edit);
        // isShown needs the field and all of its parents to be visible, so the text panel itself
        // must be open.
        assertTrue(activity.findViewById(R.id.et_text).isShown());
        ((EditText) activity.findViewById(R.id.et_text)).setText("Bye");
        click(R.id.ib_add_text);
        // Confirming an edit replaces the text entity rather than adding one, so the count stays
        // at 1 and the entity is read again from the list.
        assertEquals(1, view.getEntities().size());
        WatermarkEntity edited = view.getEntities().get(0);
        assertEquals("Bye", ((TextLayer) edited.getLayer()).getText());

        tap(edited.absoluteCenter());
        click(R.id.ib_remove);
        assertEquals(0, view.getEntities().size());
        assertFalse(shown(R.id.ib_edit) || shown(R.id.ib_remove));
    }

    @Test
    public void stripPhotoBecomesBackgroundSavesAreListedAndShared() throws Exception {
        // The top and bottom rows each hold a recycler_selected strip, so each strip is found
        // inside its own row.
        View top = activity.findViewById(R.id.top_row);
        final RecyclerView bottomStrip = activity.findViewById(R.id.bottom_row).findViewById(R.id.recycler_selected);
        // Tapping strip item 1 makes the blue photo the background, and item 0 makes it the red
        // one again; each change is read from a fresh save.
        TestSupport.tapItem((RecyclerView) top.findViewById(R.id.recycler_selected), 1);
        TestSupport.settle();
        assertEquals(Color.BLUE, view.saveBitmap().getPixel(150, 200));
        TestSupport.tapItem((RecyclerView) top.findViewById(R.id.recycler_selected), 0);
        TestSupport.settle();
        assertEquals(Color.RED, view.saveBitmap().getPixel(150, 200));

        // Two presses of the top row's check button with the red background should give two saves.
        // The wait ends once the bottom strip has laid out two items.
        top.findViewById(R.id.checkButton).performClick();
        top.findViewById(R.id.checkButton).performClick();
        TestSupport.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bottomStrip.getChildCount() == 2;
            }
        });
        assertEquals(2, bottomStrip.getAdapter().getItemCount());
        // The bottom check button starts ShareActivity with the saved files. The HashSet of size 2
        // shows the two saves went to different files, and each file decodes red in the middle.
        activity.findViewById(R.id.bottom_row).findViewById(R.id.checkButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ArrayList<Uri> saved = share.getParcelableArrayListExtra("imageList");
        assertEquals(2, saved.size());
        assertEquals(2, new HashSet<>(saved).size());
        for (Uri uri : saved) {
            assertEquals(Color.RED, BitmapFactory.decodeFile(uri.getPath()).getPixel(150, 200));
        }
    }
}
