/*
 * Manager dashboard screen that greets the signed-in user and labels their store. It opens the
 * checklist, PVPS and map screens only when the matching routine flag is "S", and keeps a local
 * product and department database in step with a web service. buscaDataAtualizacao compares the
 * saved "dataCadastro" date with today and shows a stale-data banner. Tapping the banner runs
 * verificarBaseLocal, which starts a full download (products, then departments) when no date is
 * saved, or an update when the date is old. Each step starts a loader whose listener callback
 * stores its list in the shared list fields; an AsyncTask then writes that list through
 * Produto_dao off the main thread and starts the next step from onPostExecute. An update saves
 * changed products, then starts the department refresh, the insert of new products and the
 * deletion fetch together, and the deletion step writes the date.
 */
package elveza.com.mobrosalina.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elveza.com.mobrosalina.Activity.CheckList_inicio;
import elveza.com.mobrosalina.Activity.PVPS_itens;
import elveza.com.mobrosalina.Activity.Principal_gerente;
import elveza.com.mobrosalina.Activity.Relatorio_mapa;
import elveza.com.mobrosalina.Control.LoadProdutoAtualizacao;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoExclusao;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Serves as the host activity's back-press listener and as the listener for three product loaders.
 * Loader results arrive in onLoadedProdutoCadastro, onLoadedProdutoAtualizacao and
 * onLoadedProdutoExclusao, and failures arrive in the two onError methods.
 */
public class Principal_gerente_dashboard extends Fragment implements Principal_gerente.OnBackPressedListener, LoadProdutoCadastro.Listener, LoadProdutoAtualizacao.Listener, LoadProdutoExclusao.Listener {
    private BarDataSet lineDataSet;
    public CardView card_venda_hoje, card_checklist, card_validade, card_quebra, card_compra;
    public ConstraintLayout layoutcardinformacoes3;
    /**
     * These chart references are static, so every instance of the fragment shares them and other
     * code can reach them without an instance; each onCreateView replaces the ones it looks up
     * with the views it has just inflated.
     */
    public static PieChart grafico_venda_hoje_mes, grafico_venda_hoje_ano, grafico_checklist_mes, grafico_checklist_ano, grafico_venda_ontem_mes, grafico_venda_ontem_ano;
    /**
     * These labels are static in the same way as the charts, so they point at whichever layout was
     * inflated last.
     */
    public static TextView txtfilial, txtpvps1, txtpvps2, txtpvps3, txtvendahjperc, txthojecheck, txtinformacoes;
    Mascaras mascaras = new Mascaras();
    Permissoes permissoes = new Permissoes();
    /**
     * Opened in onCreateView from NOME_PREFERENCE. Permissoes and buscaDataAtualizacao read it,
     * and onLoadedProdutoExclusao writes to it when there is nothing to delete.
     */
    SharedPreferences prefs;
    /**
     * Preference file that holds the login data read by Permissoes and the "dataCadastro" key.
     * That key stores the date of the last complete sync: a full download's saves write it, and an
     * update writes it only when its deletions step succeeds.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Selectors for exibirGrafico: 1 draws into grafico_venda_hoje_mes and 2 draws into
     * grafico_venda_hoje_ano. Any other value builds the chart data but attaches it to no chart.
     */
    final static int tpvendahoje = 1, tpvendaontem = 2;
    private SeekBar seekBarX, seekBarY;
    public static ImageView imageView33, imMeta;
    /**
     * Branch codes from the login permissions with ";" swapped for ",", for example "1;3" becomes
     * "1,3". The value is sent as a path segment in the full and update product URLs.
     */
    String filiais;
    public static ImageButton b_sair;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    View rootView;
    ConstraintLayout progressBarHolder;
    ConstraintLayout layoutQuantidade;
    ConstraintLayout layout_desatualizada;
    /**
     * Copy of the "dataCadastro" preference, refreshed by buscaDataAtualizacao. The update and
     * deletion URLs embed it, so it must be non-null before either fetch starts.
     */
    String dtatualizacao;
    /**
     * 1 marks a full download and 2 marks an update. The product, department and update save tasks
     * commit the date only while it is 1, which leaves an update's date to the deletion step. It
     * starts at 1, and verificarBaseLocal sets it again before each fetch.
     */
    int condicaoatualizacao = 1;
    Produto_dao produto_dao;
    /**
     * Label inside the progress overlay. The save tasks change it from their background threads
     * only through post or runOnUiThread.
     */
    TextView textProgress;

