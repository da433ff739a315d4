/*
 * Exercises the manager reports and the sales map with its goals. Each test logs in with entrar,
 * opens a report activity with codfilial, and compares the screen text against figures from seeded
 * data read through Banco and formatted with the app's own Mascaras. The 8012 and movement reports
 * use two screens: a setup screen whose chips and b_salvar5 start the item screen, which abrir
 * then builds from that intent. Export tests read back the spreadsheet and PDF written into the
 * MOBROSALINA folders that pastas creates before each test. Dialog drill-downs chain through
 * esperarDialogo, each step waiting for a newer dialog than the last.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import jxl.Sheet;
import jxl.Workbook;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Relatorio_8012_Inicio;
import elveza.com.mobrosalina.Activity.Relatorio_8012_itens;
import elveza.com.mobrosalina.Activity.Relatorio_mapa;
import elveza.com.mobrosalina.Activity.Relatorio_mapa_config_dep;
import elveza.com.mobrosalina.Activity.Relatorio_mapa_config_dia;
import elveza.com.mobrosalina.Activity.Relatorio_mapa_config_principal;
import elveza.com.mobrosalina.Activity.Relatorio_movimento_Inicio;
import elveza.com.mobrosalina.Activity.Relatorio_movimento_itens;
import elveza.com.mobrosalina.Adapter.RecycleAdapterMapaConfDia;
import elveza.com.mobrosalina.Fragment.Relatorio_mapa_venda;
import elveza.com.mobrosalina.Fragment.Relatorio_mapa_venda_departamento;
import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Activity.Principal_gerente;
import elveza.com.mobrosalina.Activity.Relatorio;
import elveza.com.mobrosalina.Activity.Relatorio_8007;
import elveza.com.mobrosalina.Activity.Relatorio_8058;
import elveza.com.mobrosalina.Activity.Relatorio_DRE;
import elveza.com.mobrosalina.Activity.Relatorio_Vendas;
import elveza.com.mobrosalina.util.Mascaras;

/** Reports and the results map with its goals, against the stand-in backend. */
@Config(qualifiers = "pt-rBR-w411dp-h2400dp")
public class RelatoriosTest extends TesteBase {

    /**
     * Day-month-year with dashes, the format of the data field on seeded sales and goals.
     */
    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * The same formatter the screens use, so expected strings match exactly, including rounding
     * and separators.
     */
    final Mascaras mascaras = new Mascaras();

    /** The folders the home screen creates (Principal_gerente.verificarDiretorios). */
    @Before
    public void pastas() throws Exception {
        // The 8012 exports write to PVPS and CHECKLIST, and would fail if these folders were
        // missing.
        File documentos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        new File(documentos, "MOBROSALINA/PVPS").mkdirs();
        new File(documentos, "MOBROSALINA/CHECKLIST").mkdirs();
    }

    /** Sum of a field of the seeded sale lines of a branch between two days. */
    static double vendido(String filial, LocalDate ini, LocalDate fim, String campo) {
        // Both ends are inclusive through !isBefore and !isAfter, so ini = first of the month and
        // fim = today gives month-to-date.
        return Banco.somar(Banco.filtrar("vendas", v -> filial.equals(Banco.texto(v, "codfilial"))
                && !LocalDate.parse(Banco.texto(v, "data"), DATA).isBefore(ini) && !LocalDate.parse(Banco.texto(v, "data"), DATA).isAfter(fim)), campo);
    }

    String dinheiro(double v) {
        // Formats with two decimals and a point, as the report totals are shown.
        return mascaras.arredondamentoComPontoDuasCasasString(v);
    }

