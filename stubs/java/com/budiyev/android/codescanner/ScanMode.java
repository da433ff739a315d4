/* Stand-in for budiyev code-scanner's ScanMode (JitPack only, not served by any registry): CONTINUOUS keeps the
 * preview reading after each code. */
package com.budiyev.android.codescanner;

public enum ScanMode {
    CONTINUOUS
}
