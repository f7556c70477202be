/*
 * Holds the screen width and density, read once by init, and converts dp to pixels with that
 * density.
 */
package com.dallero.base;

import android.content.Context;
import android.util.DisplayMetrics;

public class BaseConfig {
    /** Screen width in pixels. */
    public static int width;
    private static float density = 1;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        density = metrics.density;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px. Before
     * init runs, density is 1 and dp pass through unchanged.
     */
    public static int dp2px(int dp) {
        return (int) (dp * density + 0.5f);
    }
}
