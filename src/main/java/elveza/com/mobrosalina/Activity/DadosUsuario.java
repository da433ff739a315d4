/*
 * Shows the logged-in user's profile data and lets the user change a profile photo. onCreate reads
 * the "usuario" extra, builds a per-user folder under public Documents, shows any saved foto.PNG
 * from it, and starts an asynchronous LoadUsuario fetch. That fetch reports back through
 * onLoadedUsuario or onErrorUsuario. Tapping the photo starts a pick-or-capture intent, and
 * onActivityResult chains a crop request; once the crop returns, it decodes photoFile and shows
 * it. The loader's onPreExecute shows the progress overlay and whichever callback fires hides it,
 * while the retry Snackbar action rebuilds the same URL and calls EnviarDados again.
 */
package elveza.com.mobrosalina.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.LoadUsuario;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.CarregarImagem;

public class DadosUsuario extends AppCompatActivity implements LoadUsuario.Listener  {

    private static final String LOGIN = "LOGIN";
    private static final String NOME = "NOME";
    private static final String CPF = "CPF";
    private static final String DTNASC = "DTNASC";
    private static final String MATRICULA = "MATRICULA";
    /**
     * Request codes that tell onActivityResult which step returned: 1 for the pick/capture intent,
     * 2 for the crop intent.
     */
    private static int RESULTADO_IMAGEM_CARREGADA = 1;
    private static int RESULTADO_IMAGEM_CORTADA = 2;
    private static final String CHAVE_ARMAZENADA_URI_ARQUIVO = "output_file_uri";
    private static final String filename = "foto.jpg";
    CircleImageView circularImageView;
    Uri outputFileUri;
    File storageDir;
    public static  String cod;
    public static  Double codfilial;
    TextView txtmatricula;
    TextView txtlogin;
    TextView txtnome;
    TextView txtcpf;
    TextView txtdtnasc;
    String usuario;
    private List<HashMap<String,String>> usuarioList = new ArrayList<>();
    private File photoFile = null;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_usuario);

        Intent it = getIntent();
        Bundle b = it.getExtras();
        // The caller must start this activity with a "usuario" extra; its value names the per-user
        // photo folder and is appended to the request URL.
        usuario = b.getString("usuario");
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Dados do Usuário");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        circularImageView = (CircleImageView) findViewById(R.id.circularImageView);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtmatricula = (TextView) findViewById(R.id.txtmatricula);
        txtlogin= (TextView) findViewById(R.id.txtlogin);
        txtnome= (TextView) findViewById(R.id.txtnome);
        txtcpf= (TextView)  findViewById(R.id.txtcpf);
        txtdtnasc= (TextView) findViewById(R.id.txtdtnasc);

        // For usuario "abc" this is Documents/MOBROSALINA/abc/ on shared external storage.
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/"+usuario+"/");

        // The pick/crop target and the displayed photo are the same file, so a photo saved by an
        // earlier crop is what appears here on the next visit.
        photoFile = new File(storageDir.getPath()+"/foto.PNG");
        outputFileUri = Uri.fromFile(photoFile);


        circularImageView=findViewById(R.id.circularImageView);
        if (photoFile.exists() ){
            // decodeFile returns null when the file is not a readable image, and then nothing is
            // shown; otherwise the bitmap is written back to the same file as PNG at quality 100
            // and displayed.
            Bitmap bmp = BitmapFactory.decodeFile(photoFile.toString());
            if (bmp != null)
            try (FileOutputStream outputStream = new FileOutputStream(photoFile))
            {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                circularImageView.setImageBitmap(bmp);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }

        String montaUrl="http://servidor.example:8246/WebApp/webresources/generic/buscarDadosUsuario/get/"+usuario;
        // The request starts as soon as the screen is created; results arrive in onLoadedUsuario
        // or onErrorUsuario, since this activity is the loader's listener.
        EnviarDados(montaUrl);


        circularImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // The intent is built around photoFile, and its result returns to onActivityResult
            // with request code RESULTADO_IMAGEM_CARREGADA.
            Intent intent = CarregarImagem.pegaIntencao(DadosUsuario.this, photoFile);
            startActivityForResult(intent, RESULTADO_IMAGEM_CARREGADA);

            }
        });

    }

    /**
     * Returns true when the directory has no entries; when list() returns null (path missing or
     * not a directory) it creates storageDir, not necessarily the directory passed in, and also
     * reports empty.
     */
    public boolean isDiretorioVazio(File diretorio) {
        String[] arquivos = diretorio.list();
        if(arquivos==null){

            storageDir.mkdir();
            return true;
        }
        int numero = arquivos.length;
        if (numero == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void EnviarDados(String Url) {
        try {

            // The label is set before the task starts so the overlay shows this text when
            // onPreExecute makes it visible.
            textProgress.setText("Buscando dados, aguarde !");
            // The anonymous subclass fades the overlay in over 200 ms on the UI thread before the
            // background work runs.
            LoadUsuario p = new LoadUsuario( this) {
                @Override
                protected void onPreExecute(){
                    inAnimation= new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);


                }
            };
            // Only exceptions thrown while creating or starting the task reach the catch below;
            // failures of the request itself come back through onErrorUsuario.
            p.execute(Url);

        } catch (Exception e) {

            // Same handling as onErrorUsuario: hide the overlay and offer an indefinite Snackbar
            // whose action retries the request.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.coorddadosusuario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
            // The cast assumes the Snackbar's view sits in a CoordinatorLayout; the 8-pixel
            // margins inset it from the screen edges.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();

        }

    }

    @Override
    public void onLoadedUsuario(ArrayList<Usuario_model> list) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // An empty list means the request finished but returned no user; a timed Snackbar is shown
        // without a retry action.
        if (list.isEmpty()==true){

            final Snackbar snackbar = Snackbar.make(findViewById(R.id.coorddadosusuario), "Erro ao buscar os dados.", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();


        }else {

            // Only the first record is shown, and the login field is filled from getNome_guerra.
            txtmatricula.setText(list.get(0).getMatricula()) ;
            txtlogin.setText(list.get(0).getNome_guerra()) ;
            txtnome.setText(list.get(0).getNome()) ;
            txtcpf.setText(list.get(0).getCfp()) ;
            txtdtnasc.setText(list.get(0).getDataNasc()) ;
        }

    }

    //------------------------------ INICIO ERROR USUÁRIO ----------------------------------------

    @Override
    public void onErrorUsuario() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // LENGTH_INDEFINITE keeps the message visible until the user taps the retry action or it
        // is dismissed.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.coorddadosusuario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }
    /**
     * The retry action rebuilds the same URL from usuario and reruns EnviarDados, which shows the
     * overlay again.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            String montaUrl="http://servidor.example:8246/WebApp/webresources/generic/buscarDadosUsuario/get/"+usuario;
            EnviarDados(montaUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are ignored at both steps.
        if (resultCode == RESULT_OK)
        {
            //Toda vez que camera ou galeria for acessada este método será acessado
            //verifica de qual activity veio
            if (requestCode == RESULTADO_IMAGEM_CARREGADA)
            {
                Uri imagemSelecionadaUri;
                // A null data intent is treated as a camera capture written to photoFile; a
                // non-null one carries the gallery image's URI in getData.
                if (data == null)
                {
                    //Camera
                    imagemSelecionadaUri = getImageContentUri(this,photoFile);
                }
                else
                {
                    //Galeria
                    imagemSelecionadaUri = data.getData();
                }

                try
                {
                    // outputFileUri, which points at photoFile, is passed as the crop output, and
                    // the crop result returns with request code 2.
                    Intent intencao = CarregarImagem.executarCorte(imagemSelecionadaUri, outputFileUri, 1, 1, 300, 300);
                    startActivityForResult(intencao, RESULTADO_IMAGEM_CORTADA);
                }
                catch (Exception e)
                {
                    // Any exception while building or starting the crop intent, such as no
                    // activity able to handle it, ends in this toast.
                    Toast toast = Toast.makeText(this, "Ops - Seu dispositivo não suporta a ação de cortar imagens!", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            if (requestCode == RESULTADO_IMAGEM_CORTADA)
            {
                Bundle extras = data != null ? data.getExtras() : null;

                // The cropped image is read back from photoFile rather than from the result
                // intent.
                Bitmap imagemRetornada = BitmapFactory.decodeFile(photoFile.toString());

                // cria nosso objeto com o local e nome do arquivo
                File localMod= new File(getFilesDir(), "foto.jpg");
                // A copy is written as PNG into app-private storage under the name foto.jpg, while
                // the view shows the bitmap decoded from photoFile.
                try (FileOutputStream outputStream = new FileOutputStream(localMod))
                {
                    imagemRetornada.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    circularImageView.setImageBitmap(imagemRetornada);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Stores the output URI string under the key output_file_uri in the saved state bundle.
        savedInstanceState.putString(CHAVE_ARMAZENADA_URI_ARQUIVO, outputFileUri.toString());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks up imageFile in MediaStore by matching its absolute path against the DATA column. An
     * existing row gives a content URI built from its _ID; a file that exists on disk without a
     * row gets a new row inserted; otherwise an empty file is created and null is returned.
     */
    public static Uri getImageContentUri(Context ctx, File imageFile)
    {
        //ctx | Context: Contexto da aplicação
        //imageFile | File: Arquivo para o qual qual desejamos a uri

        Uri retorno = null;

        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

        //Se a imagem já existir
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            retorno = Uri.withAppendedPath(baseUri, "" + id);
        }
        //Se a imagem não existir
        else if (imageFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            retorno = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        //Se a imagem e sua uri não existirem
        else
        {
            // Creates imageFile as an empty file, then opens and closes a stream on it; retorno
            // stays null here, so the caller receives null.
            FileOutputStream outStream = null;
            try
            {
                imageFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                outStream = new FileOutputStream(imageFile);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (outStream != null)
                {
                    outStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // The cursor is closed after any of the three branches, since all of them fall through to
        // here.
        if (cursor != null)
        {
            cursor.close();
        }

        return retorno;
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Hands result code 1 with the extra mensagem=10 back to the activity that started this
        // one.
        returnIntent.putExtra("mensagem", 10);
        setResult(1, returnIntent);
        finish();
        super.onBackPressed();
    }
}
