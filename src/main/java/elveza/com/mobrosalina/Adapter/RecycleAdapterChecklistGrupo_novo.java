/*
 * Shows checklist groups as rows that can be toggled, and keeps each row's selection in the
 * model's selecionado string: "1" means picked and "0" means not. onBindViewHolder styles a row
 * from that flag and installs a click handler. The handler flips the flag, restyles the row and
 * reports the click to the CustomItemClickListenerCheck given to the constructor.
 * getItensSelecionados reads the same flags back as a comma-separated list of group codes.
 * setfilter replaces the list, filtro clears one entry, and both finish with a full rebind.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklistGrupo_novo extends RecyclerView.Adapter<RecycleAdapterChecklistGrupo_novo.MyViewHolder> implements View.OnClickListener {
    private List<Checklist_model> grupoList;
    Checklist_model pesquisa;
    CustomItemClickListenerCheck mListener;
    String codconcorrente;
    Context context;
    Activity pActivity;
    /**
     * Set to the holder of each onBindViewHolder call, so it refers to whichever row was bound
     * last; filtro restyles this holder.
     */
    MyViewHolder mholder;
    View view;
    private int position;
    int condicao;
    private final int changeButtonStatusCallback = 0;
    int row_index=-1;
    int contagemselecionados=0;

    /**
     * txtselecionado is kept invisible and mirrors the row's flag, so the click handler can read
     * the state back from the view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtgrupo;
        public TextView txtcodgrupo;
        public TextView txtselecionado;
        public ImageView ib_menu;
        public ConstraintLayout layoutStatus;

        public MyViewHolder(View view) {
            super(view);

            txtcodgrupo = (TextView) view.findViewById(R.id.txtcodgrupo);
            txtgrupo = (TextView) view.findViewById(R.id.txtgrupo);
            ib_menu=(ImageView)view.findViewById(R.id.iv_selected);
            layoutStatus=(ConstraintLayout) view.findViewById(R.id.cv_icon);
            txtselecionado = (TextView) view.findViewById(R.id.txtselecionado);

        }
    }

    /**
     * The list is kept by reference, so toggles write into the caller's list and Checklist_model
     * objects until setfilter replaces it.
     */
    public RecycleAdapterChecklistGrupo_novo(Activity pActivity, Context context, List<Checklist_model> grupoList, CustomItemClickListenerCheck mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.grupoList = grupoList;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_grupo, parent, false);

        return new MyViewHolder(itemView);

    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a recycled holder at the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index=position;
        mholder=holder;
        pesquisa = new Checklist_model();
        pesquisa = grupoList.get(position);
        holder.txtcodgrupo.setText(pesquisa.getCodgrupo());
        holder.txtgrupo.setText(pesquisa.getGrupo());
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.txtselecionado.setText(pesquisa.getSelecionado());
        String status=pesquisa.getSelecionado();
        // A null flag is shown as "0", and the else branch below also writes "0" back to the
        // model.
        if(status==null){
            holder.txtselecionado.setText("0");
            status="0";
        }
        // Any value other than "0" is drawn as selected, not only "1".
        if(!status.equals("0")) {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
            holder.ib_menu.setVisibility(View.VISIBLE);
        }else{
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.INVISIBLE);

            // Sets the model's flag to "0", so getItensSelecionados, which matches exactly "1",
            // sees this row as unselected.
            grupoList.get(position).setSelecionado("0");
        }
        // A new listener is set on every bind and captures this bind's position and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                condicao=-1;
                TextView txtcodgrupo = (TextView) v.findViewById(R.id.txtcodgrupo);
                TextView txtselecionado = (TextView) v.findViewById(R.id.txtselecionado);
                codconcorrente =txtcodgrupo.getText().toString();
                String selecionada=txtselecionado.getText().toString();
                pesquisa=grupoList.get(position);

                // Only "0" and "1" toggle; any other text leaves the row and the model unchanged,
                // but the listener is still called.
                if(selecionada.equals("0")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    grupoList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                }else if(selecionada.equals("1")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    grupoList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                }

                // Parsed from the text read before the toggle, so the listener receives the
                // previous state: clicking an unselected row reports 0, and clicking a selected
                // row reports 1.
                int selecionado=Integer.parseInt(selecionada);
                mListener.onItemClick(v, position, grupoList.get(position),codconcorrente,selecionado);

            }
        });

    }

    public void onClick(View v) {
    }

    /**
     * Joins the codes of rows whose flag is exactly "1", in list order. For example, groups 4 and
     * 7 selected give "4,7"; with none selected the result is "0".
     */
    public  String getItensSelecionados(){
        List<elveza.com.mobrosalina.Model.Checklist_model> input = new ArrayList<>();
        String codgrupoTemp="0";
        for(Checklist_model s: grupoList)
        {
            if("1".equals(s.getSelecionado())){
                input.add(s);
                if(codgrupoTemp.equals("0")){
                    codgrupoTemp=s.getCodgrupo();
                }else{
                    codgrupoTemp=codgrupoTemp+","+s.getCodgrupo();
                }
            }
        }
        return codgrupoTemp;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }



    @Override
    public void onViewRecycled(MyViewHolder holder) {

        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);

    }


    /**
     * Copies listitem into a new list, so later changes to the caller's list are not seen, though
     * the Checklist_model objects are shared.
     */
    public void setfilter(List<Checklist_model> listitem){
        grupoList=new ArrayList<>();
        grupoList.addAll(listitem);
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return grupoList.size();
    }
    /**
     * Clears the model flag at position and restyles the last bound holder. notifyDataSetChanged
     * then rebinds every visible row from the model. Needs at least one earlier bind, since
     * mholder starts null.
     */
    public void filtro(final int position){

        mholder.layoutStatus.setBackgroundColor(mholder.itemView.getResources().getColor(R.color.white));
        mholder.ib_menu.setVisibility(View.INVISIBLE);
        grupoList.get(position).setSelecionado("0");
        mholder.txtselecionado.setText("0");
        notifyDataSetChanged();

    }

}
