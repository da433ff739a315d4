/*
 * Drives the inventory screens under Robolectric as a user would and checks both what they show
 * and the rows they leave behind. The areas covered are the online list and its row menus, the
 * local save and count screen, validation, the manager's consolidate, export and unlock tabs, and
 * the text-file lists kept in the documents folder. Static helpers chain into each other: inicio
 * opens the list, salvarLocal picks a row action and returns the count screen it starts, and
 * contar feeds that screen. Backend tables are read through Banco, and the device copy through a
 * direct count on PCINVENTROTFILHO in linhasLocais. Several helpers idle the main looper after a
 * click, because dialogs and item clicks only take effect once queued messages run.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.database.Cursor;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Banco;
import backend.Servidor;
import elveza.com.mobrosalina.Activity.InventarioOnline;
import elveza.com.mobrosalina.Activity.InventarioOnline_gerenciar;
import elveza.com.mobrosalina.Activity.InventarioOnline_itens;
import elveza.com.mobrosalina.Activity.InventarioOnline_validar;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Fragment.Inventario_Local;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Fragment.Inventario_Online;
import elveza.com.mobrosalina.Fragment.Inventario_gerenciar_consolidar;
import elveza.com.mobrosalina.Fragment.Inventario_gerenciar_desbloquear;
import elveza.com.mobrosalina.Fragment.Inventario_gerenciar_itens;
import elveza.com.mobrosalina.Activity.Inventario_adicionar;
import elveza.com.mobrosalina.Activity.Inventario_contagem;
import elveza.com.mobrosalina.Activity.Inventario_inicio;
import elveza.com.mobrosalina.Activity.Inventario_itens;
import elveza.com.mobrosalina.Activity.Inventario_validar;

/**
 * The tall screen gives each list room to lay out its rows as attached children. linha and
 * quantidades can only see attached children, because they walk getChildCount and getChildAt.
 */
@Config(qualifiers = "w400dp-h1400dp")
public class InventarioTest extends TesteBase {

    /** The inventory screen as the menu opens it: branch and matricula of the logged-in user. */
    static Inventario_inicio inicio(String filial, String matricula) {
        return abrir(Inventario_inicio.class, "codfilial", filial, "codfunc", matricula);
    }

