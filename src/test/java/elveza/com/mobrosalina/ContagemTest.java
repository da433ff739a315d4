/*
 * Robolectric tests for the weekly count screens, running them against the Banco backend tables
 * and the device's PCCONTAGEMSEMI and PCCONTAGEMSEMC SQLite tables. Each test logs in with a role
 * and branch, then opens the count list for branch 1. A second screen is reached by taking the
 * Intent the first one started and opening it by hand. Results go back with receiveResult where
 * the caller must react. Assertions check both the backend rows through Banco and the device rows
 * through local, so a download, count, close, release or delete is verified on both sides.
 */
package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.RupturaTest.confirmar;
import static elveza.com.mobrosalina.RupturaTest.local;
import static elveza.com.mobrosalina.RupturaTest.menuDaLinha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Banco;
import elveza.com.mobrosalina.Activity.ContagemSemanal;
import elveza.com.mobrosalina.Activity.ContagemSemanal_gerenciar_liberar;
import elveza.com.mobrosalina.Activity.ContagemSemanal_gerenciar_tipo;
import elveza.com.mobrosalina.Activity.ContagemSemanal_itens;
import elveza.com.mobrosalina.Activity.ContagemSemanal_nova;

/**
 * The expected texts are the pt-BR ones, including the comma decimal in "36,00", so removing this
 * qualifier would break the string assertions.
 */
@Config(qualifiers = "pt-rBR")
public class ContagemTest extends TesteBase {

    /**
     * The adapter is set only after the list has loaded, so waiting for it makes the item counts
     * read by the tests meaningful.
     */
    private static ContagemSemanal abrirContagem() {
        ContagemSemanal a = abrir(ContagemSemanal.class, "codfilial", "1");
        esperar(() -> lista(a, R.id.list_contagem).getAdapter() != null);
        return a;
    }

    /**
     * The generic findViewById return is cast to RecyclerView here, so an id that names another
     * kind of view fails with ClassCastException.
     */
    private static RecyclerView lista(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps the open count 6 of type 1 (MERCEARIA SEMANAL): it is saved on the device and its items screen is asked for. */
    private static ContagemSemanal_itens baixarContagem6() {
        // Chains the overload below, so the list activity is created only to be tapped and then
        // dropped.
        return abrir(ContagemSemanal_itens.class, baixarContagem6(abrirContagem()));
    }

    /**
     * Returns the Intent without opening it, so callers that still need the list activity (closing
     * or deleting from its row menu) keep it alive.
     */
    private static Intent baixarContagem6(ContagemSemanal contagem) {
        linhaExata(lista(contagem, R.id.list_contagem), "6", "MERCEARIA SEMANAL").performClick();
        // peekNextStartedActivity leaves the Intent queued, and getNextStartedActivity then
        // removes it, so a second call would not see it again.
        esperar(() -> shadowOf(contagem).peekNextStartedActivity() != null);
        return shadowOf(contagem).getNextStartedActivity();
    }

    /** Taps a product of the count and saves this quantity in its dialog. */
    private static void contar(ContagemSemanal_itens itens, String produto, String quantidade) {
        linhaExata(lista(itens, R.id.rvitens_contagem), produto).performClick();
        // Assumes the row tap has already shown the quantity dialog, since the latest dialog is
        // taken with no wait.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.editQuant)).setText(quantidade);
        dialogo.findViewById(R.id.b_salvar).performClick();
    }

    @Test
    public void criaContagemDosTiposEFiliaisEscolhidos() {
        entrar("GERENTE", "1");
        ContagemSemanal contagem = abrirContagem();
        // The branch 1 fixture shows three counts before anything is created.
        assertEquals(3, lista(contagem, R.id.list_contagem).getAdapter().getItemCount());

        contagem.findViewById(R.id.fab_contagem).performClick();
        Intent pedido = shadowOf(contagem).getNextStartedActivity();
        ContagemSemanal_nova nova = abrir(ContagemSemanal_nova.class, pedido);
        esperar(() -> lista(nova, R.id.rv_contagem).getAdapter() != null);
        assertEquals(2, lista(nova, R.id.rv_contagem).getAdapter().getItemCount());
        nova.findViewById(R.id.b_avancar).performClick();
        // Advancing with nothing selected must show the message and leave the screen open.
        mostra(nova, "É necessário selecionar o contagem para continuar!");

        linhaExata(lista(nova, R.id.rv_contagem), "BEBIDAS SEMANAL").performClick();
        ((Chip) nova.findViewById(R.id.escolha2)).setChecked(true);
        nova.findViewById(R.id.b_avancar).performClick();
        esperar(nova::isFinishing);

        // The new count gets number 7, and no row of type 1 appears because only BEBIDAS SEMANAL
        // was selected.
        assertEquals(2, Banco.onde("contagens", "numcontagem", "7", "codcontagem", "2").size());
        assertTrue(Banco.onde("contagens", "numcontagem", "7", "codcontagem", "1").isEmpty());
        // Item rows are generated per branch; for product 1005 in branch 1 the suggested quantity
        // is 48.
        JsonObject agua = Banco.primeiro("contagem_itens", "numcontagem", "7", "Filial", "1", "Codprod", "1005");
        assertEquals("48", Banco.texto(agua, "qtsugestao"));
        assertEquals(2, Banco.onde("contagem_itens", "numcontagem", "7", "Filial", "1").size());

        // Robolectric does not pass results between activities created separately, so the result
        // is delivered by hand and the list reloads from 3 to 4 rows.
        shadowOf(contagem).receiveResult(pedido, shadowOf(nova).getResultCode(), shadowOf(nova).getResultIntent());
        esperar(() -> lista(contagem, R.id.list_contagem).getAdapter().getItemCount() == 4);
    }

    @Test
    public void criaEAlteraTipoDeContagemSoComCotacaoExistente() {
        entrar("GERENTE", "1");
        ContagemSemanal contagem = abrirContagem();
        contagem.findViewById(R.id.fab_tipo).performClick();
        ContagemSemanal_gerenciar_tipo tipos = abrir(ContagemSemanal_gerenciar_tipo.class, shadowOf(contagem).getNextStartedActivity());
        esperar(() -> lista(tipos, R.id.rv_contagem).getAdapter() != null);

        tipos.findViewById(R.id.fab2).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.t_descricao)).setText("LIMPEZA SEMANAL");
        ((EditText) dialogo.findViewById(R.id.t_cotacao)).setText("999");
        dialogo.findViewById(R.id.b_salvar).performClick();
        // Quote 999 does not exist, so the save is refused and the type table stays at its 2 rows.
        mostra(tipos, "Número da cotação não localizado, verifique o número na rotina 245.");
        assertEquals(2, Banco.tabela("contagem_tipos").size());

