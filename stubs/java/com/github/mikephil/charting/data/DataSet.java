/* Stand-in for MPAndroidChart's DataSet (MPAndroidChart, JitPack only, not served by any registry):
 * the entries of one series of a chart and its label. */
package com.github.mikephil.charting.data;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }
}
