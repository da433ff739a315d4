/*
 * Form to create or edit a vehicle of a branch. The extras give the branch, the vehicle code ("0"
 * means new) and the sector, and for an edit also the current description, brand, plate and km.
 * The sector spinner is filled from a Retrofit call, and its listener keeps the chosen sector code
 * in codsetorSelecionado. The button validates the fields, then salvarVeiculo posts the vehicle as
 * JSON to the save or update endpoint. The result code starts at 1 and becomes 2 after a create or
 * 3 after an update; onBackPressed sends it back.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class ControleDespesa_veiculo_novo extends AppCompatActivity {

    /**
     * SharedPreferences file holding the login data; Permissoes reads it to give the logged-in
     * user's registration number.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private Toolbar mToolbar;
    Button b_avancar;
    EditText t_descricao, t_marca, t_serie, t_km;
    private MaterialSpinner spinner_setor;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation, outAnimation;
    SharedPreferences prefs;
    Permissoes permissoes = new Permissoes();
    /**
     * codsetorSelecionado holds the placeholder text until a real sector is picked, then only its
     * numeric code; novo is "1" when creating and "0" when editing.
     */
    String codfilial, codequipamento, codsetor, codsetorSelecionado = "Selecione um setor", codfunc, novo = "0";
    /**
     * Result code for the caller: 1 when leaving without saving, 2 after a create, 3 after an
     * update.
     */
    int retorno = 1;
    ArrayAdapter<String> spinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_veiculo_novo);

        Bundle extras = getIntent().getExtras();
        codfilial = extras.getString("codfilial");
        codequipamento = extras.getString("codequipamento");
        codsetor = extras.getString("codsetor");
        // A vehicle code of "0" switches to creation mode, and the same 0 is sent as the code in
        // the payload.
        if (codequipamento.equals("0")) {
            novo = "1";
        }

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(novo.equals("1") ? "Cadastro de veículo" : "Veículo " + codequipamento);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        b_avancar = (Button) findViewById(R.id.b_avancar);
        t_descricao = (EditText) findViewById(R.id.t_descricao);
        t_marca = (EditText) findViewById(R.id.t_marca);
        t_serie = (EditText) findViewById(R.id.t_serie);
        t_km = (EditText) findViewById(R.id.t_km);
        spinner_setor = (MaterialSpinner) findViewById(R.id.spinner_setor);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Loads the stored permissions so the registration number can be recorded as the including
        // user.
        permissoes.permissoes(prefs);
        codfunc = permissoes.retornoPermissoes().getMatricula();

        // Only in edit mode are the fields prefilled from the extras; the plate comes from
        // "nserie" and the mileage from "km".
        if (novo.equals("0")) {
            t_descricao.setText(extras.getString("descricao"));
            t_marca.setText(extras.getString("marca"));
            t_serie.setText(extras.getString("nserie"));
            t_km.setText(extras.getString("km"));
        }

        // The stored sector can only be selected once this list arrives, in exibeDados.
        buscarSetores();

        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarDados();
            }
        });
    }

    /**
     * Orange, long-duration snackbar with no action, used for validation warnings.
     */
    public void mensagemAlerta(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagem, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorOrangeInfo));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Indefinite snackbar whose "Tentar novamente" button runs the listener passed in, so each
     * caller decides what is retried.
     */
    public void mensagemErro(String mensagem, View.OnClickListener tentar) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagem, Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", tentar);
        snackbar.show();
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, moving focus to it. Only
     * when all four texts and a sector are present does it save. Text made only of spaces passes
     * this check.
     */
    public void validarDados() {
        if (t_descricao.getText().toString().equals("")) {
            mensagemAlerta("É necessário o nome do veículo");
            t_descricao.requestFocus();
        } else if (t_marca.getText().toString().equals("")) {
            mensagemAlerta("É necessário a marca/modelo do veículo");
            t_marca.requestFocus();
        } else if (t_serie.getText().toString().equals("")) {
            mensagemAlerta("É necessário a placa do veículo");
            t_serie.requestFocus();
        } else if (t_km.getText().toString().equals("")) {
            mensagemAlerta("É necessário a quilometragem do veículo");
            t_km.requestFocus();
        } else if (codsetorSelecionado.equals("Selecione um setor")) {
            mensagemAlerta("É necessário selecionar um setor");
        } else {
            salvarVeiculo();
        }
    }

    /**
     * Builds a fresh Retrofit client on every call, with 60-second connect, read and write
     * timeouts and Gson conversion.
     */
    private ApiService servico() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl("http://servidor-app.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(ApiService.class);
    }

    /**
     * Sets the overlay text and fades the overlay in over 200 ms.
     */
    private void exibirProgresso(String texto) {
        textProgress.setText(texto);
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
    }

    private void ocultarProgresso() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * On an HTTP success the body's equipment list feeds the spinner. On an HTTP error or a
     * network failure, the retry action reruns this fetch.
     */
    public void buscarSetores() {
        exibirProgresso("Buscando setores, aguarde !");
        servico().obterSetor().enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                ocultarProgresso();
                if (response.isSuccessful()) {
                    exibeDados(response.body().getEquipamento());
                } else {
                    mensagemErro("Erro ao obter dados. Erro: " + response.code() + " " + response.message(), new tentar());
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                ocultarProgresso();
                mensagemErro("Erro ao obter dados. Erro: " + t.getMessage(), new tentar());
            }
        });
    }

    /**
     * The placeholder comes first, so position 0 means no sector. The other entries read "code -
     * description"; for example, sector 12 "Frota" becomes "12 - Frota".
     */
    public void exibeDados(List<Equipamento_model> result) {
        List<String> stringList = new ArrayList<>();
        stringList.add("Selecione um setor");
        for (Equipamento_model item : result) {
            stringList.add(item.getCodsetor() + " - " + item.getDescricao());
        }
        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stringList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        spinner_setor.setAdapter(spinnerAdapter);

        // In edit mode, the first sector whose code matches the "codsetor" extra is looked up by
        // its label in the adapter, and that position is selected.
        if (novo.equals("0")) {
            for (Equipamento_model item : result) {
                if (String.valueOf(item.getCodsetor()).equals(codsetor)) {
                    spinner_setor.getSpinner().setSelection(spinnerAdapter.getPosition(item.getCodsetor() + " - " + item.getDescricao()));
                    break;
                }
            }
        }
        spinner_setor.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codsetorSelecionado = parent.getItemAtPosition(position).toString();
                if (!codsetorSelecionado.equals("Selecione um setor")) {
                    // Keeps the trimmed text before the first "-", so "12 - Frota" yields "12". A
                    // dash inside the description does not matter, because only the first dash is
                    // used.
                    codsetorSelecionado = codsetorSelecionado.substring(0, codsetorSelecionado.indexOf("-")).trim();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the model with the plate in obs1, the km in obs2, tipo "3", the sector code in
     * codAtivo and the user's registration number as including user. Integer.parseInt needs
     * codequipamento, codfunc and the sector code to be numeric.
     */
    public void salvarVeiculo() {
        Equipamento_model veiculo = new Equipamento_model();
        veiculo.setCodEquipamento(Integer.parseInt(codequipamento));
        veiculo.setDescricao(t_descricao.getText().toString());
        veiculo.setMarca(t_marca.getText().toString());
        veiculo.setObs1(t_serie.getText().toString());
        veiculo.setObs2(t_km.getText().toString());
        veiculo.setTipo("3");
        veiculo.setCodFuncInclusao(Integer.parseInt(codfunc));
        veiculo.setCodFilial(codfilial);
        veiculo.setCodAtivo(Integer.parseInt(codsetorSelecionado));
        // Wraps the single vehicle in an "equipamento" array and surrounds it with asterisks,
        // giving a string such as *{"equipamento":[{...}]}*.
        String json = "*{\"equipamento\":[" + new Gson().toJson(veiculo) + "]}*";

        Call<Equipamento_model> call;
        // novo chooses both the endpoint and the overlay text.
        if (novo.equals("1")) {
            exibirProgresso("Salvando veículo, aguarde !");
            call = servico().salvarVeiculo(json);
        } else {
            exibirProgresso("Atualizando veículo, aguarde !");
            call = servico().atualizarVeiculo(json);
        }
        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                ocultarProgresso();
                if (!response.isSuccessful()) {
                    mensagemErro("Erro ao obter dados. Erro: " + response.code() + " " + response.message(), new tentarSalvar());
                } else if (!"ok".equals(response.body().getEquipamento().get(0).getSituacao())) {
                    mensagemErro("Retorno: " + response.body().getEquipamento().get(0).getSituacao(), new tentarSalvar());
                } else {
                    // Sets the result to 2 for a create or 3 for an update before leaving, so the
                    // caller can tell which happened.
                    retorno = novo.equals("1") ? 2 : 3;
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                ocultarProgresso();
                mensagemErro("Erro ao obter dados. Erro: " + t.getMessage(), new tentarSalvar());
            }
        });
    }

    /**
     * Retry listener that reloads the sectors.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarSetores();
        }
    }

    /**
     * The retry goes through validarDados, not salvarVeiculo, so the current field contents are
     * checked again before resending.
     */
    public class tentarSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            validarDados();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends retorno as the result code with an empty "mensagem" extra, for toolbar up and system
     * back alike.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mensagem", "");
        setResult(retorno, resultIntent);
        super.onBackPressed();
    }
}
