/*
 * Renders a QR code preview from the text typed by the user, the dark colour picked on a colour
 * slider and the border width set on a seek bar. It hands the last rendered bitmap to a QRListener
 * when OK is pressed, or reports a close. onCreateView inflates the layout and wires the inputs
 * through initializeViews, and onResume draws the first preview. Each input handler updates one
 * shared field (qrText, selectedColor or borderWidth) and then calls setupQR, which reads all
 * three to render again.
 */
package com.ellezo.raywatermark.Fragments.QR;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.ellezo.raywatermark.Font.ColorSlider;
import com.ellezo.raywatermark.R;

public class QRFragment extends Fragment {

    View rootView;
    ImageButton ibClose, ibOK;
    SeekBar mSeekBarBorder;
    ImageView ivQR;

    /**
     * Boxed copy of the seek bar progress, passed as the renderer's border width.
     */
    Integer borderWidth;
    Color qrColor;

    EditText etQRText;
    /**
     * Initial value only; initializeViews replaces it with the EditText's text before the first
     * render.
     */
    String qrText = "Mint";
    /**
     * Opaque black in ARGB, used for the dark modules until the colour slider reports a change.
     */
    int selectedColor = 0xFF000000;

    /**
     * Most recent successful render; OK passes exactly this bitmap, so it is null if no render has
     * succeeded yet.
     */
    Bitmap qrBitmap;
    ColorSlider mColorSlider;

    /**
     * Callbacks for the host; both button handlers clear the preview image before calling them.
     */
    public interface QRListener{
        void onQRReady(Bitmap qr);
        void onClose();
    }
    QRListener mQrListener;

    public void setQRListener(QRListener qrListener) {
        mQrListener = qrListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qr, container, false);
        initializeViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first render happens here rather than in onCreateView, after initializeViews has
        // seeded every input field.
        setupQR();
    }

    private void initializeViews(){
        mColorSlider = rootView.findViewById(R.id.color_slider);
        int[] colorPickerArray = getResources().getIntArray(R.array.color_array);
        mColorSlider.setColors(colorPickerArray);
        mColorSlider.setColorChangeListener(new ColorSlider.ColorChangeListener() {
            @Override
            public void onColorChanged(int newColor) {
                selectedColor = newColor;
                setupQR();
            }
        });

        ibClose = rootView.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ImageView's reference is dropped; qrBitmap still holds the last render.
                ivQR.setImageBitmap(null); //clear memory
                if (mQrListener != null){
                    mQrListener.onClose();
                }
            }
        });
        ibOK = rootView.findViewById(R.id.ib_ok);
        ibOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivQR.setImageBitmap(null); //clear memory
                if (mQrListener != null){
                    mQrListener.onQRReady(qrBitmap);
                }
            }
        });
        // The button handlers above read ivQR only when clicked, so looking it up after they are
        // created is enough.
        ivQR = rootView.findViewById(R.id.iv_qr);
        mSeekBarBorder = rootView.findViewById(R.id.seekbar_border);
        mSeekBarBorder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored on every step, but the render waits for onStopTrackingTouch,
                // so a drag renders once instead of once per step.
                borderWidth = mSeekBarBorder.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setupQR();
            }
        });
        // Seeds the width from the initial progress so the first render in onResume gets a number
        // rather than null.
        borderWidth = mSeekBarBorder.getProgress();
        etQRText = rootView.findViewById(R.id.et_qr_text);
        qrText = etQRText.getText().toString();
        etQRText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is stored here and rendered in afterTextChanged, so each edit triggers
                // exactly one render.
                qrText = etQRText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setupQR();
            }
        });
    }
    /**
     * A new Color is built for every render; only the dark colour varies, while background and
     * light stay opaque white.
     */
    private void setupColor(){
        qrColor = new Color();
        qrColor.setDark(selectedColor);
        qrColor.setBackground(0xFFFFFFFF);
        qrColor.setLight(0xFFFFFFFF);
    }
    private void setupQR(){
        setupColor();
        RenderOption renderOption = new RenderOption();
        renderOption.setContent(qrText);
        // Output size of 250, fixed whatever the view size.
        renderOption.setSize(250);
        renderOption.setBorderWidth(borderWidth);
        renderOption.setRoundedPatterns(true);
        renderOption.setColor(qrColor);
        renderOption.setClearBorder(true);
        try {
            // If rendering throws, the stack trace is printed and both qrBitmap and the preview
            // keep their previous values.
            qrBitmap = AwesomeQrRenderer.render(renderOption).getBitmap();
            ivQR.setImageBitmap(qrBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
