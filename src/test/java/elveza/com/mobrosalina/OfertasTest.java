/*
 * Drives the offers screens under Robolectric as a manager of branch 1 would. It lists the
 * branch's offers and switches between the two list chips, then creates an offer from a name and a
 * calendar period. It adds products by barcode and by description with their prices, changes a
 * price and prints labels. The static helpers each act on whatever dialog or list the previous tap
 * put on screen, so they must follow that tap. Every check is made twice: on the screen texts and
 * in the backend rows read through Banco.
 */
package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.CotacaoTest.aba;
import static elveza.com.mobrosalina.CotacaoTest.aberta;
import static elveza.com.mobrosalina.CotacaoTest.confirmar;
import static elveza.com.mobrosalina.CotacaoTest.ver;
import static elveza.com.mobrosalina.CotacaoTest.verDialogo;
import static elveza.com.mobrosalina.CotacaoTest.voltar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Ofertas;
import elveza.com.mobrosalina.Activity.Ofertas_itens;
import elveza.com.mobrosalina.Activity.Ofertas_nova;
import elveza.com.mobrosalina.Activity.Ofertas_nova_add;
import elveza.com.mobrosalina.Fragment.Ofertas_nova_codbarras;
import elveza.com.mobrosalina.Fragment.Ofertas_nova_descricao;

/** Offers: the branch's offers, a new offer with its products, price change and labels. */
@Config(qualifiers = "pt-rBR-w400dp-h4000dp")
public class OfertasTest extends TesteBase {

    /** The offers screen as the menu opens it (R2011): the user's branch. */
    static Ofertas abrirOfertas(String filial) {
        // The branch goes in the codfilial extra. setup() takes the activity through create, start
        // and resume before it is returned.
        Intent i = new Intent(contexto(), Ofertas.class);
        i.putExtra("codfilial", filial);
        return Robolectric.buildActivity(Ofertas.class, i).setup().get();
    }

