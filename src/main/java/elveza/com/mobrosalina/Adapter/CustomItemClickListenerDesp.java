/*
 * Callback for a tapped Requisicao_model, taking a date string and an int type.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Requisicao_model;

public interface CustomItemClickListenerDesp {
    public void onItemClick(View v, int position, Requisicao_model requisicao, String data, int tipo);
}
