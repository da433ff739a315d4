/*
 * Callback for a tapped PVPS_model, taking a tipo string and an extra int position.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.PVPS_model;

public interface CustomItemClickListenerPVPS {
    public void onItemClick(View v, int position, PVPS_model pvps, String tipo, int pos);
}
