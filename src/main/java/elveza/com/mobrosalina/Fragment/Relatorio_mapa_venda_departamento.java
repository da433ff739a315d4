/*
 * Builds the per-department sales screen, which has a day card and a month card, each holding a
 * one-column list. Two chips switch which card is visible. The cards, chips, lists and text views
 * are exposed as public static fields, so other code can fill the lists and set the texts.
 * onDestroyView clears those fields only while they still point into this fragment's view.
 */
package elveza.com.mobrosalina.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import elveza.com.mobrosalina.R;

public class Relatorio_mapa_venda_departamento extends Fragment {

    /**
     * These fields are null until onCreateView runs, and null again after onDestroyView.
     */
    public static RecyclerView rv_venda_dia,rv_venda_mes;
    public static TextView txtmeta_dep,txtmeta2_dep;
    public static Chip chip_dia,chip_mes;
    public static CardView layout_dia,layout_mes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //**padrao
        View rootView = inflater.inflate(R.layout.tab_meta_venda_dep, container,false);
        layout_dia = (CardView) rootView.findViewById(R.id.card_view_dia);
        layout_mes = (CardView) rootView.findViewById(R.id.card_view_mes);
        chip_dia = (Chip) rootView.findViewById(R.id.escolha_dia);
        chip_mes = (Chip) rootView.findViewById(R.id.escolha_mes);
        // Each RecyclerView gets its own manager because one LayoutManager cannot be attached to
        // two RecyclerViews. A span count of 1 makes the grid a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(getContext(), 1);
        rv_venda_dia = (RecyclerView) rootView.findViewById(R.id.rv_dia);
        rv_venda_dia.setLayoutManager(mLayoutManager);
        rv_venda_dia.setItemAnimator(new DefaultItemAnimator());
        // Each list's background is set to the same literal colour value.
        rv_venda_dia.setBackgroundColor(5);
        rv_venda_mes = (RecyclerView) rootView.findViewById(R.id.rv_mes);
        rv_venda_mes.setLayoutManager(mLayoutManager2);
        rv_venda_mes.setItemAnimator(new DefaultItemAnimator());
        rv_venda_mes.setBackgroundColor(5);
        //**termina padrao
        txtmeta_dep = (TextView) rootView.findViewById(R.id.txtmeta);
        txtmeta2_dep = (TextView) rootView.findViewById(R.id.txtmeta2);
        // The day card is forced visible on creation. The month card keeps whatever visibility the
        // layout gives it until a chip is clicked.
        layout_dia.setVisibility(View.VISIBLE);
        chip_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cards are set on every click, so exactly one is visible after any chip
                // press, whatever the state before.
                layout_dia.setVisibility(View.VISIBLE);
                layout_mes.setVisibility(View.GONE);
            }
        });
        chip_mes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_dia.setVisibility(View.GONE);
                layout_mes.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // rv_venda_dia is checked against this view's own list. If another instance has replaced
        // it, that instance's statics are left as they are.
        if (rootView != null && rv_venda_dia == rootView.findViewById(R.id.rv_dia)) {
            rv_venda_dia = rv_venda_mes = null;
            txtmeta_dep = txtmeta2_dep = null;
            chip_dia = chip_mes = null;
            layout_dia = layout_mes = null;
        }
        super.onDestroyView();
    }
}
