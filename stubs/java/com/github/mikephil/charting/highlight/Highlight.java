/* Stand-in for MPAndroidChart's Highlight (MPAndroidChart, JitPack only, not served by any registry):
 * the selected value of a chart, handed to OnChartValueSelectedListener. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
