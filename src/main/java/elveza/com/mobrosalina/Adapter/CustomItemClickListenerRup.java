/*
 * Callback for a tapped product, taking its code and auxiliary code as strings.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

public interface CustomItemClickListenerRup {
    public void onItemClick(View v, int position, String codprod, String codauxiliar);
}
