/*
 * Callback for a tapped Contagem_model, taking its count status string and a count number.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Contagem_model;

public interface CustomItemClickListenerPesq {
    public void onItemClick(View v, int position, Contagem_model produto,String st_contagem, int numcont);
}
