// Stand-in for AwesomeQRCode's Color option (com.github.sumimakito.awesomeqr), which no registry serves.
package com.github.sumimakito.awesomeqr.option.color;

public class Color {

    int dark = 0xFF000000;
    int light = 0xFFFFFFFF;
    int background = 0xFFFFFFFF;

    public int getDark() {
        return dark;
    }

    public void setDark(int dark) {
        this.dark = dark;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
