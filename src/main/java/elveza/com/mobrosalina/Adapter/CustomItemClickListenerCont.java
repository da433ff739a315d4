/*
 * Callback for a tapped product, taking its code, auxiliary code and description.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

public interface CustomItemClickListenerCont {
    public void onItemClick(View v, int position, String codprod, String codauxiliar, String descricao);
}
