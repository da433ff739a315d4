/*
 * Drives the competitor price survey screens end to end under Robolectric and checks both what the
 * screens show and what they store. Each test logs in with a role and branch, opens a screen with
 * extras, and then taps its views. It checks the messages and lists, the records held by Banco,
 * and the rows in the device's SQLite tables read through DatabaseHelper. The helpers lay out
 * RecyclerViews at a fixed size so that rows exist before they are searched by text. They also
 * pass start-for-result intents from one screen to the next and back, and wait for the AsyncTask
 * pool and main looper to go idle so that later asserts see finished writes. Several tests first
 * save survey 1 on the device through baixarPesquisa1 and build on that local copy.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;


import backend.Banco;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_Conc;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_clonar;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens_add;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens_editar;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens_importar;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente_nova;
import elveza.com.mobrosalina.Adapter.RecycleAdapterPCConcorrentes;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Fragment.Pesquisa_concorrente_codbarras;
import elveza.com.mobrosalina.Fragment.Pesquisa_concorrente_descricao;

/** Competitor price surveys: list, create, add and import products, clone, price and send. */
public class ConcorrenteTest extends TesteBase {

    /** The survey list as the menu opens it online (R2054): the user's branch and registration. */
    private static PesquisaConcorrente abrirLista(String filial, String matricula) {
        // The adapter is only set once the list has loaded, so reading rows right after opening
        // could find an empty view; waiting here lets every caller read rows at once.
        PesquisaConcorrente a = abrir(PesquisaConcorrente.class, "codfilial", filial, "codfunc", matricula);
        esperar(() -> lista(a).getAdapter() != null);
        return a;
    }

    private static RecyclerView lista(PesquisaConcorrente a) {
        return a.findViewById(R.id.list_concorrente);
    }

