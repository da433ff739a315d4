/*
 * Robolectric tests for the PVPS flow: the grouped item list with search and expiry switch, adding
 * and recounting items, finalising with future prices, export to and import from an .xls sheet,
 * local saving and closing of a PVPS, the online list, count types, and adding products by barcode
 * or description into a PVPS or a quotation. Static helpers chain the screens the way a user
 * would, passing each recorded intent to the next abrir call. Most checks read stored rows back
 * through Banco or through the local PVPS_dao. The export tests rely on the folder made by pastas
 * and on a file name holding today's date.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import backend.Banco;
import backend.Servidor;
import elveza.com.mobrosalina.Activity.CotacaoOnline_nova_add;
import elveza.com.mobrosalina.Activity.PVPS;
import elveza.com.mobrosalina.Activity.PVPS_Online;
import elveza.com.mobrosalina.Activity.PVPS_finalizar;
import elveza.com.mobrosalina.Activity.PVPS_finalizar_itens;
import elveza.com.mobrosalina.Activity.PVPS_gerenciar;
import elveza.com.mobrosalina.Activity.PVPS_itens;
import elveza.com.mobrosalina.Activity.PVPS_itens_add;
import elveza.com.mobrosalina.Fragment.PVPS_descricao;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.dao.PVPS_dao;

/** PVPS: items with counts and expiry dates, finalising with future prices, Excel export and import. */
@Config(qualifiers = "w400dp-h4000dp")
public class PvpsTest extends TesteBase {

    /**
     * Dialog counterpart of the activity text helper; the TextView cast also serves EditText ids.
     */
    static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static JsonObject item(String numpvps, String codprod) {
        // First pvps_itens row for that PVPS number and product, or null when the product is not
        // an item.
        return Banco.primeiro("pvps_itens", "numpvps", numpvps, "Codprod", codprod);
    }

