/*
 * Shows one product in two tabs, details and statement, held in a ViewPager filled by
 * SectionsPagerAdapter. onCreate takes the search value from the "codauxiliar" extra, or from
 * "codprod" when that extra is "0", plus the branch code, and stores them in public static fields
 * that the tab fragments can read. Back navigation always sets result code 1 and lets a fragment
 * implementing IOnBackPressed consume the event first.
 */
package elveza.com.mobrosalina.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Fragment.Con_consulta;
import elveza.com.mobrosalina.Fragment.Con_extrato;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.IOnBackPressed;

public class Consulta_produtos extends AppCompatActivity {

    /**
     * Static, so they belong to the class and each new opening of this screen overwrites them.
     */
    public static String mostraTexto,cod;
    String codauxiliar, codprod;
    /**
     * Becomes 1 when the search value came from "codprod" instead of "codauxiliar".
     */
    int pesquisaCodprod = 0;
    public static double codf;

    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private List<HashMap<String, String>> produtoP = new ArrayList<>();

    String codfilial,fornec,pvenda,avaria,descricao,margem,qtestger,ultcompra,custo,qtcompra,poferta,Filial=  "filial",Pvenda="pvenda";
    Spinner spinner;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    public static ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_prod);
        produtoP = new ArrayList<>();

        //Recebe valores
        Intent intent1 = getIntent();
        Bundle extras = intent1.getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mostraTexto = extras.getString("codauxiliar");
        // The "codauxiliar" extra must be present, since equals is called on it directly.
        if (mostraTexto.equals("0")){
            pesquisaCodprod = 1;
            mostraTexto = extras.getString("codprod");
        }

        //Variaveis
        cod = extras.getString("codfilial");
        // Branch code parsed from the "codfilial" extra, which must be numeric.
        codf = Double.valueOf(cod.toString());

        setTitle("Informações do Produto");

        // Create the adapter that will return a fragment for each section of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container2);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_produto);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed() {

        // When that fragment implements IOnBackPressed and returns true, it has consumed the event
        // and the activity stays open; the result is set first either way.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);

        if (fragment instanceof IOnBackPressed) {
            if (!((IOnBackPressed) fragment).onBackPressed()){
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Positions 0 and 1 map to the details and statement tabs; getCount returns 2, so the null
     * branches are not reached by the pager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return new Con_consulta();
                case 1:
                    return new Con_extrato();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "DETALHES";
                case 1:
                    return "EXTRATO";
            }
            return null;
        }
    }
}
