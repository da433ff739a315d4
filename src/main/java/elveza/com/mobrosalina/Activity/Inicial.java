/*
 * Splash screen that waits 1000 ms, then opens Login and finishes itself, so back does not return
 * here. onDestroy removes the pending callback so Login is not started after the activity is
 * destroyed.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import elveza.com.mobrosalina.R;

public class Inicial extends Activity implements Runnable{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicial);
        h = new Handler();
        h.postDelayed(this,DELAY);
    }
    private Handler h;
    @Override
    protected void onDestroy() {
        if (h != null) {
            h.removeCallbacks(this);
        }
        super.onDestroy();
    }
    private final int DELAY=1000;
    @Override
    public void run() {
        startActivity(new Intent(this,Login.class));
        finish();
    }
}
