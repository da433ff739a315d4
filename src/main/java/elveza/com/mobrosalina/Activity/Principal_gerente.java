/*
 * Runs the manager's home screen. On creation it loads the stored login and permission data from
 * shared preferences and hosts a dashboard fragment and a menu fragment, switched by a bottom
 * navigation bar. It then logs the device access, prepares folders in external storage, requests
 * the sales dashboard from the web service and matches Firebase topic subscriptions to the user's
 * permission flags. The dashboard reply is written straight into static charts and views exposed
 * by Principal_gerente_dashboard, so that fragment's views must exist before the reply arrives.
 * The public static fields user, codf and acessoModelList are overwritten on every onCreate.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.LoadUsuario;
import elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard;
import elveza.com.mobrosalina.Fragment.Principal_gerente_menu;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

import static android.content.ContentValues.TAG;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.grafico_checklist_ano;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.grafico_checklist_mes;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.grafico_venda_hoje_ano;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.grafico_venda_hoje_mes;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.imMeta;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.imageView33;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.txthojecheck;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.txtpvps1;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.txtpvps2;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.txtpvps3;
import static elveza.com.mobrosalina.Fragment.Principal_gerente_dashboard.txtvendahjperc;

/**
 * Implements LoadUsuario.Listener so the activity itself can be passed as the listener of the
 * LoadUsuario task started by enviarDados.
 */
public class Principal_gerente extends AppCompatActivity implements LoadUsuario.Listener  {

    private TextView mTextMessage;

    /**
     * Database user name of the logged-in user, copied from the single Usuario_model in onCreate.
     * It also names the per-user folder in verificarDiretorios, which is why it is assigned before
     * that call.
     */
    public static String user;
    /**
     * Value of the 'Filial' preference. onCreate parses it into codfilial and appends it to the
     * access log request.
     */
    public static String codf;

    /**
     * App version taken from the 'version' intent extra, or "0" when the activity was started
     * without any extras.
     */
    String versao;

    String rotina;
    private ListView lv;
    /**
     * Counts dashboard request attempts. onCreate resets it to 1, and each unsuccessful HTTP reply
     * adds one, which allows at most five attempts.
     */
    int tentativaDashboard = 1;

    public  String usernome;
    String permissao;
    /**
     * Code returned by Permissoes.retornaCodfilial. It is sent with codfunc to obterDadosVenda and
     * prefixed to the branch-scoped Firebase topic names.
     */
    String cod;
    /**
     * Matricula of the logged-in user. It is the second dashboard query argument and the suffix of
     * the personal checklist and despesas topic names.
     */
    public String codfunc;
    int rotinacod =0;
    /**
     * Numeric form of codf. Double.valueOf needs the 'Filial' preference to hold a number, or
     * onCreate throws.
     */
    Double codfilial;

    Usuario_model usuarioModel;
    String acessoLocal;

    Mascaras mascaras = new Mascaras();

    /**
     * Holds exactly the one Usuario_model loaded from preferences, and is replaced by a new list
     * on every onCreate.
     */
    public static List<Usuario_model> acessoModelList;

    SharedPreferences prefs;
    /**
     * Name of the preferences file read in onCreate and written by salvarTopicoLocalFirebase, so
     * the topic markers and the login data share one file.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    /**
     * Preference values read at the start of notificacoesFirebase. A non-null value makes the
     * matching one-time subscription step skip.
     */
    String topicoFirebase;
    String topicoFirebase1;
    String topicoFirebase2;
    String topicoFirebase3;
    String topicoFirebase4;
    String topicoFirebase5;

    ConstraintLayout progressBarHolder;
    TextView textProgress;
    TextView textUser;
    ImageView imagemUser;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    String filiais;

