/*
 * Inflates crop_size_choser and, in its constructor, adds one CropItem per entry of
 * ImageUtils.CROP_PROPERTY_LIST, in list order. Each item is 100dp square. Tapping an item sends
 * that item's CropProperty to the SizeListener, which CropFragment sets to itself after the items
 * already exist.
 */
package com.ellezo.raywatermark.Crop;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ellezo.raywatermark.Gallery.Utils;
import com.ellezo.raywatermark.R;

public class CropSizeChooser extends LinearLayout {
    SizeListener sizeListener;

    Point selectedSize=ImageUtils.SQUARE_SIZE;
    LinearLayout linearLayout;


    public CropSizeChooser(Context context) {
        super(context);
        initializeView();
    }

    public CropSizeChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public CropSizeChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public CropSizeChooser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeView();
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    private void initializeView() {
        inflate(getContext(), R.layout.crop_size_choser, this);

        linearLayout = findViewById(R.id.linear_layout);
        // Items are built before any listener exists; the click handlers read sizeListener only
        // when a tap happens.
        createCropProperties();
    }

    private void createCropProperties() {
        System.out.println("buraya geldi "+ImageUtils.CROP_PROPERTY_LIST);
        for (int i = 0; i < ImageUtils.CROP_PROPERTY_LIST.size(); i++) {
            CropProperty cp = ImageUtils.CROP_PROPERTY_LIST.get(i);
            CropItem cropItem = new CropItem(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(100), Utils.dp2px(100));
            cropItem.setLayoutParams(params);
            // Adding at index i keeps the children in the same order as the property list.
            linearLayout.addView(cropItem, i);

            System.out.println("CropProperty = " + cp);
            // Sets the label and draws the preview bitmap for this entry.
            cropItem.setCropProperty(cp);

            cropItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is attached to the item itself, so the clicked view is that
                    // CropItem.
                    CropItem cropItem = (CropItem) view;
                    // A tap before setSizeListener has been called throws NullPointerException
                    // here.
                    sizeListener.onSizeSelected(cropItem.getCropProperty());
                }
            });
        }

        System.out.println("linear childs = " + linearLayout.getChildCount());
    }

    public interface SizeListener {
        /**
         * Receives the property of the tapped item.
         */
        void onSizeSelected(CropProperty cropProperty);
    }

}