    /** The row of the inventory list that shows this inventory number. */
    static View linha(Activity a, String numinvent) {
        RecyclerView rv = a.findViewById(R.id.rec_inventario);
        // Only rows the RecyclerView has attached are searched. The inventory number must match
        // the txtvalor text exactly, so "50" never matches a row showing "501".
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.txtvalor)).getText().toString().equals(numinvent)) return v;
        }
        // An unmatched number fails with the number it looked for, rather than with a null pointer
        // in the caller.
        throw new AssertionError("sem a linha " + numinvent);
    }

    /** Opens a row's action menu with its button and picks the item with this title. */
    static void menuDaLinha(Activity a, String numinvent, String acao) {
        linha(a, numinvent).findViewById(R.id.ib_menu).performClick();
        // The button's click posts the menu dialog, so the looper is idled before ShadowDialog can
        // return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("sem o menu da linha", d);
        // The row menu is expected to be an AlertDialog whose list adapter holds MenuItem objects,
        // and these are matched by their exact title.
        ListView lista = ((AlertDialog) d).getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((MenuItem) lista.getAdapter().getItem(i)).getTitle().toString().equals(acao)) {
                // The item click has no view and id 0 because only the position reaches the
                // dialog's listener. The looper is idled after it so the chosen action has run
                // before the caller looks at its effect.
                lista.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("sem a ação " + acao);
    }

    /** Saves locally from the list: "Salvar Local" on a row, the lot typed in the dialog; returns the count screen it opens. */
    static InventarioOnline salvarLocal(Inventario_inicio a, String numinvent, String lote) {
        // The row for numinvent only exists once the list has loaded, and the text of inventory
        // 501 is used as the sign of that.
        esperar(() -> textos(a).contains("INVENTARIO GERAL MERCEARIA"));
        menuDaLinha(a, numinvent, "Salvar Local");
        // After "Salvar Local" the newest dialog is the one asking for the lot number.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.t_numlote)).setText(lote);
        dialogo.findViewById(R.id.b_confirmar).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The save also reloads the list; its rows know their local copy once the reload is in.
        View online = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Inventario_Online).findFirst().get().getView();
        // A progressBarHolder set to GONE is taken as the sign that the reload started by the save
        // has finished.
        esperar(() -> online.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        Intent contagem = shadowOf(a).getNextStartedActivity();
        assertEquals(InventarioOnline.class.getName(), contagem.getComponent().getClassName());
        // The count screen must receive the same inventory number and lot that were chosen, since
        // it reads its products by them.
        assertEquals(numinvent, contagem.getStringExtra("numinvent"));
        assertEquals(lote, contagem.getStringExtra("lote"));
        return abrir(InventarioOnline.class, contagem);
    }

    /** Types a code, finds the product, types the quantity and confirms. */
    static void contar(InventarioOnline c, String codigo, String descricao, String quantidade) {
        ((EditText) c.findViewById(R.id.t_codauxiliar)).setText(codigo);
        c.findViewById(R.id.b_pesquisar).performClick();
        // The quantity is typed only after the search has shown this description. Confirming
        // earlier could count against the previous product or against none.
        esperar(() -> descricao.equals(((TextView) c.findViewById(R.id.txtdescricao)).getText().toString()));
        ((EditText) c.findViewById(R.id.t_quantidade)).setText(quantidade);
        c.findViewById(R.id.bt_confirmar).performClick();
        // The confirm's result is posted, so the looper is idled before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quantities of the first count shown in a list, by product code. */
    static String quantidades(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        // Each attached row adds "codprod=QT1;", for example "1001=5;1002=0;". Callers match with
        // the trailing semicolon so that "1001=5;" cannot be satisfied by a row showing 50.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            b.append(((TextView) v.findViewById(R.id.txtcodprod)).getText()).append('=')
                    .append(((TextView) v.findViewById(R.id.txtqt1)).getText()).append(';');
        }
        return b.toString();
    }

    static void acaoDoAviso(Activity a) {
        // The Snackbar's action button is found by the id the Material library gives it, so this
        // works for any notice shown in the activity.
        View acao = a.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("sem ação no aviso", acao);
        acao.performClick();
    }

    @Test
    public void salvarLocalBaixaOLoteEAbreAContagem() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        InventarioOnline c = salvarLocal(a, "501", "1");
        String t = textos(c);
        assertTrue(t, t.contains("ARROZ TIPO 1 5KG") && t.contains("FEIJAO CARIOCA 1KG") && t.contains("ARROZ INTEGRAL 1KG"));
        assertTrue(t, !t.contains("REFRIGERANTE COLA 2L"));
        assertEquals(3, linhasLocais("501"));
        assertEquals("N", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "101"), "finalizada"));

        // A second "Salvar Local" on the same row must only show the already-saved notice, and the
        // count of 3 proves nothing was inserted twice.
        menuDaLinha(a, "501", "Salvar Local");
        esperar(() -> textos(a).contains("Inventário já está salvo no dispositivo."));
        assertEquals(3, linhasLocais("501"));
    }

    @Test
    public void contaSomandoNoDispositivoEIncluiNoServidorOProdutoForaDoLote() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        RecyclerView rv = c.findViewById(R.id.rec_itens);

        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "5");
        esperar(() -> quantidades(rv).contains("1001=5;"));
        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "3");
        esperar(() -> quantidades(rv).contains("1001=8;"));
        // A null first row proves the device-side counts have not yet reached the backend.
        assertEquals(null, Banco.primeiro("inventario_contagens", "codfunc", "101", "NUMINVENT", "501"));

        contar(c, "7891000100097", "DETERGENTE NEUTRO 500ML", "2");
        esperar(() -> textos(c).contains("Produto não localizado no inventário."));
        acaoDoAviso(c);
        esperar(() -> quantidades(rv).contains("1009=2;"));
        assertEquals("2", Banco.texto(Banco.primeiro("inventario_contagens", "codfunc", "101", "NUMINVENT", "501", "Codprod", "1009"), "QT1"));

        // Product 1004 belongs to no row of this lot, and pressing the notice's action is refused
        // with the "já consta" message. Neither the backend nor the list gains a row for it.
        contar(c, "7891000100042", "REFRIGERANTE COLA 2L", "1");
        esperar(() -> textos(c).contains("Produto não localizado no inventário."));
        acaoDoAviso(c);
        esperar(() -> textos(c).contains("Produto informado já consta no inventário 501!"));
        assertEquals(null, Banco.primeiro("inventario_contagens", "codfunc", "101", "Codprod", "1004"));
        assertTrue(quantidades(rv), !quantidades(rv).contains("1004="));
    }

    /** The rows of PCINVENTROTFILHO on the device for an inventory. */
    static int linhasLocais(String numinvent) {
        // A new DatabaseHelper is opened on each call. count(*) always returns one row, so
        // moveToFirst cannot come up empty, and try-with-resources closes the cursor.
        try (Cursor c = new DatabaseHelper(contexto()).getReadableDatabase().rawQuery("select count(*) from PCINVENTROTFILHO where NUMINVENT = ?", new String[]{numinvent})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void avancarEnviaAsContagensSomadasEApagaACopiaLocal() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        RecyclerView rv = c.findViewById(R.id.rec_itens);
        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "5");
        esperar(() -> quantidades(rv).contains("1001=5;"));
        contar(c, "7891000100028", "FEIJAO CARIOCA 1KG", "0");
        esperar(() -> quantidades(rv).contains("1002=0;"));

        c.findViewById(R.id.bt_finalizar).performClick();
        Intent it = shadowOf(c).getNextStartedActivity();
        InventarioOnline_validar v = abrir(InventarioOnline_validar.class, it);
        String t = textos(v);
        // The summary labels and numbers are matched as consecutive texts joined by newlines, so
        // layout order is part of what is checked.
        assertTrue(t, t.contains("Produtos coletados\n1\nProdutos sem contagem\n1\nProdutos zerados\n1"));

        tocar(v.getWindow().getDecorView(), "Produtos coletados");
        Intent itens = shadowOf(v).getNextStartedActivity();
        assertEquals("Produtos coletados", itens.getStringExtra("tipo"));
        String lista = textos(abrir(InventarioOnline_itens.class, itens));
        // The collected list holds only products with a nonzero count, so the zero-counted bean
        // product must be absent.
        assertTrue(lista, lista.contains("ARROZ TIPO 1 5KG") && !lista.contains("FEIJAO CARIOCA 1KG"));

        // Advancing is expected to finish the screen with result code 2, send both counted
        // quantities to the backend including the zero, set finalizada to S and delete the device
        // copy.
        v.findViewById(R.id.b_avancar).performClick();
        esperar(v::isFinishing);
        assertEquals(2, shadowOf(v).getResultCode());
        assertEquals("5", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1001"), "QT1"));
        assertEquals("0", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1002"), "QT1"));
        assertEquals("S", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "101"), "finalizada"));
        assertEquals(0, linhasLocais("501"));
    }

    @Test
    public void produtoZeradoEmDuasContagensFicaEntreOsZerados() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        contar(c, "7891000100028", "FEIJAO CARIOCA 1KG", "0");
        esperar(() -> quantidades(c.findViewById(R.id.rec_itens)).contains("1002=0;"));
        Intent segunda = new Intent(c.getIntent());
        segunda.putExtra("CONTAGEM", 2);
        InventarioOnline c2 = abrir(InventarioOnline.class, segunda);
        contar(c2, "7891000100028", "FEIJAO CARIOCA 1KG", "0");
        // RupturaTest.local reads the device database, and the cast makes QT2 compare as "0"
        // rather than a decimal string.
        esperar(() -> "0".equals(RupturaTest.local("select cast(QT2 as integer) from PCINVENTROTFILHO where NUMINVENT = 501 and CODPROD = '1002'")));

        c2.findViewById(R.id.bt_finalizar).performClick();
        InventarioOnline_validar v = abrir(InventarioOnline_validar.class, shadowOf(c2).getNextStartedActivity());
        String t = textos(v);
        // No product has a nonzero count, so collected is 0. The two untouched lot products are
        // without count, and the bean product is the single zeroed one.
        assertTrue(t, t.contains("Produtos coletados\n0\nProdutos sem contagem\n2\nProdutos zerados\n1"));
        tocar(v.getWindow().getDecorView(), "Produtos zerados");
        String lista = textos(abrir(InventarioOnline_itens.class, shadowOf(v).getNextStartedActivity()));
        assertTrue(lista, lista.contains("FEIJAO CARIOCA 1KG"));
    }

    @Test
    public void encerrarDaListaEnviaOQueFoiContadoEFechaOInventario() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        InventarioOnline c = salvarLocal(a, "501", "1");
        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "7");
        esperar(() -> quantidades(c.findViewById(R.id.rec_itens)).contains("1001=7;"));

        menuDaLinha(a, "501", "Encerrar");
        // The confirmation is the newest dialog, and its positive button is pressed through
        // confirmar so the listener runs before the wait.
        confirmar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        esperar(() -> textos(a).contains("Inventário encerrado !"));
        assertEquals("7", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1001"), "QT1"));
        assertEquals(null, Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1002"));
        assertEquals(0, linhasLocais("501"));

        Inventario_inicio denovo = inicio("1", "101");
        esperar(() -> textos(denovo).contains("INVENTARIO GERAL MERCEARIA"));
        linha(denovo, "501").performClick();
        esperar(() -> textos(denovo).contains("Inventário finalizado, não é possível editar."));
    }

    @Test
    public void excluirLocalApagaSoACopiaDoDispositivo() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        salvarLocal(a, "501", "1");
        assertEquals(3, linhasLocais("501"));
        esperar(() -> textos(a).contains("INVENTARIO ROTATIVO HORTIFRUTI"));

        menuDaLinha(a, "502", "Excluir Local");
        esperar(() -> textos(a).contains("Inventário não está salvo no dispositivo."));

        menuDaLinha(a, "501", "Excluir Local");
        confirmar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        esperar(() -> textos(a).contains("Inventário excluído da base local"));
        assertEquals(0, linhasLocais("501"));
        assertEquals("N", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "101"), "finalizada"));
    }

    @Test
    public void excluirLocalNoAcessoLocalTiraALinhaDaLista() {
        entrar("GERENTE", "1");
        salvarLocal(inicio("1", "101"), "501", "1");
        contar(abrirInventarioNovo(), "7891000100097", "DETERGENTE NEUTRO 500ML", "9");
        prefs().edit().putString("AcessoLocal", "S").commit();

        Inventario_inicio a = inicio("1", "101");
        esperar(() -> textos(a).contains("INVENTARIO GERAL MERCEARIA"));
        linha(a, "501").performClick();
        menuDaLinha(a, "501", "Excluir Local");
        confirmar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        esperar(() -> textos(a).contains("Inventário excluído da base local"));
        assertNotNull(linha(a, "602"));

        menuDaLinha(a, "602", "Excluir Local");
        confirmar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        esperar(() -> textos(a).contains("Sem inventário salvo no dispositivo"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rec_inventario)).getChildCount());
    }

    /** The manage screen as the list's "Gerenciar" starts it. */
    static InventarioOnline_gerenciar gerenciar(String numinvent) {
        // The manage screen is reached only through the list, so this helper logs in itself. It
        // then waits for inventory 502's text as well, so both rows exist whichever number is
        // asked for.
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        esperar(() -> textos(a).contains("INVENTARIO ROTATIVO HORTIFRUTI"));
        menuDaLinha(a, numinvent, "Gerenciar");
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(numinvent, it.getStringExtra("numinvent"));
        return abrir(InventarioOnline_gerenciar.class, it);
    }

    static <F extends Fragment> View aba(InventarioOnline_gerenciar g, Class<F> tipo) {
        // Only fragments already attached are searched, so a ViewPager page must have been created
        // before its tab can be found.
        for (Fragment f : g.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) return f.getView();
        }
        throw new AssertionError("sem a aba " + tipo.getSimpleName());
    }

    static String consolidado(String numinvent, String codprod) {
        // This yields the QT1 text of the consolidated row for the product, or null when
        // consolidation wrote no row for it.
        return Banco.texto(Banco.primeiro("inventario_consolidado", "NUMINVENT", numinvent, "Codprod", codprod), "QT1");
    }

    @Test
    public void consolidaAsContagensDeTodosOsUsuarios() {
        InventarioOnline_gerenciar g = gerenciar("501");
        View aba = aba(g, Inventario_gerenciar_consolidar.class);
        Spinner usuarios = aba.findViewById(R.id.spinner_usuarios);
        esperar(() -> usuarios.getAdapter() != null && usuarios.getAdapter().getCount() == 2);
        assertEquals("OPERADOR DE LOJA", usuarios.getAdapter().getItem(1));

        aba.findViewById(R.id.bt_confirmar).performClick();
        esperar(g::isFinishing);
        assertEquals(2, shadowOf(g).getResultCode());
        assertEquals("12", consolidado("501", "1004"));
        assertEquals("30", consolidado("501", "1005"));
        assertEquals(null, consolidado("501", "1001"));
        assertEquals(5, Banco.onde("inventario_consolidado", "NUMINVENT", "501").size());
    }

    @Test
    public void consolidarUmUsuarioEscolhidoSomaSoAsContagensDele() {
        InventarioOnline_gerenciar g = gerenciar("502");
        View aba = aba(g, Inventario_gerenciar_consolidar.class);
        Spinner usuarios = aba.findViewById(R.id.spinner_usuarios);
        esperar(() -> usuarios.getAdapter() != null && usuarios.getAdapter().getCount() == 3);
        assertEquals("OPERADOR DE LOJA", usuarios.getAdapter().getItem(2));
        usuarios.setSelection(2);
        ((RadioButton) aba.findViewById(R.id.r_contagem_1)).setChecked(true);
        // Selection and radio changes reach their listeners through posted messages, so the looper
        // is idled before confirming.
        shadowOf(Looper.getMainLooper()).idle();

        aba.findViewById(R.id.bt_confirmar).performClick();
        esperar(g::isFinishing);
        assertEquals("3", consolidado("502", "1007"));
        assertEquals(null, consolidado("502", "1008"));
        assertEquals("4", consolidado("502", "1010"));
    }

    @Test
    public void mostraOConsolidadoFiltraEExportaOArquivo() throws Exception {
        InventarioOnline_gerenciar g = gerenciar("502");
        View aba = aba(g, Inventario_gerenciar_itens.class);
        esperar(() -> textos(aba).contains("Resumo do inventário - Quantidade: 4"));
        String t = textos(aba);
        assertTrue(t, t.contains("Produtos coletados\n2\nProdutos sem contagem\n1\nProdutos zerados\n1"));
        assertTrue(t, t.contains("PICANHA BOVINA KG") && t.contains("PAO FRANCES KG") && t.contains("BANANA PRATA KG"));

        ((Chip) aba.findViewById(R.id.escolha3)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        t = textos(aba.findViewById(R.id.rec_inventario));
        assertTrue(t, t.contains("PICANHA BOVINA KG") && !t.contains("PAO FRANCES KG"));

        shadowOf(g).clickMenuItem(R.id.importar);
        File arquivo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/"), "inventario_502.csv");
        List<String> linhas = Files.readAllLines(arquivo.toPath());
        // The export writes one "barcode;quantity" line per product. A product without a count is
        // written with the literal text null, and a zero count with 0.
        assertEquals(Arrays.asList("7891000100066;null", "7891000100073;11", "7891000100080;0", "7891000100103;4"), linhas);
        Intent envio = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // After writing the file, the export starts an ACTION_SEND intent whose stream points at
        // that CSV.
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("inventario_502.csv"));
    }

    @Test
    public void exportarDeNovoRegravaOArquivoSemRepetirLinhas() throws Exception {
        InventarioOnline_gerenciar g = gerenciar("502");
        View aba = aba(g, Inventario_gerenciar_itens.class);
        esperar(() -> textos(aba).contains("Resumo do inventário - Quantidade: 4"));
        shadowOf(g).clickMenuItem(R.id.importar);
        shadowOf(g).clickMenuItem(R.id.importar);
        File arquivo = new File(pastaInventario(), "inventario_502.csv");
        assertEquals(4, Files.readAllLines(arquivo.toPath()).size());
    }

    @Test
    public void desbloqueiaOsUsuariosEscolhidos() {
        InventarioOnline_gerenciar g = gerenciar("501");
        ((ViewPager) g.findViewById(R.id.container)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View aba = aba(g, Inventario_gerenciar_desbloquear.class);
        esperar(() -> textos(aba).contains("OPERADOR DE LOJA"));

        aba.findViewById(R.id.b_avancar).performClick();
        esperar(() -> textos(aba).contains("É necessário selecionar um usuário para continuar!"));

        RecyclerView usuarios = aba.findViewById(R.id.rv_usuarios);
        // Clicking the first attached row selects that user before advancing. Afterwards user 202
        // is expected open again with N and the list empty.
        usuarios.getChildAt(0).performClick();
        aba.findViewById(R.id.b_avancar).performClick();
        esperar(() -> textos(aba).contains("Usuários desbloqueados!"));
        assertEquals("N", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "202"), "finalizada"));
        esperar(() -> usuarios.getAdapter().getItemCount() == 0);
    }

    /** Presses a dialog's button (its click arrives through the main looper). */
    static void confirmar(View botao) {
        botao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File pastaInventario() {
        File pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");
        // The folder is created when missing. The assertion fails only when it neither exists nor
        // can be made, and tests write their input files here before the app reads them.
        assertTrue(pasta.isDirectory() || pasta.mkdirs());
        return pasta;
    }

    static View abaLocal(Inventario_inicio a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Inventario_Local) return f.getView();
        }
        throw new AssertionError("sem a aba local");
    }

    /**
     * The code and the quantity are both typed before the add button is clicked, and the looper is
     * idled so the button's dialog or toast can be read right after.
     */
    static void adicionar(Inventario_adicionar ad, String codigo, String quantidade) {
        ((EditText) ad.findViewById(R.id.t_codauxiliar)).setText(codigo);
        ((EditText) ad.findViewById(R.id.t_quantidade)).setText(quantidade);
        ad.findViewById(R.id.b_adicionar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listaLocalEmArquivoSomaOMesmoCodigoEApagaLinhas() throws Exception {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        View aba = abaLocal(a);
        ((EditText) aba.findViewById(R.id.txtcotacao)).setText("gondola7");
        aba.findViewById(R.id.b_criar).performClick();
        assertEquals("Inventário criado !", ShadowToast.getTextOfLatestToast());
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals("gondola7", it.getStringExtra("mensagem"));
        assertEquals("1", it.getStringExtra("codfilial"));
        Inventario_adicionar ad = abrir(Inventario_adicionar.class, it);

        adicionar(ad, "", "4");
        assertEquals("É necessário informar o codigo de barras", ShadowToast.getTextOfLatestToast());
        adicionar(ad, "7891000100011", "2");
        adicionar(ad, "7891000100011", "3");
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .endsWith("quantidade atualizada:  5.0"));
        adicionar(ad, "123", "1");
        File arquivo = new File(pastaInventario(), "gondola7.txt");
        assertEquals(Arrays.asList("7891000100011 | 5.0", "0000000000123 | 1.0"), Files.readAllLines(arquivo.toPath()));
        String t = textos(ad);
        assertTrue(t, t.contains("7891000100011\n5.0") || t.contains("5.0\n7891000100011"));

        ListView lista = ad.findViewById(R.id.r_itensinventario);
        // Clicking the item at position 1, the padded code, and confirming the dialog removes that
        // line from both the file and the adapter.
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        confirmar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("7891000100011 | 5.0"), Files.readAllLines(arquivo.toPath()));
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void alterarUmaListaQueJaExisteAbreOsItensEEnviaOArquivo() throws Exception {
        // The file exists before the list is named, so "criar" with the same name asks for
        // confirmation and then opens Inventario_itens instead of the add screen.
        Files.write(new File(pastaInventario(), "deposito.txt").toPath(), Arrays.asList("7891000100028 | 6.0"));
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        View aba = abaLocal(a);
        ((EditText) aba.findViewById(R.id.txtcotacao)).setText("deposito");
        aba.findViewById(R.id.b_criar).performClick();
        // This dialog is the androidx AlertDialog, unlike the platform one in the online list's
        // menus, so the cast must match.
        confirmar(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Inventario_itens.class.getName(), it.getComponent().getClassName());
        Inventario_itens itens = abrir(Inventario_itens.class, it);
        assertTrue(textos(itens), textos(itens).contains("7891000100028"));

        shadowOf(itens).clickMenuItem(R.id.ac_enviar);
        Intent envio = shadowOf(itens).getNextStartedActivity();
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sending the list shares the same deposito.txt through the intent's stream URI.
        assertEquals("deposito.txt", uri.getLastPathSegment());
    }

    @Test
    public void codigoComMaisDeTrezeDigitosEntraComoFoiLido() throws Exception {
        entrar("GERENTE", "1");
        Inventario_adicionar ad = abrir(Inventario_adicionar.class, "mensagem", "caixas", "codfilial", "1");
        adicionar(ad, "17891000100018", "2");
        adicionar(ad, "17891000100018", "3");
        assertEquals(Arrays.asList("17891000100018 | 5.0"), Files.readAllLines(new File(pastaInventario(), "caixas.txt").toPath()));
    }

    @Test
    public void voltarDaInclusaoMostraOsItensIncluidos() throws Exception {
        Files.write(new File(pastaInventario(), "deposito.txt").toPath(), Arrays.asList("7891000100028 | 6.0"));
        entrar("GERENTE", "1");
        Intent i = new Intent(contexto(), Inventario_itens.class);
        i.putExtra("mensagem", "deposito.txt");
        i.putExtra("codfilial", "1");
        // The items screen is built with an ActivityController so its lifecycle can be stepped. It
        // is stopped while the add screen works and then restarted and resumed, and the new
        // barcode must show, so the list is read again on the way back.
        ActivityController<Inventario_itens> itens = Robolectric.buildActivity(Inventario_itens.class, i).setup();
        itens.get().findViewById(R.id.fab).performClick();
        Inventario_adicionar ad = abrir(Inventario_adicionar.class, shadowOf(itens.get()).getNextStartedActivity());
        itens.pause().stop();
        adicionar(ad, "7891000100011", "2");
        itens.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textos(itens.get()), textos(itens.get()).contains("7891000100011"));
    }

    @Test
    public void listaComLinhaEmBrancoNoFimAbreEValida() throws Exception {
        // The trailing empty string writes a blank last line. Opening and validating the list must
        // not fail on it.
        Files.write(new File(pastaInventario(), "corredor5.txt").toPath(), Arrays.asList("7891000100011 | 5.0", ""));
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        ListView listas = abaLocal(a).findViewById(R.id.list_cotacao);
        listas.performItemClick(listas.getChildAt(0), 0, 0);
        confirmar(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Inventario_itens itens = abrir(Inventario_itens.class, shadowOf(a).getNextStartedActivity());
        assertTrue(textos(itens), textos(itens).contains("7891000100011"));

        shadowOf(itens).clickMenuItem(R.id.ac_validar);
        Inventario_validar v = abrir(Inventario_validar.class, shadowOf(itens).getNextStartedActivity());
        esperar(() -> textos(v).contains("ARROZ TIPO 1 5KG"));
    }

    @Test
    public void confereAListaComOEstoqueDaFilial() throws Exception {
        Files.write(new File(pastaInventario(), "corredor3.txt").toPath(), Arrays.asList("7891000100011 | 5.0", "0000000000123 | 1.0"));
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        View aba = abaLocal(a);
        ListView listas = aba.findViewById(R.id.list_cotacao);
        listas.performItemClick(listas.getChildAt(0), 0, 0);
        confirmar(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Inventario_itens itens = abrir(Inventario_itens.class, shadowOf(a).getNextStartedActivity());

        shadowOf(itens).clickMenuItem(R.id.ac_validar);
        Intent it = shadowOf(itens).getNextStartedActivity();
        assertEquals("corredor3.txt", it.getStringExtra("nomearq"));
        Inventario_validar v = abrir(Inventario_validar.class, it);
        esperar(() -> textos(v).contains("CÓDIGO INVÁLIDO, OU NÃO CADASTRADO"));
        String t = textos(v);
        // The second alternative accepts the same three values in any layout order, since joined
        // text order depends on the row's views.
        assertTrue(t, t.contains("ARROZ TIPO 1 5KG\n5.0\n7891000100011\n21") || (t.contains("ARROZ TIPO 1 5KG") && t.contains("21") && t.contains("5.0")));
        assertTrue(t, t.contains("0000000000123"));
    }

    /** The first line's request finds the backend out of reach: the next product still shows its own line's quantity. */
    @Test
    public void pedidoQueFalhaNaoDesalinhaAsQuantidadesDasLinhasSeguintes() throws Exception {
        Files.write(new File(pastaInventario(), "corredor4.txt").toPath(), Arrays.asList("7891000100028 | 6.0", "7891000100011 | 5.0"));
        entrar("GERENTE", "1");
        PausedExecutorService pedidos = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(pedidos);
        Inventario_validar v = abrir(Inventario_validar.class, "codfilial", "1", "nomearq", "corredor4.txt");
        ((Runnable) System.getProperties().get("stubs.parar")).run();
        pedidos.runNext();
        Servidor.iniciar();
        pedidos.runAll();
        esperar(() -> textos(v).contains("ARROZ TIPO 1 5KG"));
        String t = textos(v);
        assertTrue(t, t.contains("5.0") && !t.contains("6.0"));
    }

    @Test
    public void contagemSemLoteOuSemContagemEscolhidaAvisa() {
        entrar("GERENTE", "1");
        Intent i = new Intent(contexto(), Inventario_contagem.class);
        i.putExtra("codfilial", "1");
        i.putExtra("numinvent", "501");
        i.putExtra("DATA", "18/12/2026");
        i.putExtra("codfunc", "101");
        i.putExtra("INVENTNOVO", 0);
        Inventario_contagem c = abrir(Inventario_contagem.class, i);
        c.findViewById(R.id.b_avancar).performClick();
        esperar(() -> textos(c).contains("É necessário informar o número do lote."));
        ((EditText) c.findViewById(R.id.t_numlote)).setText("2");
        c.findViewById(R.id.b_avancar).performClick();
        esperar(() -> textos(c).contains("É necessário selecionar uma contagem."));
    }

    @Test
    public void salvarNoDispositivoPelaContagemGravaOsItens() {
        entrar("GERENTE", "1");
        Intent i = new Intent(contexto(), Inventario_contagem.class);
        i.putExtra("codfilial", "1");
        i.putExtra("numinvent", "501");
        i.putExtra("codfunc", "101");
        Inventario_contagem c = abrir(Inventario_contagem.class, i);
        List<Inventario_model> itens = new ArrayList<>();
        for (String codprod : new String[]{"1001", "1002"}) {
            Inventario_model m = new Inventario_model();
            m.setNUMINVENT("501");
            m.setCodprod(codprod);
            itens.add(m);
        }
        ReflectionHelpers.setField(c, "inventarioModelList", itens);
        c.executarSalvardb();
        esperar(() -> textos(c).contains("Inventário salvo localmente"));
        assertEquals(2, linhasLocais("501"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.b_avancar).getVisibility());
    }

    @Test
    public void semConexaoAListaEAContagemVemDoDispositivo() {
        entrar("GERENTE", "1");
        salvarLocal(inicio("1", "101"), "501", "1");
        prefs().edit().putString("AcessoLocal", "S").commit();

        Inventario_inicio a = inicio("1", "101");
        esperar(() -> textos(a).contains("INVENTARIO GERAL MERCEARIA"));
        assertTrue(textos(a), !textos(a).contains("INVENTARIO ROTATIVO HORTIFRUTI"));
        linha(a, "501").performClick();
        InventarioOnline c = abrir(InventarioOnline.class, shadowOf(a).getNextStartedActivity());
        contar(c, "7891000100028", "FEIJAO CARIOCA 1KG", "4");
        esperar(() -> quantidades(c.findViewById(R.id.rec_itens)).contains("1002=4;"));
        assertEquals(null, Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101"));
    }

    /** Opens the count of a new inventory as the start screen does, before its first product. */
    private static InventarioOnline abrirInventarioNovo() {
        inicio("1", "101");
        // The Bundle carries numinvent "Novo" with INVENTNOVO 1 and count 1, the values the count
        // screen is given for an inventory not yet numbered on the server.
        Intent i = new Intent(contexto(), InventarioOnline.class);
        Bundle b = new Bundle();
        b.putString("codfilial", "1");
        b.putString("numinvent", "Novo");
        b.putString("lote", "0");
        b.putString("codfunc", "101");
        b.putString("QTPROD", "0");
        b.putInt("INVENTNOVO", 1);
        b.putString("DATA", "18/12/2026");
        b.putInt("CONTAGEM", 1);
        i.putExtras(b);
        return abrir(InventarioOnline.class, i);
    }

    @Test
    public void novoInventarioRecebeONumeroDoServidorComOPrimeiroProduto() {
        entrar("GERENTE", "1");
        InventarioOnline c = abrirInventarioNovo();

        contar(c, "7891000100097", "DETERGENTE NEUTRO 500ML", "9");
        esperar(() -> textos(c).contains("Produto adicionado no inventário."));
        assertEquals("Inventário    - 602", ((Toolbar) c.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("9", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "602", "codfunc", "101", "Codprod", "1009"), "QT1"));
        assertEquals(1, linhasLocais("602"));

        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "1");
        esperar(() -> textos(c).contains("Produto não localizado no inventário."));
        acaoDoAviso(c);
        esperar(() -> textos(c).contains("Produto informado já consta no inventário 501!"));
    }

    @Test
    public void filtroDeUmInventarioNovoAindaSemProdutos() {
        entrar("GERENTE", "1");
        InventarioOnline c = abrirInventarioNovo();
        ((EditText) c.findViewById(R.id.t_descricao)).setText("ARROZ");
        assertEquals(0, ((RecyclerView) c.findViewById(R.id.rec_itens)).getAdapter().getItemCount());
        ((EditText) c.findViewById(R.id.t_descricao)).setText("");
        assertEquals(0, ((RecyclerView) c.findViewById(R.id.rec_itens)).getAdapter().getItemCount());
    }

    @Test
    public void listaOsInventariosDoErpDaFilialComOEstadoDoUsuario() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        esperar(() -> textos(a).contains("INVENTARIO ROTATIVO HORTIFRUTI"));
        String t = textos(a);
        assertTrue(t, t.contains("501\nINVENTARIO GERAL MERCEARIA") || t.contains("INVENTARIO GERAL MERCEARIA"));
        assertTrue(t, !t.contains("INVENTARIO ROTATIVO BEBIDAS"));
    }

    @Test
    public void salvoComProdutoForaDoLoteReabreAContagemNoLote() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        contar(c, "7891000100097", "DETERGENTE NEUTRO 500ML", "2");
        esperar(() -> textos(c).contains("Produto não localizado no inventário."));
        acaoDoAviso(c);
        esperar(() -> quantidades(c.findViewById(R.id.rec_itens)).contains("1009=2;"));

        Inventario_inicio a = inicio("1", "101");
        esperar(() -> textos(a).contains("INVENTARIO GERAL MERCEARIA"));
        linha(a, "501").performClick();
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("lote"));
    }
}
