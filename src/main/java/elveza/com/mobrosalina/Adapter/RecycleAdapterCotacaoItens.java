/*
 * Shows quotation items in a RecyclerView. Each row has a product code, an auxiliary code, a
 * description and an expandable panel of branch chips labelled with per-branch quantities. The
 * items live in the static arrayCotacao, which the constructor sets and which filter, setfilter,
 * resetList, add and remove replace or change, each then notifying the RecyclerView. Tapping a row
 * toggles its panel and records the state in expandState by position. Tapping a chip passes the
 * item, the branch code and the quantity to the listener. As a SectionIndexer it maps the initial
 * letter of each description to the first position holding it, built once in the constructor.
 */
package elveza.com.mobrosalina.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterCotacaoItens extends RecyclerView.Adapter<RecycleAdapterCotacaoItens.ViewHolder> implements SectionIndexer {
    private Context context;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    public static List<Cotacao_model> list;
    CustomItemClickListenerCot mListener;
    private ActionMode mActionMode;
    /**
     * Stores the expanded flag by adapter position, not by item, so after the list is filtered or
     * reordered a position keeps the flag of whatever row was there before. SparseBooleanArray.get
     * returns false for positions never stored.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private MultiSelector mMultiSelector = new MultiSelector();
    private MultiSelector mSingleSelector = new SingleSelector();
    /**
     * Static, so every instance of this adapter and any outside code share this list. Each
     * constructor call replaces it, and filter, setfilter, resetList and add swap in a new list
     * object.
     */
    public static List<Cotacao_model> arrayCotacao;
    /**
     * Maps an upper-case initial to the first position whose description starts with it; only
     * runIndex fills it.
     */
    private HashMap<String, Integer> mapIndex = new HashMap();
    /**
     * Sorted section keys returned by getSections; their order defines the section numbers passed
     * to getPositionForSection.
     */
    private String[] sections;
    /**
     * Holds the holder passed to the most recent onBindViewHolder call; desmarcaChips acts on this
     * one row only.
     */
    ViewHolder viewHolder;
    LayoutInflater inflater;
    public static List<Cotacao_model> arrayCotacao2;

    /**
     * Row views for one quotation item. The chips it turns on depend on the branch codes saved in
     * shared preferences, which are read once when the holder is created.
     */
    public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        ImageView b_exibir;
        ChipGroup chipGroupFilial;
        Chip chip_1;
        Chip chip_2;
        Chip chip_3;
        Chip chip_4;
        Chip chip_5;
        Chip chip_6;
        Chip chip_7;
        Chip chip_8;
        ConstraintLayout expandableLayout;
        /**
         * onBindViewHolder replaces all eight initial values before any chip text or click uses
         * them; after that they hold the quantity shown for branches 1 to 8.
         */
        String f1 = "1";
        String f2 = "2";
        String f3 = "3";
        String f4 = "7";
        String f5 = "8";
        String f6 = "6";
        String f7 = "7";
        String f8 = "8";
        ConstraintLayout layoutPrincipal;
        TextView txtcodauxiliar;
        TextView txtcodprod;
        TextView txtdescricao;
        TextView txtqtpedida;

        public ViewHolder(View v) {
            super(v);

            this.txtcodprod = (TextView) v.findViewById(R.id.txtcodprod);
            this.txtcodauxiliar = (TextView) v.findViewById(R.id.txtcodauxiliar);
            this.txtdescricao = (TextView) v.findViewById(R.id.txtdescricao);
            this.txtqtpedida = (TextView) v.findViewById(R.id.txtqtpedida);
            this.b_exibir = (ImageView) v.findViewById(R.id.b_exibir_detalhes);
            this.layoutPrincipal = (ConstraintLayout) v.findViewById(R.id.constraintLayout3);
            this.expandableLayout = (ConstraintLayout) v.findViewById(R.id.expandableLayout);
            this.chipGroupFilial = (ChipGroup) v.findViewById(R.id.chipGroup);
            this.chip_1 = (Chip) v.findViewById(R.id.escolha1);
            this.chip_2 = (Chip) v.findViewById(R.id.escolha2);
            this.chip_3 = (Chip) v.findViewById(R.id.escolha3);
            this.chip_4 = (Chip) v.findViewById(R.id.escolha4);
            this.chip_5 = (Chip) v.findViewById(R.id.escolha5);
            this.chip_6 = (Chip) v.findViewById(R.id.escolha6);
            this.chip_7 = (Chip) v.findViewById(R.id.escolha7);
            this.chip_8 = (Chip) v.findViewById(R.id.escolha8);
            // Reads the adapter's context, so onCreateViewHolder must store it before it builds
            // the holder. The key codfiliais must be stored, because the null default would be
            // dereferenced at once. Spaces are stripped and the value is split on a literal ';',
            // so "1; 3;7" becomes ["1","3","7"].
            String[] filiais = context.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).getString("codfiliais", null).replaceAll(" ", "").split(Pattern.quote(";"));


                // A chip is shown and highlighted only when its code appears in the saved list:
                // chip_N for code "N".
                for (String s : filiais) {
                    if (s.equals("1")) {
                        chip_1.setVisibility(View.VISIBLE);
                        chip_1.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }

                    if (s.equals("2")) {
                        chip_2.setVisibility(View.VISIBLE);
                        chip_2.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                    if (s.equals("3")) {
                        chip_3.setVisibility(View.VISIBLE);
                        chip_3.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                    if (s.equals("4")) {
                        chip_4.setVisibility(View.VISIBLE);
                        chip_4.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                    if (s.equals("5")) {
                        chip_5.setVisibility(View.VISIBLE);
                        chip_5.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                    if (s.equals("6")) {
                        chip_6.setVisibility(View.VISIBLE);
                        chip_6.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                    if (s.equals("7")) {
                        chip_7.setVisibility(View.VISIBLE);
                        chip_7.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                    if (s.equals("8")) {
                        chip_8.setVisibility(View.VISIBLE);
                        chip_8.setChipBackgroundColor(ColorStateList.valueOf(v.getResources().getColor(android.R.color.holo_orange_light)));
                    }
                }


        }
    }

    /**
     * Puts a false entry in expandState for each initial position, and runIndex builds the section
     * index from this list only. Later list changes leave sections and mapIndex as they are.
     */
    public RecycleAdapterCotacaoItens(List<Cotacao_model> arrayCotacao, CustomItemClickListenerCot listener) {
        RecycleAdapterCotacaoItens.arrayCotacao = arrayCotacao;
        for (int i = 0; i < arrayCotacao.size(); i++) {
            this.expandState.append(i, false);
        }
        runIndex();

        this.mListener = listener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the ViewHolder constructor needs it to open shared preferences.
        this.context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cotacao_online_itens_new, parent, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        this.viewHolder = viewHolder;
        // Marks the holder as not recyclable, so RecyclerView creates new holders instead of
        // reusing this one, and each holder keeps the chips its constructor turned on.
        viewHolder.setIsRecyclable(false);
        final Cotacao_model conteudo = arrayCotacao.get(position);
        // Flags every item that gets bound as selected on the shared list; nothing here clears the
        // flag.
        arrayCotacao.get(position).setSelected(true);
        viewHolder.txtcodprod.setText(conteudo.getCodProd());
        viewHolder.txtcodauxiliar.setText(conteudo.getCodAuxiliar());
        viewHolder.txtdescricao.setText(conteudo.getDescricao());
        // A blank or null quantity becomes an empty string, so the chip shows "Filial N: " with no
        // number.
        if (isValidText(conteudo.getQt_f1())) {
            viewHolder.f1 = conteudo.getQt_f1();
        } else {
            viewHolder.f1 = "";
        }
        if (isValidText(conteudo.getQt_f2())) {
            viewHolder.f2 = conteudo.getQt_f2();
        } else {
            viewHolder.f2 = "";
        }
        if (isValidText(conteudo.getQt_f3())) {
            viewHolder.f3 = conteudo.getQt_f3();
        } else {
            viewHolder.f3 = "";
        }
        if (isValidText(conteudo.getQt_f4())) {
            viewHolder.f4 = conteudo.getQt_f4();
        } else {
            viewHolder.f4 = "";
        }
        if (isValidText(conteudo.getQt_f5())) {
            viewHolder.f5 = conteudo.getQt_f5();
        } else {
            viewHolder.f5 = "";
        }
        if (isValidText(conteudo.getQt_f6())) {
            viewHolder.f6 = conteudo.getQt_f6();
        } else {
            viewHolder.f6 = "";
        }
        if (isValidText(conteudo.getQt_f7())) {
            viewHolder.f7 = conteudo.getQt_f7();
        } else {
            viewHolder.f7 = "";
        }
        if (isValidText(conteudo.getQt_f8())) {
            viewHolder.f8 = conteudo.getQt_f8();
        } else {
            viewHolder.f8 = "";
        }

        // These labels name branches 1 to 8, and chip_N passes code "N" on click.
        viewHolder.chip_1.setText("Filial 1: " + viewHolder.f1);
        viewHolder.chip_2.setText("Filial 2: " + viewHolder.f2);
        viewHolder.chip_3.setText("Filial 3: " + viewHolder.f3);
        viewHolder.chip_4.setText("Filial 4: " + viewHolder.f4);
        viewHolder.chip_5.setText("Filial 5: " + viewHolder.f5);
        viewHolder.chip_6.setText("Filial 6: " + viewHolder.f6);
        viewHolder.chip_7.setText("Filial 7: " + viewHolder.f7);
        viewHolder.chip_8.setText("Filial 8: " + viewHolder.f8);

        // Sets the panel and arrow from the saved flag without animation: 180 degrees when
        // expanded, 0 when collapsed.
        boolean isExpanded = this.expandState.get(position);
        viewHolder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        viewHolder.b_exibir.setRotation(this.expandState.get(position) ? 180.0f : 0.0f);

        // position is captured at bind time, so the toggle and the chip clicks report the position
        // the row had when it was last bound.
        viewHolder.layoutPrincipal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickButton(viewHolder.expandableLayout, viewHolder.b_exibir, position);
            }
        });

        // Each chip reads its fN field when clicked, not when bound. It passes the branch code,
        // that quantity (possibly empty), the bound item and a fixed 1 to the listener.
        viewHolder.chip_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f1;
                mListener.onItemClick(v, position, "1", filial, conteudo, 1);
            }
        });

        viewHolder.chip_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f2;
                mListener.onItemClick(v, position, "2", filial, conteudo, 1);
            }
        });

        viewHolder.chip_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f3;
                mListener.onItemClick(v, position, "3", filial, conteudo, 1);
            }
        });

        viewHolder.chip_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f4;
                mListener.onItemClick(v, position, "4", filial, conteudo, 1);
            }
        });

        viewHolder.chip_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f5;
                mListener.onItemClick(v, position, "5", filial, conteudo, 1);
            }
        });

        viewHolder.chip_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f6;
                mListener.onItemClick(v, position, "6", filial, conteudo, 1);
            }
        });

        viewHolder.chip_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f7;
                mListener.onItemClick(v, position, "7", filial, conteudo, 1);
            }
        });

        viewHolder.chip_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filial = viewHolder.f8;
                mListener.onItemClick(v, position, "8", filial, conteudo, 1);
            }
        });
    }

    /**
     * Returns false for null, empty or whitespace-only text: "  " trims to length 0, while " 5 "
     * is valid.
     */
    public static boolean isValidText(String str) {
        return str != null && str.trim().length() > 0;
    }

    public int getItemCount() {
        return arrayCotacao.size();
    }

    /**
     * Uses each description's String form inside a one-entry map, so every string starts with the
     * same 11-character prefix. A null description turns into the text null and gives section "N".
     */
    private void runIndex() {
        List<String> listOfString = new ArrayList();
        for (Cotacao_model produto : arrayCotacao) {
            Map<String, String> map = new HashMap();
            map.put("DESCRICAO", produto.getDescricao());
            listOfString.add(String.valueOf(map));
        }
        for (int i = 0; i < arrayCotacao.size(); i++) {
            String ch;
            // first letter of the description, right after the "{DESCRICAO=" prefix
            ch = listOfString.get(i).substring(11, 12).toUpperCase();
            // Keeps only the first position for each letter: the descriptions "Bala", "Arroz",
            // "Batata" give {B=0, A=1}.
            if (!this.mapIndex.containsKey(ch)) {
                this.mapIndex.put(ch, i);
            }
            // Rebuilds the sorted key array on every pass. After the loop it holds every initial,
            // e.g. ["A","B"] for the example above, so section 0 maps to position 1.
            Set<String> sectionLetters = this.mapIndex.keySet();
            List<String> sectionList = new ArrayList(sectionLetters);
            Collections.sort(sectionList);
            this.sections = new String[sectionList.size()];
            sectionList.toArray(this.sections);
        }
    }

    /**
     * Decides by the panel's current visibility rather than by expandState. It then animates the
     * arrow, flips the visibility and stores the new flag, so the next bind of this position
     * restores it.
     */
    private void onClickButton(final ConstraintLayout expandableLayout, final ImageView b_exibir, int position) {
        if (expandableLayout.getVisibility() == View.VISIBLE) {
            createRotateAnimator(b_exibir, 180f, 0f).start();
            expandableLayout.setVisibility(View.GONE);
            expandState.put(position, false);
        } else {
            createRotateAnimator(b_exibir, 0f, 180f).start();
            expandableLayout.setVisibility(View.VISIBLE);
            expandState.put(position, true);
        }
    }

    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property linearly over 300 ms, from 'from' to 'to' degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public int getCount() {
        return arrayCotacao.size();
    }

    public Object[] getSections() {
        return this.sections;
    }

    public int getPositionForSection(int section) {
        // section indexes sections, so it must be between 0 and sections.length - 1. The stored
        // Integer is unboxed into the first position with that initial.
        return this.mapIndex.get(this.sections[section]);
    }

    public int getSectionForPosition(int position) {
        // Reports every position as section 0.
        return 0;
    }

    /**
     * Keeps the items whose description contains itemtext, ignoring case, so "ARR" matches
     * "Arroz". The result replaces the static list, so successive calls narrow it further;
     * setfilter or resetList brings back a wider list.
     */
    public void filter(String itemtext) {
        if (!itemtext.equals(null)) {
            List<Cotacao_model> filtrados = new ArrayList();
            for (Cotacao_model wp : arrayCotacao) {
                if (wp.getDescricao().toLowerCase().contains(itemtext.toLowerCase())) {
                    filtrados.add(wp);
                }
            }
            arrayCotacao = filtrados;
        }
        notifyDataSetChanged();
    }

    public void setfilter(List<Cotacao_model> newList) {
        // Copies newList into a new list, so later changes to the caller's list do not reach the
        // adapter.
        arrayCotacao = new ArrayList();
        arrayCotacao.addAll(newList);
        notifyDataSetChanged();
    }

    public void resetList(List<Cotacao_model> newList) {
        // Does the same as setfilter: copies newList and rebinds every row.
        arrayCotacao = new ArrayList();
        arrayCotacao.addAll(newList);
        notifyDataSetChanged();
    }


    /**
     * The list is replaced with a copy of itself before the insert, so the caller's list is left
     * alone.
     */
    public void add(Cotacao_model conteudo, int position) {
        arrayCotacao = new ArrayList(arrayCotacao);
        arrayCotacao.add(position, conteudo);
        notifyDataSetChanged();
    }

    public void desmarcaChips() {
        // Clears the checked chips of the holder stored by the latest onBindViewHolder call only.
        // viewHolder stays null until a row has been bound.
        viewHolder.chipGroupFilial.clearCheck();
    }

    public void remove(Cotacao_model conteudo) {
        // indexOf matches with equals, so conteudo must be in the list, since an index of -1 would
        // make remove throw. Only the removed row is notified.
        int posicao = arrayCotacao.indexOf(conteudo);
        arrayCotacao.remove(posicao);
        notifyItemRemoved(posicao);
    }


}
