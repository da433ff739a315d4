/*
 * Drives the requisition screens end to end under Robolectric: the requester's list and
 * new-request form, then quoting, approval or rejection, completion and the invoice number. After
 * each action the test reads the stored row back through requisicao to check the fields the screen
 * wrote. Screens are either opened directly with key and value pairs such as codfilial, tipo and
 * codreq, or reached by a tap and followed with proxima, DespesasTest.abrir and devolver. Three
 * tests hold the lock on Banco's class while tapping, then check that the taps still apply once
 * the data arrives. Every test logs in as GERENTE before opening a screen.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static elveza.com.mobrosalina.DespesasTest.camera;
import static elveza.com.mobrosalina.DespesasTest.devolver;
import static elveza.com.mobrosalina.DespesasTest.escolher;
import static elveza.com.mobrosalina.DespesasTest.escrever;
import static elveza.com.mobrosalina.DespesasTest.fotografar;
import static elveza.com.mobrosalina.DespesasTest.lerAviso;
import static elveza.com.mobrosalina.DespesasTest.menuDaLinha;
import static elveza.com.mobrosalina.DespesasTest.proxima;
import static elveza.com.mobrosalina.DespesasTest.sim;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Banco;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao_aprovacao;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao_aprovador;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao_finalizado;
import elveza.com.mobrosalina.Activity.ControleDespesa_requisicao_novo;

/** Expense control, requisitions: ask, quote, approve, close out and register the invoice. */
@Config(qualifiers = "h1600dp")
public class DespesasRequisicaoTest extends TesteBase {

    /**
     * Returns the first row of despesa_requisicoes whose numReq matches. The tests use it to read
     * fields after a save and, in one test, to change the row before a screen loads it.
     */
    static JsonObject requisicao(String numReq) {
        return Banco.primeiro("despesa_requisicoes", "numReq", numReq);
    }

    @Test
    public void minhas_requisicoes_e_desativar_uma_pendente() {
        entrar("GERENTE", "1");
        // By default the requester's list for branch 1 leaves the rejected requisition out.
        // Tapping chip_todos widens it so Orçamento and Reprovado rows also appear, while FORNO is
        // still absent.
        ControleDespesa_requisicao lista = abrir(ControleDespesa_requisicao.class, "codfilial", "1", "tipo", "1");
        mostra(lista, "501 - BALCÃO REFRIGERADO", "Requisição");
        assertFalse(textos(lista).contains("Reprovado"));
        lista.findViewById(R.id.chip_todos).performClick();
        mostra(lista, "501 - BALCÃO REFRIGERADO", "Orçamento", "Reprovado");
        assertFalse(textos(lista).contains("FORNO"));

        // The Reprovado row is requisition 6: the screen refuses to remove it, and its ativo flag
        // stays S.
        menuDaLinha(DespesasTest.linha(lista, "Reprovado"));
        sim();
        mostra(lista, "Não é possível excluir a requisição rejeitada");
        // Lets the refusal message run its four seconds before the next long press.
        lerAviso();
        assertEquals("S", Banco.texto(requisicao("6"), "ativo"));

        // Removing requisition 1 is a soft delete: the row stays on the backend with ativo set to
        // N, and the list drops it afterwards.
        menuDaLinha(DespesasTest.linha(lista, "501 - BALCÃO REFRIGERADO"));
        sim();
        mostra(lista, "Requisição desativada");
        assertEquals("N", Banco.texto(requisicao("1"), "ativo"));
        esperar(() -> !textos(lista).contains("BALCÃO REFRIGERADO"));
    }

    @Test
    public void filtro_tocado_antes_da_lista_chegar_vale_quando_ela_chega() {
        entrar("GERENTE", "1");
        ControleDespesa_requisicao lista;
        synchronized (Banco.class) { // the server answers after the tap
            lista = abrir(ControleDespesa_requisicao.class, "codfilial", "1", "tipo", "1");
            lista.findViewById(R.id.chip_todos).performClick();
        }
        // Once the lock is released the list arrives, and it must already apply the chip_todos tap
        // made while it was empty.
        mostra(lista, "501 - BALCÃO REFRIGERADO", "Orçamento", "Reprovado");
    }

