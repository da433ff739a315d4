/*
 * Shows checklist results as an expandable list: each header is a RecycleDataPaiChecklist and each
 * child is a Checklist_model whose name packs semicolon-separated fields. Binding a child splits
 * that string, shows the question and comment, and chooses an answer icon, tint or text by the
 * evaluation scale in the third field. Tapping a child parses the same string again into a new
 * Checklist_model (question, comment, scale, answer, group code, question number) and hands it to
 * the listener. A SectionIndexer over contagemList, plus helpers to reset that list, relabel
 * headers and remove a group, share the adapter's fields.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPaiChecklist;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterChecklist_resultado extends ExpandableRecyclerViewAdapter<ParentViewHolderChecklist, ChildViewHoldersChecklistAvaliador> implements SectionIndexer {


    CustomItemClickListenerCheck mListener;

    Mascaras mascaras = new Mascaras();
    ConstraintLayout relativeLayout17, relativeLayout18;
    ExpandableGroup expGroup;
    Checklist_model expchildData;
    ChildViewHoldersChecklistAvaliador expholder;
    List<? extends ExpandableGroup> groups;
    private List<Checklist_model> cotacaoModelList, contagemList;
    private String[] sections;
    private HashMap<String, Integer> mapIndex = new HashMap<String, Integer>();
    ParentViewHolderChecklist parentViewHolder;
    /**
     * Carries the scale from the third field to the fourth during one bind; if a child's scale
     * field is not "1", "2" or "3", the value left by the previously bound child is used.
     */
    int escalaAvaliativa = 1;

    private Context mContext;
    View mView;

    public RecycleAdapterChecklist_resultado(Context mContext, @NonNull List<? extends ExpandableGroup> groups, View mView, List<Checklist_model> contagemList, CustomItemClickListenerCheck mListener) {
        super(groups);
        this.groups = groups;
        this.mContext = mContext;
        this.mView = mView;
        this.mListener = mListener;



        this.contagemList = contagemList;



    }

    @Override
    public ParentViewHolderChecklist onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.list_checklist_avaliador_pai, parent, false);
        // Each new header holder overwrites this field, so alterarCorDepartamento only ever
        // reaches the last one created.
        parentViewHolder = new ParentViewHolderChecklist(view);
        parentViewHolder.expand();
        return parentViewHolder;
    }

    @Override
    public ChildViewHoldersChecklistAvaliador onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.list_checklist_pergunta_avaliador, parent, false);

        return new ChildViewHoldersChecklistAvaliador(view);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHoldersChecklistAvaliador holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Every group must be a RecycleDataPaiChecklist; any other ExpandableGroup subtype here
        // throws ClassCastException.
        RecycleDataPaiChecklist dataParent = (RecycleDataPaiChecklist) group;
        Checklist_model checklist_model = dataParent.getItems().get(childIndex);
        group.getTitle();
        expchildData = dataParent.getItems().get(childIndex);
        expGroup = group;
        dataParent.getItems();
        String mChildText = checklist_model.getName();
        // Pattern.quote makes ";" literal; split drops trailing empty strings, so "Q;C;1;" yields
        // three fields, case 3 never runs, and the answer views keep whatever the recycled holder
        // last showed.
        String lista[] = mChildText.split(Pattern.quote(";"));

        // campos separados por ';': pergunta, comentario, escala avaliativa, resposta
        int indice = 0;
        // indice counts fields from 0; the fifth and sixth fields (group code, question number)
        // match no case here and are only read by the click handler.
        for (String l : lista) {
            switch (indice) {
                case 0:
                    holder.setPergunta(l);
                    break;

                case 1:
                    // Only a single space hides the comment box; an empty field, as in "Q;;1;2",
                    // shows an empty comment.
                    if (l.equals(" ")) {
                        holder.relativeLayout17.setVisibility(View.GONE);
                    } else {
                        holder.setComentario(l);
                        holder.relativeLayout17.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    if (l.equals("1")) {
                        escalaAvaliativa = 1;
                    } else if (l.equals("2")) {
                        escalaAvaliativa = 2;
                    } else if (l.equals("3")) {
                        escalaAvaliativa = 3;
                    }
                    break;

                case 3:
                    // Scale 1 maps answers 1 to 4 to the not-applicable, happy, neutral and sad
                    // icons; "Q;C;1;3" shows the neutral icon with the colorOrangeInfo tint. Any
                    // other answer leaves the icon and tint the recycled holder had.
                    if (escalaAvaliativa == 1) {
                        holder.layoutImagem.setVisibility(View.VISIBLE);
                        holder.relativeLayout18.setVisibility(View.GONE);
                        if (l.equals("1")) {
                            holder.iconeResposta.setImageResource(R.mipmap.ic_emoji_na);
                            holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.grey));
                        } else if (l.equals("2")) {
                            holder.iconeResposta.setImageResource(R.drawable.emoji_feliz);
                            holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.colorNavButton));
                        } else if (l.equals("3")) {
                            holder.iconeResposta.setImageResource(R.drawable.emoji_neutro);
                            holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.colorOrangeInfo));
                        } else if (l.equals("4")) {
                            holder.iconeResposta.setImageResource(R.drawable.emoji_triste);
                            holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.colorAccent));
                        }

                    } else if (escalaAvaliativa == 2) {
                        holder.layoutImagem.setVisibility(View.VISIBLE);
                        holder.relativeLayout18.setVisibility(View.GONE);
                        if (l.equals("0")) {
                            holder.iconeResposta.setImageResource(R.mipmap.ic_emoji_nao);
                            holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.grey));
                        } else if (l.equals("1")) {
                            holder.iconeResposta.setImageResource(R.mipmap.ic_emoji_sim);
                            holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.grey));
                        }

                    } else if (escalaAvaliativa == 3) {
                        holder.iconeResposta.setImageResource(R.mipmap.ic_emoji_na);
                        holder.layoutImagem.setBackgroundTintList(holder.itemView.getResources().getColorStateList(R.color.grey));
                        if (l.equals("") || l.equals("null")) {
                            holder.relativeLayout18.setVisibility(View.GONE);
                        } else {
                            holder.txtresposta.setText(l);
                            holder.relativeLayout18.setVisibility(View.VISIBLE);
                        }


                    }
                    break;
            }
            indice++;
        }

        // A new listener is attached on each bind and captures group and childIndex; its local
        // escalaAvaliativa shadows the field, so a click does not disturb the value used by
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String numpergunta = "", codgrupo = "", resposta = "";
                int escalaAvaliativa = 1;
                Checklist_model checklist_model = new Checklist_model();

                RecycleDataPaiChecklist dataParent = (RecycleDataPaiChecklist) group;

                expchildData = dataParent.getItems().get(childIndex);
                int campo = 1;
                String mChildText = expchildData.getName();
                String lista[] = mChildText.split(Pattern.quote(";"));

                for (String l : lista) {

                    // campo counts fields 1 to 6, and any extra fields are ignored.
                    // "Q;C;2;1;7;15" gives question Q, comment C, scale 2, answer "1", group code
                    // "7" and question number "15"; missing trailing fields keep "" and scale 1.
                    switch (campo) {
                        case 1:
                            checklist_model.setPergunta(l);
                            campo++;
                            break;
                        case 2:
                            checklist_model.setComentario(l);
                            campo++;
                            break;

                        case 3:
                            if (l.equals("1")) {
                                escalaAvaliativa = 1;
                            } else if (l.equals("2")) {
                                escalaAvaliativa = 2;
                            } else if (l.equals("3")) {
                                escalaAvaliativa = 3;
                            }
                            campo++;
                            break;
                        case 4:
                            resposta = l;
                            campo++;
                            break;
                        case 5:
                            codgrupo = l;
                            campo++;
                            break;

                        case 6:
                            numpergunta = l;
                            campo++;
                            break;
                    }

                }
                checklist_model.setNumpergunta(numpergunta);
                checklist_model.setCodgrupo(codgrupo);
                checklist_model.setEscalaavaliativa(String.valueOf(escalaAvaliativa));
                checklist_model.setResposta(resposta);

                // Position and code are fixed at 1; the question number goes in the string slot
                // and the full parsed model in the model slot.
                mListener.onItemClick(view, 1, checklist_model, numpergunta, 1);


            }
        });


    }


    @Override
    public void onBindGroupViewHolder(ParentViewHolderChecklist holder, int flatPosition, ExpandableGroup group) {
        holder.setGroupName(group);
    }


    /**
     * Each description is wrapped in a one-entry map whose text is "{DESCRICAO=value}"; the prefix
     * is 11 characters, so substring(11, 12) is the first character of the value. "banana" gives
     * "B", and a null description gives "N" from "null". mapIndex keeps the first index for each
     * letter, and sections ends up as the sorted set of letters.
     */
    private void runIndex() {
        List<String> lista = new ArrayList<>();
        new Cotacao_model();
        for (Checklist_model checklist : contagemList) {
            Map<String, Object> map = new HashMap<>();
            map.put("DESCRICAO", checklist.getDescricao());
            lista.add(String.valueOf(map));
        }

        for (int i = 0; i < contagemList.size(); i++) {

            String alf = lista.get(i);
            String letra = alf.substring(11, 12).toUpperCase();// primeira letra do valor em "{DESCRICAO=...}"

            if (!mapIndex.containsKey(letra)) {
                mapIndex.put(letra, i);
            }
            Set<String> setLetters = mapIndex.keySet();

            ArrayList<String> letterList = new ArrayList<>(setLetters);

            Collections.sort(letterList);

            sections = new String[letterList.size()];
            sections = letterList.toArray(sections);

        }


    }

    @Override
    public Object[] getSections() {
        if (sections == null) {
            runIndex();
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With sections ["A", "B"] and mapIndex {A=0, B=3}, section 1 returns 3; a letter absent
        // from mapIndex would fail when the null Integer is unboxed.
        return mapIndex.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    public void filter(String text) {
        // Empty text only triggers a full redraw.
        if (!text.isEmpty()) {

            List<Checklist_model> filtrados = new ArrayList<>();
            for (Checklist_model checklist : contagemList) {
                if (checklist.getDescricao().toLowerCase().contains(text.toLowerCase())) {
                    filtrados.add(checklist);

                }

            }
            this.contagemList = filtrados;
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();

        }
    }

    public void resetList(List<Checklist_model> novaLista) {

        this.contagemList = new ArrayList<>();
        this.contagemList.addAll(novaLista);
        notifyDataSetChanged();
    }


    public void add(ExpandableGroup item, int position) {

        notifyItemInserted(position);

    }


    /**
     * Always returns true after relabeling and a full redraw.
     */
    public boolean filtrar(List<RecycleDataPaiChecklist> groups) {
        alterarCorDepartamento(groups);
        notifyDataSetChanged();
        return true;
    }


    public void alterarCorDepartamento(List<RecycleDataPaiChecklist> grupo) {
        // Only the groups field is replaced. setGroupName is applied to the single stored header
        // holder once per group, so that holder ends up showing the last group; it must already
        // exist, or the call throws NullPointerException.
        this.groups = grupo;
        for (ExpandableGroup filtro : groups) {

            parentViewHolder.setGroupName(filtro);

        }

    }

    public void remove(Checklist_model parent) {
        // indexOf uses equals; an object not in groups gives -1 and nothing is removed.
        int currentIndex = groups.indexOf(parent);
        if (currentIndex < 0) {
            return;
        }
        groups.remove(currentIndex);

        notifyItemRemoved(currentIndex);


    }
}
