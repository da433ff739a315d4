/*
 * Lists the stock-count inventories of the user's branch and lets the user open a count, download
 * and save its items locally, close it by sending summed quantities, delete local data or open a
 * management screen. With access mode "N" the list is loaded from the network in two stages:
 * buscaDadosWinthor fills listinventarioMob through onLoadedInventario, then buscaDadosBlue
 * delivers the displayed list to onLoadedInventarioBlue, which merges in the closed flags. With
 * mode "S" buscaInventarioAcessoLocal reads the SQLite table and calls onLoadedInventarioBlue
 * directly. The adapter's click callback dispatches on an action code, and fields such as
 * numinventSelecionado, qtprod, data, somaqt1, somaqt2, ChamadaWS, condicaoinventario and
 * condicaoInventSalvo carry that selection into the dialog, the async callbacks and the retry
 * listeners, so they must be set before the code that reads them runs.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.InventarioOnline;
import elveza.com.mobrosalina.Activity.InventarioOnline_gerenciar;
import elveza.com.mobrosalina.Activity.Inventario_inicio;
import elveza.com.mobrosalina.Adapter.RecycleAdapterInventario;
import elveza.com.mobrosalina.Control.ApiAuthenticationClient;
import elveza.com.mobrosalina.Control.AtualizarInventarioQuantidade;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadInventario;
import elveza.com.mobrosalina.Control.LoadInventarioBlue;
import elveza.com.mobrosalina.Control.LoadInventarioItem;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Inventario_dao;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Each async loader is built with this fragment as its listener and reports its outcome through
 * the matching onLoaded or onError callback. Those callbacks then drive the next step of the flow.
 */
public class Inventario_Online extends Fragment implements LoadInventarioBlue.Listener, AtualizarInventarioQuantidade.Listener, LoadInventarioItem.Listener, LoadInventario.Listener {


    /**
     * Name of the SharedPreferences file that onCreateView reads for the keys "Permissoes" and
     * "AcessoLocal".
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Created in onCreateView and closed in onDestroyView. db comes from it and serves every raw
     * query in this class.
     */
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    /**
     * Reused by both raw queries. Each query closes it once its read loop ends.
     */
    Cursor cursor;
    View rootView;
    /**
     * Selection and session state shared across callbacks. acessoLocal holds "S" or "N", permissao
     * holds the raw permission JSON from preferences, and permissao_novo holds the flag that
     * allows a new inventory when it is "S".
     */
    String numinventSelecionado, somaqt1, somaqt2, qtprod, data, acessoLocal, permissao, permissao_novo, numinventario, numinventarioLocalSelect, numlote,numloteLocalSelect;
    ConstraintLayout progressBarHolder;
    ConstraintLayout layout_local;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Gate for onLoadedInventarioBlue: only the value 1 rebuilds the adapter. The code sets 0
     * while the count dialog is open and 2 while an item download runs, then puts it back to 1
     * before each refetch.
     */
    int condicaoinventario = 1;
    /**
     * Set to 1 after a local save or when a row with a saved copy is picked. The value 1 makes
     * onLoadedInventarioBlue restore somaqt1 and somaqt2 from posicao, and it stops the dialog
     * from downloading items again.
     */
    int condicaoInventSalvo = 0;
    private RecycleAdapterInventario adapterInventario;
    RecyclerView recview;
    Mascaras mascaras = new Mascaras();
    Inventario_dao dao;
    FloatingActionButton fab;
    Dialog dialog;
    public static TextView txtTotal, t_dtinicio, t_dtfinal;
    /**
     * Adapter position of the last clicked row. onLoadedInventarioBlue uses it to index
     * listinventario, guarded by a size check.
     */
    int posicao;
    /**
     * Count number, from 1 to 3, chosen in the dialog. It is sent as "CONTAGEM" when the counting
     * screen opens after a local save.
     */
    int contagemSelecionada = 1;
    /**
     * Locally stored inventories from dao.VerificaInventarioLocal, which are passed to the adapter
     * alongside the displayed list.
     */
    List<Inventario_model> inventariolocal = new ArrayList<>();
    ChipGroup chipGroup;
    Chip chip_1,chip_2,chip_3;
    /**
     * Result of the local query. buscaInventarioAcessoLocal replaces it wholesale.
     */
    List<Inventario_model> listinventario3 = new ArrayList<>();
    /**
     * List the adapter displays. buscaProdutos replaces this field with the items to send, and
     * onLoadedInventarioQuant clears it.
     */
    List<Inventario_model> listinventario = new ArrayList<>();
    /**
     * Serialized items that finalizar sends. The field is kept so TentarNovamenteAtualizar can
     * resend the same payload.
     */
    String json;
    String descricaoInventario;
    TextView textProgress;
    /**
     * Items downloaded by LoadInventarioItem. LoadSalvardb reads its size when constructed, so the
     * field must be filled before executarSalvardb runs.
     */
    List<Inventario_model> inventarioModelList = new ArrayList<>();
    /**
     * Most recent request URL. TenteNovamenteItens resends whatever value it holds at that moment.
     */
    String ChamadaWS;