        tipos.findViewById(R.id.fab2).performClick();
        Dialog outro = ShadowDialog.getLatestDialog();
        ((EditText) outro.findViewById(R.id.t_descricao)).setText("LIMPEZA SEMANAL");
        ((EditText) outro.findViewById(R.id.t_cotacao)).setText("503");
        outro.findViewById(R.id.b_salvar).performClick();
        // Quote 503 exists, so the new type is saved and the list grows to 3.
        esperar(() -> lista(tipos, R.id.rv_contagem).getAdapter().getItemCount() == 3);
        assertEquals("503", Banco.texto(Banco.primeiro("contagem_tipos", "desccontagem", "LIMPEZA SEMANAL"), "numcotacao"));

        linhaExata(lista(tipos, R.id.rv_contagem), "BEBIDAS SEMANAL").performClick();
        Dialog edicao = ShadowDialog.getLatestDialog();
        // Tapping an existing type opens the same dialog filled with its stored quote, 502 for
        // type 2.
        assertEquals("502", ((EditText) edicao.findViewById(R.id.t_cotacao)).getText().toString());
        ((EditText) edicao.findViewById(R.id.t_descricao)).setText("BEBIDAS E AGUAS");
        edicao.findViewById(R.id.b_salvar).performClick();
        esperar(() -> "BEBIDAS E AGUAS".equals(Banco.texto(Banco.primeiro("contagem_tipos", "codcontagem", "2"), "desccontagem")));
        // Editing updates type 2 in place; the table still holds 3 rows, not 4.
        assertEquals(3, Banco.tabela("contagem_tipos").size());
    }

    @Test
    public void liberaAUltimaContagemEncerradaDoTipoEscolhido() {
        entrar("GERENTE", "1");
        ContagemSemanal contagem = abrirContagem();
        contagem.findViewById(R.id.fab_liberar).performClick();
        Intent pedido = shadowOf(contagem).getNextStartedActivity();
        // The branch code from the list screen is passed on to the release screen.
        assertEquals("1", pedido.getStringExtra("codfilial"));
        ContagemSemanal_gerenciar_liberar liberar = abrir(ContagemSemanal_gerenciar_liberar.class, pedido);
        esperar(() -> lista(liberar, R.id.rv_contagem_liberar).getAdapter() != null);
        // Only one closed count, number 5, is offered for release.
        assertEquals(1, lista(liberar, R.id.rv_contagem_liberar).getAdapter().getItemCount());

        liberar.findViewById(R.id.b_liberar).performClick();
        mostra(liberar, "É necessário selecionar a contagem para continuar!");
        // The refused attempt must leave count 5 closed.
        assertEquals("1", Banco.texto(Banco.primeiro("contagens", "numcontagem", "5"), "finalizada"));

        linhaExata(lista(liberar, R.id.rv_contagem_liberar), "5").performClick();
        liberar.findViewById(R.id.b_liberar).performClick();
        esperar(liberar::isFinishing);
        assertEquals("0", Banco.texto(Banco.primeiro("contagens", "numcontagem", "5"), "finalizada"));
        // Result code 1 tells the list screen to reload.
        assertEquals(1, shadowOf(liberar).getResultCode());
    }

    @Test
    public void baixaContagemEGravaAsQuantidadesNoDispositivo() {
        entrar("OPERADOR", "1");
        ContagemSemanal_itens itens = baixarContagem6();
        assertEquals("6", itens.getIntent().getStringExtra("numcontagem"));
        assertEquals("1", itens.getIntent().getStringExtra("codcontagem"));
        // Downloading copies the 3 items of count 6, type 1, into the device table.
        assertEquals("3", local("select count(*) from PCCONTAGEMSEMI where NUMCONTAGEM=6 and CODIGO='1'"));

        linhaExata(lista(itens, R.id.rvitens_contagem), "ARROZ TIPO 1 5KG").performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("24", ((TextView) dialogo.findViewById(R.id.txtcontagem1)).getText().toString());
        // Factor 12 times quantity 3 gives the total of 36,00 shown before saving.
        assertEquals("12", ((EditText) dialogo.findViewById(R.id.editfator)).getText().toString());
        ((EditText) dialogo.findViewById(R.id.editQuant)).setText("3");
        assertEquals("36,00", ((TextView) dialogo.findViewById(R.id.txtqttotal)).getText().toString());
        dialogo.findViewById(R.id.b_salvar).performClick();

        assertEquals("3", local("select QUANT from PCCONTAGEMSEMI where CODPROD='1001'"));
        assertEquals("36", local("select QUANTTOTAL from PCCONTAGEMSEMI where CODPROD='1001'"));
        // The saved row records 202 as the launching code under the OPERADOR login, against 101
        // under GERENTE in the later test.
        assertEquals("202", local("select CODFUNCLANC from PCCONTAGEMSEMI where CODPROD='1001'"));
        // A counted product drops out of the pending list.
        esperar(() -> !textos(itens).contains("ARROZ TIPO 1 5KG"));

        // The comma form "2,00" is stored as the plain quantity 2.
        contar(itens, "FEIJAO CARIOCA 1KG", "2,00");
        assertEquals("2", local("select QUANT from PCCONTAGEMSEMI where CODPROD='1002'"));
    }

    @Test
    public void listaPorProdutoFiltradaMostraAsContagensDoProdutoTocado() {
        entrar("OPERADOR", "1");
        ContagemSemanal_itens itens = baixarContagem6();
        // escolha2 switches the items list to its per-product mode before counting.
        itens.findViewById(R.id.escolha2).performClick();
        contar(itens, "ARROZ INTEGRAL 1KG", "1");
        linhaExata(lista(itens, R.id.rvitens_contagem), "FEIJAO CARIOCA 1KG").performClick();
        // In this mode, tapping FEIJAO shows 36 in txtcontagem1 after ARROZ INTEGRAL was counted.
        assertEquals("36", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtcontagem1)).getText().toString());
    }

    @Test
    public void encerraContagemSoComTodosContadosEEnviaAsQuantidades() {
        entrar("OPERADOR", "1");
        ContagemSemanal_itens itens = baixarContagem6();
        contar(itens, "ARROZ TIPO 1 5KG", "3");
        itens.findViewById(R.id.bt_finalizar2).performClick();
        // Closing is refused while two of the three products have no quantity.
        mostra(itens, "Existem produtos sem contagem, valide antes de encerrar.");

        contar(itens, "FEIJAO CARIOCA 1KG", "2");
        contar(itens, "ARROZ INTEGRAL 1KG", "1");
        itens.findViewById(R.id.bt_finalizar2).performClick();
        // Closing asks for confirmation before sending.
        confirmar();
        esperar(itens::isFinishing);

        // Result code 3 is what the items screen returns after a successful close.
        assertEquals(3, shadowOf(itens).getResultCode());
        assertEquals("1", Banco.texto(Banco.primeiro("contagens", "numcontagem", "6", "codcontagem", "1"), "finalizada"));
        // Closing is per type: type 2 of the same count number 6 stays open.
        assertEquals("0", Banco.texto(Banco.primeiro("contagens", "numcontagem", "6", "codcontagem", "2"), "finalizada"));
        JsonObject feijao = Banco.primeiro("contagem_itens", "numcontagem", "6", "codcontagem", "1", "Codprod", "1002");
        // The backend receives quantity 2 with a total of 24 for FEIJAO.
        assertEquals("24", Banco.texto(feijao, "qtcontagemTotal"));
        assertEquals("2", Banco.texto(feijao, "qtcontagem"));
        assertEquals("202", Banco.texto(feijao, "codfunclanc"));
        // After sending, the device copy is removed; the header table holds no row, so local
        // returns null.
        assertEquals("0", local("select count(*) from PCCONTAGEMSEMI"));
        assertNull(local("select NUMCONTAGEM from PCCONTAGEMSEMC"));
    }

    @Test
    public void encerraPelaListaDepoisDeContarTodosOsProdutos() {
        entrar("GERENTE", "1");
        ContagemSemanal contagem = abrirContagem();
        baixarContagem6(contagem);
        // Row menu option 1 closes the count from the list without opening the items screen.
        menuDaLinha(linhaExata(lista(contagem, R.id.list_contagem), "6", "MERCEARIA SEMANAL"), 1);
        confirmar();
        // The downloaded items still have no quantities, so the close is refused and the backend
        // flag stays 0.
        mostra(contagem, "Existem produtos sem contagem, valide antes de encerrar.");
        assertEquals("0", Banco.texto(Banco.primeiro("contagens", "numcontagem", "6", "codcontagem", "1"), "finalizada"));

        // Writes quantity 1 with factor 12 for every item of count 6 straight into SQLite, so all
        // items count as done without going through the dialogs.
        new elveza.com.mobrosalina.Control.DatabaseHelper(contexto()).getWritableDatabase()
                .execSQL("update PCCONTAGEMSEMI set QUANT='1', QUANTTOTAL='12', FATOR='12' where NUMCONTAGEM=6");
        menuDaLinha(linhaExata(lista(contagem, R.id.list_contagem), "6", "MERCEARIA SEMANAL"), 1);
        confirmar();
        mostra(contagem, "Contagem Finalizada!");
        assertEquals("1", Banco.texto(Banco.primeiro("contagens", "numcontagem", "6", "codcontagem", "1"), "finalizada"));
        assertEquals("12", Banco.texto(Banco.primeiro("contagem_itens", "numcontagem", "6", "codcontagem", "1", "Codprod", "1003"), "qtcontagemTotal"));
        // The launching code sent is 101, the GERENTE login's code.
        assertEquals("101", Banco.texto(Banco.primeiro("contagem_itens", "numcontagem", "6", "codcontagem", "1", "Codprod", "1003"), "codfunclanc"));
        assertEquals("0", local("select count(*) from PCCONTAGEMSEMI"));
    }

    @Test
    public void excluirLocalApagaSoACopiaDoDispositivo() {
        entrar("GERENTE", "1");
        ContagemSemanal contagem = abrirContagem();
        Intent itens = baixarContagem6(contagem);
        Object antes = lista(contagem, R.id.list_contagem).getAdapter();
        // Result code 1 with an empty message makes the list reload, and the wait ends when the
        // adapter is replaced.
        shadowOf(contagem).receiveResult(itens, 1, new Intent().putExtra("mensagem", ""));
        esperar(() -> lista(contagem, R.id.list_contagem).getAdapter() != antes);
        // Row menu option 2 deletes the device copy; BEBIDAS SEMANAL was never downloaded, so only
        // a message is shown.
        menuDaLinha(linhaExata(lista(contagem, R.id.list_contagem), "6", "BEBIDAS SEMANAL"), 2);
        mostra(contagem, "Contagem semanal não está salva no dispositivo.");

        menuDaLinha(linhaExata(lista(contagem, R.id.list_contagem), "6", "MERCEARIA SEMANAL"), 2);
        confirmar();
        mostra(contagem, "contagem excluída da base local");
        // Deleting clears the device items, but the backend count stays open with its 3 item rows.
        assertEquals("0", local("select count(*) from PCCONTAGEMSEMI"));
        assertEquals("0", Banco.texto(Banco.primeiro("contagens", "numcontagem", "6", "codcontagem", "1"), "finalizada"));
        assertEquals(3, Banco.onde("contagem_itens", "numcontagem", "6", "codcontagem", "1").size());
    }
}
