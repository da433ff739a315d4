/*
 * Robolectric tests that drive the product lookup screen, the invoice viewer, the period
 * statement, label printing and the price-table dialogs, the Sobre screen with its data wipes and
 * bonus check, and the user-data screen with its photo crop. Each test logs in through entrar,
 * builds an activity with abrirVisivel, acts by clicking real view ids, then checks shown texts,
 * the next started intent or rows stored through Banco. Asynchronous steps are synchronised with
 * esperar conditions. Dialogs are found through ShadowDialog, so a step that opens a second dialog
 * must wait for that new one before touching it.
 */
package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.CotacaoTest.voltar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Bonus;
import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Activity.DadosUsuario;
import elveza.com.mobrosalina.Activity.NotaFiscal_Visualizar;
import elveza.com.mobrosalina.Activity.PoliticaPrivacidadeActivity;
import elveza.com.mobrosalina.Activity.Principal;
import elveza.com.mobrosalina.Activity.Sobre;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Fragment.Con_consulta;

/** Product screen, invoices, statement, labels and prices, Sobre, bonus check and user data. */
@Config(qualifiers = "pt-rBR-w411dp-h2400dp")
public class ProdutosTest extends TesteBase {

    /**
     * Runs after every test and removes the stubs.camera system property, so a value set while one
     * test runs does not carry into the next; clearing a property that was never set just returns
     * null.
     */
    @After
    public void semCamera() {
        System.clearProperty("stubs.camera");
    }

    /** As the home product search opens it (Principal_gerente_menu.buscaProduto): the code read and the user's branch. */
    private static Consulta_produtos abrirProduto(String usuario, String codauxiliar) {
        // Login comes first so the screen opens under that user's access; the bundle carries the
        // scanned code and branch 1 under the keys codauxiliar and codfilial.
        entrar(usuario, "1");
        Intent it = new Intent(contexto(), Consulta_produtos.class);
        Bundle bundle = new Bundle();
        bundle.putString("codauxiliar", codauxiliar);
        bundle.putString("codfilial", "1");
        it.putExtras(bundle);
        Consulta_produtos a = abrirVisivel(Consulta_produtos.class, it);
        // The lookup completes asynchronously, so the helper returns once either a description is
        // filled or the not-registered message is shown; callers that pass an unknown code depend
        // on the second branch, since the description never fills for them.
        esperar(() -> !texto(a, R.id.txtdescricao).isEmpty() || textos(a).contains("Produto não cadastrado"));
        return a;
    }

    private static <T extends Activity> T abrirVisivel(Class<T> tela, Intent it) {
        // setup() takes the activity through create, start and resume, and visible() keeps its
        // window shown so clicks and RecyclerView row layout behave as on a device.
        return Robolectric.buildActivity(tela, it).setup().visible().get();
    }

    private static String texto(Activity a, int id) {
        // Casts to TextView, so EditText ids work too because EditText extends TextView; an id
        // missing from the layout gives a NullPointerException rather than an empty string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list that shows this text. */
    private static void tocar(RecyclerView rv, String texto) {
        // Walks adapter positions rather than children, because a RecyclerView only holds views
        // for the rows on screen; each position is scrolled into view before the visible children
        // are searched.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // The always-true condition hands control to esperar once, so the rows brought in by
            // the scroll are laid out before getChildCount is read.
            esperar(() -> true);
            for (int k = 0; k < rv.getChildCount(); k++) {
                View linha = rv.getChildAt(k);
                // Matches by containment on the row's joined texts, so a short text such as 5001
                // would also match a longer value containing it; the first matching row is clicked
                // and the search stops.
                if (textos(linha).contains(texto)) {
                    linha.performClick();
                    return;
                }
            }
        }
        // Reached only after every position has been scrolled and searched, so a missing row fails
        // here with its text instead of surfacing as a confusing later assertion.
        throw new AssertionError("sem linha " + texto);
    }

