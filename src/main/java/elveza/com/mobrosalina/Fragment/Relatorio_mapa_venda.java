/*
 * Builds the sales-report screen: it inflates the tab_meta_venda layout and stores its pie chart,
 * text views and constraint layouts in public static fields. Other code can then fill them in
 * without holding a reference to the fragment. These fields stay null until onCreateView has run,
 * so writers must wait for the view to exist. onDestroyView sets them back to null, but only if
 * they still belong to this fragment's own view. That way, a newer instance that has already
 * rebound them keeps its references.
 */
package elveza.com.mobrosalina.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import elveza.com.mobrosalina.R;

public class Relatorio_mapa_venda extends Fragment {

    private BarDataSet lineDataSet;
    private SeekBar seekBarX,seekBarY;
    /**
     * Static, so only one chart reference exists across every instance of this fragment. The most
     * recent onCreateView overwrites it.
     */
    public static PieChart chart;
    /**
     * These static text views are shared across instances. The "2" and "3" suffixes follow the
     * matching view ids in the layout.
     */
    public static TextView txtmetavenda,txtmeta,txtmetavenda2,txtrealizadovenda,txtrealizadovenda2,txtrealizadopmt,txtrealizadopmt2,txtdifpmt,txtmetapmt,txtmetapmt2;
    public static TextView textProgress,txtmeta2,txtrealizadovenda3,txtdifpmt2,txtmetavenda3,txtdifvenda,txtdifvenda2;
    public static TextView txtmeta3,txtdifvenda3;
    public static TextView txtmetapmt3,txtrealizadopmt3,txtdifpmt3;
    public static RecyclerView rv_periodo;
    public static ConstraintLayout layout_venda,layout_pmt,layout_venda2,layout_pmt2,layout_pmt3,layout_venda3;
    public static ConstraintLayout layout_margem,layout_margem2;
    public static CardView card_dia_dia,card_dia_mes,card_dia_anterior;
    /**
     * None of these margin views, nor rv_periodo, card_* and layout_margem*, is looked up in
     * onCreateView. Within this class they remain at whatever value they were given elsewhere.
     */
    public static TextView txtmetamargem,txtmetamargem2,txtmetamargem3,txtdifmargem,txtdifmargem2,txtdifmargem3,txtrealizadomargem,txtrealizadomargem2,txtrealizadomargem3;

    /**
     * Inflates with attachToRoot false, so the fragment manager adds the view to the container
     * itself. Every lookup below runs against that root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //**padrao
        View rootView = inflater.inflate(R.layout.tab_meta_venda, container,false);
        txtmetavenda = (TextView) rootView.findViewById(R.id.txtmetavenda);
        txtmeta2 = (TextView) rootView.findViewById(R.id.txtmeta2);
        txtmeta3 = (TextView) rootView.findViewById(R.id.txtmeta3);
        txtmeta = (TextView) rootView.findViewById(R.id.txtmeta);
        txtrealizadovenda = (TextView) rootView.findViewById(R.id.txtrealizadovenda);
        txtdifpmt = (TextView) rootView.findViewById(R.id.txtdifpmt);
        txtmetapmt = (TextView) rootView.findViewById(R.id.txtmetapmt);
        txtmetapmt3 = (TextView) rootView.findViewById(R.id.txtmetapmt3);
        txtrealizadopmt = (TextView) rootView.findViewById(R.id.txtrealizadopmt);
        txtmetapmt2 = (TextView) rootView.findViewById(R.id.txtmetapmt2);
        txtrealizadopmt2 = (TextView) rootView.findViewById(R.id.txtrealizadopmt2);
        txtrealizadopmt3 = (TextView)rootView.findViewById(R.id.txtrealizadopmt3);

        // A lookup returns null if the layout lacks the id, and the listener call on the next line
        // would then throw.
        chart = (PieChart) rootView.findViewById(R.id.pieChart);
        // The listener is an inner class with empty bodies, so tapping a slice or clearing the
        // selection changes nothing.
        chart.setOnChartValueSelectedListener(new Relatorio_mapa_venda.pieChartOnChartValueSelectedListener());
        //**termina padrao
        //**margem
        txtmetavenda2 = (TextView) rootView.findViewById(R.id.txtmetavenda2);
        txtrealizadovenda2 = (TextView) rootView.findViewById(R.id.txtrealizadovenda2);
        txtdifpmt2 = (TextView) rootView.findViewById(R.id.txtdifpmt2);
        txtdifvenda = (TextView) rootView.findViewById(R.id.txtdifvenda);
        txtdifvenda2 = (TextView) rootView.findViewById(R.id.txtdifvenda2);
        layout_venda = (ConstraintLayout) rootView.findViewById(R.id.layout_venda);
        layout_pmt = (ConstraintLayout) rootView.findViewById(R.id.layout_pmt);
        layout_venda2 = (ConstraintLayout) rootView.findViewById(R.id.layout_venda2);
        layout_pmt2 = (ConstraintLayout) rootView.findViewById(R.id.layout_pmt2);
        //**termina margem
        //**periodo
        txtmetavenda3 = (TextView) rootView.findViewById(R.id.txtmetavenda3);
        txtrealizadovenda3 = (TextView) rootView.findViewById(R.id.txtrealizadovenda3);
        txtdifpmt3 = (TextView) rootView.findViewById(R.id.txtdifpmt3);
        txtdifvenda3 = (TextView) rootView.findViewById(R.id.txtdifvenda3);
        layout_pmt3 = (ConstraintLayout) rootView.findViewById(R.id.layout_pmt3);
        layout_venda3 = (ConstraintLayout) rootView.findViewById(R.id.layout_venda3);
        //**termina periodo

        return rootView;
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // The identity check compares the static chart with this view's own chart. If another
        // instance has rebound the statics since then, they do not match and this instance leaves
        // them alone.
        if (rootView != null && chart == rootView.findViewById(R.id.pieChart)) {
            chart = null;
            // Chained assignment nulls every view bound in onCreateView, so no detached view stays
            // reachable through a static field.
            txtmetavenda = txtmeta = txtmeta2 = txtmeta3 = txtrealizadovenda = txtdifpmt = txtmetapmt = txtmetapmt2 = txtmetapmt3 = txtrealizadopmt = txtrealizadopmt2 = txtrealizadopmt3 = null;
            txtmetavenda2 = txtrealizadovenda2 = txtdifpmt2 = txtdifvenda = txtdifvenda2 = txtmetavenda3 = txtrealizadovenda3 = txtdifpmt3 = txtdifvenda3 = null;
            layout_venda = layout_pmt = layout_venda2 = layout_pmt2 = layout_pmt3 = layout_venda3 = null;
        }
        // The superclass call comes after the cleanup, so getView() above still returns this
        // fragment's view.
        super.onDestroyView();
    }

    /**
     * Non-static inner class, so each instance holds a reference to the fragment that created it.
     */
    private class pieChartOnChartValueSelectedListener implements OnChartValueSelectedListener
    {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
        }

        @Override
        public void onNothingSelected() {

        }
    }

}
