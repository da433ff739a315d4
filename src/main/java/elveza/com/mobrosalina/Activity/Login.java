/*
 * Handles sign-in to the app, either against the remote access service or against credentials
 * saved on the device, and then opens the main screen or the manager screen. Pressing the access
 * button or "done" on the password field runs validarAcesso, which requires a branch chosen in the
 * spinner. It then either checks the saved preferences (local mode) or calls acessar. acessar
 * sends the request with Retrofit; acessando stores the returned permissions and today's date, and
 * signIn then checks the licence with Firebase. The `filial` field, the static AcessoList,
 * `acesso146` and the preferences file are the state these steps share.
 */
package elveza.com.mobrosalina.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.CustomSpinner;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Login screen activity; all work runs on the main thread through view listeners and the Retrofit
 * and Firebase callbacks, so fields such as filial and acesso146 are read and written without
 * locking.
 */
public class Login extends Activity implements View.OnClickListener {
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    private EditText txtUsuario;
    private EditText txtSenha;
    /**
     * Static copy of the user field, taken in onCreate before saved values are restored, so it
     * holds only the layout's initial text.
     */
    public static String usuario;
    String usuarioRetorno;
    String senha;
    String dados;
    String acesso146;

    // Declare an instance of FirebaseAuth
    private FirebaseAuth mAuth;

    /**
     * Checkbox that decides whether acessando keeps the typed password in preferences; its saved
     * state lives under the "check" key as "1" or "0".
     */
    CheckBox mCheckBox;
    /**
     * When ticked, validarAcesso checks the saved preferences instead of calling the server.
     */
    CheckBox mCheckOffine;

    String ChamadaWSSAL;
    String ChamadaWSNES;
    String ChamadaWSSJC;
    String ChamadaWSPML;

    /**
     * Opened once in onCreate and read again by validarAcesso and signIn, so every reader sees
     * what acessando and verificaFilialLocal have committed.
     */
    SharedPreferences prefs;
    /**
     * Name of the private preferences file that holds the saved user, password, branch, allowed
     * branch list, permission flags and the date of the last server login.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private static final String USUARIODB = "USUARIODB";
    private static final String CODROTINA = "CODROTINA";

    /**
     * Holds the single access record from the most recent successful server login; it is cleared
     * before each add, so it never has more than one entry. It is passed to the next screen as it
     * stands, which is empty after a local-only login in a fresh process.
     */
    public static ArrayList<Usuario_model> AcessoList = new ArrayList<>();

    Button botao_acessar;
    CustomSpinner spinner;
    ArrayAdapter<String> dataAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Fade animations for the progress overlay; inAnimation is rebuilt on each show, and both are
     * applied before each visibility change.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    /**
     * Overlay shown while a request or licence check runs, with textProgress carrying the status
     * message.
     */
    ConstraintLayout progressBarHolder;
    TextView textProgress;

    String version;

    /**
     * Selected branch number, 0 meaning none chosen; the spinner listener maps positions 1 to 8
     * straight to branch numbers 1 to 8.
     */
    int filial = 0;

    public static ProgressDialog dialog;

    /**
     * Date helpers used to format today's date, parse stored dates, add days and compare two dates
     * for the 30-day local access window.
     */
    Mascaras mascaras = new Mascaras();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views are bound first, then the database is prepared, then the
        // spinner is built so that restoring the saved branch can select an item.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        this.txtUsuario = findViewById(R.id.editUsuario);
        this.txtSenha = findViewById(R.id.editSenha);
        botao_acessar = findViewById(R.id.btAcessar);

        // Read before preferences are restored, so it captures the layout's initial text, not the
        // saved user.
        usuario = txtUsuario.getText().toString();
        mCheckBox = findViewById(R.id.cb_salvarsenha);
        mCheckBox.setChecked(true);
        mCheckOffine = findViewById(R.id.cb_offine);
        mCheckBox.setChecked(false);