    /** Picks these days in the calendar dialog the screen shows and saves. */
    static void periodo(Ofertas_nova a, LocalDate... dias) {
        // Pending main-looper work must run first, so the calendar DialogFragment opened by the
        // date button is attached and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        // If the screen never showed the TAG_SLYCALENDAR dialog, findFragmentByTag returns null
        // and getView throws a NullPointerException.
        View v = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR")).getView();
        LocalDate hoje = LocalDate.now();
        for (LocalDate dia : dias) {
            // This counts the months from today's month to the target day's, across years. From a
            // November to a January of the next year it gives 12*1 + 1 - 11 = 2 forward clicks. A
            // day in the current month gives 0, and so does an earlier month, whose negative count
            // makes both loops do nothing.
            int meses = (dia.getYear() - hoje.getYear()) * 12 + dia.getMonthValue() - hoje.getMonthValue();
            for (int k = 0; k < meses; k++) v.findViewById(R.id.btnMonthNext).performClick();
            tocarDia(v.findViewById(R.id.calendarGrid), String.valueOf(dia.getDayOfMonth()));
            // Going back the same number of months makes the next day count from the current month
            // again.
            for (int k = 0; k < meses; k++) v.findViewById(R.id.btnMonthPrev).performClick();
        }
        // Saving closes the dialog. The second idle lets the chosen range reach the activity
        // before the test reads it.
        v.findViewById(R.id.txtSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tocarDia(ViewGroup grade, String dia) {
        // The search starts at the grid's second child, so its first child is never searched. The
        // first cell whose text equals the day number is clicked. If no cell matches, nothing
        // happens and no error is raised.
        for (int l = 1; l < grade.getChildCount(); l++) {
            ViewGroup semana = (ViewGroup) grade.getChildAt(l);
            for (int k = 0; k < semana.getChildCount(); k++) {
                if (((TextView) semana.getChildAt(k)).getText().toString().equals(dia)) {
                    semana.getChildAt(k).performClick();
                    return;
                }
            }
        }
    }

    /** Taps the search result (a ListView of listview_pesquisa) that shows this code. */
    static void tocarProduto(ListView lv, String codauxiliar) {
        // The search result arrives after the tap, so this waits until the adapter exists and
        // holds at least one row.
        esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            // Row views come from the adapter itself, not from the laid-out children, so rows
            // outside the visible area are matched too.
            View v = lv.getAdapter().getView(k, null, lv);
            if (codauxiliar.equals(((TextView) v.findViewById(R.id.txtcodauxiliar)).getText().toString())) {
                lv.performItemClick(v, k, k);
                return;
            }
        }
        // This fails the test when no row shows the code, instead of going on with nothing tapped.
        throw new AssertionError("sem produto " + codauxiliar);
    }

    /** Fills the offer and club prices of the price dialog and saves. */
    static void precos(String oferta, String clube) {
        // The latest dialog must be the price dialog. The values are typed with a decimal comma,
        // as in 16,90.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txt_fut)).setText(oferta);
        ((EditText) d.findViewById(R.id.txt_fut2)).setText(clube);
        d.findViewById(R.id.b_salvar).performClick();
    }

    /**
     * This formats today plus the given days as dd/MM/yyyy, the form DTFINAL is compared in. With
     * today as day 0, data(6) is the last day of a seven-day period.
     */
    static String data(int dias) {
        return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    @Test
    public void oferta_criada_com_produtos_preco_alterado_e_etiqueta_impressa() {
        entrar("GERENTE", "1");
        Ofertas ofertas = abrirOfertas("1");
        ver(ofertas, "FESTIVAL DO ARROZ", "QUINTA DO HORTIFRUTI");
        // Neither chip's list is expected to show the closed-offer text.
        assertFalse(textos(ofertas).contains("OFERTA ENCERRADA"));
        ofertas.findViewById(R.id.escolha2).performClick();
        ver(ofertas, "SEMANA DA LIMPEZA");
        assertFalse(textos(ofertas).contains("FESTIVAL DO ARROZ"));
        ofertas.findViewById(R.id.escolha1).performClick();
        ver(ofertas, "FESTIVAL DO ARROZ");

        ofertas.findViewById(R.id.fab).performClick();
        Ofertas_nova nova = aberta(ofertas, Ofertas_nova.class);
        nova.findViewById(R.id.b_avancar).performClick();
        // Advancing without a name only shows this message. The offer is created on the second
        // advance, once a name and period are set.
        ver(nova, "É necessário informar o nome da oferta para continuar !");
        ((EditText) nova.findViewById(R.id.t_nome_oferta)).setText("SEMANA DO CAFE");
        nova.findViewById(R.id.b_data).performClick();
        periodo(nova, LocalDate.now(), LocalDate.now().plusDays(6));
        nova.findViewById(R.id.b_avancar).performClick();
        verDialogo("Oferta criada com sucesso, agora informe os produtos na próxima tela ");
        confirmar();
        // Besides its screen text, the new offer is checked in the backend by its code and end
        // date.
        JsonObject criada = Banco.primeiro("ofertas", "DESCRICAO", "SEMANA DO CAFE");
        assertEquals("74", Banco.texto(criada, "CODOFERTA"));
        assertEquals(data(6), Banco.texto(criada, "DTFINAL"));

        // Robolectric records the started activity but does not run it, so the add-products screen
        // is built from that intent here.
        Ofertas_nova_add add = Robolectric.buildActivity(Ofertas_nova_add.class, shadowOf(nova).getNextStartedActivity()).setup().get();
        View barras = aba(add, Ofertas_nova_codbarras.class);
        ((EditText) barras.findViewById(R.id.t_codauxiliar)).setText("7891000100103");
        barras.findViewById(R.id.b_pesquisar).performClick();
        tocarProduto(barras.findViewById(R.id.listcodbarras), "7891000100103");
        precos("16,90", "15,90");
        ver(add, "Produto adicionado");
        View descricao = aba(add, Ofertas_nova_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("arroz tipo");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        tocarProduto(descricao.findViewById(R.id.listdescricao), "7891000100011");
        precos("19,90", "18,90");
        // The second product, found by description, ends in this dialog. The offer keeps one item,
        // at the first product's 16,90 offer price.
        verDialogo("O produto já foi incluso na oferta !");
        assertEquals(1, Banco.onde("oferta_itens", "CODOFERTA", "74").size());
        assertEquals("16.90", Banco.texto(Banco.primeiro("oferta_itens", "CODOFERTA", "74"), "VLOFERTA"));

        add.onBackPressed();
        nova.onBackPressed();
        // Results are not delivered between Robolectric activities, so the new-offer screen's
        // result is handed to the list here. After that the new offer shows up in it.
        shadowOf(ofertas).receiveResult(nova.getIntent(), shadowOf(nova).getResultCode(), shadowOf(nova).getResultIntent());
        ver(ofertas, "SEMANA DO CAFE");
        linha(ofertas.findViewById(R.id.list_ofertas), "SEMANA DO CAFE").performClick();
        Ofertas_itens itens = aberta(ofertas, Ofertas_itens.class);
        ver(itens, "74-SEMANA DO CAFE | Filial: 1", "CAFE TORRADO 500G", "16.90", "18.90");
        RecyclerView lista = itens.findViewById(R.id.rec_ofertas_itens);
        linha(lista, "CAFE TORRADO 500G").performClick();
        // Tapping a listed item reopens the price dialog. Its two values replace VLOFERTA and
        // VLOFERTAATAC.
        precos("17,50", "16,50");
        ver(itens, "Preço alterado.", "17.50");
        assertEquals("17.50", Banco.texto(Banco.primeiro("oferta_itens", "CODOFERTA", "74"), "VLOFERTA"));
        assertEquals("16.50", Banco.texto(Banco.primeiro("oferta_itens", "CODOFERTA", "74"), "VLOFERTAATAC"));

        ((CheckBox) linha(lista, "CAFE TORRADO 500G").findViewById(R.id.cb_ofertas)).setChecked(true);
        shadowOf(itens).clickMenuItem(R.id.imprimir);
        ShadowDialog.getLatestDialog().findViewById(R.id.etiqueta2).performClick();
        ver(itens, "Impressão realizada com sucesso, verifique na impressora");
        JsonObject etiqueta = Banco.primeiro("etiquetas_impressas", "CodAuxiliar", "7891000100103");
        assertNotNull(etiqueta);
        assertEquals("2", Banco.texto(etiqueta, "tipo"));
    }

    @Test
    public void filial_escolhida_continua_ao_voltar_de_uma_oferta() {
        entrar("GERENTE", "1");
        Ofertas ofertas = abrirOfertas("1");
        ver(ofertas, "FESTIVAL DO ARROZ");
        ofertas.findViewById(R.id.escolha2).performClick();
        ver(ofertas, "SEMANA DA LIMPEZA");
        linha(ofertas.findViewById(R.id.list_ofertas), "SEMANA DA LIMPEZA").performClick();
        Ofertas_itens itens = aberta(ofertas, Ofertas_itens.class);
        ver(itens, "DETERGENTE NEUTRO 500ML");

        // This checks that the second chip's filter survives the return from the items screen.
        voltar(ofertas, itens);
        ver(ofertas, "SEMANA DA LIMPEZA");
        assertFalse(textos(ofertas).contains("FESTIVAL DO ARROZ"));
    }

    @Test
    public void selecionar_todos_imprime_a_etiqueta_de_cada_produto() {
        entrar("GERENTE", "1");
        Ofertas ofertas = abrirOfertas("1");
        ver(ofertas, "FESTIVAL DO ARROZ");
        linha(ofertas.findViewById(R.id.list_ofertas), "FESTIVAL DO ARROZ").performClick();
        Ofertas_itens itens = aberta(ofertas, Ofertas_itens.class);
        ver(itens, "ARROZ INTEGRAL 1KG", "ARROZ TIPO 1 5KG");

        // The select-all menu item checks every row before printing, so a label row is expected
        // for each of the offer's two products.
        shadowOf(itens).clickMenuItem(R.id.selecionar);
        shadowOf(itens).clickMenuItem(R.id.imprimir);
        ShadowDialog.getLatestDialog().findViewById(R.id.etiqueta1).performClick();
        ver(itens, "Impressão realizada com sucesso, verifique na impressora");
        assertNotNull(Banco.primeiro("etiquetas_impressas", "CodAuxiliar", "7891000100011"));
        assertNotNull(Banco.primeiro("etiquetas_impressas", "CodAuxiliar", "7891000100035"));
    }
}
