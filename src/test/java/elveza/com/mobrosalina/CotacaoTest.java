/*
 * Robolectric tests that drive the quotation screens through taps, dialogs and tab fragments, then
 * read what was stored through Banco. The static helpers each handle one step: opening the list
 * for a branch, building the activity a screen started and handing its result back, waiting for
 * texts while advancing the main looper, and filling quantity dialogs. Each test logs in with
 * entrar first and then walks list, items and add-products screens in the order a user would. A
 * child screen only exists once the test builds it from the intent its parent recorded. The Config
 * qualifiers pin Brazilian Portuguese resources and a 4000dp-tall screen, so long lists have room
 * to lay out their rows.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Cotacao;
import elveza.com.mobrosalina.Activity.CotacaoOnline;
import elveza.com.mobrosalina.Activity.CotacaoOnline_itens;
import elveza.com.mobrosalina.Activity.CotacaoOnline_nova;
import elveza.com.mobrosalina.Activity.CotacaoOnline_nova_add;
import elveza.com.mobrosalina.Activity.Cotacao_itens;
import elveza.com.mobrosalina.Activity.Cotacao_nova_add;
import elveza.com.mobrosalina.Fragment.CotacaoOnline_codbarras;
import elveza.com.mobrosalina.Fragment.CotacaoOnline_descricao;
import elveza.com.mobrosalina.Fragment.Cotacao_codbarras;
import elveza.com.mobrosalina.Fragment.Cotacao_descricao;

/** Quotations: the local quotation of rotina 245 and the online quotation its FAB opens. */
@Config(qualifiers = "pt-rBR-w400dp-h4000dp")
public class CotacaoTest extends TesteBase {

    /** The quotation list as the menu opens it (R245): the user's branch only. */
    static Cotacao abrirCotacao(String filial) {
        // A new intent is built on every call, and the branch is the only extra it carries.
        Intent i = new Intent(contexto(), Cotacao.class);
        i.putExtra("codfilial", filial);
        // setup() takes the activity through create, start, resume and visible, so the screen's
        // loading has begun by the time get() returns it.
        Cotacao a = Robolectric.buildActivity(Cotacao.class, i).setup().get();
        // Returning only once the list has an adapter lets callers look up rows at once, instead
        // of searching a list that is not yet bound.
        esperar(() -> ((RecyclerView) a.findViewById(R.id.list_cotacao)).getAdapter() != null);
        return a;
    }

    /**
     * Waits until the screen shows these texts, then lets the messages on screen time out: a message
     * shown while another is still up waits for its turn and may be lost meanwhile.
     */
    static void ver(Activity a, String... t) {
        try {
            esperar(() -> {
                // Each poll advances the main looper's clock by 50 ms, so posted and delayed work
                // runs between checks. Without this, text set from posted callbacks would never
                // appear.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // All the texts must be on screen at the same time. textos(a) is read again on
                // each poll, so views bound since the last check count.
                return Arrays.stream(t).allMatch(textos(a)::contains);
            });
        } catch (AssertionError e) {
            // esperar signals a timeout with an AssertionError. Replacing it with the expected
            // texts and the screen's full text shows what was there instead.
            throw new AssertionError("esperava " + String.join(", ", t) + " em\n" + textos(a));
        }
        // Runs only after every text is found, so a message still showing expires before the next
        // step shows its own.
        semMensagens();
    }

    static void semMensagens() {
        // Four seconds of simulated looper time, with no real waiting. It is enough for a message
        // on screen to time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static void verDialogo(String texto) {
        // Only the most recent dialog is searched; an older one still showing behind it is
        // ignored. Reading text from the window's decor view includes the title, the message and
        // any custom layout.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(texto));
    }

