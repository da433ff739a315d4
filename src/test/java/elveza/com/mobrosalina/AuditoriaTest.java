/*
 * Robolectric tests that drive the audit screens end to end. They open the audit list, scan frames
 * through the camera or type codes, read the totals on the result screen, print labels, and check
 * the rows stored through Banco. Helpers chain the screens: aberta only peeks at the request a
 * caller queued and builds that screen, and devolver later consumes the same request and hands the
 * result back. ler feeds the camera through the stubs.camera system property, which semCamera
 * clears after every test.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Banco;
import elveza.com.mobrosalina.Activity.AuditoriaPreco;
import elveza.com.mobrosalina.Activity.AuditoriaPreco_camera;
import elveza.com.mobrosalina.Activity.AuditoriaPreco_resultado;
import elveza.com.mobrosalina.Activity.Etiqueta_produtos_alterados;

/**
 * A 400 by 1400 dp screen; linhas and marcar read only the rows a RecyclerView has attached, so a
 * tall window lets more rows be laid out at once.
 */
@Config(qualifiers = "w400dp-h1400dp")
public class AuditoriaTest extends TesteBase {

    /**
     * Runs after each test so a frame path set by ler does not reach the camera in the next test.
     */
    @After
    public void semCamera() {
        System.clearProperty("stubs.camera");
    }

