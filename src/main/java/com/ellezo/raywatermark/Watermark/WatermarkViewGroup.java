/*
 * Combines a WatermarkView with a WatermarkController. It inflates watermark_view into this layout
 * and registers itself as the controller's listener, so slider changes reach the watermark as
 * scale and rotate calls. Every constructor runs initialize, and the inflated layout must contain
 * both ids, since the listener is set on the found controller right away.
 */
package com.ellezo.raywatermark.Watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellezo.raywatermark.R;

public class WatermarkViewGroup extends RelativeLayout implements WatermarkController.ScaleRotationListener {

    public WatermarkView watermarkView;
    public WatermarkController mWatermarkController;

    public WatermarkViewGroup(Context context) {
        super(context);
        initialize();
    }

    public WatermarkViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WatermarkViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public WatermarkViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }


    private void initialize(){
        inflate(getContext(),R.layout.watermark_view,this);
        watermarkView           =    findViewById(R.id.watermark_view);
        mWatermarkController    =    findViewById(R.id.watermark_controller);
        mWatermarkController.setScaleRotationListener(this);
    }

    /**
     * Passes the value straight through; the controller has already converted it from slider
     * steps, so progress 4 arrives here as 1.0.
     */
    @Override
    public void onScaleChanged(Float scale) {
        watermarkView.scale(scale);
    }

    /**
     * Rotation arrives in degrees, in multiples of fifteen, and is handed to the watermark
     * unchanged.
     */
    @Override
    public void onRotationChanged(Float rotation) {
        watermarkView.rotate(rotation);
    }
}
