package com.ellezo.raywatermark.Font;

/**
 * A downloadable font: its family name and the address of its font file.
 */
public class Font {
    /**
     * Both fields are set only by the constructor.
     */
    String family;
    String url;

    public Font(String family, String url) {
        this.family = family;
        this.url = url;
    }

    public String getFamily() {
        return family;
    }

    public String getUrl() {
        return url;
    }
}