    /**
     * Both fragments are created once per activity instance and kept alive. Navigation hides and
     * shows them instead of replacing them, so their views and state survive tab switches.
     */
    final Fragment fragment1 = new Principal_gerente_dashboard();
    final Fragment fragment2 = new Principal_gerente_menu();

    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Tracks the fragment currently shown, so the navigation listener knows which one to hide. It
     * starts as the dashboard to match the add order in onCreate.
     */
    Fragment active = fragment1;
    Permissoes permissoes = new Permissoes();


    /**
     * Switches tabs by hiding the active fragment and showing the chosen one in a single
     * transaction, then records the choice in active. Returning true makes the bottom bar mark the
     * item as selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_inicio:
                    fm.beginTransaction().hide(active).show(fragment1).commit();
                    // Keeps the soft keyboard hidden when the new tab becomes visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    active = fragment1;
                    return true;

                case R.id.navigation_menu:
                    fm.beginTransaction().hide(active).show(fragment2).commit();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    active = fragment2;
                    return true;

            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_gerente);

        // getExtras is null when no extras were sent, and the NullPointerException that follows is
        // caught so versao falls back to "0". A bundle without the 'version' key yields null
        // instead of throwing.
        Bundle bundle = this.getIntent().getExtras();
        try {
            versao = bundle.getString("version");
        } catch (Exception e) {
            versao = "0";
        }

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // Permissoes loads its state from prefs here. The retorna* and retornoPermissoes calls
        // below read that state, so this call has to come first.
        permissoes.permissoes(prefs);
        acessoLocal = permissoes.retornaAcessoLocal();
        usuarioModel = permissoes.retornoPermissoes();
        acessoModelList = new ArrayList<Usuario_model>();
        acessoModelList.add(usuarioModel);
        // Turns a semicolon list into a comma list, e.g. "1;3;7" becomes "1,3,7".
        filiais = usuarioModel.getCODFILIAIS().replaceAll(";", ",");
        cod = permissoes.retornaCodfilial();
        codf = prefs.getString("Filial", null);
        codfilial = Double.valueOf(codf);

        // The list has only one element, so index 0 is the user just loaded.
        codfunc = acessoModelList.get(0).getMatricula();
        user = acessoModelList.get(0).getUsuarioDB();
        usernome = acessoModelList.get(0).getNome();


        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // After a recreation the fragment manager restores the old fragments by itself. Removing
        // them synchronously with commitNow stops them from stacking under the new fragment1 and
        // fragment2 instances added next.
        if (savedInstanceState != null) {
            FragmentTransaction limpeza = fm.beginTransaction();
            for (Fragment restaurado : fm.getFragments()) {
                limpeza.remove(restaurado);
            }
            limpeza.commitNow();
        }
        // The menu fragment is added already hidden and the dashboard is added last. This leaves
        // the dashboard as the only visible fragment, which matches the initial value of active.
        fm.beginTransaction().add(R.id.main_container, fragment2, "2").hide(fragment2).commit();
        fm.beginTransaction().add(R.id.main_container, fragment1, "1").commit();
        // Runs after user is set, because user names one of the folders.
        verificarDiretorios();

        String produto = android.os.Build.PRODUCT;
        String modelo = android.os.Build.MODEL;
        String fabricante = android.os.Build.MANUFACTURER;
        // Sends an access log entry through LoadUsuario. The user, device model and manufacturer,
        // app version and codf are placed in the path, e.g. model X and maker Y give
        // "X_Y_VersãoMOB:<versao>_Filial:<codf>".
        enviarDados("http://servidor.example:8246/WebApp/webresources/generic/salvarLogAcesso/get/" + user + "/" + modelo + "_" + fabricante + "_" + "VersãoMOB:" + versao + "_Filial:" + codf);

        // Resets the attempt counter so this launch gets its full five attempts.
        tentativaDashboard = 1;
        buscarDashboard();
        notificacoesFirebase();

    }

    /**
     * Requests the dashboard data asynchronously and writes each returned row into the dashboard
     * fragment's static views. A non-successful HTTP reply triggers a new request until five
     * attempts are spent, while a transport failure stops at once with a toast.
     */
    public void buscarDashboard() {

        textProgress.setText("Buscando dados, aguarde !");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);


