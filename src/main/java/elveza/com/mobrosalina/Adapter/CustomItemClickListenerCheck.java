/*
 * Callback for a checklist answer, taking the item, the answer string and a question id.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

import elveza.com.mobrosalina.Model.Checklist_model;

public interface CustomItemClickListenerCheck {
    public void onItemClick(View v, int position, Checklist_model checklist, String resposta,int id_perg);
}
