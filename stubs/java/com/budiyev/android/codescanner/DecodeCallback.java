/* Stand-in for budiyev code-scanner's DecodeCallback (JitPack only, not served by any registry): told of each
 * code read from the camera, on the scanner's own thread. */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