    /** The survey numbers the list shows, in order. */
    private static String numeros(PesquisaConcorrente a) {
        RecyclerView rv = lista(a);
        // Robolectric does not draw, so the RecyclerView has no child rows until it is measured
        // and laid out; an exact width of 1080 and up to 20000 in height lets every row of a short
        // list become a child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < rv.getChildCount(); k++) {
            // The comma goes before every number except the first, so rows showing 2 and then 1
            // give "2,1".
            b.append(b.length() == 0 ? "" : ",").append(((TextView) rv.getChildAt(k).findViewById(R.id.txtvalor)).getText());
        }
        return b.toString();
    }

    /** Picks these days in the calendar dialog the screen shows and saves. */
    private static void periodo(AppCompatActivity a, Calendar... dias) {
        // Runs pending main-thread work so the calendar dialog fragment opened by the caller's
        // click is committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View v = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR")).getView();
        Calendar hoje = Calendar.getInstance();
        for (Calendar dia : dias) {
            // Counts whole months from the target day's month up to today's; for example, a target
            // in month 11 of last year with today in month 1 gives 1*12 + 1 - 11 = 2 back clicks.
            // The zero-based month field does not change the difference.
            int meses = (hoje.get(Calendar.YEAR) - dia.get(Calendar.YEAR)) * 12 + hoje.get(Calendar.MONTH) - dia.get(Calendar.MONTH);
            // Steps the dialog back to the target month, because the grid only lists the days of
            // the month on show.
            for (int k = 0; k < meses; k++) v.findViewById(R.id.btnMonthPrev).performClick();
            ViewGroup grade = v.findViewById(R.id.calendarGrid);
            // Row 0 of the grid is skipped; only the later rows are searched for day cells.
            for (int l = 1; l < grade.getChildCount(); l++) {
                ViewGroup linha = (ViewGroup) grade.getChildAt(l);
                for (int k = 0; k < linha.getChildCount(); k++) {
                    // Matches cells by their day-number text and clicks every cell that matches,
                    // not just the first one.
                    if (((TextView) linha.getChildAt(k)).getText().toString().equals(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)))) {
                        linha.getChildAt(k).performClick();
                    }
                }
            }
            // Returns the dialog to the current month so the next day's month count, which is
            // taken from today, still holds.
            for (int k = 0; k < meses; k++) v.findViewById(R.id.btnMonthNext).performClick();
        }
        // Saving applies the picked days, and the idle after it runs the filtering the screen
        // posts in response.
        v.findViewById(R.id.txtSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar diasAtras(int dias) {
        Calendar c = Calendar.getInstance();
        // A negative add goes back across month and year boundaries as needed, so diasAtras(40) is
        // forty days before now.
        c.add(Calendar.DAY_OF_MONTH, -dias);
        return c;
    }

    /** The activity a screen asked to start for a result, built from that intent. */
    static <T extends android.app.Activity> T aberta(android.app.Activity quem, Class<T> tela) {
        // This call removes the intent from the shadow's queue, so callers that need it later for
        // devolver take it with peek first. The class check makes the test fail right here if the
        // screen started something else.
        Intent pedido = shadowOf(quem).getNextStartedActivityForResult().intent;
        assertEquals(tela.getName(), pedido.getComponent().getClassName());
        // Builds the new screen from the very intent that was sent, so its extras reach it
        // unchanged.
        return abrir(tela, pedido);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void devolver(android.app.Activity quem, Intent pedido, android.app.Activity aberta) {
        // Uses the result code and data the finished screen set, and delivers them to the
        // starter's onActivityResult along with the original request intent.
        shadowOf(quem).receiveResult(pedido, shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
    }

    /** The row of a list with a view showing this text, spaces around it aside (the list laid out first). */
    static View linhaAparada(RecyclerView rv, String texto) {
        // Lays out the list first, as numeros does, so rows beyond the ones already bound can be
        // found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (temTextoAparado(rv.getChildAt(k), texto)) return rv.getChildAt(k);
        }
        // A missing row fails the test with the text that was sought.
        throw new AssertionError("sem linha " + texto);
    }

    static boolean temTextoAparado(View v, String texto) {
        // Searches depth first and stops at the first text view whose trimmed text equals the
        // target, so a row matches when any nested label holds the text.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(texto)) return true;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (temTextoAparado(((ViewGroup) v).getChildAt(k), texto)) return true;
        }
        return false;
    }

    /** The view of a tab (fragment) of the add-products screen. */
    static View aba(PesquisaConcorrente_itens_add a, Class<? extends Fragment> tipo) {
        // Runs pending work so the fragments the screen adds for its tabs are attached and have
        // views before they are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) return f.getView();
        }
        throw new AssertionError("sem aba " + tipo.getSimpleName());
    }

    /** Taps the result of a product search (a ListView of list_prod_cotacao) that shows this code. */
    static void tocarProduto(ListView lv, String codauxiliar) {
        // Search results arrive asynchronously, so the test waits for at least one row before it
        // scans them.
        esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            // Builds each row from the adapter instead of reading laid-out children, because a
            // ListView that has never been laid out has no child views. The item index is passed
            // as both position and id.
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
        // Gives the Codprod of each item record of the survey, in the order Banco returns them.
        for (JsonObject i : Banco.onde("pesquisa_itens", "numpesquisa", num)) r.add(Banco.texto(i, "Codprod"));
        return r;
    }

    /** Reads this code with the scanner that the code field's icon opens (the camera frame is an image of it). */
    static void ler(PesquisaConcorrente_itens_add add, View aba, String codigo) throws Exception {
        // The view passed on is the code field i_codauxiliar inside the given tab, whose icon
        // opens the scanner.
        lerCodigo(add, aba.findViewById(R.id.i_codauxiliar), codigo);
    }

    /** Waits until no request the screens started is still on its way or unanswered. */
    static void esperarPedidos() {
        // Casts the shared AsyncTask pool so its active count and queue can be read.
        ThreadPoolExecutor fila = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three conditions must hold in the same check: an empty queue alone is not enough,
        // since a running task may still post its result to the main looper.
        esperar(() -> fila.getActiveCount() == 0 && fila.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Opens a survey row's menu by its button and picks an action (0 salvar, 1 encerrar, 2 excluir local, 3 itens, 4 clonar). */
    static void menuDaLinha(PesquisaConcorrente a, String num, int acao) {
        // Finds the row by its number and presses its ib_menu button, which shows the action list
        // in a dialog.
        linhaAparada(lista(a), num).findViewById(R.id.ib_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(acao);
    }

    static void confirmar() {
        // Presses the positive button of the most recent alert dialog, so a dialog must already be
        // on screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String local(String sql, String... args) {
        // Opens the device database through DatabaseHelper on each call and reads the value
        // directly, without going through any screen.
        SQLiteDatabase db = new DatabaseHelper(contexto()).getReadableDatabase();
        // Try-with-resources closes the cursor. The result is the first column of the first row as
        // text, such as "3" for a count, or null when the query returns no rows.
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Taps survey 1 of branch 1 and saves it on the device (header, competitors, products). */
    static void baixarPesquisa1(PesquisaConcorrente a) {
        // Tapping a survey that is not yet on the device asks whether to save it before prices can
        // be typed.
        linhaAparada(lista(a), "1").performClick();
        assertEquals("Deseja salvar a pesquisa para liberar a digitação?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmar();
        // Survey 1 holds three products in this data, so three rows in PCCONCORRENTEPROD mean the
        // copy has finished. The wait after that lets the remaining requests settle.
        esperar(() -> "3".equals(local("select count(*) from PCCONCORRENTEPROD where NUMPESQUISA=1")));
        esperarPedidos();
    }

    @Test
    public void listaAsPesquisasDaFilialEFiltraPorNumeroEPorData() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        // Only branch 1's surveys are listed, with the highest number first.
        assertEquals("2,1", numeros(a));
        assertTrue(textos(a).contains("CESTA BASICA"));

        EditText numero = a.findViewById(R.id.t_numpesq);
        // Pressing the search key with an empty field gives the prompt instead of a search.
        numero.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mostra(a, "Informe alguma palavra para pesquisar");

        // A typed number filters the list down to that survey.
        numero.setText("1");
        a.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> "1".equals(numeros(a)));

        a.findViewById(R.id.b_data).performClick();
        // Two picked days form a range from forty to twenty days back, and only survey 2 falls
        // inside it.
        periodo(a, diasAtras(40), diasAtras(20));
        esperar(() -> "2".equals(numeros(a)));
        // The screen also shows a label for the active date filter.
        assertTrue(textos(a).contains("Filtro por data: de "));

        a.findViewById(R.id.b_data).performClick();
        // A single picked day filters to that day alone, which here leaves only survey 1.
        periodo(a, diasAtras(5));
        esperar(() -> "1".equals(numeros(a)));
    }

    @Test
    public void criaPesquisaComNomeEConcorrentesEscolhidos() {
        entrar("GERENTE", "1");
        PesquisaConcorrente lista = abrirLista("1", "101");
        lista.findViewById(R.id.fab).performClick();
        // Peek keeps the intent in the queue for aberta to take, while keeping a copy so the
        // result can be handed back to the list later.
        Intent pedidoNova = shadowOf(lista).peekNextStartedActivityForResult().intent;
        PesquisaConcorrente_nova nova = aberta(lista, PesquisaConcorrente_nova.class);
        RecyclerView concorrentes = nova.findViewById(R.id.rv_concorrentes);
        // All four competitors of the test data must be listed before rows are tapped.
        esperar(() -> concorrentes.getAdapter() != null && concorrentes.getAdapter().getItemCount() == 4);

        linhaAparada(concorrentes, "SUPERMERCADO BOM PRECO").performClick();
        linhaAparada(concorrentes, "MERCADO DO BAIRRO").performClick();
        nova.findViewById(R.id.b_avancar).performClick();
        // Advancing with competitors chosen but no name is refused with a message.
        mostra(nova, "É necessário informar uma descrição para continuar!");

        ((EditText) nova.findViewById(R.id.t_nomepesquisa)).setText("HORTIFRUTI SEMANAL");
        nova.findViewById(R.id.b_avancar).performClick();
        Intent pedidoAdd = shadowOf(nova).peekNextStartedActivityForResult().intent;
        // The chosen competitors reach the next screen as their codes joined by commas; the two
        // tapped rows give "1,3".
        assertEquals("1,3", pedidoAdd.getStringExtra("codconc"));
        PesquisaConcorrente_itens_add add = aberta(nova, PesquisaConcorrente_itens_add.class);
        // The new survey is number 4 here, and its two competitor links are written
        // asynchronously, hence the wait.
        esperar(() -> Banco.onde("pesquisa_concorrentes", "numpesquisa", "4").size() == 2);
        JsonObject cab = Banco.primeiro("pesquisas", "numpesquisa", "4");
        assertEquals("HORTIFRUTI SEMANAL", Banco.texto(cab, "descricaopesq"));
        assertEquals("1", Banco.texto(cab, "Filial"));
        assertEquals("N", Banco.texto(cab, "finalizada"));
        assertEquals("Pesquisa: 4", ((androidx.appcompat.widget.Toolbar) add.findViewById(R.id.toolbar)).getTitle().toString());

        // Leaving the add-products screen sends its result back to the new-survey screen, which
        // then finishes.
        add.onBackPressed();
        devolver(nova, pedidoAdd, add);
        assertTrue(nova.isFinishing());
        // The list receives the new-survey result and reloads with survey 4 at the top.
        devolver(lista, pedidoNova, nova);
        esperar(() -> "4,2,1".equals(numeros(lista)));
        esperarPedidos();
    }

    /** The add-products screen as the items editor's FAB opens it for survey 1. */
    private static PesquisaConcorrente_itens_add abrirAdicionar() {
        // Passing editar as "1" opens the screen for an existing survey, the same way the items
        // editor's FAB does.
        return abrir(PesquisaConcorrente_itens_add.class, "codfilial", "1", "editar", "1", "numpesquisa", "1", "descricaopesquisa", "CESTA BASICA");
    }

    @Test
    public void adicionaProdutosPorCodigoEPorDescricaoSemRepetir() throws Exception {
        entrar("OPERADOR", "1");
        PesquisaConcorrente_itens_add add = abrirAdicionar();

        View codigo = aba(add, Pesquisa_concorrente_codbarras.class);
        EditText campo = codigo.findViewById(R.id.t_codauxiliar);
        // A code that is not in the catalogue gives a not-found message.
        campo.setText("7890000000000");
        codigo.findViewById(R.id.b_pesquisar).performClick();
        mostra(add, "Produto não localizado!");

        // The scanner writes the code it reads into the search field.
        ler(add, codigo, "7891000100097");
        assertEquals("7891000100097", campo.getText().toString());
        tocarProduto(codigo.findViewById(R.id.listcodbarras), "7891000100097");
        mostra(add, "Produto adicionado na pesquisa");
        // Product 1009 is added after the three items the survey already held.
        assertEquals(List.of("1001", "1002", "1004", "1009"), itensDaPesquisa("1"));
        assertEquals("LIMPEZA", Banco.texto(Banco.primeiro("pesquisa_itens", "numpesquisa", "1", "Codprod", "1009"), "departamento"));

        View descricao = aba(add, Pesquisa_concorrente_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("arroz tipo");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        // The rice product is already in survey 1, so tapping it brings up a warning dialog
        // instead of adding it again.
        tocarProduto(descricao.findViewById(R.id.listdescricao), "7891000100011");
        // The dialog only appears after the check comes back, so the test waits for it.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("O produto já foi incluso na pesquisa !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("cafe");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        tocarProduto(descricao.findViewById(R.id.listdescricao), "7891000100103");
        // The coffee product is new to the survey and becomes its fifth item.
        esperar(() -> itensDaPesquisa("1").size() == 5);
        esperarPedidos();
    }

    /** The add-products screen of survey 1, with the controller that leaves it. */
    private static ActivityController<PesquisaConcorrente_itens_add> adicionarAberta() {
        // Keeps the controller, unlike abrir, so the test can drive the screen through pause, stop
        // and destroy.
        Intent i = new Intent(contexto(), PesquisaConcorrente_itens_add.class).putExtra("codfilial", "1").putExtra("editar", "1")
                .putExtra("numpesquisa", "1").putExtra("descricaopesquisa", "CESTA BASICA");
        return Robolectric.buildActivity(PesquisaConcorrente_itens_add.class, i).setup();
    }

    @Test
    public void sairDaTelaComAPesquisaPorCodigoEmAndamentoNaoFechaOApp() {
        entrar("OPERADOR", "1");
        ActivityController<PesquisaConcorrente_itens_add> tela = adicionarAberta();
        View codigo = aba(tela.get(), Pesquisa_concorrente_codbarras.class);
        ((EditText) codigo.findViewById(R.id.t_codauxiliar)).setText("7891000100097");
        codigo.findViewById(R.id.b_pesquisar).performClick();
        // The screen is destroyed while the code search is still running. The test passes as long
        // as the late answer does not crash the app, and the wait below lets that answer arrive
        // within the test.
        tela.pause().stop().destroy();
        esperarPedidos();
    }

    @Test
    public void sairDaTelaAntesDaRespostaDoItemJaIncluidoNaoFechaOApp() {
        entrar("OPERADOR", "1");
        ActivityController<PesquisaConcorrente_itens_add> tela = adicionarAberta();
        View codigo = aba(tela.get(), Pesquisa_concorrente_codbarras.class);
        ((EditText) codigo.findViewById(R.id.t_codauxiliar)).setText("7891000100011");
        codigo.findViewById(R.id.b_pesquisar).performClick();
        // This code is already in survey 1, so the tap starts the duplicate check, whose answer
        // comes only after the screen is gone.
        tocarProduto(codigo.findViewById(R.id.listcodbarras), "7891000100011");
        tela.pause().stop().destroy();
        esperarPedidos();
    }

    @Test
    public void importaProdutosDeUmArquivoMarcandoOsNaoLocalizados() throws Exception {
        entrar("GERENTE", "1");
        PesquisaConcorrente_itens_add add = abrirAdicionar();
        // The file sits in the app's cache dir and holds one product per line as "code |
        // description"; one of the three codes has no catalogue entry.
        File arquivo = new File(contexto().getCacheDir(), "pesquisa.csv");
        Files.write(arquivo.toPath(), ("7891000100059 | AGUA MINERAL 500ML\n"
                + "7890000000999 | PRODUTO SEM CADASTRO\n"
                + "7891000100080 | BANANA PRATA KG\n").getBytes(StandardCharsets.UTF_8));

        shadowOf(add).clickMenuItem(R.id.ac_importar);
        Intent escolha = shadowOf(add).getNextStartedActivityForResult().intent;
        // The import menu first opens a system chooser; the next line stands in for the user's
        // pick by returning the file's Uri.
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        shadowOf(add).receiveResult(escolha, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo)));
        // Peek keeps this intent for devolver, since aberta removes it from the queue.
        Intent pedido = shadowOf(add).peekNextStartedActivityForResult().intent;
        PesquisaConcorrente_itens_importar importar = aberta(add, PesquisaConcorrente_itens_importar.class);
        // The summary counts all three lines and marks the unknown code as not found.
        mostra(importar, "Quant. Produtos:3 - Não localizados:1");

        importar.findViewById(R.id.b_confirmar).performClick();
        confirmar();
        esperar(importar::isFinishing);
        // Only the two found products, 1005 and 1008, are added after the existing items; the
        // unknown code is skipped.
        assertEquals(List.of("1001", "1002", "1004", "1005", "1008"), itensDaPesquisa("1"));

        devolver(add, pedido, importar);
        // Once the import screen's result is handed back, the add-products screen confirms the
        // import.
        mostra(add, "Itens importados.");
    }

    /** Imports a file of two products, one of them not in the catalogue, into survey 1. */
    private static PesquisaConcorrente_itens_importar importarUmLocalizadoEUmNao() throws Exception {
        entrar("GERENTE", "1");
        PesquisaConcorrente_itens_add add = abrirAdicionar();
        File arquivo = new File(contexto().getCacheDir(), "pesquisa.csv");
        // The unknown code comes first here, so the one found product follows a line that is not
        // found.
        Files.write(arquivo.toPath(), "7890000000999 | PRODUTO SEM CADASTRO\n7891000100059 | AGUA MINERAL 500ML\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(add).clickMenuItem(R.id.ac_importar);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo)));
        PesquisaConcorrente_itens_importar importar = aberta(add, PesquisaConcorrente_itens_importar.class);
        mostra(importar, "Quant. Produtos:2 - Não localizados:1");
        return importar;
    }

    @Test
    public void importaArquivoComUmSoProdutoLocalizado() throws Exception {
        PesquisaConcorrente_itens_importar importar = importarUmLocalizadoEUmNao();

        importar.findViewById(R.id.b_confirmar).performClick();
        confirmar();
        esperar(importar::isFinishing);
        // Only product 1005 is added, because the other line is not found.
        assertEquals(List.of("1001", "1002", "1004", "1005"), itensDaPesquisa("1"));
    }

    @Test
    public void excluirTodasAsLinhasDaImportacaoEsvaziaALista() throws Exception {
        PesquisaConcorrente_itens_importar importar = importarUmLocalizadoEUmNao();

        RecyclerView linhas = importar.findViewById(R.id.listproduto);
        for (String codigo : new String[]{"7890000000999", "7891000100059"}) {
            // Tapping an import row asks to remove it. The idle after confirming runs the list
            // update before the next row is searched.
            linhaAparada(linhas, codigo).performClick();
            confirmar();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With both rows removed, the import list is empty.
        assertEquals(0, linhas.getAdapter().getItemCount());
    }

    @Test
    public void visualizaItensEExcluiUmDaPesquisa() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        // Action 3 opens the items editor with a plain start, not for a result, which is why
        // getNextStartedActivity is used.
        menuDaLinha(a, "1", 3);
        Intent i = shadowOf(a).getNextStartedActivity();
        PesquisaConcorrente_itens_editar editar = abrir(PesquisaConcorrente_itens_editar.class, i);
        RecyclerView itens = editar.findViewById(R.id.rvitens_contagem);
        // Survey 1 holds three items in this data.
        esperar(() -> itens.getAdapter() != null && itens.getAdapter().getItemCount() == 3);

        linhaAparada(itens, "FEIJAO CARIOCA 1KG").performClick();
        assertEquals("Deseja excluir o produto FEIJAO CARIOCA 1KG da pesquisa ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmar();
        mostra(editar, "Produto excluído da pesquisa");
        // The deleted product is 1002, which leaves 1001 and 1004 in the survey.
        assertEquals(List.of("1001", "1004"), itensDaPesquisa("1"));
        assertEquals(2, itens.getAdapter().getItemCount());
        // The loading overlay must be hidden again after the delete.
        assertEquals(View.GONE, editar.findViewById(R.id.progressBarHolder).getVisibility());

        editar.findViewById(R.id.fab).performClick();
        Intent adicionar = shadowOf(editar).getNextStartedActivityForResult().intent;
        assertEquals(PesquisaConcorrente_itens_add.class.getName(), adicionar.getComponent().getClassName());
        // The editor's FAB opens the add-products screen for this existing survey by passing
        // editar as "1".
        assertEquals("1", adicionar.getStringExtra("editar"));
    }

    @Test
    public void excluirOUltimoItemDaPesquisaEsvaziaALista() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        menuDaLinha(a, "1", 3);
        PesquisaConcorrente_itens_editar editar = abrir(PesquisaConcorrente_itens_editar.class, shadowOf(a).getNextStartedActivity());
        RecyclerView itens = editar.findViewById(R.id.rvitens_contagem);
        esperar(() -> itens.getAdapter() != null && itens.getAdapter().getItemCount() == 3);
        for (String produto : new String[]{"ARROZ TIPO 1 5KG", "FEIJAO CARIOCA 1KG", "REFRIGERANTE COLA 2L"}) {
            linhaAparada(itens, produto).performClick();
            confirmar();
            // Waits for each delete's request to finish before tapping the next row, so the list
            // is up to date each time.
            esperarPedidos();
        }
        mostra(editar, "Produto excluído da pesquisa");
        assertEquals(List.of(), itensDaPesquisa("1"));
        assertEquals(0, itens.getAdapter().getItemCount());
    }

    @Test
    public void clonaPesquisaParaOutraFilialEOfereceVerOsItens() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        // Action 4 clones survey 2.
        menuDaLinha(a, "2", 4);
        Intent pedido = shadowOf(a).peekNextStartedActivityForResult().intent;
        PesquisaConcorrente_clonar clonar = aberta(a, PesquisaConcorrente_clonar.class);
        RecyclerView concorrentes = clonar.findViewById(R.id.rv_concorrentes);
        esperar(() -> concorrentes.getAdapter() != null);
        // The clone screen starts with survey 2's own competitors, 2 and 3, already selected.
        assertEquals("2,3", ((RecycleAdapterPCConcorrentes) concorrentes.getAdapter()).getItensSelecionados());
        // The fourth branch chip is hidden for this user.
        assertEquals(View.GONE, clonar.findViewById(R.id.escolha4).getVisibility());

        ((Chip) clonar.findViewById(R.id.escolha1)).setChecked(false);
        clonar.findViewById(R.id.b_avancar).performClick();
        mostra(clonar, "É necessário selecionar uma filial!");
        ((Chip) clonar.findViewById(R.id.escolha2)).setChecked(true);
        ((EditText) clonar.findViewById(R.id.t_nomepesquisa)).setText("BEBIDAS FILIAL 2");
        clonar.findViewById(R.id.b_avancar).performClick();
        esperar(clonar::isFinishing);
        JsonObject cab = Banco.primeiro("pesquisas", "numpesquisa", "4");
        assertEquals("2", Banco.texto(cab, "Filial"));
        assertEquals("BEBIDAS FILIAL 2", Banco.texto(cab, "descricaopesq"));
        assertEquals(2, Banco.onde("pesquisa_concorrentes", "numpesquisa", "4").size());
        // The clone becomes survey 4, with survey 2's items 1004 and 1005 copied across and set to
        // branch 2.
        assertEquals(List.of("1004", "1005"), itensDaPesquisa("4"));
        assertEquals("2", Banco.texto(Banco.primeiro("pesquisa_itens", "numpesquisa", "4"), "Filial"));

        devolver(a, pedido, clonar);
        // The list confirms the clone with a snackbar, and the snackbar's action opens the items
        // editor for the new survey 4.
        mostra(a, "Pesquisa Clonada");
        esperarPedidos();
        ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_action)).performClick();
        Intent ver = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PesquisaConcorrente_itens_editar.class.getName(), ver.getComponent().getClassName());
        assertEquals("4", ver.getStringExtra("numpesquisa"));
    }

    @Test
    public void clonarNaoPassaDeCincoConcorrentesContandoOsJaMarcados() {
        // Adds competitors with codes 5 to 8, which gives more than five to choose from.
        for (int k = 5; k <= 8; k++) {
            JsonObject c = new JsonObject();
            c.addProperty("codconcor", String.valueOf(k));
            c.addProperty("concorrente", "LOJA " + k);
            Banco.inserir("concorrentes", c);
        }
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        menuDaLinha(a, "2", 4);
        PesquisaConcorrente_clonar clonar = aberta(a, PesquisaConcorrente_clonar.class);
        RecyclerView concorrentes = clonar.findViewById(R.id.rv_concorrentes);
        esperar(() -> concorrentes.getAdapter() != null);
        // Codes 2 and 3 are already selected. The taps add three more until five are chosen, and
        // the last tap is refused.
        for (String nome : new String[]{"SUPERMERCADO BOM PRECO", "HIPER NORTE", "LOJA 5", "LOJA 6"}) {
            linhaAparada(concorrentes, nome).performClick();
        }
        mostra(clonar, "Você já selecionou os 5 concorrentes, não é possível selecionar mais.");
        // The selection is reported in ascending code order, not in tap order.
        assertEquals("1,2,3,4,5", ((RecycleAdapterPCConcorrentes) concorrentes.getAdapter()).getItensSelecionados());
    }

    @Test
    public void baixaPesquisaEDigitaOPrecoDoConcorrente() {
        entrar("OPERADOR", "1");
        // Opens the list as employee 202, the code that typed prices are later recorded under.
        PesquisaConcorrente a = abrirLista("1", "202");
        linhaAparada(lista(a), "2").performClick();
        // Survey 2 is finalized, so tapping it cannot open it for editing.
        mostra(a, "Pesquisa finalizada, não é possível editar.");

        baixarPesquisa1(a);
        // The local copy holds the header, two competitor rows and three product rows.
        assertEquals("CESTA BASICA", local("select DESCRICAOPESQ from PCCONCORRENTEC where NUMPESQUISA=1"));
        assertEquals("2", local("select count(*) from PCCONCOR where NUMPESQUISA=1"));
        assertEquals("3", local("select count(*) from PCCONCORRENTEPROD where NUMPESQUISA=1"));

        // Survey 1 is now on the device, so tapping it opens the competitor choice instead of the
        // save prompt.
        linhaAparada(lista(a), "1").performClick();
        PesquisaConcorrente_Conc conc = aberta(a, PesquisaConcorrente_Conc.class);
        conc.findViewById(R.id.b_avancar).performClick();
        // Advancing without a competitor is refused.
        mostra(conc, "É necessário selecionar o concorrente para continuar!");
        ((MaterialSpinner) conc.findViewById(R.id.spinner_concorrente)).getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        conc.findViewById(R.id.b_avancar).performClick();
        PesquisaConcorrente_itens itens = aberta(conc, PesquisaConcorrente_itens.class);
        assertEquals("Conc: ATACADAO CENTRAL", ((androidx.appcompat.widget.Toolbar) itens.findViewById(R.id.toolbar)).getTitle().toString());

        RecyclerView rv = itens.findViewById(R.id.rvitens_contagem);
        // Tapping the department row shows its products so that the product row can be found.
        linhaAparada(rv, "MERCEARIA").performClick();
        linhaAparada(rv, "FEIJAO CARIOCA 1KG").performClick();
        Dialog preco = ShadowDialog.getLatestDialog();
        ((EditText) preco.findViewById(R.id.editPreco)).setText("7.49");
        preco.findViewById(R.id.b_obs).performClick();
        ((EditText) preco.findViewById(R.id.editObservacao)).setText("OFERTA");
        preco.findViewById(R.id.b_ok).performClick();
        preco.findViewById(R.id.b_salvar).performClick();
        mostra(itens, "Produto inserido");
        // The price is stored for survey 1, competitor 2 and product 1002, together with the
        // observation and employee 202.
        assertEquals("7.49", local("select PRECOCONCOR from PCCONCORRENTEI where NUMPESQUISA=1 and CODCONCOR='2' and CODPROD='1002'"));
        assertEquals("OFERTA", local("select OBSERVACAO from PCCONCORRENTEI where CODPROD='1002'"));
        assertEquals("202", local("select CODFUNCLANC from PCCONCORRENTEI where CODPROD='1002'"));
        // If the list comes back without the product row showing, the department is tapped again
        // to show it.
        if (!temTextoAparado(rv, "FEIJAO CARIOCA 1KG (OFERTA)")) linhaAparada(rv, "MERCEARIA").performClick();
        // After saving, the product row shows its observation in parentheses and the typed price.
        assertTrue(temTextoAparado(linhaAparada(rv, "FEIJAO CARIOCA 1KG (OFERTA)"), "7.49"));

        // Tapping the priced row again opens a new price dialog for the same product.
        linhaAparada(rv, "FEIJAO CARIOCA 1KG (OFERTA)").performClick();
        Dialog outro = ShadowDialog.getLatestDialog();
        ((EditText) outro.findViewById(R.id.editPreco)).setText("7.29");
        outro.findViewById(R.id.b_salvar).performClick();
        mostra(itens, "Produto atualizado");
        // Saving a second time updates the one row for the product instead of adding another.
        assertEquals("1", local("select count(*) from PCCONCORRENTEI where CODPROD='1002'"));
        assertEquals("7.29", local("select PRECOCONCOR from PCCONCORRENTEI where CODPROD='1002'"));
    }

    @Test
    public void encerraPesquisaEnviandoOsPrecosEApagaACopiaLocal() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        baixarPesquisa1(a);
        SQLiteDatabase db = new DatabaseHelper(contexto()).getWritableDatabase();
        // Stores one price for each of competitors 1 and 2 straight into the local table, so there
        // is something to send.
        db.execSQL("insert into PCCONCORRENTEI (NUMPESQUISA, CODFILIAL, CODCONCOR, CODPROD, CODAUXILIAR, PRECOCONCOR, OBSERVACAO) values (1, '1', '1', '1001', '7891000100011', '23.90', '')");
        db.execSQL("insert into PCCONCORRENTEI (NUMPESQUISA, CODFILIAL, CODCONCOR, CODPROD, CODAUXILIAR, PRECOCONCOR, OBSERVACAO) values (1, '1', '2', '1004', '7891000100042', '9.15', 'GELADO')");

        // Action 1 finalizes the survey.
        menuDaLinha(a, "1", 1);
        confirmar();
        mostra(a, "Pesquisa Finalizada!");
        esperarPedidos();
        // The server copy is marked finalized and receives both prices, including the observation.
        assertEquals("S", Banco.texto(Banco.primeiro("pesquisas", "numpesquisa", "1"), "finalizada"));
        assertEquals("23.90", Banco.texto(Banco.primeiro("pesquisa_precos", "numpesquisa", "1", "codconcor", "1", "Codprod", "1001"), "PRECO"));
        assertEquals("GELADO", Banco.texto(Banco.primeiro("pesquisa_precos", "numpesquisa", "1", "codconcor", "2", "Codprod", "1004"), "observacao"));
        assertEquals(2, Banco.onde("pesquisa_precos", "numpesquisa", "1").size());
        // Once the prices are sent, all four local survey tables are emptied.
        for (String t : new String[]{"PCCONCORRENTEC", "PCCONCORRENTEI", "PCCONCOR", "PCCONCORRENTEPROD"}) {
            assertEquals(t, "0", local("select count(*) from " + t));
        }

        // A finalized survey cannot be finalized again.
        menuDaLinha(a, "1", 1);
        mostra(a, "Pesquisa finalizada, não é possível alterar.");
    }

    @Test
    public void encerrarSemPrecoDigitadoNaoEnviaEDeixaATelaLivre() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        baixarPesquisa1(a);
        menuDaLinha(a, "1", 1);
        confirmar();
        shadowOf(Looper.getMainLooper()).idle();
        // With no prices typed, the overlay is hidden even though its label still reads the
        // waiting text.
        assertEquals("Buscando dados, aguarde !", ((TextView) a.findViewById(R.id.textView111)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progressBarHolder).getVisibility());
        // Nothing was sent: the local header stays and the server copy is still not finalized.
        assertEquals("1", local("select count(*) from PCCONCORRENTEC where NUMPESQUISA=1"));
        assertEquals("N", Banco.texto(Banco.primeiro("pesquisas", "numpesquisa", "1"), "finalizada"));
    }

    @Test
    public void pesquisaSemProdutosAbreOsPrecosSemCarregamentoPresoEResisteAoGiro() {
        // Removes all of survey 1's items before the screen opens, so the survey is saved with no
        // products.
        Banco.excluir("pesquisa_itens", "numpesquisa", "1");
        entrar("OPERADOR", "1");
        PesquisaConcorrente a = abrirLista("1", "202");
        linhaAparada(lista(a), "1").performClick();
        confirmar();
        // Saving an empty survey must still finish, confirm the save and hide the loading overlay.
        esperar(() -> textos(a).contains("Pesquisa salva localmente") && a.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);

        linhaAparada(lista(a), "1").performClick();
        PesquisaConcorrente_Conc conc = aberta(a, PesquisaConcorrente_Conc.class);
        ((MaterialSpinner) conc.findViewById(R.id.spinner_concorrente)).getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        conc.findViewById(R.id.b_avancar).performClick();
        // Built through a controller so that recreate can stand in for a screen rotation.
        ActivityController<PesquisaConcorrente_itens> itens = Robolectric.buildActivity(PesquisaConcorrente_itens.class, shadowOf(conc).getNextStartedActivityForResult().intent).setup();
        // With no products to load, the overlay must not stay visible.
        assertEquals(View.GONE, itens.get().findViewById(R.id.progressBarHolder).getVisibility());

        // The title built from the chosen competitor must survive the activity being recreated.
        itens.recreate();
        assertEquals("Conc: ATACADAO CENTRAL", ((androidx.appcompat.widget.Toolbar) itens.get().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void excluiSoACopiaLocalDaPesquisa() {
        entrar("GERENTE", "1");
        PesquisaConcorrente a = abrirLista("1", "101");
        baixarPesquisa1(a);
        // Action 0 saves the survey, and it reports that survey 1 is already on the device.
        menuDaLinha(a, "1", 0);
        mostra(a, "Pesquisa já está salva no dispositivo.");

        // Action 2 deletes only the device copy.
        menuDaLinha(a, "1", 2);
        mostra(a, "Pesquisa excluída da base local");
        esperarPedidos();
        for (String t : new String[]{"PCCONCORRENTEC", "PCCONCOR", "PCCONCORRENTEPROD"}) {
            assertEquals(t, "0", local("select count(*) from " + t));
        }
        // The server items and the finalized flag are left untouched.
        assertEquals(3, itensDaPesquisa("1").size());
        assertEquals("N", Banco.texto(Banco.primeiro("pesquisas", "numpesquisa", "1"), "finalizada"));

        // A second delete finds no device copy.
        menuDaLinha(a, "1", 2);
        mostra(a, "Pesquisa não está salva no dispositivo.");
    }

    @Test
    public void pesquisaFinalizadaComCopiaNoAparelhoApareceComoSalva() {
        entrar("GERENTE", "1");
        // Gives the finalized survey 2 a header row on the device.
        new DatabaseHelper(contexto()).getWritableDatabase().execSQL("insert into PCCONCORRENTEC (NUMPESQUISA) values (2)");
        // Survey 1 is saved through a first list, and then a new list is opened so the row
        // statuses are worked out again.
        baixarPesquisa1(abrirLista("1", "101"));
        PesquisaConcorrente a = abrirLista("1", "101");
        View status = linhaAparada(lista(a), "2").findViewById(R.id.relativeLayout14);
        // Row 2's status area takes the color that marks a survey as held on the device, even
        // though it is finalized.
        assertEquals(a.getResources().getColor(R.color.possible_result_points), ((ColorDrawable) status.getBackground()).getColor());
    }

    @Test
    public void noAcessoLocalListaSoAsPesquisasDoDispositivoENaoEncerra() {
        entrar("GERENTE", "1");
        PesquisaConcorrente online = abrirLista("1", "101");
        baixarPesquisa1(online);

        // Switches the app to local access; commit writes the setting at once, before the next
        // list opens.
        prefs().edit().putString("AcessoLocal", "S").commit();
        PesquisaConcorrente a = abrirLista("1", "101");
        // In local access only survey 1, the one on the device, is listed, and no new survey can
        // be created.
        assertEquals("1", numeros(a));
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());

        menuDaLinha(a, "1", 1);
        // Finalizing needs the server, so it is refused and the survey stays open.
        mostra(a, "É necessário acessar pelo servidor para encerrar a pesquisa.");
        assertEquals("N", Banco.texto(Banco.primeiro("pesquisas", "numpesquisa", "1"), "finalizada"));

        linhaAparada(lista(a), "1").performClick();
        PesquisaConcorrente_Conc conc = aberta(a, PesquisaConcorrente_Conc.class);
        // The saved survey still opens its competitor choice while offline.
        assertTrue(textos(conc).contains("Selecione um concorrente"));
    }
}