        // Opens the local SQLite database once and keeps it in db so verificaColuna and the column
        // additions below work on the same handle.
        banco = new DatabaseHelper(this.getBaseContext());
        db = banco.getWritableDatabase();
        // Runs the helper's creation routine on the opened database at every launch, before the
        // column changes that follow.
        banco.onCreate(db);
        FirebaseApp.initializeApp(this);
        mAuth = FirebaseAuth.getInstance();

        // Lets the keyboard's Enter key or done action submit the form just like the access
        // button.
        txtSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A hardware Enter arrives as a key event with ACTION_DOWN, while the soft
                // keyboard's done action arrives only as an action id with the event possibly
                // null, so both cases are checked.
                if( (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    validarAcesso();
                }
                // Returning false leaves the default editor handling in place, for example closing
                // the keyboard.
                return false;
            }
        });

        // The installed package's version name is shown on screen and later passed as the
        // "version" extra to the next activity.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        version = pInfo.versionName;
        int verCode = pInfo.versionCode;

        // Adds the column through the helper at every start; the next change is guarded by a
        // column check instead.
        banco.criarColunaCODLOCAL(db);

        // Adds the helper's extra columns only when PCEMBALAGEM lacks QTULTENT_F4, so a database
        // that is already upgraded is left unchanged.
        if (verificaColuna("PCEMBALAGEM", "QTULTENT_F4") == false) {
            banco.criarColuna(db);
        }

        TextView txtversao = findViewById(R.id.txtversao);
        txtversao.setText("Versão: " + version);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        // Asks for the soft keyboard to be visible when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        spinner = findViewById(R.id.spinner_filial);
        // Must run before the saved branch is restored below, because setSelection needs the
        // adapter and the item listener that sets filial.
        loadSpinner();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs a select_content analytics event with fixed item values on every launch of this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "12345");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Nougat");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Restores the last login: user name, saved password, branch and the checkbox state.
        prefs = this.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        String usuario1 = prefs.getString("Usuário", null);
        senha = prefs.getString("Senha", null);
        String filial1 = prefs.getString("Filial", null);
        String check = prefs.getString("check", "0");

        if (usuario1 != null) {
            txtUsuario.setText(usuario1);
        }

        // A saved password pre-fills the field and ticks the save box; this is only a first guess,
        // overridden by the "check" key below.
        if (senha != null) {
            mCheckBox.setChecked(true);
            txtSenha.setText(senha);
        } else {
            mCheckBox.setChecked(false);
        }

        // The stored "check" flag wins over the password test above; for example, a saved password
        // with check "0" leaves the box unticked. Any other value keeps the earlier state.
        if (check.equals("1")) {
            mCheckBox.setChecked(true);
        }else if (check.equals("0")) {
            mCheckBox.setChecked(false);
        }

        // The saved branch string "1" to "8" selects the same spinner position, and the item
        // listener then sets filial to that number; any other value leaves the prompt at position
        // 0.
        if (filial1 != null) {

            switch (filial1) {
                case "1":
                    spinner.setSelection(1);
                    break;

                case "2":
                    spinner.setSelection(2);
                    break;

                case "3":
                    spinner.setSelection(3);
                    break;

                case "4":
                    spinner.setSelection(4);
                    break;

                case "5":
                    spinner.setSelection(5);
                    break;

                case "6":
                    spinner.setSelection(6);
                    break;

                case "7":
                    spinner.setSelection(7);
                    break;

                case "8":
                    spinner.setSelection(8);
                    break;

            }
        }

        //VERIFICA PERMISSÕES
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Requests all five permissions together with request code 1 when any one of them is
            // missing; no result callback for permissions is handled in this class.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // Verifica a permissão de notificações
        if (!areNotificationsEnabled()) {
            // Shows a blocking dialog that leads to the app's notification settings.
            showNotificationPermissionDialog();
        }

        // The access button forwards to validarAcesso, the same entry point the password field's
        // done action uses.
        botao_acessar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (txtUsuario.equals("usuario.licenca@mercado.example")) {

                } else {
                    validarAcesso();
                }
            }
        });
    }

    /**
     * Decides between local and server login. A branch must be chosen first; in local mode it
     * checks, in order, that a user is saved, that the last server login is recent enough, the
     * user, the password and the branch, and shows a specific message at the first check that
     * fails.
     */
    public void validarAcesso(){
        // Position 0 is the "select branch" prompt, so filial 0 blocks both login paths.
        if(filial == 0){

            Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "É necessário selecionar a filial para continuar !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mySnackbar.getView().setLayoutParams(params);
            mySnackbar.show();

        }else {

            if (mCheckOffine.isChecked()) {
                // Local mode needs a user saved by an earlier server login; without one the user
                // is told to log in through the server first.
                if(prefs.getString("Usuário", null)!=null) {
                    // Spaces are removed from both saved and typed user names before comparing, so
                    // "joao silva" matches "joaosilva".
                    String usuario = prefs.getString("Usuário", null).replaceAll(" ", "");
                    senha = prefs.getString("Senha", null);// variavel global senha
                    String codfiliais = prefs.getString("codfiliais", null);
                    // Read but not used by the checks that follow.
                    String dataretorno = prefs.getString("check", "0");
                    String dataFirebase = prefs.getString("dataFirebase", null);
                    acesso146 = prefs.getString("R146", null);

                    String usuarioInformado = txtUsuario.getText().toString().replaceAll(" ", "");
                    String senhaInformada = txtSenha.getText().toString();
                    String dataAtual = mascaras.retornarData();

                    // Local access is valid for 30 days after the date acessando last saved under
                    // "dataFirebase", which it updates on each successful server login; the result
                    // of the comparison comes from Mascaras.verificaDatas.
                    Date dataFire = mascaras.addDias(30, mascaras.converterDataStringParaDateUtil(dataFirebase));
                    Date dataAt = mascaras.converterDataStringParaDateUtil(dataAtual);

                    if(mascaras.verificaDatas(dataFire, dataAt)==true) {
                        if (usuario.equals(usuarioInformado)) {

                            if (senhaInformada.equals(senha)) {
                                // Also records the chosen branch and marks the session as local
                                // when the branch is in the saved list.
                                if (verificaFilialLocal(codfiliais)) {
                                    Intent intent = new Intent(this, Principal.class);

                                    // The R146 flag saved from the last server login picks the
                                    // manager screen when it is "S"; any other value or null opens
                                    // the standard screen.
                                    if ("S".equals(acesso146)) {
                                        intent = new Intent(this, Principal_gerente.class);
                                    }

                                    Bundle b = new Bundle();
                                    b.putParcelableArrayList("acessolist", AcessoList);
                                    b.putString("version", version);
                                    intent.putExtras(b);
                                    // Request code 1 lets onActivityResult recognise the return
                                    // from the main screen.
                                    startActivityForResult(intent, 1);

                                } else {
                                    Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Você não possui acesso a esta filial!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
                                    params.setMargins(8, 8, 8, 8);
                                    mySnackbar.getView().setLayoutParams(params);
                                    mySnackbar.show();
                                }
                            } else {
                                Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Senha local inválida, verifique ou acesse pelo servidor para atualizar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                mySnackbar.getView().setLayoutParams(params);
                                mySnackbar.show();
                            }
                        } else {

                            Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Usuário local inválido, verifique ou acesse pelo servidor para atualizar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
                            params.setMargins(8, 8, 8, 8);
                            mySnackbar.getView().setLayoutParams(params);
                            mySnackbar.show();
                        }
                    }else {
                        Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Acesso local expirado, é necessário logar no servidor para validar a licença.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        mySnackbar.getView().setLayoutParams(params);
                        mySnackbar.show();
                    }

                }else {
                    // Reached when local mode is ticked but nothing was ever saved under the user
                    // key.
                    Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "O primeiro acesso deve ser pelo servidor, desmaque a opção Acesso local e tente novamente.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    mySnackbar.getView().setLayoutParams(params);
                    mySnackbar.show();
                }

            } else {
                // Server path: field checks, network call, then acessando and signIn.
                acessar();
            }
        }
    }

    /**
     * Returns whether the app may show notifications, false when the service is unavailable.
     */
    private boolean areNotificationsEnabled() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // From Android O the manager's overall importance is checked, with IMPORTANCE_NONE
            // meaning blocked; older versions use areNotificationsEnabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getImportance() != NotificationManager.IMPORTANCE_NONE;
            } else {
                return manager.areNotificationsEnabled();
            }
        }
        return false;
    }

    /**
     * Non-cancellable dialog, so the user must choose between opening settings and dismissing it.
     */
    private void showNotificationPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("As notificações estão bloqueadas. Por favor, ative as notificações para o MOB.")
                .setTitle("Ativar Notificações")
                .setCancelable(false)
                .setPositiveButton("Ativar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        // Opens the system notification settings page for this package.
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; onCreate shows it again on the next launch if
                    // notifications are still off.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Validar se tem a coluna no banco de dados.
    public boolean verificaColuna(String table, String columnToCheck) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);

            // getColumnIndex("name") should never be -1
            if (cursor != null) {
                int nameColumnIndex = cursor.getColumnIndex("name");

                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameColumnIndex);

                    // equalsIgnoreCase matches SQLite's case-insensitive column names, so
                    // "qtultent_f4" counts as present.
                    if (columnToCheck.equalsIgnoreCase(name)) {
                        return true;
                    }
                }

                return false;
            }

        } finally {
            // The finally block closes the cursor on the early return as well, not only at the
            // end.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Checks whether the selected branch is in the semicolon-separated list saved from the server.
     * For example "1; 3;8" becomes ["1","3","8"], so filial 3 matches. On a match it stores the
     * branch and marks the access as local. An empty list gives [""] and returns false.
     */
    public boolean verificaFilialLocal(String codfiliais) {

        // Pattern.quote keeps ";" literal in the regex split, and spaces are removed first so " 3"
        // still equals "3".
        String[] codFil = codfiliais.replaceAll(" ", "").split(Pattern.quote(";"));
        boolean retorno = false;

        for (String cf : codFil) {

            if (cf.equals(String.valueOf(filial))) {

                SharedPreferences.Editor editor = this.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).edit();
                editor.putString("AcessoLocal", "S");
                editor.putString("Filial", String.valueOf(filial));
                // commit writes synchronously, so the next screen reads the updated branch and
                // flag.
                editor.commit();

                retorno = true;
                // Stops at the first match, so a branch listed twice is written only once.
                break;
            }
        }

        return retorno;
    }


    /**
     * Handles the record returned by a successful server call. It hides the overlay, saves the
     * login details and permission flags to preferences, then starts the licence check. A null
     * record means the user has no access.
     */
    public void acessando(Usuario_model acesso) {
        // The overlay is hidden here because acessar left it visible while waiting for the
        // response.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        txtUsuario = findViewById(R.id.editUsuario);
        SharedPreferences.Editor editor = this.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).edit();

        if (acesso != null) {

            Gson gson = new Gson();
            String json = gson.toJson(acesso);

            // The password is kept only when the save box is ticked; otherwise it is removed so
            // local mode will reject the next offline login until a new save.
            if (mCheckBox.isChecked()) {
                editor.putString("Senha", txtSenha.getText().toString());
                editor.putString("check", "1");
            } else {
                editor.remove("Senha");
                editor.putString("check", "0");
            }

            // Kept in a field because signIn, running later in a Firebase callback, uses it to
            // choose between the manager and standard screens.
            acesso146 = acesso.getR146();

            editor.putString("Filial", String.valueOf(filial));
            editor.putString("Usuário", txtUsuario.getText().toString());
            editor.putString("usuario", acesso.getUsuarioDB());
            editor.putString("matricula", acesso.getMatricula());
            editor.putString("codfiliais", acesso.getCODFILIAIS());
            // Marks this session as a server login, unlike verificaFilialLocal, which sets "S".
            editor.putString("AcessoLocal", "N");

            editor.putString("R245", acesso.getR245());
            editor.putString("R146", acesso.getR146());
            editor.putString("R2054", acesso.getR2054());
            editor.putString("R2045", acesso.getR2045());
            editor.putString("R2038", acesso.getR2038());
            editor.putString("R2038_1", acesso.getR2038_1());
            editor.putString("R1122", acesso.getR1122());
            editor.putString("R1122_50", acesso.getR1122_50());
            editor.putString("R6080", acesso.getR6080());
            editor.putString("R6081", acesso.getR6081());
            editor.putString("R8007", acesso.getR8007());
            editor.putString("R6080", acesso.getR6080());
            editor.putString("R6080_50", acesso.getR6080_50());
            editor.putString("R6108", acesso.getR6108());
            editor.putString("R6108_50", acesso.getR6108_50());
            editor.putString("R6108_2", acesso.getR6108_2());
            editor.putString("R1147", acesso.getR1147());
            editor.putString("R1147_2", acesso.getR1147_2());
            editor.putString("R1147_7", acesso.getR1147_7());
            editor.putString("R1147_13", acesso.getR1147_13());
            editor.putString("R1147_50", acesso.getR1147_50());
            editor.putString("R6081_50", acesso.getR6081_50());
            editor.putString("R2012", acesso.getR2012());
            editor.putString("R2017", acesso.getR2017());
            editor.putString("R3420", acesso.getR3420());
            editor.putString("R3420_1", acesso.getR3420_1());
            editor.putString("R3420_2", acesso.getR3420_2());
            editor.putString("R3420_3", acesso.getR3420_3());
            editor.putString("R3420_4", acesso.getR3420_4());
            editor.putString("R3420_5", acesso.getR3420_5());
            // The whole record is also stored as JSON, next to the separate flag keys.
            editor.putString("Permissoes", json);
            // Starts a new 30-day local-access window from today; validarAcesso and signIn both
            // count from this date.
            editor.putString("dataFirebase", mascaras.retornarData());
            editor.commit();

            // Called only after commit, so the failure branch in signIn reads the date just saved.
            signIn();

        }else if (acesso == null) {

            // No record in the response is reported as wrong credentials or no access.
            Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Usuário ou senha inválida ou sem acesso, verifique os dados.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mySnackbar.getView().setLayoutParams(params);
            mySnackbar.show();
        }

    }

    /**
     * Action for the "try again" button on the network error messages; it repeats the full server
     * request with whatever is in the fields now.
     */
    public class MyUndoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // retry the access request
            acessar();
        }

    }

    /**
     * Shows a long snackbar with the given text and the accent color, used for the empty-field
     * messages in acessar.
     */
    private void ExiberErro(String mensagem) {
        Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), mensagem, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mySnackbar.getView().setLayoutParams(params);
        mySnackbar.show();
    }

    /**
     * Fills the branch spinner with a prompt at position 0 and eight branches at positions 1 to 8.
     * It wires the listener that turns the position into filial, so list order and branch numbers
     * must stay aligned.
     */
    public void loadSpinner() {
        // Spinner Drop down elements
        List<String> lables = new ArrayList<>(Arrays.asList("Selecione a filial", "Filial 1 - Interlagos", "Filial 2 - Vila Sinhá", "Filial 3 - Morumbi", "Filial 4 - Ilhabela", "Filial 5 - Cruzeiro", "Filial 6 - Bosque", "Filial 7 - Lorena", "Filial 8 - Pinda"));

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(cdflynn.android.library.checkview.R.layout.support_simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Mirrors the dropdown's open or closed state in the view's selected state.
        spinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened() {
                spinner.setSelected(true);
            }

            @Override
            public void onSpinnerClosed() {
                spinner.setSelected(false);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // Position 0 resets filial to 0, which validarAcesso treats as no branch chosen;
                // positions outside 0 to 8 leave filial unchanged.
                if(pos==0) {
                    filial = 0;
                }

                if (pos == 1) {

                    filial = 1;

                } else if (pos == 2) {

                    filial = 2;

                } else if (pos == 3) {

                    filial = 3;

                } else if (pos == 4) {

                    filial = 4;

                } else if (pos == 5) {

                    filial = 5;

                } else if (pos == 6) {

                    filial = 6;

                } else if (pos == 7) {

                    filial = 7;

                } else if (pos == 8) {

                    filial = 8;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Shown only when the selection disappears, for example if the adapter were
                // emptied.
                Toast.makeText(getApplicationContext(), "Nothing selected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks that user and password are filled in, shows the overlay, and calls the access service
     * asynchronously with 60-second connect, read and write timeouts. The response goes to
     * acessando on success, or to a persistent snackbar with a retry action otherwise.
     */
    public void acessar() {

        String usuario = txtUsuario.getText().toString();
        String senha = txtSenha.getText().toString();

        // matches("") is true only for an empty string; a field holding only spaces passes this
        // check.
        if (usuario.matches("")) {

            ExiberErro("É necessário informar o usuário para continuar !");

        } else if (senha.matches("")) {

            ExiberErro("É necessário informar a senha para continuar !");

        } else {

            // Spaces are removed from the user before sending, the same rule the local check uses.
            usuario = usuario.replace(" ", "");
            dados = senha + "/" + usuario + "/" + filial;

            textProgress.setText("Acessando, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            ChamadaWSSAL = "http://servidor-mercado.example:8246/WebElveza/webresources/generic/";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // A new client and Retrofit instance are built on every attempt, so a retry through
            // MyUndoListener uses the same settings.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ChamadaWSSAL).addConverterFactory(GsonConverterFactory.create()).client(client).build();

            ApiService service = retrofit.create(ApiService.class);

            // Password, user and branch are sent in that order as the service's arguments.
            Call<Usuario_model> obterAcesso = service.obterAcesso(senha, usuario, String.valueOf(filial));
            // enqueue runs the request off the main thread and delivers the callbacks back on
            // Android's main thread, which allows the view updates inside them.
            obterAcesso.enqueue(new Callback<Usuario_model>() {
                @Override
                public void onResponse(Call<Usuario_model> call, Response<Usuario_model> response) {
                    if (response.isSuccessful()) {

                        Usuario_model response_acesso = response.body();

                        // Only the first entry of the response's access list is kept, and the same
                        // entry is handed to acessando; an empty list there is not handled by a
                        // check in this method.
                        AcessoList.clear();
                        AcessoList.add(response_acesso.getAcesso().get(0));
                        acessando(response_acesso.getAcesso().get(0));
                    } else {

                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);

                        // Shown for non-2xx HTTP status codes with the code and message;
                        // LENGTH_INDEFINITE keeps it on screen until the user retries or it is
                        // dismissed.
                        Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Erro ao obter o acesso. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();

                        params.setMargins(8, 8, 8, 8);
                        mySnackbar.getView().setLayoutParams(params);
                        mySnackbar.setAction("Tentar novamente", new MyUndoListener());
                        mySnackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<Usuario_model> call, Throwable t) {
                    // Network failures such as timeouts after 60 seconds or no connection end
                    // here, with the exception text in the message.
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Erro ao obter o acesso. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();

                    params.setMargins(8, 8, 8, 8);
                    mySnackbar.getView().setLayoutParams(params);
                    mySnackbar.setAction("Tentar novamente", new MyUndoListener());
                    mySnackbar.show();
                }
            });
        }
    }

    /**
     * Checks the app licence by signing in to Firebase with one fixed account. On success it opens
     * the main screen. On failure it still opens the main screen if the 30-day window from
     * "dataFirebase" is open, and otherwise reports that there is no licence.
     */
    private void signIn() {

        textProgress.setText("Validando licença.");
        inAnimation = new AlphaAnimation(0f, 1f);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // The fixed account and password are the same for every user, so this checks the app
        // licence and not the person logging in.
        mAuth.signInWithEmailAndPassword("usuario.licenca@mercado.example", "<FIREBASE_PASSWORD>")
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // addOnCompleteListener with this activity delivers the result on the main
                        // thread.
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("Constraints", "signInWithEmail:success");
                            progressBarHolder.setAnimation(outAnimation);
                            progressBarHolder.setVisibility(View.GONE);
                            FirebaseUser user = mAuth.getCurrentUser();

                            String usuario = txtUsuario.getText().toString().replaceAll(" ", "");

                            Intent intent = new Intent(Login.this, Principal.class);

                            // Uses the R146 value acessando saved from the server response.
                            if (acesso146.equals("S")) {
                                intent = new Intent(Login.this, Principal_gerente.class);
                            }

                            Bundle b = new Bundle();
                            b.putParcelableArrayList("acessolist", AcessoList);
                            b.putString("version", version);
                            intent.putExtras(b);
                            startActivityForResult(intent, 1);
                        } else {

                            // On a failed licence sign-in, the date read here is the one acessando
                            // just committed, so the window is counted from today's server login.
                            String dataFirebase = prefs.getString("dataFirebase", null);

                            String usuarioInformado = txtUsuario.getText().toString().replaceAll(" ", "");
                            String senhaInformada = txtSenha.getText().toString();
                            String dataAtual = mascaras.retornarData();

                            Date dataFire = mascaras.addDias(30, mascaras.converterDataStringParaDateUtil(dataFirebase));
                            Date dataAt = mascaras.converterDataStringParaDateUtil(dataAtual);

                            // Inside the window the user continues despite the failed licence
                            // check; the failure is logged only when access is refused.
                            if(mascaras.verificaDatas(dataFire, dataAt)==true) {
                                progressBarHolder.setAnimation(outAnimation);
                                progressBarHolder.setVisibility(View.GONE);

                                Intent intent = new Intent(Login.this, Principal.class);

                                if (acesso146.equals("S")) {
                                    intent = new Intent(Login.this, Principal_gerente.class);
                                }

                                Bundle b = new Bundle();
                                b.putParcelableArrayList("acessolist", AcessoList);
                                b.putString("version", version);
                                intent.putExtras(b);
                                startActivityForResult(intent, 1);
                            }else {
                                Log.w("Constraints", "signInWithEmail:failure", task.getException());
                                progressBarHolder.setAnimation(outAnimation);
                                progressBarHolder.setVisibility(View.GONE);
                                Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordlogar), "Sem licença de uso, verifique com o administrador !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mySnackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                mySnackbar.getView().setLayoutParams(params);
                                mySnackbar.show();
                            }
                        }
                    }
                });
    }

    /**
     * Handles the return from the main or manager screen, both started with request code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {

            switch (resultCode) {

                // Result code 0 is RESULT_CANCELED; when the returning screen also sent an Intent,
                // the saved password is removed so the next start does not pre-fill it.
                case 0:
                    if (data != null) {

                        SharedPreferences.Editor editor = this.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).edit();

                        // commit runs at once on the same editor, so the password is gone before
                        // this screen is used again.
                        editor.remove("Senha").commit();

                    }

                    break;
            }
        }

        // The superclass is called for every request code, including 1.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of using the default back navigation.
        finish();
    }

    /**
     * Implements the View.OnClickListener this class declares; the access button uses its own
     * anonymous listener, so its clicks never reach this method.
     */
    @Override
    public void onClick(View v) {

    }
}