    @Test
    public void resumo_de_venda_do_dia_por_departamento_secao_categoria_e_hora() {
        entrar("GERENTE", "1");
        Relatorio_Vendas tela = abrir(Relatorio_Vendas.class, "codfilial", "1");
        mostra(tela, dinheiro(250.0));
        assertEquals(dinheiro(160.0), ((TextView) tela.findViewById(R.id.t_custo_total)).getText().toString());
        assertEquals(dinheiro(90.0), ((TextView) tela.findViewById(R.id.t_lucro_total)).getText().toString());
        // 83.33 is 250 / 3, the same figure the map test expects for the average.
        assertTrue(textos(tela).contains("83.33"));

        tela.findViewById(R.id.chip_departamento).performClick();
        mostra(tela, "ACOUGUE");
        linha(tela.findViewById(R.id.list_vendas), "MERCEARIA").performClick();
        // The click opens a section dialog asynchronously, so the check waits for one that already
        // lists GRAOS.
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("GRAOS"));
        Dialog secoes = ShadowDialog.getLatestDialog();
        assertTrue(textos(secoes.getWindow().getDecorView()).contains(dinheiro(80.0)));
        linha(secoes.findViewById(R.id.list_secao), "GRAOS").performClick();
        // The category dialog opens on top of the section dialog, so the wait is for a newer
        // dialog.
        esperar(() -> ShadowDialog.getLatestDialog() != secoes);
        String categorias = textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(categorias, categorias.contains("ARROZ") && categorias.contains(dinheiro(64.0)) && categorias.contains("FEIJAO"));

        tela.findViewById(R.id.chip_cobranca).performClick();
        mostra(tela, "PIX");
        // Regrouping by payment type puts CARTAO's 136.00 on its own row.
        assertTrue(textos(linha(tela.findViewById(R.id.list_vendas), "CARTAO")).contains(dinheiro(136.0)));