    private static Dialog dialogoNovo(Dialog anterior) {
        // Waits for a showing dialog that differs from the one passed in; passing the earlier
        // dialog is how a caller gets the follow-up one, such as the family question after the
        // price dialog, and null accepts any showing dialog.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != anterior
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static JsonObject precoTabela(String codprod, String filial) {
        // Gives the first produto_ptabela row for that product and branch, or null when none was
        // written, which the tests use to prove a branch was left out.
        return Banco.primeiro("produto_ptabela", "CodProd", codprod, "codfilial", filial);
    }

    @Test
    public void consultaMostraPrecoEstoqueEVendasDaFilialETrocaDeFilialPeloChip() {
        // GERENTE starts on branch 1; the screen fields use a comma decimal, while the chip labels
        // use a dot, so both formats are asserted exactly as shown.
        Consulta_produtos a = abrirProduto("GERENTE", "7891000100011");

        assertEquals("ARROZ TIPO 1 5KG", texto(a, R.id.txtdescricao));
        assertEquals("1001", texto(a, R.id.txtcodprod));
        assertEquals("24,90", texto(a, R.id.txtvendap));
        assertEquals("23,90", texto(a, R.id.txtpoferta));
        assertEquals("19,50", texto(a, R.id.txtcusto));
        assertEquals("21", texto(a, R.id.txtqtestger));
        assertEquals("1", texto(a, R.id.txtavaria));
        // Each chip label is branch, colon, price with a dot and a trailing space; the chip for
        // branch 4 is gone for this user.
        assertEquals("1: 24.90 ", texto(a, R.id.escolha1));
        assertEquals("3: 25.10 ", texto(a, R.id.escolha3));
        assertEquals(View.GONE, a.findViewById(R.id.escolha4).getVisibility());

        // Tapping a chip reloads the product for that branch; waiting on txtcodfilial makes the
        // values read next belong to branch 2, where there is no offer, so the offer field shows
        // 0,00.
        a.findViewById(R.id.escolha2).performClick();
        esperar(() -> texto(a, R.id.txtcodfilial).equals("2"));
        assertEquals("25,00", texto(a, R.id.txtvendap));
        assertEquals("22", texto(a, R.id.txtqtestger));
        assertEquals("0,00", texto(a, R.id.txtpoferta));
    }

    @Test
    public void consultaNoAcessoLocalMostraOProdutoDoCadastroLocal() {
        // Principal is opened and layout_local tapped, waiting until that layout hides; this is
        // the step the test below leaves out, where no local base was loaded.
        entrar("GERENTE", "1");
        Principal p = abrirVisivel(Principal.class, new Intent(contexto(), Principal.class));
        p.findViewById(R.id.layout_local).performClick();
        esperar(() -> p.findViewById(R.id.layout_local).getVisibility() == View.GONE);
        // AcessoLocal is switched to S only after that, and the product screen is then built by
        // hand with the same two extras abrirProduto uses.
        prefs().edit().putString("AcessoLocal", "S").commit();
        Consulta_produtos a = abrirVisivel(Consulta_produtos.class, new Intent(contexto(), Consulta_produtos.class)
                .putExtra("codauxiliar", "7891000100011").putExtra("codfilial", "1"));
        esperar(() -> !texto(a, R.id.txtdescricao).isEmpty() || textos(a).contains("Produto não cadastrado"));

        assertEquals("ARROZ TIPO 1 5KG", texto(a, R.id.txtdescricao));
        assertEquals("1001", texto(a, R.id.txtcodprod));
        assertEquals("24,90", texto(a, R.id.txtvendap));
        // The cost 18,50 differs from the 19,50 of the online lookup, which is what shows these
        // values come from the local register.
        assertEquals("18,50", texto(a, R.id.txtcusto));
        assertEquals("21", texto(a, R.id.txtqtestger));
        assertEquals("ARROZ TIPO 1 5KG", texto(a, R.id.txtdescricao2));
    }

    @Test
    public void consultaNoAcessoLocalSemBaseBaixadaNaoFicaPresaNoAguarde() {
        entrar("GERENTE", "1");
        // AcessoLocal is set without loading any local data first.
        prefs().edit().putString("AcessoLocal", "S").commit();
        Consulta_produtos a = abrirVisivel(Consulta_produtos.class, new Intent(contexto(), Consulta_produtos.class)
                .putExtra("codauxiliar", "7891000100011").putExtra("codfilial", "1"));
        // The check looks inside the Con_consulta fragment's own view; get() throws if no such
        // fragment was added.
        View consulta = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Con_consulta).findFirst().get().getView();

        // The wait overlay must be hidden and the out-of-date notice shown, so the screen never
        // stays blocked on the wait when no local base exists.
        assertEquals(View.GONE, consulta.findViewById(R.id.progressBarHolder).getVisibility());
        assertEquals(View.VISIBLE, consulta.findViewById(R.id.layout_desatualizada).getVisibility());
    }