    @Test
    public void nova_requisicao_de_equipamento_fica_no_servidor() throws Exception {
        entrar("GERENTE", "1");
        ControleDespesa_requisicao lista = abrir(ControleDespesa_requisicao.class, "codfilial", "1", "tipo", "1");
        mostra(lista, "501 - BALCÃO REFRIGERADO");
        lista.findViewById(R.id.fab).performClick();
        // The fab starts the new-request form; the intent is kept so the form's result can be
        // handed back with devolver.
        Intent pedido = proxima(lista, ControleDespesa_requisicao_novo.class);
        Activity nova = DespesasTest.abrir(pedido);
        mostra(nova, "Nova requisição");

        nova.findViewById(R.id.chip_equipamento).performClick();
        // The spinner item is matched by the start of its text, so "2 - MANUTENÇÃO PREVENTIVA"
        // picks reason 2.
        escolher(nova, R.id.spinner_tipo_req, "2 - MANUTENÇÃO PREVENTIVA");
        escrever(nova, R.id.atxt_equipamento, "999 - GELADEIRA");
        escrever(nova, R.id.t_descricao, "PORTA NÃO FECHA");
        nova.findViewById(R.id.b_avancar).performClick();
        // With the equipment chip picked, a patrimony that is not registered (999 here) is refused
        // with a message.
        mostra(nova, "É necessário informar um patrimônio cadastrado");
        lerAviso();

        // 502 is registered, so advancing now asks for confirmation; sim accepts it, and the form
        // closes with a result that the list reports.
        escrever(nova, R.id.atxt_equipamento, "502 - FORNO TURBO");
        nova.findViewById(R.id.b_avancar).performClick();
        sim();
        devolver(lista, pedido, nova);
        mostra(lista, "Requisição solicitada.", "502 - FORNO TURBO");

        // The new row gets number 9. codEquipamento 502 and motivo 2 are the codes in front of " -
        // " in the typed and picked texts. Situacao R is the state requisition 1 holds while
        // awaiting its quote, and 101 is the employee code stored for the GERENTE login.
        JsonObject r = requisicao("9");
        assertEquals("1", Banco.texto(r, "codAtivo"));
        assertEquals("502", Banco.texto(r, "codEquipamento"));
        assertEquals("2", Banco.texto(r, "motivo"));
        assertEquals("PORTA NÃO FECHA", Banco.texto(r, "obs"));
        assertEquals("R", Banco.texto(r, "situacao"));
        assertEquals("1", Banco.texto(r, "codFilial"));
        assertEquals("101", Banco.texto(r, "codFuncRequisicao"));
    }

    /** Opens requisition 1, awaiting its quote, and types the quote's provider, number and value. */
    private static Activity orcamentoDaRequisicao1() throws Exception {
        entrar("GERENTE", "1");
        // Registers an image-capture app and creates the MOBROSALINA folder before the form opens,
        // so its photo button has a target.
        camera();
        Activity edicao = abrir(ControleDespesa_requisicao_novo.class, "codfilial", "1", "codreq", "1", "tipo", "1");
        mostra(edicao, "Requisição 1", "Aguardando orçamento");
        edicao.findViewById(R.id.cb_escala3).performClick();
        AutoCompleteTextView prestador = edicao.findViewById(R.id.atxt_prestador);
        // The provider is typed only once the field has an adapter, so the text goes in after the
        // screen has set up its provider list.
        esperar(() -> prestador.getAdapter() != null);
        escrever(edicao, R.id.atxt_prestador, "1 - POLAR REFRIGERAÇÃO - 12.345.678/0001-90");
        escrever(edicao, R.id.t_numorc, "123");
        // Typed with a dot; the saved valor is compared as a double within 0.001 of 850.5.
        escrever(edicao, R.id.t_valor, "850.5");
        return edicao;
    }

