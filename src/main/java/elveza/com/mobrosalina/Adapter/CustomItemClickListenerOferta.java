/*
 * Callback for a tapped Ofertas_model, taking the view, its position and a tipo string.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Ofertas_model;

public interface CustomItemClickListenerOferta {
    public void onItemClick(View v, int position, Ofertas_model oferta, String tipo);
}