    @Test
    public void chipsDasFiliais7e8ConsultamAsPropriasFiliais() {
        // DESENVOLVEDOR opens the screen here because the chips for branches 7 and 8 are
        // exercised.
        Consulta_produtos a = abrirProduto("DESENVOLVEDOR", "7891000100011");

        a.findViewById(R.id.escolha7).performClick();
        esperar(() -> texto(a, R.id.txtcodfilial).equals("7"));
        assertEquals("25,50", texto(a, R.id.txtvendap));
        assertEquals("27", texto(a, R.id.txtqtestger));

        a.findViewById(R.id.escolha8).performClick();
        esperar(() -> texto(a, R.id.txtcodfilial).equals("8"));
        assertEquals("25,60", texto(a, R.id.txtvendap));
    }

    @Test
    public void codigoQueNaoEDeProdutoAvisaQueNaoEstaCadastrado() {
        // A code with no product: abrirProduto returns through its message branch, and the
        // description stays empty.
        Consulta_produtos a = abrirProduto("GERENTE", "7890000000000");

        mostra(a, "Produto não cadastrado, retorne a tela e tente novamente !");
        assertEquals("", texto(a, R.id.txtdescricao));
    }

    @Test
    public void notaDeEntradaDoProdutoMostraItensETotalEUmItemAbreOProduto() {
        Consulta_produtos a = abrirProduto("GERENTE", "7891000100011");
        // list_nota holds the product's incoming invoices; the adapter is set asynchronously, so
        // its presence is awaited before counting two rows.
        RecyclerView notas = a.findViewById(R.id.list_nota);
        esperar(() -> notas.getAdapter() != null);
        assertEquals(2, notas.getAdapter().getItemCount());

        // Tapping the row with 5001 records a start of NotaFiscal_Visualizar with the supplier in
        // fornec; Robolectric only records started intents, so the test builds that screen from
        // the intent itself.
        tocar(notas, "5001");
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(NotaFiscal_Visualizar.class.getName(), it.getComponent().getClassName());
        assertEquals("DISTRIBUIDORA GRAOS DO SUL", it.getStringExtra("fornec"));

        NotaFiscal_Visualizar nf = abrirVisivel(NotaFiscal_Visualizar.class, it);
        RecyclerView itens = nf.findViewById(R.id.list_nota);
        esperar(() -> itens.getAdapter() != null);
        assertEquals(2, itens.getAdapter().getItemCount());
        // The invoice total is shown with a dot and two decimals, unlike the comma format of the
        // product screen.
        assertEquals("368.40", texto(nf, R.id.txtvalortotal));
        mostra(nf, "FEIJAO CARIOCA 1KG");

        // Tapping an invoice item records a start of Consulta_produtos for that item's code,
        // keeping branch 1.
        tocar(itens, "FEIJAO CARIOCA 1KG");
        Intent produto = shadowOf(nf).getNextStartedActivity();
        assertEquals(Consulta_produtos.class.getName(), produto.getComponent().getClassName());
        assertEquals("7891000100028", produto.getStringExtra("codauxiliar"));
        assertEquals("1", produto.getStringExtra("codfilial"));
    }

