/* Stand-in for MPAndroidChart's ColorTemplate (MPAndroidChart, JitPack only, not served by any registry):
 * ready-made colour sets for chart slices. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 60), Color.rgb(250, 150, 20), Color.rgb(240, 210, 40),
            Color.rgb(100, 170, 60), Color.rgb(40, 120, 190)
    };
}
