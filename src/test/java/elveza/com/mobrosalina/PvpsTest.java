package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Banco;
import elveza.com.mobrosalina.Activity.PVPS_itens;

/** PVPS (J49-J53): items with counts and expiry dates, finalising with future prices, Excel export and import. */
@Config(qualifiers = "w400dp-h4000dp")
public class PvpsTest extends TesteBase {

    static <T extends Activity> T abrir(Class<T> tela, String... extras) {
        Intent i = new Intent(contexto(), tela);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(tela, i).setup().get();
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent i) {
        return Robolectric.buildActivity(tela, i).setup().get();
    }

    static void mostra(Activity a, String... t) {
        try {
            esperar(() -> {
                for (String x : t) if (!textos(a).contains(x)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("esperava " + String.join(", ", t) + " em\n" + textos(a));
        }
    }

    /** The row of the list whose texts contain the text. */
    static View linha(Activity a, int lista, String texto) {
        RecyclerView rv = a.findViewById(lista);
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (contem(rv.getChildAt(k), texto)) return rv.getChildAt(k);
        }
        throw new AssertionError("sem linha " + texto + " em\n" + textos(a));
    }

    static boolean contem(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(texto)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) if (contem(g.getChildAt(k), texto)) return true;
        }
        return false;
    }

    static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static JsonObject item(String numpvps, String codprod) {
        return Banco.primeiro("pvps_itens", "numpvps", numpvps, "Codprod", codprod);
    }

    @Test
    public void j49_itens_agrupados_por_situacao_e_lista_por_produto_sem_vencidos() {
        entrar("GERENTE", "1");
        PVPS_itens tela = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(tela, "PVPS - 7", "Vencido", "Vencendo hoje", "Vence nos próximos 5 dias", "Com mais de 5 dias");
        assertFalse(textos(tela).contains("AGUA MINERAL"));

        tela.findViewById(R.id.escolha2).performClick();
        mostra(tela, "ARROZ INTEGRAL 1KG", "ARROZ TIPO 1 5KG", "FEIJAO CARIOCA 1KG", "REFRIGERANTE COLA 2L", "Vencendo hoje !");
        assertEquals("2", prefs().getString("ordenacaoProd", null));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.switch_vencido).getVisibility());

        ((android.widget.Switch) tela.findViewById(R.id.switch_vencido)).setChecked(false);
        esperar(() -> !textos(tela).contains("ARROZ TIPO 1 5KG"));
        assertTrue(textos(tela).contains("FEIJAO CARIOCA 1KG"));
    }

    /** The FAB "adicionar", a code typed in the search field and the dialog it opens (quantity, expiry date). */
    static Dialog dialogoDoProduto(PVPS_itens tela, String codigo, Dialog anterior) {
        tela.findViewById(R.id.fab_adicionar).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.constraintLayoutPesquisa).getVisibility());
        EditText pesquisa = tela.findViewById(R.id.t_pesquisa_sheet);
        pesquisa.setText(codigo);
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != anterior
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void j50_produto_novo_com_quantidade_e_validade_fica_no_pvps_e_repetido_so_atualiza() {
        entrar("GERENTE", "1");
        PVPS_itens tela = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(tela, "PVPS - 7");
        String hoje = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());

        Dialog d = dialogoDoProduto(tela, "7891000100059", null);
        assertEquals("AGUA MINERAL 500ML", texto(d, R.id.txtdescricao));
        assertEquals(hoje, texto(d, R.id.txtdtvalidade));
        d.findViewById(R.id.b_salvar).performClick();
        esperar(() -> contem(d.getWindow().getDecorView(), "Informe uma quantidade maior que zero para continuar."));

        ((EditText) d.findViewById(R.id.editQuant)).setText("6");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto adicionado na lista");
        JsonObject novo = item("7", "1005");
        assertEquals("6", Banco.texto(novo, "qtcontagem"));
        assertEquals(hoje, Banco.texto(novo, "DTVALIDADE"));
        assertEquals("1", Banco.texto(novo, "codfilial"));
        assertEquals("101", Banco.texto(novo, "codfunclanc"));

        Dialog d2 = dialogoDoProduto(tela, "7891000100059", d);
        ((EditText) d2.findViewById(R.id.editQuant)).setText("9");
        d2.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto atualizado");
        assertEquals(1, Banco.onde("pvps_itens", "numpvps", "7", "Codprod", "1005").size());
        assertEquals("9", Banco.texto(item("7", "1005"), "qtcontagem"));
    }
}