    @Test
    public void extratoDoPeriodoSomaCadaOperacaoEPeriodoSemMovimentoAvisa() {
        Consulta_produtos a = abrirProduto("GERENTE", "7891000100011");
        ((TabLayout) a.findViewById(R.id.tab_produto)).getTabAt(1).select();
        // The statement list is on the second tab, selected on the line above, before the period
        // is picked.
        RecyclerView lista = a.findViewById(R.id.list_extrato);

        // Period from day 1 two months back to today's day in the current month; three operation
        // rows are expected, each summed: the sale row reads 24.90 × 10 = 249.00, and the entry's
        // 18.27 matches 402.00 / 22 rounded to cents.
        escolherPeriodo(a, -2, "1", 0, String.valueOf(LocalDate.now().getDayOfMonth()));
        esperar(() -> lista.getAdapter() != null);
        assertEquals(3, lista.getAdapter().getItemCount());
        // An adapter being set is not enough for the text checks, so the entry row's text itself
        // is awaited.
        esperar(() -> textos(lista).contains("ENTRADA MERCADORIA"));
        String linhas = textos(lista);
        // textos joins a row's texts with line breaks, so each string checks a whole row in order:
        // operation, unit value, quantity, total.
        assertTrue(linhas, linhas.contains("ENTRADA MERCADORIA\n18.27\n22\n402.00"));
        assertTrue(linhas, linhas.contains("VENDA\n24.90\n10\n249.00"));
        assertTrue(linhas, linhas.contains("AVARIA"));

        // A single day one month ahead has no movement: the message appears and the same adapter
        // is left with zero rows.
        escolherPeriodo(a, 1, "1", null, null);
        mostra(a, "Sem dados para exibir, refaça a pesquisa !");
        assertEquals(0, lista.getAdapter().getItemCount());
    }