    @Test
    public void informar_o_orcamento_deixa_a_requisicao_orcada() throws Exception {
        Activity edicao = orcamentoDaRequisicao1();
        // chip_pix and escolha2 lead to formapagamento 3 and grauurgencia 2 in the saved row. The
        // photo goes to im_orcamento, and advancing then asks for confirmation.
        edicao.findViewById(R.id.chip_pix).performClick();
        edicao.findViewById(R.id.escolha2).performClick();
        fotografar(edicao, edicao.findViewById(R.id.im_orcamento));
        edicao.findViewById(R.id.b_avancar).performClick();
        sim();
        esperar(edicao::isFinishing);

        // Saving moves requisition 1 from R to O. It records quote number 123, value 850.5,
        // provider 1, quoting employee 101 and the equipment 501 already on the row, and the quote
        // image is present.
        JsonObject r = requisicao("1");
        assertEquals("O", Banco.texto(r, "situacao"));
        assertEquals("123", Banco.texto(r, "numOrc"));
        assertEquals(850.5, r.get("valor").getAsDouble(), 0.001);
        assertEquals("1", Banco.texto(r, "codPrestador"));
        assertEquals("3", Banco.texto(r, "formapagamento"));
        assertEquals("2", Banco.texto(r, "grauurgencia"));
        assertEquals("101", Banco.texto(r, "codFuncOrcamento"));
        assertEquals("501", Banco.texto(r, "codEquipamento"));
        assertNotNull(Banco.texto(r, "imagemOrcamento"));
    }

    @Test
    public void orcamento_com_foto_ainda_pede_a_forma_de_pagamento() throws Exception {
        // Same quote with a photo but no payment chip: advancing is refused, and the row stays at
        // situacao R.
        Activity edicao = orcamentoDaRequisicao1();
        fotografar(edicao, edicao.findViewById(R.id.im_orcamento));
        edicao.findViewById(R.id.b_avancar).performClick();
        mostra(edicao, "É necessário informar a forma de pagamento");
        assertEquals("R", Banco.texto(requisicao("1"), "situacao"));
    }

    @Test
    public void item_de_material_com_hifen_aparece_na_requisicao_e_na_aprovacao() {
        entrar("GERENTE", "1");
        // In itens_consumo each entry is preceded by ";" and ends in "-" plus a quantity. The name
        // FITA DUPLA-FACE holds a hyphen itself, yet both the edit form and the approval screen
        // must still show the whole name.
        requisicao("4").addProperty("itens_consumo", ";FITA DUPLA-FACE-3;DETERGENTE-5");
        Activity edicao = abrir(ControleDespesa_requisicao_novo.class, "codfilial", "1", "codreq", "4", "tipo", "4");
        mostra(edicao, "Requisição 4", "DETERGENTE", "FITA DUPLA-FACE");
        Activity aprovacao = abrir(ControleDespesa_requisicao_aprovacao.class, "codfilial", "1", "codreq", "4", "tipo", "4");
        mostra(aprovacao, "Requisição finalizada.", "DETERGENTE", "FITA DUPLA-FACE");
    }

