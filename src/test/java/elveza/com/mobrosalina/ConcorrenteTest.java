package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Banco;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens_add;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_nova;
import elveza.com.mobrosalina.Fragment.Pesquisa_concorrente_codbarras;
import elveza.com.mobrosalina.Fragment.Pesquisa_concorrente_descricao;

/** Competitor price surveys (J40-J48): list, create, add and import products, clone, price and send. */
public class ConcorrenteTest extends TesteBase {

    /** The survey list as the menu opens it online (R2054): the user's branch and registration. */
    private static PesquisaConcorrente abrirLista(String filial, String matricula) {
        Intent i = new Intent(contexto(), PesquisaConcorrente.class);
        i.putExtra("codfilial", filial);
        i.putExtra("codfunc", matricula);
        PesquisaConcorrente a = Robolectric.buildActivity(PesquisaConcorrente.class, i).setup().get();
        esperar(() -> lista(a).getAdapter() != null);
        return a;
    }

    private static RecyclerView lista(PesquisaConcorrente a) {
        return a.findViewById(R.id.list_concorrente);
    }

    /** The survey numbers the list shows, in order. */
    private static String numeros(PesquisaConcorrente a) {
        RecyclerView rv = lista(a);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < rv.getChildCount(); k++) {
            b.append(b.length() == 0 ? "" : ",").append(((TextView) rv.getChildAt(k).findViewById(R.id.txtvalor)).getText());
        }
        return b.toString();
    }

    static void ver(android.app.Activity a, String texto) {
        try {
            esperar(() -> textos(a).contains(texto));
        } catch (AssertionError e) {
            throw new AssertionError("esperava " + texto + " em\n" + textos(a));
        }
    }

    /** Picks these days in the calendar dialog the screen shows and saves. */
    private static void periodo(AppCompatActivity a, Calendar... dias) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR")).getView();
        Calendar hoje = Calendar.getInstance();
        for (Calendar dia : dias) {
            int meses = (hoje.get(Calendar.YEAR) - dia.get(Calendar.YEAR)) * 12 + hoje.get(Calendar.MONTH) - dia.get(Calendar.MONTH);
            for (int k = 0; k < meses; k++) v.findViewById(R.id.btnMonthPrev).performClick();
            ViewGroup grade = v.findViewById(R.id.calendarGrid);
            for (int l = 1; l < grade.getChildCount(); l++) {
                ViewGroup linha = (ViewGroup) grade.getChildAt(l);
                for (int k = 0; k < linha.getChildCount(); k++) {
                    if (((TextView) linha.getChildAt(k)).getText().toString().equals(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)))) {
                        linha.getChildAt(k).performClick();
                    }
                }
            }
            for (int k = 0; k < meses; k++) v.findViewById(R.id.btnMonthNext).performClick();
        }
        v.findViewById(R.id.txtSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar diasAtras(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dias);
        return c;
    }


    /** The activity a screen asked to start for a result, built from that intent. */
    static <T extends android.app.Activity> T aberta(android.app.Activity quem, Class<T> tela) {
        Intent pedido = shadowOf(quem).getNextStartedActivityForResult().intent;
        assertEquals(tela.getName(), pedido.getComponent().getClassName());
        return Robolectric.buildActivity(tela, pedido).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void devolver(android.app.Activity quem, Intent pedido, android.app.Activity aberta) {
        shadowOf(quem).receiveResult(pedido, shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
    }

    /** The row of a list that shows this text (the list laid out first). */
    static View linha(RecyclerView rv, String texto) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (mostra(rv.getChildAt(k), texto)) return rv.getChildAt(k);
        }
        throw new AssertionError("sem linha " + texto);
    }

    static boolean mostra(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) return true;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (mostra(((ViewGroup) v).getChildAt(k), texto)) return true;
        }
        return false;
    }

    /** The view of a tab (fragment) of the add-products screen. */
    static View aba(PesquisaConcorrente_itens_add a, Class<? extends Fragment> tipo) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) return f.getView();
        }
        throw new AssertionError("sem aba " + tipo.getSimpleName());
    }

    /** Taps the result of a product search (a ListView of list_prod_cotacao) that shows this code. */
    static void tocarProduto(ListView lv, String codauxiliar) {
        esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            View v = lv.getAdapter().getView(k, null, lv);
            if (codauxiliar.equals(((TextView) v.findViewById(R.id.txtcodauxiliar)).getText().toString())) {
                lv.performItemClick(v, k, k);
                return;
            }
        }
        throw new AssertionError("sem produto " + codauxiliar);
    }

    static List<String> itensDaPesquisa(String num) {
        List<String> r = new ArrayList<>();
        for (JsonObject i : Banco.onde("pesquisa_itens", "numpesquisa", num)) r.add(Banco.texto(i, "Codprod"));
        return r;
    }

    @Test
    public void listaAsPesquisasDaFilialEFiltraPorNumeroEPorData() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        assertEquals("2,1", numeros(a));
        assertTrue(textos(a).contains("CESTA BASICA"));

        EditText numero = a.findViewById(R.id.t_numpesq);
        numero.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ver(a, "Informe alguma palavra para pesquisar");

        numero.setText("1");
        a.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> "1".equals(numeros(a)));

        a.findViewById(R.id.b_data).performClick();
        periodo(a, diasAtras(40), diasAtras(20));
        esperar(() -> "2".equals(numeros(a)));
        assertTrue(textos(a).contains("Filtro por data: de "));

        a.findViewById(R.id.b_data).performClick();
        periodo(a, diasAtras(5));
        esperar(() -> "1".equals(numeros(a)));
    }

    @Test
    public void criaPesquisaComNomeEConcorrentesEscolhidos() {
        entrar("GERENTE", "1");
        PesquisaConcorrente lista = abrirLista("1", "101");
        lista.findViewById(R.id.fab).performClick();
        Intent pedidoNova = shadowOf(lista).peekNextStartedActivityForResult().intent;
        PesquisaConcorrente_nova nova = aberta(lista, PesquisaConcorrente_nova.class);
        RecyclerView concorrentes = nova.findViewById(R.id.rv_concorrentes);
        esperar(() -> concorrentes.getAdapter() != null && concorrentes.getAdapter().getItemCount() == 4);

        linha(concorrentes, "SUPERMERCADO BOM PRECO").performClick();
        linha(concorrentes, "MERCADO DO BAIRRO").performClick();
        nova.findViewById(R.id.b_avancar).performClick();
        ver(nova, "É necessário informar uma descrição para continuar!");

        ((EditText) nova.findViewById(R.id.t_nomepesquisa)).setText("HORTIFRUTI SEMANAL");
        nova.findViewById(R.id.b_avancar).performClick();
        Intent pedidoAdd = shadowOf(nova).peekNextStartedActivityForResult().intent;
        assertEquals("1,3", pedidoAdd.getStringExtra("codconc"));
        PesquisaConcorrente_itens_add add = aberta(nova, PesquisaConcorrente_itens_add.class);
        esperar(() -> Banco.onde("pesquisa_concorrentes", "numpesquisa", "4").size() == 2);
        JsonObject cab = Banco.primeiro("pesquisas", "numpesquisa", "4");
        assertEquals("HORTIFRUTI SEMANAL", Banco.texto(cab, "descricaopesq"));
        assertEquals("1", Banco.texto(cab, "Filial"));
        assertEquals("N", Banco.texto(cab, "finalizada"));
        assertEquals("Pesquisa: 4", ((androidx.appcompat.widget.Toolbar) add.findViewById(R.id.toolbar)).getTitle().toString());

        add.onBackPressed();
        devolver(nova, pedidoAdd, add);
        assertTrue(nova.isFinishing());
        devolver(lista, pedidoNova, nova);
        esperar(() -> "4,2,1".equals(numeros(lista)));
    }

    /** The add-products screen as the items editor's FAB opens it for survey 1. */
    private static PesquisaConcorrente_itens_add abrirAdicionar() {
        Intent i = new Intent(contexto(), PesquisaConcorrente_itens_add.class);
        i.putExtra("codfilial", "1");
        i.putExtra("editar", "1");
        i.putExtra("numpesquisa", "1");
        i.putExtra("descricaopesquisa", "CESTA BASICA");
        return Robolectric.buildActivity(PesquisaConcorrente_itens_add.class, i).setup().get();
    }

    @Test
    public void adicionaProdutosPorCodigoEPorDescricaoSemRepetir() {
        entrar("OPERADOR", "1");
        PesquisaConcorrente_itens_add add = abrirAdicionar();

        View codigo = aba(add, Pesquisa_concorrente_codbarras.class);
        EditText campo = codigo.findViewById(R.id.t_codauxiliar);
        campo.setText("7890000000000");
        codigo.findViewById(R.id.b_pesquisar).performClick();
        ver(add, "Produto não localizado!");

        campo.setText("7891000100097");
        codigo.findViewById(R.id.b_pesquisar).performClick();
        tocarProduto(codigo.findViewById(R.id.listcodbarras), "7891000100097");
        ver(add, "Produto adicionado na pesquisa");
        assertEquals(List.of("1001", "1002", "1004", "1009"), itensDaPesquisa("1"));
        assertEquals("LIMPEZA", Banco.texto(Banco.primeiro("pesquisa_itens", "numpesquisa", "1", "Codprod", "1009"), "departamento"));

        View descricao = aba(add, Pesquisa_concorrente_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("arroz tipo");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        tocarProduto(descricao.findViewById(R.id.listdescricao), "7891000100011");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("O produto já foi incluso na pesquisa !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("cafe");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        tocarProduto(descricao.findViewById(R.id.listdescricao), "7891000100103");
        esperar(() -> itensDaPesquisa("1").size() == 5);
    }
}
