/*
 * Hosts the checklist screen for one branch, with two tabs, in progress and completed, each backed
 * by a fragment through a ViewPager. onCreate takes the branch code from the intent and stores it,
 * along with the local access flag and the user model built from shared preferences, in static
 * fields that other classes can read without a reference to this activity. Activity results are
 * passed on to every attached fragment, and leaving the screen always reports result code 1.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import elveza.com.mobrosalina.Fragment.CheckList_aberto;
import elveza.com.mobrosalina.Fragment.CheckList_concluido;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList extends AppCompatActivity {

    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    ScrollView mScrollView;
    int oldScrollYPostion=0;

    private Toolbar mToolbar;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    int  position;

    Permissoes permissoes = new Permissoes();
    Arquivos arquivos = new Arquivos();

    String cod;
    /**
     * Static, so each new instance overwrites the value from the previous one.
     */
    public static String codfilial;

    public static Usuario_model usuarioModel;
    public static String acessoLocal;

    SharedPreferences prefs;

    public static int OpcaoSelecionada;

    String ChamadaWS;
    String ChamadaWSAvaliador;
    int tentarNovamente = 1;
    String codgrupoSelect;
    String setorSelect;
    String numchecklistSelect;
    String filiais;
    String json;
    int condicaoContagem = 1;
    int condicaoChecklist = 1;
    String numchecklist;
    Checklist_model checklist_model = new Checklist_model();
    Checklist_dao checklist_dao;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPagerc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);
        // The chained assignment sets both the instance field and the static copy from the
        // "codfilial" extra. getExtras() is assumed to be non-null.
        codfilial = cod = getIntent().getExtras().getString("codfilial");

        textProgress = (TextView) findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mToolbar.setTitle("Checklist - Filial "+cod);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPagerc = (ViewPager)findViewById(R.id.containertabc);
        mViewPagerc.setAdapter(mSectionsPagerAdapter);

        TabLayout tabsc = (TabLayout) findViewById(R.id.tabscheck);
        tabsc.setupWithViewPager(mViewPagerc);

        // Assigns prefs inline. It must stay before permissoes.permissoes(prefs), which reads from
        // it.
        CheckList.acessoLocal = (prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE)).getString("AcessoLocal", null);

        checklist_dao = new Checklist_dao(getBaseContext());

        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

    }

    /**
     * Registers the view only long enough to open its context menu, so a tap shows the menu but a
     * later long-press does not.
     */
    public void onButtonClickEvent(View v) {

        registerForContextMenu(v);

        // Open the context menu
        openContextMenu(v);

        unregisterForContextMenu(v);

    }

    /**
     * Results reach the activity first and are then handed to each fragment returned by
     * getFragments, so the tabs can react to screens they launched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps position 0 to the in-progress fragment and position 1 to the completed one. getCount
     * returns 2, so the null fallback is never reached by the pager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return new CheckList_aberto();
                case 1:
                    return new CheckList_concluido();
            }

            return null;

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch(position) {
                case 0:
                    return "EM ANDAMENTO";
                case 1:
                    return "CONCLUIDO";
            }

            return null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Always returns 1 with an empty "mensagem" extra. setResult runs before super so the code is
     * delivered.
     */
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }

}
