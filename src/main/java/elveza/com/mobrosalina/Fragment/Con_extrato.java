/*
 * Shows a product's movement statement for a date range the user picks. onCreateView binds the
 * header labels, the list and the progress overlay into fields. The date button opens
 * CalendarioDialog, and its callback onDataSelected builds a request address from the store code,
 * the product code and the formatted dates, then passes it to buscaDados. buscaDados shows the
 * overlay and starts LoadExtrato with this fragment as listener. onLoaded or onError then hides
 * the overlay and either fills the list or shows a snackbar whose retry repeats the last request.
 */
package elveza.com.mobrosalina.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Adapter.RecycleAdapterExtrato;
import elveza.com.mobrosalina.Control.LoadExtrato;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Acts as both the LoadExtrato listener and the CalendarioDialog callback. The click and
 * item-click handlers here have empty bodies.
 */
public class Con_extrato extends Fragment implements LoadExtrato.Listener, CalendarioDialog.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private final String USER_AGENT = "Mozilla/5.0";
    /**
     * Static, so other classes can reach the current list as Con_extrato.lv. Each onCreateView
     * replaces it.
     */
    public static RecyclerView lv;
    RecycleAdapterExtrato extratoAdapter;
    /**
     * Static header labels shared by every instance of this fragment. onCreateView binds them to
     * the newest view, and exibirTextView writes to them.
     */
    static TextView txtCodprod2, txtCodfilial2, txtCodauxiliar2, txtDescricaoECF2;
    View rootView;
    Double codfilial;
    String dados, resposta;
    private static final String nomecodoper = "nomecodoper";
    private static final String total = "total";
    private static final String qt = "qt";
    private static final String pmedio = "pmedio";
    /**
     * ChamadaWSSAL keeps the last request address so the retry action can send it again.
     */
    String ChamadaWSSAL,ChamadaWSPML,ChamadaWSNES,ChamadaWSSJC;
    ConstraintLayout progressBarHolder;

    /**
     * Used both for the date labels and for the date segments of the request path: two-digit day,
     * two-digit month, then four-digit year, joined by hyphens.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");


    TextView t_dtinicio, t_dtfinal, textProgress;

    Calendar dateTime = Calendar.getInstance();
    Calendar dateTimef = Calendar.getInstance();
    Mascaras mascaras = new Mascaras();
    private List<HashMap<String, String>> produtoList = new ArrayList<>();

    private int mYearIni,sYearIni;
    private int mMonthIni,sMonthIni;
    private int mDayIni,sDayIni;
    Calendar C = Calendar.getInstance();
    Button b_data;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;


    /**
     * The chosen range kept as the same formatted text shown in the labels.
     */
    String dt_inicial, dt_final;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_extratoprod, container, false);
      b_data=(Button)rootView.findViewById(R.id.b_data);

        t_dtinicio = (TextView) rootView.findViewById(R.id.t_dtinicial);
        t_dtfinal = (TextView) rootView.findViewById(R.id.t_dtfinal);

        txtCodprod2 = txtCodfilial2 = txtCodauxiliar2 = txtDescricaoECF2 = null;

        txtCodfilial2 = (TextView) rootView.findViewById(R.id.txtcodfilial2);
        txtCodprod2 = (TextView) rootView.findViewById(R.id.txtcodprod2);
        txtCodauxiliar2 = (TextView) rootView.findViewById(R.id.txtcodauxiliar2);
        txtDescricaoECF2 = (TextView) rootView.findViewById(R.id.txtdescricao2);
        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = rootView.findViewById(R.id.textView111);

        // A grid with a single column, so the rows stack as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this.getContext(),1 );
        lv = rootView.findViewById(R.id.list_extrato);
        lv.setLayoutManager(manager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setBackgroundColor (5);

        // Records today's day, month and year at the moment the view is created.
        sMonthIni = C.get(Calendar.MONTH);
        sDayIni = C.get(Calendar.DAY_OF_MONTH);
        sYearIni = C.get(Calendar.YEAR);

        FloatingActionButton sd = rootView.findViewById(R.id.fab_data);
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDates(getParentFragmentManager());
            }
        });

        return rootView;
    }

    /**
     * Opens the picker in range mode, with weeks not starting on Monday and today as the start
     * date. The choice comes back through onDataSelected on this fragment.
     */
    private void getDates(FragmentManager fragmentManager) {
        new CalendarioDialog()
                .setSingle(false)
                .setFirstMonday(false)
                .setStartDate(new Date())
                .setCallback(this)
                .show(fragmentManager, "TAG_SLYCALENDAR");

    }

    @Override
    public void onDataSelected (Calendar firstDate, Calendar secondDate ,  int hours, int minutes){
        // If no first date arrives, nothing changes and no request is sent.
        if (firstDate != null) {
            // With a single date, that day is used as both bounds. Both labels and both path
            // segments get the same text, so the query covers just that day.
            if (secondDate == null) {
                t_dtinicio.setText(formataData.format(firstDate.getTime()));
                t_dtfinal.setText(formataData.format(firstDate.getTime()));
                dt_final = formataData.format(firstDate.getTime());
                dt_inicial = formataData.format(firstDate.getTime());
                // The path segments run in this order: Consulta_produtos.cod, the product code
                // read from the txtCodprod2 label, the start date, then the end date. If
                // exibirTextView has not filled the label yet, the product segment is empty.
                ChamadaWSSAL = "http://mercado.example:8246/WebServico/webresources/generic/ExtratoProdCodprod/get/" + Consulta_produtos.cod + "/" + txtCodprod2.getText().toString() + "/" + formataData.format(firstDate.getTime()) + "/" + formataData.format(firstDate.getTime());
                buscaDados(ChamadaWSSAL);


            } else {
                t_dtinicio.setText(formataData.format(firstDate.getTime()));
                // Reading the label back gives the same formatted string that goes into the path
                // below.
                dt_inicial = t_dtinicio.getText().toString();
                t_dtfinal.setText(formataData.format(secondDate.getTime()));
                dt_final = t_dtfinal.getText().toString();
                ChamadaWSSAL = "http://mercado.example:8246/WebServico/webresources/generic/ExtratoProdCodprod/get/" + Consulta_produtos.cod + "/" + txtCodprod2.getText().toString() + "/" + formataData.format(firstDate.getTime()) + "/" + formataData.format(secondDate.getTime());
                buscaDados(ChamadaWSSAL);
            }

        }
    }


    /**
     * Copies the selected product's branch, code, auxiliary code and description from
     * Con_consulta's labels into this fragment's static labels. It must run only after
     * onCreateView has bound them, because before that they are null and the first setText throws.
     */
    public static void exibirTextView() {

        String codfilial = Con_consulta.txtCodfilial.getText().toString();
        String codprod = Con_consulta.txtCodprod.getText().toString();
        String codauxiliar = Con_consulta.txtCodauxiliar.getText().toString();
        String descricao = Con_consulta.txtDescricaoECF.getText().toString();

        txtCodfilial2.setText(codfilial);
        txtCodprod2.setText(codprod);
        txtCodauxiliar2.setText(codauxiliar);
        txtDescricaoECF2.setText(descricao);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onLoaded(List<Produto_model> produtoModels) {

        // The overlay is hidden before the result is handled, so it also goes away when the list
        // comes back empty.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // An empty result shows the notice, but a new adapter is still set below, so rows from an
        // earlier search are cleared.
        if (produtoModels.isEmpty()){

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordextrato), "Sem dados para exibir, refaça a pesquisa !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //Seta os margens da snackbar
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            // setMargins takes pixel values, so this gap changes size with screen density.
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }

        extratoAdapter = new RecycleAdapterExtrato(produtoModels, (viewHolder, position, first, second, cotacao, index) -> {
        });
        lv.setAdapter(extratoAdapter);

    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // LENGTH_INDEFINITE keeps the message on screen until the user taps retry or something
        // else dismisses it.
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordextrato), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        //Seta os margens da snackbar
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());

        snackbar.show();
    }

    @Override
    public void onCancelled() {

    }

    /**
     * Called for every search and for every retry with a full request address. Each call creates a
     * new LoadExtrato, and its results come back through onLoaded, onError or onCancelled.
     */
    public void buscaDados(String url) {
        textProgress.setText("Buscando movimentação, aguarde !");
        // produtoList is emptied before each new request starts.
        produtoList.clear();
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadExtrato load = new LoadExtrato(this);
            // The request URL is url as built by the caller.
            load.execute(url);
        } catch (Exception e) {
            // If starting the load throws, the user gets the same overlay hiding and retry
            // snackbar that onError gives.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordextrato), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //Seta os margens da snackbar
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());

            snackbar.show();
        }

    }

    /**
     * An inner class, not static, so it can read the fragment's ChamadaWSSAL field.
     */
    public class MyUndoListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The field is read when the click happens, so a range chosen after the snackbar
            // appeared is the one that gets sent.
            buscaDados(ChamadaWSSAL);
        }
    }
}
