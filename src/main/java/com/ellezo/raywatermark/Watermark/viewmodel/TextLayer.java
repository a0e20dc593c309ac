/*
 * Holds a text watermark's string and its Font on top of the position, scale and rotation that
 * Layer keeps.
 */
package com.ellezo.raywatermark.Watermark.viewmodel;

public class TextLayer extends Layer {

    String text;
    Font font;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
