/*
 * Callback for a tapped Equipamento_model, taking a status string and an int historico value.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Equipamento_model;

public interface CustomItemClickListenerEquip {
    public void onItemClick(View v, int position, Equipamento_model equipamento, String status, int historico);
}
