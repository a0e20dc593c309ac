/*
 * Provides a panel of two seek bars that turn slider steps into a scale and a rotation and pass
 * them to one registered ScaleRotationListener. Every constructor calls init, which inflates
 * watermark_controller into this layout. It then wires a toggle button that shows or hides the
 * scale and rotation rows and attaches the seek bar listeners. Scale is the progress divided by
 * four, and rotation is the progress times fifteen degrees. Changes are dropped while no listener
 * is set, and the listener only hears about later changes, not the starting values.
 */
package com.ellezo.raywatermark.Watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;

import com.ellezo.raywatermark.R;

public class WatermarkController extends RelativeLayout {

    /**
     * Only one listener is kept: a later call replaces it, and passing null stops the callbacks.
     */
    ScaleRotationListener      mScaleRotationListener;
    public void setScaleRotationListener(ScaleRotationListener scaleRotationListener) {
        this.mScaleRotationListener = scaleRotationListener;
    }


    Float mScale;
    Float mRotation;
    ImageButton ibShowHide;
    SeekBar     mSeekScale,mSeekRotation;
    TableRow    trRotation,trScale;

    public interface ScaleRotationListener{
        void onScaleChanged(Float scale);
        void onRotationChanged(Float rotation);
    }

    public WatermarkController(Context context) {
        super(context);
        init();
    }
    public WatermarkController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public WatermarkController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public WatermarkController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        inflate(getContext(),R.layout.watermark_controller,this);
        trRotation  =   findViewById(R.id.tr_rotation);
        trScale     =   findViewById(R.id.tr_scale);
        ibShowHide  =   findViewById(R.id.ib_show_hide);
        // The tag records whether the rows are shown, starting as shown. The click handler
        // compares it by reference with the same string literals, which match because equal
        // literals are interned.
        ibShowHide.setTag("VISIBLE");
        // Toggles the scale and rotation rows, keeping the button tag and arrow in sync
        ibShowHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ibShowHide.getTag()=="VISIBLE") {
                    setVisible(false);
                    ibShowHide.setTag("INVISIBLE");
                    ibShowHide.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
                }else if (ibShowHide.getTag()=="INVISIBLE") {
                    setVisible(true);
                    ibShowHide.setTag("VISIBLE");
                    ibShowHide.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
                }
            }
        });

        mSeekRotation=findViewById(R.id.seek_rotation);
        mSeekScale   =findViewById(R.id.seek_scale);
        // The starting values hold the raw progress as a float, and the listener hears nothing
        // until a slider moves.
        mScale       =(float)mSeekScale.getProgress();
        mRotation    =(float)mSeekRotation.getProgress();
        mSeekScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each step is a quarter of the scale unit
                mScale = (float) i/4;
                // Example: progress 6 gives a scale of 1.5. The callback also fires for
                // programmatic progress changes, since the fromUser flag is ignored.
                if (mScaleRotationListener!=null)
                    mScaleRotationListener.onScaleChanged(mScale);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        mSeekRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each step is 15 degrees
                mRotation=(float)i*15;
                // Example: progress 3 gives 45 degrees, and progress 24 gives 360, a full turn.
                if (mScaleRotationListener!=null)
                    mScaleRotationListener.onRotationChanged(mRotation);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    /**
     * GONE frees the rows' space so the panel shrinks to the button. This method only touches the
     * rows, so callers outside the click handler must keep the button tag and arrow in step
     * themselves.
     */
    public void setVisible(Boolean isVisible){
        if (isVisible) {
            trScale.setVisibility(VISIBLE);
            trRotation.setVisibility(VISIBLE);
        }else {
            trScale.setVisibility(GONE);
            trRotation.setVisibility(GONE);
        }
    }
}
