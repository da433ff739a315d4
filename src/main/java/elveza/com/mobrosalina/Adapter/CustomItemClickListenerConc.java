/*
 * Callback for a tapped item, taking its position and its price as a string.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

public interface CustomItemClickListenerConc {
    public void onItemClick(View v, int position, String preco);
}
