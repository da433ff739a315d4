/*
 * Drives the pricing flow under Robolectric. The start screen builds a filter and opens the
 * pricing list for a result. The list takes typed prices and margins and opens the review, which
 * sends the checked prices to the chosen branches. Each next screen is built by hand from the
 * intent its predecessor asked to start, and results go back through receiveResult. Typed prices
 * land in the device table PRODUTO_PRECIFICACAO, read with local(); margins, curves and final
 * prices land in the backend, read with Banco. Rounding and minimum-margin settings sit in shared
 * preferences and only affect a pricing list opened after they are saved.
 */
package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.RupturaTest.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Precificacao_Inicio;
import elveza.com.mobrosalina.Activity.Precificacao_Pricing;
import elveza.com.mobrosalina.Activity.Precificacao_revisao;

/**
 * The expected texts, such as 35,00, follow the pt-BR decimal comma.
 */
@Config(qualifiers = "pt-rBR")
public class PrecificacaoTest extends TesteBase {

    /** The menu's "Precificação": codfilial = prefs Filial, codfunc = the user's matrícula. */
    private static Precificacao_Inicio abrirInicio() {
        // Both extras come from preferences written at login, so entrar must run first.
        Precificacao_Inicio a = abrir(Precificacao_Inicio.class, "codfilial", prefs().getString("Filial", null), "codfunc", prefs().getString("matricula", null));
        // Rows and chips are read only after the progress holder is hidden, meaning the start
        // screen's loading is done.
        esperar(() -> a.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        return a;
    }

    /** "Pesquisar": the pricing screen started with the filter, once its products, competitor prices and curves are in. */
    private static Precificacao_Pricing pesquisar(Precificacao_Inicio inicio) {
        inicio.findViewById(R.id.b_salvar5).performClick();
        // The search button only asks for the pricing screen. The recorded intent carries the
        // filter as JSON plus the branch extras.
        Intent pedido = shadowOf(inicio).getNextStartedActivityForResult().intent;
        Precificacao_Pricing a = abrir(Precificacao_Pricing.class, pedido);
        // Both conditions are needed: the adapter is set before the competitor prices and curves
        // finish loading, and until then the rows lack their computed values.
        esperar(() -> produtos(a).getAdapter() != null && a.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        return a;
    }

    private static RecyclerView produtos(Activity a) {
        return a.findViewById(R.id.list_nota);
    }

    private static String sugerido(Activity a, String produto) {
        // This reads the price field of the row whose text matches the product exactly. An empty
        // string means no price was suggested or typed.
        return ((EditText) linhaExata(produtos(a), produto).findViewById(R.id.txt_fut)).getText().toString();
    }

    /** The margin of the suggested price over the last entry cost, as the row shows it. */
    private static String margemSugerida(Activity a, String produto) {
        return ((TextView) linhaExata(produtos(a), produto).findViewById(R.id.txtmargemsug)).getText().toString();
    }

    private static void precificar(Activity a, String produto, String preco) {
        EditText t = linhaExata(produtos(a), produto).findViewById(R.id.txt_fut);
        t.setText(preco);
        // setText alone stores nothing. The DONE editor action is what makes the screen mark the
        // row and write PRODUTO_PRECIFICACAO, as the tests read right after.
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static Dialog configuracao(Precificacao_Inicio inicio) {
        shadowOf(inicio).clickMenuItem(R.id.conf);
        // The settings dialog may appear after a delay, so this waits until the latest dialog has
        // the curve field before returning it.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_curva_a) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void filtroDeDepartamentoECurvaVaiAoPricingEAConfiguracaoGuardaOArredondamento() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.escolha1).getVisibility());
        // The first branch chip is shown and checked with no user action.
        assertEquals(true, ((Chip) inicio.findViewById(R.id.escolha1)).isChecked());

        // The first tap selects the entry-date filter, which requires a start date, so searching
        // only shows a message and starts nothing. The second tap clears that filter before the
        // real search.
        inicio.findViewById(R.id.dtentrada).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        mostra(inicio, "É necessário informar a data inicial");
        assertNull(shadowOf(inicio).getNextStartedActivityForResult());
        inicio.findViewById(R.id.dtentrada).performClick();

        inicio.findViewById(R.id.departamento).performClick();
        Dialog deptos = ShadowDialog.getLatestDialog();
        RecyclerView lista = deptos.findViewById(R.id.list_secao);
        assertEquals(6, lista.getAdapter().getItemCount());
        // Two departments are picked. They reach the filter as the comma-joined Codepto "1,3", and
        // the section as codsecao "31".
        linhaExata(lista, "ACOUGUE").performClick();
        linhaExata(lista, "MERCEARIA").performClick();
        deptos.findViewById(R.id.b_salvar4).performClick();
        inicio.findViewById(R.id.secao).performClick();
        Dialog secoes = ShadowDialog.getLatestDialog();
        linhaExata(secoes.findViewById(R.id.list_secao), "BOVINOS").performClick();
        secoes.findViewById(R.id.b_salvar4).performClick();
        inicio.findViewById(R.id.curva_a).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        Intent pedido = shadowOf(inicio).getNextStartedActivityForResult().intent;
        JsonObject filtro = JsonParser.parseString(pedido.getStringExtra("json")).getAsJsonObject();
        assertEquals("1,3", Banco.texto(filtro, "Codepto"));
        assertEquals("31", Banco.texto(filtro, "codsecao"));
        assertEquals("A", Banco.texto(filtro, "classe"));
        assertEquals("1", pedido.getStringExtra("codfilial"));
        // codfiliais travels as a comma-joined list, besides the single codfilial.
        assertEquals("1,2,3,9", pedido.getStringExtra("codfiliais"));

        Dialog conf = configuracao(inicio);
        // Curve A shows 80 before any change.
        assertEquals("80", ((EditText) conf.findViewById(R.id.txt_curva_a)).getText().toString());
        conf.findViewById(R.id.sw_arredondar).performClick();
        ((EditText) conf.findViewById(R.id.txt_arred1)).setText("9");
        conf.findViewById(R.id.b_salvar).performClick();
        esperar(() -> temTexto(conf.getWindow().getDecorView(), "É necessário informar o valor arredondado 2."));
        ((EditText) conf.findViewById(R.id.txt_arred2)).setText("5");
        conf.findViewById(R.id.b_salvar).performClick();
        assertEquals("S", prefs().getString("arredonda_preco", null));
        assertEquals("9", prefs().getString("arredonda_1", null));
        assertEquals("5", prefs().getString("arredonda_2", null));
    }

    @Test
    public void linhasDaClassificacaoRoladasDepoisDeUmToqueMostramOsPropriosNomes() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        inicio.findViewById(R.id.secao).performClick();
        RecyclerView lista = ShadowDialog.getLatestDialog().findViewById(R.id.list_secao);
        linhaExata(lista, "GRAOS").performClick();
        // The list is sized 1080x150 so only a few rows are bound, then scrolled far past its end
        // so rows are recycled. The expected text pairs each code with its own name, so a recycled
        // row must not keep another row's name or the earlier tap's state.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 150);
        lista.scrollBy(0, 100000);
        linhaExata(lista, "MATINAIS");
        assertEquals("11\nGRAOS\n21\nREFRIGERANTES\n22\nAGUAS\n31\nBOVINOS\n41\nPAES\n51\nFRUTAS\n61\nLAVA LOUCAS\n12\nMATINAIS\n", textos(lista));
    }

    @Test
    public void precoDigitadoFicaNoAparelhoEMargemIdealVaiAoServidor() {
        entrar("GERENTE", "1");
        Precificacao_Pricing pricing = pesquisar(abrirInicio());
        assertEquals("Pesquisa por cadastro | Quant. Itens: 6", ((TextView) pricing.findViewById(R.id.txttipopesquisa)).getText().toString());
        assertEquals("35,00", margemSugerida(pricing, "PICANHA BOVINA KG"));
        // Saving with no changed item is refused with this message.
        pricing.findViewById(R.id.b_salvar6).performClick();
        mostra(pricing, "Não é possível concluir, altere pelo menos um item para continuar");

        precificar(pricing, "PICANHA BOVINA KG", "74,90");
        // A typed price is stored on the device as ENVIAR 'S' with the price in PFUTURO. PFUTURO
        // may hold a decimal comma, hence the replace before parsing.
        assertEquals("S", local("select ENVIAR from PRODUTO_PRECIFICACAO where CODPROD='1006' and CODFILIAL='1'"));
        assertEquals(74.90, Double.parseDouble(local("select PFUTURO from PRODUTO_PRECIFICACAO where CODPROD='1006'").replace(",", ".")), 0.001);

        // Tapping a row's margin area opens that product's margin dialog. Saving writes margens
        // for product 1004 and branch 1, after which the row's suggested margin changes to 29,97.
        linhaExata(produtos(pricing), "REFRIGERANTE COLA 2L").findViewById(R.id.layoutMargem).performClick();
        Dialog margem = ShadowDialog.getLatestDialog();
        ((EditText) margem.findViewById(R.id.txt_margem)).setText("30");
        margem.findViewById(R.id.b_salvar).performClick();
        esperar(() -> Banco.primeiro("margens", "CodProd", "1004", "Filial", "1") != null);
        assertEquals("30.00", Banco.texto(Banco.primeiro("margens", "CodProd", "1004", "Filial", "1"), "Margem"));
        esperar(() -> "29,97".equals(margemSugerida(pricing, "REFRIGERANTE COLA 2L")));

        // The same curves dialog is reachable from the pricing screen. Curve B starts at 15, and
        // the saved 20 lands in the curvas row for B, in its classe column.
        shadowOf(pricing).clickMenuItem(R.id.conf);
        Dialog curvas = ShadowDialog.getLatestDialog();
        assertEquals("15", ((EditText) curvas.findViewById(R.id.txt_curva_b)).getText().toString());
        ((EditText) curvas.findViewById(R.id.txt_curva_b)).setText("20");
        curvas.findViewById(R.id.b_salvar).performClick();
        esperar(() -> "20".equals(Banco.texto(Banco.primeiro("curvas", "Descricaoecf", "B"), "classe")));
        esperar(() -> pricing.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);

        // Once a price was typed, saving is no longer refused and asks for the review screen.
        pricing.findViewById(R.id.b_salvar6).performClick();
        assertEquals(Precificacao_revisao.class.getName(), shadowOf(pricing).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void revisaoEnviaSoOsPrecosMarcadosAsFiliaisEscolhidas() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        inicio.findViewById(R.id.b_salvar5).performClick();
        Intent pedidoPricing = shadowOf(inicio).getNextStartedActivityForResult().intent;
        Precificacao_Pricing pricing = abrir(Precificacao_Pricing.class, pedidoPricing);
        esperar(() -> produtos(pricing).getAdapter() != null && pricing.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        precificar(pricing, "PICANHA BOVINA KG", "74,90");
        precificar(pricing, "ARROZ TIPO 1 5KG", "26,90");
        // Branch 3's price is kept to show it is left alone, since only branches 1 and 2 are
        // chosen below.
        String picanhaFilial3 = Banco.texto(Banco.primeiro("produtos", "CodProd", "1006"), "Pvenda_f3");

        pricing.findViewById(R.id.b_salvar6).performClick();
        Intent pedido = shadowOf(pricing).getNextStartedActivityForResult().intent;
        Precificacao_revisao revisao = abrir(Precificacao_revisao.class, pedido);
        mostra(revisao, "Quantidade de itens: 2");
        // Unchecking ARROZ TIPO 1 5KG leaves only the picanha to send. Product 1001 keeps 24.90
        // afterwards.
        linhaExata(produtos(revisao), "ARROZ TIPO 1 5KG").findViewById(R.id.cb_enviar).performClick();
        assertEquals(true, ((Chip) revisao.findViewById(R.id.escolha1)).isChecked());
        ((Chip) revisao.findViewById(R.id.escolha2)).setChecked(true);
        revisao.findViewById(R.id.b_salvar).performClick();
        esperar(revisao::isFinishing);

        JsonObject picanha = Banco.primeiro("produtos", "CodProd", "1006");
        assertEquals("74.90", Banco.texto(picanha, "Pvenda_f1"));
        assertEquals("74.90", Banco.texto(picanha, "Pvenda_f2"));
        assertEquals(picanhaFilial3, Banco.texto(picanha, "Pvenda_f3"));
        assertEquals("24.90", Banco.texto(Banco.primeiro("produtos", "CodProd", "1001"), "Pvenda_f1"));

        // Each screen's result is handed back by hand. The review finishing closes the pricing
        // screen, and its result makes the start screen show the update message.
        shadowOf(pricing).receiveResult(pedido, shadowOf(revisao).getResultCode(), shadowOf(revisao).getResultIntent());
        esperar(pricing::isFinishing);
        shadowOf(inicio).receiveResult(pedidoPricing, shadowOf(pricing).getResultCode(), shadowOf(pricing).getResultIntent());
        mostra(inicio, "Atualização realizada.");
    }

    @Test
    public void revisaoDaFilial7MostraUmChipEEnviaAFilial7() {
        entrar("DESENVOLVEDOR", "7");
        // codfiliais is set as a semicolon list naming branches 1 and 7. With it, the start screen
        // shows escolha3 and hides escolha2.
        prefs().edit().putString("codfiliais", "1;7").commit();
        Precificacao_Inicio inicio = abrirInicio();
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.escolha3).getVisibility());
        assertEquals(View.GONE, inicio.findViewById(R.id.escolha2).getVisibility());
        Precificacao_Pricing pricing = pesquisar(inicio);
        assertEquals(View.GONE, pricing.findViewById(R.id.escolha4).getVisibility());
        linhaExata(produtos(pricing), "REFRIGERANTE COLA 2L").findViewById(R.id.layoutMargem).performClick();
        Dialog margem = ShadowDialog.getLatestDialog();
        ((EditText) margem.findViewById(R.id.txt_margem)).setText("30");
        margem.findViewById(R.id.b_salvar).performClick();
        esperar(() -> pricing.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        // At branch 7 the margin is stored under Filial "7", not branch 1.
        assertEquals("30.00", Banco.texto(Banco.primeiro("margens", "CodProd", "1004", "Filial", "7"), "Margem"));
        precificar(pricing, "PICANHA BOVINA KG", "74,90");
        pricing.findViewById(R.id.b_salvar6).performClick();
        Precificacao_revisao revisao = abrir(Precificacao_revisao.class, shadowOf(pricing).getNextStartedActivityForResult().intent);
        mostra(revisao, "Quantidade de itens: 1");
        // The review shows one chip for branch 7, already checked, and hides escolha4, so sending
        // reaches Pvenda_f7.
        Chip filial7 = revisao.findViewById(R.id.escolha7);
        assertEquals("Filial 7", filial7.getText().toString());
        assertEquals(true, filial7.isChecked());
        assertEquals(View.GONE, revisao.findViewById(R.id.escolha4).getVisibility());
        revisao.findViewById(R.id.b_salvar).performClick();
        esperar(revisao::isFinishing);
        assertEquals("74.90", Banco.texto(Banco.primeiro("produtos", "CodProd", "1006"), "Pvenda_f7"));
    }

    /** Applies this margin to the listed products through the menu's margin dialog. */
    static void aplicarMargem(Precificacao_Pricing pricing, String percentual) {
        // The menu's margin applies to every listed product. This waits for the confirmation text
        // before returning.
        shadowOf(pricing).clickMenuItem(R.id.margem);
        Dialog margem = ShadowDialog.getLatestDialog();
        ((EditText) margem.findViewById(R.id.txt_margem)).setText(percentual);
        margem.findViewById(R.id.b_salvar).performClick();
        mostra(pricing, "valores atualizados.");
    }

    @Test
    public void precoDeUmItemNaoPassaSuaVendaAtualESeuCustoAosOutros() {
        entrar("GERENTE", "1");
        Precificacao_Pricing pricing = pesquisar(abrirInicio());
        precificar(pricing, "PICANHA BOVINA KG", "74,90");

        // The curve B filter narrows the list before the 50% margin is applied. Product 1003 must
        // still keep its own current price 7.99 and cost 5.20, not the picanha values typed
        // before.
        pricing.findViewById(R.id.curva_b).performClick();
        aplicarMargem(pricing, "50");
        assertEquals("7.99", local("select VENDA_ATUAL from PRODUTO_PRECIFICACAO where CODPROD='1003'"));
        assertEquals("5.20", local("select CUSTO from PRODUTO_PRECIFICACAO where CODPROD='1003'"));
    }

    @Test
    public void arredondamentoEMargemMinimaMudamOPrecoSugerido() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        Precificacao_Pricing semArredondar = pesquisar(inicio);
        // Without rounding, the price field stays empty while the list-price suggestion shows
        // 25,85.
        assertEquals("", sugerido(semArredondar, "PICANHA BOVINA KG"));
        assertEquals("25,85", ((TextView) linhaExata(produtos(semArredondar), "PICANHA BOVINA KG").findViewById(R.id.txtlisug)).getText().toString());
        assertEquals("35,00", margemSugerida(semArredondar, "PICANHA BOVINA KG"));
        assertEquals("25,01", margemSugerida(semArredondar, "CAFE TORRADO 500G"));
        assertEquals("28,15", margemSugerida(semArredondar, "FEIJAO CARIOCA 1KG"));

        Dialog conf = configuracao(inicio);
        conf.findViewById(R.id.sw_arredondar).performClick();
        ((EditText) conf.findViewById(R.id.txt_arred1)).setText("9");
        ((EditText) conf.findViewById(R.id.txt_arred2)).setText("5");
        // Rounding to 9 and 5 and the minimum-margin switch are both saved. Only the second search
        // reflects them, changing the picanha to 73,89 with margin 35,04.
        conf.findViewById(R.id.sw_margem_min).performClick();
        conf.findViewById(R.id.b_salvar).performClick();

        Precificacao_Pricing arredondado = pesquisar(inicio);
        View picanha = linhaExata(produtos(arredondado), "PICANHA BOVINA KG");
        assertEquals("73,89", ((EditText) picanha.findViewById(R.id.txt_fut)).getText().toString());
        assertEquals("35,04", ((TextView) picanha.findViewById(R.id.txtmargemsug)).getText().toString());
        assertEquals("8,65", sugerido(arredondado, "ARROZ INTEGRAL 1KG"));
        assertEquals("18.90", sugerido(arredondado, "CAFE TORRADO 500G"));
    }

    @Test
    public void precoZeroNaoMarcaNemGuardaOProduto() {
        entrar("GERENTE", "1");
        Precificacao_Pricing pricing = pesquisar(abrirInicio());
        // A zero price neither checks the row nor writes any device row.
        precificar(pricing, "PICANHA BOVINA KG", "0");
        assertFalse(((CheckBox) linhaExata(produtos(pricing), "PICANHA BOVINA KG").findViewById(R.id.cb_enviar)).isChecked());
        assertEquals("0", local("select count(*) from PRODUTO_PRECIFICACAO"));
    }

    @Test
    public void margemMinimaSemArredondamentoMantemAVendaAtualComoSugestao() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        Dialog conf = configuracao(inicio);
        // With only the minimum margin on, the suggested margin equals the current margin shown on
        // the same row.
        conf.findViewById(R.id.sw_margem_min).performClick();
        conf.findViewById(R.id.b_salvar).performClick();
        Precificacao_Pricing pricing = pesquisar(inicio);
        View cafe = linhaExata(produtos(pricing), "CAFE TORRADO 500G");
        assertEquals(((TextView) cafe.findViewById(R.id.txtmargematual)).getText().toString(), margemSugerida(pricing, "CAFE TORRADO 500G"));
    }

    @Test
    public void margemAplicadaAosFiltradosNaoPassaParaOutrosProdutos() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        Dialog conf = configuracao(inicio);
        conf.findViewById(R.id.sw_arredondar).performClick();
        ((EditText) conf.findViewById(R.id.txt_arred1)).setText("9");
        ((EditText) conf.findViewById(R.id.txt_arred2)).setText("5");
        conf.findViewById(R.id.b_salvar).performClick();
        Precificacao_Pricing pricing = pesquisar(inicio);
        assertEquals("26,49", sugerido(pricing, "ARROZ TIPO 1 5KG"));

        pricing.findViewById(R.id.curva_b).performClick();
        // The curve B filter leaves one product, so the 50% margin gives product 1003 a PFUTURO of
        // 10,40. It is the only device row.
        assertEquals(1, produtos(pricing).getAdapter().getItemCount());
        aplicarMargem(pricing, "50");
        assertEquals("10,40", local("select PFUTURO from PRODUTO_PRECIFICACAO where CODPROD='1003'"));
        assertEquals("1", local("select count(*) from PRODUTO_PRECIFICACAO"));

        pricing.findViewById(R.id.curva_b).performClick();
        // With the filter cleared, all six products come back. The rounded suggestion 26,49 is
        // unchanged, and only ARROZ INTEGRAL 1KG shows the margined 10.40.
        assertEquals(6, produtos(pricing).getAdapter().getItemCount());
        assertEquals("26,49", sugerido(pricing, "ARROZ TIPO 1 5KG"));
        assertEquals("10.40", sugerido(pricing, "ARROZ INTEGRAL 1KG"));
    }

    @Test
    public void filtroPorAlteracaoDeCustoUsaAsDatasDigitadas() {
        entrar("GERENTE", "1");
        Precificacao_Inicio inicio = abrirInicio();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        // The cost-change filter reads both dates as dd-MM-yyyy, here the last ten days. The
        // search reports three items, including ARROZ INTEGRAL 1KG.
        inicio.findViewById(R.id.dtcusto).performClick();
        ((EditText) inicio.findViewById(R.id.txt_dtinicial)).setText(LocalDate.now().minusDays(10).format(f));
        ((EditText) inicio.findViewById(R.id.txt_dtfinal)).setText(LocalDate.now().format(f));
        Precificacao_Pricing pricing = pesquisar(inicio);
        assertEquals("Pesquisa por alteração de custo | Quant. Itens: 3", ((TextView) pricing.findViewById(R.id.txttipopesquisa)).getText().toString());
        linhaExata(produtos(pricing), "ARROZ INTEGRAL 1KG");
    }
}
