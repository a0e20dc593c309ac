/*
 * Bottom sheet dialog that offers four watermark kinds as image buttons and forwards each tap to a
 * ControllerListener set by the host. The layout is inflated in onCreateView and kept in rootView.
 * The buttons are looked up and wired in onResume, so the view must exist before initialize runs.
 * The listener is checked for null at tap time, so it can be attached or replaced after the sheet
 * is shown, and a tap with no listener does nothing.
 */
package com.ellezo.raywatermark.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ellezo.raywatermark.R;

public class ControllerFragment extends BottomSheetDialogFragment {
    /**
     * Modes the host can record through setControllerMode; the stored mode starts as ADD_ONLY.
     */
    public enum ControllerMode{
        ADD_ONLY, EDIT_ONLY, ADD, EDIT
    }

    LinearLayout llWatermarkType;
    ImageButton ibText,ibQR,ibPicture,ibFrame;
    ControllerListener mControlListener;
    TableRow topButtons;
    View rootView;
    ControllerMode mControllerMode = ControllerMode.ADD_ONLY;

    ImageButton ibAdd,ibEdit;

    public void setControllerListener(ControllerListener listener)
    {
        mControlListener = listener;
    }

    /**
     * Plain factory with no arguments bundle; all setup happens later through the setters and
     * onResume.
     */
    public static ControllerFragment newInstance() {
        return new ControllerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_controller, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to the foreground looks the buttons up again and
        // installs fresh click listeners that replace the previous ones.
        initialize();
    }

    /**
     * Requires rootView from onCreateView; the four buttons must exist in fragment_controller or
     * the calls fail.
     */
    private void initialize() {
        llWatermarkType = rootView.findViewById(R.id.ll_watermark);
        ibText = rootView.findViewById(R.id.ib_text_watermark);
        ibQR = rootView.findViewById(R.id.ib_qr_watermark);
        ibPicture = rootView.findViewById(R.id.ib_image_watermark);
        ibFrame = rootView.findViewById(R.id.ib_frame_watermark);

        // Each of the four buttons maps to exactly one listener method: text, QR, picture and
        // frame, in that order.
        ibText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mControlListener!=null)
                    mControlListener.onAddTextWatermark();
            }
        });

        ibQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mControlListener!=null)
                    mControlListener.onAddQRWatermark();
            }
        });

        ibPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mControlListener!=null)
                    mControlListener.onAddPictureWatermark();
            }
        });

        ibFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mControlListener!=null)
                    mControlListener.onAddFrameWatermark();
            }
        });

    }

    private void showWatermarkType()
    {
        llWatermarkType.setVisibility(View.VISIBLE);
    }


    public void setControllerMode(ControllerMode mode)
    {
        mControllerMode = mode;
    }

    /**
     * Callbacks for the four add actions; the host decides what each one opens.
     */
    public interface ControllerListener {
        void onAddTextWatermark();
        void onAddQRWatermark();
        void onAddPictureWatermark();
        void onAddFrameWatermark();
    }
}
