package com.ellezo.raywatermark.Font;

import java.util.List;

/**
 * The fonts offered by the web fonts service, in the order it listed them.
 */
public class FontList {
    /**
     * The list is stored as passed, and positions index into it directly.
     */
    List<Font> mFonts;

    public FontList(List<Font> fonts) {
        mFonts = fonts;
    }

    public Font get(int position) {
        return mFonts.get(position);
    }

    public int size() {
        return mFonts.size();
    }
}
