/*
 * Hosts three tabs for one inventory (consolidate, count, unlock) and exports counted items as a
 * CSV file. onCreate reads codfilial, codfunc and numinvent from the intent; codfunc and numinvent
 * are public static fields that any class can read. The importar menu item writes
 * Inventario_gerenciar_itens.inventarioModelList to a semicolon-separated file under public
 * Documents and sends it through a share intent. On back, the public static retornoConsolidar,
 * which starts at 1 and which other code can change, becomes the result code.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import elveza.com.mobrosalina.Fragment.Inventario_gerenciar_consolidar;
import elveza.com.mobrosalina.Fragment.Inventario_gerenciar_desbloquear;
import elveza.com.mobrosalina.Fragment.Inventario_gerenciar_itens;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class InventarioOnline_gerenciar extends AppCompatActivity {
    private Toolbar mToolbar;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    Mascaras mascaras= new Mascaras();
    public static String codfunc;
    public static String numinvent;
    String codf;
    String ChamadaWS;
    public static int retornoConsolidar=1;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    int retorno=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_gerenciar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent it = getIntent();
        Bundle b = it.getExtras();
        codf = b.getString("codfilial");
        codfunc = b.getString("codfunc");
        numinvent = b.getString("numinvent");
        mToolbar.setTitle("Gerenciar invent. "+numinvent);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Keeps the models whose description contains the uppercased query, so matching is
     * case-sensitive on the description side: query "caixa" becomes "CAIXA" and does not match a
     * description "Caixa". An empty query matches every model, since contains("") is true.
     */
    public static List<Inventario_model> filter(List<Inventario_model> lista, String query) {

        query = query.toUpperCase();

        final List<Inventario_model> filteredModelList = new ArrayList<>();
        String valor="";
        for (Inventario_model model : lista) {
            valor=model.getDescricao();

            if (valor.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem runs
     * only the first time a position is needed. Tabs and titles use positions 0 to 2 in the same
     * order, and a count of 3 keeps the pager from reaching the null fallbacks.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new Inventario_gerenciar_consolidar();
                case 1:
                    return new Inventario_gerenciar_itens();
                case 2:
                    return new Inventario_gerenciar_desbloquear();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "CONSOLIDAR";
                case 1:
                    return "CONTAGEM";
                case 2:
                    return "DESBLOQUEAR";
            }
            return null;
        }
    }
    //ON BACK PRESSED VOLTAR BOTÃO DO CELULAR -----------------------------------------------------
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        // The result code is whatever retornoConsolidar holds when back is pressed; it starts at
        // 1.
        setResult(retornoConsolidar, returnIntent);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 is handled: a cancel with no data shows the "code not captured"
        // toast, and other result codes go to super.
        if (requestCode == 0) {
            if (resultCode == RESULT_CANCELED) {
                if(intent==null){
                    Toast.makeText(InventarioOnline_gerenciar.this, "Codigo não capturado, tente novamente", Toast.LENGTH_SHORT).show();;
                }
            }
            else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
    /**
     * Writes one line per item as codauxiliar;QT1, so code 7891 with quantity 3 gives "7891;3".
     * The file Documents/MOBROSALINA/INVENTARIO/inventario_<numinvent>.csv is overwritten each
     * time, since the stream opens with append set to false.
     */
    public void gerarArquivoCSV() {

        try {

            File localMod = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/INVENTARIO/");
            // mkdirs creates any missing parent folders; its result is not checked, and a missing
            // folder surfaces as an IOException when the stream is opened.
            localMod.mkdirs();
            // cria nosso objeto com o local e nome do arquivo
            File arquivo = new File(localMod, "inventario_"+numinvent+".csv");

            if (arquivo.exists()) {

                arquivo .createNewFile();
            }

            FileOutputStream fos = null;

            fos = new FileOutputStream(arquivo , false);
            OutputStreamWriter osr = new OutputStreamWriter(fos);
            BufferedReader reader = new BufferedReader(new FileReader(arquivo ));

            for (Inventario_model model : Inventario_gerenciar_itens.inventarioModelList) {
                osr.append(model.getCodauxiliar() + ";" +model.getQT1()+System.getProperty("line.separator"));
            }

            osr.close();
            fos.close();
            reader.close();

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinventario), "Arquivo criado com sucesso", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getResources().getColor(R.color.colorPrimary));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

            // compartilha o arquivo gerado
            Intent intentShare = new Intent();
            intentShare.setAction(Intent.ACTION_SEND);
            // getUriForFile needs the authority elveza.com.mobrosalina.provider2 to be declared
            // with a path that covers this folder, so receiving apps get a content URI instead of
            // a file path.
            intentShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "elveza.com.mobrosalina.provider2", arquivo));
            intentShare.setType("*/*");
            startActivity(intentShare);

        }
        catch (IOException e) {
            Toast.makeText(InventarioOnline_gerenciar.this, "Erro ao gerar arquivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    public void atualizaRecycle() {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inventario, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.importar:
                // The export runs only once the count tab's static list is non-null; otherwise
                // selecting the item has no effect beyond the call to super.
                if (Inventario_gerenciar_itens.inventarioModelList!=null) {
                    gerarArquivoCSV();
                }

                break;
        }

        // Every item, including home after onBackPressed, still falls through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);

    }


}
