/* Stand-in for MPAndroidChart's Legend (MPAndroidChart, JitPack only, not served by any registry):
 * a part of a chart that can be switched off. */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