    /** The activity a screen asked to start for a result, built from that intent. */
    static <T extends Activity> T aberta(Activity quem, Class<T> tela) {
        // peek leaves the request queued for the next line. Polling covers click handlers that
        // start the activity only after posted work runs.
        esperar(() -> shadowOf(quem).peekNextStartedActivityForResult() != null);
        // getNext removes the request from the queue, so a later call waits for a new start
        // instead of reusing this one.
        Intent pedido = shadowOf(quem).getNextStartedActivityForResult().intent;
        // Fails at once when the screen started a different activity than the test expects.
        assertEquals(tela.getName(), pedido.getComponent().getClassName());
        // Building the child from the recorded intent gives it exactly the extras the parent sent.
        return Robolectric.buildActivity(tela, pedido).setup().get();
    }

    /** Presses back on a screen started for a result and hands its result to the one that started it. */
    static void voltar(Activity quem, Activity aberta) {
        // The back press lets the child set its result code and data as it would on a device.
        aberta.onBackPressed();
        // Robolectric does not deliver results by itself. receiveResult matches the recorded
        // request by intent and calls the parent's onActivityResult with the child's result code
        // and data. It must come after the back press, or the result is not set yet.
        shadowOf(quem).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
    }

    /** The view of a tab (fragment) of an add-products screen. */
    static View aba(FragmentActivity a, Class<? extends Fragment> tipo) {
        // Idling first lets pending fragment transactions commit, so the tabs are in the fragment
        // manager before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view of the first fragment of that class. It may be null if the fragment has
        // not created its view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) return f.getView();
        }
        throw new AssertionError("sem aba " + tipo.getSimpleName());
    }

    /** Taps the positive button of the latest alert (its handler runs on the main looper). */
    static void confirmar() {
        // Reaches only AlertDialogs. The custom quantity dialogs are read through
        // ShadowDialog.getLatestDialog instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click handler posted, such as showing the next dialog, before the
        // caller reads the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first cotacao_itens row matching quotation, branch and product is returned as QTPEDIDA
     * text. When no row matches the result is null, which the tests use to show an item was never
     * saved or was deleted.
     */
    static String quantidade(String num, String filial, String codprod) {
        JsonObject item = Banco.primeiro("cotacao_itens", "numcotacao", num, "Filial", filial, "Codprod", codprod);
        return item == null ? null : Banco.texto(item, "QTPEDIDA");
    }

    @Test
    public void cotacao_baixada_editada_no_aparelho_e_encerrada_no_servidor() {
        // Logged in on branch 1, the list must not show quotation 500, as the assert after the
        // wait checks.
        entrar("GERENTE", "1");
        Cotacao cotacao = abrirCotacao("1");
        ver(cotacao, "501", "502", "503", "504");
        assertFalse(textos(cotacao).contains("500"));

        linha(cotacao.findViewById(R.id.list_cotacao), "501").performClick();
        Cotacao_itens itens = aberta(cotacao, Cotacao_itens.class);
        // Lets a message shown on opening expire before the item texts are awaited.
        semMensagens();
        RecyclerView lista = itens.findViewById(R.id.list_cotacao);
        ver(itens, "ARROZ TIPO 1 5KG", "FEIJAO CARIOCA 1KG", "ARROZ INTEGRAL 1KG");

        // The branch 1 chip of a row first asks through an alert. The quantity dialog appears only
        // after confirming.
        linha(lista, "ARROZ TIPO 1 5KG").findViewById(R.id.escolha1).performClick();
        confirmar();
        Dialog alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("0");
        // Saving 0 is refused: the dialog stays open for another quantity.
        alterar.findViewById(R.id.b_salvar).performClick();
        assertTrue(alterar.isShowing());
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("15");
        alterar.findViewById(R.id.b_salvar).performClick();
        ver(itens, "Quantidade atualizada!");
        // This chip opens the quantity dialog with no alert first, and saving adds the product to
        // branch 2.
        linha(lista, "FEIJAO CARIOCA 1KG").findViewById(R.id.escolha2).performClick();
        alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("6");
        alterar.findViewById(R.id.b_salvar).performClick();
        ver(itens, "Produto adicionado na filial");

        // The items screen's FAB starts the add-products screen for a result.
        itens.findViewById(R.id.fab).performClick();
        Cotacao_nova_add add = aberta(itens, Cotacao_nova_add.class);
        View aba = aba(add, Cotacao_codbarras.class);
        ((EditText) aba.findViewById(R.id.t_codauxiliar)).setText("7891000100042");
        aba.findViewById(R.id.b_pesquisar).performClick();
        linha(aba.findViewById(R.id.listcodbarras), "REFRIGERANTE COLA 2L").performClick();
        Dialog incluir = ShadowDialog.getLatestDialog();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText("4");
        incluir.findViewById(R.id.b_salvar).performClick();
        ver(add, "Produto adicionado na cotação");
        View descricao = aba(add, Cotacao_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("arroz tipo");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        linha(descricao.findViewById(R.id.listdescricao), "ARROZ TIPO 1 5KG").performClick();
        ver(add, "O produto já está na cotação.");
        incluir(add, descricao, R.id.t_descricao, "cafe", "CAFE TORRADO 500G", "2");
        // Handing the result back makes the items screen show the product added by bar code.
        voltar(itens, add);
        ver(itens, "REFRIGERANTE COLA 2L");
        voltar(cotacao, itens);
        // The list reloads after the items screen returns, so the adapter is awaited again before
        // rows are looked up.
        esperar(() -> ((RecyclerView) cotacao.findViewById(R.id.list_cotacao)).getAdapter() != null);

        // The row menu is a list alert. Its second item (index 1), once confirmed, closes the
        // quotation.
        linha(cotacao.findViewById(R.id.list_cotacao), "501").findViewById(R.id.ib_menu2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirmar();
        ver(cotacao, "Cotação encerrada !");
        // The database is read only after the progress overlay hides.
        esperar(() -> cotacao.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        // Each expected quantity was typed earlier in this test, except the branch 2 value of
        // 1001. No step edits that value, so it must survive the close unchanged.
        assertEquals("15", quantidade("501", "1", "1001"));
        assertEquals("4", quantidade("501", "1", "1004"));
        assertEquals("4", quantidade("501", "2", "1001"));
        assertEquals("6", quantidade("501", "2", "1002"));
        assertEquals("2", quantidade("501", "1", "1010"));
    }

    @Test
    public void produto_entra_so_nas_filiais_marcadas() {
        entrar("GERENTE", "1");
        Cotacao cotacao = abrirCotacao("1");
        linha(cotacao.findViewById(R.id.list_cotacao), "501").performClick();
        Cotacao_itens itens = aberta(cotacao, Cotacao_itens.class);
        semMensagens();
        itens.findViewById(R.id.fab).performClick();
        Cotacao_nova_add add = aberta(itens, Cotacao_nova_add.class);
        View barras = aba(add, Cotacao_codbarras.class);
        ((EditText) barras.findViewById(R.id.t_codauxiliar)).setText("7891000100042");
        barras.findViewById(R.id.b_pesquisar).performClick();
        linha(barras.findViewById(R.id.listcodbarras), "REFRIGERANTE COLA 2L").performClick();
        Dialog incluir = ShadowDialog.getLatestDialog();
        // Toggling escolha1 with no quantity typed makes saving fail. The progress overlay must be
        // hidden again afterwards.
        incluir.findViewById(R.id.escolha1).performClick();
        incluir.findViewById(R.id.b_salvar).performClick();
        ver(add, "Erro ao adicionar o produto.");
        assertEquals(View.GONE, barras.findViewById(R.id.progressBarHolder).getVisibility());
        linha(barras.findViewById(R.id.listcodbarras), "REFRIGERANTE COLA 2L").performClick();
        incluir = ShadowDialog.getLatestDialog();
        // Unchecks branch 1 and checks branch 2, so the quantity 3 goes only to branch 2.
        incluir.findViewById(R.id.escolha1).performClick();
        incluir.findViewById(R.id.escolha2).performClick();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText("3");
        incluir.findViewById(R.id.b_salvar).performClick();
        ver(add, "Produto adicionado na cotação");

        View descricao = aba(add, Cotacao_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("cafe");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        linha(descricao.findViewById(R.id.listdescricao), "CAFE TORRADO 500G").performClick();
        incluir = ShadowDialog.getLatestDialog();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText("5");
        incluir.findViewById(R.id.escolha1).performClick();
        incluir.findViewById(R.id.escolha2).performClick();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText("6");
        incluir.findViewById(R.id.b_salvar).performClick();
        ver(add, "Produto adicionado na cotação");
        voltar(itens, add);
        // The switch is toggled before the rows' per-branch texts are checked.
        itens.findViewById(R.id.sw_itens_filial).performClick();
        ver(itens, "REFRIGERANTE COLA 2L", "CAFE TORRADO 500G");
        RecyclerView lista = itens.findViewById(R.id.list_cotacao);
        assertTrue(temTexto(linha(lista, "REFRIGERANTE COLA 2L"), "Filial 2: 3"));
        assertFalse(textos(linha(lista, "REFRIGERANTE COLA 2L")).contains("Filial 1: 1"));
        assertTrue(temTexto(linha(lista, "CAFE TORRADO 500G"), "Filial 2: 6"));
        assertFalse(textos(linha(lista, "CAFE TORRADO 500G")).contains("Filial 1: 5"));
    }

    @Test
    public void quantidade_da_filial_7_aparece_na_filial_7() {
        // Branch 7 on quotation 504 sees only its own rows: AGUA MINERAL must stay hidden before
        // and after the edit.
        entrar("DESENVOLVEDOR", "7");
        Cotacao cotacao = abrirCotacao("7");
        linha(cotacao.findViewById(R.id.list_cotacao), "504").performClick();
        Cotacao_itens itens = aberta(cotacao, Cotacao_itens.class);
        ver(itens, "REFRIGERANTE COLA 2L", "Filial 7: 6");
        assertFalse(textos(itens).contains("AGUA MINERAL 500ML"));

        // The branch 7 chip goes through the same confirm-then-quantity flow as branch 1, and
        // changes 6 to 9.
        linha(itens.findViewById(R.id.list_cotacao), "REFRIGERANTE COLA 2L").findViewById(R.id.escolha7).performClick();
        confirmar();
        Dialog alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("9");
        alterar.findViewById(R.id.b_salvar).performClick();
        ver(itens, "Filial 7: 9");
        assertFalse(textos(itens).contains("AGUA MINERAL 500ML"));
    }

    @Test
    public void quantidade_da_filial_4_baixada_fica_na_filial_4() {
        entrar("DESENVOLVEDOR", "4");
        // deepCopy leaves the stored branch 7 row untouched. The copy is re-inserted as branch 4
        // before the list opens, so its quantity 6 must appear under Filial 4.
        JsonObject item = Banco.primeiro("cotacao_itens", "numcotacao", "504", "Filial", "7").deepCopy();
        item.addProperty("Filial", "4");
        Banco.inserir("cotacao_itens", item);
        Cotacao cotacao = abrirCotacao("4");
        linha(cotacao.findViewById(R.id.list_cotacao), "504").performClick();
        ver(aberta(cotacao, Cotacao_itens.class), "REFRIGERANTE COLA 2L", "Filial 4: 6");
    }

    /** Picks a day in the date picker the screen shows. */
    static void dia(LocalDate d) {
        // Idling lets the picker the click posted be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, LocalDate months at 1. For example, March arrives as 3 and
        // is passed as 2.
        dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The positive button fires the screen's date listener. The idle that follows runs
        // whatever it posted, such as the next picker.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches a product in a tab, taps its row and saves the quantity dialog with this quantity. */
    static void incluir(Activity tela, View aba, int campo, String texto, String produto, String quantidade) {
        ((EditText) aba.findViewById(campo)).setText(texto);
        aba.findViewById(R.id.b_pesquisar).performClick();
        // The search field decides the list: the description field uses listdescricao, any other
        // field uses listcodbarras.
        RecyclerView rv = aba.findViewById(campo == R.id.t_descricao ? R.id.listdescricao : R.id.listcodbarras);
        // Waits for at least one result, so linha does not search an empty list.
        esperar(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        linha(rv, produto).performClick();
        Dialog incluir = ShadowDialog.getLatestDialog();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText(quantidade);
        // No message is awaited here; callers check the outcome with ver.
        incluir.findViewById(R.id.b_salvar).performClick();
    }

    @Test
    public void cotacao_online_criada_com_produtos_alterada_e_excluida_no_servidor() {
        entrar("GERENTE", "1");
        Cotacao cotacao = abrirCotacao("1");
        // The list's FAB opens the new online quotation screen, which shows the next number, 505.
        cotacao.findViewById(R.id.fab).performClick();
        CotacaoOnline_nova nova = aberta(cotacao, CotacaoOnline_nova.class);
        ver(nova, "505");
        // Advancing with no dates chosen fails, and no 505 quotation is stored.
        nova.findViewById(R.id.b_avancar).performClick();
        ver(nova, "Erro ao gerar a cotação, ou sem conexão com o servidor, retorne a tela e tente novamente !");
        assertNull(Banco.primeiro("cotacoes", "numcotacao", "505"));

        // The button shows two pickers one after the other. The second date, seven days after
        // today, is stored as DTFIMVIGENCIA in dd/MM/yyyy form.
        nova.findViewById(R.id.b_data).performClick();
        dia(LocalDate.now());
        dia(LocalDate.now().plusDays(7));
        nova.findViewById(R.id.b_avancar).performClick();
        verDialogo("Cotação criada com sucesso, agora informe os produtos na próxima tela ");
        confirmar();
        assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                Banco.texto(Banco.primeiro("cotacoes", "numcotacao", "505"), "DTFIMVIGENCIA"));

        // After confirming, the add screen is started without a result request, so it is taken
        // from the plain started-activity queue.
        Intent pedido = shadowOf(nova).getNextStartedActivity();
        CotacaoOnline_nova_add add = Robolectric.buildActivity(CotacaoOnline_nova_add.class, pedido).setup().get();
        View barras = aba(add, CotacaoOnline_codbarras.class);
        incluir(add, barras, R.id.t_codauxiliar, "7891000100042", "REFRIGERANTE COLA 2L", "5");
        ver(add, "Produto adicionado na cotação");
        View descricao = aba(add, CotacaoOnline_descricao.class);
        incluir(add, descricao, R.id.t_descricao, "feijao", "FEIJAO CARIOCA 1KG", "2");
        // Waits until the second product is stored before trying the first product again with 9.
        esperar(() -> quantidade("505", "1", "1002") != null);
        incluir(add, barras, R.id.t_codauxiliar, "7891000100042", "REFRIGERANTE COLA 2L", "9");
        // The duplicate is refused, and the first product keeps its quantity 5.
        ver(add, "Erro ao adicionar ! O produto já está na cotação.");
        assertEquals("5", quantidade("505", "1", "1004"));
        assertEquals("2", quantidade("505", "1", "1002"));

        // The view menu item starts the items list without a result request, like the add screen.
        shadowOf(add).clickMenuItem(R.id.ac_visualizar);
        CotacaoOnline_itens itens = Robolectric.buildActivity(CotacaoOnline_itens.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ver(itens, "REFRIGERANTE COLA 2L", "FEIJAO CARIOCA 1KG");
        RecyclerView lista = itens.findViewById(R.id.list_cotacao);
        linha(lista, "REFRIGERANTE COLA 2L").findViewById(R.id.escolha1).performClick();
        confirmar();
        Dialog alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("8");
        alterar.findViewById(R.id.b_salvar).performClick();
        ver(itens, "Quantidade atualizada!");
        assertEquals("8", quantidade("505", "1", "1004"));

        // Branch 2 gets its own row with 3, while branch 1 keeps the 8 just saved.
        linha(lista, "REFRIGERANTE COLA 2L").findViewById(R.id.escolha2).performClick();
        alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("3");
        alterar.findViewById(R.id.b_salvar).performClick();
        ver(itens, "Produto adicionado na filial");
        assertEquals("3", quantidade("505", "2", "1004"));
        assertEquals("8", quantidade("505", "1", "1004"));
        // The row must still be found after the branch was added.
        linha(lista, "REFRIGERANTE COLA 2L");

        linha(lista, "FEIJAO CARIOCA 1KG").findViewById(R.id.escolha1).performClick();
        // On the chip's alert, the negative button deletes the product instead of changing it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ver(itens, "Produto excluido da cotação");
        assertNull(quantidade("505", "1", "1002"));
        // After the delete, the progress overlay must be hidden again.
        assertEquals(View.GONE, itens.findViewById(R.id.progressBarHolder).getVisibility());
    }

    @Test
    public void cotacao_online_orfa_lista_as_cotacoes_e_abre_os_itens() {
        entrar("GERENTE", "2");
        // The online list is opened with no extras and shows the logged-in branch in its title.
        CotacaoOnline lista = Robolectric.buildActivity(CotacaoOnline.class, new Intent(contexto(), CotacaoOnline.class)).setup().get();
        ver(lista, "Cotação - Filial 2", "501", "502", "503", "504");
        linha(lista.findViewById(R.id.list_cotacao), "501").performClick();
        CotacaoOnline_itens itens = aberta(lista, CotacaoOnline_itens.class);
        ver(itens, "ARROZ TIPO 1 5KG", "Filial 2: 4");
        assertFalse(textos(itens).contains("FEIJAO CARIOCA 1KG"));
        // The add button is visible for this quotation too.
        assertEquals(View.VISIBLE, itens.findViewById(R.id.fab).getVisibility());

        // the branch's list shows one row; its first row is not the first of all the branches' rows
        linha(itens.findViewById(R.id.list_cotacao), "ARROZ TIPO 1 5KG").findViewById(R.id.escolha2).performClick();
        // The branch 2 chip asks first, like the branch 1 chip on the device screen.
        confirmar();
        Dialog alterar = ShadowDialog.getLatestDialog();
        ((EditText) alterar.findViewById(R.id.editQuant1)).setText("7");
        alterar.findViewById(R.id.b_salvar).performClick();
        // Waits for the message and for the chip text to show 7.
        ver(itens, "Quantidade atualizada!", "Filial 2: 7");
        assertEquals("7", quantidade("501", "2", "1001"));
        assertFalse(textos(itens).contains("ARROZ INTEGRAL 1KG"));
    }

    @Test
    public void filial_7_ve_inclui_e_exclui_a_sua_quantidade_na_cotacao_online() {
        entrar("DESENVOLVEDOR", "7");
        CotacaoOnline lista = Robolectric.buildActivity(CotacaoOnline.class, new Intent(contexto(), CotacaoOnline.class)).setup().get();
        ver(lista, "504");
        linha(lista.findViewById(R.id.list_cotacao), "504").performClick();
        CotacaoOnline_itens itens = aberta(lista, CotacaoOnline_itens.class);
        RecyclerView rv = itens.findViewById(R.id.list_cotacao);
        ver(itens, "REFRIGERANTE COLA 2L");
        // The chip label carries branch and quantity exactly, as "Filial 7: 6".
        assertEquals("Filial 7: 6", ((Chip) linha(rv, "REFRIGERANTE COLA 2L").findViewById(R.id.escolha7)).getText().toString());

        itens.findViewById(R.id.fab).performClick();
        CotacaoOnline_nova_add add = aberta(itens, CotacaoOnline_nova_add.class);
        incluir(add, aba(add, CotacaoOnline_descricao.class), R.id.t_descricao, "cafe", "CAFE TORRADO 500G", "2");
        ver(add, "Produto adicionado na cotação");
        assertEquals("2", quantidade("504", "7", "1010"));
        View barras = aba(add, CotacaoOnline_codbarras.class);
        ((EditText) barras.findViewById(R.id.t_codauxiliar)).setText("7891000100059");
        barras.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> ((RecyclerView) barras.findViewById(R.id.listcodbarras)).getAdapter() != null);
        linha(barras.findViewById(R.id.listcodbarras), "AGUA MINERAL 500ML").performClick();
        Dialog incluir = ShadowDialog.getLatestDialog();
        // Checking branch 8 and typing 4 updates the branch 7 chip label while the dialog is open.
        incluir.findViewById(R.id.escolha8).performClick();
        ((EditText) incluir.findViewById(R.id.editQuant)).setText("4");
        assertTrue(temTexto(incluir.getWindow().getDecorView(), "Filial 7: 4"));
        incluir.findViewById(R.id.escolha8).performClick(); // the user changes mind: branch 7 only
        incluir.findViewById(R.id.b_salvar).performClick();
        ver(add, "Produto adicionado na cotação");
        assertEquals("4", quantidade("504", "7", "1005"));
        // Branch 8 was unchecked before saving, so no row exists for it.
        assertNull(quantidade("504", "8", "1005"));
        voltar(itens, add);
        ver(itens, "CAFE TORRADO 500G");

        linha(rv, "REFRIGERANTE COLA 2L").findViewById(R.id.escolha7).performClick();
        // The branch 7 chip asks whether to delete or change; the negative button deletes.
        verDialogo("Deseja excluir ou alterar a quantidade do produto REFRIGERANTE COLA 2L na filial 7?");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ver(itens, "Produto excluido da cotação");
        assertNull(quantidade("504", "7", "1004"));
    }

    @Test
    public void cotacoes_salvas_no_aparelho_mantem_datas_e_total_na_lista() {
        entrar("GERENTE", "1");
        Cotacao cotacao = abrirCotacao("1");
        // Each quotation is opened and backed out of, so both are kept on the device before the
        // rows are checked.
        for (String n : new String[]{"501", "504"}) {
            linha(cotacao.findViewById(R.id.list_cotacao), n).performClick();
            voltar(cotacao, aberta(cotacao, Cotacao_itens.class));
            esperar(() -> ((RecyclerView) cotacao.findViewById(R.id.list_cotacao)).getAdapter() != null);
        }
        RecyclerView lista = cotacao.findViewById(R.id.list_cotacao);
        lista.getAdapter().notifyDataSetChanged(); // rebinds the rows, as scrolling does
        // The expected end date is 30 days after today in dd/MM/yyyy form, with a total of 3 on
        // the row.
        String fim = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        linhaExata(lista, "501", fim, "3");
    }

    @Test
    public void so_a_cotacao_salva_fica_destacada_ao_rolar_a_lista() {
        entrar("GERENTE", "1");
        Cotacao cotacao = abrirCotacao("1");
        linha(cotacao.findViewById(R.id.list_cotacao), "501").performClick();
        voltar(cotacao, aberta(cotacao, Cotacao_itens.class));
        esperar(() -> ((RecyclerView) cotacao.findViewById(R.id.list_cotacao)).getAdapter() != null);
        RecyclerView lista = cotacao.findViewById(R.id.list_cotacao);
        // The height of one row is used to shrink the list to a single visible row.
        int alto = linha(lista, "504").getHeight();
        // With no view cache, rows scrolled off are recycled through the pool and bound again to
        // other positions.
        lista.setItemViewCacheSize(0);
        for (int p : new int[]{3, 2, 1}) { // one row on screen; 503 gets the row 501 (saved) had
            lista.scrollToPosition(p);
            // Measured and laid out exactly one row high, the list keeps only one child after each
            // scroll step.
            lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
            lista.layout(0, 0, 1080, alto);
        }
        assertTrue(temTexto(lista.getChildAt(0), "503"));
        // The recycled row now showing 503 must not keep the color used to mark the saved
        // quotation.
        Drawable fundo = lista.getChildAt(0).findViewById(R.id.relativeLayout14).getBackground();
        assertFalse(fundo instanceof ColorDrawable && ((ColorDrawable) fundo).getColor() == cotacao.getColor(R.color.possible_result_points));
    }
}
