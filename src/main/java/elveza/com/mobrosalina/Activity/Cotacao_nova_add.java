/*
 * Product-entry screen for a quotation, built like the online entry screen but using the
 * Cotacao_codbarras and Cotacao_descricao tabs and the Cotacao_itens list. onCreate copies the
 * branch code and quotation number from the intent into static fields, titles the toolbar with the
 * number and binds the two pages to the tab layout. The menu's view action opens the item list,
 * and back or up sets result code 1 before closing.
 */
package elveza.com.mobrosalina.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Fragment.Cotacao_codbarras;
import elveza.com.mobrosalina.Fragment.Cotacao_descricao;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class Cotacao_nova_add extends AppCompatActivity {

    private Toolbar mToolbar;
    private final String USER_AGENT = "Mozilla/5.0";
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private ListView listView;

    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Being static, these three fields keep the values of the most recently created instance and
     * are shared by the whole class.
     */
    public static Double codfilial;
    ProgressDialog dialog;

    private File diretorio;
    EditText nome_cotacao;
    public static String numcotacao,codf;
    RadioButton radio_cod,radio_desc;
    private EditText txPesquisa;
    private ViewPager mViewPagerc;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    public static final boolean MODE_APPEND = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotacao_online_add);


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // The intent must carry "codfilial" as a numeric string and "numcotacao", because the code
        // is parsed with Double.valueOf and the number is used in the title.
        codf=extras.getString("codfilial");
        numcotacao=extras.getString("numcotacao");

       codfilial=Double.valueOf(codf.toString());


        // Binding the toolbar again lets it carry "Cotação: " plus the quotation number as its
        // title.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Cotação: " + numcotacao);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // setupWithViewPager reads tab count and titles from the pager's adapter, so the adapter
        // is set first.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPagerc = (ViewPager) findViewById(R.id.containertabc);
        mViewPagerc.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayoutc = (TabLayout) findViewById(R.id.tabscotacao);

        tabLayoutc.setupWithViewPager(mViewPagerc);

    }


    /**
     * Launches the barcode scanner with request code 0; the View parameter fits use as a layout
     * click handler.
     */
    public void scan_codBarras(View v) {
        Intent scan = new Intent(this, FullScannerActivity.class);
        startActivityForResult(scan, 0);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflamos o menu; isso adiciona itens à action bar se presente
        getMenuInflater().inflate(R.menu.cotacao_add, menu);
        // Returning true makes the menu from cotacao_add appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Trata os cliques do item da action bar aqui.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.ac_visualizar:
                visualizar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }


    /**
     * Position 0 creates Cotacao_codbarras and position 1 creates Cotacao_descricao, with titles
     * in the same order. getCount of 2 limits the pager to those positions.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Cotacao_codbarras();
                case 1:
                    return new Cotacao_descricao();

            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "COD. BARRAS";
                case 1:
                    return "DESCRIÇÃO";


            }
            return null;
        }
    }
 /**
  * Sends the current quotation number and branch code to Cotacao_itens with "visualiza" set to
  * "1"; both bundles are merged into the intent's extras.
  */
 public void visualizar(){
        Intent intent = new Intent(this, Cotacao_itens.class);


        Bundle bundle = new Bundle();
        Bundle bundle1 = new Bundle();
        Bundle bundle2 = new Bundle();

        bundle.putString("numcotacao", numcotacao);
        bundle1.putString("codfilial", codf);
     bundle1.putString("visualiza", "1");
     intent.putExtras(bundle);
     intent.putExtras(bundle1);

     startActivity(intent);

    }
    @Override
    public void onBackPressed() {
        // Sets result code 1 with an empty "mensagem" extra before the activity finishes, so the
        // caller sees the same result for back and up.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();





    }

}