    /** A camera frame showing this code (QR or EAN-13), written as a PNG. */
    static String quadro(String conteudo, BarcodeFormat formato) throws Exception {
        // Asks for 300 by 300 pixels for a QR code and 300 by 120 for a linear code such as
        // EAN-13; the loops use the matrix's own width and height, which may exceed the request.
        BitMatrix m = new MultiFormatWriter().encode(conteudo, formato, 300, formato == BarcodeFormat.QR_CODE ? 300 : 120);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            // Set modules become black pixels and the rest white, giving a plain two-colour frame
            // for the decoder.
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File f = File.createTempFile("quadro", ".png");
        // Deleted when the JVM exits, so frames do not pile up in the temp directory across runs.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** The audit screen as the home menu opens it, once its catalogue sync has finished. */
    static AuditoriaPreco abrirAuditoria() {
        // Opens with the same codfilial 1 that later Banco queries filter on.
        AuditoriaPreco a = abrir(AuditoriaPreco.class, "codfilial", "1");
        // Waits until the dataCadastro preference is stored and the progress holder is GONE, both
        // at once.
        esperar(() -> prefs().getString("dataCadastro", null) != null
                && a.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        return a;
    }

    /** The screen this one started for a result, built from the intent it passed. */
    static <T extends Activity> T aberta(Activity quem, Class<T> tela) {
        // Waits for the request to be queued, then peeks at it without removing it, so devolver
        // can take the same request later.
        esperar(() -> shadowOf(quem).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult f = shadowOf(quem).peekNextStartedActivityForResult();
        // Fails early with both class names if the caller opened some other screen.
        assertEquals(tela.getName(), f.intent.getComponent().getClassName());
        return abrir(tela, f.intent);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void devolver(Activity quem, Activity aberta) {
        // Only a screen that called finish has a result to hand back.
        assertTrue(aberta.isFinishing());
        // Consumes the request aberta only peeked at; the returned code and Intent are delivered
        // to the onActivityResult of quem.
        Intent pedido = shadowOf(quem).getNextStartedActivityForResult().intent;
        shadowOf(quem).receiveResult(pedido, shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
        // Runs the main looper so whatever the caller posts while handling the result has finished
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows this frame to the camera (a tap on the preview restarts it) and waits for the message. */
    static void ler(AuditoriaPreco_camera c, String quadro, String mensagem) {
        // Set before the click so the restarted preview sees this frame.
        System.setProperty("stubs.camera", quadro);
        c.findViewById(R.id.scanner_view).performClick();
        // Returns only once the expected message appears among the screen's texts.
        esperar(() -> textos(c).contains(mensagem));
    }

    /** "Novo" on the audit list opens the camera on a new audit. */
    static AuditoriaPreco_camera novaAuditoria(AuditoriaPreco a) {
        a.findViewById(R.id.b_novo).performClick();
        return aberta(a, AuditoriaPreco_camera.class);
    }

    /** A new audit that scans the four situations: correct, divergent, not registered and no label. */
    static AuditoriaPreco_camera escanearQuatro(AuditoriaPreco a) throws Exception {
        AuditoriaPreco_camera c = novaAuditoria(a);
        // QR frames carry the code and a price separated by semicolons, with an extra X field in
        // the divergent case. The last frame is a bare EAN-13 barcode, which the screen adds with
        // the price 9.99 shown in its message.
        ler(c, quadro("7891000100011;24.90", BarcodeFormat.QR_CODE), "Produto: ARROZ TIPO 1 5KG: Ok");
        ler(c, quadro("7891000100028;X;9.99", BarcodeFormat.QR_CODE), "Produto: FEIJAO CARIOCA 1KG: Divergencia");
        // A code absent from the catalogue gives Não Cadastrado. instead of a product line.
        ler(c, quadro("7890000000019;3.50", BarcodeFormat.QR_CODE), "Não Cadastrado.");
        ler(c, quadro("7891000100042", BarcodeFormat.EAN_13), "Código: 7891000100042 com preço:9.99, adicionado na lista.");
        return c;
    }

    /**
     * Text of the TextView with this id; a ClassCastException fails the test if the id is another
     * kind of view.
     */
    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the rows a list shows, one row per entry. */
    static String linhas(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        // Walks attached child views only, so rows scrolled off screen are not included.
        for (int i = 0; i < rv.getChildCount(); i++) {
            juntarTextos(rv.getChildAt(i), b);
            // One newline per row, so a test can check that a row's words appear together on one
            // line.
            b.append('\n');
        }
        return b.toString();
    }

    private static void juntarTextos(View v, StringBuilder b) {
        // Each text is followed by a space, so a row reads like 1002 7891000100028 FEIJAO CARIOCA
        // 1KG with its fields in view order.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            // Depth-first, so texts appear in the order the views are nested in the layout.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntarTextos(((ViewGroup) v).getChildAt(i), b);
        }
    }

    static int linhasVisiveis(RecyclerView rv) {
        // Idles first so a pending adapter update is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the adapter's items, not attached rows; 0 when no adapter is set yet.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void escanearEtiquetasRegistraAsQuatroSituacoesNoResultado() throws Exception {
        entrar("GERENTE", "1");
        AuditoriaPreco a = abrirAuditoria();
        AuditoriaPreco_camera c = escanearQuatro(a);
        // The fifth frame is rejected as an invalid QR and adds to no total: each of the four
        // below is still 1.
        ler(c, quadro("CUPOM-PROMOCAO;1.00", BarcodeFormat.QR_CODE), "QRCODE inválido.");

        c.findViewById(R.id.bt_resultado).performClick();
        AuditoriaPreco_resultado r = aberta(c, AuditoriaPreco_resultado.class);
        assertEquals("1", texto(r, R.id.txtcorretos));
        assertEquals("1", texto(r, R.id.txtdivergencia));
        assertEquals("1", texto(r, R.id.txtsemcadastro));
        assertEquals("1", texto(r, R.id.txtsemetiqueta));
    }

    @Test
    public void leitorDeTecladoTrocaOCedilhaPeloSeparador() {
        entrar("GERENTE", "1");
        AuditoriaPreco_camera c = novaAuditoria(abrirAuditoria());
        c.findViewById(R.id.bt_leitor).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_leitor).getVisibility());
        EditText campo = c.findViewById(R.id.t_codauxiliar);
        // The ç stands where the camera format has its separator. The screen replaces it, so 17.90
        // is compared as the price of the code and reported as divergent.
        campo.setText("7891000100103ç17.90");
        // Submits the field as pressing Done would.
        campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> textos(c).contains("Produto: CAFE TORRADO 500G: Divergencia"));
    }

    @Test
    public void codigoDeBarrasSemCadastroAvisaENaoEntraNaAuditoria() throws Exception {
        entrar("GERENTE", "1");
        AuditoriaPreco_camera c = novaAuditoria(abrirAuditoria());
        // A bare EAN-13 with a code outside the catalogue, followed by the same check through
        // typed input.
        ler(c, quadro("7890000000000", BarcodeFormat.EAN_13), "Código: 7890000000000: Não Cadastrado.");
        c.findViewById(R.id.bt_leitor).performClick();
        EditText campo = c.findViewById(R.id.t_codauxiliar);
        campo.setText("7890000000017");
        campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> textos(c).contains("Código: 7890000000017: Não Cadastrado."));

        c.findViewById(R.id.bt_resultado).performClick();
        AuditoriaPreco_resultado r = aberta(c, AuditoriaPreco_resultado.class);
        // Unregistered codes are not counted as products without a label: that total stays 0.
        assertEquals("0", texto(r, R.id.txtsemetiqueta));
    }

    @Test
    public void continuarLendoAtualizaOsTotaisDoResultado() throws Exception {
        entrar("GERENTE", "1");
        AuditoriaPreco_camera c = novaAuditoria(abrirAuditoria());
        ler(c, quadro("7891000100028;X;9.99", BarcodeFormat.QR_CODE), "Produto: FEIJAO CARIOCA 1KG: Divergencia");
        c.findViewById(R.id.bt_resultado).performClick();
        AuditoriaPreco_resultado r = aberta(c, AuditoriaPreco_resultado.class);
        assertEquals("1", texto(r, R.id.txtdivergencia));

        // Continuar reopens the camera from the result screen on the same audit.
        r.findViewById(R.id.bt_continuar).performClick();
        AuditoriaPreco_camera mais = aberta(r, AuditoriaPreco_camera.class);
        // Re-reading the same code with price 8.49 turns its status from divergent to Ok.
        ler(mais, quadro("7891000100028;X;8.49", BarcodeFormat.QR_CODE), "Produto: FEIJAO CARIOCA 1KG: Ok");
        mais.onBackPressed();
        // The result screen gets the camera's result back, and its totals must reflect the
        // re-read: 1 correct, 0 divergent.
        devolver(r, mais);
        assertEquals("1", texto(r, R.id.txtcorretos));
        assertEquals("0", texto(r, R.id.txtdivergencia));
        r.findViewById(R.id.bt_etiquetas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no divergence left, there is nothing to print.
        assertTrue(textos(r).contains("Não existem produtos para geração de etiquetas."));
    }

    @Test
    public void resultadoEnviaEtiquetasDosDivergentesEFinalizaAuditoria() throws Exception {
        JsonObject u = entrar("GERENTE", "1");
        AuditoriaPreco a = abrirAuditoria();
        AuditoriaPreco_camera c = escanearQuatro(a);
        c.findViewById(R.id.bt_resultado).performClick();
        AuditoriaPreco_resultado r = aberta(c, AuditoriaPreco_resultado.class);
        String itens = linhas(r.findViewById(R.id.rv_prod_etiquetas));
        // The divergent row shows the price read from the label, 9,99 with a comma, next to 8.49,
        // the price the printed label later carries.
        assertTrue(itens, itens.contains("1002 7891000100028 FEIJAO CARIOCA 1KG 9,99 8.49 Divergente"));
        assertTrue(itens, itens.contains("REFRIGERANTE COLA 2L") && itens.contains("Produto sem etiqueta"));

        r.findViewById(R.id.bt_etiquetas).performClick();
        // etiqueta3 picks label type 3, which is stored as tipoEtiqueta 3 on the audit and tipo 3
        // on each printed label.
        ShadowDialog.getLatestDialog().findViewById(R.id.etiqueta3).performClick();
        // The result screen finishes once the audit is sent.
        esperar(r::isFinishing);

        JsonObject enviada = Banco.primeiro("auditorias", "CODFILIAL", "1");
        assertNotNull(enviada);
        // The audit is credited to the logged-in user's Matricula.
        assertEquals(Banco.texto(u, "Matricula"), Banco.texto(enviada, "CODFUNC"));
        assertEquals("3", Banco.texto(enviada, "tipoEtiqueta"));
        assertEquals("1", Banco.texto(enviada, "QTDIVERGENTE"));
        assertEquals("1", Banco.texto(enviada, "QTSEMCADASTRO"));
        List<JsonObject> etiquetas = Banco.tabela("etiquetas_impressas");
        // Two labels: the divergent product at 8.49 and the product with no label; the correct and
        // the unregistered codes get none.
        assertEquals(2, etiquetas.size());
        assertEquals(2, Banco.onde("etiquetas_impressas", "tipo", "3", "codfilial", "1").size());
        assertNotNull(Banco.primeiro("etiquetas_impressas", "CodAuxiliar", "7891000100028", "Pvenda", "8.49"));
        assertNotNull(Banco.primeiro("etiquetas_impressas", "CodAuxiliar", "7891000100042"));

        // Results travel back one screen at a time, result to camera and camera to list, each
        // popping that caller's own request.
        devolver(c, r);
        devolver(a, c);
        assertTrue(textos(a).contains("Auditoria finalizada, retire as etiquetas na impressora."));
        // escolha1 lists the finished audit and, as the pending-list test shows, no pending ones.
        a.findViewById(R.id.escolha1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.rv_auditoria);
        assertEquals(1, linhasVisiveis(rv));
        assertTrue(linhas(rv), linhas(rv).startsWith("Finalizada 0 "));
    }

    @Test
    public void etiquetasSemDivergenciaNaoEnviaNada() throws Exception {
        entrar("GERENTE", "1");
        AuditoriaPreco_camera c = novaAuditoria(abrirAuditoria());
        ler(c, quadro("7891000100011;24.90", BarcodeFormat.QR_CODE), "Produto: ARROZ TIPO 1 5KG: Ok");
        c.findViewById(R.id.bt_resultado).performClick();
        AuditoriaPreco_resultado r = aberta(c, AuditoriaPreco_resultado.class);
        r.findViewById(R.id.bt_etiquetas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textos(r).contains("Não existem produtos para geração de etiquetas."));
        // No audit row is written when there is nothing to label, and the screen stays open.
        assertTrue(Banco.tabela("auditorias").isEmpty());
        assertFalse(r.isFinishing());
    }

    /** Opens a row's menu with its button and picks "Excluir"; returns the confirmation dialog. */
    static AlertDialog excluir(AuditoriaPreco a, int linha) {
        RecyclerView rv = a.findViewById(R.id.rv_auditoria);
        // Row index counts attached children, so linha 0 is the top row on screen.
        rv.getChildAt(linha).findViewById(R.id.ib_menu3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Guards the menu position: the click below targets item 0 by index, so the check first
        // confirms that item is Excluir.
        assertEquals("Excluir", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is now the confirmation, not the menu.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listaAuditoriasPendentesEExcluiUma() throws Exception {
        entrar("GERENTE", "1");
        AuditoriaPreco a = abrirAuditoria();
        // Two audits, each with one correct read, left pending by backing out of the camera.
        for (String codigo : new String[]{"7891000100011;24.90", "7891000100059;2.49"}) {
            AuditoriaPreco_camera c = novaAuditoria(a);
            ler(c, quadro(codigo, BarcodeFormat.QR_CODE), ": Ok");
            c.onBackPressed();
            devolver(a, c);
        }
        RecyclerView rv = a.findViewById(R.id.rv_auditoria);
        assertEquals(2, linhasVisiveis(rv));
        // Rows start with the status word and a number; the top row is the one the delete dialog
        // calls auditoria 1.
        assertTrue(linhas(rv), linhas(rv).startsWith("Pendente 1 "));
        a.findViewById(R.id.escolha1).performClick();
        // escolha1 filters out pending audits, so the list is empty until pendentes is chosen
        // again.
        assertEquals(0, linhasVisiveis(rv));
        a.findViewById(R.id.pendentes).performClick();
        assertEquals(2, linhasVisiveis(rv));

        AlertDialog confirmar = excluir(a, 0);
        assertTrue(shadowOf(confirmar).getMessage().toString().contains("Deseja EXCLUIR a auditoria 1?"));
        // Declining keeps both rows.
        confirmar.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, linhasVisiveis(rv));

        excluir(a, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textos(a).contains("Auditoria excluída."));
        assertEquals(1, linhasVisiveis(rv));
        // The remaining row is the other pending audit.
        assertTrue(linhas(rv), linhas(rv).startsWith("Pendente 0 "));
    }

    /** Picks these days in the calendar dialog shown by this screen and saves. */
    static void periodo(AppCompatActivity a, Calendar... dias) {
        // Idles first so the calendar dialog fragment is attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR");
        View v = d.getView();
        Calendar hoje = Calendar.getInstance();
        for (Calendar dia : dias) {
            // Number of whole months back from today. For example, today in January and the day in
            // the previous December gives 12 + 0 - 11 = 1 click on btnMonthPrev.
            int meses = (hoje.get(Calendar.YEAR) - dia.get(Calendar.YEAR)) * 12 + hoje.get(Calendar.MONTH) - dia.get(Calendar.MONTH);
            for (int i = 0; i < meses; i++) v.findViewById(R.id.btnMonthPrev).performClick();
            ViewGroup grade = v.findViewById(R.id.calendarGrid);
            View celula = null;
            // Row 0 of the grid is skipped. The search stops after the first row that holds the
            // day number, taking the last matching cell in that row.
            for (int l = 1; l < grade.getChildCount() && celula == null; l++) {
                ViewGroup linha = (ViewGroup) grade.getChildAt(l);
                for (int k = 0; k < linha.getChildCount(); k++) {
                    if (((TextView) linha.getChildAt(k)).getText().toString().equals(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)))) {
                        celula = linha.getChildAt(k);
                    }
                }
            }
            // Throws NullPointerException, failing the test, when no cell shows that day.
            celula.performClick();
            // Steps forward the same count so the next day is measured from the current month
            // again.
            for (int i = 0; i < meses; i++) v.findViewById(R.id.btnMonthNext).performClick();
        }
        // With no days passed, this saves the calendar as it opened.
        v.findViewById(R.id.txtSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Etiqueta_produtos_alterados alterados(AuditoriaPreco a) {
        a.findViewById(R.id.b_alterados).performClick();
        // Accepts the calendar without picking, keeping its default period.
        periodo(a);
        Etiqueta_produtos_alterados e = aberta(a, Etiqueta_produtos_alterados.class);
        // Returns only once the new screen has at least one row.
        esperar(() -> linhasVisiveis(e.findViewById(R.id.rec_ofertas_itens)) > 0);
        return e;
    }

    static void marcar(Etiqueta_produtos_alterados e, String codigo) {
        RecyclerView rv = e.findViewById(R.id.rec_ofertas_itens);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Matches on the txtcodauxiliar text of attached rows; a row off screen cannot be
            // checked.
            if (((TextView) v.findViewById(R.id.txtcodauxiliar)).getText().toString().equals(codigo)) {
                ((CheckBox) v.findViewById(R.id.cb_enviar)).setChecked(true);
                return;
            }
        }
        // Fails, naming the code, when no attached row shows it.
        throw new AssertionError("sem o produto " + codigo);
    }

    @Test
    public void etiquetasDosPrecosAlteradosNoPeriodo() {
        entrar("GERENTE", "1");
        AuditoriaPreco a = abrirAuditoria();
        Etiqueta_produtos_alterados e = alterados(a);
        String hoje = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        // The default period is today to today, shown as dd-MM-yyyy á dd-MM-yyyy.
        assertTrue(textos(e).contains(hoje + " á " + hoje));
        RecyclerView rv = e.findViewById(R.id.rec_ofertas_itens);
        String itens = linhas(rv);
        assertEquals(itens, 2, linhasVisiveis(rv));
        assertTrue(itens, itens.contains("7891000100011 ARROZ TIPO 1 5KG UN 24.90"));
        assertTrue(itens, itens.contains("7891000100042 REFRIGERANTE COLA 2L UN 9.99"));

        shadowOf(e).clickMenuItem(R.id.imprimir);
        shadowOf(Looper.getMainLooper()).idle();
        // Printing with nothing checked only warns.
        assertTrue(textos(e).contains("Selecione algum item para imprimir."));

        marcar(e, "7891000100011");
        marcar(e, "7891000100042");
        shadowOf(e).clickMenuItem(R.id.imprimir);
        ShadowDialog.getLatestDialog().findViewById(R.id.etiqueta2).performClick();
        esperar(() -> textos(e).contains("Impressão realizada com sucesso, verifique na impressora"));
        // etiqueta2 stores both checked products as tipo 2 labels for codfilial 1.
        assertEquals(2, Banco.onde("etiquetas_impressas", "tipo", "2", "codfilial", "1").size());
        // Each label keeps its product's listed price, here 9.99.
        assertNotNull(Banco.primeiro("etiquetas_impressas", "CodAuxiliar", "7891000100042", "Pvenda", "9.99"));
    }

    @Test
    public void selecionarTodosImprimeTodosOsAlterados() {
        entrar("GERENTE", "1");
        Etiqueta_produtos_alterados e = alterados(abrirAuditoria());
        // selecionar checks every row, so both are printed without marcar.
        shadowOf(e).clickMenuItem(R.id.selecionar);
        shadowOf(e).clickMenuItem(R.id.imprimir);
        ShadowDialog.getLatestDialog().findViewById(R.id.etiqueta2).performClick();
        esperar(() -> textos(e).contains("Impressão realizada com sucesso, verifique na impressora"));
        assertEquals(2, Banco.onde("etiquetas_impressas", "tipo", "2", "codfilial", "1").size());
    }

    @Test
    public void novoPeriodoRecarregaOsAlterados() {
        entrar("GERENTE", "1");
        Etiqueta_produtos_alterados e = alterados(abrirAuditoria());
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DATE, -1);
        e.findViewById(R.id.fab).performClick();
        // Yesterday to today adds a third product, CAFE TORRADO 500G, to the list.
        periodo(e, ontem, Calendar.getInstance());
        RecyclerView rv = e.findViewById(R.id.rec_ofertas_itens);
        esperar(() -> linhasVisiveis(rv) == 3);
        assertTrue(linhas(rv), linhas(rv).contains("CAFE TORRADO 500G"));

        e.findViewById(R.id.fab).performClick();
        // Yesterday alone drops ARROZ TIPO 1 5KG and leaves two rows.
        periodo(e, ontem);
        esperar(() -> linhasVisiveis(rv) == 2);
        assertFalse(linhas(rv), linhas(rv).contains("ARROZ TIPO 1 5KG"));
    }
}