    @Test
    public void itens_agrupados_por_situacao_e_lista_por_produto_sem_vencidos() {
        entrar("GERENTE", "1");
        // The default view groups PVPS 7 by situation and leaves out AGUA MINERAL (1005), which
        // only becomes an item in the add test below.
        PVPS_itens tela = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(tela, "PVPS - 7", "Vencido", "Vencendo hoje", "Vence nos próximos 5 dias", "Com mais de 5 dias");
        assertFalse(textos(tela).contains("AGUA MINERAL"));

        // escolha2 switches to a per-product list, stores ordenacaoProd as 2 and shows the expired
        // switch.
        tela.findViewById(R.id.escolha2).performClick();
        mostra(tela, "ARROZ INTEGRAL 1KG", "ARROZ TIPO 1 5KG", "FEIJAO CARIOCA 1KG", "REFRIGERANTE COLA 2L", "Vencendo hoje !");
        assertEquals("2", prefs().getString("ordenacaoProd", null));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.switch_vencido).getVisibility());

        ((android.widget.Switch) tela.findViewById(R.id.switch_vencido)).setChecked(false);
        // Turning the switch off drops the expired ARROZ TIPO 1 5KG and keeps FEIJAO.
        esperar(() -> !textos(tela).contains("ARROZ TIPO 1 5KG"));
        assertTrue(textos(tela).contains("FEIJAO CARIOCA 1KG"));
    }

    @Test
    public void pesquisa_na_lista_agrupada_acha_o_produto_do_ultimo_grupo_e_volta_a_lista_toda() {
        entrar("GERENTE", "1");
        PVPS_itens tela = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(tela, "PVPS - 7", "Vencendo hoje", "Com mais de 5 dias");

        // onQueryTextChange is called directly to drive the filter; a match in the last group
        // shows without its group header, and an empty query brings the grouped list back.
        tela.onQueryTextChange("REFRIGERANTE");
        mostra(tela, "REFRIGERANTE COLA 2L");
        assertFalse(textos(tela).contains("Vencendo hoje"));

        tela.onQueryTextChange("");
        mostra(tela, "Vencendo hoje", "FEIJAO CARIOCA 1KG", "ARROZ TIPO 1 5KG");
        // The add dialog still resolves 1005 after the search, so the screen stays usable.
        assertEquals("AGUA MINERAL 500ML", texto(dialogoDoProduto(tela, "7891000100059", null), R.id.txtdescricao));
    }

    /** The FAB "adicionar", a code typed in the search field and the dialog it opens (quantity, expiry date). */
    static Dialog dialogoDoProduto(PVPS_itens tela, String codigo, Dialog anterior) {
        // The FAB reveals the search sheet; IME_ACTION_SEARCH runs the lookup, and the wait skips
        // the earlier dialog so a second call returns the new one.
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
    public void produto_novo_com_quantidade_e_validade_fica_no_pvps_e_repetido_so_atualiza() {
        entrar("GERENTE", "1");
        PVPS_itens tela = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(tela, "PVPS - 7");
        // Today in dd/MM/yyyy is the expiry the dialog proposes by default.
        String hoje = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        tela.findViewById(R.id.fab_adicionar).performClick();
        EditText pesquisa = tela.findViewById(R.id.t_pesquisa_sheet);
        ((Runnable) System.getProperties().get("stubs.parar")).run();
        // The Runnable stored under stubs.parar was run just above, so this search gets the error
        // message; Servidor.iniciar is called before the next search so it is answered.
        pesquisa.setText("7891000100059");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mostra(tela, "Erro ao obter dados. Erro:");
        Servidor.iniciar();
        // A code matching no product gives the not-found message and no dialog.
        pesquisa.setText("789999");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mostra(tela, "Nenhum produto localizado, verifique o código.");

        Dialog d = dialogoDoProduto(tela, "7891000100059", null);
        assertEquals("AGUA MINERAL 500ML", texto(d, R.id.txtdescricao));
        assertEquals(hoje, texto(d, R.id.txtdtvalidade));
        // Saving without a quantity leaves the dialog open with the zero message inside it.
        d.findViewById(R.id.b_salvar).performClick();
        esperar(() -> textos(d.getWindow().getDecorView()).contains("Informe uma quantidade maior que zero para continuar."));

        ((EditText) d.findViewById(R.id.editQuant)).setText("6");
        // The new item is written with count 6, the default expiry, branch 1 and 101 as
        // codfunclanc.
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto adicionado na lista");
        JsonObject novo = item("7", "1005");
        assertEquals("6", Banco.texto(novo, "qtcontagem"));
        assertEquals(hoje, Banco.texto(novo, "DTVALIDADE"));
        assertEquals("1", Banco.texto(novo, "codfilial"));
        assertEquals("101", Banco.texto(novo, "codfunclanc"));

        // Adding the same product again updates the existing row: still one row, now with 9.
        Dialog d2 = dialogoDoProduto(tela, "7891000100059", d);
        ((EditText) d2.findViewById(R.id.editQuant)).setText("9");
        d2.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto atualizado");
        assertEquals(1, Banco.onde("pvps_itens", "numpvps", "7", "Codprod", "1005").size());
        assertEquals("9", Banco.texto(item("7", "1005"), "qtcontagem"));
    }

    /** Opens the group of the grouped list, then taps the product's row in it. */
    static void tocarItem(PVPS_itens tela, String grupo, String produto) {
        // Tapping the group row first is what brings the product's row into the list; each row is
        // awaited with mostra before it is tapped.
        mostra(tela, grupo);
        linha(tela.findViewById(R.id.rvitens_contagem), grupo).performClick();
        mostra(tela, produto);
        linha(tela.findViewById(R.id.rvitens_contagem), produto).performClick();
    }

    @Test
    public void item_tocado_tem_a_contagem_atualizada_e_vencido_da_lista_anterior_e_recusado() {
        entrar("GERENTE", "1");
        PVPS_itens tela = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(tela, "PVPS - 7");

        // An expired item from the earlier list only shows a message; no dialog opens.
        tocarItem(tela, "Vencido", "ARROZ TIPO 1 5KG");
        mostra(tela, "Não é possível alterar produto vencido, informado na lista anterior.");
        assertEquals(null, ShadowDialog.getLatestDialog());

        // FEIJAO (1002) opens with item number 4 and count 3; saving 7 stores that count and an
        // observacao of Excesso.
        tocarItem(tela, "Vencendo hoje", "FEIJAO CARIOCA 1KG");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("4", texto(d, R.id.txtnumitem));
        assertEquals("3", texto(d, R.id.editQuant));
        ((EditText) d.findViewById(R.id.editQuant)).setText("7");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto atualizado");
        assertEquals("7", Banco.texto(item("7", "1002"), "qtcontagem"));
        assertEquals("Excesso", Banco.texto(item("7", "1002"), "observacao"));
    }

    /** PVPS_itens' FAB "finalizar", the branch's PVPS list, then the tapped PVPS's items. */
    static PVPS_finalizar_itens itensParaFinalizar(String numpvps) {
        // PVPS_itens is opened first because its finalise FAB records a start of PVPS_finalizar,
        // which lists only branch 1's PVPS; the tapped row leads to PVPS_finalizar_itens, and any
        // number other than 7 picks the previous week's row.
        PVPS_itens itens = abrir(PVPS_itens.class, "codfilial", "1");
        mostra(itens, "PVPS - 7");
        itens.findViewById(R.id.fab_finalizar).performClick();
        PVPS_finalizar lista = abrir(PVPS_finalizar.class, shadowOf(itens).getNextStartedActivity());
        mostra(lista, "PVPS SEMANAL LOJA 1", "PVPS SEMANA ANTERIOR");
        assertFalse(textos(lista).contains("PVPS SEMANAL LOJA 2"));
        linha(lista.findViewById(R.id.list_pvps), numpvps.equals("7") ? "PVPS SEMANAL LOJA 1" : "PVPS SEMANA ANTERIOR").performClick();
        return abrir(PVPS_finalizar_itens.class, shadowOf(lista).getNextStartedActivity());
    }

    static File planilha() {
        // Built with today in dd-MM-yyyy, matching the name the report uses for PVPS 7 and branch
        // 1.
        String hoje = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/PVPS/"),
                "PVPS_7_FILIAL_1_" + hoje + ".xls");
    }

    /** The folder as Principal leaves it: MOBROSALINA/PVPS. */
    static void pastas() throws Exception {
        // mkdirs is tried only when the folder is missing, and the assert fails if it cannot be
        // made.
        File pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/PVPS/");
        assertTrue(pasta.isDirectory() || pasta.mkdirs());
    }

    static EditText precoFuturo(Activity tela, String produto) {
        // The future-price field inside the product's row of the finalising list.
        return linha(tela.findViewById(R.id.rvitens_contagem), produto).findViewById(R.id.t_pfuturo);
    }

    @Test
    public void preco_futuro_guardado_no_aparelho_e_relatorio_em_planilha() throws Exception {
        entrar("GERENTE", "1");
        pastas();
        PVPS_finalizar_itens tela = itensParaFinalizar("7");
        mostra(tela, "PVPS: 7 | Filial: 1", "ARROZ INTEGRAL 1KG", "ARROZ TIPO 1 5KG", "FEIJAO CARIOCA 1KG", "REFRIGERANTE COLA 2L");

        // IME_ACTION_DONE saves the typed future price locally as the only local row, 1002 at
        // 7.49; ARROZ TIPO 1 shows 21.70 untouched, the same value the sheet and offer carry.
        EditText preco = precoFuturo(tela, "FEIJAO CARIOCA 1KG");
        preco.setText("7.49");
        preco.onEditorAction(EditorInfo.IME_ACTION_DONE);
        List<PVPS_model> locais = new PVPS_dao(contexto()).buscaPVPSProdutos("1", "7");
        assertEquals(1, locais.size());
        assertEquals("1002", locais.get(0).getCodprod());
        assertEquals("7.49", locais.get(0).getPfuturo());
        assertEquals("21.70", precoFuturo(tela, "ARROZ TIPO 1 5KG").getText().toString());

        // The report menu writes the sheet and records an ACTION_SEND share intent.
        shadowOf(tela).clickMenuItem(R.id.relatorio);
        mostra(tela, "Arquivo criado: PVPS_7_FILIAL_1_");
        Intent envio = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(planilha().exists());

        // Sheet layout: title in row 0, filter line in row 1, headers in row 3, products from row
        // 4 in list order, and row 8 holding 4 after the four product rows; column 13 is the
        // future price, 12 another price and 14 P.FINAL, all stored as text.
        try (Workbook wb = WorkbookFactory.create(planilha())) {
            Sheet s = wb.getSheetAt(0);
            assertEquals("Relatorio PVPS Final", s.getRow(0).getCell(0).getStringCellValue());
            assertTrue(s.getRow(1).getCell(0).getStringCellValue().startsWith("Codigo Filial: 1 - Numero PVPS: 7"));
            assertEquals("CODPROD", s.getRow(3).getCell(0).getStringCellValue());
            assertEquals("P.FINAL", s.getRow(3).getCell(14).getStringCellValue());
            assertEquals("1003", s.getRow(4).getCell(0).getStringCellValue());
            assertEquals("ARROZ INTEGRAL 1KG", s.getRow(4).getCell(2).getStringCellValue());
            assertEquals("1001", s.getRow(5).getCell(0).getStringCellValue());
            assertEquals("4", s.getRow(5).getCell(8).getStringCellValue());
            assertEquals("21.70", s.getRow(5).getCell(13).getStringCellValue());
            assertEquals("19.90", s.getRow(5).getCell(12).getStringCellValue());
            assertEquals("1002", s.getRow(6).getCell(0).getStringCellValue());
            assertEquals("7.49", s.getRow(6).getCell(13).getStringCellValue());
            assertEquals("1004", s.getRow(7).getCell(0).getStringCellValue());
            assertEquals("4", s.getRow(8).getCell(0).getStringCellValue());
        }

        // b_avancar2 opens the offer dialog named PVPS plus today's date; dates typed as d-M-yyyy
        // are stored as dd/MM/yyyy.
        tela.findViewById(R.id.b_avancar2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String nome = "PVPS " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        assertEquals(nome, texto(d, R.id.t_nome_oferta));
        ((TextView) d.findViewById(R.id.t_dtinicial)).setText("5-1-2027");
        ((TextView) d.findViewById(R.id.t_dtfinal)).setText("31-1-2027");
        d.findViewById(R.id.b_avancar).performClick();
        esperar(() -> Banco.primeiro("ofertas", "DESCRICAO", nome) != null);
        JsonObject oferta = Banco.primeiro("ofertas", "DESCRICAO", nome);
        assertEquals("05/01/2027", Banco.texto(oferta, "DTINICIAL"));
        assertEquals("101", Banco.texto(oferta, "matricula"));
        String codoferta = Banco.texto(oferta, "CODOFERTA");
        // Three offer items are awaited, each carrying the future price shown, such as 7.49 for
        // 1002 and 21.70 for 1001.
        esperar(() -> Banco.onde("oferta_itens", "CODOFERTA", codoferta).size() == 3);
        assertEquals("7.49", Banco.texto(Banco.primeiro("oferta_itens", "CODOFERTA", codoferta, "CODPROD", "1002"), "VLOFERTA"));
        assertEquals("21.70", Banco.texto(Banco.primeiro("oferta_itens", "CODOFERTA", codoferta, "CODPROD", "1001"), "VLOFERTA"));
        mostra(tela, "Produto adicionado");
    }

    @Test
    public void planilha_exportada_com_preco_final_preenchido_e_importada_de_volta() throws Exception {
        entrar("GERENTE", "1");
        pastas();
        PVPS_finalizar_itens tela = itensParaFinalizar("7");
        mostra(tela, "REFRIGERANTE COLA 2L");
        EditText preco = precoFuturo(tela, "REFRIGERANTE COLA 2L");
        preco.setText("9.49");
        preco.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(tela).clickMenuItem(R.id.relatorio);
        mostra(tela, "Arquivo criado: PVPS_7_FILIAL_1_");

        // The sheet is edited in place: P.FINAL in column 14 gets 20.5 on row 5 for ARROZ TIPO 1
        // and 8.99 on row 7 for REFRIGERANTE.
        try (Workbook wb = WorkbookFactory.create(new FileInputStream(planilha()))) {
            wb.getSheetAt(0).getRow(5).getCell(14).setCellValue(20.5);
            wb.getSheetAt(0).getRow(7).getCell(14).setCellValue(8.99);
            try (FileOutputStream saida = new FileOutputStream(planilha())) {
                wb.write(saida);
            }
        }
        // ARROZ INTEGRAL's value is kept so the import can be shown to leave a row with no P.FINAL
        // unchanged.
        String integral = precoFuturo(tela, "ARROZ INTEGRAL 1KG").getText().toString();
        shadowOf(tela).clickMenuItem(R.id.importar);
        // Earlier recorded intents are skipped until the chooser, which wraps an
        // ACTION_OPEN_DOCUMENT; the sheet's file URI is returned as the result.
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(escolha.getAction())) escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(planilha())));
        // Imported P.FINAL values replace the fields, 20.5 as typed and 8.99, and the only local
        // row becomes 1004 at 8.99 in place of the 9.49 typed before.
        esperar(() -> precoFuturo(tela, "ARROZ TIPO 1 5KG").getText().toString().equals("20.5"));

        assertEquals("8.99", precoFuturo(tela, "REFRIGERANTE COLA 2L").getText().toString());
        assertEquals(integral, precoFuturo(tela, "ARROZ INTEGRAL 1KG").getText().toString());
        List<PVPS_model> locais = new PVPS_dao(contexto()).buscaPVPSProdutos("1", "7");
        assertEquals(1, locais.size());
        assertEquals("1004", locais.get(0).getCodprod());
        assertEquals("8.99", locais.get(0).getPfuturo());
    }

    @Test
    public void pvps_aberta_salva_no_aparelho_com_seus_itens_e_encerrada_recusada() {
        entrar("GERENTE", "1");
        // The PVPS list for branch 1 shows both branch 1 counts.
        PVPS tela = abrir(PVPS.class, "codfilial", "1");
        mostra(tela, "PVPS SEMANAL LOJA 1", "PVPS SEMANA ANTERIOR");

        // A closed count only warns and saves nothing locally.
        linha(tela.findViewById(R.id.list_pvps), "PVPS SEMANA ANTERIOR").performClick();
        mostra(tela, "Contagem encerrada, não é possível editar.");
        assertTrue(new PVPS_dao(contexto()).buscaPVPSLocal("1").isEmpty());

        // Opening PVPS 7 stores its header and four items locally, then records a start of
        // PVPS_itens with numpvps and codfilial.
        linha(tela.findViewById(R.id.list_pvps), "PVPS SEMANAL LOJA 1").performClick();
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent itens = shadowOf(tela).getNextStartedActivity();
        assertEquals(PVPS_itens.class.getName(), itens.getComponent().getClassName());
        assertEquals("7", itens.getStringExtra("numpvps"));
        assertEquals("1", itens.getStringExtra("codfilial"));
        List<PVPS_model> cabecalhos = new PVPS_dao(contexto()).buscaPVPSLocal("1");
        assertEquals(1, cabecalhos.size());
        assertEquals(7, cabecalhos.get(0).getNumpvps());
        List<PVPS_model> locais = new PVPS_dao(contexto()).buscaPVPSProdutos("1", "7");
        assertEquals(4, locais.size());

        // Long press offers actions; item 1 then the positive button finalises, setting finalizada
        // to 1 on the server row and removing the local copy.
        linha(tela.findViewById(R.id.list_pvps), "PVPS SEMANAL LOJA 1").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mostra(tela, "PVPS Finalizada!");
        assertEquals("1", Banco.texto(Banco.primeiro("pvps", "numpvps", "7"), "finalizada"));
        assertTrue(new PVPS_dao(contexto()).buscaPVPSLocal("1").isEmpty());
    }

    @Test
    public void pvps_online_lista_so_a_filial_e_abre_os_itens() {
        entrar("GERENTE", "1");
        // The online list is filtered to branch 1 and leaves out branch 2's PVPS.
        PVPS_Online tela = abrir(PVPS_Online.class, "codfilial", "1");
        mostra(tela, "PVPS SEMANAL LOJA 1", "PVPS SEMANA ANTERIOR");
        assertFalse(textos(tela).contains("PVPS SEMANAL LOJA 2"));

        linha(tela.findViewById(R.id.list_pvps), "PVPS SEMANAL LOJA 1").performClick();
        Intent itens = shadowOf(tela).getNextStartedActivity();
        assertEquals(PVPS_itens.class.getName(), itens.getComponent().getClassName());
        assertEquals("7", itens.getStringExtra("numpvps"));
    }

    @Test
    public void pvps_online_botao_de_menu_abre_gerenciar() {
        entrar("GERENTE", "1");
        PVPS_Online tela = abrir(PVPS_Online.class, "codfilial", "1");
        mostra(tela, "PVPS SEMANAL LOJA 1");
        // The row's menu button opens a list whose first item records a start of PVPS_itens for
        // that PVPS.
        linha(tela.findViewById(R.id.list_pvps), "PVPS SEMANAL LOJA 1").findViewById(R.id.ib_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent itens = shadowOf(tela).getNextStartedActivity();
        assertEquals(PVPS_itens.class.getName(), itens.getComponent().getClassName());
        assertEquals("7", itens.getStringExtra("numpvps"));
    }

    @Test
    public void pvps_gerenciar_cria_tipo_de_contagem_com_cotacao() {
        entrar("GERENTE", "1");
        PVPS_gerenciar tela = abrir(PVPS_gerenciar.class);
        mostra(tela, "MERCEARIA SEMANAL", "BEBIDAS SEMANAL");

        // A count type needs a quotation number; the first save only warns, and the same dialog
        // then saves with 501.
        tela.findViewById(R.id.fab2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.t_descricao)).setText("FRIOS SEMANAL");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "É necessário informar um número de cotação para continuar.");

        ((EditText) d.findViewById(R.id.t_cotacao)).setText("501");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "tipo de contagem criada com sucesso!", "FRIOS SEMANAL");
        assertEquals("501", Banco.texto(Banco.primeiro("contagem_tipos", "desccontagem", "FRIOS SEMANAL"), "numcotacao"));
    }

    @Test
    public void pvps_itens_add_inclui_produto_pelo_codigo_de_barras() {
        entrar("GERENTE", "1");
        // editar 1 opens the existing PVPS 7 for adding products.
        PVPS_itens_add tela = abrir(PVPS_itens_add.class, "codfilial", "1", "editar", "1", "numpvps", "7",
                "descricaopesquisa", "PVPS SEMANAL LOJA 1");
        mostra(tela, "PVPS: 7");
        EditText codigo = tela.findViewById(R.id.t_codauxiliar);

        // An unknown barcode warns; a known one lists the product, whose tap opens a dialog for
        // 1008 that saves the item with count 4 and branch 1.
        codigo.setText("789999");
        tela.findViewById(R.id.b_pesquisar).performClick();
        mostra(tela, "Produto não localizado!");

        codigo.setText("7891000100080");
        tela.findViewById(R.id.b_pesquisar).performClick();
        mostra(tela, "BANANA PRATA KG");
        linha(tela.findViewById(R.id.listcodbarras), "BANANA PRATA KG").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1008", texto(d, R.id.txtcodprod));
        ((EditText) d.findViewById(R.id.editQuant)).setText("4");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto adicionado na cotação");
        JsonObject novo = item("7", "1008");
        assertEquals("4", Banco.texto(novo, "qtcontagem"));
        assertEquals("1", Banco.texto(novo, "codfilial"));
    }

    @Test
    public void pvps_itens_add_nova_recebe_o_numero_e_cria_a_pesquisa_com_os_concorrentes() {
        entrar("GERENTE", "1");
        // editar 0 creates a new PVPS, which receives number 4 and a search holding the two
        // competitors given in codconc.
        PVPS_itens_add tela = abrir(PVPS_itens_add.class, "codfilial", "1", "editar", "0", "codconc", "1,3",
                "descricaopesquisa", "PVPS HORTIFRUTI");
        mostra(tela, "PVPS: 4");
        esperar(() -> Banco.onde("pesquisa_concorrentes", "numpesquisa", "4").size() == 2);
        assertEquals("PVPS HORTIFRUTI", Banco.texto(Banco.primeiro("pesquisas", "numpesquisa", "4"), "descricaopesq"));
        assertEquals("1", Banco.texto(Banco.primeiro("pesquisas", "numpesquisa", "4"), "Filial"));
    }

    /** Searches "banana" in the description tab and taps BANANA PRATA KG: the dialog of the branch chips. */
    static Dialog incluirBanana(PVPS_itens_add tela) {
        View aba = null;
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            // The view of the PVPS_descricao fragment is taken from the added fragments to reach
            // the description search.
            if (f instanceof PVPS_descricao) aba = f.getView();
        }
        ((EditText) aba.findViewById(R.id.t_descricao)).setText("banana");
        aba.findViewById(R.id.b_pesquisar).performClick();
        RecyclerView lista = aba.findViewById(R.id.listdescricao);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        linha(lista, "BANANA PRATA KG").performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pvps_itens_add_pela_descricao_nao_inclui_a_filial_desmarcada() {
        entrar("GERENTE", "1");
        // Quotation 501 is opened for branch 1 before the PVPS screen.
        abrir(CotacaoOnline_nova_add.class, "codfilial", "1", "numcotacao", "501");
        PVPS_itens_add tela = abrir(PVPS_itens_add.class, "codfilial", "1", "editar", "1", "numpvps", "7",
                "descricaopesquisa", "PVPS SEMANAL LOJA 1");
        mostra(tela, "PVPS: 7");
        Dialog d = incluirBanana(tela);
        // escolha2 is tapped before and after typing the quantity, leaving branch 2 out: branch 1
        // gets 5 in quotation 501 and branch 2 no row.
        d.findViewById(R.id.escolha2).performClick();
        ((EditText) d.findViewById(R.id.editQuant)).setText("5");
        d.findViewById(R.id.escolha2).performClick();
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto adicionado na cotação");
        assertEquals("5", Banco.texto(Banco.primeiro("cotacao_itens", "numcotacao", "501", "Filial", "1", "Codprod", "1008"), "QTPEDIDA"));
        assertEquals(null, Banco.primeiro("cotacao_itens", "numcotacao", "501", "Filial", "2", "Codprod", "1008"));
    }

    @Test
    public void pvps_itens_add_pela_descricao_da_filial_7_inclui_na_filial_7() {
        // Logged in on branch 7: its chip labels the quantity typed, and saving writes 5 into
        // quotation 504 for branch 7.
        entrar("DESENVOLVEDOR", "7");
        abrir(CotacaoOnline_nova_add.class, "codfilial", "7", "numcotacao", "504");
        PVPS_itens_add tela = abrir(PVPS_itens_add.class, "codfilial", "7", "editar", "1", "numpvps", "7",
                "descricaopesquisa", "PVPS SEMANAL LOJA 1");
        Dialog d = incluirBanana(tela);
        ((EditText) d.findViewById(R.id.editQuant)).setText("5");
        assertEquals("Filial 7: 5", ((TextView) d.findViewById(R.id.escolha7)).getText().toString());
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Produto adicionado na cotação");
        assertEquals("5", Banco.texto(Banco.primeiro("cotacao_itens", "numcotacao", "504", "Filial", "7", "Codprod", "1008"), "QTPEDIDA"));
    }
}
