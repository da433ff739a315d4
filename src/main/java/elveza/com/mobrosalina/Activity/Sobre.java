/*
 * Shows an about screen with the installed version name and fixed release notes, and hosts local
 * maintenance actions. The actions are deleting all local data or only the products table, copying
 * the SQLite database file to the public Documents/MOBROSALINA folder and sharing it, and copying
 * that file back over the live database. Two buttons open other screens only for one matrícula. A
 * DownloadManager helper registers a completion receiver once and tracks it in receiverActivity so
 * onDestroy can unregister it. On a successful download the receiver hands the file to a
 * PackageInstaller session. Leaving the screen always returns result code retorno with the
 * "mensagem" extra.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioValidar;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Each button listener is wired in onCreate; the delete, backup and restore actions run
 * synchronously on the UI thread.
 */
public class Sobre extends AppCompatActivity {

    ConstraintLayout progressBarHolder;
    /**
     * Both are replaced on every delete action and the helper is closed right after each delete,
     * so no connection is kept open between clicks.
     */
    private SQLiteDatabase db;
    private DatabaseHelper banco;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout layout_local;
    String textoProgress;
    TextView textProgress;

    SharedPreferences prefs;
    /**
     * Name of the private preferences file used both to build permissions in onCreate and to clear
     * "dataCadastro" after a delete.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String cod,acessoLocal, version, ChamadaWS,codfunc, codconcorSelecionado, json;
    TextView txtnovidade;
    private Toolbar mToolbar;
    Usuario_model usuarioModel;
    List<Cotacao_model> listConcorrentes = new ArrayList<>();    private MaterialSpinner spinner_concorrente;
    RecyclerView rv_inventario;
    /**
     * Initialised to 3 and sent as the result code by onBackPressed; nothing in this class changes
     * it.
     */
    int retorno = 3, position;
    String concorSelecionado,numinvent, dtatualizacao;
    private RecycleAdapterInventarioValidar adapterInventario;
    List<Inventario_model> inventarioModelList = new ArrayList<>();
    List<Inventario_model> listinventario = new ArrayList<>();
    Cursor cursor;
    /** Mascaras **/
    Mascaras mascaras = new Mascaras();

    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

        // The preferences are handed to Permissoes first, then the user model and branch code are
        // read from that same object; cod later travels as the "codfilial" extra.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        acessoLocal= prefs.getString("AcessoLocal", null);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornaCodfilial();
        codfunc = usuarioModel.getMatricula();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Sobre");
        setSupportActionBar(mToolbar);
        // setSupportActionBar was just called with the toolbar, so the action bar exists here; the
        // up arrow it shows is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        txtnovidade = findViewById(R.id.txtnovidade);

        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package so the header can show versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;
        int verCode = pInfo.versionCode;
        TextView txtVersao = (TextView)findViewById(R.id.txtversao);

        txtVersao.setText("MobElveza - Versão atual: "+version);

        // Release notes are a fixed string built into this screen, not loaded from anywhere.
        txtnovidade.setText("** Contagem Semanal:\n" +
                "- Filtro para itens sem contagem;\n" +
                "- Bloqueio para encerrar a contagem somente após contar todos os itens.\n" +
                "* PVPS (Nova Rotina **Teste** ):\n" +
                "- Melhorias no layout;\n" +
                "- Incluido observacoes de sem venda e em excesso.\n" +
                "- Correção de erros.\n" +
                "* Melhorias diversas no aplicativo, implantação do sistema de notificações.\n");


        Button btnBackup = (Button) findViewById(R.id.bt_backup);
        Button btnRestaurar = (Button) findViewById(R.id.bt_restaurar);
        Button btnApagar = (Button) findViewById(R.id.bt_apagar);
        Button btnApagarProdutos = (Button) findViewById(R.id.bt_apagar_produtos);
        Button btnAtualizar2 = (Button) findViewById(R.id.bt_atualizar2);
        Button btnTeste = (Button) findViewById(R.id.bt_teste);
        Button btnTeste2 = (Button) findViewById(R.id.bt_teste2);

        BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {

            }
        };

        btnAtualizar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy screen with request code 1, the same code the two gated
                // buttons use.
                Intent intent = new Intent (Sobre.this, PoliticaPrivacidadeActivity.class);
                startActivityForResult(intent, 1);

            }
        });

        btnTeste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are read again at click time rather than from the usuarioModel
                // field, and matrícula is compared as a string with "494"; any other user gets the
                // restricted-access snackbar instead.
                if (permissoes.retornoPermissoes().getMatricula().equals("494")){
                Intent intent = new Intent(Sobre.this, Relatorio.class);
                Bundle args = new Bundle();
                args.putString("codfilial",cod);
                intent.putExtras(args);
                startActivityForResult(intent, 1);}
                else {
                    semacesso();
                }
            }
        });

        btnTeste2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the report button; only the target screen differs.
                if (permissoes.retornoPermissoes().getMatricula().equals("494")) {
                    Intent intent = new Intent(Sobre.this, Bonus.class);
                    Bundle args = new Bundle();
                    args.putString("codfilial", cod);
                    intent.putExtras(args);
                    startActivityForResult(intent, 1);
                }
                else {
                    semacesso();
                }}
        });


        // Full data deletion goes through a confirmation dialog, unlike the products-only delete
        // below, which runs at once.
        btnApagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogExcluir();
            }
        });


        btnApagarProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh helper and writable database are opened per click, and the helper is
                // closed before the result is checked.
                banco = new DatabaseHelper(Sobre.this);
                db = banco.getWritableDatabase();
                boolean apagado = banco.deletarDadosProdutos(db);
                banco.close();
                if(apagado == true){
                    SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
                    // Putting null for a key removes it under SharedPreferences rules, and commit
                    // writes synchronously, so the key is gone before the toast shows.
                    editor.putString("dataCadastro", null);
                    editor.commit();
                    Toast.makeText(Sobre.this, "Tabela de produtos excluída com sucesso", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(Sobre.this, "Erro ao excluir dados.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tells the Android backup service that data changed; the manual file copy
                // below runs regardless of that service.
                requestBackup();
                try {
                    File sd = Environment.getDataDirectory();

                    // The source path is the app's database file under the system data directory,
                    // joined onto getDataDirectory().
                    String currentDBPath = "/data/elveza.com.mobrosalina/databases/db_elveza.db";
                    File currentDB = new File(sd, currentDBPath);

                    // The Documents/MOBROSALINA folder is not created here; if it is missing,
                    // opening the output stream throws FileNotFoundException, an IOException, and
                    // the error toast shows.
                    File backupDB = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/");

                    File backupDBx = new File(backupDB, "db_elveza.db");

                    // try-with-resources closes both streams even when the copy throws, before
                    // control reaches the catch.
                    try (FileInputStream instream = new FileInputStream(currentDB);
                         FileOutputStream outstream = new FileOutputStream(backupDBx)) {

                        byte[] bt = new byte[1024];

                        int readlenght;

                        // read returns -1 at end of file, which ends the loop; for a 2500-byte
                        // file it writes 1024, 1024, then 452 bytes.
                        while ((readlenght = instream.read(bt)) > 0) {

                            outstream.write(bt, 0, readlenght);

                        }
                    }

                    Toast.makeText(Sobre.this, "Backup realizado com sucesso, localizar na pasta DOCUMENTOS/MOBROSALINA",Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);

                    // The share sheet gets a content URI from FileProvider for the copied file,
                    // and the MIME type is left as a wildcard.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Sobre.this,
                            "androidx.multidex.provider", backupDBx));
                    intent.setType("*/*");
                    startActivity(intent);


                } catch (IOException e) {

                    e.printStackTrace();
                    Toast.makeText(Sobre.this, "Erro ao realizar backup.", Toast.LENGTH_SHORT).show();

                }


            }
        });


        btnRestaurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/");
                    File backupDB = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/");


                    // Reads the same file name the backup action writes, so a restore uses the
                    // most recent backup.
                    File backupDBx = new File(backupDB.getPath() + "/db_elveza.db");

                    // The live database file is overwritten in place with the backup's bytes,
                    // using the same 1024-byte copy loop as the backup.
                    try (FileInputStream backup = new FileInputStream(backupDBx);
                         FileOutputStream atual = new FileOutputStream(new File(Environment.getDataDirectory() + "/data/elveza.com.mobrosalina/databases/db_elveza.db"))) {

                        byte[] bt = new byte[1024];
                        int readlenght;

                        while ((readlenght = backup.read(bt)) > 0) {

                            atual.write(bt, 0, readlenght);

                        }
                    }

                    Toast.makeText(Sobre.this, "Restauração realizada com sucesso", Toast.LENGTH_SHORT).show();

                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                    Toast.makeText(Sobre.this, "Arquivo de backup não encontrado.", Toast.LENGTH_SHORT).show();

                } catch (IOException e) {

                    e.printStackTrace();
                    Toast.makeText(Sobre.this, "Erro ao restaurar backup.", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    public void semacesso(){
        // Anchors the snackbar to the coordsobre view, and the cast below relies on the snackbar's
        // parent being a CoordinatorLayout.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordsobre), "Acesso restrito ao desenvolvimento.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View view = snackbar.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ((CoordinatorLayout.LayoutParams)params).setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snackbar.show();
    }

//----------------------PERGUNTA PARA EXCLUIR--------------------------------------------------------
    public void DialogExcluir() {
        // Only "Sim" runs deletarDados, which the helper applies to the whole database rather than
        // just products; "Não" simply dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção");
        builder.setMessage("Deseja excluir todos os dados?");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                banco = new DatabaseHelper(Sobre.this);
                db = banco.getWritableDatabase();
                boolean apagado = banco.deletarDados(db);
                banco.close();
                if(apagado == true){
                    SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
                    // As with the products delete, a successful wipe also removes "dataCadastro"
                    // from the preferences.
                    editor.putString("dataCadastro", null);
                    editor.commit();
                    Toast.makeText(Sobre.this, "Dados excluído com sucesso", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Sobre.this, "Erro ao excluir dados.", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    public void requestBackup(){
        BackupManager backupManager = new BackupManager(this);
        // dataChanged only schedules a backup pass; the system decides when it actually runs.
        backupManager.dataChanged();
    }

    /**
     * Returns Documents/MOBROSALINA and creates it if absent, or null when external storage is not
     * mounted, so callers must handle null.
     */
    private File getDirFromSDCard() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS).getAbsoluteFile();
            file = new File(file, "MOBROSALINA");
            if(!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * Holds the activity the completion receiver was registered on; non-null means registered,
     * which guards against double registration and tells onDestroy what to unregister.
     */
    private Activity receiverActivity;

    /**
     * A null or empty url does nothing. Otherwise the receiver is registered on the first call
     * only, and the file is queued into the public Downloads folder under filename.
     */
    public void downloadFile(Activity activity, String url, String filename) {
        try {
            if(url != null && !url.isEmpty()) {
                Uri uri = Uri.parse(url);

                if (receiverActivity == null) {
                    activity.registerReceiver(attachmentDownloadCompleteReceive,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    receiverActivity = activity;
                }

                DownloadManager.Request request = new DownloadManager.Request(uri);
                // getMimeType can return null when the url has no recognised extension.
                request.setMimeType(getMimeType(uri.toString()));
                request.setTitle(filename);
                request.setDescription("Downloading attachment..");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                manager.enqueue(request);
            }
        } catch (IllegalStateException e) {
            // The request throws IllegalStateException when the public Downloads directory cannot
            // be used, which is reported as a missing SD card.
            Toast.makeText(activity, "Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives completion broadcasts for downloads, checks the action and forwards the id; a
     * missing id extra falls back to 0.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
            }
        }
    };
    /**
     * Takes the extension from the url text and maps it through the platform table; for example
     * "app.apk" gives "apk" and then "application/vnd.android.package-archive", while no extension
     * gives null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Looks up the finished download by id and proceeds only when its status is STATUS_SUCCESSFUL
     * and a local URI exists. It then starts an install session with the session name "atualizar".
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                try {
                    installPackage(Sobre.this,getPackageName(),"atualizar","elveza.com.mobrosalina",downloadLocalUri);
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }

    private void openDownloadedAttachment(Uri attachmentUri, final String attachmentMimeType) {
        if(attachmentUri!=null) {
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // FileUri - Convert it to contentUri.
                File file = new File(attachmentUri.getPath());
                Uri contentUri = FileProvider.getUriForFile(this, "elveza.com.mobrosalina.provider", file);
                attachmentUri = contentUri;
            }

            Intent openAttachmentIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);




        }
    }

    /**
     * Creates a full-install session for packageName, then opens a write stream named name at
     * offset 0 with length -1 (unknown). That stream is synced and closed before the session is
     * committed.
     */
    public static void installPackage(Context context,
                                      String callerPackageName, String name, String packageName,
                                      String apkFilePath) throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        PackageInstaller.Session session = null;
        try {
            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);
            OutputStream out = session.openWrite(name, 0, -1);
            session.fsync(out);
            out.close();
            // Create an install status receiver.
            Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
            // sessionId is used as the PendingIntent request code, so each session gets its own
            // pending intent; FLAG_UPDATE_CURRENT refreshes extras when an id repeats.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            // Commit the session.
            session.commit(statusReceiver);
        } finally {
            // The finally block closes the session even if creating, writing or committing throws.
            if (session != null) {
                session.close();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters on the same activity that registered, then clears the flag so a later call
        // to downloadFile would register again.
        if (receiverActivity != null) {
            receiverActivity.unregisterReceiver(attachmentDownloadCompleteReceive);
            receiverActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow takes the same path as the system back button, so it also sets
        // the result.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not receive this code and extra.
        data.putExtra("mensagem", numinvent);

        setResult(retorno, data);

        super.onBackPressed();
    }



}
