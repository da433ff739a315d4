/*
 * Callback for a tapped Inventario_model, taking a status string and an inventory number.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Inventario_model;

public interface CustomItemClickListenerInvent {
    public void onItemClick(View v, int position, Inventario_model inventario, String status, int numinvent);
}
