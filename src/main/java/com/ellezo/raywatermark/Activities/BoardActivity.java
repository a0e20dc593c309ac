/*
 * Receives a list of image Uris from the intent, shows the first one as the background of the
 * watermark canvas, and lets the user add text, QR and sticker entities on top of it. The top
 * TopImages strip swaps the background to another queued image. Its check button renders the
 * canvas to a saved image, appends that image to savedImages and shows it in the bottom strip. The
 * bottom strip's check button sends the deduplicated saved list to ShareActivity. The add button
 * opens ControllerFragment; each of its choices dismisses it and opens a text, QR or sticker
 * fragment through FragmentController, and those fragments call back here to add the entity and
 * show the edit and remove buttons.
 */
package com.ellezo.raywatermark.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellezo.raywatermark.Crop.ImageUtils;
import com.ellezo.raywatermark.Fragments.ControllerFragment;
import com.ellezo.raywatermark.Fragments.FragmentController;
import com.ellezo.raywatermark.Fragments.QR.QRFragment;
import com.ellezo.raywatermark.Fragments.Sticker.StickerFragment;
import com.ellezo.raywatermark.Fragments.TextFragment;
import com.ellezo.raywatermark.Fragments.TopImages;
import com.ellezo.raywatermark.R;
import com.ellezo.raywatermark.Watermark.WatermarkView;
import com.ellezo.raywatermark.Watermark.WatermarkViewGroup;
import com.ellezo.raywatermark.Watermark.entity.ImageEntity;
import com.ellezo.raywatermark.Watermark.entity.TextEntity;
import com.ellezo.raywatermark.Watermark.entity.WatermarkEntity;
import com.ellezo.raywatermark.Watermark.viewmodel.Font;
import com.ellezo.raywatermark.Watermark.viewmodel.Layer;
import com.ellezo.raywatermark.Watermark.viewmodel.TextLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/*
* Board is the screen that user sees after selecting images from Gallery and Crop Screen
* this screen is the core of this app
* its role is to apply Watermarks to the selected Images
* and display them for user to share
* */