    /**
     * 1 means the next onLoadedProdutoCadastro result holds products and 2 means it holds
     * departments. The two fetch methods set it before starting, because both use the same loader
     * type and the same callback.
     */
    int tipoCadastro = 0;
    List<Produto_model> listProduto = new ArrayList<>();
    /**
     * Hand-off list between loader callbacks and save tasks. Depending on the step, it holds
     * changed products, new products, full product rows or department rows. The save tasks capture
     * its size, and LoadSalvarProdutosdb also captures its reference, when they are constructed.
     */
    List<Produto_model> produtosLista = new ArrayList<>();
    /**
     * Items from an update reply whose PRODNOVO is 1. The list is cleared at the start of each
     * update reply, and LoadSalvarProdutosdb inserts these items after the changed products are
     * saved.
     */
    List<Produto_model> produtosNovoLista = new ArrayList<>();
    /**
     * Product codes to delete locally. Each non-empty deletion reply replaces this list, and
     * LoadExcluirProdutosdb consumes it.
     */
    List<Produto_model> produtosExcluidoLista = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below, and the coordinicio lookup in each later snackbar, is done on this
        // root, so rootView must be set here first.
        rootView = inflater.inflate(R.layout.fragment_tab_gerente_dashboard, container, false);

        card_venda_hoje = (CardView) rootView.findViewById(R.id.card_view_dia);
        card_checklist = (CardView) rootView.findViewById(R.id.card_view_checklist);
        grafico_venda_hoje_mes = (PieChart) rootView.findViewById(R.id.grafico_1);
        card_validade = (CardView) rootView.findViewById(R.id.card_view_validade);
        layoutcardinformacoes3 = (ConstraintLayout) rootView.findViewById(R.id.layoutcardinformacoes3);
        // The stale-data banner: buscaDataAtualizacao shows it, the final sync steps hide it, and
        // tapping it starts a sync.
        layout_desatualizada = (ConstraintLayout) rootView.findViewById(R.id.layout_local);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        txtvendahjperc = (TextView) rootView.findViewById(R.id.txtvendahjperc);
        txtpvps1 = (TextView) rootView.findViewById(R.id.txtpvps1);
        txtpvps2 = (TextView) rootView.findViewById(R.id.txtpvps2);
        txtpvps3 = (TextView) rootView.findViewById(R.id.txtpvps3);
        imageView33 = (ImageView) rootView.findViewById(R.id.imageView33);
        imMeta = (ImageView) rootView.findViewById(R.id.imMeta);
        txthojecheck = (TextView) rootView.findViewById(R.id.txthojecheck);
        txtinformacoes = (TextView) rootView.findViewById(R.id.txtinformacoes);
        // Local database access used by every save task on its background thread.
        produto_dao = new Produto_dao(getContext());

        grafico_venda_hoje_mes.setOnChartValueSelectedListener(new pieChartOnChartValueSelectedListener());

        grafico_venda_hoje_ano = (PieChart) rootView.findViewById(R.id.grafico_2);
        grafico_checklist_ano = (PieChart) rootView.findViewById(R.id.grafico_6);
        grafico_checklist_mes = (PieChart) rootView.findViewById(R.id.grafico_5);
        grafico_venda_hoje_ano.setOnChartValueSelectedListener(new pieChartOnChartValueSelectedListener());
        grafico_checklist_ano.setOnChartValueSelectedListener(new pieChartOnChartValueSelectedListener());
        grafico_checklist_mes.setOnChartValueSelectedListener(new pieChartOnChartValueSelectedListener());

        // Must run before permissoes.permissoes(prefs) and buscaDataAtualizacao, because both read
        // this preference object.
        prefs = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // Loads the login data from prefs. retornoPermissoes() is then used for the name, the
        // branch codes and the routine flags below.
        permissoes.permissoes(prefs);
        filiais = permissoes.retornoPermissoes().getCODFILIAIS().replaceAll(";",",");
        txtfilial = (TextView) rootView.findViewById(R.id.txtfilial);
        b_sair = (ImageButton) rootView.findViewById(R.id.b_sair);
        txtinformacoes.setText("Olá " + permissoes.retornoPermissoes().getNome() + ", seja bem vindo !");
        // Branch codes "1" to "8" get a fixed store label. Any other code, including an empty one,
        // leaves txtfilial with the text the layout gave it.
        switch (permissoes.retornaCodfilial()) {
            case "1":
                txtfilial.setText("Loja 1 - Interlagos");
                break;
            case "2":
                txtfilial.setText("Loja 2 - Vila Sinhá");
                break;
            case "3":
                txtfilial.setText("Loja 3 - Morumbi");
                break;
            case "4":
                txtfilial.setText("Loja 4 - Ilhabela");
                break;
            case "5":
                txtfilial.setText("Loja 5 - Cruzeiro");
                break;
            case "6":
                txtfilial.setText("Loja 6 - Bosque");
                break;
            case "7":
                txtfilial.setText("Loja 7 - Lorena");
                break;
            case "8":
                txtfilial.setText("Loja 8 - Pinda");
                break;
        }

