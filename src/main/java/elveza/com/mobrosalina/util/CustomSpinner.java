/*
 * Spinner that reports when its dropdown opens and closes: opening is caught in performClick, and
 * closing when the window regains focus after the popup.
 */
package elveza.com.mobrosalina.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    private OnSpinnerEventsListener listener;
    /**
     * True between a click and the next focus gain, so onSpinnerClosed fires once per opening and
     * not on unrelated focus changes.
     */
    private boolean aberto;

    /**
     * Only the XML inflation constructor exists, so the spinner is created from layouts.
     */
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        aberto = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (aberto && hasWindowFocus) {
            aberto = false;
            if (listener != null) {
                listener.onSpinnerClosed();
            }
        }
    }
}
