/*
 * Shows checklists whose status is "C" for the user's matricula and a selected filial in two
 * recycler lists, the concluido list (rv_checklist) and the avaliador list
 * (rv_checklistAvaliador), and can save a report PDF and open it in a viewer. onCreateView starts
 * the concluido fetch. When onLoaded receives it, it binds that list and at once fetches the
 * avaliador list for the same filial, so the two loads run one after the other. The shared field
 * condicaoChecklist tells onLoaded and onError which request finished: 1 for the concluido,
 * liberarChecklist and report requests, 2 for the avaliador request. condicaoContagem set to 4
 * marks a pending liberarChecklist call. The filial chips reload only the avaliador list, and
 * tapping an item opens CheckList_resultado with the checklist number, the filial and its group
 * codes.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.CheckList;
import elveza.com.mobrosalina.Activity.CheckList_resultado;
import elveza.com.mobrosalina.Activity.Cotacao_nova_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_avaliador;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_concluido;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Control.LoadChecklistRelatorio;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList_concluido extends Fragment implements LoadChecklist.Listener, LoadChecklistRelatorio.Listener {
    private RecycleAdapterChecklist_concluido adapterCheck;
    private RecycleAdapterChecklist_avaliador adapterCheckAvaliador;
    private Cotacao_nova_add.SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPagerc;
    View rootView;
    /**
     * numchecklistSelect holds the checklist number of the last tapped item; the liberarChecklist
     * call, its retry and the report file name all read it, so they refer to whatever item was
     * tapped most recently.
     */
    String numchecklist,cod, numchecklistSelect, codgrupoSelect, setorSelect;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    ConstraintLayout progressBarHolder, layout_responsavel, layout_avaliador;
    String json;
    ScrollView mScrollView;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    List<Checklist_model> contagemlocal = new ArrayList<>();
    List<Checklist_model> listContagem = new ArrayList<>();
    List<Checklist_model> listChecklist = new ArrayList<>();
    /**
     * Counts attempts at the current list fetch; onError retries while it is below 3, and onLoaded
     * sets it back to 1.
     */
    int tentarNovamente = 1;
    int oldScrollYPostion = 0;
    int OpcaoSelecionada = 0;
    private final List<FloatingActionMenu> menus = new ArrayList<>();
    private final Handler mUiHandler = new Handler();
    SharedPreferences prefs;
    String acessoLocal, ChamadaWS, ChamadaWSAvaliador;
    /**
     * condicaoChecklist routes callbacks: 1 for a load started by EnviarDados or gerarRelatorio, 2
     * for one started by EnviarDadosAvaliador. condicaoContagem is 4 only while a liberarChecklist
     * request is running or after it failed, and 1 otherwise.
     */
    int condicaoContagem = 1, condicaoChecklist = 1;
    int position;
    Checklist_model checklist_model = new Checklist_model();
    RecyclerView rv_checklist, rv_checklistAvaliador;
    /**
     * Same string as the literal passed to getSharedPreferences in onCreateView, so both name one
     * preference file.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Usuario_model usuarioModel;
    Permissoes permissoes = new Permissoes();
    /**
     * codfilialSelecionada starts as CheckList.codfilial and is changed by the filial chips; every
     * later URL, the report file name and the extras sent to CheckList_resultado use its current
     * value.
     */
    String filiais, codfilialSelecionada;
    Arquivos arquivos = new Arquivos();
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    ImageButton bt_ajuda2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_checklist_concluido, container, false);
        // Both codes come from the static field of the CheckList activity, so that field must be
        // set before this view is created.
        cod = CheckList.codfilial;
        codfilialSelecionada = CheckList.codfilial;
        cotacaoList = new ArrayList<>();
        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        layout_avaliador = rootView.findViewById(R.id.layout_avaliador);
        layout_responsavel = rootView.findViewById(R.id.layout_responsavel);
        mScrollView = rootView.findViewById(R.id.scrooll);
        prefs = getActivity().
                getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO_ELVEZA", Context.MODE_PRIVATE);
        // If AcessoLocal was never stored, null is passed on to both adapters.
        acessoLocal = prefs.getString("AcessoLocal", null);
        // Recycler
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rv_checklist = rootView.findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(gridLayoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);
        // Recycler
        GridLayoutManager gridLayoutManagerAvaliador = new GridLayoutManager(getContext(), 1);
        rv_checklistAvaliador = rootView.findViewById(R.id.list_checklist_avaliador);
        rv_checklistAvaliador.setLayoutManager(gridLayoutManagerAvaliador);
        rv_checklistAvaliador.setItemAnimator(new DefaultItemAnimator());
        rv_checklistAvaliador.setBackgroundColor(5);
        chip_f1 = rootView.findViewById(R.id.escolha1);
        chip_f2 = rootView.findViewById(R.id.escolha2);
        chip_f3 = rootView.findViewById(R.id.escolha3);
        chip_f4 = rootView.findViewById(R.id.escolha4);
        chip_f5 = rootView.findViewById(R.id.escolha5);
        chip_f6 = rootView.findViewById(R.id.escolha6);
        chip_f7 = rootView.findViewById(R.id.escolha7);
        chip_f8 = rootView.findViewById(R.id.escolha8);
        // permissoes must be loaded from prefs before retornoPermissoes or retornaCodfilial can
        // return this user's data.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        // Each section is shown only when its flag equals "S"; any other value hides it. Both
        // fetches still run whatever the flags are.
        if (permissoes.retornoPermissoes().getR6098_2().equals("S")) {
            layout_avaliador.setVisibility(View.VISIBLE);
        } else {
            layout_avaliador.setVisibility(View.GONE);
        }

        if (permissoes.retornoPermissoes().getR6098_3().equals("S")) {
            layout_responsavel.setVisibility(View.VISIBLE);
        } else {
            layout_responsavel.setVisibility(View.GONE);
        }

        ImageButton bt_ajuda = rootView.findViewById(R.id.bt_ajuda);
        bt_ajuda2 = rootView.findViewById(R.id.bt_ajuda2);

        // CONTAGEM INICIAL
        condicaoContagem = 1;
        textProgress.setText("Buscando, aguarde !");
        // The path ends with the filial code and the user's matricula, e.g. filial 3 and matricula
        // 1020 give .../buscaChecklistConcluido/get/3/1020.
        ChamadaWS = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistConcluido/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
        // EnviarDados sets condicaoChecklist to 1, so this result reaches case 1 of onLoaded,
        // which then chains the avaliador fetch.
        EnviarDados(ChamadaWS);

        bt_ajuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeDialogAjuda();
            }
        });

        bt_ajuda2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeDialogAjuda();
            }
        });

        // setChecked in visualizarFiliais fires no OnClickListener, so marking the current filial
        // chip after the listeners are attached starts no extra load.
        intentChipFilial();
        visualizarFiliais();
        return rootView;
    }

    /**
     * Shows one chip for each filial code the user may access and checks the chip of the current
     * filial. The stored value is a ";"-separated list: "1; 3;7" loses its spaces, splits into
     * "1", "3" and "7", and chips 1, 3 and 7 appear with the texts " 1", " 3" and " 7". Codes
     * other than "1" to "8" match no chip and are skipped. Chips that are not listed keep the
     * visibility set in the layout.
     */
    public void visualizarFiliais() {
        String str = prefs.getString("codfiliais", null);
        // Pattern.quote makes split treat ";" as a literal separator, not as a regular expression.
        String[] arrayFiliais = str.replaceAll(" ", "").split(Pattern.quote(";"));
        for (final String codfilial : arrayFiliais) {
            if (codfilial.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if (codfilial.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if (codfilial.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if (codfilial.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if (codfilial.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
            if (codfilial.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6");
            }
            if (codfilial.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7");
            }
            if (codfilial.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8");
            }
        }
        // If CheckList.codfilial is not one of "1" to "8", no chip is checked.
        switch (CheckList.codfilial) {
            case "1":
                chip_f1.setChecked(true);
                break;
            case "2":
                chip_f2.setChecked(true);
                break;
            case "3":
                chip_f3.setChecked(true);
                break;
            case "4":
                chip_f4.setChecked(true);
                break;
            case "5":
                chip_f5.setChecked(true);
                break;
            case "6":
                chip_f6.setChecked(true);
                break;
            case "7":
                chip_f7.setChecked(true);
                break;
            case "8":
                chip_f8.setChecked(true);
                break;
        }
    }

    /**
     * Each filial chip empties the avaliador list at once and reloads it for that filial through
     * EnviarDadosAvaliador; the concluido list stays as it was loaded. Because
     * codfilialSelecionada changes here, a later liberarChecklist call, report or concluido reload
     * also targets the chosen filial.
     */
    public void intentChipFilial() {
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the adapter first clears the items of the previous filial from the
                // screen while the new filial loads.
                rv_checklistAvaliador.setAdapter(null);
                adapterCheckAvaliador = null;
                codfilialSelecionada = "1";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });

        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "2";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });

        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "3";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "4";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });

        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                adapterCheckAvaliador = null;
                codfilialSelecionada = "5";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });

        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "6";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "7";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });

        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "8";
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
    }

    /**
     * Used by both buttons in onCreateView; the dialog's b_fechar button only dismisses it.
     */
    private void exibeDialogAjuda() {
        final Dialog caixa = new Dialog(getContext());
        caixa.setContentView(R.layout.dialog_checklist_dica_concluido);
        caixa.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button botao = caixa.findViewById(R.id.b_fechar);
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa.dismiss();
            }
        });
        caixa.show();
    }

    /**
     * Opens the context menu for the given view once. Registering, opening and then unregistering
     * keeps a later long press on that view from opening the menu.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        getActivity().openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Starts a load whose result is handled as condicaoChecklist 1; it serves both the concluido
     * fetch and the liberarChecklist call. The progress overlay fades in over 200 ms and stays
     * until onLoaded or onError hides it.
     */
    public void EnviarDados(String ChamadaWS) {
        condicaoChecklist = 1;
        try {
            textProgress.setText("Buscando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(ChamadaWS);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // The cast requires the snackbar's parent to be a CoordinatorLayout, found from the
            // view with id coordcheck; the margins are 8 pixels on each side.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Starts the avaliador fetch, handled as condicaoChecklist 2. It uses the same LoadChecklist
     * loader and overlay as EnviarDados, so only this flag tells the two results apart.
     */
    public void EnviarDadosAvaliador(String ChamadaWS) {
        // A chip tapped while the concluido fetch still shows its overlay is ignored, so that
        // result still reaches case 1. onLoaded hides the overlay before calling this method,
        // which lets the chained fetch through.
        if (condicaoChecklist == 1 && progressBarHolder.getVisibility() == View.VISIBLE) {
            return;
        }
        condicaoChecklist = 2;
        try {
            textProgress.setText("Buscando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(ChamadaWS);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Stores the URL in ChamadaWS so tentarRelatorio can repeat it. LoadChecklistRelatorio reports
     * back through onLoadedRelatorio or onErrorRelatorio, not through onLoaded.
     */
    public void gerarRelatorio(String ChamadaWS) {
        this.ChamadaWS = ChamadaWS;
        condicaoChecklist = 1;
        try {
            textProgress.setText("Gerando relatório, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklistRelatorio(this).execute(ChamadaWS);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }


    /**
     * Handles each finished LoadChecklist request. All three lists are replaced with new empty
     * ones first, so items from an earlier load never carry over. The retry counter returns to 1
     * because the request succeeded.
     */
    @Override
    public void onLoaded(List<Checklist_model> listaPagamento) {
        listContagem = new ArrayList<Checklist_model>();
        contagemlocal = new ArrayList<Checklist_model>();
        listChecklist = new ArrayList<Checklist_model>();
        tentarNovamente = 1;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        switch (condicaoChecklist) {
            case 1:
                // A finished liberarChecklist call (condicaoContagem 4) binds nothing. It resets
                // the flag and fetches the concluido list again, and that result in turn reloads
                // the avaliador list.
                if (condicaoContagem == 4) {
                    condicaoContagem = 1;
                    ChamadaWS = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistConcluido/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                    EnviarDados(ChamadaWS);
                    break;
                }
                for (Checklist_model ch : listaPagamento) {
                    // A missing status counts as "N", so only items whose status is exactly "C"
                    // are kept.
                    String finalizado =  ch.getFinalizado() != null ? ch.getFinalizado() : "N";
                    if(finalizado.equals("C")){
                        listChecklist.add(ch);
                    }
                }

                numchecklist = "0";

                // contagemlocal is passed as a fresh empty list. The click lambda receives the
                // tapped item, its position and its checklist number, stores them in fields, and
                // opens CheckList_resultado with request code 1.
                adapterCheck = new RecycleAdapterChecklist_concluido(getActivity(),
                        getContext(),
                        listChecklist,
                        contagemlocal,
                        acessoLocal,
                        (v, f, checklist_modelLocal, listContsolist, numchecklistLocal) -> {
                            position = f;
                            numchecklistSelect = listContsolist;
                            codgrupoSelect = checklist_modelLocal.getCodgrupo();
                            setorSelect = checklist_modelLocal.getGrupo();
                            checklist_modelLocal.getNumchecklistLocal();
                            checklist_model = checklist_modelLocal;
                            Intent intent = new Intent(getContext(), CheckList_resultado.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("numchecklist", numchecklistSelect);
                            bundle.putString("codfilial", codfilialSelecionada);
                            bundle.putString("codgrupos", checklist_modelLocal.getCodgrupos());
                            bundle.putString("responsavel",  "1");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        });
                rv_checklist.setAdapter(adapterCheck);

                // The overlay was hidden above, so the guard in EnviarDadosAvaliador lets this
                // chained fetch through for the same filial.
                ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                EnviarDadosAvaliador(ChamadaWSAvaliador);
                break;
            // Result of the avaliador fetch: the same "C" filter as case 1, bound to the second
            // list.
            case 2:
                for (Checklist_model ch : listaPagamento) {
                    String finalizado = ch.getFinalizado() != null ? ch.getFinalizado() : "N";
                    if(finalizado.equals("C")){
                        listChecklist.add(ch);
                    }
                }

                adapterCheckAvaliador = new RecycleAdapterChecklist_avaliador(getActivity(),
                        getContext(),
                        listChecklist,
                        contagemlocal,
                        acessoLocal,
                        (v, f, checklist_modelLocal, listContsolist, numchecklistLocal) -> {
                            position = f;
                            numchecklistSelect = listContsolist;
                            codgrupoSelect = checklist_modelLocal.getCodgrupo();
                            setorSelect = checklist_modelLocal.getGrupo();
                            String codgrupos = checklist_modelLocal.getCodgrupos();
                            // A value of -1 from the adapter starts the liberarChecklist call for
                            // that checklist instead of opening it. With condicaoContagem at 4,
                            // EnviarDados sends its result to case 1, which then reloads both
                            // lists. Any other value opens CheckList_resultado, as the concluido
                            // list does.
                            if (numchecklistLocal == -1) {
                                condicaoContagem = 4;
                                textProgress.setText("Liberando checklist, aguarde !");
                                ChamadaWS = "http://checklist.example:8246/WebApp/webresources/generic/liberarChecklist/get/" + numchecklistSelect + "/" + codfilialSelecionada;
                                EnviarDados(ChamadaWS);
                            } else {
                                Intent intent = new Intent(getContext(), CheckList_resultado.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("numchecklist", numchecklistSelect);
                                bundle.putString("codfilial", codfilialSelecionada);
                                bundle.putString("codgrupos", codgrupos);
                                bundle.putString("responsavel", "1");
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            }
                        });
                rv_checklistAvaliador.setAdapter(adapterCheckAvaliador);
                break;
        }
    }


    /**
     * Saves the file of the first returned item as a PDF and opens it in a PDF viewer. An empty
     * list only hides the overlay.
     */
    @Override
    public void onLoadedRelatorio(List<Checklist_model> listaArquivo) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (listaArquivo.size() > 0) {
            // The name comes from the last tapped checklist and the current filial, e.g. checklist
            // 57 in filial 2 gives checklist_57_filial_2.pdf under
            // Documents/MOBROSALINA/CHECKLIST.
            File pdfNewFile = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/checklist_" + numchecklistSelect+"_filial_"+codfilialSelecionada + ".pdf");
            // The snackbar and the viewer appear only when criarPDF returns true; on false nothing
            // is shown.
            if (arquivos.criarPDF(pdfNewFile, arquivos.tratarPDF(pdfNewFile, listaArquivo.get(0).getIncomingFile()))) {
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordcheck), "Arquivo criado ", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared as the package name plus
                // ".provider2". The read grant lets the viewer app open the content URI.
                Uri path = FileProvider.getUriForFile(getContext(),
                        getActivity().getPackageName() + ".provider2"
                        , pdfNewFile);
                intent.setDataAndType(path, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Snackbar action for a failed report: reruns gerarRelatorio with the URL now held in
     * ChamadaWS.
     */
    public class tentarRelatorio implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            gerarRelatorio(ChamadaWS);
        }
    }
    /**
     * Snackbar action for a failed concluido fetch: rebuilds its URL for the current filial and
     * matricula and starts it again as condicaoChecklist 1.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChamadaWS = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistConcluido/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Snackbar action for a failed liberarChecklist call. condicaoContagem is still 4 after
     * onError, so if this call succeeds onLoaded again reloads the concluido list.
     */
    public class tentarLiberar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChamadaWS = "http://checklist.example:8246/WebApp/webresources/generic/liberarChecklist/get/" + numchecklistSelect + "/" + codfilialSelecionada;
            EnviarDados(ChamadaWS);
        }
    }


    /**
     * LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action reruns the
     * report request.
     */
    @Override
    public void onErrorRelatorio() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordcheck), "Erro ao gerar relatório", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarRelatorio());
        snackbar.show();
    }


    /**
     * Handles a failed LoadChecklist request, chosen by condicaoChecklist as in onLoaded.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        switch (condicaoChecklist) {
            case 1:
                // A failed liberarChecklist call is never retried automatically; only the
                // tentarLiberar action sends it again.
                if(condicaoContagem == 4){
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordcheck), "Erro ao liberar checklist!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentarLiberar());
                    snackbar.show();
                }else{
                    // Starting at 1, the first failure retries with the counter at 2, the second
                    // retries with it at 3, and the third shows the snackbar, so a fetch runs at
                    // most three times in a row. The manual action does not reset the counter, so
                    // if it also fails the snackbar returns at once.
                    if (tentarNovamente < 3) {
                        tentarNovamente++;
                        ChamadaWS = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistConcluido/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                        EnviarDados(ChamadaWS);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(rootView.findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View sbView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        sbView.setLayoutParams(params);
                        snackbar.setAction("Tentar novamente", new tentar());
                        snackbar.show();
                    }
                }

                break;
            // A failed avaliador fetch is retried through EnviarDados with the concluido URL,
            // which sets condicaoChecklist to 1. A successful retry rebuilds the concluido list
            // and then chains the avaliador fetch again, sharing the same counter.
            case 2:
                if (tentarNovamente < 3) {
                    tentarNovamente++;
                    ChamadaWSAvaliador = "http://checklist.example:8246/WebApp/webresources/generic/buscaChecklistConcluido/get/" + codfilialSelecionada + "/"+permissoes.retornoPermissoes().getMatricula();
                    EnviarDados(ChamadaWSAvaliador);
                } else {
                    Snackbar snackbar = Snackbar
                            .make(rootView.findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
                break;
        }
    }
}
