/*
 * Exercises the expense hub and its registers of equipment, providers, reasons, sectors and
 * vehicles under Robolectric, and holds the static helpers that the requisition tests import. The
 * helpers act for the user and the device. proxima takes the intent a tap started, abrir(Intent)
 * builds and runs that screen, and devolver feeds its result back to the screen that started it.
 * camera and fotografar play an image-capture app that writes a small JPEG, and sim, menuDaLinha,
 * escrever and escolher answer dialogs and fill fields. Each test logs in, opens a screen with its
 * extras, acts, then reads the backend row through Banco.primeiro to check what was stored.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Banco;
import elveza.com.mobrosalina.Activity.ControleDespesa_equipamento;
import elveza.com.mobrosalina.Activity.ControleDespesa_equipamento_novo;
import elveza.com.mobrosalina.Activity.ControleDespesa_gerenciar;
import elveza.com.mobrosalina.Activity.ControleDespesa_inicio;
import elveza.com.mobrosalina.Activity.ControleDespesa_motivo;
import elveza.com.mobrosalina.Activity.ControleDespesa_prestador;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao_aprovador;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao_finalizado;
import elveza.com.mobrosalina.Activity.ControleDespesa_setor;
import elveza.com.mobrosalina.Activity.ControleDespesa_veiculo;
import elveza.com.mobrosalina.Activity.ControleDespesa_veiculo_novo;

/** Expense control, hub and registers, against the stand-in backend. */
@Config(qualifiers = "h1600dp")
public class DespesasTest extends TesteBase {