        // A new client and a new Retrofit instance are built on every attempt, each with 60-second
        // connect, read and write timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();


        ApiService service = retrofit.create(ApiService.class);
        Call<Venda_model> vendaModelCall = service.obterDadosVenda(cod, codfunc);
        // enqueue runs the call off the main thread and delivers both callbacks on the Android
        // main thread, which is why the views can be changed directly inside them.
        vendaModelCall.enqueue(new Callback<Venda_model>() {


            @Override
            public void onResponse(Call<Venda_model> call, Response<Venda_model> response) {

                if (response.isSuccessful()) {

                    // Hides the progress overlay before the rows are processed.
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Venda_model vendaModel = response.body();

                    // Each row is dispatched by getData2. "META" fills the sales goal widgets,
                    // "PVPS" fills the three pvps texts and "CHECKLIST" fills the checklist
                    // widgets; rows with any other value are ignored.
                    for (Venda_model itemVenda : vendaModel.getVendas()) {

                        if (itemVenda.getData2().equals("META")) {

                            // getVlvenda_projetado is shown as a percentage and also selects the
                            // color band below.
                            txtvendahjperc.setText(itemVenda.getVlvenda_projetado() + "%");

                            // Chart setup runs before exibirGrafico sets the data, so each refresh
                            // replays the entry animation.
                            initPieChartMes();
                            initPieChartAno();
                            // Missing month and difference values default to "0", so the parse and
                            // valueOf calls below get a number.
                            if (itemVenda.getVlvenda_projetado_mes() == null) {
                                itemVenda.setVlvenda_projetado_mes("0");
                            }
                            if (itemVenda.getVlvenda_dif() == null) {
                                itemVenda.setVlvenda_dif("0");
                            }

                            // Both values must be whole-number strings, because a decimal such as
                            // "42.5" makes parseInt throw.
                            int vlmeta = Integer.parseInt(itemVenda.getVlvenda_projetado());
                            int vlhoje = Integer.parseInt(itemVenda.getVlvenda_projetado_mes());
                            // Picks the goal badge by the first bound the value falls below: under
                            // 5, 10, 20, 30, 50 or 70, and otherwise bt_color_100. For example, 42
                            // fails the checks for 5, 10, 20 and 30, passes the check for 50 and
                            // gets bt_color_50.
                            if (vlmeta < 5) {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_0));
                            } else if (vlmeta < 10) {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_10));
                            } else if (vlmeta < 20) {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_20));
                            } else if (vlmeta < 30) {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_30));
                            } else if (vlmeta < 50) {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_50));
                            } else if (vlmeta < 70) {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_70));
                            } else {
                                imMeta.setBackground(getResources().getDrawable(R.drawable.bt_color_100));
                            }
                            // Month progress goes to chart type 1 (grafico_venda_hoje_mes), and
                            // the difference value goes to type 2 (grafico_venda_hoje_ano).
                            exibirGrafico(vlhoje, 1);
                            exibirGrafico(Integer.valueOf(itemVenda.getVlvenda_dif()), 2);


                        } else if (itemVenda.getData2().equals("PVPS")) {


                            // The three values are shown as the strings received, with no
                            // formatting.
                            txtpvps1.setText(itemVenda.getVLVENDA_MES());
                            txtpvps2.setText(itemVenda.getVLVENDA_ACUM());
                            txtpvps3.setText(itemVenda.getVlvenda_projetado());

                        } else if (itemVenda.getData2().equals("CHECKLIST")) {
                            initPieChartCheck1();
                            initPieChartCheck2();
                            // Only the exact string "0" counts as not done. Any other value, e.g.
                            // "1", shows "Realizado" in the primary color and tints imageView33.
                            if (itemVenda.getVlvenda_projetado().equals("0")) {
                                txthojecheck.setText("Não realizado");
                                txthojecheck.setTextColor(getResources().getColor(R.color.colorAccent));
                            } else {
                                txthojecheck.setText("Realizado");
                                txthojecheck.setTextColor(getResources().getColor(R.color.colorPrimary));
                                imageView33.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                            }

                            if (itemVenda.getVlvenda_projetado_mes() == null) {
                                itemVenda.setVlvenda_projetado_mes("0");
                            }
                            if (itemVenda.getVlvenda_dif() == null) {
                                itemVenda.setVlvenda_dif("0");
                            }
                            // Here type 4 draws the month value on grafico_checklist_mes, and type
                            // 3 draws the difference value on grafico_checklist_ano.
                            exibirGrafico(Integer.valueOf(itemVenda.getVlvenda_projetado_mes()), 4);
                            exibirGrafico(Integer.valueOf(itemVenda.getVlvenda_dif()), 3);


                        }

                    }

                } else {
                    // Starting from 1, the replies to attempts one to four raise the counter to 2
                    // through 5, and each starts another request. The reply to the fifth attempt
                    // raises it to 6, which fails the check and only hides the overlay.
                    tentativaDashboard++;
                    if (tentativaDashboard <= 5) {
                        buscarDashboard();
                    } else {
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                    }
                }

            }


            @Override
            public void onFailure(Call<Venda_model> call, Throwable t) {

                // Network errors and errors converting the reply land here. This path makes no
                // further attempt; it only writes a log entry and shows a toast.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                String erro = t.toString();
                Log.e(TAG, erro);
                Toast.makeText(Principal_gerente.this, "Não foi possível buscar os dados do painel.", Toast.LENGTH_LONG).show();


            }


        });


    }


    /**
     * Subscribes to and unsubscribes from Firebase topics based on the permission flags returned
     * by retornoPermissoes. Each group is examined only when its first flag is non-null, and "S"
     * on that flag selects the global or personal topic. For the pvps and concorrente groups, a
     * second flag decides between the branch topic, prefixed with cod, and leaving both topics.
     * Some subscriptions are guarded by the topic preferences read first.
     */
    private void notificacoesFirebase() {

        topicoFirebase = prefs.getString("topico_todos", null);
        topicoFirebase1 = prefs.getString("topico_pvps", null);
        topicoFirebase2 = prefs.getString("topico_contagem_semanal", null);
        topicoFirebase3 = prefs.getString("topico_pc", null);
        topicoFirebase4 = prefs.getString("topico_checklist", null);
        topicoFirebase5 = prefs.getString("topico_despesas", null);

        if (topicoFirebase == null) {
            salvarTopicoLocalFirebase("todos", "todos");
            // Completion only logs the topic label or "ERRO"; the preference saved just before
            // stays as written either way.
            FirebaseMessaging.getInstance().subscribeToTopic("todos")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "todos";
                            if (!task.isSuccessful()) {
                                msg = "ERRO";
                            }
                            Log.d(TAG, msg);

                        }
                    });
        }

        // The whole pvps group is skipped when getR6108_50 is null. getR6108 is read only when
        // getR6108_50 is non-null and not "S".
        if (permissoes.retornoPermissoes().getR6108_50() != null) {
            // With "S" the user joins the global pvps_gerenciar topic on every launch and leaves
            // the branch-scoped cod_pvps topic, so the two are not held together.
            if (permissoes.retornoPermissoes().getR6108_50().equals("S")) {
                //pvps
                salvarTopicoLocalFirebase("pvps", "pvps_gerenciar");

                FirebaseMessaging.getInstance().subscribeToTopic("pvps_gerenciar")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                String msg = "ok_pvps_gerenciar";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d(TAG, msg);

                            }
                        });

                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_pvps");

            } else if (permissoes.retornoPermissoes().getR6108().equals("S")) {
                // Guarded by the 'topico_pvps' preference, which salvarTopicoLocalFirebase("pvps",
                // "pvps") writes just below, so the branch subscription is requested once.
                if (topicoFirebase1 == null) {

                    salvarTopicoLocalFirebase("pvps", "pvps");

                    FirebaseMessaging.getInstance().subscribeToTopic(cod + "_pvps")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "ok" + cod + "_pvps";
                                    if (!task.isSuccessful()) {
                                        msg = "ERRO";
                                    }
                                    Log.d(TAG, msg);

                                }
                            });
                }
            } else {
                // Neither flag is "S", so both pvps topics are left, whichever one was held.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_pvps");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("pvps_gerenciar");

            }
        }

        // Follows the same three-way pattern as the pvps group, driven by getR2054_2 and getR2054
        // with the concorrente topics.
        if (permissoes.retornoPermissoes().getR2054_2() != null) {
            if (permissoes.retornoPermissoes().getR2054_2().equals("S")) {
                salvarTopicoLocalFirebase("concorrente", "concorrente_gerenciar");

                FirebaseMessaging.getInstance().subscribeToTopic("concorrente_gerenciar")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                String msg = "ok_concorrente_gerenciar";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d(TAG, msg);

                            }
                        });

                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_concorrente");

            } else if (permissoes.retornoPermissoes().getR2054().equals("S")) {
                if (topicoFirebase2 == null) {

                    salvarTopicoLocalFirebase("concorrente", "concorrente");

                    FirebaseMessaging.getInstance().subscribeToTopic(cod + "_concorrente")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "ok" + cod + "_concorrente";
                                    if (!task.isSuccessful()) {
                                        msg = "ERRO";
                                    }
                                    Log.d(TAG, msg);

                                }
                            });
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_concorrente");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("concorrente_gerenciar");

            }
        }

        // Checklist topics are personal: both names end in codfunc. The responsavel and avaliador
        // topics are decided independently, so a user may hold both.
        if (permissoes.retornoPermissoes().getR6098_3() != null) {
            if (permissoes.retornoPermissoes().getR6098_3().equals("S")) {
                // The responsavel topic is requested on every launch while the flag is "S", with
                // no preference guard.
                salvarTopicoLocalFirebase("checklist", cod + "_checklist_" + "responsavel" + "_" + codfunc);

                FirebaseMessaging.getInstance().subscribeToTopic(cod + "_checklist_" + "responsavel" + "_" + codfunc)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                String msg = "ok_checklist_responsavel";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d(TAG, msg);

                            }
                        });

            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_checklist_" + "responsavel" + "_" + codfunc);

            }
            if (permissoes.retornoPermissoes().getR6098_2().equals("S")) {

                if (topicoFirebase4 == null) {

                    salvarTopicoLocalFirebase("checklist", cod + "_checklist_" + "avaliador" + "_" + codfunc);

                    FirebaseMessaging.getInstance().subscribeToTopic(cod + "_checklist_" + "avaliador" + "_" + codfunc)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "ok" + cod + "_checklist";
                                    if (!task.isSuccessful()) {
                                        msg = "ERRO";
                                    }
                                    Log.d(TAG, msg);

                                }
                            });
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_checklist_" + "avaliador" + "_" + codfunc);

            }
        }


        // Despesas group: getR3420_2 decides the personal approval topic, which is requested again
        // on each launch. getR6098_1 decides the requisition topic, which is scoped by both cod
        // and codfunc.
        if (permissoes.retornoPermissoes().getR3420_2() != null) {
            if (permissoes.retornoPermissoes().getR3420_2().equals("S")) {
                salvarTopicoLocalFirebase("despesas", "despesas_aprovacao" + "_" + codfunc);

                FirebaseMessaging.getInstance().subscribeToTopic("despesas_aprovacao" + "_" + codfunc)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                String msg = "ok_despesas_aprovacao";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d(TAG, msg);

                            }
                        });

            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("despesas_aprovacao" + "_" + codfunc);

            }
            if (permissoes.retornoPermissoes().getR6098_1().equals("S")) {

                if (topicoFirebase5 == null) {

                    salvarTopicoLocalFirebase("despesas", cod + "_despesas_requisicao" + "_" + codfunc);

                    FirebaseMessaging.getInstance().subscribeToTopic(cod + "_despesas_requisicao" + "_" + codfunc)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "ok" + cod + "_despesas";
                                    if (!task.isSuccessful()) {
                                        msg = "ERRO";
                                    }
                                    Log.d(TAG, msg);

                                }
                            });
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_despesas_requisicao" + "_" + codfunc);

            }
        }


    }

    /**
     * Stores a marker in the shared preferences file: the second argument forms the key and the
     * first is the value. For example, ("pvps", "pvps_gerenciar") writes "pvps" under
     * "topico_pvps_gerenciar". commit writes to storage before returning.
     */
    public void salvarTopicoLocalFirebase(String topico, String tipo) {
        SharedPreferences.Editor edit = getSharedPreferences(Principal_gerente.NOME_PREFERENCE, Context.MODE_PRIVATE).edit();
        edit.putString("topico_" + tipo, topico);
        edit.commit();
    }

    /**
     * The four initPieChart methods apply the same setup to different charts. Each shows values as
     * percentages, hides the description, allows touch rotation with 0.9 drag friction, starts at
     * angle 0, highlights on tap and runs a 1400 ms ease-in-out Y animation.
     */
    private void initPieChartAno() {
        grafico_venda_hoje_ano.setUsePercentValues(true);
        grafico_venda_hoje_ano.getDescription().setEnabled(false);
        grafico_venda_hoje_ano.setRotationEnabled(true);
        grafico_venda_hoje_ano.setDragDecelerationFrictionCoef(0.9f);
        grafico_venda_hoje_ano.setRotationAngle(0);
        grafico_venda_hoje_ano.setHighlightPerTapEnabled(true);
        grafico_venda_hoje_ano.animateY(1400, Easing.EaseInOutQuad);
    }

    /**
     * Setup for the monthly sales chart, which type 1 of exibirGrafico fills.
     */
    private void initPieChartMes() {
        grafico_venda_hoje_mes.setUsePercentValues(true);
        grafico_venda_hoje_mes.getDescription().setEnabled(false);
        grafico_venda_hoje_mes.setRotationEnabled(true);
        grafico_venda_hoje_mes.setDragDecelerationFrictionCoef(0.9f);
        grafico_venda_hoje_mes.setRotationAngle(0);
        grafico_venda_hoje_mes.setHighlightPerTapEnabled(true);
        grafico_venda_hoje_mes.animateY(1400, Easing.EaseInOutQuad);
    }

    /**
     * Setup for the monthly checklist chart, which type 4 of exibirGrafico fills.
     */
    private void initPieChartCheck1() {
        grafico_checklist_mes.setUsePercentValues(true);
        grafico_checklist_mes.getDescription().setEnabled(false);
        grafico_checklist_mes.setRotationEnabled(true);
        grafico_checklist_mes.setDragDecelerationFrictionCoef(0.9f);
        grafico_checklist_mes.setRotationAngle(0);
        grafico_checklist_mes.setHighlightPerTapEnabled(true);
        grafico_checklist_mes.animateY(1400, Easing.EaseInOutQuad);
    }

    /**
     * Setup for the yearly checklist chart, which type 3 of exibirGrafico fills.
     */
    private void initPieChartCheck2() {
        grafico_checklist_ano.setUsePercentValues(true);
        grafico_checklist_ano.getDescription().setEnabled(false);
        grafico_checklist_ano.setRotationEnabled(true);
        grafico_checklist_ano.setDragDecelerationFrictionCoef(0.9f);
        grafico_checklist_ano.setRotationAngle(0);
        grafico_checklist_ano.setHighlightPerTapEnabled(true);
        grafico_checklist_ano.animateY(1400, Easing.EaseInOutQuad);
    }


    /**
     * Draws a two-slice pie on the chart selected by tipo: 1 is monthly sales, 2 is yearly sales,
     * 3 is the yearly checklist and 4 is the monthly checklist. Any other tipo builds the data but
     * shows nothing.
     */
    private void exibirGrafico(double valor, int tipo) {
        /*DECLARAÇÃO DE VALORES CHAVE(TEXTO) E VALOR(CORES DO GRAFICO)*/
        List<PieEntry> entry = new ArrayList<>();
        List<Integer> cores = new ArrayList<>();
        // Mascaras.semcasaDecimal turns the value into an Integer, and both the slice sizes and
        // the center text use this vl.
        Integer vl = mascaras.semcasaDecimal(valor);
        Map<String, Integer> mapValores = new HashMap<>();
        // Splits 100 into the value and its remainder. For example, vl = 65 gives slices of 65 and
        // 35, labeled "." and " ", and with percent values enabled they render as 65% and 35%.
        mapValores.put(".", vl);
        mapValores.put(" ", 100 - vl);


        // Colors are applied to entries in the order the entries were added, which is the order
        // the HashMap yields its keys.
        cores.add(getResources().getColor(R.color.actionbar_opacity));
        cores.add(getResources().getColor(R.color.colorPrimary));


        for (String tipos : mapValores.keySet()) {
            entry.add(new PieEntry(mapValores.get(tipos), tipos));
        }

        /*DECLARA (objetoPieData) QUE RECEBE OS VALORES, CORES PERSONALIZADAS*/
        PieDataSet pieDataSet = new PieDataSet(entry, "");
        pieDataSet.setValueTextSize(2f);
        pieDataSet.setColors(cores);
        pieDataSet.setValueTextColor(Color.WHITE);

        PieData pieData = new PieData(pieDataSet);
        // Slice values are not drawn, so the text size and color set above do not appear; the
        // number is shown only as center text.
        pieData.setDrawValues(false);
        pieData.setValueFormatter(new PercentFormatter());

        switch (tipo) {
            case 1:
                /*DEFINE O OBJETO PieData PARA SER MOSTRADO NO GRAFICO PRINCIPAL*/
                grafico_venda_hoje_mes.setData(pieData);
                grafico_venda_hoje_mes.invalidate();
                // The center text is the bare number, e.g. "65", with no percent sign.
                grafico_venda_hoje_mes.setCenterText(String.valueOf(vl));

                // The legend and description are turned off after the data is set, and each case
                // below does the same for its own chart.
                Legend legenda = grafico_venda_hoje_mes.getLegend();
                Description descricao = grafico_venda_hoje_mes.getDescription();

                legenda.setEnabled(false);
                descricao.setEnabled(false);

                break;
            case 2:
                /*DEFINE O OBJETO PieData PARA SER MOSTRADO NO GRAFICO PRINCIPAL*/
                grafico_venda_hoje_ano.setData(pieData);
                grafico_venda_hoje_ano.invalidate();
                grafico_venda_hoje_ano.setCenterText(String.valueOf(vl));


                Legend legenda1 = grafico_venda_hoje_ano.getLegend();
                Description descricao1 = grafico_venda_hoje_ano.getDescription();

                legenda1.setEnabled(false);
                descricao1.setEnabled(false);

                break;
            case 3:
                /*DEFINE O OBJETO PieData PARA SER MOSTRADO NO GRAFICO PRINCIPAL*/
                grafico_checklist_ano.setData(pieData);
                grafico_checklist_ano.invalidate();
                grafico_checklist_ano.setCenterText(String.valueOf(vl));

                Legend llegenda = grafico_checklist_ano.getLegend();
                Description ddescricao = grafico_checklist_ano.getDescription();

                llegenda.setEnabled(false);
                ddescricao.setEnabled(false);

                break;


            case 4:
                /*DEFINE O OBJETO PieData PARA SER MOSTRADO NO GRAFICO PRINCIPAL*/
                grafico_checklist_mes.setData(pieData);
                grafico_checklist_mes.invalidate();
                grafico_checklist_mes.setCenterText(String.valueOf(vl));

                Legend legenda3 = grafico_checklist_mes.getLegend();
                Description descricao3 = grafico_checklist_mes.getDescription();

                legenda3.setEnabled(false);
                descricao3.setEnabled(false);


                break;


        }


    }

    /**
     * Starts LoadUsuario with this activity as listener and the given URL. Any exception thrown
     * while creating or starting the task is caught and not reported.
     */
    public void enviarDados(String url) {
        try {
            LoadUsuario load = new LoadUsuario(Principal_gerente.this);

            load.execute(url);
        } catch (Exception erro) {
            erro.toString();
        }


    }

    @Override
    public void onLoadedUsuario(ArrayList<Usuario_model> usuarios) {

    }

    @Override
    public void onErrorUsuario() {
    }

    /**
     * Builds the app folder tree under the public Documents directory, but only when external
     * storage is mounted. It creates MOBROSALINA and its subfolders for the user name, COTAÇÃO,
     * INVENTARIO, PVPS, CHECKLIST, CERTIFICADO and XML. mkdirs also creates missing parents, so
     * each step works on its own.
     */
    private void verificarDiretorios() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File external = root.getAbsoluteFile();
            File comprovantesDir = new File(getExternalFilesDir(null), "comprovantes");
            boolean isCreated = false;
            File directory = new File(external, "MOBROSALINA");
            File diretorio_usuario = new File(external, "MOBROSALINA" + File.separator + user);
            File diretorio_cotacao = new File(external, "MOBROSALINA" + File.separator + "COTAÇÃO");
            File diretorio_inventario = new File(external, "MOBROSALINA" + File.separator + "INVENTARIO");
            File diretorio_pvps = new File(external, "MOBROSALINA" + File.separator + "PVPS");
            File diretorio_Checklist = new File(external, "MOBROSALINA" + File.separator + "CHECKLIST");
            File diretorio_Certificado = new File(external, "MOBROSALINA" + File.separator + "CERTIFICADO");
            File diretorio_xml = new File(external, "MOBROSALINA" + File.separator + "XML");

            // Create the folder structure if it does not exist.
            if (!directory.exists()) {
                isCreated = directory.mkdirs();
            }
            // isCreated keeps its last value when a folder already exists, so each printed line
            // shows the most recent mkdirs result, not necessarily one for this folder.
            System.out.print("Directory created? " + isCreated);

            if (!diretorio_usuario.exists()) {
                isCreated = diretorio_usuario.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
            if (!diretorio_cotacao.exists()) {
                isCreated = diretorio_cotacao.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
            if (!diretorio_inventario.exists()) {
                isCreated = diretorio_inventario.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
            if (!diretorio_pvps.exists()) {
                isCreated = diretorio_pvps.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
            if (!diretorio_Checklist.exists()) {
                isCreated = diretorio_Checklist.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
            if (!diretorio_Certificado.exists()) {
                isCreated = diretorio_Certificado.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
            if (!diretorio_xml.exists()) {
                isCreated = diretorio_xml.mkdirs();
            }
            System.out.print("Directory created? " + isCreated);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_menu, and returning true displays it.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ações para o menu
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so a registered OnBackPressedListener also
            // handles it.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Optional handler that replaces the default back action while it is set.
     */
    protected OnBackPressedListener onBackPressedListener;

    /**
     * Besides storing the handler, this sets RESULT_FIRST_USER with an empty "mensagem" extra and
     * then runs the default back action directly, bypassing the handler just stored.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {

        this.onBackPressedListener = onBackPressedListener;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mensagem","");
        setResult(RESULT_FIRST_USER,resultIntent);
        super.onBackPressed();
    }

    /**
     * Implemented by code that takes over the back key from this activity.
     */
    public interface OnBackPressedListener {
        void doBack();
    }

    /**
     * Delegates to the registered handler when one is set, and otherwise uses the default back
     * behavior.
     */
    @Override
    public void onBackPressed() {

        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the handler so the destroyed activity no longer holds a reference to it.
        onBackPressedListener = null;
        super.onDestroy();

    }
}
