/*
 * Text-entry panel for a watermark: the user types text, picks a font from a list fetched online
 * and picks a color from a slider, and each change is reported to a TextFragmentListener. The
 * layout is inflated once in onCreateView, and onResume wires the views through initialize, which
 * ends by asking DownloadableFontList for the font list whose callback fills the RecyclerView. A
 * font tap stores the chosen font and typeface and applies it to the EditText, and OK sends the
 * text and slider color. Listener calls are null-checked, so events before setTextFragmentListener
 * are dropped.
 */
package com.ellezo.raywatermark.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Font.ColorSlider;
import com.ellezo.raywatermark.Font.DownloadableFontList;
import com.ellezo.raywatermark.Font.Font;
import com.ellezo.raywatermark.Font.FontAdapter;
import com.ellezo.raywatermark.Font.FontList;
import com.ellezo.raywatermark.Font.FontView;
import com.ellezo.raywatermark.R;
import com.ellezo.raywatermark.Gallery.RecyclerItemClickListener;

public class TextFragment extends Fragment {
    /**
     * Set by a tap in the font list; null until the first tap.
     */
    Font mSelectedFont;
    /**
     * Public so the host can read the typeface of the last tapped font; null until then.
     */
    public Typeface mTypeFace;

    ImageButton ibOK, ibClose;
    EditText etText;
    TextFragmentListener mListener;

    View rootView;
    RecyclerView mRecyclerView;
    FontAdapter mFontAdapter;
    ColorSlider mColorSlider;
    FontList mFontList;
    RecyclerItemClickListener mItemClickListener;
    TextWatcher mTextWatcher;

    public void setTextFragmentListener(TextFragmentListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // initialize runs on every resume, so listeners (each replacing the last one) and the
        // adapter are rebuilt and the font list is requested again each time.
        initialize();
    }

    private void initialize() {
        mRecyclerView = rootView.findViewById(R.id.recycler_font);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setItemViewCacheSize(20);

        // Removing the listener from the previous resume before adding a new one keeps a single
        // touch listener on the list, so a tap does not fire once per past resume.
        mRecyclerView.removeOnItemTouchListener(mItemClickListener);
        mRecyclerView.addOnItemTouchListener(mItemClickListener = new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the highlight on every row currently attached to the list, then
                // highlights only the tapped one; rows are cast to FontView, so the adapter must
                // produce FontView items.
                for (int i = 0; i < mRecyclerView.getChildCount(); i++)
                    ((FontView) mRecyclerView.getChildAt(i)).unselect();

                FontView fontView = (FontView) view;
                fontView.select();
                mSelectedFont = fontView.getFont();
                mTypeFace = fontView.getTypeFace();
                // etText is looked up later in initialize, but this runs only on a tap, when the
                // field is already set.
                etText.setTypeface(mTypeFace);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        ibOK = rootView.findViewById(R.id.ib_add_text);
        ibOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text and color are read at tap time, so the listener gets whatever is in the box
                // then, possibly empty, with the slider's current color.
                if (mListener != null)
                    mListener.onOKTextFragment(String.valueOf(etText.getText()), mColorSlider.getSelectedColor());
            }
        });

        ibClose = rootView.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onCloseTextFragment();
            }
        });

        etText = rootView.findViewById(R.id.et_text);
        // Same remove-then-add pattern as the touch listener, so the one EditText keeps a single
        // watcher across resumes.
        etText.removeTextChangedListener(mTextWatcher);
        etText.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text, not just the changed span, on every edit.
                if (mListener != null)
                    mListener.onTextChanged(String.valueOf(etText.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mColorSlider = rootView.findViewById(R.id.color_slider);
        // The slider's color choices come from the color_array resource.
        int colors[] = getResources().getIntArray(R.array.color_array);
        mColorSlider.setColors(colors);

        mColorSlider.setColorChangeListener(new ColorSlider.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                etText.setTextColor(color);
                if (mListener != null)
                    mListener.onColorChanged(color);
            }
        });

        getFonts();

    }

    private void updateRecycler() {
        // Builds a new adapter around the latest list and swaps it in whole.
        mFontAdapter = new FontAdapter(getContext(), mFontList);
        mFontAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mFontAdapter);
        mRecyclerView.requestLayout();
    }

    private void getFonts() {
        DownloadableFontList.FontListCallback callback = new DownloadableFontList.FontListCallback() {
            @Override
            public void onFontListRetrieved(FontList fontList) {
                mFontList = fontList;
                updateRecycler();

            }

            @Override
            public void onTypefaceRequestFailed(int reason) {

            }
        };

        // The key is read from a string resource and passed unchanged to the list request.
        String key = getResources().getString(R.string.google_web_font_api_key);

        DownloadableFontList.requestDownloadableFontList(callback, key);
    }

    /**
     * Asks the system font provider for the font matching query, checking the provider against the
     * certificate array, and delivers the result on the background handler below. The callback
     * logs the wait in whole seconds: 2500 ms gives 2500/1000 = 2 by integer division.
     */
    private void startFontDownload(String query) {
        long start = System.currentTimeMillis();
        FontRequest request =
                new FontRequest("com.google.android.gms.fonts",
                        "com.google.android.gms",
                        query,
                        R.array.com_google_android_gms_fonts_certs);

        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                long diff = System.currentTimeMillis() - start;
                System.out.println("difference = " + (diff/1000));
                System.out.println("typeface = " + typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {

            }
        };

        FontsContractCompat.requestFont(getContext(), request, callback, getHandlerThreadHandler());
    }

    Handler mHandler;

    /**
     * Lazily starts one background thread named fonts and reuses its Handler for later requests,
     * so font callbacks run off the main thread.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * Callbacks to the host: OK carries text and color, close carries nothing, and color and text
     * changes arrive as they happen.
     */
    public interface TextFragmentListener {
        void onOKTextFragment(String text, int color);

        void onCloseTextFragment();

        void onTypeFaceChanged();

        void onColorChanged(int selectedColor);

        void onTextChanged(String s);
    }
}
