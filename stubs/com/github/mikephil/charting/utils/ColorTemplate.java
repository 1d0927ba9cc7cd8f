// Stand-in for MPAndroidChart's ColorTemplate (not served here): a few ready-made colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Five light pastel colours (green, yellow, orange, blue, pink). */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 250, 140), Color.rgb(250, 245, 140), Color.rgb(250, 205, 140),
            Color.rgb(140, 230, 250), Color.rgb(250, 140, 160)
    };

    /** Android's holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
