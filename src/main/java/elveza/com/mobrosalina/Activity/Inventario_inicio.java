/*
 * Opens the inventory section for one branch. The toolbar title is built from the "codfilial"
 * extra, and the screen sets up a two-tab ViewPager whose pages are Inventario_Online and
 * Inventario_Local. Permission values are loaded from the shared login preferences through
 * Permissoes. codf, codfunc and permissao_gerenciar are public static, so other classes can read
 * them once onCreate has run, and each new instance overwrites them. Buttons can open a context
 * menu on a plain click, and leaving the screen returns result code 1 with an empty "mensagem"
 * extra.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import elveza.com.mobrosalina.Adapter.RecycleAdapterInventario;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Fragment.Inventario_Local;
import elveza.com.mobrosalina.Fragment.Inventario_Online;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class Inventario_inicio extends AppCompatActivity {

    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    String permissao, acessoLocal;
    private DatabaseHelper banco;
    /**
     * Static state shared across the app: it holds null or the previous screen's values until
     * onCreate assigns it.
     */
    public static String permissao_gerenciar, codfunc, codf;
    Permissoes permissoes = new Permissoes();
    Response response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventario);

        mToolbar = findViewById(R.id.toolbar);
        // The Intent must carry extras with "codfilial" and "codfunc"; a missing Bundle throws on
        // the next line.
        Bundle Items = getIntent().getExtras();
        codf = Items.getString("codfilial");
        mToolbar.setTitle("Inventário - Filial "+ codf);
        codfunc = Items.getString("codfunc");

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        acessoLocal = prefs.getString("AcessoLocal", null);
        // permissoes(prefs) is called before retornoPermissoes(), and the value from getR1147_50
        // is then copied into the static permissao_gerenciar.
        response = permissoes.permissoes(prefs);

        elveza.com.mobrosalina.Model.Usuario_model retornoPermissoes = permissoes.retornoPermissoes();
        permissao_gerenciar = retornoPermissoes.getR1147_50();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onButtonClickEvent(View view) {
        // Registering, opening and unregistering at once shows the context menu on a single click,
        // without leaving the view registered to open it on later long presses.
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    @Override
    public boolean onContextItemSelected(MenuItem itemP) {

        // The menu info must be a RecycleAdapterInventario.MyViewHolder; another type throws
        // ClassCastException, and null info throws NullPointerException at the call. Either one is
        // logged and handled by super. The position result is not kept.
        try {
            ((RecycleAdapterInventario.MyViewHolder) itemP.getMenuInfo()).getAdapterPosition();
        } catch (Exception e) {
            Log.d("tag", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(itemP);
        }

        // Every case only breaks, so each item still ends at the super call below.
        switch (itemP.getItemId()) {
            case R.id.ac_gerenciar:
                break;
            case R.id.ac_atualizar:
                break;
            case R.id.ac_liberar:
                break;
            case R.id.ac_excluir:
                break;
        }
        return super.onContextItemSelected(itemP);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
     * only when a page's fragment does not yet exist.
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
                    return new Inventario_Online();
                case 1:
                    return new Inventario_Local();
            }
            // Only positions 0 and 1 occur, because getCount reports 2; any other position would
            // get null.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout takes these titles through setupWithViewPager, so tab order follows the
            // page order in getItem.
            switch (position) {
                case 0:
                    return "BLUESOFT";
                case 1:
                    return "ARQUIVO - LOCAL";
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        // Sets result code 1 before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(1,returnIntent);

        super.onBackPressed();


    }

}
