/*
 * Callback for a tapped cotacao item, taking its strings, its model and an int action code.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Cotacao_model;

public interface CustomItemClickListenerCot {
    public void onItemClick(View v, int position, String cotacao, String data, Cotacao_model cotacao_model, int acao);
}