    /**
     * Inflates the list screen, opens the database and reads the login preferences. It then starts
     * either the remote load or the local load, depending on acessoLocal.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_inventario_winthor, container, false);
        progressBarHolder =  rootView.findViewById(R.id.progressBarHolder);
        layout_local= rootView.findViewById(R.id.layout_local);
        textProgress = rootView.findViewById(R.id.textView111);
        recview = (RecyclerView) rootView.findViewById(R.id.rec_inventario);

        // A grid with one column lays the rows out as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recview .setLayoutManager(gridLayoutManager);
        recview .setItemAnimator(new DefaultItemAnimator());
        recview .setBackgroundColor(5);

        banco = new DatabaseHelper(getContext());
        db = banco.getWritableDatabase();

        SharedPreferences settings = getActivity().getSharedPreferences(NOME_PREFERENCE,Context.MODE_PRIVATE);
        dao = new Inventario_dao(getContext());

        // Both preferences default to null when absent. permissoes() turns the first one into
        // permissao_novo.
        permissao = settings.getString("Permissoes",null);
        acessoLocal= settings.getString("AcessoLocal",null);

        // Must run before any fab click, because the click handler reads permissao_novo.
        permissoes();

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Starts hidden in both modes. Only the scroll listener installed in
        // onLoadedInventarioBlue shows it, and only on an upward scroll.
        fab.setVisibility(View.GONE);
        // In local mode the local layout stays visible. In remote mode that layout is hidden
        // instead.
        if (acessoLocal.equals("S")){
            fab.setVisibility(View.GONE);
        }else {
            layout_local.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "S" grants the right to create a new inventory. Otherwise a snackbar explains
                // that access is missing.
                if (permissao_novo.equals("S")) {
                    Mascaras mascaras = new Mascaras();
                    Intent it = new Intent(getActivity(), InventarioOnline.class);
                    Bundle bundle = new Bundle();
                    // A new inventory goes out with numinvent "Novo", lot "0", QTPROD "0",
                    // INVENTNOVO 1, today's date from Mascaras and count 1. Request code 1 makes
                    // onActivityResult reload the list.
                    bundle.putString("codfilial", Inventario_inicio.codf);
                    bundle.putString("numinvent", "Novo");
                    bundle.putString("lote","0");
                    bundle.putString("codfunc", Inventario_inicio.codfunc);
                    bundle.putString("QTPROD", "0");
                    bundle.putInt("INVENTNOVO", 1);
                    bundle.putString("DATA", mascaras.retornarData());
                    bundle.putInt("CONTAGEM", 1);
                    it.putExtras(bundle);
                    startActivityForResult
                            (it, 1);
                } else {
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordinventario), "Você não possui acesso para criar um novo inventário! (1147-2)" , Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    // The snackbar view sits in a CoordinatorLayout, so its params are cast to
                    // that type to add an 8-pixel margin on each side. Every snackbar below
                    // repeats this pattern; some use a bottom margin of 72.
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(mlp);

                    snackbar.show();
                }
            }
        });

        // Both branches reset the gate to 1 so that the load ends with the adapter being built.
        if (acessoLocal.equals("N")) {
        condicaoinventario = 1;
        buscaDadosWinthor();
    }else{
       condicaoinventario = 1;
        buscaInventarioAcessoLocal();
    }

        return rootView;
    }

    /**
     * Closes the helper opened in onCreateView when the view goes away, matching the open in
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        banco.close();
    }
    /**
     * Loads the saved inventories for the current branch and employee from SQLite. A non-empty
     * result goes to onLoadedInventarioBlue, and an empty one clears the list and shows an
     * indefinite notice.
     */
    public void buscaInventarioAcessoLocal() {
        textProgress.setText("Buscando dados, aguarde !");

        // Fades the progress overlay in over 200 ms. The completion path hides it again.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        List<Inventario_model> mList = new ArrayList<>();
        // The inner query groups this employee's rows by inventory, description and branch,
        // counting products as qtprod and summing qt1 to qt3. The outer query regroups by branch,
        // inventory, qtprod, formatted date and description, counts inner rows as QTUSUARIOS and
        // orders inventories newest number first. Branch and employee are bound as parameters.
        cursor = db.rawQuery("SELECT" + " CODFILIAL, NUMINVENT, COUNT(codfuncmontageM) QTUSUARIOS,qtprod, sum(qt1) qt1,sum(qt2) qt2,sum(qt3) qt3,  strftime('%d/%m/%Y',data)  data ,DESCIVENTARIO \n" +
                " FROM (SELECT PCINVENTROTFILHO.NUMINVENT\n" +
                ",PCINVENTROTFILHO.codfuncmontageM,DESCIVENTARIO, count(codprod) qtprod\n" +
                "                   , PCINVENTROTFILHO.CODFILIAL ,sum(PCINVENTROTFILHO.qt1) qt1\n" +
                "                 ,sum(PCINVENTROTFILHO.qt2) qt2\n" +
                "                 ,sum(PCINVENTROTFILHO.qt3) qt3, data\n" +
                "              FROM PCINVENTROTFILHO \n" +
                "                 WHERE  PCINVENTROTFILHO.CODFILIAL = ?\n"+
                " and PCINVENTROTFILHO.codfuncmontageM= ? \n" +
                "                GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                ",PCINVENTROTFILHO.codfuncmontageM,DESCIVENTARIO\n" +
                "                   , PCINVENTROTFILHO.CODFILIAL" +
                ") INV\n" +
                "                 GROUP BY CODFILIAL, NUMINVENT ,qtprod,strftime('%d/%m/%Y',data),DESCIVENTARIO order by NUMINVENT desc;",
                new String[]{Inventario_inicio.codf, Inventario_inicio.codfunc});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and mList stays empty.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Inventario_model modelo = new Inventario_model();
            modelo.setCodfilial(cursor.getString(0));
            // Column 1 is stored both as the integer key and as the NUMINVENT string. This lets
            // onLoadedInventarioBlue match the row against itself; for example, key 57 equals
            // NUMINVENT "57".
            modelo.setInventarioKey(cursor.getInt(1));
            modelo.setNUMINVENT(cursor.getString(1));
            modelo.setQtfunc(cursor.getString(2));
            modelo.setQTPROD(cursor.getString(3));
            modelo.setQT1(cursor.getString(4));
            modelo.setQT2(cursor.getString(5));
            modelo.setQT3(cursor.getString(6));
            modelo.setDataAbertura(cursor.getString(7));
            modelo.setDescricao(cursor.getString(8));
            mList.add(modelo);
            cursor.moveToNext();
        }
        // In local mode the old lists are emptied before the new query result replaces
        // listinventario3.
        if (acessoLocal.equals("S")){
            listinventario.clear();
            listinventario3.clear();
        }
        listinventario3 = mList;
        cursor.close();

