/*
 * Callback for a tapped product, taking its codes, its Produto_model and an ordered quantity.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Produto_model;

public interface CustomItemClickListenerAud {
    public void onItemClick(View v, int position, String codprod, String codauxiliar, Produto_model produto, int qtpedida);
}
