/* Stand-in for MPAndroidChart's PercentFormatter (MPAndroidChart, JitPack only, not served by any registry):
 * marks that a chart writes its values as percentages. */
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
