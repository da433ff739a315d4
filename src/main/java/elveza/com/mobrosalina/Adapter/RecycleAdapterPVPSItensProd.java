/*
 * Lists counted items as a flat list with an alphabetical section index, colouring each row by the
 * days left until its expiry date. pvpsList feeds binding, counts and taps; filter, setfilter and
 * resetList replace it and rebuild the index so sections and positions match the new list. A tap
 * recomputes the days from the row's shown date and passes the listener the position plus a flag
 * that is 1 only for an item due today or earlier with a positive earlier count.
 */
package elveza.com.mobrosalina.Adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterPVPSItensProd extends RecyclerView.Adapter<RecycleAdapterPVPSItensProd.ViewHolder>
        implements SectionIndexer {
    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Overwritten by every bind with that row's item.
     */
    PVPS_model pvps = new PVPS_model();
    /**
     * Adapter-level layout reference; each ViewHolder keeps its own status layout for binding.
     */
    ConstraintLayout layoutStatus;
    private String[] sections;
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    Mascaras mascaras = new Mascaras();
    public List<PVPS_model> list;
    /**
     * Backing list for binding, counting and taps; the filter methods replace it rather than
     * change it in place.
     */
    public List<PVPS_model> pvpsList;


    CustomItemClickListener mListener;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout layoutStatus;
        public TextView txtcodprod;
        public TextView txtcodauxiliar;
        public TextView txtdescricao;
        public TextView txtqtpedida;
        public TextView txtdatavenc;
        public TextView txtnumitem;
        public TextView txtdias;


        public ViewHolder(View itemView) {
            super(itemView);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);
            txtcodprod = (TextView) itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = (TextView) itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            txtqtpedida = (TextView) itemView.findViewById(R.id.txtqtpedida);
            txtdatavenc = (TextView) itemView.findViewById(R.id.txtdatavenc);
            txtnumitem = (TextView) itemView.findViewById(R.id.txtitem);
            txtdias = (TextView) itemView.findViewById(R.id.txtdias);

            // Attached once per holder; the position is read at tap time, so it follows whichever
            // row the holder shows then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String dtvalidade = txtdatavenc.getText().toString();

                    Date vencimento = mascaras.converterDataStringParaDateUtil(dtvalidade);
                    String hoje = mascaras.retornarData();
                    Date hoje1 = mascaras.converterDataStringParaDateUtil(hoje);
                    // No day is subtracted here, unlike binding, so a raw 1 shown as due today
                    // reports 0.
                    int dias = mascaras.diasEntreDatas(hoje1, vencimento);

                    if (dias < 1) {
                        // NO_POSITION means the holder has no current adapter position; it is
                        // checked before pvpsList is indexed.
                        if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // A null earlier count reports 0; one that converts to more than 0 reports
                        // 1.
                        if (pvpsList.get(getAbsoluteAdapterPosition()).getQtcontagemAnt() == null) {
                            mListener.onItemClick(view, getAbsoluteAdapterPosition(),0);
                        } else if (mascaras.converteInteiroString(pvpsList.get(getAbsoluteAdapterPosition()).getQtcontagemAnt()) > 0) {
                            mListener.onItemClick(view, getAbsoluteAdapterPosition(), 1);
                        } else {
                            mListener.onItemClick(view, getAbsoluteAdapterPosition(), 0);
                        }


                    } else {
                        mListener.onItemClick(view, getAbsoluteAdapterPosition(), 0);
                    }

                }
            });

        }
    }


    public RecycleAdapterPVPSItensProd(List<PVPS_model> listdata, CustomItemClickListener listener) {
        this.pvpsList = listdata;
        // One entry per initial position, keys 0 to size-1 in order.
        for (int i = 0; i < listdata.size(); i++) {
            expandState.append(i, false);
        }
        // The section index is built here and rebuilt whenever the list changes.
        runIndex();
        this.mListener = listener;
    }

    /**
     * Rebuilt from scratch each call, and an empty list leaves sections as an empty array. Each
     * item is keyed by the first character after "{DESCRICAO=" in its HashMap string, upper-cased:
     * "feijao", "arroz", "farinha" give F→0, A→1 and sections [A, F]. An empty description makes
     * substring throw.
     */
    private void runIndex() {
        mapIndex.clear();
        sections = new String[0];
        List<String> itens = new ArrayList<>();
        for (PVPS_model m : pvpsList) {
            HashMap<String, String> item = new HashMap<>();
            item.put("DESCRICAO", m.getDescricao());
            itens.add(String.valueOf(item));
        }

        for (int i = 0; i < pvpsList.size(); i++) {
            String item = itens.get(i);
            String ch;
            ch = item.substring(11, 12);
            ch = ch.toUpperCase();
            if (mapIndex.containsKey(ch) == false)
                mapIndex.put(ch, i);
            Set<String> ret = mapIndex.keySet();
            ArrayList<String> indexList = new ArrayList<String>(ret);
            Collections.sort(indexList);
            sections = new String[indexList.size()];
            indexList.toArray(sections);
        }

    }

    @Override
    public RecycleAdapterPVPSItensProd.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pvps_itens, parent, false);


        return new ViewHolder(rowItem);


    }

    @Override
    public int getItemCount() {
        return pvpsList.size();
    }

    public int getCount() {
        return pvpsList.size();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public int getPositionForSection(int i) {
        // In the example, section 0 ("A") returns position 1; an i outside sections throws.
        return mapIndex.get(sections[i]);
    }

    /**
     * Filters from the current pvpsList, so calls compound; empty text keeps list and index
     * unchanged but still refreshes.
     */
    public void filter(String charText) {
        if (!charText.isEmpty()) {
            List<PVPS_model> filtrados = new ArrayList<>();
            for (PVPS_model item : pvpsList) {
                if (item.getDescricao().toLowerCase().contains(charText.toLowerCase())) {
                    filtrados.add(item);
                }
            }
            pvpsList = filtrados;
            runIndex();
        }
        notifyDataSetChanged();
    }

    /**
     * Copies into a new list, then rebuilds the index before the refresh so sections match the new
     * rows.
     */
    public void setfilter(List<PVPS_model> listitem) {
        pvpsList = new ArrayList<>();
        pvpsList.addAll(listitem);
        runIndex();
        notifyDataSetChanged();
    }

    public void resetList(List<PVPS_model> itemList) {
        pvpsList = new ArrayList<>();
        pvpsList.addAll(itemList);
        runIndex();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Keeps RecyclerView from putting this holder back in its recycled pool.
        holder.setIsRecyclable(false);

        pvps = pvpsList.get(position);

        holder.txtcodprod.setText(pvpsList.get(position).getCodprod());
        holder.txtcodauxiliar.setText(pvpsList.get(position).getCodauxiliar());
        holder.txtdescricao.setText(pvpsList.get(position).getDescricao());
        // The quantity view shows the item's total count.
        holder.txtqtpedida.setText(pvpsList.get(position).getQtcontagemTotal());
        holder.txtdatavenc.setText(pvpsList.get(position).getDTVALIDADE());
        holder.txtnumitem.setText(pvpsList.get(position).getNumitem());

        String dtvalidade = pvps.getDTVALIDADE();

        Date vencimento = mascaras.converterDataStringParaDateUtil(dtvalidade);
        String hoje = mascaras.retornarData();
        Date hoje1 = mascaras.converterDataStringParaDateUtil(hoje);
        int dias = mascaras.diasEntreDatas(hoje1, vencimento);
        // One day is subtracted before banding: a raw 6 becomes 5 and shows "Vence em 5 dia(s)" in
        // black with the 1–5 colour, while a raw 7 becomes 6 and gets result_points.
        dias = dias - 1;
        if (dias < 0) {
            holder.txtdias.setText("Venceu a " + String.valueOf(dias) + " dia(s)");
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));

        } else if (dias == 0) {
            holder.txtdias.setText("Vencendo hoje !");
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorOrangeInfo));

        } else if (dias > 0 & dias < 6) {
            holder.txtdias.setText("Vence em " + String.valueOf(dias) + " dia(s)");
            holder.txtdias.setTextColor(Color.BLACK);

            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));

        } else if (dias > 5) {
            holder.txtdias.setText("Vence em " + String.valueOf(dias) + " dia(s)");
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_points));
        }

    }


}
