/*
 * Robolectric tests drive the checklist screens from start to finish. Each test signs in with a
 * role through entrar, opens an activity with string extras, and clicks views. It then checks what
 * came out: the next started intent, the toasts shown through mostra, the dialogs, and the rows
 * stored in the Banco tables. The static helpers chain screens together: baixarSetor produces the
 * intent that the other tests hand to abrir, while instalarCamera, pastaChecklist and fotografar
 * must run in that order before a photo button is pressed. The tests rely on fixed seed data, such
 * as users 101, 202 and 303, sector codes 1 to 4, and the next new checklist getting number 7.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Banco;
import elveza.com.mobrosalina.Activity.CheckList;
import elveza.com.mobrosalina.Activity.CheckList_avaliador;
import elveza.com.mobrosalina.Activity.CheckList_gerenciar;
import elveza.com.mobrosalina.Activity.CheckList_imagem;
import elveza.com.mobrosalina.Activity.CheckList_inicio;
import elveza.com.mobrosalina.Activity.CheckList_pergunta;
import elveza.com.mobrosalina.Activity.CheckList_pergunta_nova;
import elveza.com.mobrosalina.Activity.CheckList_programado;
import elveza.com.mobrosalina.Activity.CheckList_realizar_setor;
import elveza.com.mobrosalina.Activity.CheckList_responsavel;
import elveza.com.mobrosalina.Activity.CheckList_setor;
import elveza.com.mobrosalina.Activity.CheckList_resultado;
import elveza.com.mobrosalina.Activity.Checklist_novo;
import elveza.com.mobrosalina.Activity.Principal_gerente;
import elveza.com.mobrosalina.Activity.Checklist_realizar;
import elveza.com.mobrosalina.Fragment.CheckList_aberto;
import elveza.com.mobrosalina.Fragment.CheckList_concluido;
import elveza.com.mobrosalina.dao.Checklist_dao;

/**
 * A tall 1400dp screen lets list and recycler views inflate many rows at once, so the row texts
 * that tocar, achar and textos search for exist as views without scrolling.
 */
@Config(qualifiers = "w400dp-h1400dp")
public class ChecklistTest extends TesteBase {

    /**
     * The same hub screen routes by role: a gerente reaches the responsible list with tipo 1 and
     * the evaluator list with tipo 2, while a supervisor reaches the evaluator list with tipo 1
     * and is refused the management screen.
     */
    @Test
    public void hubAbreAsTelasPelasPermissoesENegaQuemNaoGerencia() {
        entrar("GERENTE", "1");
        CheckList_inicio hub = abrir(CheckList_inicio.class, "codfilial", "1", "codfunc", "101");
        hub.findViewById(R.id.layout_realizar).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the intent read
        // after the next click belongs to that click alone.
        Intent realizar = shadowOf(hub).getNextStartedActivity();
        assertEquals(CheckList_responsavel.class.getName(), realizar.getComponent().getClassName());
        assertEquals("1", realizar.getStringExtra("tipo"));
        hub.findViewById(R.id.layout_avaliador).performClick();
        Intent avaliar = shadowOf(hub).getNextStartedActivity();
        assertEquals(CheckList_avaliador.class.getName(), avaliar.getComponent().getClassName());
        assertEquals("2", avaliar.getStringExtra("tipo"));

        // Signing in again as a different role before opening a new hub instance makes the second
        // half check the supervisor's permissions, not the gerente's.
        entrar("SUPERVISOR", "1");
        CheckList_inicio hub2 = abrir(CheckList_inicio.class, "codfilial", "1", "codfunc", "303");
        hub2.findViewById(R.id.layout_avaliador).performClick();
        assertEquals("1", shadowOf(hub2).getNextStartedActivity().getStringExtra("tipo"));
        hub2.findViewById(R.id.layout_gerenciar).performClick();
        mostra(hub2, "Você não possui acesso a gerenciar checklist");
        // A null next intent proves the refusal toast replaced the navigation rather than
        // accompanying it.
        assertEquals(null, shadowOf(hub2).getNextStartedActivity());
    }

