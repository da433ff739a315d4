/*
 * Callback for a tapped Venda_model, taking a tipo string and an item count.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Venda_model;

public interface CustomItemClickListenerRelatorio {
    public void onItemClick(View v, int position, Venda_model venda, String tipo, int qtitens);
}
