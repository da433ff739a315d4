/*
 * Shows the signed-in user's open checklists in two lists, one for checklists they answer and one
 * for those they evaluate, and drives downloading, local saving, releasing and cloning of them.
 * Every list request goes through LoadChecklist, which reports back to onLoaded or onError.
 * Because all those requests share one callback, the fields condicaoChecklist and condicaoContagem
 * record which request is in flight, and callers must set them before each call. Opening a
 * checklist that has no local copy runs as a chain: sector headers are fetched and saved, then
 * question items are fetched and written to the local database in a background task, and then the
 * sector dialog opens. Branch chips, the floating menu and the results of launched activities all
 * end by re-requesting one of the lists. When the AcessoLocal preference is not "N", the main list
 * comes from the local database instead of the server.
 */
package elveza.com.mobrosalina.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.CheckList;
import elveza.com.mobrosalina.Activity.CheckList_pergunta;
import elveza.com.mobrosalina.Activity.CheckList_programado;
import elveza.com.mobrosalina.Activity.CheckList_resultado;
import elveza.com.mobrosalina.Activity.CheckList_setor;
import elveza.com.mobrosalina.Activity.Checklist_novo;
import elveza.com.mobrosalina.Activity.Checklist_realizar;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_avaliador;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_realizar_setor;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements both loader listener interfaces. LoadChecklist results arrive in onLoaded or onError,
 * and AtualizarContagem results arrive in onLoadedAtualizar or onErrorAtualizar. All four
 * callbacks read and write the same fragment fields.
 */
public class CheckList_aberto extends Fragment implements LoadChecklist.Listener, AtualizarContagem.Listener {


    List<HashMap<String,String>> cotacaoList = new ArrayList<>();
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Name of the SharedPreferences file that holds the AcessoLocal and codfiliais keys. The same
     * prefs object is handed to Permissoes, which builds the user's permission flags from it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Hold the last URL sent for the main chain and for the evaluator list. Retry handlers rebuild
     * the URL from the current fields rather than resending these stored values.
     */
    String ChamadaWS, ChamadaWSAvaliador;
    SharedPreferences prefs;
    /**
     * Adapter row index of the last tapped item. Step 3 of the download chain uses it to mark that
     * row in listChecklist as having a local copy.
     */
    int position;
    private ViewPager mViewPagerc;
    RecyclerView rv_checklist, rv_checklistAvaliador;
    FloatingActionMenu menuRed;
    RecycleAdapterChecklist adapterCheck;
    RecycleAdapterChecklist_avaliador adapterCheckAvaliador;
    ScrollView mScrollView;
    View rootView;
    ConstraintLayout layout_local, progressBarHolder,layout_avaliador,layout_responsavel;
    TextView textProgress;
    Checklist_dao checklist_dao;
    /**
     * Local database entries that match the checklists of the last server list. This list is
     * passed to both adapters so each row can reflect whether a local copy exists.
     */
    List<Checklist_model> contagemlocal = new ArrayList<>();
    /**
     * Holds the list from the most recent LoadChecklist response, whatever request it answered.
     * LoadSalvardb saves exactly this list, so it must still hold the item response when the save
     * task is created.
     */
    List<Checklist_model> listContagem = new ArrayList<>();
    /**
     * Set to the same list object that the main adapter receives in step 1, so changes made
     * through it show in that adapter's data.
     */
    List<Checklist_model> listChecklist = new ArrayList<>();
    List<Checklist_model> listChecklistAvaliador = new ArrayList<>();
    List<Checklist_model> listContagemLocal= new ArrayList<>();
    Usuario_model usuarioModel;
    /**
     * numchecklistSelect is the checklist number of the last tapped row. It goes into the sector,
     * item, release and clone URLs and into the local database keys, so a row must be tapped
     * before those requests. codfilialSelecionada starts from CheckList.codfilial and changes on
     * each chip tap.
     */
    String numchecklistSelect,numchecklist,codgrupoSelect,setorSelect,codfilialSelecionada;
    String filiais,codfunc;
    /**
     * tentarNovamente counts automatic retries in onError. It starts at 1, and a retry is made
     * only while it is below 3, so a failing request is retried twice (1→2, 2→3) before the error
     * snackbar appears. onLoaded and onActivityResult reset it to 1.
     */
    int tentarNovamente=1,oldScrollYPostion=0,OpcaoSelecionada=0;
    Chip chip_f1,chip_f2,chip_f3,chip_f4,chip_f5,chip_f6,chip_f7,chip_f8;
    String acessoLocal;
    Checklist_model checklist_model = new Checklist_model();
    FloatingActionButton fab_grupo,fab_criar,fab_pergunta,fab_gerenciar;
    ImageButton bt_ajuda,bt_ajuda2;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    Permissoes permissoes = new Permissoes();
    Arquivos arquivos = new Arquivos();
    /**
     * Argument passed to chamarAsyncTask when the "Tentar novamente" action of an update error is
     * tapped.
     */
    String json;
    /**
     * condicaoContagem selects the step of the main chain handled in onLoaded: 1 = list, 2 =
     * sector headers, 3 = question items, 4 = release. condicaoChecklist selects the request kind:
     * 1 = main chain, 2 = evaluator list, 3 = clone.
     */
    int condicaoContagem=1;
    int condicaoChecklist=1;



