/*
 * Lets a user photograph up to three pictures for one checklist question, keeps them as JPEG files
 * in a shared Documents folder, uploads each new capture to Firebase Storage and posts photo 1 to
 * the server as Base64 inside a JSON string. onCreate reads the checklist, question, branch and
 * employee codes from the intent, and those four values name every file. carregarImagemSalva then
 * shows any photos already on disk as thumbnails. Tapping a slot button prepares an empty file and
 * opens the camera, using the slot number as the request code; onActivityResult rebuilds the same
 * path from that code, uploads a reduced copy and refreshes the thumbnail. The save button encodes
 * photo 1 into json, which EnviarDados hands to AtualizarChecklist and which the Snackbar retry
 * action resends, while the listener callbacks hide the progress overlay and report the outcome.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist;
import elveza.com.mobrosalina.Control.AtualizarChecklist;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements both task listeners so that this activity, passed as the listener, receives the
 * server callbacks defined further down.
 */
public class CheckList_imagem extends AppCompatActivity implements AtualizarContagem.Listener, AtualizarChecklist.Listener {

    private Toolbar mToolbar;
    RecyclerView rv_checklist;
    /**
     * cod, numchecklist, numpergunta and codfunc come from the intent extras and form each photo
     * name, e.g. checklist 12, question 3, branch 5, employee 40 gives foto_12_3_5_40_1.jpg for
     * slot 1.
     */
    String acessoLocal, ChamadaWS, numchecklist, cod, filiais, json,numpergunta,codfunc;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Name of the SharedPreferences file read for AcessoLocal and passed to Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Usuario_model usuarioModel;
    private RecycleAdapterChecklist adapterCheck;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    Button bt_salvar;
    /**
     * caminhoImagem1 to caminhoImagem3 hold the file path of each photo slot; carregarImagemSalva
     * sets them and onActivityResult replaces one after a capture.
     */
    File folder,caminhoImagem1,caminhoImagem2,caminhoImagem3,photoFile = null;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Checklist_dao checklist_dao;
    ImageButton bt_imagem1,bt_imagem2,bt_imagem3;
    byte[] imagemByte1,imagemByte2,imagemByte3;
    /**
     * All three constants equal 1; carregarImagem uses the slot number ("1", "2" or "3") as the
     * request code instead.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    List<Checklist_model> contagemlocal = new ArrayList<>();
    List<Checklist_model> listContagem = new ArrayList<>();
    List<Checklist_model> listContagemLocal = new ArrayList<>();
    int tentarNovamente = 1;
    int OpcaoSelecionada = 0;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    int condicaoContagem = 1;
    String numchecklistSelect;
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_imagem);
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the next line would throw; a missing key yields null, which string concatenation turns
        // into the text "null" inside file names.
        Bundle bundle = getIntent().getExtras();
        cod = bundle.getString("codfilial");
        numchecklist = bundle.getString("numchecklist");
        numpergunta = bundle.getString("numpergunta");
        codfunc = bundle.getString("codfunc");
        cotacaoList = new ArrayList<>();
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);

        textProgress = (TextView) findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);


        mToolbar.setTitle("Checklist - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The preferences are read before Permissoes is built because permissoes(prefs) takes them
        // as input for usuarioModel and filiais.
        prefs = this.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        acessoLocal = prefs.getString("AcessoLocal", null);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        checklist_dao = new Checklist_dao(getBaseContext());
        bt_imagem1 = (ImageButton)findViewById(R.id.bt_imagem1);
        bt_imagem2 = (ImageButton)findViewById(R.id.bt_imagem2);
        bt_imagem3 = (ImageButton)findViewById(R.id.bt_imagem3);
        bt_salvar = (Button) findViewById(R.id.bt_salvar);
        Permissoes permissaoObj = new Permissoes();
        permissaoObj.permissoes(prefs);
        usuarioModel = permissaoObj.retornoPermissoes();
        filiais = permissaoObj.retornaCodfilial();

        // Must run after the extras are read, since the paths are built from them, and after the
        // ImageButtons are looked up, since it sets their images.
        carregarImagemSalva();



        bt_salvar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // caminhoImagem1 is always set by carregarImagemSalva, but decodeFile returns
                 // null when the file is missing or empty, for example an empty file left by
                 // carregarImagem after a cancelled capture.
                 File imgFile = new File(caminhoImagem1.toString());
                 Bitmap image = BitmapFactory.decodeFile(imgFile.toString());
                 if (image == null) {
                     Toast.makeText(CheckList_imagem.this, "Tire a foto 1 antes de salvar", Toast.LENGTH_SHORT).show();
                     return;
                 }
                 // Only photo 1 is sent, its name follows the same pattern as the file on disk,
                 // and the values are concatenated into the JSON without escaping.
                 json = "{\"FileName\":\"foto_"+numchecklist+"_"+numpergunta+"_"+cod+"_"+codfunc+"_1.jpg\",\"IncomingFile\":\""+gerarStringImagem(image)+"\"}";
                 EnviarDados();
            }
        });

        bt_imagem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string passed to carregarImagem is the slot number and later becomes the
                // request code.
                criarDiretorio("foto_1.jpg");
                carregarImagem("1");

            }
        });

        bt_imagem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                criarDiretorio("foto_2.jpg");
                carregarImagem("2");
            }
        });

        bt_imagem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                criarDiretorio("foto_3.jpg");
                carregarImagem("3");
            }
        });

    }

    /**
     * Shows the overlay, then starts AtualizarChecklist with the current json, whose result
     * returns through the Listener this activity implements. The catch only covers exceptions
     * thrown on this thread while the task is created and started.
     */
    public void EnviarDados() {
        try {
            textProgress.setText("Atualizando imagem, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new AtualizarChecklist(this).execute(json);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    public void carregarImagemSalva(){
        // Passing a sub-path as the type yields Documents/MOBROSALINA/CHECKLIST, the same folder
        // that carregarImagem and onActivityResult use.
        File folderp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/CHECKLIST/");
        caminhoImagem1 = new File(folderp.getPath()+"/foto_"+numchecklist+"_"+numpergunta+"_"+cod+"_"+codfunc+"_1.jpg");
        caminhoImagem2 = new File(folderp.getPath()+"/foto_"+numchecklist+"_"+numpergunta+"_"+cod+"_"+codfunc+"_2.jpg");
        caminhoImagem3 = new File(folderp.getPath()+"/foto_"+numchecklist+"_"+numpergunta+"_"+cod+"_"+codfunc+"_3.jpg");



        File imgFile1  = new  File(caminhoImagem1.toString());
        Bitmap bitmap1 = BitmapFactory.decodeFile(imgFile1.toString());
        Matrix matrix1 = new Matrix();
        // The single 90 degree matrix is reused for all three thumbnails.
        matrix1.postRotate(90);
        if(bitmap1 !=null){
            // Each stored photo is forced to 300x300 whatever its aspect ratio; rotating a square
            // by 90 degrees keeps it at 300x300.
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, 300,300,true);
            bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);

            bt_imagem1.setImageBitmap(bitmap1);
        }else{
            // A slot with no decodable file shows the camera icon, which marks it as empty.
            bt_imagem1.setImageResource(R.mipmap.ic_camera);
        }


        File imgFile2  = new  File(caminhoImagem2.toString());
        Bitmap bitmap2 = BitmapFactory.decodeFile(imgFile2.toString());
        if(bitmap2 !=null){
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, 300,300,true);
            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix1, true);
            bt_imagem2.setImageBitmap(bitmap2);
        }else{
            bt_imagem2.setImageResource(R.mipmap.ic_camera);
        }

        File imgFile3  = new  File(caminhoImagem3.toString());
        Bitmap bitmap3 = BitmapFactory.decodeFile(imgFile3.toString());
        if(bitmap3 !=null){
            bitmap3 = Bitmap.createScaledBitmap(bitmap3, 300,300,true);
            bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix1, true);
            bt_imagem3.setImageBitmap(bitmap3);
        }else{
            bt_imagem3.setImageResource(R.mipmap.ic_camera);
        }



    }

    /**
     * Makes a subfolder named after numchecklist under Documents/MOBROSALINA/CHECKLIST; mkdir
     * creates only that last element, so its parents must already exist.
     */
    public void criarDiretorio(String caminho) {
        folder =
                new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/"+numchecklist);
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }


    }

    /**
     * Prepares the slot's target file and opens the camera on it; nothing happens when no app on
     * the device handles ACTION_IMAGE_CAPTURE.
     */
    public void carregarImagem(String foto) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {


            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/");
            // mkdir makes only CHECKLIST itself, so Documents/MOBROSALINA must already exist for
            // this to succeed.
            if (!folder.exists()) {
                folder.mkdir();
            }

         photoFile =
                    new File(folder, "foto_" +numchecklist+"_"+numpergunta+"_"+cod+"_"+codfunc+"_"+foto+".jpg");

            FileOutputStream fos = null;
            try {
                // Whichever branch runs, opening the FileOutputStream below creates or truncates
                // the file, so the camera always receives an existing file of zero length, and any
                // earlier photo in that slot is gone.
                if (photoFile.exists()) {
                    photoFile.delete();
                } else {
                    photoFile.createNewFile();
                }
                fos = new FileOutputStream(photoFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photoFile != null) {
                // The authority is the package name plus ".provider2"; FileProvider throws
                // IllegalArgumentException unless a provider with that authority is declared and
                // its paths cover this folder.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName()+ ".provider2",
                        photoFile);


                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The request code equals the slot number, which onActivityResult uses to rebuild
                // the path and pick the button to update.
                startActivityForResult(takePictureIntent, Integer.valueOf(foto));
            }
        }
    }

    /**
     * Same overlay and Snackbar pattern as EnviarDados, but it starts AtualizarContagem with the
     * JSON passed in.
     */
    private void chamarAsyncTask(String jsonAtualizarContagem) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new AtualizarContagem(this).execute(jsonAtualizarContagem);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }
    }


    /**
     * An empty result list only hides the overlay; otherwise each entry is handled on its own, so
     * several entries can show several Snackbars.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> cotacaomodel) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model retorno : cotacaomodel) {

            // The comparison is case-sensitive, so only the exact text "ok" counts as success;
            // anything else goes to error().
            if (retorno.getSTATUS().equals("ok")) {

                if (checklist_dao.excluirChecklistLocal(cod, numchecklistSelect)) {

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Contagem Finalizada!", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else {

                    error();
                }
                // After an "ok" these fields are reset whether or not the local delete succeeded.
                condicaoContagem = 1;
                listContagem.clear();
                textProgress.setText("Buscando contagem, aguarde !");

            } else {

                error();

            }

        }
    }

    /**
     * Shows an indefinite Snackbar whose retry action calls EnviarDados again with the same json.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
    }

    /**
     * Uploads the given bytes under a path built from the same four codes plus the slot, e.g.
     * images/checklist/12/3/5/40/checklist_1.jpg, so a new capture in a slot overwrites the
     * earlier upload for that slot.
     */
    public void enviarImagem(byte[] btImage, String valor) {

        textProgress.setText("Salvando imagens no servidor, aguarde.");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference pathReference = storage.getReference()
                .child("images/checklist/" + numchecklist + "/" + numpergunta + "/" + cod + "/" + codfunc
                        + "/checklist_" + valor + ".jpg");

        // putBytes runs asynchronously; the overlay stays visible until one of the two listeners
        // below hides it.
        UploadTask uploadTask = pathReference.putBytes(btImage);
        uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        Toast.makeText(CheckList_imagem.this, "Erro ao enviar imagem", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        Toast.makeText(CheckList_imagem.this, "Imagem enviada com sucesso!", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Returns null for a null bitmap. Otherwise it returns a PNG of the image at one third of its
     * size, e.g. 3000x4000 becomes 1000x1333 by integer division, encoded as Base64.
     */
    public String gerarStringImagem(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        String imgString = null;
        if (bitmap != null) {

            Bitmap bitmapImagem = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);
            bitmapImagem.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] arrayImagem = bos.toByteArray();
            imgString = Base64.encodeToString(arrayImagem, Base64.DEFAULT);

        }
        if (imgString == null) {
            return null;
        }
        // Base64.DEFAULT breaks its output into lines, and a raw line break is not allowed inside
        // a JSON string, so CR, LF and tab are removed.
        return imgString.replaceAll("(\\r|\\n|\\t)", "");

    }

    /**
     * Scales to one fifth, then rotates 90 degrees, e.g. 3000x4000 becomes 600x800 and then
     * 800x600, and compresses to JPEG at quality 100. The bitmap must not be null, and a side
     * shorter than 5 pixels scales to 0, which createScaledBitmap rejects.
     */
    public byte[] gerarByteImagem(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();



        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap bitmapImagem = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
        bitmapImagem = Bitmap.createBitmap(bitmapImagem, 0, 0, bitmapImagem.getWidth(), bitmapImagem.getHeight(), matrix, true);
        bitmapImagem.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled capture leaves the empty placeholder file, so
        // that slot later decodes to null.
        if (resultCode == RESULT_OK) {
            File folderp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/CHECKLIST/");
             // The path is rebuilt from the request code, so it matches the file carregarImagem
             // created only when the code is the slot number.
             photoFile = new File(folderp.getPath()+"/foto_"+numchecklist+"_"+numpergunta+"_"+cod+"_"+codfunc+"_"+requestCode+".jpg");

            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.toString());
            if (bitmap == null) {
                Toast.makeText(this, "Erro ao carregar imagem", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every successful capture is uploaded at once, before the thumbnail changes and
            // independently of the save button.
            enviarImagem(gerarByteImagem(bitmap), String.valueOf(requestCode));
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createScaledBitmap(bitmap, 300,300,true);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // A request code outside 1 to 3 matches no case, so no button changes.
            switch (requestCode) {
                case 1:
                    caminhoImagem1 = photoFile;
                    bt_imagem1.setImageBitmap(bitmap);
                    break;
                case 2:
                    caminhoImagem2 = photoFile;
                    bt_imagem2.setImageBitmap(bitmap);
                    break;
                case 3:
                    caminhoImagem3 = photoFile;
                    bt_imagem3.setImageBitmap(bitmap);
                    break;
            }


        } else if (resultCode == 2) {

            Bundle extras = data.getExtras();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so it returns the same result as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // setResult must come before super.onBackPressed finishes the activity. The caller
        // receives result code 1 with an empty "mensagem" extra instead of RESULT_CANCELED.
        Intent i = new Intent();
        i.putExtra("mensagem", "");
        setResult(1, i);
        super.onBackPressed();
    }


    /**
     * An inner, non-static class so that its click handler can call EnviarDados on this activity.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The retry resends the current json through EnviarDados.
            EnviarDados();
        }


    }


}
