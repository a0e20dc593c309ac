/*
 * Inflates crop_item into itself and, once a CropProperty is set, shows the property's name in the
 * text view and a generated preview in the image view. The preview is a white square bitmap 0.8 ×
 * dp2px(100) on a side, with an accent-colored outline rectangle centred in it. The rectangle is
 * half the bitmap's height, and its width is half the bitmap's width times the aspect ratio.
 */
package com.ellezo.raywatermark.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellezo.raywatermark.Gallery.Utils;
import com.ellezo.raywatermark.R;

/**
 * Layout that shows a preview of a crop aspect ratio and its name
 */

public class CropItem extends RelativeLayout {
    RelativeLayout relativeLayout;
    ImageView imageView;
    TextView textView;

    CropProperty cropProperty;
    /**
     * Defaults that apply only until setCropProperty is called.
     */
    Float aspectRatio = 1.0f;
    String aspectName = "SQUARE";

    Boolean isSelected = false;

    public CropItem(Context context) {
        super(context);

        initializeView();
    }

    public CropItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeView();
    }

    public CropItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeView();
    }

    public CropItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initializeView();
    }

    public String getAspectName() {
        return aspectName;
    }

    public void setAspectName(String aspectName) {
        this.aspectName = aspectName;
        textView.setText(aspectName);
    }

    private void initializeView() {
        // The layout is attached under this view, and child lookups must follow it; every
        // constructor runs this first, so the setters can use the views.
        inflate(getContext(), R.layout.crop_item, this);

        relativeLayout = findViewById(R.id.relative_layout);
        imageView = findViewById(R.id.image_view);
        textView = findViewById(R.id.text_view);

    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
        Bitmap icon = createCropBitmap(aspectRatio);
        imageView.setImageBitmap(icon);
    }

    public CropProperty getCropProperty() {
        return cropProperty;
    }

    /**
     * A null property throws here, because its fields are read directly.
     */
    public void setCropProperty(CropProperty cropProperty) {
        this.cropProperty = cropProperty;
        setAspectName(cropProperty.aspectName);
        setAspectRatio(cropProperty.aspectRatio);
        System.out.println("crop property has been set");
    }

    public Bitmap createCropBitmap(float aspectRatio) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.dp2px(2));
        // Stroke only, so only the rectangle's outline is drawn.
        paint.setColor(getResources().getColor(R.color.colorAccent));

        // create a bitmap object
        int w = (int) (Utils.dp2px(100) * 0.8f);
        // Width and height are equal, so the preview bitmap is always square.
        int h = (int) (Utils.dp2px(100) * 0.8f);
        // RGB_565 has no alpha channel, so the white fill is needed as the background.
        Bitmap.Config conf = Bitmap.Config.RGB_565;
        Bitmap bm = Bitmap.createBitmap(w, h, conf);

        // Create the buffer
        Canvas c = new Canvas(bm);

        // Draw a background
        c.drawColor(Color.WHITE);
        int cx = w / 2;
        int cy = h / 2;

        // Both the base width and height are half the bitmap side; for example, if dp2px(100)
        // returned 300, then w = h = 240 and rw = rh = 120.
        int rw = cy;
        int rh = cy;

        Rect rect = new Rect();

        // With ratio 1.5 and the numbers above, (int)(120 × 1.5) / 2 = 90, so left = 30 and right
        // = 210. Top = 60 and bottom = 180, giving a 180×120 outline. Ratios above 2 reach past
        // the bitmap's edges.
        rect.left = cx - ((int) (rw * aspectRatio) / 2);
        rect.top = cy - rh / 2;
        rect.right = cx + (int) (rw * aspectRatio) / 2;
        rect.bottom = cy + rh / 2;

        c.drawRect(rect, paint);

        System.out.println("bitmap bm = " + bm.getWidth() + "x" + bm.getHeight());
        return bm;
    }


}
