/*
 * A TextView row that shows a Font's family name and downloads the font file into the cache
 * directory in the background, then switches to the resulting Typeface. setFont starts one
 * LoadTypeface per new font. When a download finishes, the task applies it only if the row still
 * shows that font, so a recycled row never takes a stale typeface. select and unselect only swap
 * colours, and getTypeFace stays null until the current font has loaded.
 */
package com.ellezo.raywatermark.Font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellezo.raywatermark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A font list row: the family name, drawn in that font once its file is downloaded.
 */
public class FontView extends TextView {
    Font mFont;
    Typeface mTypeFace;

    public FontView(Context context) {
        super(context);
        // 12 dp converted to pixels, for example 24 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        unselect();
    }

    /**
     * Shows the font's name and starts loading its typeface; a recycled view drops the old one.
     */
    public void setFont(Font font) {
        // This compares references, so an equal but distinct Font object starts a new download.
        if (font == mFont)
            return;
        mFont = font;
        // Cleared so getTypeFace returns null, not the previous font's typeface, while the new one
        // loads.
        mTypeFace = null;
        setTypeface(Typeface.DEFAULT);
        setText(font.getFamily());
        // A recycled row may have been highlighted, so each new font starts unselected.
        unselect();
        // The thread pool lets several rows download at once; plain execute() would run the tasks
        // one after another.
        new LoadTypeface(font).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public Font getFont() {
        return mFont;
    }

    public Typeface getTypeFace() {
        return mTypeFace;
    }

    public void select() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void unselect() {
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    private class LoadTypeface extends AsyncTask<Void, Void, Typeface> {
        Font font;
        File cacheDir = getContext().getCacheDir();

        LoadTypeface(Font font) {
            this.font = font;
        }

        @Override
        protected Typeface doInBackground(Void... voids) {
            try {
                // Non-alphanumeric characters become underscores, for example "Open Sans" becomes
                // font_Open_Sans.ttf. A later download of the same family rewrites that file.
                File file = new File(cacheDir, "font_" + font.getFamily().replaceAll("[^A-Za-z0-9]", "_") + ".ttf");
                try (InputStream in = new URL(font.getUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; )
                        out.write(buf, 0, n);
                }
                // The streams are closed by this point, so the file is complete when the typeface
                // is read from it.
                return Typeface.createFromFile(file);
            } catch (Exception e) {
                System.out.println("font download failed: " + font.getFamily() + " " + e);
                // Null leaves the row in the default typeface.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Typeface typeface) {
            // The view may show another font by now.
            if (typeface != null && font == mFont) {
                mTypeFace = typeface;
                setTypeface(typeface);
            }
        }
    }
}