        tela.findViewById(R.id.fab_horario).performClick();
        // Today's date through the date-picker callback triggers the hourly load.
        tela.onDataSelected(Calendar.getInstance(), null, 0, 0);
        esperar(() -> ((TextView) tela.findViewById(R.id.t_total_hora)).getText().length() > 0);
        String horas = textos(tela.findViewById(R.id.vendas_horario));
        // The hourly view has per-hour buckets and the day total of 250.
        assertTrue(horas, horas.contains("08:00 - 08:59") && horas.contains("15:00 - 15:59") && horas.contains(dinheiro(250.0)));
    }

    @Test
    public void periodo_sem_venda_avisa_que_nao_ha_dados() {
        entrar("GERENTE", "1");
        Relatorio_Vendas tela = abrir(Relatorio_Vendas.class, "codfilial", "1");
        mostra(tela, dinheiro(250.0));
        tela.findViewById(R.id.fab_periodo).performClick();
        Calendar futuro = Calendar.getInstance();
        futuro.add(Calendar.DATE, 10);
        // A date ten days ahead has no sales, so the screen shows the empty message.
        tela.onDataSelected(futuro, null, 0, 0);
        mostra(tela, "Sem dados para exibir, tente novamente!");
    }

    @Test
    public void sangrias_do_dia_agrupadas_por_caixa_e_operador() {
        entrar("GERENTE", "1");
        Relatorio_8007 tela = abrir(Relatorio_8007.class, "codfilial", "1");
        mostra(tela, "JOAO LIMA");
        String t = textos(tela);
        assertTrue(t, t.contains("MARIA SOUZA"));
        // Three withdrawals totalling 950 for today.
        assertEquals("3", ((TextView) tela.findViewById(R.id.txtqtitems)).getText().toString());
        assertEquals(dinheiro(950.0), ((TextView) tela.findViewById(R.id.txtperc)).getText().toString());
        assertTrue(t, t.contains("5001") && t.contains("5003"));

        Calendar semSangria = Calendar.getInstance();
        semSangria.add(Calendar.DATE, -5);
        tela.onDataSelected(semSangria, null, 0, 0);
        mostra(tela, "Sem dados para exibir.");
        // With no withdrawals on that day the count is cleared to an empty string, not "0".
        assertEquals("", ((TextView) tela.findViewById(R.id.txtqtitems)).getText().toString());
    }

    @Test
    public void dre_do_mes_com_venda_impostos_cmv_receita_e_lucro() {
        entrar("GERENTE", "1");
        LocalDate hoje = LocalDate.now();
        // Expected figures come from the seed for the same month-to-date window the screen uses,
        // so they hold on any day.
        double venda = vendido("1", hoje.withDayOfMonth(1), hoje, "vlvenda");
        double impostos = vendido("1", hoje.withDayOfMonth(1), hoje, "vlimposto");
        double cmv = vendido("1", hoje.withDayOfMonth(1), hoje, "vlcusto");
        Relatorio_DRE tela = abrir(Relatorio_DRE.class, "codfilial", "1");
        mostra(tela, "LUCRO BRUTO ACOUGUE");
        assertEquals(dinheiro(venda), ((TextView) tela.findViewById(R.id.txtvlvenda)).getText().toString());
        assertEquals(dinheiro(impostos), ((TextView) tela.findViewById(R.id.txtvlimposto)).getText().toString());
        assertEquals(dinheiro(cmv), ((TextView) tela.findViewById(R.id.txtvlcmv)).getText().toString());
        // Net revenue is sales minus taxes; with sales 1000 and taxes 100 it would show 900.00.
        assertEquals(dinheiro(venda - impostos), ((TextView) tela.findViewById(R.id.txtvlreceita)).getText().toString());
        // Gross profit also subtracts cost of goods; with cost 600 in that example it would show
        // 300.00.
        assertEquals(dinheiro(venda - impostos - cmv), ((TextView) tela.findViewById(R.id.txtvllucro)).getText().toString());
    }

    @Test
    public void dre_da_filial_4_soma_a_venda_da_filial_4() {
        entrar("DESENVOLVEDOR", "4");
        LocalDate hoje = LocalDate.now();
        // Needs at least one branch 1 sale this month, or get(0) throws.
        JsonObject venda = Banco.filtrar("vendas", v -> "1".equals(Banco.texto(v, "codfilial"))
                && !LocalDate.parse(Banco.texto(v, "data"), DATA).isBefore(hoje.withDayOfMonth(1))).get(0).deepCopy();
        venda.addProperty("codfilial", "4");
        Banco.inserir("vendas", venda);
        Relatorio_DRE tela = abrir(Relatorio_DRE.class, "codfilial", "4");
        mostra(tela, "LUCRO BRUTO ");
        // The total must count the inserted row, so branch 4 is summed on its own code.
        assertEquals(dinheiro(vendido("4", hoje.withDayOfMonth(1), hoje, "vlvenda")), ((TextView) tela.findViewById(R.id.txtvlvenda)).getText().toString());
    }

    @Test
    public void venda_mensal_por_departamento() {
        entrar("GERENTE", "1");
        LocalDate hoje = LocalDate.now();
        Relatorio_8058 tela = abrir(Relatorio_8058.class, "codfilial", "1");
        mostra(tela, "ACOUGUE");
        assertTrue(textos(tela).contains("MERCEARIA"));
        assertEquals(dinheiro(vendido("1", hoje.withDayOfMonth(1), hoje, "vlvenda")), ((TextView) tela.findViewById(R.id.txtmesatual)).getText().toString());
    }

    @Test
    public void comparativo_por_secao_com_pdf_e_planilha() throws Exception {
        entrar("GERENTE", "1");
        LocalDate hoje = LocalDate.now();
        Relatorio_8012_Inicio inicio = abrir(Relatorio_8012_Inicio.class, "codfilial", "1");
        inicio.findViewById(R.id.secao).performClick();
        inicio.findViewById(R.id.valor).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        Intent pedido = shadowOf(inicio).getNextStartedActivity();
        // abrir takes the intent the setup screen started, carrying the section and value choices.
        Relatorio_8012_itens tela = abrir(Relatorio_8012_itens.class, pedido);
        mostra(tela, "BOVINOS");
        String t = textos(tela);
        // The header repeats the chosen filters, so a wrong chip shows up here.
        assertTrue(t, t.contains("Filtros: Filial 1 | 2 - Seção | 1 - Valor") && t.contains("GRAOS"));
        assertTrue(t, t.contains(dinheiro(vendido("1", hoje.withDayOfMonth(1), hoje, "vlvenda"))));

        shadowOf(tela).clickMenuItem(R.id.relatorio);
        File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/PVPS/"), "8012_FILIAL_1.xls");
        Sheet planilha = Workbook.getWorkbook(xls).getSheet(0);
        // jxl's getCell takes column then row, so this is the first column of the fifth row.
        assertEquals("GRAOS", planilha.getCell(0, 4).getContents());
        // After the spreadsheet is written it is offered for sharing with ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shadowOf(tela).getNextStartedActivity().getAction());

        shadowOf(tela).clickMenuItem(R.id.imprimir);
        File pdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/8012_filial_1.pdf");
        // The PDF is written asynchronously; its view intent follows only after the file exists.
        esperar(pdf::exists);
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        // ISO-8859-1 maps each byte to one char, so the raw PDF can be searched as text.
        String conteudo = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // PDF text strings escape parentheses with a backslash, hence \( in the file and \\( in
        // the Java literal.
        assertTrue(conteudo, conteudo.startsWith("%PDF") && conteudo.contains("COMPARATIVO DE VENDA MENSAL \\(8012\\) - FILIAL 1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(tela).getNextStartedActivity().getAction());
    }

    @Test
    public void planilha_depois_do_pdf_traz_as_linhas_do_relatorio() throws Exception {
        entrar("GERENTE", "1");
        Relatorio_8012_Inicio inicio = abrir(Relatorio_8012_Inicio.class, "codfilial", "1");
        inicio.findViewById(R.id.secao).performClick();
        inicio.findViewById(R.id.valor).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        Relatorio_8012_itens tela = abrir(Relatorio_8012_itens.class, shadowOf(inicio).getNextStartedActivity());
        mostra(tela, "GRAOS");

        shadowOf(tela).clickMenuItem(R.id.imprimir);
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(tela).getNextStartedActivity().getAction());
        shadowOf(tela).clickMenuItem(R.id.relatorio);
        File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/PVPS/"), "8012_FILIAL_1.xls");
        // Printing first must not empty the rows the spreadsheet is built from.
        assertEquals("GRAOS", Workbook.getWorkbook(xls).getSheet(0).getCell(0, 4).getContents());
    }

    @Test
    public void mapa_do_dia_e_do_mes_contra_a_meta() {
        entrar("GERENTE", "1");
        Relatorio_mapa tela = abrir(Relatorio_mapa.class, "codfilial", "1");
        // 250 realized against a 500 goal for the day gives 50%.
        mostra(tela, "Dia: 50%");
        assertEquals(mascaras.arredondamentoDoubleMoedaString(500.0), Relatorio_mapa_venda.txtmetavenda.getText().toString());
        assertEquals(mascaras.arredondamentoDoubleMoedaString(250.0), Relatorio_mapa_venda.txtrealizadovenda.getText().toString());
        assertEquals(mascaras.arredondamentoDoubleMoedaString(-250.0), Relatorio_mapa_venda.txtdifvenda.getText().toString());
        // The average is 250 / 3, shown with the currency mask.
        assertEquals(mascaras.arredondamentoDoubleMoedaString(250.0 / 3), Relatorio_mapa_venda.txtrealizadopmt.getText().toString());

        esperar(() -> Relatorio_mapa_venda_departamento.rv_venda_dia.getAdapter() != null);
        // One row for each of the six departments.
        assertEquals(6, Relatorio_mapa_venda_departamento.rv_venda_dia.getAdapter().getItemCount());
        ((TabLayout) tela.findViewById(R.id.tab_mapa)).getTabAt(1).select();
        mostra(tela, "MERCEARIA");
        String mercearia = textos(linha(Relatorio_mapa_venda_departamento.rv_venda_dia, "MERCEARIA"));
        // Switching tabs must keep MERCEARIA showing 175 and 80.
        assertTrue(mercearia, mercearia.contains(mascaras.arredondamentoDoubleMoedaString(175.0)) && mercearia.contains(mascaras.arredondamentoDoubleMoedaString(80.0)));

        shadowOf(tela).clickMenuItem(R.id.imprimir);
        File pdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/mapa_filial_1.pdf");
        // Rethrows with the screen text so a failed print shows what was on screen.
        try { esperar(() -> shadowOf(tela).peekNextStartedActivity() != null); } catch (AssertionError e) { throw new AssertionError(textos(tela)); }
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void painel_do_gerente_mostra_a_venda_de_hoje_contra_a_meta_e_abre_o_mapa() {
        entrar("GERENTE", "1");
        Principal_gerente painel = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        TextView hoje = painel.findViewById(R.id.txtvendahjperc);
        esperar(() -> hoje.getText().length() > 0);
        // Same day ratio as the map, 250 of 500.
        assertEquals("50%", hoje.getText().toString());
        painel.findViewById(R.id.card_view_dia).performClick();
        Intent mapa = shadowOf(painel).getNextStartedActivity();
        assertEquals(Relatorio_mapa.class.getName(), mapa.getComponent().getClassName());
        assertEquals("1", mapa.getStringExtra("codfilial"));
    }

    @Test
    public void filial_sem_meta_pede_configuracao() {
        entrar("GERENTE", "2");
        Relatorio_mapa tela = abrir(Relatorio_mapa.class, "codfilial", "2");
        // Branch 2 has no goal rows, so the alert with the configure button appears.
        esperar(() -> tela.findViewById(R.id.layout_alerta).getVisibility() == View.VISIBLE);
        tela.findViewById(R.id.b_configurar).performClick();
        Intent config = shadowOf(tela).getNextStartedActivity();
        assertEquals(Relatorio_mapa_config_principal.class.getName(), config.getComponent().getClassName());
        assertEquals("2", config.getStringExtra("codfilial"));
    }

    @Test
    public void metas_do_dia_com_margem_e_dos_departamentos_ficam_no_servidor() {
        entrar("GERENTE", "1");
        Relatorio_mapa_config_principal principal = abrir(Relatorio_mapa_config_principal.class, "codfilial", "1");
        YearMonth mes = YearMonth.now();
        esperar(() -> ((TextView) principal.findViewById(R.id.txt_venda)).getText().length() > 0);
        // The monthly sales goal is 500 a day times the days in the month, for example 15000 in a
        // 30-day month.
        assertEquals(mascaras.arredondamentoMoedaString(String.valueOf(500.0 * mes.lengthOfMonth())),
                ((TextView) principal.findViewById(R.id.txt_venda)).getText().toString());
        principal.findViewById(R.id.b_avancar3).performClick();
        // Advancing without a purchase value shows this message and stays on the screen.
        mostra(principal, "É necessário informar o valor de compra.");
        ((EditText) principal.findViewById(R.id.txt_compra)).setText("9000");
        principal.findViewById(R.id.b_avancar3).performClick();
        Relatorio_mapa_config_dia dia = abrir(Relatorio_mapa_config_dia.class, shadowOf(principal).getNextStartedActivity());
        RecyclerView dias = dia.findViewById(R.id.rv_meta);
        // The day screen lists one goal row per day of the current month.
        esperar(() -> dias.getAdapter() != null && dias.getAdapter().getItemCount() == mes.lengthOfMonth());
        ((EditText) dia.findViewById(R.id.edit_perc)).setText("10");
        dia.findViewById(R.id.b_avancar3).performClick();
        esperar(() -> shadowOf(dia).peekNextStartedActivity() != null);
        JsonObject meta = Banco.primeiro("metas_dia", "codfilial", "1", "data", mes.atDay(1).format(DATA));
        double sugerido = Double.parseDouble(((RecycleAdapterMapaConfDia) dias.getAdapter()).retornaLista().get(0).getVlvenda());
        // The saved goal for day 1 must equal the suggested value shown in the list, within a
        // cent.
        assertEquals(sugerido, Double.parseDouble(Banco.texto(meta, "vlvenda")), 0.01);
        // Differing from the old 500 shows the margin was applied, not the earlier goal kept.
        assertTrue(Double.parseDouble(Banco.texto(meta, "vlvenda")) != 500.0);

        Relatorio_mapa_config_dep dep = abrir(Relatorio_mapa_config_dep.class, shadowOf(dia).getNextStartedActivity());
        RecyclerView deptos = dep.findViewById(R.id.rv_meta);
        // Counts bound child views; the 2400dp-tall screen qualifier lets all six rows be laid
        // out.
        esperar(() -> deptos.getAdapter() != null && deptos.getChildCount() == 6);
        EditText mercearia = linha(deptos, "MERCEARIA").findViewById(R.id.txt_participacao_venda);
        mercearia.setText("40");
        mercearia.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dep.findViewById(R.id.b_avancar3).performClick();
        // Department shares must total exactly 100, and with MERCEARIA at 40 they do not yet.
        mostra(dep, "O percentual deve ser igual a 100% para continuar.");
        EditText bebidas = linha(deptos, "BEBIDAS").findViewById(R.id.txt_participacao_venda);
        bebidas.setText("10");
        bebidas.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dep.findViewById(R.id.b_avancar3).performClick();
        // After BEBIDAS is set to 10 the check passes and the screen finishes.
        esperar(dep::isFinishing);
        assertEquals("40", Banco.texto(Banco.primeiro("metas_secao", "codfilial", "1", "secao", "MERCEARIA"), "vlvenda"));
        assertEquals("10", Banco.texto(Banco.primeiro("metas_secao", "codfilial", "1", "secao", "BEBIDAS"), "vlvenda"));
        // Finishes with result code 2.
        assertEquals(2, shadowOf(dep).getResultCode());
    }

    @Test
    public void lista_de_relatorios_abre_cada_um_pelo_codigo() {
        entrar("GERENTE", "1");
        Relatorio tela = abrir(Relatorio.class, "codfilial", "1", "codfunc", "101");
        mostra(tela, "VENDA MENSAL POR DEPARTAMENTO");
        RecyclerView lista = tela.findViewById(R.id.list_checklist);
        // This manager sees seven reports.
        assertEquals(7, lista.getAdapter().getItemCount());
        linha(lista, "RESUMO DE VENDAS").performClick();
        Intent vendas = shadowOf(tela).getNextStartedActivity();
        assertEquals(Relatorio_Vendas.class.getName(), vendas.getComponent().getClassName());
        assertEquals("1", vendas.getStringExtra("codfilial"));
        linha(lista, "VENDA MENSAL POR DEPARTAMENTO").performClick();
        // Each row opens its own activity, chosen by its code.
        assertEquals(Relatorio_8058.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relatorio_sem_permissao_nao_abre() {
        entrar("OPERADOR", "1");
        Relatorio tela = abrir(Relatorio.class, "codfilial", "1", "codfunc", "202");
        mostra(tela, "RESUMO DE VENDAS");
        RecyclerView lista = tela.findViewById(R.id.list_checklist);
        // The operator is offered only one report.
        assertEquals(1, lista.getAdapter().getItemCount());
        linha(lista, "RESUMO DE VENDAS").performClick();
        // Tapping it opens nothing, because the user lacks permission.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void quebras_de_ontem_por_departamento_ate_o_produto() {
        entrar("GERENTE", "1");
        Relatorio_movimento_Inicio inicio = abrir(Relatorio_movimento_Inicio.class, "codfilial", "1");
        inicio.findViewById(R.id.departamento).performClick();
        inicio.findViewById(R.id.quebra).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        Relatorio_movimento_itens tela = abrir(Relatorio_movimento_itens.class, shadowOf(inicio).getNextStartedActivity());
        mostra(tela, "ACOUGUE");
        String t = textos(tela);
        // LIMPEZA must be absent: it has no breakage in the seed.
        assertTrue(t, t.contains("Filtros: Filial 1 | Departamento | Descarte") && t.contains("HORTIFRUTI") && t.contains("PADARIA") && !t.contains("LIMPEZA"));
        // The total breakage shown is 110.
        assertEquals(mascaras.arredondamentoDoubleMoedaString(110.0), ((TextView) tela.findViewById(R.id.txtdif)).getText().toString());

        linha(tela.findViewById(R.id.list_checklist), "ACOUGUE").performClick();
        Dialog secoes = esperarDialogo("BOVINOS", null);
        linha(secoes.findViewById(R.id.list_secao), "BOVINOS").performClick();
        Dialog categorias = esperarDialogo("CORTES NOBRES", secoes);
        linha(categorias.findViewById(R.id.list_secao), "CORTES NOBRES").performClick();
        Dialog produtos = esperarDialogo("PICANHA BOVINA KG", categorias);
        // The product row opens the product lookup for its code, 1006.
        linha(produtos.findViewById(R.id.list_secao), "PICANHA").performClick();
        Intent consulta = shadowOf(tela).getNextStartedActivity();
        assertEquals(Consulta_produtos.class.getName(), consulta.getComponent().getClassName());
        assertEquals("1006", consulta.getStringExtra("codprod"));
    }

    @Test
    public void sem_data_inicial_nao_busca() {
        entrar("GERENTE", "1");
        Relatorio_movimento_Inicio inicio = abrir(Relatorio_movimento_Inicio.class, "codfilial", "1");
        esperar(() -> inicio.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        ((EditText) inicio.findViewById(R.id.txt_dtinicial)).setText("");
        inicio.findViewById(R.id.b_salvar5).performClick();
        // A blank start date is caught before any intent is sent; the message text keeps its
        // double space.
        mostra(inicio, "É necessário informar a  data inicial");
        assertEquals(null, shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void quebras_das_secoes_do_departamento_escolhido() {
        entrar("GERENTE", "1");
        Relatorio_movimento_Inicio inicio = abrir(Relatorio_movimento_Inicio.class, "codfilial", "1");
        esperar(() -> inicio.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        inicio.findViewById(R.id.departamento).performClick();
        // Choosing department grouping shows the department and section pickers.
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.layout_class).getVisibility());
        inicio.findViewById(R.id.secao).performClick();
        inicio.findViewById(R.id.b_pesq_dep).performClick();
        Dialog deptos = esperarDialogo("ACOUGUE", null);
        linha(deptos.findViewById(R.id.list_secao), "ACOUGUE").performClick();
        // Confirms ACOUGUE, which limits the section dialog opened next to its sections.
        deptos.findViewById(R.id.b_salvar4).performClick();
        inicio.findViewById(R.id.b_pesq_sec).performClick();
        esperarDialogo("BOVINOS", deptos).findViewById(R.id.b_fechar).performClick();
        inicio.findViewById(R.id.quebra).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        Relatorio_movimento_itens tela = abrir(Relatorio_movimento_itens.class, shadowOf(inicio).getNextStartedActivity());
        mostra(tela, "BOVINOS");
        String t = textos(tela);
        // Sections of other departments must not appear.
        assertTrue(t, !t.contains("FRUTAS") && !t.contains("PAES"));
    }

    /** The stock movement report of yesterday's breakage, grouped by the chip given (departamento, secao ...). */
    static Relatorio_movimento_itens quebrasPor(int agrupamento) {
        Relatorio_movimento_Inicio inicio = abrir(Relatorio_movimento_Inicio.class, "codfilial", "1");
        // agrupamento is a chip view id such as R.id.secao.
        inicio.findViewById(agrupamento).performClick();
        inicio.findViewById(R.id.quebra).performClick();
        inicio.findViewById(R.id.b_salvar5).performClick();
        return abrir(Relatorio_movimento_itens.class, shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void secao_da_lista_principal_abre_as_categorias() {
        entrar("GERENTE", "1");
        Relatorio_movimento_itens tela = quebrasPor(R.id.secao);
        mostra(tela, "BOVINOS");
        linha(tela.findViewById(R.id.list_checklist), "BOVINOS").performClick();
        // Grouped by section, a tap opens the category dialog directly, skipping the department
        // level.
        esperarDialogo("CORTES NOBRES", null);
    }

    @Test
    public void secoes_ficam_livres_depois_de_abrir_as_categorias() {
        entrar("GERENTE", "1");
        Relatorio_movimento_itens tela = quebrasPor(R.id.departamento);
        mostra(tela, "ACOUGUE");
        linha(tela.findViewById(R.id.list_checklist), "ACOUGUE").performClick();
        Dialog secoes = esperarDialogo("BOVINOS", null);
        linha(secoes.findViewById(R.id.list_secao), "BOVINOS").performClick();
        esperarDialogo("CORTES NOBRES", secoes);
        // After categories open, the section dialog's spinner must be hidden again so it can still
        // be used.
        assertEquals(View.GONE, secoes.findViewById(R.id.progressBarHolder).getVisibility());
    }

    /** The newest dialog other than the one before, once it shows the text. */
    static Dialog esperarDialogo(String texto, Dialog anterior) {
        // Pass null for anterior to accept any dialog; otherwise a dialog from an earlier step
        // does not count even if it shows the text.
        esperar(() -> ShadowDialog.getLatestDialog() != anterior && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(texto));
        return ShadowDialog.getLatestDialog();
    }
}