        // Sets dtatualizacao and shows or hides the stale-data banner when the view is created;
        // the returned flag is not needed here.
        buscaDataAtualizacao();

        b_sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        // acessoMapa performs the routine 2038 check before opening the map report.
        card_venda_hoje.setOnClickListener(c -> {
            acessoMapa();
        });

        card_checklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routine flags follow one rule in this class: null or "N" shows the no-access
                // message, "S" opens the screen, and any other value does nothing.
                String r6098 = permissoes.retornoPermissoes().getR6098();

                if (r6098 == null) {
                    mensagem("Você não possui acesso a rotina (6098).");
                } else {
                    if (r6098.equals("N")) {
                        mensagem("Você não possui acesso a rotina (6098).");
                    } else {
                        if (permissoes.retornoPermissoes().getR6098().equals("S")) {
                            Intent abrirchecklist = new Intent(v.getContext(), CheckList_inicio.class);
                            Bundle bundle = new Bundle();
                            // The checklist screen receives both the branch code and the user's
                            // registration number in its extras.
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());

                            abrirchecklist.putExtras(bundle);
                            v.getContext().startActivity(abrirchecklist);
                        }
                    }
                }

            }
        });

        layoutcardinformacoes3.setOnClickListener(v -> {

            String r6108 = permissoes.retornoPermissoes().getR6108();

            if (r6108 == null) {
                mensagem("Você não possui acesso a rotina (6108).");
            } else {
                if (r6108.equals("N")) {
                    mensagem("Você não possui acesso a rotina (6108).");
                } else {
                    // Same three-way check as the checklist card, here for routine 6108; the PVPS
                    // screen receives only the branch code.
                    if (r6108.equals("S")) {
                        Intent abrirpvps = new Intent(v.getContext(), PVPS_itens.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                        abrirpvps.putExtras(bundle);
                        v.getContext().startActivity(abrirpvps);
                    }
                }
            }
        });
        // Tapping the stale-data banner starts the sync through verificarBaseLocal.
        layout_desatualizada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificarBaseLocal();
            }
        });
        return rootView;
    }

    /**
     * Returns true only when mascaras.verificaDatas accepts the saved date against today, and in
     * that case starts nothing. A missing date sets condicaoatualizacao to 1 and starts a full
     * download; an older date sets it to 2 and starts an update. Both of these return false at
     * once, because the fetch finishes later through the loader callbacks.
     */
    public boolean verificarBaseLocal() {
        // Refreshes dtatualizacao and the banner first, so the branch below and the update URL use
        // the value currently saved.
        buscaDataAtualizacao();
        Date data1 = null;
        Date data2 = null;

        if (dtatualizacao == null) {
            condicaoatualizacao = 1;
            buscarbaseCadastro();
            return false;
        } else {
            try {
                data1 = mascaras.converterDateUSParaData(mascaras.converterDataStringParaDateUtil(dtatualizacao));
                data2 = mascaras.converterDateUSParaData(mascaras.retornarDate());

                if (mascaras.verificaDatas(data1, data2)) {
                    return true;
                } else {
                    condicaoatualizacao = 2;
                    buscarbaseCadastroAtualizacao();
                    return false;
                }
            } catch (Exception ex) {
                // If the saved date cannot be converted, neither fetch starts: a snackbar is shown
                // and the method falls through to return false.
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 8);
                mView4.setLayoutParams(params4);
                snackbar4.show();

                ex.printStackTrace();
            }
            return false;
        }
    }

    ///buscar produtos
    public void buscarbaseCadastro() {
        // Set before the request so that onLoadedProdutoCadastro routes the reply to
        // LoadSalvarProdutosdb.
        tipoCadastro = 1;
        String endereco_busca_cadastro_produtos = "http://mercado-api.example:8246/WebServico/webresources/generic/buscaCadastroProdutos/get/" + filiais;

        // The overlay fades in over 200 ms and stays visible until a callback or save task hides
        // it. The catch covers only what this thread does while starting the loader.
        try {
            textProgress.setText("Buscando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The reply arrives in onLoadedProdutoCadastro while tipoCadastro is still 1.
            new LoadProdutoCadastro(this).execute(endereco_busca_cadastro_produtos);
        } catch (Exception ex) {
            Snackbar snackbar4 = Snackbar
                    .make(rootView.findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View mView4 = snackbar4.getView();
            CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
            params4.setMargins(8, 8, 8, 8);
            mView4.setLayoutParams(params4);
            snackbar4.show();
        }
    }

    //buscar departamentos
    public void buscarbaseCadastroDepartamento() {
        // Set to 2 before the request, because this fetch reuses LoadProdutoCadastro and the same
        // onLoadedProdutoCadastro callback as the product download; the reply goes to
        // LoadSalvarDepartamentodb.
        tipoCadastro = 2;
        try {
            textProgress.setText("Buscando departamentos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // Unlike the product fetches, this URL carries no branch codes.
            new LoadProdutoCadastro(this).execute("http://mercado-api.example:8246/WebServico/webresources/generic/BuscaDepartamento/get/");
        } catch (Exception ex) {
            Snackbar snackbar4 = Snackbar
                    .make(rootView.findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View mView4 = snackbar4.getView();
            CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
            params4.setMargins(8, 8, 8, 8);
            mView4.setLayoutParams(params4);
            snackbar4.show();
        }
    }

    //buscar produtos atualizados
    public void buscarbaseCadastroAtualizacao() {
        // Slashes in the saved date become dashes so that the date fits in one URL path segment.
        // dtatualizacao must be non-null here; verificarBaseLocal calls this method only from its
        // non-null branch.
        String endereco_busca_cadastro_produtos = "http://mercado-api.example:8246/WebServico/webresources/generic/buscaCadastroProdutosAtualizacao2/get/" + filiais + "/" + dtatualizacao.replaceAll("/", "-");
        try {
            textProgress.setText("Atualizando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The reply arrives in onLoadedProdutoAtualizacao.
            new LoadProdutoAtualizacao(this).execute(endereco_busca_cadastro_produtos);
        } catch (Exception ex) {
            Snackbar snackbar4 = Snackbar
                    .make(rootView.findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View mView4 = snackbar4.getView();
            CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
            params4.setMargins(8, 8, 8, 8);
            mView4.setLayoutParams(params4);
            snackbar4.show();
        }
    }

    /**
     * Splits an update reply into new products and changed products. For example, five items of
     * which two have PRODNOVO 1 leave three in produtosLista for LoadAtualizarProdutosdb and two
     * in produtosNovoLista for a later insert. An empty reply skips the save and goes straight to
     * the deletion fetch.
     */
    @Override
    public void onLoadedProdutoAtualizacao(List<Produto_model> produtosLista) {
        // Cleared first so that new products from an earlier update reply are not inserted again.
        produtosNovoLista.clear();
        // The field now points at the loader's own list, so the removeAll below changes that list,
        // not a copy.
        this.produtosLista = produtosLista;
        // runOnUiThread makes sure the label is changed only on the main thread, whichever thread
        // delivers this callback.
        getActivity().runOnUiThread(() -> {
            textProgress.setText("Verificando produtos novos, aguarde !");
        });
        if (produtosLista.size() > 0) {
            for (Produto_model pm : produtosLista) {
                if (pm.getPRODNOVO() == 1) {
                    produtosNovoLista.add(pm);
                }
            }
            // removeAll matches by equals, so the items just collected leave the list and only
            // changed items remain for the update task.
            this.produtosLista.removeAll(produtosNovoLista);
            // Only update mode starts the update task. The task captures the list size when it is
            // constructed, so the split above must finish first.
            if (condicaoatualizacao == 2) {
                LoadAtualizarProdutosdb loadAtualizarProdutosdb = new LoadAtualizarProdutosdb();
                loadAtualizarProdutosdb.execute();
                getActivity().runOnUiThread(() -> {
                    progressBarHolder.setVisibility(View.VISIBLE);
                });
            }
        } else {
            // Nothing changed, so the overlay is hidden and the flow goes on to deletions, the
            // step where the sync date is written.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar4 = Snackbar
                    .make(rootView.findViewById(R.id.coordinicio), "Sem produtos para atualizar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View mView4 = snackbar4.getView();
            CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
            params4.setMargins(8, 8, 8, 8);
            mView4.setLayoutParams(params4);
            snackbar4.show();
            buscarbaseCadastroExclusao();
        }
    }

    //buscar produtos excluidos
    public void buscarbaseCadastroExclusao() {
        // Unlike the product URLs, this one carries only the date and no branch codes;
        // dtatualizacao must be set.
        String endereco_busca_cadastro_produtos = "http://mercado-api.example:8246/WebServico/webresources/generic/buscarCadastroExcluidos/get/" + dtatualizacao.replaceAll("/", "-");
        try {
            textProgress.setText("Buscando produtos excluídos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The reply arrives in onLoadedProdutoExclusao.
            new LoadProdutoExclusao(this).execute(endereco_busca_cadastro_produtos);
        } catch (Exception ex) {
            Snackbar snackbar4 = Snackbar
                    .make(rootView.findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View mView4 = snackbar4.getView();
            CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
            params4.setMargins(8, 8, 8, 8);
            mView4.setLayoutParams(params4);
            snackbar4.show();
        }
    }

    /**
     * Final step of an update. A non-empty reply is stored, and LoadExcluirProdutosdb deletes
     * those items locally and writes the sync date once every item has been processed. An empty
     * reply writes today's date straight away and hides the banner, so the next
     * buscaDataAtualizacao sees the base as current.
     */
    @Override
    public void onLoadedProdutoExclusao(List<Produto_model> produtosExcluidoLista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (produtosExcluidoLista.size() > 0) {
            this.produtosExcluidoLista = produtosExcluidoLista;
            LoadExcluirProdutosdb loadExcluirProdutosdb = new LoadExcluirProdutosdb();
            loadExcluirProdutosdb.execute();
            getActivity().runOnUiThread(() -> {
                textProgress.setText("Excluindo produtos, aguarde !");
            });
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar4 = Snackbar
                    .make(rootView.findViewById(R.id.coordinicio), "Sem produtos para excluir.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View mView4 = snackbar4.getView();
            CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
            params4.setMargins(8, 8, 8, 8);
            mView4.setLayoutParams(params4);
            snackbar4.show();
            // commit writes synchronously, so the date is stored before the banner is hidden.
            prefs.edit().putString("dataCadastro", mascaras.retornarData()).commit();
            layout_desatualizada.setVisibility(View.GONE);
        }

    }

    /**
     * Shared by the product and department downloads; tipoCadastro picks the save task. Each task
     * reads produtosLista when it is constructed, so the assignment must come first. A
     * tipoCadastro other than 1 or 2 leaves the list unsaved.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produtosLista) {
        this.produtosLista = produtosLista;
        // The overlay is hidden here and shown again on the main thread once the save task has
        // started.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (tipoCadastro == 1) {
            LoadSalvarProdutosdb loadSalvarProdutosdb = new LoadSalvarProdutosdb();
            loadSalvarProdutosdb.execute();
            getActivity().runOnUiThread(() -> {
                progressBarHolder.setVisibility(View.VISIBLE);
            });
        } else {
            if (tipoCadastro == 2) {
                LoadSalvarDepartamentodb loadSalvarDepartamentodb = new LoadSalvarDepartamentodb();
                loadSalvarDepartamentodb.execute();
                getActivity().runOnUiThread(() -> {
                    progressBarHolder.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    /**
     * Each fetch leaves the overlay visible, so this failure callback hides it before reporting
     * that the search failed.
     */
    @Override
    public void onErrorProduto() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar4 = Snackbar
                .make(rootView.findViewById(R.id.coordinicio), "Erro ao pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View mView4 = snackbar4.getView();
        CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
        params4.setMargins(8, 8, 8, 8);
        mView4.setLayoutParams(params4);
        snackbar4.show();
    }

    /**
     * Same cleanup as onErrorProduto, with a message saying the registrations could not be
     * fetched.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar4 = Snackbar
                .make(rootView.findViewById(R.id.coordinicio), "Erro ao obter cadastros.", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View mView4 = snackbar4.getView();
        CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
        params4.setMargins(8, 8, 8, 8);
        mView4.setLayoutParams(params4);
        snackbar4.show();
    }

    /**
     * Reads "dataCadastro", copies it into dtatualizacao, and hides the stale-data banner only
     * when mascaras.verificaDatas accepts the saved date against today; in that case it returns
     * true. A missing date, a rejected date or a conversion error all show the banner and return
     * false, and a conversion error also shows a snackbar.
     */
    public boolean buscaDataAtualizacao() {
        boolean atualizado;
        String dataCadastro = prefs.getString("dataCadastro", null);
        // Assigned before any check, so later update or deletion URLs use exactly this value even
        // when it fails to convert.
        dtatualizacao = dataCadastro;
        if (dtatualizacao != null) {

            try {
                Date data1 = mascaras.converterDateUSParaData(mascaras.converterDataStringParaDateUtil(dataCadastro));
                Date data2 = mascaras.converterDateUSParaData(mascaras.retornarDate());

                if (mascaras.verificaDatas(data1, data2)) {
                    layout_desatualizada.setVisibility(View.GONE);
                    atualizado = true;
                } else {
                    layout_desatualizada.setVisibility(View.VISIBLE);
                    atualizado = false;
                }
            } catch (Exception ex) {
                layout_desatualizada.setVisibility(View.VISIBLE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 8);
                mView4.setLayoutParams(params4);
                snackbar4.show();
                ex.printStackTrace();
                atualizado = false;
            }
        } else {
            layout_desatualizada.setVisibility(View.VISIBLE);
            atualizado = false;
        }
        return atualizado;
    }


    /**
     * Opens the map report only when routine flag R2038 is "S". Null or "N" shows the no-access
     * message, and any other value does nothing. It uses the fragment's context, so it must run
     * while the fragment is attached.
     */
    public void acessoMapa() {
        String r2038 = permissoes.retornoPermissoes().getR2038();
        if (r2038 == null) {
            mensagem("Você não possui acesso a rotina (2038).");
        } else {
            if (r2038.equals("N")) {
                mensagem("Você não possui acesso a rotina (2038).");
            } else {
                if (r2038.equals("S")) {
                    Intent abrirmapa = new Intent(getContext(), Relatorio_mapa.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                    abrirmapa.putExtras(bundle);
                    getContext().startActivity(abrirmapa);
                }
            }
        }
    }

    /**
     * Registered on four charts in onCreateView. Both callbacks are empty, so selecting or
     * clearing a slice changes nothing.
     */
    private class pieChartOnChartValueSelectedListener implements OnChartValueSelectedListener {

        @Override
        public void onValueSelected(Entry e, Highlight h) {
        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * Shared message helper: a long snackbar with white text on black and 8 px margins on every
     * side.
     */
    public void mensagem(String a) {
        Snackbar snackbar4 = Snackbar
                .make(rootView.findViewById(R.id.coordinicio), a, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

        View mView4 = snackbar4.getView();
        // The cast holds only when Snackbar has attached itself to a CoordinatorLayout found from
        // coordinicio; under any other parent layout, this line throws ClassCastException.
        CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
        params4.setMargins(8, 8, 8, 8);
        mView4.setLayoutParams(params4);
        snackbar4.show();
    }

    /**
     * Builds a two-slice pie that treats the value as a percentage. The int from
     * mascaras.semcasaDecimal becomes "Realizado", and 100 minus that int becomes "Restante"; for
     * example, 73 gives slices of 73 and 27. A value above 100 makes "Restante" negative.
     */
    private void exibirGrafico(double valor, final int grafico) {
        ArrayList<PieEntry> yvalues = new ArrayList<>();
        ArrayList<String> xvalues = new ArrayList<>();
        int a = mascaras.semcasaDecimal(valor);
        Map<String, Integer> opcoes = new HashMap<String, Integer>();
        opcoes.put("Realizado", a);
        opcoes.put("Restante", 100 - a);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.actionbar_opacity));
        colors.add(getResources().getColor(R.color.colorPrimary));

        // Entries follow HashMap iteration order, which is not insertion order, so which key gets
        // the first color depends on the map and not on the order of the put calls above.
        for (String key : opcoes.keySet()) {
            yvalues.add(new PieEntry(opcoes.get(key), key));
        }

        PieDataSet dataset = new PieDataSet(yvalues, "");
        dataset.setValueTextSize(2f);
        dataset.setColors(colors);
        dataset.setValueTextColor(Color.WHITE);

        PieData data = new PieData(dataset);
        // Values are not drawn, so the text size, the text color and the PercentFormatter set here
        // have no visible effect while this stays false.
        data.setDrawValues(false);
        data.setValueFormatter(new PercentFormatter());
        Legend legend;
        Description description;

        // invalidate makes the chart redraw with the new data. The legend and description are
        // turned off so that only the two slices show.
        switch (grafico) {
            case tpvendahoje:
                //venda hoje mes
                grafico_venda_hoje_mes.setData(data);
                grafico_venda_hoje_mes.invalidate();
                legend = grafico_venda_hoje_mes.getLegend();
                description = grafico_venda_hoje_mes.getDescription();
                legend.setEnabled(false);
                description.setEnabled(false);
                break;
            case tpvendaontem:
                //venda hoje ano
                grafico_venda_hoje_ano.setData(data);
                grafico_venda_hoje_ano.invalidate();
                legend = grafico_venda_hoje_ano.getLegend();
                description = grafico_venda_hoje_ano.getDescription();
                legend.setEnabled(false);
                description.setEnabled(false);
                break;
        }
    }

    /**
     * Writes the changed products to the local database. Success means the loop ran once per item
     * captured at construction (tamanho == x), and an empty list also counts as success. On
     * success it starts the follow-up steps; the sync date is saved by the deletions step.
     */
    private class LoadAtualizarProdutosdb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        /**
         * Captured when the task is constructed in onLoadedProdutoAtualizacao, after the new items
         * have been removed. The loop runs this many times while it reads each item from
         * produtosLista as it goes.
         */
        int tamanho = produtosLista.size();
        int x = 0;

        @Override
        protected void onPreExecute() {
            getActivity().runOnUiThread(() -> {
                textProgress.setText("Salvando atualização dos produtos, aguarde !");
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < tamanho; i++) {
                x = i + 1;
                produto_dao.atualizarProdutos(produtosLista.get(i));
                String s = "Atualizando o item " + x + "/" + produtosLista.size() + ", aguarde !";
                // Views may only be changed on the main thread, so each progress text is posted to
                // the label. With three items, the label shows 1/3, 2/3 and 3/3, and x ends at 3,
                // equal to tamanho.
                textProgress.post(() -> {
                    textProgress.setText(s);
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (tamanho == x) {
                // This task only runs in an update, whose date is stored once its deletions step
                // has succeeded, not here.
                final SharedPreferences preferences = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String dataatual = mascaras.retornarData();
                editor.putString("dataCadastro", dataatual);
                if (condicaoatualizacao == 1) editor.commit();

                // The 72 px bottom margin places these result snackbars higher than the 8 px used
                // by the other messages.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Cadastro de produtos atualizado", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();
                // The department refresh, the new-product insert and the deletion fetch are all
                // started from here without waiting for each other; each reports through its own
                // callback or task.
                buscarbaseCadastroDepartamento();
                if (produtosNovoLista.size() > 0) {
                    // produtosLista is switched to the new items before LoadSalvarProdutosdb is
                    // built, because that task takes its list reference only at construction.
                    produtosLista = produtosNovoLista;
                    LoadSalvarProdutosdb loadSalvarProdutosdb = new LoadSalvarProdutosdb();
                    loadSalvarProdutosdb.execute();
                    getActivity().runOnUiThread(() -> {
                        progressBarHolder.setVisibility(View.VISIBLE);
                    });
                } else {
                    layout_desatualizada.setVisibility(View.GONE);
                }
                // Deletions are the last thing started here; when they succeed, they store the
                // sync date for this update.
                buscarbaseCadastroExclusao();

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();
            }
        }
    }

    /**
     * Deletes each code in produtosExcluidoLista from the local database and stores the date of a
     * completed update. When the loop has reached every item, it commits today's date and hides
     * both the overlay and the stale-data banner. Otherwise it reports a local delete error and
     * leaves the date unchanged.
     */
    private class LoadExcluirProdutosdb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        /**
         * Captured at construction, after onLoadedProdutoExclusao has stored the reply.
         */
        int tamanho = produtosExcluidoLista.size();
        int x = 0;

        @Override
        protected void onPreExecute() {
            getActivity().runOnUiThread(() -> {
                textProgress.setText("Excluindo produtos, aguarde !");
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < tamanho; i++) {
                x = i + 1;
                // Items are deleted by product code, so getCodProd is the only field used here.
                produto_dao.excluiritem(produtosExcluidoLista.get(i).getCodProd());
                String s = "Excluindo o item " + x + "/" + produtosExcluidoLista.size() + ", aguarde !";
                textProgress.post(() -> {
                    textProgress.setText(s);
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (tamanho == x) {
                final SharedPreferences preferences = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String dataatual = mascaras.retornarData();
                editor.putString("dataCadastro", dataatual);
                // Committed whatever condicaoatualizacao holds, unlike the save tasks.
                editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                layout_desatualizada.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Produtos excluídos.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Erro ao excluir localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();
            }
        }
    }

    /**
     * Inserts a product list into the local database. On success it commits today's date only in a
     * full download, then starts the department download. A loop that stops short shows "Erro ao
     * salvar localmente" and goes no further.
     */
    private class LoadSalvarProdutosdb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        /**
         * Keeps its own reference to the list present at construction, so a later reassignment of
         * produtosLista, such as by a department reply, does not change what this task inserts.
         */
        List<Produto_model> lista = produtosLista;
        int tamanho = lista.size();
        int x = 0;

        @Override
        protected void onPreExecute() {
            getActivity().runOnUiThread(() -> {
                textProgress.setText("Salvando cadastro de produtos, aguarde !");
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The progress text is posted before each insert, so the label shows item n while item
            // n is being written. With four items, x ends at 4, matching tamanho.
            for (int i = 0; i < lista.size(); i++) {
                x = i + 1;
                String s = "Salvando o item " + x + "/" + lista.size() + ", aguarde !";
                textProgress.post(() -> {
                    textProgress.setText(s);
                });
                produto_dao.insereProdutos(lista.get(i));
            }
            return null;

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            if (tamanho == x) {
                final SharedPreferences preferences = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String dataatual = mascaras.retornarData();
                editor.putString("dataCadastro", dataatual);
                if (condicaoatualizacao == 1) editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Cadastro de Produtos salvo localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();

                // Departments follow products; in a full download, the department save is the step
                // that hides the banner.
                buscarbaseCadastroDepartamento();

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();
            }
        }
    }

    /**
     * Replaces all local departments with the rows in produtosLista. On success it commits today's
     * date only in a full download, and in either mode it hides the stale-data banner.
     */
    private class LoadSalvarDepartamentodb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        /**
         * Captured when onLoadedProdutoCadastro builds this task with tipoCadastro 2, so it counts
         * department rows.
         */
        int tamanho = produtosLista.size();
        int x = 0;

        @Override
        protected void onPreExecute() {
            getActivity().runOnUiThread(() -> {
                textProgress.setText("Salvando departamentos, aguarde !");
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Existing departments are cleared first. If that call returns false, the loop is
            // skipped and x stays 0, so the task reports an error unless the list is empty, where
            // 0 equals 0 and the task counts as successful.
            if (produto_dao.excluirDepartamento()) {
                for (int i = 0; i < tamanho; i++) {
                    x = i + 1;
                    String s = "Salvando o departamento " + x + "/" + produtosLista.size() + ", aguarde !";
                    textProgress.post(() -> {
                        textProgress.setText(s);
                    });
                    produto_dao.inserirDepartamento(produtosLista.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (tamanho == x) {
                // Uses getContext() where the other tasks use getActivity(); either way, the
                // fragment must still be attached when the task finishes.
                final SharedPreferences preferences = getContext().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String dataatual = mascaras.retornarData();
                editor.putString("dataCadastro", dataatual);
                if (condicaoatualizacao == 1) editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Cadastro de Produtos salvo localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();

                layout_desatualizada.setVisibility(View.GONE);
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar4 = Snackbar
                        .make(rootView.findViewById(R.id.coordinicio), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View mView4 = snackbar4.getView();
                CoordinatorLayout.LayoutParams params4 = (CoordinatorLayout.LayoutParams) mView4.getLayoutParams();
                params4.setMargins(8, 8, 8, 72);
                mView4.setLayoutParams(params4);
                snackbar4.show();
            }
        }
    }

    /**
     * Casting the host to Principal_gerente means this fragment must be hosted by that activity.
     * The method registers the fragment as the activity's back-press listener, and the exit button
     * calls it.
     */
    @Override
    public void doBack() {
        ((Principal_gerente) getActivity()).setOnBackPressedListener(this);
    }
}