    @Test
    public void concluir_a_aprovada_pede_a_foto_do_servico_e_a_refeita_fica_so_nela() throws Exception {
        entrar("GERENTE", "1");
        camera();
        // Requisition 3 is already approved with reason PODE FAZER; finishing it first demands a
        // photo of the vehicle.
        Activity edicao = abrir(ControleDespesa_requisicao_novo.class, "codfilial", "1", "codreq", "3", "tipo", "3");
        mostra(edicao, "Aprovado!", "PODE FAZER", "Finalizar requisição", "601 - FIORINO");
        edicao.findViewById(R.id.b_avancar).performClick();
        mostra(edicao, "É necessário fotografar o veículo");

        fotografar(edicao, edicao.findViewById(R.id.im_retorno));
        // Tapping the taken photo opens a dialog where the picture is taken again into
        // im_defeito2. After saving, imagemRetorno is filled and imagemOrcamento stays null, so
        // the retake reaches only the return image.
        edicao.findViewById(R.id.im_retorno).performClick();
        fotografar(edicao, ShadowDialog.getLatestDialog().findViewById(R.id.im_defeito2));
        edicao.findViewById(R.id.b_avancar).performClick();
        sim();
        esperar(edicao::isFinishing);
        // Completion sets situacao C and records 101 as finisher, while the requester 202 and the
        // approver 101 already on the row are kept.
        JsonObject r = requisicao("3");
        assertEquals("C", Banco.texto(r, "situacao"));
        assertEquals("101", Banco.texto(r, "codFuncFinalizado"));
        assertEquals("202", Banco.texto(r, "codFuncRequisicao"));
        assertEquals("101", Banco.texto(r, "codFuncAprovado"));
        assertNotNull(Banco.texto(r, "imagemRetorno"));
        assertNull(Banco.texto(r, "imagemOrcamento"));
    }

