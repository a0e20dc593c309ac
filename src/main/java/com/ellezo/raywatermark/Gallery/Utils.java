package com.ellezo.raywatermark.Gallery;

import android.content.res.Resources;

/**
 * Small helpers shared by the gallery and crop views.
 */
public class Utils {

    public static int dp2px(int dp) {
        // This uses the system's density; for example, 16dp at density 2.75 gives 44px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