public class BoardActivity extends AppCompatActivity implements
        TopImages.TopImageListener,
        ControllerFragment.ControllerListener,
        TextFragment.TextFragmentListener,
        QRFragment.QRListener,
        StickerFragment.StickerListener {


    // image Views
    ImageButton ibEdit, ibAdd, ibRemove;
    /**
     * Found in initialize. Its watermarkView holds the background bitmap and the entities, and
     * every draw, add, delete and save on this screen goes through it.
     */
    WatermarkViewGroup mWatermarkViewGroup;

    // fragments
    ControllerFragment controllerFragment;
    /**
     * topImages sits in top_row, shows the intent's queue and reports to this activity.
     * bottomImages sits in bottom_row, shows savedImages and reports to its own anonymous
     * listener.
     */
    TopImages topImages, bottomImages;
    /**
     * Created first in initialize. It holds mTextFragment, mQRFragment and mStickerFragment, which
     * the close, OK and ready callbacks hide and createTextLayer reads its typeface from.
     */
    FragmentController fragmentController;


    // lists of Images saved on this activity
    ArrayList<Uri> imageList = new ArrayList<>();
    // received from intent

    ArrayList<Uri> savedImages =new ArrayList<>();
    // an array that holds all saved image of the current session

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);

        initialize();
    }

    private void sendToShareScreen() {
        Intent i =new Intent(this, ShareActivity.class);

        //eleminates duplicates from the list
        LinkedHashSet<Uri> tempList= new LinkedHashSet<Uri>(savedImages);
        // Rebuilding from a LinkedHashSet keeps first-occurrence order, so [a, b, a] becomes [a,
        // b]; savedImages is reassigned, so later saves append to the deduplicated list.
        savedImages= new ArrayList<>(tempList);

        i.putParcelableArrayListExtra("imageList", savedImages);
        startActivity(i);
    }

    /**
     * Order matters here: handleIntent must fill imageList before the top strip and setFirstBitmap
     * read it, and the watermark group must be found before setFirstBitmap and the callback use
     * it.
     */
    private void initialize() {
        fragmentController= new FragmentController(this);
        handleIntent();

        // add two top fragments in order to select other images from your queue
        topImages= addTopImagesFragment();
        // addBottomImagesFragment refers to this.topImages, so the top strip has to be assigned
        // first.
        bottomImages= addBottomImagesFragment();

        // In the bottom strip the check button leads to sharing, and tapping an item does nothing.
        bottomImages.setTopImageListener(new TopImages.TopImageListener() {
            @Override
            public void onCheckClicked() {
                sendToShareScreen();
            }

            @Override
            public void onItemSelected(Uri item) {

            }
        });


        // initialize WatermarkViewGroup and add it to the center of this screen
        mWatermarkViewGroup = findViewById(R.id.watermark_group);

        // Display First Image Selected from Gallery or Camera on this screen
        setFirstBitmap();

        mWatermarkViewGroup.watermarkView.setWatermarkViewCallback(new WatermarkView.WatermarkViewCallback() {
            @Override
            public void onEntitySelected(WatermarkEntity entity) {

            }

            @Override
            public void onEntityDoubleTap(WatermarkEntity entity) {

            }
        });

        // add buttons
        ibAdd= findViewById(R.id.ib_add);
        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds and shows a new controller and overwrites this field; the onAdd
                // callbacks dismiss whichever instance is stored here.
                controllerFragment= addControllerFragment();
            }
        });

        ibEdit =findViewById(R.id.ib_edit);
        // Edit and remove stay hidden until a watermark entity exists. The text OK callback shows
        // both, the QR and sticker callbacks show the remove button.
        ibEdit.setVisibility(View.GONE);
        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fresh text fragment and deletes the selected entity, so the edited text
                // comes back as a new entity through onOKTextFragment.
                fragmentController.addTextFragment(R.id.root_board)
                        .setTextFragmentListener(BoardActivity.this);
                mWatermarkViewGroup.watermarkView.deletedSelectedEntity();

            }
        });

        ibRemove =findViewById(R.id.ib_remove);
        ibRemove.setVisibility(View.GONE);
        ibRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWatermarkViewGroup.watermarkView.deletedSelectedEntity();
                // Once the last entity is deleted, both buttons go back to the hidden state set
                // above.
                if(mWatermarkViewGroup.watermarkView.getEntities().size() <1){
                    ibRemove.setVisibility(View.GONE);
                    ibEdit.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Needs imageList to hold at least one Uri, because get(0) throws on an empty list. If
     * decoding fails, the stack trace is printed and no background is set.
     */
    private void setFirstBitmap() {
        Uri firstUri = imageList.get(0);
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.getBitmapFromUri(this, firstUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap!=null){
            mWatermarkViewGroup.watermarkView.setBackgroundBitmap(this,bitmap);
        }
    }

    private void handleIntent(){
        // Replaces the empty initial list with the list passed by the caller. This is null if the
        // extra is absent.
        imageList =getIntent().getParcelableArrayListExtra("imageList");

    }

    /**
     * Shows the controller under the tag "add_controller_fragment" and routes its choices to this
     * activity's onAdd methods.
     */
    private ControllerFragment addControllerFragment(){
        ControllerFragment controllerFragment = ControllerFragment.newInstance();
        controllerFragment.setControllerListener(BoardActivity.this);
        controllerFragment.show(getSupportFragmentManager(),"add_controller_fragment");
        return controllerFragment;
    }

    /**
     * The top strip gets mode 1 and the intent's images. Its listener is this activity, so tapping
     * an item swaps the background and the check button saves the canvas.
     */
    private TopImages addTopImagesFragment() {
        TopImages topImages = new TopImages();
        topImages.setMode(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.top_row,topImages);
        topImages.setImages(imageList);
        fragmentTransaction.show(topImages);

        fragmentTransaction.commit();
        topImages.setTopImageListener(this);
        return topImages;
    }

    /**
     * The bottom strip starts without images; onCheckClicked fills it with savedImages after each
     * save.
     */
    private TopImages addBottomImagesFragment() {
        TopImages topImages = new TopImages();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.bottom_row,topImages);
        fragmentTransaction.show(this.topImages);
        fragmentTransaction.commit();
        return topImages;
    }


    /**
     * Decodes the tapped Uri and replaces the canvas background, then invalidates so it is
     * redrawn. If decoding fails, the current background stays.
     */
    @Override
    public void onItemSelected(Uri item) {

        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.getBitmapFromUri(this, item);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap!=null){
            mWatermarkViewGroup.watermarkView.setBackgroundBitmap(this,bitmap);
            mWatermarkViewGroup.watermarkView.invalidate();
        }
    }


    @Override
    public void onCheckClicked() {
        // Renders the canvas with its entities into a bitmap and stores it through ImageUtils. The
        // returned Uri is appended and the whole list is pushed to the bottom strip. Duplicates
        // are removed only when sending to the share screen.
        Uri newUri = ImageUtils.saveImage(mWatermarkViewGroup.watermarkView.saveBitmap(),this);
        savedImages.add(newUri);
        bottomImages.setImages(savedImages);
    }

    @Override
    public void onAddTextWatermark() {
        // controllerFragment is set when the add button is tapped, which is how this callback's
        // dialog was opened.
        controllerFragment.dismiss();
        fragmentController.addTextFragment(R.id.root_board)
                .setTextFragmentListener(this);
    }

    @Override
    public void onTypeFaceChanged() {

    }

    @Override
    public void onAddQRWatermark() {
        controllerFragment.dismiss();
        fragmentController.addQRFragment(R.id.root_board)
                .setQRListener(this);
    }

    @Override
    public void onAddPictureWatermark() {
        controllerFragment.dismiss();
        fragmentController.addStickerFragment(R.id.root_board)
                .setStickerListener(this);
    }

    @Override
    public void onAddFrameWatermark() {
        // The frame choice only closes the controller; no fragment or entity follows.
        controllerFragment.dismiss();

    }


    @Override
    public void onColorChanged(int newColor) {
        System.out.println("Selected Text Color = "+ newColor);
    }

    @Override
    public void onTextChanged(String text) {
        System.out.println("text Changed = "+ text);

    }

    @Override
    public void onCloseTextFragment() {
        fragmentController.hideFragment(fragmentController.mTextFragment);
    }

    /**
     * Hides the text fragment, adds the text as an entity and shows both edit and remove.
     */
    @Override
    public void onOKTextFragment(String text, int textColor) {
        fragmentController.hideFragment(fragmentController.mTextFragment);
        addTextWatermark(text,textColor);
        ibRemove.setVisibility(View.VISIBLE);
        ibEdit.setVisibility(View.VISIBLE);
    }

    private void addTextWatermark(String text, int textColor) {
        TextLayer textLayer = createTextLayer(text,textColor);
        // The entity gets half the canvas width and the full canvas height. It is added with
        // positioning, then its absolute center's y is halved, so a center at y=800 moves to
        // y=400, and the canvas is invalidated to draw it.
        TextEntity textEntity = new TextEntity(textLayer,mWatermarkViewGroup.watermarkView.getWidth()/2,mWatermarkViewGroup.watermarkView.getHeight());
        mWatermarkViewGroup.watermarkView.addEntityAndPosition(textEntity);

        PointF position = textEntity.absoluteCenter();
        position.y *= 0.5F;
        textEntity.moveCenterTo(position);
        mWatermarkViewGroup.watermarkView.invalidate();

    }

    private void addImageWatermark(Bitmap bitmap)
    {
        Layer imageLayer = new Layer();
        // Image entities get a plain Layer and the same width/2 and height arguments as text.
        // Unlike text, they are added with addEntity, with no repositioning and no explicit
        // invalidate here.
        ImageEntity imageEntity = new ImageEntity(imageLayer, bitmap,mWatermarkViewGroup.watermarkView.getWidth()/2,mWatermarkViewGroup.watermarkView.getHeight());
        mWatermarkViewGroup.watermarkView.addEntity(imageEntity);

    }

    private TextLayer createTextLayer(String text,int textColor) {
        TextLayer textLayer = new TextLayer();
        Font font = new Font();
        font.setColor(textColor);
        // Size 0.075f is passed to Font as it is. The typeface comes from the text fragment, which
        // exists here because this runs only from onOKTextFragment.
        font.setSize(0.075f);
        font.setTypeface(fragmentController.mTextFragment.mTypeFace);
        textLayer.setFont(font);
        textLayer.setText(text);
        return textLayer;
    }

    @Override
    public void onQRReady(Bitmap qrBitmap) {
        // Hides the QR fragment and adds the QR bitmap as an image entity. Only the remove button
        // is shown; edit keeps its current visibility.
        fragmentController.hideFragment(fragmentController.mQRFragment);
        addImageWatermark(qrBitmap);
        ibRemove.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose() {
        fragmentController.hideFragment(fragmentController.mQRFragment);
    }

    @Override
    public void onStickerSelected(Bitmap stickerBitmap) {
        // Same flow as the QR callback, for the chosen sticker bitmap.
        fragmentController.hideFragment(fragmentController.mStickerFragment);
        addImageWatermark(stickerBitmap);
        ibRemove.setVisibility(View.VISIBLE);

    }
}