    /** The responsible's path from the list to a sector: the intent CheckList_responsavel starts Checklist_realizar with. */
    static Intent baixarSetor(String descricao, String setor) {
        // tipo 1 matches the extra the hub's realizar button sends, so this opens the list the
        // same way a responsible would reach it.
        CheckList_responsavel tela = abrir(CheckList_responsavel.class, "codfilial", "1", "tipo", "1");
        // The checklist list fills asynchronously, so the tap must wait until the description is
        // on screen.
        esperar(() -> textos(tela).contains(descricao));
        tocar(tela.findViewById(R.id.list_checklist), descricao);
        // The sector dialog opens on tap but its list loads later, so the wait needs both a dialog
        // to exist and the sector text to be inside its window.
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(setor));
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.list_checklist_setor), setor);
        // The intent is only read from the queue, not launched; callers pass it to abrir to build
        // Checklist_realizar with exactly the extras the list chose.
        return shadowOf(tela).getNextStartedActivity();
    }

    /** What Principal.verificarDiretorios leaves on the device: Documents/MOBROSALINA/CHECKLIST. */
    static File pastaChecklist() {
        // Built from DIRECTORY_DOCUMENTS plus the fixed subpath, so it is the same folder the
        // screens save photos and PDFs into.
        File pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/");
        // Robolectric's external storage starts empty on each test, so the folder is created here;
        // mkdirs simply returns false when it already exists.
        pasta.mkdirs();
        return pasta;
    }

    /** The camera: writes a picture where EXTRA_OUTPUT asks and answers RESULT_OK. */
    static void fotografar(Activity tela) throws Exception {
        // Only the first queued for-result start is read before the loop, and any earlier
        // non-camera request is discarded until the capture request appears; if none is queued,
        // reading .intent on the null result throws NullPointerException.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(pedido.getAction())) pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        // Only the last path segment of EXTRA_OUTPUT is kept, so the screen must have chosen a
        // file whose name lives directly in pastaChecklist.
        Uri destino = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File arquivo = new File(pastaChecklist(), destino.getLastPathSegment());
        // A 60 by 40 RGB image with no alpha channel, which the ImageIO JPEG writer accepts; an
        // ARGB image would not be written as jpg.
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", arquivo);
        // The result carries no data intent, so the screen has to read the picture back from the
        // output file it chose itself.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, null);
    }

    /**
     * Registers an activity with an ACTION_IMAGE_CAPTURE filter in the shadow package manager, so
     * the screens' capture intent resolves to a handler instead of finding no camera.
     */
    static void instalarCamera() {
        ComponentName camera = new ComponentName("com.exemplo.camera", "com.exemplo.camera.Camera");
        shadowOf(contexto().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit startActivity resolution only matches filters with CATEGORY_DEFAULT, so without
        // this category the camera activity would stay invisible to the capture intent.
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            shadowOf(contexto().getPackageManager()).addIntentFilterForActivity(camera, filtro);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception; wrapping it lets callers
            // use this helper without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers both questions of sector 1 of checklist 1, the first with yes and a photo and the
     * second with a rating and a comment. It then confirms the conclusion and checks the stored
     * answers, the image row, and which sector rows are marked finished.
     */
    @Test
    public void realizarRespondeComFotoEEnviaOSetor() throws Exception {
        entrar("OPERADOR", "1");
        instalarCamera();
        pastaChecklist();
        // Requires the camera and the folder to be ready first, because bt_imagem1 launches the
        // capture intent and fotografar writes into that folder.
        Checklist_realizar tela = abrir(Checklist_realizar.class, baixarSetor("ABERTURA DA LOJA", "FRENTE DE CAIXA"));
        assertTrue(textos(tela).contains("1-Os caixas estão limpos e organizados?"));
        // The counter reads "1 de 2" because sector FRENTE DE CAIXA of this checklist holds two
        // questions.
        assertTrue(textos(tela).contains("1 de 2"));
        tela.findViewById(R.id.chip_escolha_sim).performClick();
        tela.findViewById(R.id.bt_imagem1).performClick();
        fotografar(tela);
        tela.findViewById(R.id.bt_proximo).performClick();
        assertTrue(textos(tela).contains("2-Como está o atendimento ao cliente?"));
        tela.findViewById(R.id.escolha2ava_esc).performClick();
        ((TextView) tela.findViewById(R.id.edit_comentario)).setText("Tudo certo");
        // On the last question the next button relabels itself "Concluir", and its following click
        // opens the confirmation dialog instead of advancing.
        assertEquals("Concluir", ((TextView) tela.findViewById(R.id.bt_proximo)).getText().toString());
        tela.findViewById(R.id.bt_proximo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(tela::isFinishing);
        // Result code 2 is what this screen returns after a confirmed conclusion; the screen that
        // launched it reads that code.
        assertEquals(2, shadowOf(tela).getResultCode());

        JsonObject foto = Banco.primeiro("checklist_respostas", "numchecklist", "1", "codgrupo", "1", "numpergunta", "1");
        assertEquals("1", Banco.texto(foto, "resposta"));
        assertEquals("S", Banco.texto(foto, "resposta_imagem"));
        JsonObject atendimento = Banco.primeiro("checklist_respostas", "numchecklist", "1", "codgrupo", "1", "numpergunta", "2");
        assertEquals("2", Banco.texto(atendimento, "resposta"));
        assertEquals("Tudo certo", Banco.texto(atendimento, "resposta_comentario"));
        assertNotNull(Banco.primeiro("checklist_imagens", "nome", "foto_1_1_1_1_202_1"));
        // Only the answered sector, codgrupo 1, turns setorfinalizado to S, while sector 2 of the
        // same checklist stays N.
        assertEquals("S", Banco.texto(Banco.primeiro("checklists", "numchecklist", "1", "codgrupo", "1"), "setorfinalizado"));
        assertEquals("N", Banco.texto(Banco.primeiro("checklists", "numchecklist", "1", "codgrupo", "2"), "setorfinalizado"));
        // The same local query returns nothing for the finished sector but still two items for the
        // untouched one, so concluding clears only the sent sector's local copy.
        assertEquals(0, new Checklist_dao(contexto()).buscaChecklistItemLocal("1", "1", "1").size());
        assertEquals(2, new Checklist_dao(contexto()).buscaChecklistItemLocal("1", "1", "2").size());
    }

    /** The row's "..." button and then one item of its context menu. */
    static void menuDaLinha(View lista, String texto, String acao) {
        // ib_menu is the row button on most lists; the sector screen's rows use ib_menu5 and call
        // the four-argument form.
        menuDaLinha(lista, texto, acao, R.id.ib_menu);
    }

    /**
     * lista must be an ancestor of the matched text; the climb stops at the view whose parent is
     * the list itself, which is the row root holding the menu button.
     */
    static void menuDaLinha(View lista, String texto, String acao, int botao) {
        View v = achar(lista, texto);
        while (v.getParent() != lista) v = (View) v.getParent();
        v.findViewById(botao).performClick();
        // The popup is the latest AlertDialog, and its items are matched by exact toString text
        // against acao.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView itens = menu.getListView();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            if (itens.getAdapter().getItem(i).toString().equals(acao)) {
                // clickOnItem fires the item's click listener, which the screens use to run the
                // action, and the method returns at the first match.
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("sem a ação " + acao);
    }

    /**
     * The evaluator list starts on a filter that shows only FECHAMENTO DE CAIXA. chip_todos widens
     * it to every checklist this gerente evaluates or views, still leaving out INVENTÁRIO DO
     * DEPÓSITO.
     */
    @Test
    public void avaliadorVeOsSeusChecklistsAbreOResultadoEClona() {
        entrar("GERENTE", "1");
        CheckList_avaliador tela = abrir(CheckList_avaliador.class, "codfilial", "1", "tipo", "2");
        esperar(() -> textos(tela).contains("FECHAMENTO DE CAIXA"));
        assertFalse(textos(tela).contains("ABERTURA DA LOJA"));
        tela.findViewById(R.id.chip_todos).performClick();
        esperar(() -> textos(tela).contains("ABERTURA DA LOJA"));
        assertTrue(textos(tela).contains("LIMPEZA DA PADARIA"));
        assertTrue(textos(tela).contains("CONFERÊNCIA DE VALIDADE"));
        assertFalse(textos(tela).contains("INVENTÁRIO DO DEPÓSITO"));

        View lista = tela.findViewById(R.id.list_checklist_avaliador);
        tocar(lista, "ABERTURA DA LOJA");
        // An open checklist has no report, so tapping ABERTURA DA LOJA only shows this toast and
        // starts nothing, leaving the queue empty for the next tap.
        mostra(tela, "Checklist aberto ou bloqueado, não é possível gerar o relatório.");
        tocar(lista, "FECHAMENTO DE CAIXA");
        Intent resultado = shadowOf(tela).getNextStartedActivity();
        assertEquals(CheckList_resultado.class.getName(), resultado.getComponent().getClassName());
        // The result screen receives checklist 3 and its sector list "1", and responsavel 0 is the
        // flag this list sends when opening as evaluator.
        assertEquals("3", resultado.getStringExtra("numchecklist"));
        assertEquals("1", resultado.getStringExtra("codgrupos"));
        assertEquals("0", resultado.getStringExtra("responsavel"));

        menuDaLinha(lista, "FECHAMENTO DE CAIXA", "Clonar");
        // Cloning asks for confirmation, and only the positive button creates the copy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mostra(tela, "Checklist clonado");
        // The clone takes the next number, 7, and gets status A with the original description and
        // responsible copied over.
        JsonObject clone = Banco.primeiro("checklists", "numchecklist", "7");
        assertEquals("FECHAMENTO DE CAIXA", Banco.texto(clone, "descricao"));
        assertEquals("A", Banco.texto(clone, "finalizado"));
        assertEquals("202", Banco.texto(clone, "codresponsavel"));
    }

    /**
     * Opens checklist 3's result as evaluator, checks the score and counters, and opens a
     * question's photo. It then generates the PDF report and finishes the evaluation with a final
     * comment.
     */
    @Test
    public void resultadoMostraNotaFotoPdfEConcluiAAvaliacao() throws Exception {
        entrar("GERENTE", "1");
        CheckList_resultado tela = abrir(CheckList_resultado.class, "numchecklist", "3", "codfilial", "1", "codgrupos", "1", "responsavel", "0");
        esperar(() -> textos(tela).contains("3-FECHAMENTO DE CAIXA"));
        // A score of 75% is shown for the seeded answers of checklist 3; txtqtava6, txtqtava3 and
        // txtqtava5 are counters whose values 1, 1 and 0 come from the same answers.
        assertEquals("75%", ((TextView) tela.findViewById(R.id.txtperc)).getText().toString());
        assertEquals("OPERADOR DE LOJA", ((TextView) tela.findViewById(R.id.txtresponsavel)).getText().toString());
        assertEquals("1", ((TextView) tela.findViewById(R.id.txtqtava6)).getText().toString());
        assertEquals("1", ((TextView) tela.findViewById(R.id.txtqtava3)).getText().toString());
        assertEquals("0", ((TextView) tela.findViewById(R.id.txtqtava5)).getText().toString());
        assertTrue(textos(tela).contains("Setor 1 | FRENTE DE CAIXA"));
        assertTrue(textos(tela).contains("Fila grande no caixa 2"));

        tocar(tela.findViewById(R.id.rv_grupo), "Os caixas estão limpos e organizados?");
        // Tapping the question opens a dialog whose ImageView loads the stored photo later, hence
        // the wait for a BitmapDrawable.
        Dialog foto = ShadowDialog.getLatestDialog();
        ImageView imagem = foto.findViewById(R.id.im_checklist);
        esperar(() -> imagem.getDrawable() instanceof BitmapDrawable);

        shadowOf(tela).clickMenuItem(R.id.relatorio);
        // The report file name is built from the checklist number and the branch,
        // checklist_3_filial_1.pdf here.
        File pdf = new File(pastaChecklist(), "checklist_3_filial_1.pdf");
        esperar(pdf::exists);
        // The viewer intent is started after the file is written, so the test waits for it to be
        // queued before reading its type.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(tela).getNextStartedActivity().getType());
        // ISO_8859_1 maps each byte to exactly one char, so binary PDF bytes never fail decoding
        // and the header and the ASCII-range description can be searched as text.
        String conteudo = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(conteudo.startsWith("%PDF"));
        assertTrue(conteudo.contains("FECHAMENTO DE CAIXA"));

        ((TextView) tela.findViewById(R.id.t_descricao)).setText("Caixas em ordem");
        // Advancing with a comment concludes the evaluation, returning code 4 and storing
        // finalizado C together with comentariofinal.
        tela.findViewById(R.id.b_avancar).performClick();
        esperar(tela::isFinishing);
        assertEquals(4, shadowOf(tela).getResultCode());
        JsonObject avaliado = Banco.primeiro("checklists", "numchecklist", "3");
        assertEquals("C", Banco.texto(avaliado, "finalizado"));
        assertEquals("Caixas em ordem", Banco.texto(avaliado, "comentariofinal"));
    }

    /**
     * Selects the spinner entry whose text equals item; if several match, the last one wins. If
     * none matches, the selection never changes and the final wait cannot succeed.
     */
    static void escolher(MaterialSpinner spinner, String item) {
        Spinner s = spinner.getSpinner();
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) s.setSelection(i);
        }
        // Selection is applied through the inner Spinner's listener, so the helper waits until the
        // selected item actually reports the new text.
        esperar(() -> s.getSelectedItem().toString().equals(item));
    }

    /**
     * Creates a checklist from the management screen. Saving is refused until a sector is chosen;
     * after choosing two questions of AÇOUGUE it stores a new checklist 7 for codgrupo 2 with the
     * chosen people.
     */
    @Test
    public void novoChecklistComSetorEPerguntasEscolhidas() {
        entrar("GERENTE", "1");
        CheckList_gerenciar gerenciar = abrir(CheckList_gerenciar.class, "codfilial", "1", "tipo", "2");
        gerenciar.findViewById(R.id.layout_avaliador).performClick();
        Checklist_novo tela = abrir(Checklist_novo.class, shadowOf(gerenciar).getNextStartedActivity());
        // Sectors and the user spinners load separately, so the form is ready only once AÇOUGUE is
        // listed and the evaluator spinner has more than one entry.
        esperar(() -> textos(tela).contains("AÇOUGUE") && ((MaterialSpinner) tela.findViewById(R.id.spinner_avaliador)).getSpinner().getCount() > 1);
        // DEPÓSITO is missing because sector 4 is inactive; setorInativoRenomeadoContinuaInativo
        // shows its situacao is 0.
        assertFalse(textos(tela).contains("DEPÓSITO"));
        ((TextView) tela.findViewById(R.id.t_descricao)).setText("AUDITORIA DO AÇOUGUE");
        escolher(tela.findViewById(R.id.spinner_responsavel), "202 - OPERADOR DE LOJA");
        escolher(tela.findViewById(R.id.spinner_avaliador), "101 - GERENTE DA LOJA");
        escolher(tela.findViewById(R.id.spinner_visualizador), "303 - SUPERVISOR DE LOJA");
        tela.findViewById(R.id.b_avancar).performClick();
        mostra(tela, "É necessário selecionar ao menos um setor para continuar!");

        tocar(tela.findViewById(R.id.rv_setor), "AÇOUGUE");
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Temperatura do balcão refrigerado"));
        Dialog perguntas = ShadowDialog.getLatestDialog();
        // Each tap on a question row selects it, and b_salvar3 stores the selection for the tapped
        // sector.
        tocar(perguntas.findViewById(R.id.list_checklist_pergunta), "Temperatura do balcão refrigerado");
        tocar(perguntas.findViewById(R.id.list_checklist_pergunta), "Os produtos estão dentro da validade?");
        perguntas.findViewById(R.id.b_salvar3).performClick();
        tela.findViewById(R.id.b_avancar).performClick();
        esperar(tela::isFinishing);
        assertEquals(4, shadowOf(tela).getResultCode());

        JsonObject novo = Banco.primeiro("checklists", "numchecklist", "7");
        assertEquals("AUDITORIA DO AÇOUGUE", Banco.texto(novo, "descricao"));
        assertEquals("2", Banco.texto(novo, "codgrupo"));
        // The chosen question numbers are stored comma-joined, "3,4", and agendamento 0 marks a
        // checklist that is not scheduled.
        assertEquals("3,4", Banco.texto(novo, "numperguntaSelecionadas"));
        assertEquals("202", Banco.texto(novo, "codresponsavel"));
        assertEquals("101", Banco.texto(novo, "codavaliador"));
        assertEquals("303", Banco.texto(novo, "codvisualizador"));
        assertEquals("0", Banco.texto(novo, "agendamento"));
        assertEquals("A", Banco.texto(novo, "finalizado"));
    }

    /**
     * The scheduled list shows every entry, with the monthly one showing its day. chip_mensal
     * hides the others, and the row menu opens the editor with the schedule extras or deletes only
     * after a positive confirmation.
     */
    @Test
    public void programadosFiltraEditaEExclui() {
        entrar("GERENTE", "1");
        CheckList_gerenciar gerenciar = abrir(CheckList_gerenciar.class, "codfilial", "1", "tipo", "2");
        gerenciar.findViewById(R.id.layout_realizar).performClick();
        CheckList_programado tela = abrir(CheckList_programado.class, shadowOf(gerenciar).getNextStartedActivity());
        esperar(() -> textos(tela).contains("AUDITORIA SEMANAL"));
        assertTrue(textos(tela).contains("CONTROLE MENSAL DO AÇOUGUE"));
        assertTrue(textos(tela).contains("Todo dia: 15"));
        // Only chip_mensal is checked here; the filter hides AUDITORIA SEMANAL and keeps CONTROLE
        // MENSAL DO AÇOUGUE.
        tela.findViewById(R.id.chip_mensal).performClick();
        esperar(() -> !textos(tela).contains("AUDITORIA SEMANAL"));
        assertTrue(textos(tela).contains("CONTROLE MENSAL DO AÇOUGUE"));
        tela.findViewById(R.id.chip_todos).performClick();
        esperar(() -> textos(tela).contains("LIMPEZA DIÁRIA"));

        View lista = tela.findViewById(R.id.list_checklist);
        menuDaLinha(lista, "AUDITORIA SEMANAL", "Editar");
        Intent editar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Checklist_novo.class.getName(), editar.getComponent().getClassName());
        // The editor is told it edits a scheduled entry through programado S, and agendamento 2 is
        // the same value that choosing escolha2p with chip_segunda stores in
        // programadoSemanalMostraODiaEscolhido.
        assertEquals("S", editar.getStringExtra("programado"));
        assertEquals("2", editar.getStringExtra("agendamento"));

        menuDaLinha(lista, "LIMPEZA DIÁRIA", "Excluir");
        // Cancelling the deletion must leave scheduled checklist 3 in the table, which the next
        // assert proves before the menu is opened again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(Banco.primeiro("checklists_programados", "numchecklist", "3"));
        // The popup closes after each choice, so the row menu is opened a second time for the
        // confirmed deletion.
        menuDaLinha(lista, "LIMPEZA DIÁRIA", "Excluir");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mostra(tela, "Checklist programado excluido");
        esperar(() -> !textos(tela).contains("LIMPEZA DIÁRIA"));
        assertEquals(null, Banco.primeiro("checklists_programados", "numchecklist", "3"));
        assertTrue(textos(tela).contains("AUDITORIA SEMANAL"));
    }

    /**
     * Creates sector HORTIFRUTI through the floating button's dialog, after a refused empty save,
     * and then toggles inactive sector 4, DEPÓSITO, to active without changing its name.
     */
    @Test
    public void setoresCriaEAtivaUmSetor() {
        entrar("GERENTE", "1");
        CheckList_gerenciar gerenciar = abrir(CheckList_gerenciar.class, "codfilial", "1", "tipo", "2");
        gerenciar.findViewById(R.id.layout_gerenciar).performClick();
        CheckList_setor tela = abrir(CheckList_setor.class, shadowOf(gerenciar).getNextStartedActivity());
        esperar(() -> textos(tela).contains("DEPÓSITO"));
        assertTrue(textos(tela).contains("PADARIA"));

        tela.findViewById(R.id.fab6).performClick();
        Dialog novo = ShadowDialog.getLatestDialog();
        // Saving an empty name shows a toast and leaves the dialog open, which is why the same
        // dialog object is reused below.
        novo.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "É necessário informar o nome do setor para continuar.");
        ((TextView) novo.findViewById(R.id.t_descricao)).setText("HORTIFRUTI");
        novo.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Setor criado com sucesso.");
        esperar(() -> textos(tela).contains("HORTIFRUTI"));
        // A new sector is stored active, situacao 1.
        assertEquals("1", Banco.texto(Banco.primeiro("checklist_grupos", "grupo", "HORTIFRUTI"), "situacao"));

        // Sector rows use the ib_menu5 button, so the four-argument helper is needed here.
        menuDaLinha(tela.findViewById(R.id.list_checklist), "DEPÓSITO", "Ativar/Desativar", R.id.ib_menu5);
        mostra(tela, "Setor alterado com sucesso.");
        assertEquals("1", Banco.texto(Banco.primeiro("checklist_grupos", "codgrupo", "4"), "situacao"));
        assertEquals("DEPÓSITO", Banco.texto(Banco.primeiro("checklist_grupos", "codgrupo", "4"), "grupo"));
    }

    /**
     * The question list shows each question's sectors comma-joined. The row menu toggles question
     * 5's situacao, and tapping a row opens the editor with the question number and its sectors.
     */
    @Test
    public void perguntasListaAtivaEAbreAEdicao() {
        entrar("GERENTE", "1");
        CheckList_gerenciar gerenciar = abrir(CheckList_gerenciar.class, "codfilial", "1", "tipo", "2");
        gerenciar.findViewById(R.id.layout_pergunta).performClick();
        CheckList_pergunta tela = abrir(CheckList_pergunta.class, shadowOf(gerenciar).getNextStartedActivity());
        esperar(() -> textos(tela).contains("O forno está limpo?"));
        assertTrue(textos(tela).contains("AÇOUGUE, PADARIA"));

        View lista = tela.findViewById(R.id.list_checklist);
        menuDaLinha(lista, "O forno está limpo?", "Ativar/Desativar");
        // The toggle is written asynchronously, so the test polls the table until question 5
        // reaches situacao 1.
        esperar(() -> "1".equals(Banco.texto(Banco.primeiro("checklist_perguntas", "numpergunta", "5"), "situacao")));

        tocar(lista, "Os produtos estão dentro da validade?");
        Intent editar = shadowOf(tela).getNextStartedActivity();
        assertEquals(CheckList_pergunta_nova.class.getName(), editar.getComponent().getClassName());
        assertEquals("4", editar.getStringExtra("numpergunta"));
        // The editor receives sector codes separated by semicolons, "2;3", while the list row
        // shows the names separated by commas.
        assertEquals("2;3", editar.getStringExtra("codsetor"));
    }

    /**
     * Creates a question from the question list's floating button. Saving is refused while the
     * text is empty; once saved, the new question is number 6 for PADARIA, with the option clicks
     * below producing the stored flags checked at the end.
     */
    @Test
    public void novaPerguntaComSetorEscalaEFoto() {
        entrar("GERENTE", "1");
        CheckList_pergunta perguntas = abrir(CheckList_pergunta.class, "codfilial", "1", "tipo", "2");
        perguntas.findViewById(R.id.fab5).performClick();
        CheckList_pergunta_nova tela = abrir(CheckList_pergunta_nova.class, shadowOf(perguntas).getNextStartedActivity());
        esperar(() -> textos(tela).contains("PADARIA"));
        tela.findViewById(R.id.b_avancar).performClick();
        mostra(tela, "É necessário informar uma pergunta.");

        ((TextView) tela.findViewById(R.id.t_descricao)).setText("As bancadas estão higienizadas?");
        ((TextView) tela.findViewById(R.id.t_dica)).setText("Passe a mão na bancada");
        tocar(tela.findViewById(R.id.rv_grupo), "PADARIA");
        // escolha2ava, escolha2com and cb_escala are clicked in this order, and together they
        // produce the imagem S, comentario N, obrigatorio S and escalaavaliativa 2 values asserted
        // below.
        tela.findViewById(R.id.escolha2ava).performClick();
        tela.findViewById(R.id.escolha2com).performClick();
        tela.findViewById(R.id.cb_escala).performClick();
        tela.findViewById(R.id.b_avancar).performClick();
        esperar(tela::isFinishing);
        // Result code 2 is returned by this screen on a successful save.
        assertEquals(2, shadowOf(tela).getResultCode());

        JsonObject nova = Banco.primeiro("checklist_perguntas", "pergunta", "As bancadas estão higienizadas?");
        assertEquals("6", Banco.texto(nova, "numpergunta"));
        assertEquals("3", Banco.texto(nova, "codgrupos"));
        assertEquals("2", Banco.texto(nova, "escalaavaliativa"));
        assertEquals("S", Banco.texto(nova, "imagem"));
        assertEquals("N", Banco.texto(nova, "comentario"));
        assertEquals("S", Banco.texto(nova, "obrigatorio"));
        assertEquals("Passe a mão na bancada", Banco.texto(nova, "dica"));
        assertEquals("1", Banco.texto(nova, "situacao"));
    }

    /**
     * Takes a standalone photo for question 1 of checklist 1. The test checks that the picture
     * reaches Firebase Storage under a path built from those extras, and that saving then stores
     * the picture in checklist_imagens.
     */
    @Test
    public void imagemAvulsaVaiAoStorageEAoServidor() throws Exception {
        entrar("OPERADOR", "1");
        instalarCamera();
        pastaChecklist();
        CheckList_imagem tela = abrir(CheckList_imagem.class, "codfilial", "1", "numchecklist", "1", "numpergunta", "1", "codfunc", "202");
        tela.findViewById(R.id.bt_imagem1).performClick();
        fotografar(tela);
        // The upload runs asynchronously, and its success toast is the signal that the object
        // exists in storage.
        esperar(() -> "Imagem enviada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // getBytes(1 << 20) downloads at most 1,048,576 bytes; a larger object would make the task
        // fail instead of completing with data.
        Task<byte[]> foto = FirebaseStorage.getInstance().getReference().child("images/checklist/1/1/1/202/checklist_1.jpg").getBytes(1 << 20);
        esperar(foto::isComplete);
        assertTrue(foto.getResult().length > 0);

        tela.findViewById(R.id.bt_salvar).performClick();
        mostra(tela, "Contagem Finalizada!");
        // The saved image column holds more than 100 characters, so it carries the picture data
        // rather than a short name.
        assertTrue(Banco.texto(Banco.primeiro("checklist_imagens", "nome", "foto_1_1_1_202_1"), "imagem").length() > 100);
    }

    /**
     * The standalone sector screen opens a dialog prefilled with the tapped sector's name, and
     * saving renames sector 3 while keeping it active.
     */
    @Test
    public void setorAvulsoRenomeiaUmSetor() {
        entrar("GERENTE", "1");
        CheckList_realizar_setor tela = abrir(CheckList_realizar_setor.class, "codfilial", "1");
        esperar(() -> textos(tela).contains("PADARIA"));
        tocar(tela.findViewById(R.id.list_checklist), "PADARIA");
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("PADARIA", ((TextView) dialogo.findViewById(R.id.t_descricao)).getText().toString());
        ((TextView) dialogo.findViewById(R.id.t_descricao)).setText("PADARIA E CONFEITARIA");
        dialogo.findViewById(R.id.b_salvar).performClick();
        esperar(() -> textos(tela).contains("PADARIA E CONFEITARIA"));
        assertEquals("PADARIA E CONFEITARIA", Banco.texto(Banco.primeiro("checklist_grupos", "codgrupo", "3"), "grupo"));
        assertEquals("1", Banco.texto(Banco.primeiro("checklist_grupos", "codgrupo", "3"), "situacao"));
    }

    /**
     * The evaluator's "Liberar para o responsável" action reopens finished checklist 3 by setting
     * finalizado back to A and setorfinalizado to N. After that the responsible sees it again in
     * the default list.
     */
    @Test
    public void liberarReabreOChecklistParaOResponsavel() {
        entrar("GERENTE", "1");
        CheckList_avaliador tela = abrir(CheckList_avaliador.class, "codfilial", "1", "tipo", "2");
        esperar(() -> textos(tela).contains("FECHAMENTO DE CAIXA"));
        menuDaLinha(tela.findViewById(R.id.list_checklist_avaliador), "FECHAMENTO DE CAIXA", "Liberar para o responsável");
        esperar(() -> "A".equals(Banco.texto(Banco.primeiro("checklists", "numchecklist", "3"), "finalizado")));
        // Running one second of delayed main-looper work shows that no late callback closes the
        // evaluator screen after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tela.isFinishing());
        assertEquals("N", Banco.texto(Banco.primeiro("checklists", "numchecklist", "3"), "setorfinalizado"));

        entrar("OPERADOR", "1");
        CheckList_responsavel responsavel = abrir(CheckList_responsavel.class, "codfilial", "1", "tipo", "1");
        // Before the release, the responsible's default list hides FECHAMENTO DE CAIXA, as
        // responsavelBaixaOChecklistEAbreOSetor checks.
        esperar(() -> textos(responsavel).contains("FECHAMENTO DE CAIXA"));
    }

    /**
     * A supervisor opened with tipo 1 sees only the checklists he evaluates, so even chip_todos
     * leaves out ABERTURA DA LOJA and CONFERÊNCIA DE VALIDADE.
     */
    @Test
    public void avaliadorSemVisualizarListaSoOsQueAvalia() {
        entrar("SUPERVISOR", "1");
        CheckList_avaliador tela = abrir(CheckList_avaliador.class, "codfilial", "1", "tipo", "1");
        tela.findViewById(R.id.chip_todos).performClick();
        esperar(() -> textos(tela).contains("LIMPEZA DA PADARIA"));
        assertFalse(textos(tela).contains("ABERTURA DA LOJA"));
        assertFalse(textos(tela).contains("CONFERÊNCIA DE VALIDADE"));
    }

    /**
     * The first next click moves to question 2 and the second, now Concluir, finds an unanswered
     * mandatory question and lists it in a dialog. Tapping that entry jumps back to it without
     * storing anything or finishing the sector.
     */
    @Test
    public void concluirComObrigatoriaEmAbertoMostraAPendencia() {
        entrar("OPERADOR", "1");
        pastaChecklist();
        Checklist_realizar tela = abrir(Checklist_realizar.class, baixarSetor("ABERTURA DA LOJA", "FRENTE DE CAIXA"));
        tela.findViewById(R.id.bt_proximo).performClick();
        tela.findViewById(R.id.bt_proximo).performClick();
        Dialog pendencias = ShadowDialog.getLatestDialog();
        // Pending rows show the question text after a dash, so the search uses the dash form.
        esperar(() -> textos(pendencias.getWindow().getDecorView()).contains("-Os caixas estão limpos e organizados?"));
        tocar(pendencias.findViewById(R.id.list_checklist), "-Os caixas estão limpos e organizados?");
        assertTrue(textos(tela).contains("1 de 2"));
        assertTrue(textos(tela).contains("1-Os caixas estão limpos e organizados?"));
        assertTrue(Banco.onde("checklist_respostas", "numchecklist", "1").isEmpty());
        assertEquals("N", Banco.texto(Banco.primeiro("checklists", "numchecklist", "1", "codgrupo", "1"), "setorfinalizado"));
    }

    /**
     * In sector AÇOUGUE neither question is answered, so concluding lists both as pending and
     * stores no answers.
     */
    @Test
    public void concluirSemResponderObrigatoriaSemFotoMostraAPendencia() {
        entrar("OPERADOR", "1");
        pastaChecklist();
        Checklist_realizar tela = abrir(Checklist_realizar.class, baixarSetor("ABERTURA DA LOJA", "AÇOUGUE"));
        tela.findViewById(R.id.bt_proximo).performClick();
        tela.findViewById(R.id.bt_proximo).performClick();
        Dialog pendencias = ShadowDialog.getLatestDialog();
        esperar(() -> pendencias != null && textos(pendencias.getWindow().getDecorView()).contains("-Os produtos estão dentro da validade?"));
        assertTrue(textos(pendencias.getWindow().getDecorView()).contains("-Temperatura do balcão refrigerado"));
        assertTrue(Banco.onde("checklist_respostas", "numchecklist", "1").isEmpty());
    }

    /**
     * Creates a scheduled checklist through escolha2p with Monday chosen. Result code 3 and
     * agendamento 2 with diaagendamento 2 are stored, and the scheduled list then shows "Segunda"
     * on that row.
     */
    @Test
    public void programadoSemanalMostraODiaEscolhido() {
        entrar("GERENTE", "1");
        // numchecklist 0 with programado N opens an empty creation form, the same state the
        // management screen's button leads to.
        Checklist_novo tela = abrir(Checklist_novo.class, "codfilial", "1", "numchecklist", "0", "programado", "N");
        esperar(() -> textos(tela).contains("PADARIA") && ((MaterialSpinner) tela.findViewById(R.id.spinner_avaliador)).getSpinner().getCount() > 1);
        ((TextView) tela.findViewById(R.id.t_descricao)).setText("FORNO DA PADARIA");
        escolher(tela.findViewById(R.id.spinner_responsavel), "202 - OPERADOR DE LOJA");
        escolher(tela.findViewById(R.id.spinner_avaliador), "101 - GERENTE DA LOJA");
        tocar(tela.findViewById(R.id.rv_setor), "PADARIA");
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Os produtos estão dentro da validade?"));
        Dialog perguntas = ShadowDialog.getLatestDialog();
        tocar(perguntas.findViewById(R.id.list_checklist_pergunta), "Os produtos estão dentro da validade?");
        perguntas.findViewById(R.id.b_salvar3).performClick();
        tela.findViewById(R.id.escolha2p).performClick();
        tela.findViewById(R.id.chip_segunda).performClick();
        tela.findViewById(R.id.b_avancar).performClick();
        esperar(tela::isFinishing);
        assertEquals(3, shadowOf(tela).getResultCode());
        JsonObject novo = Banco.primeiro("checklists_programados", "descricao", "FORNO DA PADARIA");
        assertEquals("2", Banco.texto(novo, "agendamento"));
        assertEquals("2", Banco.texto(novo, "diaagendamento"));

        CheckList_programado lista = abrir(CheckList_programado.class, "codfilial", "1", "tipo", "1");
        esperar(() -> textos(lista).contains("FORNO DA PADARIA"));
        View linha = achar(lista.findViewById(R.id.list_checklist), "FORNO DA PADARIA");
        while (linha.getParent() != lista.findViewById(R.id.list_checklist)) linha = (View) linha.getParent();
        assertTrue(textos(linha).contains("Segunda"));
    }

    /**
     * The manager panel reads "Não realizado" until the operator concludes LIMPEZA DA PADARIA with
     * a yes answer, which stores finalizado S and nota 100. A panel built afterwards reads
     * "Realizado".
     */
    @Test
    public void painelDoGerenteMostraOChecklistRealizadoHoje() throws Exception {
        entrar("GERENTE", "1");
        Principal_gerente painel = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        TextView hoje = painel.findViewById(R.id.txthojecheck);
        esperar(() -> hoje.getText().length() > 0);
        assertEquals("Não realizado", hoje.getText().toString());
        painel.findViewById(R.id.card_view_checklist).performClick();
        Intent hub = shadowOf(painel).getNextStartedActivity();
        while (!CheckList_inicio.class.getName().equals(hub.getComponent().getClassName())) hub = shadowOf(painel).getNextStartedActivity();
        // The hub receives the signed-in gerente's code, 101, as codfunc.
        assertEquals("101", hub.getStringExtra("codfunc"));

        entrar("OPERADOR", "1");
        pastaChecklist();
        Checklist_realizar tela = abrir(Checklist_realizar.class, baixarSetor("LIMPEZA DA PADARIA", "PADARIA"));
        // This sector has one question, so the first next click already opens the confirmation
        // dialog.
        tela.findViewById(R.id.chip_escolha_sim).performClick();
        tela.findViewById(R.id.bt_proximo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(tela::isFinishing);
        assertEquals("S", Banco.texto(Banco.primeiro("checklists", "numchecklist", "2"), "finalizado"));
        assertEquals("100", Banco.texto(Banco.primeiro("checklists", "numchecklist", "2"), "nota"));

        entrar("GERENTE", "1");
        // A fresh panel is built because the first one already read its status before the
        // checklist was done.
        Principal_gerente depois = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        TextView realizado = depois.findViewById(R.id.txthojecheck);
        esperar(() -> realizado.getText().length() > 0);
        assertEquals("Realizado", realizado.getText().toString());
    }

    /**
     * The CheckList screen hosts two fragments, one listing open checklists and one listing
     * concluded ones. Tapping a concluded one opens its result read-only, with the final comment
     * shown and b_avancar hidden.
     */
    @Test
    public void telaAntigaMostraAbertosEConcluidosEAbreOResultado() {
        entrar("OPERADOR", "1");
        CheckList tela = abrir(CheckList.class, "codfilial", "1");
        View abertos = null, concluidos = null;
        // Each fragment's view is found by type; if either fragment is missing, its variable stays
        // null and the findViewById below throws.
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckList_aberto) abertos = f.getView();
            if (f instanceof CheckList_concluido) concluidos = f.getView();
        }
        View listaAbertos = abertos.findViewById(R.id.list_checklist);
        View listaConcluidos = concluidos.findViewById(R.id.list_checklist);
        esperar(() -> textos(listaAbertos).contains("ABERTURA DA LOJA") && textos(listaConcluidos).contains("CONFERÊNCIA DE VALIDADE"));
        assertTrue(textos(listaAbertos).contains("LIMPEZA DA PADARIA"));
        assertFalse(textos(listaConcluidos).contains("FECHAMENTO DE CAIXA"));

        tocar(listaConcluidos, "CONFERÊNCIA DE VALIDADE");
        Intent resultado = shadowOf(tela).getNextStartedActivity();
        // CONFERÊNCIA DE VALIDADE belongs to sector 2, which is passed as codgrupos to the result
        // screen.
        assertEquals("2", resultado.getStringExtra("codgrupos"));
        CheckList_resultado avaliado = abrir(CheckList_resultado.class, resultado);
        esperar(() -> textos(avaliado).contains("4-CONFERÊNCIA DE VALIDADE"));
        assertEquals("Trocar a etiqueta do balcão", ((TextView) avaliado.findViewById(R.id.t_descricao)).getText().toString());
        assertEquals(View.GONE, avaliado.findViewById(R.id.b_avancar).getVisibility());
    }

    /**
     * Editing open checklist 1 preloads responsible 202 and evaluator 101. Saving a new
     * description rewrites both sector rows and keeps sector 2's selected questions.
     */
    @Test
    public void editarChecklistAbertoTrazSetoresEPessoasEGrava() {
        entrar("GERENTE", "1");
        CheckList_avaliador avaliador = abrir(CheckList_avaliador.class, "codfilial", "1", "tipo", "2");
        avaliador.findViewById(R.id.chip_todos).performClick();
        esperar(() -> textos(avaliador).contains("ABERTURA DA LOJA"));
        menuDaLinha(avaliador.findViewById(R.id.list_checklist_avaliador), "ABERTURA DA LOJA", "Editar");
        Checklist_novo tela = abrir(Checklist_novo.class, shadowOf(avaliador).getNextStartedActivity());
        MaterialSpinner responsavel = tela.findViewById(R.id.spinner_responsavel);
        // The responsible spinner is filled first and then preselected, so the wait needs both
        // several entries and a selection starting with "202 - ".
        esperar(() -> responsavel.getSpinner().getCount() > 1 && responsavel.getSpinner().getSelectedItem().toString().startsWith("202 - "));
        // the saved checklist (its sectors) loads after the users
        esperar(() -> tela.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        assertEquals("ABERTURA DA LOJA", ((TextView) tela.findViewById(R.id.t_descricao)).getText().toString());
        assertTrue(((MaterialSpinner) tela.findViewById(R.id.spinner_avaliador)).getSpinner().getSelectedItem().toString().startsWith("101 - "));

        ((TextView) tela.findViewById(R.id.t_descricao)).setText("ABERTURA E LIMPEZA DA LOJA");
        tela.findViewById(R.id.b_avancar).performClick();
        esperar(tela::isFinishing);
        assertEquals(4, shadowOf(tela).getResultCode());
        List<JsonObject> setores = Banco.onde("checklists", "numchecklist", "1");
        // Checklist 1 is stored as one row per sector, two here, and the edit must rewrite every
        // row.
        assertEquals(2, setores.size());
        for (JsonObject setor : setores) {
            assertEquals("ABERTURA E LIMPEZA DA LOJA", Banco.texto(setor, "descricao"));
            assertEquals("202", Banco.texto(setor, "codresponsavel"));
            assertEquals("A", Banco.texto(setor, "finalizado"));
        }
        assertEquals("3,4", Banco.texto(Banco.primeiro("checklists", "numchecklist", "1", "codgrupo", "2"), "numperguntaSelecionadas"));
    }

    /**
     * The responsible's default list shows open checklists, and chip_aguardando shows finished
     * ones, which refuse editing. Tapping an open one opens its sector dialog, and choosing a
     * sector starts Checklist_realizar for that checklist, sector and branch.
     */
    @Test
    public void responsavelBaixaOChecklistEAbreOSetor() {
        entrar("OPERADOR", "1");
        CheckList_responsavel tela = abrir(CheckList_responsavel.class, "codfilial", "1", "tipo", "1");
        esperar(() -> textos(tela).contains("ABERTURA DA LOJA"));
        assertTrue(textos(tela).contains("LIMPEZA DA PADARIA"));
        assertFalse(textos(tela).contains("FECHAMENTO DE CAIXA"));

        tela.findViewById(R.id.chip_aguardando).performClick();
        esperar(() -> textos(tela).contains("FECHAMENTO DE CAIXA"));
        tocar(tela.findViewById(R.id.list_checklist), "FECHAMENTO DE CAIXA");
        mostra(tela, "Checklist finalizado, não é possível editar.");

        tela.findViewById(R.id.chip_aberto).performClick();
        esperar(() -> textos(tela).contains("ABERTURA DA LOJA"));
        // the row that showed FECHAMENTO DE CAIXA ("S", tinted) now shows an open one: no tint
        assertEquals(null, linha(tela.findViewById(R.id.list_checklist), "ABERTURA DA LOJA").findViewById(R.id.relativeLayout14).getBackground());
        tocar(tela.findViewById(R.id.list_checklist), "ABERTURA DA LOJA");
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog setores = ShadowDialog.getLatestDialog();
        esperar(() -> textos(setores.getWindow().getDecorView()).contains("AÇOUGUE"));
        tocar(setores.findViewById(R.id.list_checklist_setor), "FRENTE DE CAIXA");
        Intent realizar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Checklist_realizar.class.getName(), realizar.getComponent().getClassName());
        assertEquals("1", realizar.getStringExtra("numchecklist"));
        assertEquals("1", realizar.getStringExtra("codgrupo"));
        // FRENTE DE CAIXA is sector 1 of checklist 1, matching the extras baixarSetor hands to the
        // answering tests.
        assertEquals("1", realizar.getStringExtra("codfilial"));
    }

    /**
     * Renaming inactive sector 4 saves the new name but keeps situacao 0, so editing the name does
     * not reactivate a sector.
     */
    @Test
    public void setorInativoRenomeadoContinuaInativo() {
        entrar("GERENTE", "1");
        CheckList_gerenciar gerenciar = abrir(CheckList_gerenciar.class, "codfilial", "1", "tipo", "2");
        gerenciar.findViewById(R.id.layout_gerenciar).performClick();
        CheckList_setor tela = abrir(CheckList_setor.class, shadowOf(gerenciar).getNextStartedActivity());
        esperar(() -> textos(tela).contains("DEPÓSITO"));
        tocar(tela.findViewById(R.id.list_checklist), "DEPÓSITO");
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((TextView) dialogo.findViewById(R.id.t_descricao)).setText("DEPÓSITO CENTRAL");
        dialogo.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Setor alterado com sucesso.");
        assertEquals("DEPÓSITO CENTRAL", Banco.texto(Banco.primeiro("checklist_grupos", "codgrupo", "4"), "grupo"));
        assertEquals("0", Banco.texto(Banco.primeiro("checklist_grupos", "codgrupo", "4"), "situacao"));
    }

    /**
     * Closing the sector dialog with b_fechar5 and then pressing escolha1 reloads the list.
     * Afterwards the open checklist is still shown and its local items for the same query as in
     * realizarRespondeComFotoEEnviaOSetor still number two.
     */
    @Test
    public void responsavelFechaOsSetoresETrocaDeFilialSemGravarALista() {
        entrar("OPERADOR", "1");
        CheckList_responsavel tela = abrir(CheckList_responsavel.class, "codfilial", "1", "tipo", "1");
        esperar(() -> textos(tela).contains("ABERTURA DA LOJA"));
        tocar(tela.findViewById(R.id.list_checklist), "ABERTURA DA LOJA");
        esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("AÇOUGUE"));
        ShadowDialog.getLatestDialog().findViewById(R.id.b_fechar5).performClick();

        tela.findViewById(R.id.escolha1).performClick();
        esperar(() -> tela.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        // Idling the main looper flushes callbacks posted after the progress bar hides, so the
        // list text and the local rows are read in their final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textos(tela).contains("ABERTURA DA LOJA"));
        assertEquals(2, new Checklist_dao(contexto()).buscaChecklistItemLocal("1", "1", "1").size());
    }

    /**
     * Builds CheckList_pergunta_nova twice from the intents the list started. The first time the
     * user goes back, and the second time a question is saved. The result is fed back by hand, and
     * only the saved case shows "Pergunta criada!".
     */
    @Test
    public void perguntaCriadaEAvisadaSoQuandoSalva() {
        entrar("GERENTE", "1");
        CheckList_pergunta perguntas = abrir(CheckList_pergunta.class, "codfilial", "1", "tipo", "2");
        esperar(() -> textos(perguntas).contains("O forno está limpo?"));
        perguntas.findViewById(R.id.fab5).performClick();
        ShadowActivity.IntentForResult desistiu = shadowOf(perguntas).getNextStartedActivityForResult();
        CheckList_pergunta_nova cancelada = abrir(CheckList_pergunta_nova.class, desistiu.intent);
        cancelada.onBackPressed();
        // Robolectric does not deliver one built activity's result to another, so receiveResult
        // passes on the cancelled screen's own result code and intent.
        shadowOf(perguntas).receiveResult(desistiu.intent, shadowOf(cancelada).getResultCode(), shadowOf(cancelada).getResultIntent());
        esperar(() -> perguntas.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        assertFalse(textos(perguntas).contains("Pergunta criada!"));

        perguntas.findViewById(R.id.fab5).performClick();
        ShadowActivity.IntentForResult criar = shadowOf(perguntas).getNextStartedActivityForResult();
        CheckList_pergunta_nova tela = abrir(CheckList_pergunta_nova.class, criar.intent);
        esperar(() -> textos(tela).contains("PADARIA"));
        ((TextView) tela.findViewById(R.id.t_descricao)).setText("O chão está seco?");
        tocar(tela.findViewById(R.id.rv_grupo), "PADARIA");
        tela.findViewById(R.id.escolha2ava).performClick();
        tela.findViewById(R.id.b_avancar).performClick();
        esperar(tela::isFinishing);
        shadowOf(perguntas).receiveResult(criar.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        mostra(perguntas, "Pergunta criada!");
    }

    @Test
    public void avaliadorSemConexaoFiltraOsStatus() {
        entrar("GERENTE", "1");
        // AcessoLocal S switches the evaluator list to reading only from the device, which holds
        // no saved checklist, so every filter reports none.
        prefs().edit().putString("AcessoLocal", "S").commit();
        CheckList_avaliador tela = abrir(CheckList_avaliador.class, "codfilial", "1", "tipo", "2");
        tela.findViewById(R.id.chip_todos).performClick();
        // The expected message ends with a space, and mostra must match it exactly.
        mostra(tela, "Sem contagem salva no dispositivo ");
    }

    /**
     * Two back clicks from question 2 must stop at question 1, and moving forward again must land
     * on question 2, showing its "4-" number.
     */
    @Test
    public void realizarVoltarNaPrimeiraPerguntaNaoPerdeAPosicao() {
        entrar("OPERADOR", "1");
        pastaChecklist();
        Checklist_realizar tela = abrir(Checklist_realizar.class, baixarSetor("ABERTURA DA LOJA", "AÇOUGUE"));
        assertTrue(textos(tela).contains("1 de 2"));
        tela.findViewById(R.id.bt_proximo).performClick();
        assertTrue(textos(tela).contains("2 de 2"));
        tela.findViewById(R.id.bt_anterior).performClick();
        tela.findViewById(R.id.bt_anterior).performClick();
        assertTrue(textos(tela).contains("1 de 2"));
        tela.findViewById(R.id.bt_proximo).performClick();
        assertTrue(textos(tela).contains("2 de 2"));
        assertTrue(textos(tela).contains("4-Os produtos estão dentro da validade?"));
    }

    @Test
    public void avaliadorNaoLiberaUmChecklistEmAberto() {
        entrar("GERENTE", "1");
        // The deadline is read before the action so the end can prove the refused release left
        // dtfim unchanged.
        String prazo = Banco.texto(Banco.primeiro("checklists", "numchecklist", "1"), "dtfim");
        CheckList_avaliador tela = abrir(CheckList_avaliador.class, "codfilial", "1", "tipo", "2");
        tela.findViewById(R.id.chip_todos).performClick();
        esperar(() -> textos(tela).contains("ABERTURA DA LOJA"));
        menuDaLinha(tela.findViewById(R.id.list_checklist_avaliador), "ABERTURA DA LOJA", "Liberar para o responsável");
        // An open checklist cannot be released, so the action only shows this toast.
        mostra(tela, "Checklist aberto, não é possível alterar.");
        assertEquals(prazo, Banco.texto(Banco.primeiro("checklists", "numchecklist", "1"), "dtfim"));
    }

    @Test
    public void perguntaComComentarioEFotoMostraOsDois() {
        // Question 2 already asks for a comment; setting imagem to S through Banco.atualizar
        // before the list opens makes its row need both labels, which the row text must then show
        // together.
        JsonObject foto = new JsonObject();
        foto.addProperty("imagem", "S");
        Banco.atualizar("checklist_perguntas", foto, "numpergunta", "2");
        entrar("GERENTE", "1");
        CheckList_pergunta tela = abrir(CheckList_pergunta.class, "codfilial", "1", "tipo", "2");
        esperar(() -> textos(tela).contains("Como está o atendimento ao cliente?"));
        String linha = textos(linha(tela.findViewById(R.id.list_checklist), "Como está o atendimento ao cliente?"));
        assertTrue(linha.contains("Comentário") && linha.contains("Foto"));
    }
}
