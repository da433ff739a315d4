/* Stand-in for MPAndroidChart's BarDataSet (MPAndroidChart, JitPack only, not served by any registry):
 * the bars of a bar chart (the app only declares a field of this type). */
package com.github.mikephil.charting.data;

public class BarDataSet {
}
