/* Stand-in for MPAndroidChart's PieChart (MPAndroidChart, JitPack only, not served by any registry):
 * a view that keeps its PieData, center text and settings; the drawing is not rebuilt. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends Chart<PieData> {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private String centerText = "";
    private boolean usePercentValues;
    private boolean rotationEnabled;
    private boolean highlightPerTapEnabled;
    private float dragDecelerationFrictionCoef;
    private float rotationAngle;
    private int animationMillis;
    private Easing.EasingFunction animationEasing;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Kept but never called here; MPAndroidChart calls it when a value gets selected.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Only stores the duration and easing; MPAndroidChart animates the Y values and redraws over
     * that time, but here nothing animates.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animationMillis = durationMillis;
        animationEasing = easing;
    }
}
