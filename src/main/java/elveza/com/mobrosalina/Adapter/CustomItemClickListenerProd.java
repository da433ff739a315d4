/*
 * Callback for a tapped Produto_model, taking a status string and the auxiliary code as an int.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Produto_model;

public interface CustomItemClickListenerProd {
    public void onItemClick(View v, int position, Produto_model produto,String st_produto, int codauxiliar);
}
