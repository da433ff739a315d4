/*
 * Callback for a tapped Contagem_model, taking an int product code and a validar string.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Contagem_model;

public interface CustomItemClickListenerRupI {
    public void onItemClick(View v, int position, int codprod, Contagem_model contagem, String validar);
}
