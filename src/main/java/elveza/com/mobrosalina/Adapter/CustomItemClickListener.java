/*
 * Callback for a tapped item, taking the view, its position and a category id.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;

public interface CustomItemClickListener {
    public void onItemClick(View v, int position,int id_categoria);
}
