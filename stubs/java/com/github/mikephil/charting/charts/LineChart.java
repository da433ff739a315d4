/* Stand-in for MPAndroidChart's LineChart (MPAndroidChart, JitPack only, not served by any registry):
 * a view that keeps its LineData; the drawing is not rebuilt. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
