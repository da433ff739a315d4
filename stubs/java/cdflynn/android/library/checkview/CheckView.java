/* Stand-in for cdflynn's CheckView (not served by any registry): a view that draws a check mark once check()
 * is called; the real view's stroke animation is not rebuilt. */
package cdflynn.android.library.checkview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {
    private final Paint traco = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path marca = new Path();
    private boolean marcado;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        traco.setStyle(Paint.Style.STROKE);
        traco.setStrokeWidth(8f);
        traco.setColor(Color.rgb(60, 160, 80));
    }

    public void check() {
        marcado = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!marcado) {
            return;
        }
        float lado = Math.min(getWidth(), getHeight());
        float x = (getWidth() - lado) / 2f;
        float y = (getHeight() - lado) / 2f;
        marca.reset();
        marca.moveTo(x + lado * 0.2f, y + lado * 0.55f);
        marca.lineTo(x + lado * 0.42f, y + lado * 0.75f);
        marca.lineTo(x + lado * 0.8f, y + lado * 0.3f);
        canvas.drawPath(marca, traco);
    }
}
