/* Stand-in for budiyev code-scanner's CodeScannerView (JitPack only, not served by any registry): the view the
 * camera preview of a CodeScanner would be shown in. */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