    /**
     * Loads the activity class named by the intent's component and builds it with that intent.
     * Robolectric's setup then runs it through create, start and resume, so the screen sees the
     * exact extras the app sent. A class name that does not load throws ClassNotFoundException.
     */
    static Activity abrir(Intent i) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The screen the activity started last. */
    static Intent proxima(Activity a, Class<?> tela) {
        // getNextStartedActivity removes the intent it returns from the shadow's record of started
        // activities. Two calls therefore check two separate starts, and the assertNull checks
        // elsewhere confirm nothing else was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", i);
        // Class names are compared, so the started intent must carry an explicit component.
        assertEquals(tela.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands the closed child's result back to the screen that started it. */
    static void devolver(Activity pai, Intent pedido, Activity filha) {
        // The wait comes first so the child's result code and data are read only once it is
        // finishing. receiveResult then delivers them to the parent together with the original
        // request intent.
        esperar(filha::isFinishing);
        shadowOf(pai).receiveResult(pedido, shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
    }

    /** The user reads the message until it goes away. */
    static void lerAviso() {
        // Advances the main looper's clock by four seconds and runs everything due by then, so
        // delayed work on that thread completes before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static void mostra(Dialog d, String t) {
        // Hands esperar a condition that looks for the exact text among the texts under the
        // dialog's decor view.
        esperar(() -> textos(d.getWindow().getDecorView()).contains(t));
    }

    /** The row of the screen's list that shows the text. */
    static View linha(Activity a, String texto) {
        // Every list screen here is looked up through R.id.list_checklist, then passed to the
        // RecyclerView overload with the text.
        return linha((RecyclerView) a.findViewById(R.id.list_checklist), texto);
    }

    /** Long press on the row, then the first action of its menu. */
    static void menuDaLinha(View linha) {
        // The long press must open an AlertDialog, and clickOnItem(0) picks its first item. In
        // these tests that item either asks for confirmation, answered with sim, or acts at once.
        linha.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    static void sim() {
        // Uses the most recently shown AlertDialog and presses its positive button, so a
        // confirmation must already be on screen when this runs.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sets the text directly without key events. AutoCompleteTextView fields work too since they
     * extend EditText; any other view type fails the cast.
     */
    static void escrever(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Same as the Activity overload but searches the dialog's views, for forms that open as
     * dialogs.
     */
    static void escrever(Dialog d, int id, String texto) {
        ((EditText) d.findViewById(id)).setText(texto);
    }

    /** Picks the spinner item that starts with the text. */
    static void escolher(Activity a, int id, String texto) {
        // MaterialSpinner wraps a plain Spinner. The wait holds until the adapter has at least two
        // items, so a spinner that never gets past one keeps esperar waiting.
        Spinner s = ((MaterialSpinner) a.findViewById(id)).getSpinner();
        esperar(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        // The first item whose text starts with texto wins: "5 - LOGÍSTICA" matches that item, and
        // a shorter prefix such as "5 -" would match it too. After the selection the looper idles
        // 100 ms so work posted by the selection runs.
        for (int k = 0; k < s.getAdapter().getCount(); k++) {
            if (s.getAdapter().getItem(k).toString().startsWith(texto)) {
                s.setSelection(k);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // Reached only when no item matches; the message names the missing text.
        throw new AssertionError("sem " + texto);
    }

    /** A camera on the device; the MOBROSALINA folder as the home screen leaves it. */
    static void camera() throws Exception {
        // A ResolveInfo registered for ACTION_IMAGE_CAPTURE makes the package manager report an
        // app able to take pictures.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "camera";
        ri.activityInfo.name = "camera.Camera";
        shadowOf(contexto().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
        // Creates MOBROSALINA under the public Documents folder; the result of mkdirs is not
        // checked, so an existing folder is fine.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MOBROSALINA").mkdirs();
    }

    /** Taps the photo button; the camera writes a JPEG where the app asked and answers OK. */
    static void fotografar(Activity tela, View botao) throws Exception {
        // The tap must start an image-capture intent, whose EXTRA_OUTPUT Uri says where the
        // picture goes.
        botao.performClick();
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        Uri saida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri path is mapped to a file under external storage by dropping its first ten
        // characters, "/external/". A path such as /external/Documents/MOBROSALINA/f.jpg becomes
        // Documents/MOBROSALINA/f.jpg under that directory.
        File foto = new File(Environment.getExternalStorageDirectory(), saida.getPath().substring("/external/".length()));
        // A blank 64 by 48 RGB image written as JPEG. ImageIO.write returns false when no writer
        // handles the format, and the assertion turns that into a failure.
        BufferedImage imagem = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(imagem, "jpg", foto));
        // RESULT_OK with no data, so the app has to read the photo from the file it asked for.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, null);
    }

    @Test
    public void o_hub_abre_cada_tela_com_a_filial_do_usuario() throws Exception {
        // The user's branch is 2. The requests block must pass codfilial 2 and tipo 1, the
        // approval block tipo 2, and the closed-out block tipo 3.
        entrar("GERENTE", "2");
        ControleDespesa_inicio inicio = abrir(ControleDespesa_inicio.class, "codfilial", "2");
        inicio.findViewById(R.id.layout_requisicao).performClick();
        Intent i = proxima(inicio, ControleDespesa_requisicao.class);
        assertEquals("2", i.getStringExtra("codfilial"));
        assertEquals("1", i.getStringExtra("tipo"));
        inicio.findViewById(R.id.layout_aprovacao).performClick();
        assertEquals("2", proxima(inicio, ControleDespesa_requisicao_aprovador.class).getStringExtra("tipo"));
        inicio.findViewById(R.id.layout_finalizado).performClick();
        assertEquals("3", proxima(inicio, ControleDespesa_requisicao_finalizado.class).getStringExtra("tipo"));

        inicio.findViewById(R.id.layout_gerenciar).performClick();
        Activity gerenciar = abrir(proxima(inicio, ControleDespesa_gerenciar.class));
        // blocos and telas are paired by index, so both arrays must keep the same order and
        // length. Each tap must start the matching register with codfilial 2.
        int[] blocos = {R.id.layout_equipamento, R.id.layout_prestador, R.id.layout_motivo, R.id.layout_setor, R.id.layout_veiculo};
        Class<?>[] telas = {ControleDespesa_equipamento.class, ControleDespesa_prestador.class, ControleDespesa_motivo.class,
                ControleDespesa_setor.class, ControleDespesa_veiculo.class};
        for (int k = 0; k < blocos.length; k++) {
            gerenciar.findViewById(blocos[k]).performClick();
            assertEquals("2", proxima(gerenciar, telas[k]).getStringExtra("codfilial"));
        }
    }

    @Test
    public void sem_a_permissao_do_bloco_avisa_e_nao_abre() throws Exception {
        // The OPERADOR row's R3420_1 and R3420_4 flags are set to N before logging in. The test
        // expects the requests block, then the motivo and setor blocks, to refuse with a message,
        // the latter two citing (4), and no screen to start.
        JsonObject operador = Banco.primeiro("usuarios", "UsuarioDB", "OPERADOR");
        operador.addProperty("R3420_1", "N");
        operador.addProperty("R3420_4", "N");
        entrar("OPERADOR", "1");
        ControleDespesa_inicio inicio = abrir(ControleDespesa_inicio.class, "codfilial", "1");
        inicio.findViewById(R.id.layout_requisicao).performClick();
        mostra(inicio, "Você não possui acesso para incluir uma requisição");
        assertNull(shadowOf(inicio).getNextStartedActivity());

        inicio.findViewById(R.id.layout_gerenciar).performClick();
        Activity gerenciar = abrir(proxima(inicio, ControleDespesa_gerenciar.class));
        gerenciar.findViewById(R.id.layout_motivo).performClick();
        mostra(gerenciar, "Sem permissão para cadastrar motivo (4)");
        gerenciar.findViewById(R.id.layout_setor).performClick();
        mostra(gerenciar, "Sem permissão para cadastrar setor (4)");
        assertNull(shadowOf(gerenciar).getNextStartedActivity());
    }

    @Test
    public void equipamentos_da_filial_e_um_novo_com_foto_fica_no_servidor() throws Exception {
        entrar("GERENTE", "1");
        camera();
        ControleDespesa_equipamento lista = abrir(ControleDespesa_equipamento.class, "codfilial", "1", "tipo", "2");
        // The equipment list for branch 1 shows its items and sectors but not branch 2's BALANÇA
        // DE CHECKOUT. The form opened by fab9 refuses to save without a patrimony number.
        mostra(lista, "BALCÃO REFRIGERADO", "FORNO TURBO", "AÇOUGUE", "PADARIA");
        assertFalse(textos(lista).contains("BALANÇA DE CHECKOUT"));

        lista.findViewById(R.id.fab9).performClick();
        Intent pedido = proxima(lista, ControleDespesa_equipamento_novo.class);
        Activity novo = abrir(pedido);
        escolher(novo, R.id.spinner_setor, "1 - AÇOUGUE");
        novo.findViewById(R.id.b_avancar).performClick();
        mostra(novo, "É necessário o número do patrimônio");

        escrever(novo, R.id.t_codigo, "510");
        escrever(novo, R.id.t_descricao, "FREEZER HORIZONTAL");
        escrever(novo, R.id.t_marca, "METALFRIO");
        escrever(novo, R.id.t_serie, "MF-900");
        fotografar(novo, novo.findViewById(R.id.im_equipamento));
        novo.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, novo);
        mostra(lista, "FREEZER HORIZONTAL", "BALCÃO REFRIGERADO");

        // The new item 510 is stored with tipo 1, codFilial 1 and codAtivo 1, the code of the
        // picked sector. The series is in obs1, 101 is recorded as the including employee, and the
        // image is present.
        JsonObject e = Banco.primeiro("despesa_equipamentos", "codEquipamento", "510");
        assertEquals("1", Banco.texto(e, "tipo"));
        assertEquals("1", Banco.texto(e, "codFilial"));
        assertEquals("1", Banco.texto(e, "codAtivo"));
        assertEquals("MF-900", Banco.texto(e, "obs1"));
        assertEquals("101", Banco.texto(e, "codFuncInclusao"));
        assertNotNull(Banco.texto(e, "imagem"));
    }

    @Test
    public void tocar_um_equipamento_carrega_o_cadastro_e_atualiza() throws Exception {
        entrar("GERENTE", "1");
        ControleDespesa_equipamento lista = abrir(ControleDespesa_equipamento.class, "codfilial", "1", "tipo", "2");
        mostra(lista, "BALCÃO REFRIGERADO");
        // Tapping a row passes codequipamento 501. The form then fills t_descricao, disables
        // t_codigo and selects sector 1 - AÇOUGUE, the fill and selection each awaited with
        // esperar.
        linha(lista, "BALCÃO REFRIGERADO").performClick();
        Intent pedido = proxima(lista, ControleDespesa_equipamento_novo.class);
        assertEquals("501", pedido.getStringExtra("codequipamento"));
        Activity edicao = abrir(pedido);
        esperar(() -> ((EditText) edicao.findViewById(R.id.t_descricao)).getText().toString().equals("BALCÃO REFRIGERADO"));
        assertFalse(edicao.findViewById(R.id.t_codigo).isEnabled());
        Spinner setor = ((MaterialSpinner) edicao.findViewById(R.id.spinner_setor)).getSpinner();
        esperar(() -> "1 - AÇOUGUE".equals(String.valueOf(setor.getSelectedItem())));

        escrever(edicao, R.id.t_marca, "GELOPAR GPTU");
        edicao.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, edicao);
        JsonObject e = Banco.primeiro("despesa_equipamentos", "codEquipamento", "501");
        // Only marca changed; codAtivo stays 1, and codFuncAlteracao records 101.
        assertEquals("GELOPAR GPTU", Banco.texto(e, "marca"));
        assertEquals("1", Banco.texto(e, "codAtivo"));
        assertEquals("101", Banco.texto(e, "codFuncAlteracao"));
    }

    @Test
    public void foto_cancelada_na_camera_pede_a_foto_e_nao_salva() throws Exception {
        entrar("GERENTE", "1");
        camera();
        ControleDespesa_equipamento lista = abrir(ControleDespesa_equipamento.class, "codfilial", "1", "tipo", "2");
        mostra(lista, "BALCÃO REFRIGERADO");
        lista.findViewById(R.id.fab9).performClick();
        Activity novo = abrir(proxima(lista, ControleDespesa_equipamento_novo.class));
        escolher(novo, R.id.spinner_setor, "1 - AÇOUGUE");
        escrever(novo, R.id.t_codigo, "510");
        escrever(novo, R.id.t_descricao, "FREEZER HORIZONTAL");
        escrever(novo, R.id.t_marca, "METALFRIO");
        escrever(novo, R.id.t_serie, "MF-900");
        // The photo button is tapped by hand so the camera can answer RESULT_CANCELED. The form
        // must then still demand a photo, and no row 510 may exist.
        novo.findViewById(R.id.im_equipamento).performClick();
        Intent pedido = shadowOf(novo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        shadowOf(novo).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        novo.findViewById(R.id.b_avancar).performClick();
        mostra(novo, "É necessário fotografar o equipamento");
        assertNull(Banco.primeiro("despesa_equipamentos", "codEquipamento", "510"));
    }

    @Test
    public void equipamento_de_outra_filial_atualizado_fica_na_filial() throws Exception {
        entrar("GERENTE", "1");
        camera();
        ControleDespesa_equipamento lista = abrir(ControleDespesa_equipamento.class, "codfilial", "1", "tipo", "2");
        mostra(lista, "BALCÃO REFRIGERADO");
        // escolha2 brings in another branch's equipment. Saving BALANÇA DE CHECKOUT from branch
        // 1's screen must keep its codFilial 2 and its sector 3 - FRENTE DE CAIXA.
        lista.findViewById(R.id.escolha2).performClick();
        mostra(lista, "BALANÇA DE CHECKOUT");
        linha(lista, "BALANÇA DE CHECKOUT").performClick();
        Intent pedido = proxima(lista, ControleDespesa_equipamento_novo.class);
        Activity edicao = abrir(pedido);
        esperar(() -> ((EditText) edicao.findViewById(R.id.t_descricao)).getText().toString().equals("BALANÇA DE CHECKOUT"));
        Spinner setor = ((MaterialSpinner) edicao.findViewById(R.id.spinner_setor)).getSpinner();
        esperar(() -> "3 - FRENTE DE CAIXA".equals(String.valueOf(setor.getSelectedItem())));

        escrever(edicao, R.id.t_marca, "TOLEDO PRIX");
        fotografar(edicao, edicao.findViewById(R.id.im_equipamento));
        edicao.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, edicao);
        JsonObject e = Banco.primeiro("despesa_equipamentos", "codEquipamento", "503");
        assertEquals("TOLEDO PRIX", Banco.texto(e, "marca"));
        assertEquals("2", Banco.texto(e, "codFilial"));
        mostra(lista, "Equipamento atualizado!");
    }

    @Test
    public void prestadores_listados_e_um_novo_fica_no_servidor() {
        entrar("GERENTE", "1");
        ControleDespesa_prestador tela = abrir(ControleDespesa_prestador.class, "codfilial", "1", "tipo", "2");
        mostra(tela, "POLAR REFRIGERAÇÃO", "AUTO CENTER ROTA", "ELETRO SILVA");

        tela.findViewById(R.id.fab9).performClick();
        // The new-provider form opens as a dialog, and saving it empty asks for a CPF or CNPJ.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.b_salvar).performClick();
        mostra(d, "É necessário informar um cpf ou cnpj");
        // Lets the message time out before the form is filled and saved again.
        lerAviso();

        escrever(d, R.id.t_cnpj, "34.567.890/0001-12");
        escrever(d, R.id.t_razao, "GELO BOM COMÉRCIO LTDA");
        escrever(d, R.id.t_fantasia, "GELO BOM");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Prestador criado com sucesso.", "GELO BOM");
        // The new provider, found by cpfCnpj, gets code 4 in the field named codEquipamento, and
        // the razão social goes to nome.
        JsonObject novo = Banco.primeiro("despesa_prestadores", "cpfCnpj", "34.567.890/0001-12");
        assertEquals("4", Banco.texto(novo, "codEquipamento"));
        assertEquals("GELO BOM COMÉRCIO LTDA", Banco.texto(novo, "nome"));
    }

    @Test
    public void editar_prestador_mantem_a_razao_social() {
        entrar("GERENTE", "1");
        ControleDespesa_prestador tela = abrir(ControleDespesa_prestador.class, "codfilial", "1", "tipo", "2");
        mostra(tela, "POLAR REFRIGERAÇÃO");
        linha(tela, "POLAR REFRIGERAÇÃO").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Editing loads the razão social into t_razao. After only the CNPJ changes, nome and
        // descricao keep their stored values.
        assertEquals("POLAR REFRIGERAÇÃO LTDA", ((EditText) d.findViewById(R.id.t_razao)).getText().toString());
        escrever(d, R.id.t_cnpj, "12.345.678/0002-71");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Prestador alterado com sucesso.");
        JsonObject p = Banco.primeiro("despesa_prestadores", "codEquipamento", "1");
        assertEquals("12.345.678/0002-71", Banco.texto(p, "cpfCnpj"));
        assertEquals("POLAR REFRIGERAÇÃO LTDA", Banco.texto(p, "nome"));
        assertEquals("POLAR REFRIGERAÇÃO", Banco.texto(p, "descricao"));
    }

    @Test
    public void motivo_novo_fica_no_servidor_com_o_tipo_escolhido() {
        entrar("GERENTE", "1");
        // The reasons screen with tipo 1 lists three reasons. Saving empty is refused with the
        // text shown, then chip_obra sets the type before saving again.
        ControleDespesa_motivo tela = abrir(ControleDespesa_motivo.class, "codfilial", "1", "tipo", "1");
        mostra(tela, "MANUTENÇÃO CORRETIVA", "REFORMA", "TROCA DE PNEUS");

        tela.findViewById(R.id.fab9).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.b_salvar).performClick();
        mostra(d, "É necessário informar o nome do setor para continuar.");
        lerAviso();
        escrever(d, R.id.t_descricao, "VAZAMENTO");
        d.findViewById(R.id.chip_obra).performClick();
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Setor criado com sucesso.", "VAZAMENTO");
        // Reasons live in despesa_motivos with their code in codsetor. The new one gets 8,
        // chip_obra stores codAtivo 2, and situacao starts at S.
        JsonObject m = Banco.primeiro("despesa_motivos", "descricao", "VAZAMENTO");
        assertEquals("8", Banco.texto(m, "codsetor"));
        assertEquals("2", Banco.texto(m, "codAtivo"));
        assertEquals("S", Banco.texto(m, "situacao"));
    }

    @Test
    public void desativar_motivo_pelo_menu_mantem_o_tipo() {
        entrar("GERENTE", "1");
        ControleDespesa_motivo tela = abrir(ControleDespesa_motivo.class, "codfilial", "1", "tipo", "1");
        mostra(tela, "REVISÃO");
        menuDaLinha(linha(tela, "REVISÃO"));
        // This menu action runs with no confirmation and no message asserted, so the test waits on
        // backend row 4 itself; its codAtivo 3 must survive.
        esperar(() -> "N".equals(Banco.texto(Banco.primeiro("despesa_motivos", "codsetor", "4"), "situacao")));
        assertEquals("3", Banco.texto(Banco.primeiro("despesa_motivos", "codsetor", "4"), "codAtivo"));
    }

    @Test
    public void motivo_novo_sem_tipo_pede_o_tipo_e_nao_salva() {
        entrar("GERENTE", "1");
        ControleDespesa_motivo tela = abrir(ControleDespesa_motivo.class, "codfilial", "1", "tipo", "1");
        mostra(tela, "REFORMA");
        tela.findViewById(R.id.fab9).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        escrever(d, R.id.t_descricao, "VAZAMENTO");
        d.findViewById(R.id.b_salvar).performClick();
        // Without a type chip, saving is refused and nothing named VAZAMENTO reaches the backend.
        mostra(d, "É necessário informar selecionar o tipo de requisição para continuar.");
        assertNull(Banco.primeiro("despesa_motivos", "descricao", "VAZAMENTO"));
    }

    @Test
    public void editar_motivo_desativado_mantem_a_situacao_e_mostra_o_tipo() {
        entrar("GERENTE", "1");
        ControleDespesa_motivo tela = abrir(ControleDespesa_motivo.class, "codfilial", "1", "tipo", "1");
        mostra(tela, "PINTURA");
        linha(tela, "PINTURA").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Reason 7 is deactivated with codAtivo 2, and its dialog shows chip_obra checked. After
        // the rename, situacao stays N and codAtivo stays 2.
        assertTrue(((Chip) d.findViewById(R.id.chip_obra)).isChecked());
        escrever(d, R.id.t_descricao, "PINTURA EXTERNA");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Setor alterado com sucesso.");
        JsonObject m = Banco.primeiro("despesa_motivos", "codsetor", "7");
        assertEquals("PINTURA EXTERNA", Banco.texto(m, "descricao"));
        assertEquals("2", Banco.texto(m, "codAtivo"));
        assertEquals("N", Banco.texto(m, "situacao"));
    }

    @Test
    public void setor_novo_fica_no_servidor() {
        entrar("GERENTE", "1");
        ControleDespesa_setor tela = abrir(ControleDespesa_setor.class, "codfilial", "1");
        // The sectors list shows deactivated sectors too, marked Desativado.
        mostra(tela, "AÇOUGUE", "PADARIA", "DEPÓSITO ANTIGO", "Desativado");

        tela.findViewById(R.id.fab9).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        escrever(d, R.id.t_descricao, "HORTIFRUTI");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Setor criado com sucesso.", "HORTIFRUTI");
        JsonObject s = Banco.primeiro("despesa_setores", "descricao", "HORTIFRUTI");
        // The new sector gets code 6 and starts active with situacao S.
        assertEquals("6", Banco.texto(s, "codsetor"));
        assertEquals("S", Banco.texto(s, "situacao"));
    }

    @Test
    public void menu_da_linha_desativa_o_setor() {
        entrar("GERENTE", "1");
        ControleDespesa_setor tela = abrir(ControleDespesa_setor.class, "codfilial", "1");
        mostra(tela, "AÇOUGUE");
        // The first menu item deactivates sector 1 without confirmation and keeps its description.
        menuDaLinha(linha(tela, "AÇOUGUE"));
        mostra(tela, "Setor alterado com sucesso.");
        JsonObject s = Banco.primeiro("despesa_setores", "codsetor", "1");
        assertEquals("N", Banco.texto(s, "situacao"));
        assertEquals("AÇOUGUE", Banco.texto(s, "descricao"));
    }

    @Test
    public void editar_setor_desativado_o_mantem_desativado() {
        entrar("GERENTE", "1");
        ControleDespesa_setor tela = abrir(ControleDespesa_setor.class, "codfilial", "1");
        mostra(tela, "DEPÓSITO ANTIGO");
        linha(tela, "DEPÓSITO ANTIGO").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        escrever(d, R.id.t_descricao, "DEPÓSITO DO FUNDO");
        d.findViewById(R.id.b_salvar).performClick();
        mostra(tela, "Setor alterado com sucesso.");
        // Renaming deactivated sector 4 keeps its situacao at N.
        JsonObject s = Banco.primeiro("despesa_setores", "codsetor", "4");
        assertEquals("DEPÓSITO DO FUNDO", Banco.texto(s, "descricao"));
        assertEquals("N", Banco.texto(s, "situacao"));
    }

    @Test
    public void veiculos_da_filial_e_um_novo_fica_no_servidor() throws Exception {
        entrar("GERENTE", "1");
        ControleDespesa_veiculo lista = abrir(ControleDespesa_veiculo.class, "codfilial", "1", "tipo", "1");
        // The vehicle list for branch 1 shows the LOGÍSTICA sector and leaves out branch 2's MOTO
        // ENTREGA. Saving an empty form asks for the vehicle name.
        mostra(lista, "FIORINO", "CAMINHÃO BAÚ", "LOGÍSTICA");
        assertFalse(textos(lista).contains("MOTO ENTREGA"));

        lista.findViewById(R.id.fab9).performClick();
        Intent pedido = proxima(lista, ControleDespesa_veiculo_novo.class);
        Activity novo = abrir(pedido);
        novo.findViewById(R.id.b_avancar).performClick();
        mostra(novo, "É necessário o nome do veículo");
        escrever(novo, R.id.t_descricao, "VAN DE ENTREGAS");
        escrever(novo, R.id.t_marca, "RENAULT MASTER");
        escrever(novo, R.id.t_serie, "MNO2P34");
        escrever(novo, R.id.t_km, "1200");
        escolher(novo, R.id.spinner_setor, "5 - LOGÍSTICA");
        novo.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, novo);
        mostra(lista, "VAN DE ENTREGAS", "FIORINO");

        // Vehicles share despesa_equipamentos with equipment, with tipo 3. t_serie goes to obs1,
        // which is how this row is found, t_km goes to obs2, and sector 5 goes to codAtivo; the
        // new code is 604.
        JsonObject v = Banco.primeiro("despesa_equipamentos", "obs1", "MNO2P34");
        assertEquals("604", Banco.texto(v, "codEquipamento"));
        assertEquals("3", Banco.texto(v, "tipo"));
        assertEquals("1", Banco.texto(v, "codFilial"));
        assertEquals("1200", Banco.texto(v, "obs2"));
        assertEquals("5", Banco.texto(v, "codAtivo"));
    }

    @Test
    public void tocar_um_veiculo_abre_o_cadastro_preenchido_e_atualiza() throws Exception {
        entrar("GERENTE", "1");
        ControleDespesa_veiculo lista = abrir(ControleDespesa_veiculo.class, "codfilial", "1", "tipo", "1");
        mostra(lista, "FIORINO");
        linha(lista, "FIORINO").performClick();
        Intent pedido = proxima(lista, ControleDespesa_veiculo_novo.class);
        Activity edicao = abrir(pedido);
        // The form for vehicle 601 fills t_km with 45000 and selects sector 5. Changing only the
        // km keeps plate ABC1D23 in obs1 and codAtivo 5.
        mostra(edicao, "Veículo 601");
        assertEquals("45000", ((EditText) edicao.findViewById(R.id.t_km)).getText().toString());
        Spinner setor = ((MaterialSpinner) edicao.findViewById(R.id.spinner_setor)).getSpinner();
        esperar(() -> "5 - LOGÍSTICA".equals(String.valueOf(setor.getSelectedItem())));

        escrever(edicao, R.id.t_km, "47350");
        edicao.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, edicao);
        JsonObject v = Banco.primeiro("despesa_equipamentos", "codEquipamento", "601");
        assertEquals("47350", Banco.texto(v, "obs2"));
        assertEquals("ABC1D23", Banco.texto(v, "obs1"));
        assertEquals("5", Banco.texto(v, "codAtivo"));
    }

    @Test
    public void veiculo_de_outra_filial_atualizado_fica_na_filial() throws Exception {
        entrar("GERENTE", "1");
        ControleDespesa_veiculo lista = abrir(ControleDespesa_veiculo.class, "codfilial", "1", "tipo", "1");
        mostra(lista, "FIORINO");
        // escolha2 shows branch 2's MOTO ENTREGA. Updating its km from branch 1's screen must
        // leave codFilial at 2, and the list then shows Equipamento atualizado!
        lista.findViewById(R.id.escolha2).performClick();
        mostra(lista, "MOTO ENTREGA");
        linha(lista, "MOTO ENTREGA").performClick();
        Intent pedido = proxima(lista, ControleDespesa_veiculo_novo.class);
        Activity edicao = abrir(pedido);
        Spinner setor = ((MaterialSpinner) edicao.findViewById(R.id.spinner_setor)).getSpinner();
        esperar(() -> "5 - LOGÍSTICA".equals(String.valueOf(setor.getSelectedItem())));

        escrever(edicao, R.id.t_km, "23100");
        edicao.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, edicao);
        JsonObject v = Banco.primeiro("despesa_equipamentos", "codEquipamento", "603");
        assertEquals("23100", Banco.texto(v, "obs2"));
        assertEquals("2", Banco.texto(v, "codFilial"));
        mostra(lista, "Equipamento atualizado!");
    }
}
