/*
 * Shows groups of counted items as an expandable list, where each child's name packs seven
 * ';'-separated parts (product code, auxiliary code, description, quantity, expiry date, item
 * number, days) that binding splits into the child row. Each bind colours the row by the days left
 * until the expiry date and remembers the bound child and group in shared fields. A tap finds the
 * product code in the flat contagemList and reports to the listener whether the item is due and
 * had an earlier count. altera then rewrites a child's name through the child, holder and group
 * remembered by binds and taps.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.RecycleDataPaiPVPS;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterPVPSItens extends ExpandableRecyclerViewAdapter<ParentViewHolderPVPS, ChildViewHoldersPVPS>
        implements SectionIndexer {

  private Context mContext;
  Mascaras mascaras = new Mascaras();
  /**
   * Set to the most recently created group holder; alterarCorDepartamento repaints only this one.
   */
  ParentViewHolderPVPS parentViewHolder;
  /**
   * Same list handed to the base adapter; alterarCorDepartamento replaces it and remove searches
   * it.
   */
  List<? extends ExpandableGroup> groups;

  CustomItemClickListenerPVPS mListener;
  View mView;
  /**
   * expchildData and expGroup are set by every bind and again on a tap, while expholder is set
   * only on a tap; altera reads all three, so it needs a tap on a row before it runs.
   */
  PVPS_model expchildData;
  ChildViewHoldersPVPS expholder;
  ExpandableGroup expGroup;
  private List<PVPS_model> itensGrupo;
  /**
   * Flat list that taps search by codprod for the earlier count; the filter methods replace it,
   * apart from the displayed groups.
   */
  private List<PVPS_model> contagemList;

  /**
   * Maps an upper-cased first letter of a description to the first position with that letter;
   * filled only by runIndex.
   */
  private HashMap<String, Integer> mapIndex = new HashMap<>();
  private String[] sections;


  /**
   * groups go to the base adapter for display, while contagemList is kept apart for tap lookups;
   * view is only stored.
   */
  public RecycleAdapterPVPSItens(Context context, List<? extends ExpandableGroup> groups, View view, List<PVPS_model> contagemList, CustomItemClickListenerPVPS listener) {
    super(groups);
    this.groups = groups;
    this.mContext = context;
    this.mView = view;
    this.mListener = listener;
    this.contagemList = contagemList;
  }

  /**
   * Each new header holder is expanded and stored in parentViewHolder, replacing the one kept
   * before.
   */
  @Override
  public ParentViewHolderPVPS onCreateGroupViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.list_contagem_itens_pai, parent, false);
    ParentViewHolderPVPS pvps = new ParentViewHolderPVPS(view);
    pvps.expand();
    parentViewHolder = pvps;
    return pvps;
  }

  @Override
  public ChildViewHoldersPVPS onCreateChildViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.list_pvps_itens, parent, false);

    return new ChildViewHoldersPVPS(view);
  }

  @Override
  public void onBindChildViewHolder(ChildViewHoldersPVPS holder, int flatPosition, ExpandableGroup group, int childIndex) {
    // The cast requires every group to be a RecycleDataPaiPVPS.
    RecycleDataPaiPVPS pai = (RecycleDataPaiPVPS) group;
    PVPS_model childData = pai.getItems().get(childIndex);
    String nomepai = group.getTitle();
    expchildData = pai.getItems().get(childIndex);
    expGroup = group;
    List<PVPS_model> childItemList = pai.getItems();

    // the name carries the item fields separated by ';'
    String name = childData.getName();
    // Pattern.quote makes ';' literal; String.split drops trailing empty parts, so a name ending
    // in ';' gives fewer parts and the later cases don't run.
    String[] partes = name.split(Pattern.quote(";"));
    int i = 0;
    for (String valor : partes) {
      switch (i) {

        case 0:
          holder.setCodprod(valor);

          break;

        case 1:
          holder.setCodauxiliar(valor);

          break;
        case 2:
          holder.setDescricao(valor);

          break;
        case 3:
          holder.setQuantidade(valor);
          break;

        case 4:
          holder.setDataVenc(valor);

          break;

        case 5:
          holder.setNumitem(valor);

          break;

        case 6:
          holder.setDias(valor);
          i++;
          // Integer.valueOf throws NumberFormatException when the seventh part is not a whole
          // number. The text set here is replaced below, because the date bands cover every int
          // value.
          int n = Integer.valueOf(valor);
          if (n == 0) holder.txtdias.setText("Vence hoje !");
          else if (n < 0) holder.txtdias.setText("Venceu a " + valor + " dia(s)");
          else if (n >= 1) holder.txtdias.setText("Vence em " + valor + " dia(s)");
          break;

      }
      i++;

    }

    // The expiry is read back from the view that case 4 has just filled from the name.
    String dtvalidade = holder.txtdatavenc.getText().toString();

    Date vencimento = mascaras.converterDataStringParaDateUtil(dtvalidade);
    String hoje = mascaras.retornarData();
    Date hoje1 = mascaras.converterDataStringParaDateUtil(hoje);
    int dias = mascaras.diasEntreDatas(hoje1, vencimento);
    // One day is subtracted before banding: a raw 3 becomes 2 and shows "Vence em 2 dia(s)" with
    // the 1–5 colour, while a raw 1 becomes 0 and shows as due today.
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
      holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
    }


    // Set on every bind; the listener captures this bind's group, holder and childIndex.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        expGroup = group;
        expholder = holder;
        itensGrupo = ((RecycleDataPaiPVPS) group).getItems();
        // Every part of every child name is compared with the tapped code, so a match in any part
        // counts; the last matching child wins and 0 stays when none matches.
        int positionofchild = 0;
        String codprod = ((TextView) view.findViewById(R.id.txtcodprod)).getText().toString();

        for (int i = 0; i < itensGrupo.size(); i++) {
          String name = itensGrupo.get(i).getName();
          String[] partes = name.split(Pattern.quote(";"));
          for (String valor : partes) {
            if (codprod.equals(valor)) {
              positionofchild = i;
            }
          }
        }

        // Last index in contagemList with the same codprod, or 0 when absent; when dias is below 1
        // the get below then needs contagemList to hold at least one element.
        int posicaoLista = 0;
        for (int i = 0; i < contagemList.size(); i++) {
          if (codprod.equals(contagemList.get(i).getCodprod())) posicaoLista = i;
        }

        expchildData = ((RecycleDataPaiPVPS) group).getItems().get(positionofchild);

        // Carries the row's shown quantity, expiry and item number to the listener; the
        // auxiliary-code field receives the product code text.
        PVPS_model modelcontagem = new PVPS_model();
        modelcontagem.setQtcontagem(holder.txtqtpedida.getText().toString());
        modelcontagem.setDTVALIDADE(holder.txtdatavenc.getText().toString());
        modelcontagem.setNumitem(holder.txtnumitem.getText().toString());
        modelcontagem.setCodauxiliar(holder.txtcodprod.getText().toString());

        String dtvalidade12 = holder.txtdatavenc.getText().toString();

        Date vencimento = mascaras.converterDataStringParaDateUtil(dtvalidade12);
        String hoje = mascaras.retornarData();
        Date hoje1 = mascaras.converterDataStringParaDateUtil(hoje);
        // Unlike binding, no day is subtracted here, so a raw 1, shown as due today, takes the
        // else branch and reports 0.
        int dias = mascaras.diasEntreDatas(hoje1, vencimento);

        // Flag 1 is passed only when dias is below 1 and the earlier count converts to more than
        // 0; a null or zero earlier count, or a later expiry, passes 0.
        if (dias < 1) {
          if (contagemList.get(posicaoLista).getQtcontagemAnt() == null) {
            mListener.onItemClick(view, childIndex, modelcontagem, "", 0);
          } else if (mascaras.converteInteiroString(contagemList.get(posicaoLista).getQtcontagemAnt()) > 0) {
            mListener.onItemClick(view, childIndex, modelcontagem, "", 1);
          } else {
            mListener.onItemClick(view, childIndex, modelcontagem, "", 0);
          }
        } else {
          mListener.onItemClick(view, childIndex, modelcontagem, "", 0);
        }


      }
    });

  }

  @Override
  public void onBindGroupViewHolder(ParentViewHolderPVPS holder, int flatPosition, ExpandableGroup group) {
    holder.setGroupName(group);
  }

  /**
   * String.valueOf of a one-entry HashMap gives "{DESCRICAO=text}", whose index 11 is the
   * description's first character; "arroz" at position 0 maps "A" to 0. An empty description makes
   * substring throw, and a null one is indexed under "N".
   */
  private void runIndex() {
    List<String> itens = new ArrayList<String>();
    Cotacao_model model = new Cotacao_model();
    for (PVPS_model m : contagemList) {
      HashMap<String, String> item = new HashMap<String, String>();
      item.put("DESCRICAO", m.getDescricao());
      itens.add(String.valueOf(item));
    }
    for (int i = 0; i < contagemList.size(); i++) {
      String item = itens.get(i);
      String ch;
      ch = item.substring(11, 12);
      ch = ch.toUpperCase();

      // Only the first position per letter is kept; sections is rebuilt and sorted after each
      // item, so it ends in alphabetical order.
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
  public Object[] getSections() {
    return sections;
  }

  @Override
  public int getPositionForSection(int i) {
    // Unboxes the stored position, so sections must have been built and i must lie within it.
    return mapIndex.get(sections[i]);
  }

  @Override
  public int getSectionForPosition(int i) {
    // Every position reports section 0.
    return 0;
  }

  /**
   * Narrows contagemList from its current content, so successive calls compound, and empty text
   * leaves it as is; only the tap lookup list changes, not the displayed groups.
   */
  public void filter(String charText) {
    if (!charText.isEmpty()) {
      List<PVPS_model> filtrados = new ArrayList<>();
      for (PVPS_model item : contagemList) {
        if (item.getDescricao().toLowerCase().contains(charText.toLowerCase())) {
          filtrados.add(item);
        }
      }
      contagemList = filtrados;
    }
    notifyDataSetChanged();
  }

  /**
   * Both copy the given elements into a new ArrayList, so later adds or removes on the argument
   * list don't reach the adapter.
   */
  public void setfilter(List<PVPS_model> listitem) {
    contagemList = new ArrayList<>();
    contagemList.addAll(listitem);
    notifyDataSetChanged();
  }

  public void resetList(List<PVPS_model> itemList) {
    contagemList = new ArrayList<>();
    contagemList.addAll(itemList);
    notifyDataSetChanged();
  }

  /**
   * Only announces an insertion at position; the group must already be in the adapter's data.
   */
  public void add(ExpandableGroup expGroup, int position) {
    notifyItemInserted(position);
  }

  /**
   * Keeps the code, auxiliary code, description, item number and days of the remembered child,
   * swaps in the new quantity and date, and stores the result at positionofChild of the remembered
   * group; for "10;789;ARROZ;5;D;3;4" a quantity of 8 gives "10;789;ARROZ;8;D';3;4" with D' the
   * new date.
   */
  public void altera(String quantidade, String dataVenc, int positionofChild, List<RecycleDataPaiPVPS> groups) {
    if (expchildData != null) {


      String name = expchildData.getName();
      String numitem = "";
      String[] partes = name.split(Pattern.quote(";"));
      int i = 0;
      for (String valor : partes) {
        switch (i) {

          case 0:
            expchildData.setCodprod(valor);

            break;

          case 1:
            expchildData.setCodauxiliar(valor);

            break;
          case 2:
            expchildData.setDescricao(valor);

            break;
          // Parts 3 and 4 are skipped because the new quantity and date take their place.
          case 3:

            break;

          case 4:

            break;

          case 5:
            numitem = valor;
            break;

          case 6:
            expchildData.setQtdias(valor);


            break;

        }
        i++;

      }

      // The sixth part written here is the numitem that binding reads from that part.
      String name_alterado = expchildData.getCodprod() + ";"
              + expchildData.getCodauxiliar() + ";"
              + expchildData.getDescricao() + ";"
              + quantidade + ";"
              + dataVenc + ";"
              + numitem + ";"
              + expchildData.getQtdias();

      expholder.setQuantidade(quantidade);
      expholder.setDataVenc(dataVenc);

      RecycleDataPaiPVPS grupo = (RecycleDataPaiPVPS) expGroup;
      List<PVPS_model> childItemList = grupo.getItems();

      // The index comes from the caller and may name a different child than the one read above; it
      // must be valid for the remembered group.
      childItemList.get(positionofChild).setName(name_alterado);

      alterarCorDepartamento(groups);
      notifyDataSetChanged();

    }

  }

  public void alterarCorDepartamento(List<RecycleDataPaiPVPS> groups1) {
    // Replaces the groups field, which remove later searches.
    groups = groups1;
    for (ExpandableGroup group : groups) {
      // Only the last holder kept from onCreateGroupViewHolder is repainted, if one has been
      // created; the callers' notifyDataSetChanged then restyles every header.
      if (parentViewHolder != null) {
        parentViewHolder.setGroupNameAlterado(group);
      }
    }
  }

  public boolean filtrar(List<RecycleDataPaiPVPS> groupsList) {

    alterarCorDepartamento(groupsList);
    notifyDataSetChanged();

    return true;
  }

  public void remove(PVPS_model item) {

    // Removes the item from the group whose children hold it.
    for (ExpandableGroup group : groups) {
      // List.remove matches by equals and returns true only when it removed something, so the
      // search stops at the first group holding the item.
      if (group.getItems().remove(item)) break;
    }

    notifyDataSetChanged();
  }
}