    /**
     * Binds the views and reads the preferences and permission flags, which decide whether the
     * menu and the evaluator and responsible sections are visible. It then starts the first load:
     * from the server when AcessoLocal is "N", otherwise from the local database. Chip listeners
     * and chip visibility are set up last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_checklist_aberto, container, false);
        cotacaoList = new ArrayList<>();

        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = rootView.findViewById(R.id.textView111);
        // Copies the static branch code from the host activity so the first requests use the
        // branch already chosen there.
        codfilialSelecionada = CheckList.codfilial;
        layout_local = rootView.findViewById(R.id.layout_local);
        layout_avaliador = rootView.findViewById(R.id.layout_avaliador);
        layout_responsavel = rootView.findViewById(R.id.layout_responsavel);
        mScrollView = rootView.findViewById(R.id.scrooll);
        prefs = getActivity().getSharedPreferences(NOME_PREFERENCE,Context.MODE_PRIVATE);
        // The AcessoLocal key must be present, because it is compared with equals below and in
        // later handlers. "N" selects server mode.
        acessoLocal = prefs.getString("AcessoLocal",null);

        GridLayoutManager mGridLayoutManagerDetails = new GridLayoutManager(getContext(), 1);
        rv_checklist = (RecyclerView) rootView.findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(mGridLayoutManagerDetails);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        GridLayoutManager mGridLayoutManagerDetails2 = new GridLayoutManager(getContext(), 1);
        rv_checklistAvaliador = (RecyclerView) rootView.findViewById(R.id.list_checklist_avaliador);
        rv_checklistAvaliador.setLayoutManager(mGridLayoutManagerDetails2);
        rv_checklistAvaliador.setItemAnimator(new DefaultItemAnimator());
        rv_checklistAvaliador.setBackgroundColor(5);

        checklist_dao = new Checklist_dao(getContext());

        chip_f1 = (Chip) rootView.findViewById(R.id.escolha1);
        chip_f2 = (Chip) rootView.findViewById(R.id.escolha2);
        chip_f3 = (Chip) rootView.findViewById(R.id.escolha3);
        chip_f4 = (Chip) rootView.findViewById(R.id.escolha4);
        chip_f5 = (Chip) rootView.findViewById(R.id.escolha5);
        chip_f6 = (Chip) rootView.findViewById(R.id.escolha6);
        chip_f7 = (Chip) rootView.findViewById(R.id.escolha7);
        chip_f8 = (Chip) rootView.findViewById(R.id.escolha8);

        // permissoes(prefs) must run first, because retornoPermissoes and retornaCodfilial return
        // what it loaded. codfunc is the user's matricula and is appended to nearly every request
        // URL.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        codfunc = permissoes.retornoPermissoes().getMatricula();
        menuRed = (FloatingActionMenu) rootView.findViewById(R.id.menu_red);
        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);

        bt_ajuda = rootView.findViewById(R.id.bt_ajuda);
        bt_ajuda2 =rootView.findViewById(R.id.bt_ajuda3);

        // Only the exact value "S" shows the menu, and any other value hides it. The evaluator
        // section (R6098_2) and the responsible section (R6098_3) below follow the same rule.
        if(permissoes.retornoPermissoes().getR6098_1().equals("S")){
            menuRed.setVisibility(View.VISIBLE);
        }else{
            menuRed.setVisibility(View.GONE);
        }

        mScrollView = rootView.findViewById(R.id.scrooll);

        fab_criar = rootView.findViewById(R.id.fab_criar);
        fab_pergunta = rootView.findViewById(R.id.fab_pergunta);
        fab_grupo =rootView.findViewById(R.id.fab_grupo);
        fab_gerenciar =rootView.findViewById(R.id.fab_gerenciar);
        fab_grupo.setOnClickListener(clickListener);
        fab_criar.setOnClickListener(clickListener);
        fab_pergunta.setOnClickListener(clickListener);
        fab_gerenciar.setOnClickListener(clickListener);

        if(permissoes.retornoPermissoes().getR6098_2().equals("S")){
            layout_avaliador.setVisibility(View.VISIBLE);
        }else{
            layout_avaliador.setVisibility(View.GONE);
        }

        if(permissoes.retornoPermissoes().getR6098_3().equals("S")){
            layout_responsavel.setVisibility(View.VISIBLE);
        }else{
            layout_responsavel.setVisibility(View.GONE);
        }

        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delay += 150);

        // Toggles the menu only when the R6098_1 flag is "S". "N" shows the no-permission
        // snackbar, and any other value does nothing.
        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = usuarioModel.getR6098_1();
                if (status.equals("S")) {
                    menuRed.toggle(true);

                }
                else if(status.equals("N")){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Sem permissão para gerenciar. (Rotina 6098 - 1)", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    // The cast requires the snackbar's parent, the coordcheck_aberto view, to be a
                    // CoordinatorLayout. The margins are in pixels, and the same pattern is
                    // repeated for every snackbar in this class.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        });

        // Must run after menuRed is bound, because it installs the icon toggle animation on that
        // view.
        createCustomAnimation();


        // In server mode the local layout is hidden and the main list is requested with
        // condicaoContagem 1. onLoaded then builds the main adapter and chains the evaluator
        // request. Otherwise the menu is hidden and buscaContagemLocal feeds the local list into
        // onLoaded.
        if(acessoLocal.equals("N")){
            condicaoContagem = 1;
            layout_local.setVisibility(View.GONE);
            textProgress.setText("Buscando, aguarde !");
            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada + "/" + codfunc;
            EnviarDados(ChamadaWS);
        }else{
            menuRed.hideMenuButton(true);
            buscaContagemLocal();
        }

        bt_ajuda2.setOnClickListener(view -> {
            exibeDialogAjuda();
        });

        bt_ajuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exibeDialogAjuda();
            }
        });

        // Listeners are attached before visualizarFiliais checks a chip. Chip.setChecked changes
        // only the checked state and does not call the OnClickListener, so no evaluator request is
        // fired by that initial selection.
        intentChipFilial();
        visualizarFiliais();



        return rootView;

    }

    /**
     * Shows a chip for each branch code in the codfiliais preference, which must be set. For
     * example, "1; 3;5" becomes "1;3;5" and then ["1","3","5"], so chips 1, 3 and 5 become visible
     * with texts " 1", " 3" and " 5". Codes other than "1" to "8" are ignored. Afterwards the chip
     * for the activity's current branch is checked.
     */
    public void visualizarFiliais(){
        String arquivoCodfiliais = prefs.getString("codfiliais",null);
        arquivoCodfiliais = arquivoCodfiliais.replaceAll(" ", "");
        // String.split takes a regular expression, and Pattern.quote makes ";" match only as a
        // literal character.
        String codArquivo []= arquivoCodfiliais.split(Pattern.quote(";"));

        for(String cod: codArquivo){
            if(cod.equals("1")){
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if(cod.equals("2")){
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if(cod.equals("3")){
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if(cod.equals("4")){
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if(cod.equals("5")){
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
            if(cod.equals("6")){
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6");
            }
            if(cod.equals("7")){
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7");
            }
            if(cod.equals("8")){
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8");
            }
        }
        // Switches on the static CheckList.codfilial, not on codfilialSelecionada. Any value
        // outside "1" to "8" leaves every chip unchecked.
        switch (CheckList.codfilial){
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
     * Each of the eight chips clears the evaluator list, makes its own number the selected branch,
     * and requests the evaluator checklists for that branch. The main list is not reloaded, but
     * every later request uses the new branch. While a main-list load is showing the overlay,
     * EnviarDadosAvaliador drops the request.
     */
    public void intentChipFilial (){
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detaching the adapter empties the evaluator list while the new branch loads, so
                // rows from the previous branch are not shown alongside the new
                // codfilialSelecionada.
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "1";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });


        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "2";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });



        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "3";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });


        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "4";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });


        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "5";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });

        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "6";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });


        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "7";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });


        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "8";
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada+ "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
    }

    /**
     * Builds a new help dialog from dialog_checklist_dica on each call. Its b_fechar button only
     * dismisses it.
     */
    private void exibeDialogAjuda() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button b_fechar = (Button) dialog.findViewById(R.id.b_fechar);
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Registers the view only long enough to open its context menu, then unregisters it, so a
     * later long-press on the view does not open the menu again.
     */
    public void onButtonClickEvent (View v)
    {
        registerForContextMenu(v);
        getActivity().openContextMenu(v);
        unregisterForContextMenu(v);
    }
    /**
     * Replaces the menu's default icon toggle. The icon shrinks from scale 1.0 to 0.2 in 50 ms,
     * then grows back to 1.0 in 150 ms. Both axes are animated together, so the icon keeps its
     * proportions.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();


        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The icon is swapped when the grow phase starts, while it is at scale 0.2, so the change
        // happens at its smallest size. The drawable is picked from menuRed.isOpened() at that
        // moment: ic_menu if it reports opened, ic_close if not.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) starts the grow pair only when the shrink pair has ended, and with()
        // pairs each X animator with its Y animator.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // Set on the AnimatorSet, the interpolator applies to all four animators. A tension of 2
        // makes the grow phase pass beyond 1.0 before settling.
        set.setInterpolator(new OvershootInterpolator(2));

        menuRed.setIconToggleAnimatorSet(set);
    }
    /**
     * Handles the four menu FABs. Each closes the menu, resets the icon to ic_menu, passes
     * codfilialSelecionada, and starts an activity with its own request code: gerenciar 0, criar
     * 3, pergunta 1, grupo 2. onActivityResult picks a message by request and result code, and in
     * every case reloads the main list afterwards.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab_gerenciar:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    OpcaoSelecionada = 0;
                    Intent intent = new Intent(getContext(), CheckList_programado.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", codfilialSelecionada);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,0);
                    break;
                case R.id.fab_criar:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    OpcaoSelecionada = 1;
                    Intent intent1 = new Intent(getContext(), Checklist_novo.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("codfilial", codfilialSelecionada);
                    // numchecklist "0" and programado "N" open Checklist_novo for a new checklist.
                    // The evaluator edit action opens the same activity with a real number and the
                    // row's stored fields.
                    bundle1.putString("numchecklist","0");
                    bundle1.putString("programado","N");
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1,3);
                    break;

                case R.id.fab_pergunta:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    OpcaoSelecionada = 2;
                    Intent intent2 = new Intent(getContext(), CheckList_pergunta.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("codfilial", codfilialSelecionada);
                    intent2.putExtras(bundle2);
                    startActivityForResult(intent2,1);
                    break;
                case R.id.fab_grupo:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    Intent intent3 = new Intent(getContext(), CheckList_setor.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("codfilial", codfilialSelecionada);
                    intent3.putExtras(bundle3);
                    startActivityForResult(intent3,2);
                    OpcaoSelecionada = 2;
                    break;
            }
        }
    };


    /**
     * Sets condicaoContagem to 4 but leaves condicaoChecklist as it is. Callers set
     * condicaoChecklist to 1 first, so onLoaded and onError treat the response as the release
     * step.
     */
    public void EnviarDadosLiberarResp(String url){
        condicaoContagem = 4;
        textProgress.setText("Liberando checklist, aguarde !");
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // A new LoadChecklist is created for each call, because an AsyncTask instance can be
            // executed only once. The catch covers exceptions while starting the task; the task
            // reports its outcome through onLoaded or onError.
            new LoadChecklist(this).execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Sem conexão com o servidor, tente novamente !",Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    /**
     * Starts a main-chain request. It sets only condicaoChecklist to 1; the step is read from
     * condicaoContagem, which the caller must set before calling. The progress text set here
     * replaces whatever text the caller had just set.
     */
    public void EnviarDados(String url){
        condicaoChecklist = 1;
        try {

            textProgress.setText("Buscando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Sem conexão com o servidor, tente novamente !",Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    /**
     * Starts a clone request with condicaoChecklist 3, so onLoaded handles the reply in its clone
     * branch and not as a list.
     */
    public void EnviarDadosClonar(String url){
        condicaoChecklist = 3;
        try {

            textProgress.setText("Clonando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Sem conexão com o servidor, tente novamente !",Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }


    public void EnviarDadosAvaliador(String url){
        // While a main-list request is pending (condicaoChecklist 1 and overlay visible), the
        // evaluator request is dropped. This keeps the shared condicaoChecklist from being
        // switched to 2 before that response arrives. onLoaded hides the overlay before it chains
        // this call, so the chained call passes.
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
            new LoadChecklist(this).execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Sem conexão com o servidor, tente novamente !",Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Hides the overlay, resets the retry counter, and dispatches on condicaoChecklist and then
     * condicaoContagem. The main chain for one checklist runs in this order: a row tap with no
     * local copy goes to step 2 (save sector headers), then step 3 (save items in the background),
     * and LoadSalvardb then opens the sector dialog.
     */
    @Override
    public void onLoaded(List<Checklist_model> listContagem) {
        this.listContagem = listContagem;
        tentarNovamente = 1;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        switch (condicaoChecklist){
            case 1:
                switch (condicaoContagem) {
                    case 1:
                        // listChecklist now refers to the same list object that the adapter below
                        // receives.
                        listChecklist = listContagem;
                        // Builds a comma list of the shown checklist numbers, starting from "0".
                        // For numbers 12 and 15 the result is "0,12,15". An empty list gives just
                        // "0", so the string is never empty and never starts with a comma.
                        numchecklist = "0";
                        for(Checklist_model checklist_model: listContagem){
                            numchecklist = numchecklist+ "," + checklist_model.getNumchecklist();
                        }
                        contagemlocal =checklist_dao.verificaChecklistLocal(codfilialSelecionada,numchecklist);
                        // Row callback of the main list. It records the row index, number, group,
                        // sector and model of the tapped checklist, then acts on acao: -1 opens
                        // the checklist and 2 deletes its local copy.
                        adapterCheck = new RecycleAdapterChecklist(getActivity(),getContext(),listContagem, contagemlocal,acessoLocal, (view, position, data, numchecklist,acao) -> {
                            CheckList_aberto.this.position = position;
                            numchecklistSelect=numchecklist;
                            codgrupoSelect=data.getCodgrupo();
                            setorSelect =data.getGrupo();
                            String numchecklistLocal = data.getNumchecklistLocal();
                            checklist_model = data;
                            switch (acao){
                                case -1:
                                    // No local copy yet, so the checklist must be downloaded. An
                                    // empty finalizado is stored as "0" in the list entry, so
                                    // later taps treat it as unfinished. "S" blocks editing. Any
                                    // other value requests the sectors as step 2, using the row's
                                    // codgrupos in the URL.
                                    if (numchecklistLocal == null) {
                                        String finalizado;
                                        if(TextUtils.isEmpty(data.getFinalizado())){
                                            listContagem.get(position).setFinalizado("0");
                                            finalizado = "0";
                                        }else{
                                            finalizado = data.getFinalizado();
                                        }
                                        if (finalizado.equals("S")) {
                                            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist finalizado, não é possível editar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                                            params.setMargins(8,8,8,72);
                                            snackbar.getView().setLayoutParams(params);
                                            snackbar.show();
                                        }else{
                                            condicaoContagem =2;
                                            textProgress.setText("Buscando setores, aguarde !");
                                            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistSetor/get/"+codfilialSelecionada+"/"+numchecklistSelect+"/"+codfunc+"/"+data.getCodgrupos();
                                            EnviarDados(ChamadaWS);
                                        }
                                    }else {
                                        // A local copy exists, so the sector dialog is built from
                                        // the local database without any server request.
                                        exibeDialogSetores(checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklistSelect));
                                    }
                                    break;
                                case 2:
                                    // Asks before deleting the local copy. On success the list is
                                    // reloaded from the same source used at startup, and on
                                    // failure an error snackbar is shown. "Não" only closes the
                                    // dialog.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                    alertDialog.setTitle("EXCLUIR");
                                    alertDialog.setMessage("Deseja excluir o checklist local "+numchecklistSelect+ " ?");
                                    alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (checklist_dao.excluirChecklistLocal(codfilialSelecionada,numchecklistSelect)){
                                                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "checklist excluído da base local", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                                                params.setMargins(8,8,8,8);
                                                snackbar.getView().setLayoutParams(params);
                                                snackbar.show();
                                                if (acessoLocal.equals("N")) {
                                                    condicaoContagem = 1;
                                                    textProgress.setText("Buscando checklist, aguarde !");
                                                    ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada+"/"+codfunc;
                                                    EnviarDados(ChamadaWS);
                                                } else {
                                                    buscaContagemLocal();
                                                }
                                            }else{
                                                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Erro ao excluir", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                                                params.setMargins(8,8,8,8);
                                                snackbar.getView().setLayoutParams(params);
                                                snackbar.show();
                                            }
                                        }
                                    });
                                    alertDialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.create().show();
                                    break;

                            }
                        });

                        // A non-empty list makes the responsible section visible even if the
                        // R6098_3 flag hid it in onCreateView. An empty list leaves its visibility
                        // unchanged.
                        if (listContagem.size()>0){
                            layout_responsavel.setVisibility(View.VISIBLE);
                        }
                        rv_checklist.setAdapter(adapterCheck);
                        // Existing scroll listeners are removed first, because this branch runs on
                        // every list load and added listeners would otherwise pile up, each
                        // toggling the menu.
                        rv_checklist.clearOnScrollListeners();
                        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                // If scrolling down then hide FABs otherwise show them
                                if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                                    menuRed.setVisibility(View.GONE);
                                } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {
                                    menuRed.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // The evaluator list is always requested right after the main list is
                        // shown, including when the main list came from the local database.
                        ChamadaWSAvaliador ="http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/"+ codfilialSelecionada + "/" + codfunc;
                        EnviarDadosAvaliador(ChamadaWSAvaliador);

                        break;

                    case 2:
                        // Step 2 saves the sector response as the local header. On success, step 3
                        // requests the question items for numchecklistSelect. On failure, the
                        // partly saved local checklist is removed so a retry starts clean.
                        if (checklist_dao.insereCabecalho(listContagem)){
                            condicaoContagem = 3;
                            textProgress.setText("Buscando perguntas, aguarde !");
                            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistItensNovo/get/"+codfilialSelecionada+"/"+codfunc+"/"+numchecklistSelect;
                            EnviarDados(ChamadaWS);
                        }else{
                            Snackbar snackbar = Snackbar.make( rootView.findViewById(R.id.coordcheck_aberto), "Erro ao salvar cabeçalho, tente novamente.",Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                            params.setMargins(8,8,8,72);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                            checklist_dao.excluirChecklistLocal(codfilialSelecionada,numchecklistSelect);
                        }



                        break;

                    case 3:
                        // Starts the background save of the item response held in listContagem.
                        // The lines after it run immediately, without waiting for the save to
                        // finish: they mark the tapped row with numchecklistSelect and refresh the
                        // adapter from the local list. The sector dialog appears from
                        // LoadSalvardb.onPostExecute.
                        executarSalvardb();
                        listChecklist.get(position).setNumchecklistLocal(numchecklistSelect);
                        listContagemLocal = checklist_dao.buscaChecklistLocal(codfilialSelecionada);
                        adapterCheck.setfilter(listChecklist, listContagemLocal,position);
                        break;

                    case 4:
                        // Only the first element's status is checked. "ok" reports success and
                        // reloads the main list. A null or any other status shows "Erro ao
                        // liberar.", and an empty response shows nothing.
                        if(listContagem.size()>0){
                            if(listContagem.get(0).getStatus()!=null) {
                                if (listContagem.get(0).getStatus().equals("ok")) {
                                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist liberado para o responsável.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                                    params.setMargins(8,8,8,72);
                                    snackbar.getView().setLayoutParams(params);
                                    snackbar.show();
                                    condicaoContagem = 1;
                                    ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada+"/"+codfunc;
                                    EnviarDados(ChamadaWS);

                                }else{
                                    Snackbar snackbar = Snackbar.make( rootView.findViewById(R.id.coordcheck_aberto), "Erro ao liberar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                                    params.setMargins(8,8,8,72);
                                    snackbar.getView().setLayoutParams(params);
                                    snackbar.show();
                                }
                            }else{
                                Snackbar snackbar = Snackbar.make( rootView.findViewById(R.id.coordcheck_aberto), "Erro ao liberar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                                params.setMargins(8,8,8,72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }

                        }
                        break;
                }
                break;

            case 2:
                // Builds a fresh evaluator list on each response and leaves out entries whose
                // finalizado is "C". A null finalizado counts as "N", so such entries are kept.
                listChecklistAvaliador = new ArrayList<>();
                if(listContagem.size()>0){
                    for(Checklist_model checklist_model: listContagem) {
                        String status = checklist_model.getFinalizado()!=null? checklist_model.getFinalizado() : "N";
                        // Checklists with status "C" are left out of the evaluator list
                        if (!status.equals("C")) {
                            listChecklistAvaliador.add(checklist_model);
                        }
                    }
                }

                // Row callback of the evaluator list: -1 releases the checklist to the responsible
                // user, 1 opens its results, 2 edits it in Checklist_novo, and 3 clones it after
                // confirmation. The adapter also receives contagemlocal from the last main-list
                // load.
                adapterCheckAvaliador = new RecycleAdapterChecklist_avaliador(getActivity(),getContext(),listChecklistAvaliador,contagemlocal,acessoLocal, (view, position, data, numchecklist,acao) -> {
                    CheckList_aberto.this.position = position;
                    numchecklistSelect=numchecklist;
                    codgrupoSelect=data.getCodgrupo();
                    String codgrupos =data.getCodgrupos();
                    switch (acao){
                        case -1:
                            // condicaoChecklist is set back to 1 so the release reply is read
                            // through the main-chain step that EnviarDadosLiberarResp sets.
                            condicaoChecklist =1;
                            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/liberarChecklist/get/"+ numchecklistSelect+"/"+ codfilialSelecionada;
                            EnviarDadosLiberarResp(ChamadaWS);
                            break;
                        case 1:
                            Intent intent = new Intent(getContext(), CheckList_resultado.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("numchecklist", numchecklistSelect);
                            bundle.putString("codfilial", codfilialSelecionada);
                            bundle.putString("codgrupos", codgrupos);
                            // Passed as "0" for this evaluator path, together with the checklist's
                            // codgrupos.
                            bundle.putString("responsavel", "0");
                            intent.putExtras(bundle);
                            startActivityForResult(intent,1);
                            break;
                        case 2:
                            // Edit passes the row's stored number, questions, groups, responsible,
                            // evaluator and description, so Checklist_novo opens with them filled.
                            // Agendamento and diaagendamento are passed as "0".
                            Intent intent1 = new Intent(getContext(), Checklist_novo.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("numchecklist", numchecklistSelect);
                            bundle1.putString("numperguntas", data.getNumperguntaSelecionadas());
                            bundle1.putString("programado", "N");
                            bundle1.putString("codfiliais",codfilialSelecionada);
                            bundle1.putString("agendamento", "0");
                            bundle1.putString("diaagendamento", "0");
                            bundle1.putString("codgrupos", data.getCodgrupos());
                            bundle1.putString("codresponsavel", data.getCodresponsavel());
                            bundle1.putString("codavaliador", data.getCodavaliador());
                            bundle1.putString("descricao", data.getDescricao());
                            intent1.putExtras(bundle1);
                            startActivityForResult(intent1,3);
                            break;
                        case 3:
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                            alertDialog.setTitle("CLONAR");
                            alertDialog.setMessage("Deseja clonar o checklist "+numchecklistSelect+ " ?");
                            alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/clonarChecklist/get/"+ codfilialSelecionada + "/" + codfunc + "/" + numchecklistSelect;
                                    EnviarDadosClonar(ChamadaWS);
                                }
                            });
                            alertDialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.create().show();
                            break;
                    }
                });

                rv_checklistAvaliador.setAdapter(adapterCheckAvaliador);
                rv_checklistAvaliador.clearOnScrollListeners();
                rv_checklistAvaliador.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // If scrolling down then hide FABs otherwise show them
                        if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                            menuRed.setVisibility(View.GONE);
                        } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {
                            menuRed.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;

                case 3:
                    // Clone reply: only status "S" on the first element counts as success. It then
                    // shows an indefinite snackbar and reloads the main list. An empty reply or
                    // any other status produces no message.
                    if (condicaoChecklist == 3) {
                        if(listContagem.size()>0 && listContagem.get(0).getStatus().equals("S")){
                            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist clonado", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                            params.setMargins(8,8,8,8);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada + "/" + codfunc;
                            condicaoContagem = 1;
                            EnviarDados(ChamadaWS);
                        }
                    }
                    break;

        }
    }

    /**
     * Loads the main list from the local database. If entries exist, it sets condicaoContagem 1
     * and passes them to onLoaded as if they were a server reply, so the evaluator list is still
     * requested from the server. If none exist, it hides the overlay and shows an indefinite
     * notice.
     */
    public void buscaContagemLocal(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // With AcessoLocal "S", both lists are emptied before the local read replaces
        // listContagemLocal.
        if (acessoLocal.equals("S")){
            listContagem.clear();
            listContagemLocal.clear();
        }
        listContagemLocal = checklist_dao.buscaChecklistLocal(codfilialSelecionada);
        // With "S" and nothing saved locally, onLoaded runs with the empty list, which empties the
        // shown main list. Execution then continues into the else branch below, which also shows
        // the notice.
        if(acessoLocal.equals("S") && listContagemLocal.isEmpty()){
            onLoaded(listContagemLocal);
        }
        if(listContagemLocal.size()>0){
            condicaoContagem = 1;
            onLoaded(listContagemLocal);
        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Sem contagem salva no dispositivo ", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * The fields are initialized when the task is created, so tamanho is the size of listContagem
     * at that moment. Created from step 3, that is the item response.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        int tamanho = listContagem.size();
        int posicao = 0;
        TextView txtView;

        @Override
        protected void onPreExecute() {
            menuRed.setVisibility(View.GONE);
            textProgress.setText("Salvando dados, aguarde !");
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread and inserts one item per pass. Views may only be changed
            // on the main thread, so the progress text, such as "Salvando o item 2/5", is posted
            // to the TextView.
            for(int i=0; i<tamanho; i++){
                posicao = i+1;
                checklist_dao.insereItens(listContagem.get(i));
                String atual = "Salvando o item "+ posicao +"/"+listContagem.size()+", aguarde !";
                textProgress.post(()-> {
                    textProgress.setText(atual);
                });

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            menuRed.setVisibility(View.VISIBLE);
            // posicao equals tamanho when the loop reached its end; for example, 5 items give 5.
            // With zero items both are 0, so the sector dialog path is taken. In any other case
            // the partly saved checklist is removed.
            if (tamanho == posicao){
                exibeDialogSetores(checklist_dao.verificaChecklistLocal(codfilialSelecionada,numchecklistSelect));

            }else{
                Snackbar snackbar = Snackbar.make( rootView.findViewById(R.id.coordcheck_aberto), "Erro ao salvar localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                params.setMargins(8,8,8,72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                checklist_dao.excluirChecklistLocal(codfilialSelecionada,numchecklistSelect);

            }
        }

    }

    /**
     * Creates and starts a new LoadSalvardb. The catch only covers exceptions thrown while
     * starting the task.
     */
    public void executarSalvardb(){
        try {
            LoadSalvardb go = new LoadSalvardb();
            go.execute();
        }catch(Exception erro){
            Snackbar snackbar = Snackbar.make( rootView.findViewById(R.id.coordcheck_aberto), "Erro ao salvar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Hides the overlay and chooses a response by request kind and step. Main-chain failures,
     * other than a release, are retried automatically twice, and then an indefinite snackbar
     * offers a manual retry.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if(condicaoChecklist==1) {
            // A failed release is not retried automatically. Its snackbar action tentarLiberar
            // resends the release for the current selection.
            if (condicaoContagem == 4) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Erro ao liberar checklist!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentarLiberar());
                snackbar.show();
            } else {
                // Whatever main step failed, the automatic retry requests the list again and
                // resets condicaoContagem to 1. A failed sector or item download therefore
                // restarts from the list.
                if (tentarNovamente < 3) {
                    tentarNovamente = tentarNovamente + 1;
                    ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/" + codfilialSelecionada + "/" + codfunc;
                    condicaoContagem = 1;
                    EnviarDados(ChamadaWS);
                } else {
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }
        }else {
            // Evaluator failures use the same tentarNovamente counter for their automatic retries.
            // Clone failures, and evaluator failures once the retries are used up, get the
            // snackbar whose action reloads the main list.
            if (condicaoChecklist == 2 && tentarNovamente < 3) {
                tentarNovamente = tentarNovamente + 1;
                ChamadaWSAvaliador = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklistAvaliador/get/" + codfilialSelecionada + "/" + codfunc;
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            } else {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        }
    }


    /**
     * Rebuilds the release URL from the current numchecklistSelect and codfilialSelecionada.
     * condicaoChecklist and condicaoContagem keep the values from the failed attempt, which route
     * the reply to the release step.
     */
    public class tentarLiberar implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/liberarChecklist/get/"+ numchecklistSelect+"/"+ codfilialSelecionada;
            EnviarDadosLiberarResp(ChamadaWS);

        }
    }

    /**
     * Reloads the main list but does not set condicaoContagem. The reply is handled by whatever
     * step that field holds when the action is tapped.
     */
    public class tentar implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada+"/"+codfunc;
            EnviarDados(ChamadaWS);
        }
    }
    /**
     * Shows nothing when the list is empty. Otherwise it lists the saved sectors, and a tap
     * dismisses the dialog and opens Checklist_realizar for that sector with request code 1 in
     * server mode or 2 in local mode. condicaoContagem is set to 1 so the reload done in
     * onActivityResult is handled as a list.
     */
    private void exibeDialogSetores(List<Checklist_model> checklist_models) {

        if(checklist_models.size()>0) {
            Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_checklist_realizar_setor);
            dialog.setTitle("Comentario");
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            ImageButton b_close = (ImageButton) dialog.findViewById(R.id.b_fechar5);
            RecyclerView rv_checklistSetor = (RecyclerView) dialog.findViewById(R.id.list_checklist_setor);
            GridLayoutManager mGridLayoutManagerDetailsItens = new GridLayoutManager(getContext(), 1);
            rv_checklistSetor.setLayoutManager(mGridLayoutManagerDetailsItens);
            rv_checklistSetor.setItemAnimator(new DefaultItemAnimator());
            rv_checklistSetor.setBackgroundColor(5);
            RecycleAdapterChecklist_realizar_setor mAdapterSetor = new RecycleAdapterChecklist_realizar_setor(getActivity(), getContext(), checklist_models, (view, position, data, setor, codgrupo) -> { //ADAPTER
                CheckList_aberto.this.position = position;
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Intent intent = new Intent(getContext(), Checklist_realizar.class);
                Bundle bundle = new Bundle();
                bundle.putString("numchecklist", numchecklistSelect);
                bundle.putString("codgrupo", String.valueOf(codgrupo));
                bundle.putString("setor", setor);
                bundle.putString("codfilial", codfilialSelecionada);
                bundle.putString("visualiza", "0");
                intent.putExtras(bundle);
                condicaoContagem = 1;
                if (acessoLocal.equals("N")) {
                    startActivityForResult(intent, 1);
                } else {
                    startActivityForResult(intent, 2);
                }
                dialog.dismiss();


            }); //ADAPTER


            b_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            rv_checklistSetor.setAdapter(mAdapterSetor);

            dialog.show();
        }
    }




    /**
     * Sends an update through AtualizarContagem while the overlay shows and the menu is hidden.
     * Results arrive in onLoadedAtualizar or onErrorAtualizar.
     */
    private void chamarAsyncTask(String url){
        try {

            menuRed.setVisibility(View.GONE);
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            AtualizarContagem atualizarContagem = new AtualizarContagem(this);
            atualizarContagem.execute(url);
        }catch (Exception erro){
            Snackbar snackbar = Snackbar.make( rootView.findViewById(R.id.coordcheck_aberto), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Handles each returned entry separately. Status "ok" removes the local copy of
     * numchecklistSelect and reloads the main list; any other status calls error(). A reply with
     * several "ok" entries starts one reload per entry.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> cotacao_list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        menuRed.setVisibility(View.VISIBLE);
        for(Cotacao_model cotacao : cotacao_list){
            if(cotacao.getSTATUS().equals("ok")){
                if(checklist_dao.excluirChecklistLocal(codfilialSelecionada,numchecklistSelect)){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Contagem Finalizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else{
                    error();
                }
                condicaoContagem = 1;
                listContagem.clear();
                textProgress.setText("Buscando contagem, aguarde !");
                ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada+"/"+codfunc;
                EnviarDados(ChamadaWS);
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Contagem Finalizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                params.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

            }else{
                error();
            }
        }
    }
    /**
     * Shows an indefinite error snackbar whose action resends the update with the stored json.
     */
    public void error(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
        params.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Handles a failed update the same way error() does: the overlay is hidden and the same retry
     * action is offered.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
        params.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    public class TentarNovamenteAtualizar implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }






    /**
     * Refreshes rootView from getView() before building snackbars. Request codes 1 and 2 come from
     * question, result and sector screens, and 3 comes from Checklist_novo; each result code
     * selects a message. Whatever the codes, the main list is then cleared and requested again
     * from the server with condicaoContagem 1, including for request code 0 and in local mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        rootView = getView();
        switch(requestCode) {
            case (1):
                tentarNovamente = 1;
                String mensagem = data != null ? data.getStringExtra("mensagem") : null;
                if (resultCode == 3) {
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist criado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                }else if (resultCode == 2){
                    // Result code 2 reopens the sector dialog from the local database for the same
                    // checklist.
                    exibeDialogSetores(checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklistSelect));
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist enviado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                }else if (resultCode == 4){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist avaliado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                }

                break;

            case (2):
                tentarNovamente = 1;

                if (resultCode == 3){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist criado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    data.getExtras().getString("mensagem");

                }else if (resultCode == 2){
                    exibeDialogSetores(checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklistSelect));
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist enviado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    data.getExtras().getString("mensagem");

                }else if (resultCode == 4){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist avaliado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    data.getExtras().getString("mensagem");

                }


                break;

            case (3):
                tentarNovamente = 1;
                if (resultCode == 4){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist criado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    data.getExtras().getString("mensagem");
                }else if (resultCode == 3){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcheck_aberto), "Checklist programado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    data.getExtras().getString("mensagem");
                }

                break;
        }

        // listChecklist is the list object passed to the main adapter at the last load. Clearing
        // it and notifying the adapter empties the shown list until the new reply arrives.
        listChecklist.clear();
        if (adapterCheck != null) adapterCheck.notifyDataSetChanged();
        ChamadaWS = "http://checklist-servidor.example:8246/WebApp/webresources/generic/buscaChecklist/get/"+ codfilialSelecionada+"/"+codfunc;
        condicaoContagem = 1;
        EnviarDados(ChamadaWS);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