        if (listinventario3.size() > 0) {
            condicaoinventario = 1;
            // In local mode the same list serves as both the status list and the displayed list,
            // so the closed-flag merge compares each row with itself.
            listinventarioMob = listinventario3;
            onLoadedInventarioBlue(listinventarioMob);
        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // Removing the adapter keeps stale rows from showing behind the "no saved inventory"
            // notice.
            recview .setAdapter(null);
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem inventário salvo no dispositivo ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }
    }

    /**
     * Hides the progress overlay and copies each status entry's closed flag onto the displayed
     * rows whose key, as a string, equals the entry's NUMINVENT. When the gate is 1 it then
     * rebuilds the adapter along with its click dispatcher.
     */
    @Override
    public void onLoadedInventarioBlue(List<Inventario_model> listinventario) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // A nested scan, so the cost is the size of listinventarioMob times the size of the
        // incoming list. Rows with no match keep their current flag.
        for (int z = 0; z < listinventarioMob.size(); z++) {
            for (int i = 0; i < listinventario.size(); i++) {
                if (String.valueOf(listinventario.get(i).getInventarioKey()).equals(listinventarioMob.get(z).getNUMINVENT())) {
                    listinventario.get(i).setFinalizada(listinventarioMob.get(z).getFinalizada());
                }
            }

        }
        // With the gate at 0 or 2 the merge still runs, but the adapter and scroll listener stay
        // as they were.
        if (condicaoinventario == 1) {


            // After a local save, this restores the count totals of the row at posicao. These
            // values decide which count chips the dialog enables later.
            if (condicaoInventSalvo == 1 && posicao < listinventario.size()) {
                if (isValidText(listinventario.get(posicao).getSomaqt1())) {
                    somaqt1 = listinventario.get(posicao).getSomaqt1();
                } else {
                    somaqt1 = "";
                }
                if (isValidText(listinventario.get(posicao).getSomaqt2())) {
                    somaqt2 = listinventario.get(posicao).getSomaqt2();
                } else {
                    somaqt2 = "";
                }

            }

            // Builds a comma list that starts with "0". For inventories 12 and 15 it yields
            // "0,12,15", and for an empty list it yields just "0".
            String numeros = "0";
            for (Inventario_model inventario : listinventario) {
                numeros = numeros + "," + inventario.getNUMINVENT();
            }



            numinventario = numeros;


            // RECECLER VIEW

                inventariolocal = dao.VerificaInventarioLocal();


            // The callback receives the clicked position, the row model, its inventory number and
            // an action code. The switch below handles -1, 0, 1, 2 and 3.
            adapterInventario = new RecycleAdapterInventario(getContext(), inventariolocal, getActivity(), acessoLocal, listinventario, rootView, Inventario_inicio.codfunc, Inventario_inicio.codf, ( v, position, inventario_model, numinvent,acao) -> {

                // The selection is copied into fields first, because the dialog, the async
                // callbacks and the retry listeners read these fields later rather than the row
                // itself.
                posicao = position;
                List<Inventario_model> saida = new ArrayList<>();
                numinventSelecionado = numinvent;
                numinventarioLocalSelect = inventario_model.getNUMINVENLOCAL();
                numloteLocalSelect = inventario_model.getLoteKeySelecionado();
                descricaoInventario = inventario_model.getDescricao();

                switch (acao) {
                    // Opens a count. A row with no saved copy goes through the count and lot
                    // dialog, while a row with a saved lot opens the counting screen directly.
                    case -1:
                        qtprod = inventario_model.getQTPROD();
                        data = inventario_model.getDATA();
                        if (isValidText(inventario_model.getQT1())) {
                            somaqt1 = inventario_model.getQT1();
                        } else {
                            somaqt1 = "";
                        }
                        if (isValidText(inventario_model.getQT2())) {
                            somaqt2 = inventario_model.getQT2();
                        } else {
                            somaqt2 = "";
                        }

                        // Both local identifiers null means the row has no copy saved on the
                        // device.
                        if (numinventarioLocalSelect == null & numloteLocalSelect == null) {
                            condicaoInventSalvo = 0;
                            String finalizada;
                            // An empty closed flag is treated as open. It is also written back to
                            // the displayed row so later clicks see "N".
                            if (TextUtils.isEmpty(inventario_model.getFinalizada())) {
                                listinventario.get(posicao).setFinalizada("N");
                                finalizada = "N";
                            } else {
                                finalizada = inventario_model.getFinalizada();
                            }

                            if (finalizada.equals("N")) {

                                // Setting the gate to 0 keeps a refresh from rebuilding the list
                                // while the dialog is open.
                                condicaoinventario = 0;
                                ExibeDialog(numinvent, "0", data);


                            } else {
                                Snackbar snackbar = Snackbar
                                        .make(rootView.findViewById(R.id.coordinventario), "Inventário finalizado, não é possível editar.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                mlp.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(mlp);
                                snackbar.show();
                            }
                        } else {
                            // A saved copy exists, so later steps skip the download. The counting
                            // screen opens only when a saved lot identifier is present.
                            condicaoInventSalvo = 1;

                            if (numloteLocalSelect != null) {
                                Intent it = new Intent(getContext(), InventarioOnline.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("codfilial", Inventario_inicio.codf);
                                bundle.putString("numinvent", numinvent);
                                bundle.putString("codfunc", Inventario_inicio.codfunc);
                                bundle.putString("QTPROD", qtprod);
                                bundle.putInt("INVENTNOVO", 0);
                                bundle.putString("DATA", data);
                                bundle.putInt("CONTAGEM", 1);
                                bundle.putString("lote", numloteLocalSelect);
                                it.putExtras(bundle);
                                // Request code 1 in remote mode and 2 in local mode.
                                // onActivityResult has a case only for 1, but its trailing reload
                                // runs for both.
                                if (acessoLocal.equals("N")) {
                                    startActivityForResult(it, 1);
                                } else {
                                    startActivityForResult(it, 2);
                                }


                            }

                        }
                        break;

                    // Downloads the inventory's items so they can be saved locally. Closed rows
                    // are refused with a notice.
                    case 0:
                        qtprod = inventario_model.getQTPROD();
                        data = inventario_model.getDATA();
                        if (isValidText(inventario_model.getQT1())) {
                            somaqt1 = inventario_model.getQT1();
                        } else {
                            somaqt1 = "";
                        }
                        if (isValidText(inventario_model.getQT2())) {
                            somaqt2 = inventario_model.getQT2();
                        } else {
                            somaqt2 = "";
                        }


                        // A missing close flag is treated as open ("N"), as in the -1 branch.
                        if (TextUtils.isEmpty(inventario_model.getFinalizada()) || inventario_model.getFinalizada().equals("N")) {
                            // Setting the gate to 2 keeps the list from rebuilding during the
                            // download. The count resets to 1 so the screen opened after saving
                            // starts on the first count.
                            condicaoinventario = 2;
                            contagemSelecionada = 1;
                            textProgress.setText("Buscando produtos, aguarde !");
                            // The URL is built from the branch, the selected inventory and the
                            // employee. Keeping it in ChamadaWS lets TenteNovamenteItens resend
                            // it.
                            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaInventarioFilhoItens/get/" + Inventario_inicio.codf + "/" + numinventSelecionado + "/" + Inventario_inicio.codfunc;
                            EnviarDados(ChamadaWS);
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(rootView.findViewById(R.id.coordinventario), "Contagem já encerrada, solicite ao administrador para desbloquear.", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            mlp.setMargins(8, 8, 8, 72);
                            snackbar.getView().setLayoutParams(mlp);
                            snackbar.show();
                        }
                        break;
                    // Closes an inventory. This is allowed only in remote mode and only for an
                    // open row, and it asks for confirmation first. On "Sim", buscaProdutos
                    // gathers the counted items and sends them.
                    case 1:
                        if (acessoLocal.equals("N")) {
                            if (inventario_model.getFinalizada().equals("N")) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                                builder.setTitle("Encerrar o inventário");
                                builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a lista.");
                                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        buscaProdutos();
                                    }
                                });
                                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                                android.app.AlertDialog dialog = builder.create();
                                dialog.show();


                            } else {
                                Snackbar snackbar = Snackbar
                                        .make(rootView.findViewById(R.id.coordinventario), "Contagem já encerrada.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                mlp.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(mlp);
                                snackbar.show();
                            }

                            } else {
                                Snackbar snackbar = Snackbar
                                        .make(rootView.findViewById(R.id.coordinventario), "É necessário sair do acesso local para encerrar o inventário.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                mlp.setMargins(8, 8, 8, 8);
                                snackbar.getView().setLayoutParams(mlp);
                                snackbar.show();
                            }
                        break;
                    // Deletes the local data of the selected inventory after confirmation. On
                    // success it reloads from the source that matches the access mode.
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Excluir a contagem");
                        builder.setMessage("Tem certeza que deseja excluir ? Após esse processo, toda a contagem realizada nesse inventário salva será apagada.");
                        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                boolean verifica = dao.excluirInventarioLocal(numinventSelecionado);
                                if (verifica == true) {
                                    Snackbar snackbar = Snackbar
                                            .make(rootView.findViewById(R.id.coordinventario), "Inventário excluído da base local", Snackbar.LENGTH_LONG)
                                            .setTextColor(Color.WHITE)
                                            .setActionTextColor(Color.RED)
                                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                    mlp.setMargins(8, 8, 8, 8);
                                    snackbar.getView().setLayoutParams(mlp);
                                    snackbar.show();
                                    if (acessoLocal.equals("N")) {
                                        // In remote mode the local selection is blanked before the
                                        // refetch.
                                        numinventarioLocalSelect = "";
                                        condicaoinventario = 1;
                                        buscaDadosBlue();
                                    } else {
                                        buscaInventarioAcessoLocal();
                                    }

                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(rootView.findViewById(R.id.coordinventario), "Erro ao excluir", Snackbar.LENGTH_LONG)
                                            .setTextColor(Color.WHITE)
                                            .setActionTextColor(Color.RED)
                                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                    mlp.setMargins(8, 8, 8, 8);
                                    snackbar.getView().setLayoutParams(mlp);
                                    snackbar.show();
                                }
                            }
                        });
                        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        android.app.AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    // Opens the management screen for this inventory. Request code 3 routes the
                    // result to its own case in onActivityResult.
                    case 3:

                        Intent up = new Intent(getContext(), InventarioOnline_gerenciar.class);
                        Bundle bundles = new Bundle();
                        bundles.putString("codfilial", Inventario_inicio.codf);
                        bundles.putString("codfunc", Inventario_inicio.codfunc);
                        bundles.putString("numinvent", numinvent);
                        up.putExtras(bundles);
                        startActivityForResult(up, 3);


                        break;
                }
            });
            recview .setAdapter(adapterInventario);
            // The adapter is rebuilt on each load, so old scroll listeners are removed first to
            // keep them from piling up.
            recview .clearOnScrollListeners();
            recview .addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // A positive dy means scrolling down, which hides the button; scrolling up
                    // shows it again.
                    if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                        fab.hide();
                    } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                        fab.show();
                    }
                }
            });
        }
    }

    /**
     * Fetches one lot of an inventory and wraps the reply for Gson. A 200 status wraps the body as
     * the single element of an "inventario" array. Any other status gives an entry with status
     * "1", and an exception gives an "items" array holding status "2". Callers tell the outcomes
     * apart by these status values.
     */
    public Response verificaInventarioItens(String numinvent, String lote) {
        final Gson gson = new Gson();

        String url = "https://erp.bluesoft.com.br/loja/api/estoques/inventarios/" + numinvent + "/1000/lotes/" + lote ;
         try {
        ApiAuthenticationClient apiAuthenticationClient = new ApiAuthenticationClient(url,"GET");
        String corpo = apiAuthenticationClient.execute();
        String status = apiAuthenticationClient.getRetorno();
        String jsonCOmpleto= "";



            // getRetorno returns the status as a string, so it is compared with "200" rather than
            // as a number.
            if (status.equals("200")){
                jsonCOmpleto = "{\"inventario\":[" + corpo + "]}";
            }else {
                jsonCOmpleto = "{\"inventario\":[{\"status\":\"1\"}]}";
            }


    return gson.fromJson(jsonCOmpleto, Response.class);
    }catch (Exception e) {
        System.out.println(e);
        String jsonCOmpleto = "{\"items\":[{\"status\":\"2\"}]}";

        return gson.fromJson(jsonCOmpleto, Response.class);
    }
    }

    /**
     * Shows an indefinite connection error. Its retry action runs buscaDadosBlue through
     * MyUndoListener.
     */
    @Override
    public void onErrorInventarioBlue() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorAccent));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }

    /**
     * Collects this employee's counted items for the selected inventory, serializes them into json
     * and hands them to finalizar. If nothing was counted, it shows a notice instead.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);


        List<Inventario_model> mList = new ArrayList<>();
        // Only rows with a positive quantity in at least one count are kept. Rows are grouped per
        // product, with qt1 to qt3 summed, and the three count dates and the change flag are read
        // from the grouped rows.
        cursor = db.rawQuery("SELECT PCINVENTROTFILHO.codprod\n" +
                "   , PCINVENTROTFILHO.NUMINVENT\n" +
                "   , PCINVENTROTFILHO.CODFILIAL          \n" +
                "   ,sum(PCINVENTROTFILHO.qt1) qt1\n" +
                "   ,sum(PCINVENTROTFILHO.qt2) qt2\n" +
                "   ,sum(PCINVENTROTFILHO.qt3) qt3   ,datacont1\n" +
                "   ,datacont2   \n" +
                "   ,datacont3     \n" +
                "   ,alteroucontagem                 \n" +
                "    FROM PCINVENTROTFILHO \n" +
                "    WHERE    PCINVENTROTFILHO.numinvent = ?\n" +
                "    and (qt1>0 or qt2>0 or qt3>0)\n" +
                "    AND PCINVENTROTFILHO.codfuncmontagem = ?" +
                "   GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                "  , PCINVENTROTFILHO.CODFILIAL\n" +
                "  , PCINVENTROTFILHO.codprod;", new String[]{numinventSelecionado, Inventario_inicio.codfunc});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            Inventario_model modelo = new Inventario_model();
            modelo.setCodprod(cursor.getString(0));
            modelo.setNUMINVENT(cursor.getString(1));
            modelo.setCodfilial(cursor.getString(2));
            modelo.setQT1(cursor.getString(3));
            modelo.setQT2(cursor.getString(4));
            modelo.setQT3(cursor.getString(5));
            modelo.setDATACONT(cursor.getString(6));
            modelo.setDATACONT2(cursor.getString(7));
            modelo.setDATACONT3(cursor.getString(8));
            modelo.setAlteroucontagem(cursor.getString(9));
            // Each item carries the current employee code in the payload.
            modelo.setCodfunc(Inventario_inicio.codfunc);
            mList.add(modelo);
            cursor.moveToNext();
        }
        listinventario = mList;
        cursor.close();

        if (listinventario.size() >0) {
            Gson gson = new Gson();
            // Gson serializes the item list into a JSON array. Storing it in the json field lets a
            // retry of finalizar resend exactly the same data.
            json = gson.toJson(listinventario);
            finalizar();


        }else{
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem itens para enviar ao servidor, realize a análise de inventario e volte para reenviar." , Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);

            snackbar.show();

        }
    }

    /**
     * Retry action for a failed item download. It resends whatever URL ChamadaWS holds at click
     * time.
     */
    public class TenteNovamenteItens implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Shows the progress overlay and starts the upload of json. Results arrive in
     * onLoadedInventarioQuant or onErrorInventarioQuant, and the catch covers only failures raised
     * while the task is being started.
     */
    private void finalizar() {
        try {
            textProgress.setText("Finalizando contagem, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new AtualizarInventarioQuantidade(this).execute(json);


        } catch (Exception e) {
            mensagemErro("Sem conexão com o servidor, tente novamente !");
        }
    }

    /**
     * Handles the upload reply entry by entry. A status of "ok" deletes the local copy of the
     * selected inventory and reloads, and any other status offers a retry of the same payload.
     */
    @Override
    public void onLoadedInventarioQuant(List<Inventario_model> listinventarioBanco) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // A reply with several entries runs the chosen branch once for each entry.
        for (Inventario_model inventario : listinventarioBanco) {
            if (inventario.getStatus().equals("ok")) {
                boolean verifica = dao.excluirInventarioLocal(numinventSelecionado);
                if (verifica == true) {
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordinventario), "Inventário encerrado !", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(mlp);
                    snackbar.show();
                    // The gate goes back to 1 and the sent items are discarded, so the reload
                    // rebuilds the list from the server.
                    condicaoinventario = 1;
                    listinventario.clear();
                    buscaDadosBlue();
                } else {
                    onErrorInventarioQuant();
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordinventario), "Erro ao finalizar !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
                snackbar.show();
            }
        }
    }

    /**
     * Retry action that re-runs finalizar with the json already built, without querying the
     * database again.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finalizar();
        }
    }

    /**
     * Shows an indefinite update error. Its retry runs buscaProdutos, which queries the database
     * again and rebuilds json.
     */
    @Override
    public void onErrorInventarioQuant() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show();
    }

    /**
     * Retry action that rebuilds the payload from the database and sends it again.
     */
    public class TentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            buscaProdutos();
        }
    }

    /**
     * First stage of the remote load. The status list is kept in listinventarioMob, and then
     * buscaDadosBlue fetches the displayed list that onLoadedInventarioBlue merges against it.
     */
    @Override
    public void onLoadedInventario(List<Inventario_model> listinventarioMob) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        this.listinventarioMob = listinventarioMob;
        buscaDadosBlue();

    }

    /**
     * Its retry goes to buscaDadosBlue, which reuses whatever listinventarioMob currently holds.
     */
    @Override
    public void onErrorInventario() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }

    /**
     * Status list used only for its closed flags. It is filled by onLoadedInventario in remote
     * mode and by the local query in local mode.
     */
    List<Inventario_model> listinventarioMob = new ArrayList<>();

    /**
     * Starts the first stage of the remote load for the current branch and employee. The URL is
     * kept in ChamadaWS, and the result goes to onLoadedInventario or onErrorInventario.
     */
    public void buscaDadosWinthor() {
        ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaInventario/get/" + Inventario_inicio.codf + "/" + Inventario_inicio.codfunc;

        try {   inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Buscando dados, aguarde !");

            new LoadInventario(this).execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    /**
     * Starts the second stage of the remote load with an authenticated GET for the current branch.
     * It overwrites ChamadaWS, and the result goes to onLoadedInventarioBlue or
     * onErrorInventarioBlue.
     */
    public void buscaDadosBlue() {
        ChamadaWS = "https://erp.bluesoft.com.br/loja/api/estoques/inventarios?lojaKey="+ Inventario_inicio.codf;

        try {   inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Buscando dados, aguarde !");

            ApiAuthenticationClient apiAuthenticationClient = new ApiAuthenticationClient(ChamadaWS,"GET");
            new LoadInventarioBlue(this, apiAuthenticationClient).execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.BLACK)
                    .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorAccent));
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    /**
     * Retry action shared by several load errors. Each tap re-runs buscaDadosBlue.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscaDadosBlue();
        }
    }

    /**
     * Starts the item download for the given URL. Callers set the progress text before calling,
     * and the result goes to onLoadedInventarioItem or onErrorInventarioItem.
     */
    public void EnviarDados(String ChamadaWS) {
        try {   inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadInventarioItem(this).execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.BLACK)
                    .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorAccent));
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }
    }

    /**
     * Same indefinite "Erro ao atualizar" snackbar as onErrorInventarioQuant, except that its
     * retry runs finalizar with the stored json.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
    }

    /**
     * The downloaded list must be stored before executarSalvardb runs, because LoadSalvardb reads
     * its size when it is constructed.
     */
    @Override
    public void onLoadedInventarioItem(List<Inventario_model> listinventario) {
        this.inventarioModelList = listinventario;

        executarSalvardb();
    }

    /**
     * Starts the background write of the downloaded items. The catch covers only failures raised
     * while the task is being started.
     */
    public void executarSalvardb() {
        try {
            new LoadSalvardb().execute();

        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.BLACK)
                    .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorAccent));
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    /**
     * Shows an indefinite connection error whose retry resends the current ChamadaWS through
     * TenteNovamenteItens.
     */
    @Override
    public void onErrorInventarioItem() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.setAction("Tentar novamente", new TenteNovamenteItens());
        snackbar.show();
    }

    /**
     * Wraps the stored permission text in an "acesso" array and parses it with Gson. For example,
     * a stored object "{...}" becomes a one-element list. A syntax error is printed and leaves
     * permissao_novo unset, and the method returns null in every case.
     */
    public Response permissoes() {
        try {
            String json = "{\"acesso\":[" + permissao + "]}";
            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            onPostExecutePermissao(response);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * False for null, "" and "   ", and true for " 5 ", because the check trims before measuring
     * the length.
     */
    public static boolean isValidText(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * A null parse result, which Gson returns for empty input, is skipped.
     */
    protected void onPostExecutePermissao(Response response) {
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * Only the first access entry counts: its R1147_2 flag becomes permissao_novo, which the
     * new-inventory button checks for "S".
     */
    public void onLoadedPermissao(List<Usuario_model> list) {

        permissao_novo = list.get(0).getR1147_2();
    }

    /**
     * Writes the downloaded items to the local database on a worker thread, tagging each with
     * descricaoInventario. Once done, it refreshes the list and opens the counting screen for the
     * selected inventory.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        /**
         * posicao counts the items written, and tamanho is the number of items to write, read from
         * inventarioModelList when the task is created.
         */
        int posicao = 0;
        int tamanho = inventarioModelList.size();
        TextView txtView;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the work starts, so it can hide the button and set the
            // progress text.
            fab.setVisibility(View.GONE);
            textProgress.setText("Salvando dados, aguarde !");

        }

        @Override
        protected Void doInBackground(Void... params) {
            // posicao is incremented before the insert, so the item index is posicao-1. With 3
            // items this writes indexes 0, 1 and 2 and shows "1/3", "2/3" and "3/3".
            for (; posicao < tamanho; ) {
                posicao = posicao + 1;
                dao.insereItens(inventarioModelList.get(posicao-1),descricaoInventario);
                final String log = "Salvando o item " + posicao + "/" + inventarioModelList.size() + ", aguarde !";
                // doInBackground runs off the UI thread, so each progress update is posted to the
                // activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textProgress.setText(log);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Once all tamanho items are written, this shows a notice, sets both flags so the
            // refresh rebuilds the list and restores the totals at posicao, and opens the counting
            // screen.
            if (tamanho == posicao) {

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordinventario), "Inventário salvo localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
                // Once the gate is back at 1, the refresh rebuilds the list. condicaoInventSalvo
                // at 1 marks the inventory as saved on the device.
                condicaoinventario = 1;
                condicaoInventSalvo = 1;




                buscaDadosBlue();
                Intent it = new Intent(getContext(), InventarioOnline.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", Inventario_inicio.codf);
                bundle.putString("numinvent", numinventSelecionado);
                bundle.putString("codfunc", Inventario_inicio.codfunc);
                bundle.putString("QTPROD", qtprod);
                bundle.putInt("INVENTNOVO", 0);
                bundle.putString("DATA", data);
                // Sends the count number chosen in the dialog and the lot the user typed there.
                bundle.putInt("CONTAGEM", contagemSelecionada);
                bundle.putString("lote", numlote);
                it.putExtras(bundle);
                if (acessoLocal.equals("N")) {
                    startActivityForResult(it, 1);
                } else {
                    startActivityForResult(it, 2);
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordinventario), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
                // Removes whatever was stored for the selected inventory, so no partial copy stays
                // behind.
                dao.excluirInventarioLocal(numinventSelecionado);
            }
            // Refreshes the list in either outcome.
            buscaDadosBlue();
        }
    }

    /**
     * Shows the dialog that picks a count and, when needed, a lot number. The qtprod and data
     * parameters hide the fields of the same name inside this method and its listener.
     */
    private void ExibeDialog(String numinvent, String qtprod, String data) {
        this.dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_inventario_contagem);

        EditText t_numlote = (EditText) dialog.findViewById(R.id.t_numlote);
        // With a local inventory selected, no lot number is needed, so its field is hidden.
        if (numinventarioLocalSelect!= null){
            t_numlote.setVisibility(View.GONE);
        }
        dialog.setTitle("Incluir produto:");
        // Asks for the soft keyboard to show with the dialog, so the lot number can be typed
        // straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_confirmar = (Button) dialog.findViewById(R.id.b_confirmar);

        chipGroup = (ChipGroup) dialog.findViewById(R.id.chipGroup);
        chip_1 = (Chip) dialog.findViewById(R.id.escolha1);
        chip_2 = (Chip) dialog.findViewById(R.id.escolha2);
        chip_3 = (Chip) dialog.findViewById(R.id.escolha3);

        // A count becomes selectable only once the previous count has a total. For example, with
        // somaqt1 "12" and somaqt2 "", counts 1 and 2 are enabled and count 3 is not.
        if (somaqt1.equals("")){
            chip_2.setEnabled(false);
        }
        if (somaqt2.equals("")){
            chip_3.setEnabled(false);
        }

        b_confirmar.setOnClickListener(new View.OnClickListener() {
            // contagem starts at 1 and takes the checked chip on each confirm.
            int contagem = 1;


            @Override
            public void onClick(View view) {
                // Picks the highest checked chip, with 3 taking priority over 2 and 2 over 1. When
                // no chip is checked the count is 1.
                contagem = chip_3.isChecked() ? 3 : chip_2.isChecked() ? 2 : 1;
                contagemSelecionada = contagem;
                // A saved lot opens the counting screen directly, using request code 1 in remote
                // mode and 2 in local mode.
                if (numloteLocalSelect!= null) {
                    Intent it = new Intent(getContext(), InventarioOnline.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", Inventario_inicio.codf);
                    bundle.putString("numinvent", numinvent);
                    bundle.putString("codfunc", Inventario_inicio.codfunc);
                    bundle.putString("QTPROD", qtprod);
                    bundle.putInt("INVENTNOVO", 0);
                    bundle.putString("DATA", data);
                    bundle.putInt("CONTAGEM", contagem);
                    bundle.putString("lote", numloteLocalSelect);
                    it.putExtras(bundle);
                    if (acessoLocal.equals("N")) {
                        startActivityForResult(it, 1);
                    } else {
                        startActivityForResult(it, 2);
                    }
                }else {
                    // Otherwise the typed lot number is required, and an empty entry shows a
                    // message inside the dialog.
                    numlote = t_numlote.getText().toString();
                    if (!numlote.equals("")) {


                        if (contagem != 0) {

                            // Downloads the items only when nothing is saved yet. The URL is built
                            // from the selected inventory, the lot, the employee and the branch,
                            // and kept in ChamadaWS for retries.
                            if (condicaoInventSalvo == 0) {
                                textProgress.setText("Buscando produtos, aguarde !");
                                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/obterInventarioItensBlueNovo/get/" + numinventSelecionado + "/0," + numlote + "/" + Inventario_inicio.codfunc + "/" + Inventario_inicio.codf;
                                EnviarDados(ChamadaWS);
                            }

                            dialog.dismiss();
                        } else {
                            mensagemDialog("É necessário selecionar uma contagem.");
                        }
                    } else {
                        mensagemDialog("É necessário informar o número do lote.");
                    }
                }
            }
        });
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a message on a view found inside the dialog, so it appears above the dialog rather
     * than on the list behind it.
     */
    public void mensagemDialog(String mensagem) {

        Snackbar snackbar = Snackbar
                .make(dialog.findViewById(R.id.coordinventario), mensagem, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(dialog.getContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.show();

    }

    /**
     * Shows a plain message on the list screen in the primary color.
     */
    public void mensagem(String mensagem) {

        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), mensagem, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.show();
    }

    /**
     * Shows an error message on the list screen in the accent color.
     */
    public void mensagemErro(String mensagem) {
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), mensagem, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorAccent));
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.show();
    }

    /**
     * Shows a notice for certain results of the counting and management screens, then reloads the
     * list. The reload after the switch runs for every request code, including 2, which has no
     * case of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // For request 1, result 1 means the inventory is being transmitted and result 2
                // means it was consolidated; any other result shows nothing before the reload.
                if (resultCode == 1) {
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordinventario), "Inventário sendo transmitido, aguarde alguns minutos e verifique na BlueSoft!", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(mlp);
                    snackbar.setAction("Ok", new ok());
                    snackbar.show();

                }else if(resultCode ==2){
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordinventario), "Inventário Consolidado!", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(mlp);
                    snackbar.setAction("Ok", new ok());
                    snackbar.show();

                }

                if (acessoLocal.equals("N")) {
                    condicaoinventario = 1;
                    buscaDadosWinthor();
                } else {
                    condicaoinventario = 1;
                    buscaInventarioAcessoLocal();
                }
                break;
            // For request 3, result 1 reloads without a notice, and any other result shows
            // "Contagem finalizada!" before reloading.
            case 3:
                if (resultCode == 1) {
                    String contagem_finalizada = data.getExtras().getString("mensagem");
                    if (acessoLocal.equals("N")) {
                        condicaoinventario = 1;
                        buscaDadosWinthor();
                    } else {
                        condicaoinventario = 1;
                        buscaInventarioAcessoLocal();
                    }
                } else {
                    // Guards against a null result intent, which the result-1 branch above does
                    // not check.
                    String contagem_finalizada = data != null ? data.getExtras().getString("mensagem") : null;
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordinventario), "Contagem finalizada!", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.BLACK)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getContext(), R.color.result_points));
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(mlp);
                    snackbar.setAction("Ok", new ok());
                    snackbar.show();

                    if (acessoLocal.equals("N")) {
                        condicaoinventario = 1;
                        buscaDadosWinthor();
                    } else {
                        condicaoinventario = 1;
                        buscaInventarioAcessoLocal();
                    }
                }
                break;
        }
        if (acessoLocal.equals("N")) {
            condicaoinventario = 1;
            buscaDadosWinthor();
        } else {
            condicaoinventario = 1;
            buscaInventarioAcessoLocal();
        }
    }

    /**
     * Action handler with an empty body, so tapping "Ok" only dismisses the snackbar, as Snackbar
     * does after any action click.
     */
    public class ok implements View.OnClickListener {

        @Override
        public void onClick(View view) {
        }
    }

}