    @Test
    public void aprovar_a_requisicao_orcada() throws Exception {
        entrar("GERENTE", "1");
        // The approver list for branch 1 with tipo 2 starts with the obra request in Orçamento and
        // without the BALCÃO request. Tapping escolhatodas adds BALANÇA DE CHECKOUT, which belongs
        // to branch 2.
        ControleDespesa_requisicao_aprovador lista = abrir(ControleDespesa_requisicao_aprovador.class, "codfilial", "1", "tipo", "2");
        mostra(lista, "Requisição de obra", "Orçamento");
        assertFalse(textos(lista).contains("BALCÃO"));
        lista.findViewById(R.id.escolhatodas).performClick();
        mostra(lista, "503 - BALANÇA DE CHECKOUT");

        DespesasTest.linha(lista, "Requisição de obra").performClick();
        Intent pedido = proxima(lista, ControleDespesa_requisicao_aprovacao.class);
        Activity aprovacao = DespesasTest.abrir(pedido);
        mostra(aprovacao, "PINTURA DA FACHADA", "1 - POLAR REFRIGERAÇÃO", "Aguardando aprovação.");
        // Advancing with neither approve nor reject chosen is refused.
        aprovacao.findViewById(R.id.b_avancar).performClick();
        mostra(aprovacao, "É necessário aprovar ou rejeitar a requisição");
        lerAviso();

        // Approving with a reason saves situacao A, approver 101 and the reason in
        // motivoAprovacao; the list shows its update message once the result is handed back.
        aprovacao.findViewById(R.id.im_aprovar).performClick();
        escrever(aprovacao, R.id.t_motivo, "PODE CONTRATAR");
        aprovacao.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, aprovacao);
        mostra(lista, "Requisição atualizada.");
        JsonObject r = requisicao("2");
        assertEquals("A", Banco.texto(r, "situacao"));
        assertEquals("101", Banco.texto(r, "codFuncAprovado"));
        assertEquals("PODE CONTRATAR", Banco.texto(r, "motivoAprovacao"));
    }

    @Test
    public void filtro_e_aprovacao_tocados_antes_dos_dados_chegarem() {
        entrar("GERENTE", "1");
        ControleDespesa_requisicao_aprovador lista;
        Activity aprovacao;
        synchronized (Banco.class) { // the server answers after the taps
            lista = abrir(ControleDespesa_requisicao_aprovador.class, "codfilial", "1", "tipo", "2");
            lista.findViewById(R.id.escolhatodas).performClick();
            aprovacao = abrir(ControleDespesa_requisicao_aprovacao.class, "codfilial", "1", "codreq", "2", "tipo", "2");
            aprovacao.findViewById(R.id.im_aprovar).performClick();
            escrever(aprovacao, R.id.t_motivo, "PODE CONTRATAR");
            aprovacao.findViewById(R.id.b_avancar).performClick();
        }
        mostra(lista, "503 - BALANÇA DE CHECKOUT");
        // Once the data is in, the reason is typed and submitted again but the approve tap is not
        // repeated, so the tap made before the data came must still hold.
        mostra(aprovacao, "Aguardando aprovação.");
        escrever(aprovacao, R.id.t_motivo, "PODE CONTRATAR");
        aprovacao.findViewById(R.id.b_avancar).performClick();
        esperar(aprovacao::isFinishing);
        assertEquals("A", Banco.texto(requisicao("2"), "situacao"));
    }

    @Test
    public void rejeitar_grava_a_rejeicao_com_o_motivo() {
        entrar("GERENTE", "1");
        Activity aprovacao = abrir(ControleDespesa_requisicao_aprovacao.class, "codfilial", "2", "codreq", "5", "tipo", "1");
        mostra(aprovacao, "503 - BALANÇA DE CHECKOUT", "Aguardando aprovação.");
        // Rejecting requisition 5 of branch 2 stores situacao AR with the reason in
        // motivoAprovacao.
        aprovacao.findViewById(R.id.im_negar).performClick();
        escrever(aprovacao, R.id.t_motivo, "ORÇAMENTO ALTO");
        aprovacao.findViewById(R.id.b_avancar).performClick();
        esperar(aprovacao::isFinishing);
        JsonObject r = requisicao("5");
        assertEquals("AR", Banco.texto(r, "situacao"));
        assertEquals("ORÇAMENTO ALTO", Banco.texto(r, "motivoAprovacao"));
    }

    @Test
    public void concluida_recebe_a_nota_fiscal() throws Exception {
        entrar("GERENTE", "1");
        ControleDespesa_requisicao_finalizado lista = abrir(ControleDespesa_requisicao_finalizado.class, "codfilial", "1", "tipo", "3");
        // The closed-out list shows Uso Consumo and obra rows as Concluído but not the FIORINO
        // one. Tapping escolha3 takes the Uso Consumo row away, and escolha1 brings it back.
        mostra(lista, "Uso Consumo", "Requisição de obra", "Concluído");
        assertFalse(textos(lista).contains("FIORINO"));
        lista.findViewById(R.id.escolha3).performClick();
        esperar(() -> !textos(lista).contains("Uso Consumo"));
        lista.findViewById(R.id.escolha1).performClick();
        mostra(lista, "Uso Consumo");

        DespesasTest.linha(lista, "Uso Consumo").performClick();
        Intent pedido = proxima(lista, ControleDespesa_requisicao_aprovacao.class);
        Activity aprovacao = DespesasTest.abrir(pedido);
        mostra(aprovacao, "Requisição finalizada.", "DETERGENTE", "SABÃO EM PÓ");
        // The invoice number typed on finished requisition 4 is stored in numNota, and situacao
        // stays C.
        escrever(aprovacao, R.id.t_nota, "NF 4455");
        aprovacao.findViewById(R.id.b_avancar).performClick();
        devolver(lista, pedido, aprovacao);
        JsonObject r = requisicao("4");
        assertEquals("NF 4455", Banco.texto(r, "numNota"));
        assertEquals("C", Banco.texto(r, "situacao"));
    }

    @Test
    public void filtro_tocado_antes_da_lista_de_concluidas_chegar() {
        entrar("GERENTE", "1");
        ControleDespesa_requisicao_finalizado lista;
        synchronized (Banco.class) { // the server answers after the tap
            lista = abrir(ControleDespesa_requisicao_finalizado.class, "codfilial", "1", "tipo", "3");
            lista.findViewById(R.id.escolhatodas).performClick();
        }
        // The escolhatodas tap made before the list arrived must already be in effect when it
        // shows.
        mostra(lista, "Uso Consumo", "Requisição de obra", "Concluído");
    }
}
