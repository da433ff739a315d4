package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Cotacao;
import elveza.com.mobrosalina.Activity.Cotacao_itens;
import elveza.com.mobrosalina.Activity.Cotacao_nova_add;
import elveza.com.mobrosalina.Fragment.Cotacao_codbarras;

/** Quotations (J91, J92): the local quotation of rotina 245 and the online quotation its FAB opens. */
@Config(qualifiers = "pt-rBR-w400dp-h4000dp")
public class CotacaoTest extends TesteBase {

    /** The quotation list as the menu opens it (R245): the user's branch only. */
    static Cotacao abrirCotacao(String filial) {
        Intent i = new Intent(contexto(), Cotacao.class);
        i.putExtra("codfilial", filial);
        Cotacao a = Robolectric.buildActivity(Cotacao.class, i).setup().get();
        esperar(() -> ((RecyclerView) a.findViewById(R.id.list_cotacao)).getAdapter() != null);
        return a;
    }

    static void ver(Activity a, String... t) {
        try {
            esperar(() -> {
                for (String x : t) if (!textos(a).contains(x)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("esperava " + String.join(", ", t) + " em\n" + textos(a));
        }
    }

    static void verDialogo(String texto) {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(texto));
    }

    static String textos(View v) {
        StringBuilder b = new StringBuilder();
        juntar(v, b);
        return b.toString();
    }

    private static void juntar(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) juntar(((ViewGroup) v).getChildAt(k), b);
    }

    /** The row of a list that shows this text (the list laid out first). */
    static View linha(RecyclerView rv, String texto) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (textos(rv.getChildAt(k)).contains(texto)) return rv.getChildAt(k);
        }
        throw new AssertionError("sem linha " + texto + " em\n" + textos(rv));
    }

    /** The activity a screen asked to start for a result, built from that intent. */
    static <T extends Activity> T aberta(Activity quem, Class<T> tela) {
        esperar(() -> shadowOf(quem).peekNextStartedActivityForResult() != null);
        Intent pedido = shadowOf(quem).getNextStartedActivityForResult().intent;
        assertEquals(tela.getName(), pedido.getComponent().getClassName());
        return Robolectric.buildActivity(tela, pedido).setup().get();
    }

    /** Presses back on a screen started for a result and hands its result to the one that started it. */
    static void voltar(Activity quem, Activity aberta) {
        aberta.onBackPressed();
        shadowOf(quem).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
    }

    /** The view of a tab (fragment) of an add-products screen. */
    static View aba(FragmentActivity a, Class<? extends Fragment> tipo) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) return f.getView();
        }
        throw new AssertionError("sem aba " + tipo.getSimpleName());
    }

    static void menuDaLinha(View linha, int acao) {
        linha.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(acao);
    }

    /** Taps the positive button of the latest alert (its handler runs on the main looper). */
    static void confirmar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String quantidade(String num, String filial, String codprod) {
        return Banco.texto(Banco.primeiro("cotacao_itens", "numcotacao", num, "Filial", filial, "Codprod", codprod), "QTPEDIDA");
    }

    @Test
    public void j91_cotacao_baixada_editada_no_aparelho_e_encerrada_no_servidor() {
        entrar("GERENTE", "1");
        Cotacao cotacao = abrirCotacao("1");
        ver(cotacao, "501", "502", "503", "504");
        assertFalse(textos(cotacao).contains("500"));

        linha(cotacao.findViewById(R.id.list_cotacao), "501").performClick();
        Cotacao_itens itens = aberta(cotacao, Cotacao_itens.class);
        RecyclerView lista = itens.findViewById(R.id.list_cotacao);
        ver(itens, "ARROZ TIPO 1 5KG", "FEIJAO CARIOCA 1KG", "ARROZ INTEGRAL 1KG");

        linha(lista, "ARROZ TIPO 1 5KG").findViewById(R.id.escolha1).performClick();
        confirmar();
        Dialog alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("0");
        alterar.findViewById(R.id.b_salvar).performClick();
        assertTrue(alterar.isShowing());
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("15");
        alterar.findViewById(R.id.b_salvar).performClick();
        ver(itens, "Quantidade atualizada!");

        itens.findViewById(R.id.fab).performClick();
        Cotacao_nova_add add = aberta(itens, Cotacao_nova_add.class);
        View aba = aba(add, Cotacao_codbarras.class);
        ((EditText) aba.findViewById(R.id.t_codauxiliar)).setText("7891000100042");
        aba.findViewById(R.id.b_pesquisar).performClick();
        linha(aba.findViewById(R.id.listcodbarras), "REFRIGERANTE COLA 2L").performClick();
        Dialog incluir = ShadowDialog.getLatestDialog();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText("4");
        incluir.findViewById(R.id.b_salvar).performClick();
        ver(add, "Produto adicionado na cotação");
        voltar(itens, add);
        ver(itens, "REFRIGERANTE COLA 2L");
        voltar(cotacao, itens);
        esperar(() -> ((RecyclerView) cotacao.findViewById(R.id.list_cotacao)).getAdapter() != null);

        menuDaLinha(linha(cotacao.findViewById(R.id.list_cotacao), "501"), 1);
        confirmar();
        ver(cotacao, "Cotação encerrada !");
        assertEquals("15", quantidade("501", "1", "1001"));
        assertEquals("4", quantidade("501", "1", "1004"));
        assertEquals("4", quantidade("501", "2", "1001"));
    }

    @Test
    public void quantidade_da_filial_7_aparece_na_filial_7() {
        entrar("DESENVOLVEDOR", "7");
        Cotacao cotacao = abrirCotacao("7");
        linha(cotacao.findViewById(R.id.list_cotacao), "504").performClick();
        Cotacao_itens itens = aberta(cotacao, Cotacao_itens.class);
        ver(itens, "REFRIGERANTE COLA 2L", "Filial 7: 6");
        assertFalse(textos(itens).contains("AGUA MINERAL 500ML"));
    }
}
