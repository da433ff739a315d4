/*
 * Second step of creating an offer, where products are added to an offer that already exists.
 * onCreate copies the branch, offer code, name and period from the intent extras into public
 * static fields, so any class can read the current offer without a reference to this activity. A
 * two-tab ViewPager shows one fragment for adding by barcode and one for adding by description.
 * The menu's view action opens Ofertas_itens for the current offer.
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

import elveza.com.mobrosalina.Fragment.Ofertas_nova_codbarras;
import elveza.com.mobrosalina.Fragment.Ofertas_nova_descricao;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class Ofertas_nova_add extends AppCompatActivity {
    /**
     * The branch code parsed as a number, for example "12" becomes 12.0. A non-numeric or missing
     * "codfilial" extra makes onCreate throw.
     */
    public static Double codfilial;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private final String USER_AGENT = "Mozilla/5.0";
    private ViewPager mViewPagerc;
    private Toolbar mToolbar;
    RadioButton radio_desc, radio_cod;
    public static String codf;
    ProgressDialog dialog;
    public static final String PREFS_NAME = "MyPrefsFile";
    public static final boolean MODE_APPEND = true;
    public static String codoferta;
    public static String dtinicial;
    public static String dtfinal;
    public static String descoferta;
    private File diretorio;


    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private ListView listView;

    EditText nome_ofertas;

    private EditText txPesquisa;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofertas_add);



        Bundle extras = getIntent().getExtras();
        codf = extras.getString("codfilial");
        codoferta = extras.getString("codoferta");
        descoferta = extras.getString("descoferta");
        dtinicial = extras.getString("dtinicial");
        dtfinal = extras.getString("dtfinal");

        codfilial = Double.valueOf(codf.toString());

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Oferta: "+codoferta);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPagerc = (ViewPager) findViewById(R.id.container);

        mViewPagerc.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPagerc);

    }

    /**
     * Maps tab positions to fragments: 0 for the barcode page and 1 for the description page.
     * getCount returns 2, so the null default in getItem is never reached.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Ofertas_nova_codbarras();
                case 1:
                    return new Ofertas_nova_descricao();
                default:
                    return null;
            }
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
     * The public signature taking a View lets a layout attribute bind it as a click handler.
     * Request code 0 tags the scanner's result.
     */
    public void scan_codBarras(View view) {
        Intent intent = new Intent(this, FullScannerActivity.class);
        startActivityForResult(intent, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ofertas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.ac_visualizar) {
           visualizar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Some values are put twice under the same key with the same value, which leaves one entry
     * each. The name is also sent as "descricaoof", and "visualiza" set to "1" is passed to the
     * item screen, which is started with request code 2.
     */
    public void visualizar(){
        Intent i = new Intent(Ofertas_nova_add.this, Ofertas_itens.class);
        Bundle bd = new Bundle();
        bd.putString("codoferta", codoferta);
        bd.putString("codfilial", codf);
        bd.putString("descoferta", descoferta);
        bd.putString("codoferta",codoferta);
        bd.putString("descricaoof",descoferta);
        bd.putString("codfilial",codf);
        bd.putString("dtinicial",dtinicial);
        bd.putString("dtfinal",dtfinal);
        bd.putString("visualiza","1");
        i.putExtras(bd);
        startActivityForResult(i,2);

    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        setResult(1, intent);

        super.onBackPressed();
    }



}
