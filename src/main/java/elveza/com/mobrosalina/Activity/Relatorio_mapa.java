/*
 * Shows a branch's sales results for the current month in two tabs by filling static views exposed
 * by the two fragment classes. At start and after returning from any activity, buscarMeta looks up
 * the branch's monthly target. Only a positive target leads on to buscarMapa, which fills the
 * sales tab, and then to buscarDepartamentos, which fills the department lists; otherwise an alert
 * with a configure button appears. The menu can also request a PDF of the same period and open it
 * in a viewer. All errors share one snackbar whose retry runs whatever tentarNovamente holds.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import elveza.com.mobrosalina.Adapter.RecycleAdapterMapaDep;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Fragment.Relatorio_mapa_venda;
import elveza.com.mobrosalina.Fragment.Relatorio_mapa_venda_departamento;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Relatorio_mapa extends AppCompatActivity {
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    Permissoes permissoes = new Permissoes();
    Mascaras mascaras = new Mascaras();
    Arquivos arquivos = new Arquivos();
    String codfilial, dt_inicial, dt_final;
    ConstraintLayout progressBarHolder, layout_alerta;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    Button b_configurar;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    /**
     * Built once in onCreate and shared by every request on this screen.
     */
    ApiService service;
    /**
     * buscarMeta and gerarPDF each set this to themselves. buscarMapa and buscarDepartamentos do
     * not, so their errors retry whatever was set last, normally buscarMeta, which reruns the
     * whole chain.
     */
    Runnable tentarNovamente;
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_mapa);

        codfilial = getIntent().getExtras().getString("codfilial");
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissoes.permissoes(prefs);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Mapa de Resultados - Filial " + codfilial);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        layout_alerta = findViewById(R.id.layout_alerta);
        b_configurar = findViewById(R.id.b_configurar);
        b_configurar.setOnClickListener(v -> abrirConfiguracao());

        mViewPager = findViewById(R.id.container_mapa);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tab_mapa);
        tabLayout.setupWithViewPager(mViewPager);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build().create(ApiService.class);

        // The period runs from the first of the current month to today: dt_final is today, and
        // dt_inicial is the same date with the day set to 1.
        Calendar hoje = Calendar.getInstance();
        dt_final = formataData.format(hoje.getTime());
        hoje.set(Calendar.DAY_OF_MONTH, 1);
        dt_inicial = formataData.format(hoje.getTime());

        buscarMeta();
    }

    public void buscarMeta() {
        tentarNovamente = this::buscarMeta;
        exibirProgresso("Buscando meta do mês, aguarde !");
        // Dropping the first three characters of "dd-MM-yyyy" leaves "MM-yyyy", which is the month
        // sent to the target lookup.
        String mes = dt_final.substring(3);
        service.obterbuscarMetaMes(mes, permissoes.retornoPermissoes().getMatricula()).enqueue(new Callback<Produto_model>() {
            @Override
            public void onResponse(Call<Produto_model> call, Response<Produto_model> response) {
                if (!response.isSuccessful()) {
                    erro("Erro ao buscar meta. Erro: " + response.code());
                    return;
                }
                double meta = 0;
                // Scans every branch in the reply; the last one matching codfilial sets the target
                // from its vlvenda.
                for (Produto_model filial : response.body().getProdutos()) {
                    if (codfilial.equals(filial.getCodfilial())) meta = Double.parseDouble(filial.getVlvenda());
                }
                // With a positive target the overlay stays up while the chain moves on. A zero or
                // absent target hides the overlay and shows the alert instead of loading results.
                if (meta > 0) {
                    layout_alerta.setVisibility(View.GONE);
                    buscarMapa();
                } else {
                    esconderProgresso();
                    layout_alerta.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Produto_model> call, Throwable t) {
                erro("Sem conexão com o servidor !");
            }
        });
    }

    public void buscarMapa() {
        exibirProgresso("Buscando resultados, aguarde !");
        service.obterbuscarMapa1Novo(codfilial, dt_inicial, dt_final).enqueue(new Callback<Produto_model>() {
            @Override
            public void onResponse(Call<Produto_model> call, Response<Produto_model> response) {
                if (!response.isSuccessful()) {
                    erro("Erro ao buscar resultados. Erro: " + response.code());
                    return;
                }
                // The sales blocks are shown first and then departments are requested; the overlay
                // stays visible until that second call answers.
                exibirVenda(response.body().getProdutos());
                buscarDepartamentos();
            }

            @Override
            public void onFailure(Call<Produto_model> call, Throwable t) {
                erro("Sem conexão com o servidor !");
            }
        });
    }

    public void buscarDepartamentos() {
        service.obterbuscarMapa2(codfilial, dt_inicial, dt_final).enqueue(new Callback<Produto_model>() {
            @Override
            public void onResponse(Call<Produto_model> call, Response<Produto_model> response) {
                esconderProgresso();
                if (!response.isSuccessful()) {
                    erro("Erro ao buscar departamentos. Erro: " + response.code());
                    return;
                }
                // If the department fragment has not created its views yet, the results are
                // dropped and only the overlay has been hidden.
                if (Relatorio_mapa_venda_departamento.rv_venda_dia == null) return;
                List<Produto_model> dia = new ArrayList<>(), mes = new ArrayList<>();
                for (Produto_model p : response.body().getProdutos()) {
                    // Rows tagged "DIA" go to the day list; every other tag goes to the month
                    // list.
                    if ("DIA".equals(p.getTIPO())) dia.add(p);
                    else mes.add(p);
                }
                Relatorio_mapa_venda_departamento.txtmeta_dep.setText("Meta do dia por departamento");
                Relatorio_mapa_venda_departamento.txtmeta2_dep.setText("Meta do mês por departamento");
                Relatorio_mapa_venda_departamento.rv_venda_dia.setAdapter(new RecycleAdapterMapaDep(getApplicationContext(), dia, codfilial));
                Relatorio_mapa_venda_departamento.rv_venda_mes.setAdapter(new RecycleAdapterMapaDep(getApplicationContext(), mes, codfilial));
            }

            @Override
            public void onFailure(Call<Produto_model> call, Throwable t) {
                erro("Sem conexão com o servidor !");
            }
        });
    }

    private void exibirVenda(List<Produto_model> blocos) {
        // Does nothing if the sales fragment has not created its chart yet.
        if (Relatorio_mapa_venda.chart == null) return;
        for (Produto_model p : blocos) {
            // Each block's target, actual and difference are formatted as money before being
            // placed.
            String meta = mascaras.arredondamentoDoubleMoedaString(Double.valueOf(p.getVlvenda_projetado()));
            String realizado = mascaras.arredondamentoDoubleMoedaString(Double.valueOf(p.getVLVENDA()));
            String dif = mascaras.arredondamentoDoubleMoedaString(Double.valueOf(p.getVlvenda_dif()));
            boolean venda = "VENDA".equals(p.getDESCRICAO());
            // TIPO "DIA" fills the first group, "MES" the second, and any other value the third
            // (period) group. Within each group the "VENDA" row fills the sales line and the title
            // with its percent, and any other row fills the pmt line.
            switch (p.getTIPO()) {
                case "DIA":
                    if (venda) {
                        preencher(Relatorio_mapa_venda.txtmeta, "Dia: " + p.getPerc() + "%", Relatorio_mapa_venda.txtmetavenda, meta,
                                Relatorio_mapa_venda.txtrealizadovenda, realizado, Relatorio_mapa_venda.txtdifvenda, dif);
                    } else {
                        preencher(null, null, Relatorio_mapa_venda.txtmetapmt, meta, Relatorio_mapa_venda.txtrealizadopmt, realizado,
                                Relatorio_mapa_venda.txtdifpmt, dif);
                    }
                    break;
                case "MES":
                    if (venda) {
                        preencher(Relatorio_mapa_venda.txtmeta2, "Mês: " + p.getPerc() + "%", Relatorio_mapa_venda.txtmetavenda2, meta,
                                Relatorio_mapa_venda.txtrealizadovenda2, realizado, Relatorio_mapa_venda.txtdifvenda2, dif);
                        // Only the month's sales block drives the pie chart.
                        exibirGrafico(Double.parseDouble(p.getPerc()));
                    } else {
                        preencher(null, null, Relatorio_mapa_venda.txtmetapmt2, meta, Relatorio_mapa_venda.txtrealizadopmt2, realizado,
                                Relatorio_mapa_venda.txtdifpmt2, dif);
                    }
                    break;
                default:
                    if (venda) {
                        preencher(Relatorio_mapa_venda.txtmeta3, "Período: " + p.getPerc() + "%", Relatorio_mapa_venda.txtmetavenda3, meta,
                                Relatorio_mapa_venda.txtrealizadovenda3, realizado, Relatorio_mapa_venda.txtdifvenda3, dif);
                    } else {
                        preencher(null, null, Relatorio_mapa_venda.txtmetapmt3, meta, Relatorio_mapa_venda.txtrealizadopmt3, realizado,
                                Relatorio_mapa_venda.txtdifpmt3, dif);
                    }
                    break;
            }
        }
    }

    /**
     * A null titulo skips the title; rows other than sales pass null because they only carry
     * values.
     */
    private void preencher(TextView titulo, String textoTitulo, TextView meta, String vlmeta, TextView realizado, String vlrealizado, TextView dif, String vldif) {
        if (titulo != null) titulo.setText(textoTitulo);
        meta.setText(vlmeta);
        realizado.setText(vlrealizado);
        dif.setText(vldif);
    }

    private void exibirGrafico(double perc) {
        // The percent is capped at 100 before conversion, so a perc of 120 gives a full
        // "Realizado" slice and 0 for "Restante".
        int realizado = mascaras.semcasaDecimal(Math.min(perc, 100));
        List<PieEntry> entradas = new ArrayList<>();
        entradas.add(new PieEntry(realizado, "Realizado"));
        entradas.add(new PieEntry(100 - realizado, "Restante"));
        PieDataSet dataSet = new PieDataSet(entradas, "");
        // Colors follow entry order: colorPrimary for "Realizado" and actionbar_opacity for
        // "Restante".
        dataSet.setColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.actionbar_opacity));
        Relatorio_mapa_venda.chart.setData(new PieData(dataSet));
        // invalidate makes the chart redraw with the new data.
        Relatorio_mapa_venda.chart.invalidate();
    }

    public void gerarPDF() {
        tentarNovamente = this::gerarPDF;
        exibirProgresso("Gerando relatório, aguarde !");
        service.obtermapaPDF(codfilial, dt_inicial, dt_final).enqueue(new Callback<Produto_model>() {
            @Override
            public void onResponse(Call<Produto_model> call, Response<Produto_model> response) {
                esconderProgresso();
                // An HTTP error and an empty list both count as failure, and the retry regenerates
                // the PDF.
                if (!response.isSuccessful() || response.body().getProdutos().isEmpty()) {
                    erro("Erro ao gerar o relatório.");
                    return;
                }
                // The file goes under the public Documents folder in MOBROSALINA/CHECKLIST, with
                // one name per branch, so each run replaces that branch's previous file.
                File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/" + "mapa_filial_" + codfilial + ".pdf");
                // The first item's incomingFile goes through tratarPDF and is written by criarPDF;
                // the viewer opens only when criarPDF returns true.
                if (arquivos.criarPDF(f, arquivos.tratarPDF(f, response.body().getProdutos().get(0).getIncomingFile()))) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    // The file is shared through the FileProvider authority built from the package
                    // name plus ".provider2", with read permission, so another app can open it.
                    target.setDataAndType(FileProvider.getUriForFile(Relatorio_mapa.this, getPackageName() + ".provider2", f), "application/pdf");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(target);
                }
            }

            @Override
            public void onFailure(Call<Produto_model> call, Throwable t) {
                erro("Sem conexão com o servidor !");
            }
        });
    }

    /**
     * Opens the configuration screen for this branch with request code 1.
     */
    public void abrirConfiguracao() {
        Intent intent = new Intent(this, Relatorio_mapa_config_principal.class);
        Bundle bundle = new Bundle();
        bundle.putString("codfilial", codfilial);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    private void exibirProgresso(String texto) {
        textProgress.setText(texto);
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
    }

    private void esconderProgresso() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    private void erro(String texto) {
        esconderProgresso();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), texto, Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", v -> tentarNovamente.run());
        snackbar.show();
    }

    /**
     * Any return, whatever its request or result code, restarts from buscarMeta, so a newly
     * configured target is picked up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        buscarMeta();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.configurar) {
            abrirConfiguracao();
        } else if (id == R.id.imprimir) {
            gerarPDF();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two-page adapter: position 0 holds the sales fragment and any other position the departments
     * fragment, titled to match.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new Relatorio_mapa_venda() : new Relatorio_mapa_venda_departamento();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "VENDA" : "DEPARTAMENTOS";
        }
    }
}