    /** The calendar FAB: a first day months away from today, and a last one (or none for a single day). */
    private static void escolherPeriodo(Activity a, int meses, String dia, Integer mesesFim, String diaFim) {
        a.findViewById(R.id.fab_data).performClick();
        // The calendar fragment is added asynchronously, so its tag is awaited first and then its
        // view.
        esperar(() -> ((Consulta_produtos) a).getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR") != null);
        DialogFragment cal = (DialogFragment) ((Consulta_produtos) a).getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR");
        esperar(() -> cal.getView() != null);
        View v = cal.getView();
        mudarMes(v, meses);
        clicarDia(v, dia);
        if (diaFim != null) {
            // The calendar stays on the first day's month, so the second move is relative: with
            // meses -2 and mesesFim 0 this clicks Next twice; mesesFim is unboxed here and must
            // not be null when diaFim is given.
            mudarMes(v, mesesFim - meses);
            clicarDia(v, diaFim);
        }
        v.findViewById(R.id.txtSave).performClick();
        // Waiting for the tag to disappear makes the caller's next checks run after the dialog has
        // closed with the chosen period.
        esperar(() -> ((Consulta_produtos) a).getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR") == null);
    }

    private static void mudarMes(View v, int meses) {
        // The sign picks the button and the magnitude the count: -2 clicks Prev twice, 0 clicks
        // nothing.
        for (int i = 0; i < Math.abs(meses); i++) v.findViewById(meses < 0 ? R.id.btnMonthPrev : R.id.btnMonthNext).performClick();
    }

    private static void clicarDia(View v, String dia) {
        ViewGroup grade = v.findViewById(R.id.calendarGrid);
        for (int i = 0; i < grade.getChildCount(); i++) {
            ViewGroup linha = (ViewGroup) grade.getChildAt(i);
            for (int k = 0; k < linha.getChildCount(); k++) {
                TextView d = (TextView) linha.getChildAt(k);
                // A cell counts only if it shows the day and has a click listener; a cell with the
                // same number but no listener is skipped and the scan goes on.
                if (d.getText().toString().equals(dia) && d.hasOnClickListeners()) {
                    d.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("sem dia " + dia);
    }

    @Test
    public void etiquetaEscolhidaVaiParaAImpressoraDaFilial() {
        Consulta_produtos a = abrirProduto("GERENTE", "7891000100011");

        // The print FAB opens a dialog of label kinds; tapping etiqueta3 prints kind 3 and stores
        // one etiquetas_impressas row with code, branch, kind and sale price.
        a.findViewById(R.id.fab_imprimir).performClick();
        Dialog d = dialogoNovo(null);
        d.findViewById(R.id.etiqueta3).performClick();

        mostra(a, "Impressão realizada com sucesso, verifique na impressora");
        List<JsonObject> impressas = Banco.tabela("etiquetas_impressas");
        assertEquals(1, impressas.size());
        // The stored price is 24.90 with a dot, while the screen showed 24,90.
        assertEquals("7891000100011", Banco.texto(impressas.get(0), "CodAuxiliar"));
        assertEquals("1", Banco.texto(impressas.get(0), "codfilial"));
        assertEquals("3", Banco.texto(impressas.get(0), "tipo"));
        assertEquals("24.90", Banco.texto(impressas.get(0), "Pvenda"));
    }

    @Test
    public void precoTabelaDeUmProdutoVaiParaCadaFilialMarcada() {
        // Product 1002 saves without the family question that 1001 raises below, so the write
        // follows the save tap directly.
        Consulta_produtos a = abrirProduto("GERENTE", "7891000100028");

        a.findViewById(R.id.fab_preco).performClick();
        Dialog d = dialogoNovo(null);
        // The dialog opens on the current 8,49 in comma format, and the new value is typed with a
        // dot.
        assertEquals("8,49", ((EditText) d.findViewById(R.id.txt_fut)).getText().toString());
        ((EditText) d.findViewById(R.id.txt_fut)).setText("8.99");
        // Only escolha2 is tapped, yet branch 1 also gets a row, and branch 3 gets none.
        d.findViewById(R.id.escolha2).performClick();
        d.findViewById(R.id.b_salvar).performClick();

        mostra(a, "Preço tabela atualizado, valide a alteração na rotina 2017!");
        // Rows for the ticked branches can land after the message, so branch 2's row is awaited;
        // matricula stores 101, the value recorded for the GERENTE login.
        esperar(() -> precoTabela("1002", "2") != null);
        assertEquals("8.99", Banco.texto(precoTabela("1002", "1"), "Ptabela"));
        assertEquals("8.99", Banco.texto(precoTabela("1002", "2"), "Ptabela"));
        assertNull(precoTabela("1002", "3"));
        assertEquals("101", Banco.texto(precoTabela("1002", "1"), "matricula"));
    }

    @Test
    public void precoTabelaDasFiliais4a8VaiParaAsProprias() {
        // DESENVOLVEDOR can tick branch 4; only that chip is tapped, so branch 7 stays without a
        // row.
        Consulta_produtos a = abrirProduto("DESENVOLVEDOR", "7891000100028");

        a.findViewById(R.id.fab_preco).performClick();
        Dialog d = dialogoNovo(null);
        ((EditText) d.findViewById(R.id.txt_fut)).setText("8.99");
        d.findViewById(R.id.escolha4).performClick();
        d.findViewById(R.id.b_salvar).performClick();

        mostra(a, "Preço tabela atualizado, valide a alteração na rotina 2017!");
        esperar(() -> precoTabela("1002", "4") != null);
        assertEquals("8.99", Banco.texto(precoTabela("1002", "4"), "Ptabela"));
        assertNull(precoTabela("1002", "7"));
    }

    @Test
    public void precoDaFamiliaAtualizaTodosOsProdutosDaFamilia() {
        Consulta_produtos a = abrirProduto("GERENTE", "7891000100011");

        a.findViewById(R.id.fab_preco).performClick();
        Dialog d = dialogoNovo(null);
        ((EditText) d.findViewById(R.id.txt_fut)).setText("23.50");
        d.findViewById(R.id.b_salvar).performClick();
        // The family question is a second dialog, found by passing the price dialog as the one to
        // skip.
        AlertDialog pergunta = (AlertDialog) dialogoNovo(d);
        assertEquals("Deseja alterar os preços da família?", shadowOf(pergunta).getMessage().toString());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        mostra(a, "Preço da família atualizado, verifique a rotina 2017 para validar !");
        // Confirming writes 23.50 for 1001 and 1003 and nothing for 1002; the branch 1 chip
        // reloads to the new price.
        assertEquals("23.50", Banco.texto(precoTabela("1001", "1"), "Ptabela"));
        assertEquals("23.50", Banco.texto(precoTabela("1003", "1"), "Ptabela"));
        assertNull(precoTabela("1002", "1"));
        assertEquals("1: 23.50 ", texto(a, R.id.escolha1));
    }

    @Test
    public void precoSemAcessoOuSemValorNaoEEnviado() {
        // OPERADOR has no price access: only the message appears and no dialog is created at all.
        Consulta_produtos a = abrirProduto("OPERADOR", "7891000100028");
        a.findViewById(R.id.fab_preco).performClick();
        mostra(a, "Você não tem acesso a alteração de preço, verifique a liberação de acesso !");
        assertNull(ShadowDialog.getLatestDialog());

        Consulta_produtos g = abrirProduto("GERENTE", "7891000100028");
        g.findViewById(R.id.fab_preco).performClick();
        Dialog d = dialogoNovo(null);
        ((EditText) d.findViewById(R.id.txt_fut)).setText("0");
        d.findViewById(R.id.b_salvar).performClick();
        esperar(() -> textos(d.getWindow().getDecorView()).contains("Preço de venda não pode ser zerado."));
        assertTrue(Banco.tabela("produto_ptabela").isEmpty());
    }

    /**
     * Sobre is started with an empty extras bundle after the login.
     */
    private static Sobre abrirSobre(String usuario) {
        entrar(usuario, "1");
        Intent it = new Intent(contexto(), Sobre.class);
        it.putExtras(new Bundle());
        return abrirVisivel(Sobre.class, it);
    }

    @Test
    public void sobreMostraVersaoAbrePoliticaEApagaOsDadosLocais() {
        // A PCEMBALAGEM row and a dataCadastro preference are seeded so both wipe buttons have
        // something to remove.
        SQLiteDatabase db = new DatabaseHelper(contexto()).getDatabase();
        ContentValues c = new ContentValues();
        c.put("CODPROD", "1001");
        c.put("CODAUXILIAR", "7891000100011");
        db.insert("PCEMBALAGEM", null, c);
        prefs().edit().putString("dataCadastro", "01/01/2020").commit();
        Sobre a = abrirSobre("GERENTE");

        mostra(a, "MobElveza - Versão atual: 1.0");
        // bt_atualizar2 records a start of PoliticaPrivacidadeActivity; that screen is built from
        // the intent and its WebView content is read back.
        a.findViewById(R.id.bt_atualizar2).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        PoliticaPrivacidadeActivity politica = abrirVisivel(PoliticaPrivacidadeActivity.class, it);
        // getLastLoadDataWithBaseURL returns what the page passed to loadDataWithBaseURL, so the
        // check needs no rendering.
        String html = shadowOf((WebView) politica.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Política de Privacidade"));

        // bt_apagar_produtos empties PCEMBALAGEM and removes dataCadastro without asking,
        // reporting through a toast.
        a.findViewById(R.id.bt_apagar_produtos).performClick();
        assertEquals("Tabela de produtos excluída com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.rawQuery("select * from PCEMBALAGEM", null).getCount());
        assertNull(prefs().getString("dataCadastro", null));

        // dataCadastro is written again so the full wipe can be shown removing it too; that wipe
        // asks first, and its toast is awaited.
        prefs().edit().putString("dataCadastro", "01/01/2020").commit();
        a.findViewById(R.id.bt_apagar).performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja excluir todos os dados?", shadowOf(pergunta).getMessage().toString());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Dados excluído com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getString("dataCadastro", null));
    }

    @Test
    public void conferenciaDeBonusGravaAQuantidadeLidaESomaAsContagens() throws Exception {
        // The test button is allowed for DESENVOLVEDOR only, as the denial test below shows, and
        // records a start of Bonus.
        Sobre s = abrirSobre("DESENVOLVEDOR");
        s.findViewById(R.id.bt_teste2).performClick();
        Intent it = shadowOf(s).getNextStartedActivity();
        assertEquals(Bonus.class.getName(), it.getComponent().getClassName());
        Bonus b = abrirVisivel(Bonus.class, it);
        RecyclerView lista = b.findViewById(R.id.listbonus);

        ((EditText) b.findViewById(R.id.t_num_bonus)).setText("900");
        // Bonus 900 loads three products into the list.
        b.findViewById(R.id.b_bonus).performClick();
        esperar(() -> lista.getAdapter() != null);
        assertEquals(3, lista.getAdapter().getItemCount());
        mostra(b, "REFRIGERANTE COLA 2L");

        // lerCodigo feeds the code through the i_codauxiliar button, and the code field then holds
        // it.
        lerCodigo(b, b.findViewById(R.id.i_codauxiliar), "7891000100042");
        assertEquals("7891000100042", texto(b, R.id.t_codauxiliar));

        ((EditText) b.findViewById(R.id.t_quant)).setText("36");
        b.findViewById(R.id.b_dtvalidade).performClick();
        // updateDate takes a zero-based month, so month 0 shows as 1 in the field, which writes
        // day-month-year without zero padding.
        DatePickerDialog data = (DatePickerDialog) dialogoNovo(null);
        data.updateDate(2027, 0, 15);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> texto(b, R.id.t_datavalidade).equals("15-1-2027"));
        b.findViewById(R.id.b_adicionar).performClick();
        // The first add stores quantity 36 for product 1004 with the chosen validity.
        esperar(() -> "36".equals(Banco.texto(Banco.primeiro("bonus", "Bonus", "900", "Codprod", "1004"), "Quant")));
        assertEquals("15-1-2027", Banco.texto(Banco.primeiro("bonus", "Bonus", "900", "Codprod", "1004"), "Validade"));

        ((android.widget.RadioButton) b.findViewById(R.id.r_somar)).setChecked(true);
        // With r_somar checked, two reads of 1005 with 5 and 7 add up to 12 (5 + 7) instead of
        // keeping the last count; each pass waits until the code field is emptied again, which
        // marks the previous add as done.
        for (String qt : new String[]{"5", "7"}) {
            esperar(() -> lista.getAdapter() != null && texto(b, R.id.t_codauxiliar).isEmpty());
            ((EditText) b.findViewById(R.id.t_codauxiliar)).setText("7891000100059");
            ((EditText) b.findViewById(R.id.t_quant)).setText(qt);
            ((TextView) b.findViewById(R.id.t_datavalidade)).setText("20-2-2027");
            b.findViewById(R.id.b_adicionar).performClick();
        }
        // Both the stored row and the list must show the summed 12.
        esperar(() -> "12".equals(Banco.texto(Banco.primeiro("bonus", "Bonus", "900", "Codprod", "1005"), "Quant")));
        esperar(() -> lista.getAdapter() != null && textos(lista).contains("12"));
    }

    @Test
    public void bonusRecusaCodigoForaDoBonusEBonusFechado() {
        entrar("DESENVOLVEDOR", "1");
        // Bonus is opened directly with branch 1, without going through Sobre.
        Bonus b = abrirVisivel(Bonus.class, new Intent(contexto(), Bonus.class).putExtra("codfilial", "1"));
        RecyclerView lista = b.findViewById(R.id.listbonus);
        ((EditText) b.findViewById(R.id.t_num_bonus)).setText("900");
        b.findViewById(R.id.b_bonus).performClick();
        esperar(() -> lista.getAdapter() != null);

        ((EditText) b.findViewById(R.id.t_codauxiliar)).setText("7891000100011");
        ((EditText) b.findViewById(R.id.t_quant)).setText("3");
        ((TextView) b.findViewById(R.id.t_datavalidade)).setText("20-2-2027");
        // Product 1001 is not in bonus 900, so the add warns in an AlertDialog whose message ends
        // in a space.
        b.findViewById(R.id.b_adicionar).performClick();
        AlertDialog aviso = (AlertDialog) dialogoNovo(null);
        assertEquals("Código não existe no Bonus ! ", shadowOf(aviso).getMessage().toString());

        ((EditText) b.findViewById(R.id.t_num_bonus)).setText("901");
        b.findViewById(R.id.b_bonus).performClick();
        // Bonus 901 is closed: the warning is a new dialog, found by skipping the earlier one, and
        // the list never gets an adapter.
        AlertDialog fechado = (AlertDialog) dialogoNovo(aviso);
        assertEquals("Bônus 901 está fechado. Não é possível a conferência ! ", shadowOf(fechado).getMessage().toString());
        assertNull(lista.getAdapter());
    }

    @Test
    public void sobreNegaAsTelasDeTesteAQuemNaoEDesenvolvedor() {
        Sobre a = abrirSobre("GERENTE");
        // For GERENTE the test button only shows the message and starts nothing.
        a.findViewById(R.id.bt_teste2).performClick();
        mostra(a, "Acesso restrito ao desenvolvimento.");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sobreRestaurarSemBackupAvisaQueNaoHaArquivo() {
        Sobre a = abrirSobre("GERENTE");
        // With no backup file present, restore only reports it through a toast.
        a.findViewById(R.id.bt_restaurar).performClick();
        assertEquals("Arquivo de backup não encontrado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dadosDoUsuarioMostraOCadastroEAFotoRecortada() throws Exception {
        entrar("OPERADOR", "1");
        Principal p = abrirVisivel(Principal.class, new Intent(contexto(), Principal.class));
        // Intents recorded while Principal opened are cleared, so the next one read is the one
        // started by the photo tap.
        shadowOf(p).clearNextStartedActivities();
        p.findViewById(R.id.imagemuser).performClick();
        Intent pedido = shadowOf(p).getNextStartedActivity();
        assertEquals(DadosUsuario.class.getName(), pedido.getComponent().getClassName());
        DadosUsuario a = abrirVisivel(DadosUsuario.class, pedido);
        // User data loads asynchronously; registration 202 appearing marks it loaded.
        esperar(() -> texto(a, R.id.txtmatricula).equals("202"));
        assertEquals("OPERADOR DE LOJA", texto(a, R.id.txtnome));
        assertEquals("OPERADOR", texto(a, R.id.txtlogin));
        assertEquals("01/01/1990", texto(a, R.id.txtdtnasc));

        CircleImageView foto = a.findViewById(R.id.circularImageView);
        foto.performClick();
        Intent escolha = shadowOf(a).getNextStartedActivity();
        // The photo tap offers a chooser; returning a picked image URI makes the screen ask for a
        // crop whose output is foto.PNG under the user's MOBROSALINA folder in Documents.
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        shadowOf(a).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent corte = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", corte.getAction());
        Uri destino = corte.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File recortada = new File(destino.getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MOBROSALINA/OPERADOR/foto.PNG"), recortada);
        // No crop app runs under Robolectric, so the test writes a 300×300 PNG at the output path
        // itself before returning RESULT_OK.
        recortada.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", recortada);
        shadowOf(a).receiveResult(corte, Activity.RESULT_OK, new Intent());
        // After the crop result the avatar shows a bitmap and the screen has written a non-empty
        // foto.jpg in its files directory.
        assertTrue(foto.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(a.getFilesDir(), "foto.jpg").length() > 0);

        // voltar, from CotacaoTest, returns to Principal, whose avatar then shows the cropped
        // image, 300 pixels wide.
        voltar(p, a);
        assertEquals(300, ((BitmapDrawable) ((CircleImageView) p.findViewById(R.id.imagemuser)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void dadosDeUsuarioInexistenteAvisaOErro() {
        entrar("GERENTE", "1");
        // An unknown login in the usuario extra gives the error message and leaves the fields
        // empty.
        DadosUsuario a = abrirVisivel(DadosUsuario.class, new Intent(contexto(), DadosUsuario.class).putExtra("usuario", "NINGUEM"));
        mostra(a, "Erro ao buscar os dados.");
        assertEquals("", texto(a, R.id.txtmatricula));
    }
}
