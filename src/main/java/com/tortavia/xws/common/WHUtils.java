/*
 * Reads the screen size from the display metrics of the given context's resources.
 */
package com.tortavia.xws.common;

import android.content.Context;

/** The screen's width and height in pixels. */
public class WHUtils {
    /**
     * In pixels, for the orientation the metrics currently report.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
