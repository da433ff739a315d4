/*
 * Robolectric tests that drive the meat allocation screens (RateioCarne and its child activities
 * and fragments) and check both what the screen shows and what lands in the Banco tables rateios,
 * rateio_filiais, rateio_itens, rateio_tipo_itens and ptabela. Each test logs in with entrar,
 * opens a screen through the helpers below, taps or types into views, and waits on conditions with
 * esperar. Screens started for result are not launched by Robolectric, so a test opens each one by
 * hand from the recorded intent and hands its result back with receiveResult; only after that does
 * the caller react. All tests expect the same starting data: three allocations, of which 2 is an
 * open BOI TRASEIRO one, and the two types BOI TRASEIRO and BOI DIANTEIRO.
 */
package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.RupturaTest.confirmar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Banco;
import backend.Servidor;
import elveza.com.mobrosalina.Activity.RateioCarne;
import elveza.com.mobrosalina.Activity.RateioCarne_finalizar;
import elveza.com.mobrosalina.Activity.RateioCarne_gerenciar;
import elveza.com.mobrosalina.Activity.RateioCarne_gerenciar_itens;
import elveza.com.mobrosalina.Activity.RateioCarne_gerenciar_itens_add;
import elveza.com.mobrosalina.Activity.RateioCarne_itens;
import elveza.com.mobrosalina.Activity.RateioCarne_novo;
import elveza.com.mobrosalina.Fragment.RateioCarne_gerenciar_itens_add_codbarras;
import elveza.com.mobrosalina.Fragment.RateioCarne_gerenciar_itens_add_descricao;

/**
 * The pt-BR locale makes resources resolve in Portuguese, which the expected messages and the
 * comma decimals such as "100,00%" and "47,90" depend on.
 */
@Config(qualifiers = "pt-rBR")
public class RateioTest extends TesteBase {

    /** The menu's "Rateio da carne": codfilial is the user's branch (CodFilial of the access). */
    private static RateioCarne abrirRateios() {
        // Branch "1" matches the branch most tests log in with.
        return abrirRateios("1");
    }

    private static RateioCarne abrirRateios(String filial) {
        RateioCarne a = abrir(RateioCarne.class, "codfilial", filial);
        // Waits only until an adapter is set, not for a given row count; callers that need a count
        // wait again.
        esperar(() -> lista(a, R.id.list_rateio).getAdapter() != null);
        return a;
    }

    /**
     * The generic findViewById takes the type from the return, so no cast is needed; an unknown id
     * gives null.
     */
    private static RecyclerView lista(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void listaRateiosECriaUmDoTipoEscolhido() {
        entrar("GERENTE", "1");
        RateioCarne rateios = abrirRateios();
        // Three allocations exist at the start, and number 3 is of type BOI DIANTEIRO.
        assertEquals(3, lista(rateios, R.id.list_rateio).getAdapter().getItemCount());
        linhaExata(lista(rateios, R.id.list_rateio), "3", "BOI DIANTEIRO");

        rateios.findViewById(R.id.fab_criar).performClick();
        // The FAB starts RateioCarne_novo for result; the intent is read from the shadow and that
        // screen is opened with it.
        Intent pedido = shadowOf(rateios).getNextStartedActivityForResult().intent;
        RateioCarne_novo novo = abrir(RateioCarne_novo.class, pedido);
        esperar(() -> lista(novo, R.id.rv_rateio).getAdapter() != null);
        assertEquals(2, lista(novo, R.id.rv_rateio).getAdapter().getItemCount());
        // With no type selected, advancing only shows the warning and the screen stays open.
        novo.findViewById(R.id.b_avancar).performClick();
        mostra(novo, "É necessário selecionar pelo menos um tipo para continuar!");

        linhaExata(lista(novo, R.id.rv_rateio), "BOI TRASEIRO").performClick();
        novo.findViewById(R.id.b_avancar).performClick();
        // Finishing marks the end of creation: the new allocation takes number 4, after the
        // existing 1 to 3, gets codtipo 1 (BOI TRASEIRO), stays open with "N", and gets three
        // rateio_filiais rows.
        esperar(novo::isFinishing);
        JsonObject criado = Banco.primeiro("rateios", "numrateio", "4");
        assertEquals("1", Banco.texto(criado, "codtipo"));
        assertEquals("N", Banco.texto(criado, "finalizada"));
        assertEquals(3, Banco.onde("rateio_filiais", "numrateio", "4").size());

        // Until the child's result is delivered, the list neither shows "Rateio criado." nor
        // reloads to four rows.
        shadowOf(rateios).receiveResult(pedido, shadowOf(novo).getResultCode(), shadowOf(novo).getResultIntent());
        mostra(rateios, "Rateio criado.");
        esperar(() -> lista(rateios, R.id.list_rateio).getAdapter() != null && lista(rateios, R.id.list_rateio).getAdapter().getItemCount() == 4);
        linhaExata(lista(rateios, R.id.list_rateio), "4", "BOI TRASEIRO");
    }

    /** Scrolls a list shown 200 px high to the end and back, so its first rows are bound again. */
    private static void rolarEVoltar(RecyclerView rv) {
        // Exact 1080 by 200 px measure and layout give the list a real size under Robolectric; a
        // 5000 px scroll passes every row, so the top rows are recycled and then bound again into
        // reused views on the way back.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        rv.scrollBy(0, 5000);
        rv.scrollBy(0, -5000);
    }

    @Test
    public void tipoEscolhidoSegueMarcadoDepoisDeRolarALista() {
        entrar("GERENTE", "1");
        // Types 3 to 20 add 18 rows to the two existing ones, 20 in all, far more than 200 px
        // shows, so the view of BOI TRASEIRO gets recycled during the roll.
        for (int t = 3; t <= 20; t++) {
            JsonObject tipo = new JsonObject();
            tipo.addProperty("codtipo", String.valueOf(t));
            tipo.addProperty("tipo", "TIPO " + t);
            Banco.inserir("rateio_tipos", tipo);
        }
        RateioCarne_novo novo = abrir(RateioCarne_novo.class);
        esperar(() -> lista(novo, R.id.rv_rateio).getAdapter() != null);
        linhaExata(lista(novo, R.id.rv_rateio), "BOI TRASEIRO").performClick();
        // If the checked state lived only in the recycled view, the choice would be lost or moved
        // to another row, and the check on codtipo 1 would fail.
        rolarEVoltar(lista(novo, R.id.rv_rateio));
        novo.findViewById(R.id.b_avancar).performClick();
        esperar(novo::isFinishing);
        assertEquals("1", Banco.texto(Banco.primeiro("rateios", "numrateio", "4"), "codtipo"));
    }

    /** Scrolls a long list up from its end step by step: only the row numbered finalizado has the colour of a finished one. */
    static void soFinalizadoComACor(RecyclerView rv, String finalizado, int cor) {
        // The resource colour is an ARGB int, compared below with ColorDrawable.getColor.
        int corFinalizado = rv.getResources().getColor(cor);
        rolarEVoltar(rv);
        // Starts from the bottom so the climb covers rows bound while scrolling in both
        // directions.
        rv.scrollBy(0, 5000);
        // Sixty steps of 40 px climb 2400 px; at each position every attached row is checked, not
        // only the first.
        for (int passo = 0; passo < 60; passo++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                Drawable fundo = rv.getChildAt(i).findViewById(R.id.relativeLayout14).getBackground();
                // A background that is not a ColorDrawable counts as not having the colour.
                boolean comACor = fundo instanceof ColorDrawable && ((ColorDrawable) fundo).getColor() == corFinalizado;
                // The row's texts are the failure message, so a failing assertion names the row.
                assertEquals(textos(rv.getChildAt(i)), temTexto(rv.getChildAt(i), finalizado), comACor);
            }
            rv.scrollBy(0, -40);
        }
    }

    @Test
    public void rateioAbertoNaoFicaComACorDeFinalizadoAoRolar() {
        entrar("GERENTE", "1");
        // Allocations 4 to 20 are 17 copies of the open allocation 2, giving 20 rows, of which
        // only number 1 may carry colorNavButton.
        for (int n = 4; n <= 20; n++) {
            JsonObject r = Banco.primeiro("rateios", "numrateio", "2").deepCopy();
            r.addProperty("numrateio", String.valueOf(n));
            Banco.inserir("rateios", r);
        }
        soFinalizadoComACor(lista(abrirRateios(), R.id.list_rateio), "1", R.color.colorNavButton);
    }

    /** Taps the open allocation 2 (BOI TRASEIRO) of the list; its items screen starts with the branch of the menu. */
    private static RateioCarne_itens abrirRateio2() {
        return abrirRateio2("1");
    }

    private static RateioCarne_itens abrirRateio2(String filial) {
        RateioCarne rateios = abrirRateios(filial);
        // The tap starts RateioCarne_itens for result; opening it with that intent carries the
        // menu's branch over.
        linhaExata(lista(rateios, R.id.list_rateio), "2", "BOI TRASEIRO").performClick();
        Intent pedido = shadowOf(rateios).getNextStartedActivityForResult().intent;
        RateioCarne_itens itens = abrir(RateioCarne_itens.class, pedido);
        // Allocation 2 has four cut rows at the start.
        esperar(() -> lista(itens, R.id.rvitens_contagem).getAdapter() != null && lista(itens, R.id.rvitens_contagem).getAdapter().getItemCount() == 4);
        return itens;
    }

    /**
     * The cast to TextView also covers EditText, which the cost and weight checks read.
     */
    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void custoDaCompraERateadoPelosCortesConformeAVenda() {
        entrar("GERENTE", "1");
        RateioCarne_itens itens = abrirRateio2();
        // Without a cost, the update only warns and writes nothing.
        itens.findViewById(R.id.b_atualizar).performClick();
        mostra(itens, "É necessário informar um custo para continuar");

        ((EditText) itens.findViewById(R.id.t_quantidade)).setText("100");
        ((EditText) itens.findViewById(R.id.t_custo)).setText("20");
        // Quantity 100 at cost 20 stores VLCUSTOTOTAL 100 × 20 = 2000.00 and QTPEDIDA 100.00 for
        // branch 1; the screen then shows a sale total of 4112.00.
        itens.findViewById(R.id.b_atualizar).performClick();
        esperar(() -> "4112.00".equals(((TextView) itens.findViewById(R.id.txtvendatotal)).getText().toString()));
        JsonObject compra = Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "1");
        assertEquals("2000.00", Banco.texto(compra, "VLCUSTOTOTAL"));
        assertEquals("100.00", Banco.texto(compra, "QTPEDIDA"));
        // After the update PICANHA costs 34.00 and ALCATRA 22.32; ALCATRA's weight 30.00 is 30
        // percent of the 100 bought.
        esperar(() -> "34.00".equals(texto(linhaExata(lista(itens, R.id.rvitens_contagem), "PICANHA BOVINA KG"), R.id.txtcusto)));
        View alcatra = linhaExata(lista(itens, R.id.rvitens_contagem), "ALCATRA BOVINA KG");
        assertEquals("22.32", texto(alcatra, R.id.txtcusto));
        assertEquals("30.00", texto(alcatra, R.id.txtpeso));

        EditText futuro = alcatra.findViewById(R.id.t_pfuturo);
        // Typed with a comma per the pt-BR locale and stored as 47.90; the IME "done" action is
        // what confirms it.
        futuro.setText("47,90");
        futuro.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The rateio_itens row for 2001 (ALCATRA) appears only once the price is saved, so the
        // test waits for it before reading.
        esperar(() -> Banco.primeiro("rateio_itens", "numrateio", "2", "Filial", "1", "Codauxiliar", "2001") != null);
        assertEquals("47.90", Banco.texto(Banco.primeiro("rateio_itens", "numrateio", "2", "Filial", "1", "Codauxiliar", "2001"), "pfuturo"));
        // With a future price set, ALCATRA's cost moves from 22.32 to 22.96.
        esperar(() -> "22.96".equals(texto(linhaExata(lista(itens, R.id.rvitens_contagem), "ALCATRA BOVINA KG"), R.id.txtcusto)));

        // The FAB asks for confirmation, which confirmar from RupturaTest answers; only then is
        // ALCATRA's PTABELA for branch 1 set to the future price.
        itens.findViewById(R.id.fab).performClick();
        confirmar();
        mostra(itens, "PTABELA atualizado, valide a alteração na rotina 2017!");
        assertEquals("47.90", Banco.texto(Banco.primeiro("ptabela", "Codauxiliar", "2001", "Filial", "1"), "PTABELA"));
    }

    @Test
    public void notaDeEntradaDaFilialEReplicadaParaOutraFilial() {
        entrar("GERENTE", "1");
        RateioCarne_itens itens = abrirRateio2();
        // Fetching the branch's entry invoice fills cost 21.40 and quantity 102, stored as 102 ×
        // 21.40 = 2182.80.
        itens.findViewById(R.id.bt_buscaNF).performClick();
        esperar(() -> "21.40".equals(((EditText) itens.findViewById(R.id.t_custo)).getText().toString()));
        assertEquals("102.00", ((EditText) itens.findViewById(R.id.t_quantidade)).getText().toString());
        assertEquals("2182.80", Banco.texto(Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "1"), "VLCUSTOTOTAL"));

        itens.findViewById(R.id.bt_replicar).performClick();
        // In the replicate chooser the user's own branch chip escolha1 is hidden, while the
        // others, such as escolha3, stay visible.
        Dialog replicar = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, replicar.findViewById(R.id.escolha1).getVisibility());
        assertEquals(View.VISIBLE, replicar.findViewById(R.id.escolha3).getVisibility());
        ((Chip) replicar.findViewById(R.id.escolha2)).setChecked(true);
        // Only branch 2 is chosen, so it gets 2182.80 while branch 3 keeps 0.00.
        replicar.findViewById(R.id.b_avancar).performClick();
        mostra(itens, "Replicação realizada com sucesso!");
        JsonObject filial2 = Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "2");
        assertEquals("2182.80", Banco.texto(filial2, "VLCUSTOTOTAL"));
        assertEquals("0.00", Banco.texto(Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "3"), "VLCUSTOTOTAL"));
        // Waits for the reload and for the overlay to close, so no pending work runs past the
        // test.
        esperar(() -> lista(itens, R.id.rvitens_contagem).getAdapter().getItemCount() == 4 && !itens.findViewById(R.id.progressBarHolder).isShown());
    }

    /** A user of branch 7: the spinner shows Filial 7 with its rows, its cost is kept for branch 7 and chip 8 replicates it to branch 8. */
    @Test
    public void filial7DoMenuMostraEGravaAFilial7() {
        entrar("DESENVOLVEDOR", "7");
        // Allocation 2 has no row for branch 7; a copy of the branch 1 row with Filial 7 gives the
        // screen one to show and update.
        JsonObject compra = Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "1").deepCopy();
        compra.addProperty("Filial", "7");
        Banco.inserir("rateio_filiais", compra);
        RateioCarne_itens itens = abrirRateio2("7");
        // The spinner's selection follows codfilial 7 from the menu, not branch 1.
        assertEquals("Filial 7 - Lorena", ((Spinner) itens.findViewById(R.id.spinner_filial2)).getSelectedItem());
        ((EditText) itens.findViewById(R.id.t_quantidade)).setText("100");
        ((EditText) itens.findViewById(R.id.t_custo)).setText("20");
        itens.findViewById(R.id.b_atualizar).performClick();
        // 100 × 20 = 2000.00 must be saved under Filial 7 rather than 1.
        esperar(() -> "2000.00".equals(Banco.texto(Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "7"), "VLCUSTOTOTAL")));

        itens.findViewById(R.id.bt_replicar).performClick();
        Dialog replicar = ShadowDialog.getLatestDialog();
        // Here escolha7 is the hidden own chip, and chip 8 copies the 2000.00 to branch 8.
        assertEquals(View.GONE, replicar.findViewById(R.id.escolha7).getVisibility());
        ((Chip) replicar.findViewById(R.id.escolha8)).setChecked(true);
        replicar.findViewById(R.id.b_avancar).performClick();
        mostra(itens, "Replicação realizada com sucesso!");
        assertEquals("2000.00", Banco.texto(Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "8"), "VLCUSTOTOTAL"));
        esperar(() -> !itens.findViewById(R.id.progressBarHolder).isShown());
    }

    @Test
    public void finalizarGravaOsPrecosFuturosNaTabelaDasFiliaisMarcadas() {
        entrar("DESENVOLVEDOR", "1");
        RateioCarne_itens itens = abrirRateio2();
        // PICANHA is the product with code 7891000100066.
        EditText futuro = linhaExata(lista(itens, R.id.rvitens_contagem), "PICANHA BOVINA KG").findViewById(R.id.t_pfuturo);
        futuro.setText("72.90");
        futuro.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The price must be saved before finalizing, or there is nothing for it to write.
        esperar(() -> Banco.primeiro("rateio_itens", "numrateio", "2", "Codauxiliar", "7891000100066") != null);

        // The menu item starts RateioCarne_finalizar for result.
        shadowOf(itens).clickMenuItem(R.id.ac_finalizar);
        Intent pedido = shadowOf(itens).getNextStartedActivityForResult().intent;
        RateioCarne_finalizar finalizar = abrir(RateioCarne_finalizar.class, pedido);
        // escolha1 starts checked; with 2 and 7 also checked, filialSelecionada returns "0,1,2,7";
        // the chip for 7 is labelled with a leading space.
        assertEquals(true, ((Chip) finalizar.findViewById(R.id.escolha1)).isChecked());
        ((Chip) finalizar.findViewById(R.id.escolha2)).setChecked(true);
        Chip filial7 = finalizar.findViewById(R.id.escolha7);
        assertEquals(" 7", filial7.getText().toString());
        filial7.setChecked(true);
        assertEquals("0,1,2,7", finalizar.filialSelecionada());
        finalizar.findViewById(R.id.b_avancar).performClick();
        // The finalize confirmation is answered before the screen finishes.
        confirmar();
        esperar(finalizar::isFinishing);

        // Allocation 2 becomes "S", PICANHA's price reaches branch 1's ptabela, and branch 2 gets
        // 46.50 for ALCATRA.
        assertEquals("S", Banco.texto(Banco.primeiro("rateios", "numrateio", "2"), "finalizada"));
        assertEquals("72.90", Banco.texto(Banco.primeiro("ptabela", "Codauxiliar", "7891000100066", "Filial", "1"), "PTABELA"));
        assertEquals("46.50", Banco.texto(Banco.primeiro("ptabela", "Codauxiliar", "2001", "Filial", "2"), "PTABELA"));
        // Only after the result is delivered does the items screen show its message and close the
        // overlay.
        shadowOf(itens).receiveResult(pedido, shadowOf(finalizar).getResultCode(), shadowOf(finalizar).getResultIntent());
        mostra(itens, "PTABELA atualizado, valide na rotina 2017.");
        esperar(() -> !itens.findViewById(R.id.progressBarHolder).isShown());
    }

    /** With the backend out of reach the PTABELA updates fail; "Tentar novamente" sends each again to its own endpoint. */
    @Test
    public void tentarNovamenteReenviaOPtabelaAoSeuServico() {
        entrar("GERENTE", "1");
        RateioCarne_itens itens = abrirRateio2();
        ((Runnable) System.getProperties().get("stubs.parar")).run();
        digitar(linhaExata(lista(itens, R.id.rvitens_contagem), "ALCATRA BOVINA KG"), R.id.t_pfuturo, "47,90");
        mostra(itens, "Sem conexão com o servidor!");
        // The backend is restarted before "Tentar novamente" is tapped; tocar finds the view by
        // its text in the window.
        Servidor.iniciar();
        tocar(itens.getWindow().getDecorView(), "Tentar novamente");
        esperar(() -> Banco.primeiro("rateio_itens", "numrateio", "2", "Filial", "1", "Codauxiliar", "2001") != null);
        assertEquals("47.90", Banco.texto(Banco.primeiro("rateio_itens", "numrateio", "2", "Filial", "1", "Codauxiliar", "2001"), "pfuturo"));
        esperar(() -> !itens.findViewById(R.id.progressBarHolder).isShown());

        ((Runnable) System.getProperties().get("stubs.parar")).run();
        itens.findViewById(R.id.fab).performClick();
        confirmar();
        mostra(itens, "Sem conexão com o servidor!");
        Servidor.iniciar();
        tocar(itens.getWindow().getDecorView(), "Tentar novamente");
        mostra(itens, "PTABELA atualizado, valide a alteração na rotina 2017!");
        assertEquals("47.90", Banco.texto(Banco.primeiro("ptabela", "Codauxiliar", "2001", "Filial", "1"), "PTABELA"));
    }

    /** A price typed but not confirmed, then another branch chosen in the spinner: it is no price of the new branch's rows. */
    @Test
    public void precoNaoConfirmadoNaoVaiParaAFilialEscolhidaDepois() {
        entrar("GERENTE", "1");
        RateioCarne_itens itens = abrirRateio2();
        RecyclerView rv = lista(itens, R.id.rvitens_contagem);
        Spinner filiais = itens.findViewById(R.id.spinner_filial2);
        // Focus and text without the IME "done" action leave the price unconfirmed.
        EditText futuro = linhaExata(rv, "CONTRA FILE BOVINO KG").findViewById(R.id.t_pfuturo);
        futuro.requestFocus();
        futuro.setText("59,90");
        // Choosing spinner item 2 reloads the rows; the same product there must show an empty
        // field, not 59,90.
        filiais.setSelection(2);
        assertEquals("", ((EditText) linhaExata(rv, "CONTRA FILE BOVINO KG").findViewById(R.id.t_pfuturo)).getText().toString());

        futuro = linhaExata(rv, "OSSO E SEBO KG").findViewById(R.id.t_pfuturo);
        futuro.requestFocus();
        futuro.setText("3,90");
        // Spinner item 4 has no rows; once the list is empty, no rateio_items row for allocation 2
        // may exist, so neither typed price was saved.
        filiais.setSelection(4);
        esperar(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, Banco.onde("rateio_itens", "numrateio", "2").size());
    }

    /** The list's FAB "tipos", then a tap on the type: its products. */
    private static RateioCarne_gerenciar_itens abrirTipo(String tipo, int produtos) {
        // fab_tipo opens the type list for result, which holds two types; tapping one opens its
        // products for result, and the helper waits for the expected count.
        RateioCarne rateios = abrirRateios();
        rateios.findViewById(R.id.fab_tipo).performClick();
        RateioCarne_gerenciar tipos = abrir(RateioCarne_gerenciar.class, shadowOf(rateios).getNextStartedActivityForResult().intent);
        esperar(() -> lista(tipos, R.id.rv_rateio).getAdapter() != null);
        assertEquals(2, lista(tipos, R.id.rv_rateio).getAdapter().getItemCount());
        linhaExata(lista(tipos, R.id.rv_rateio), tipo).performClick();
        RateioCarne_gerenciar_itens itens = abrir(RateioCarne_gerenciar_itens.class, shadowOf(tipos).getNextStartedActivityForResult().intent);
        esperar(() -> lista(itens, R.id.list_rateio).getAdapter() != null && lista(itens, R.id.list_rateio).getAdapter().getItemCount() == produtos);
        return itens;
    }

    /**
     * Text and then the IME "done" action, the step that makes these screens save.
     */
    private static void digitar(View linha, int campo, String valor) {
        EditText t = linha.findViewById(campo);
        t.setText(valor);
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void produtosDoTipoTemPercentualAlteradoEUmExcluido() {
        entrar("GERENTE", "1");
        RateioCarne_gerenciar_itens itens = abrirTipo("BOI TRASEIRO", 4);
        // The four products of BOI TRASEIRO add up to 100 percent.
        assertEquals("100,00%", ((TextView) itens.findViewById(R.id.txtperctotal)).getText().toString());

        // An empty value is refused with a warning.
        digitar(linhaExata(lista(itens, R.id.list_rateio), "OSSO E SEBO KG"), R.id.t_perc, "");
        mostra(itens, "É necessário informar um valor");
        // Setting 15 drops the total from 100 to 95, so OSSO E SEBO (2003) held 20; it is stored
        // as 15.00.
        digitar(linhaExata(lista(itens, R.id.list_rateio), "OSSO E SEBO KG"), R.id.t_perc, "15");
        mostra(itens, "Atualizado !");
        assertEquals("95,00%", ((TextView) itens.findViewById(R.id.txtperctotal)).getText().toString());
        assertEquals("15.00", Banco.texto(Banco.primeiro("rateio_tipo_itens", "codtipo", "1", "Codauxiliar", "2003"), "perc"));

        // A tap on a product asks to delete it, answered by confirmar.
        linhaExata(lista(itens, R.id.list_rateio), "ALCATRA BOVINA KG").performClick();
        confirmar();
        // the tap on "Sim" does not hold the main thread until the server answers: the overlay shows meanwhile
        TextView progresso = itens.findViewById(R.id.textView111);
        while (!"Excluindo item, aguarde !".equals(progresso.getText().toString())) shadowOf(Looper.getMainLooper()).runOneTask();
        // Before the server answers, the overlay is visible and the list still has four rows.
        assertEquals(View.VISIBLE, itens.findViewById(R.id.progressBarHolder).getVisibility());
        assertEquals(4, lista(itens, R.id.list_rateio).getAdapter().getItemCount());
        // After the message there are three rows and the total falls from 95 to 65, so ALCATRA
        // (2001) held 30 percent.
        mostra(itens, "Produto excluido.");
        assertEquals(3, lista(itens, R.id.list_rateio).getAdapter().getItemCount());
        assertEquals("65,00%", ((TextView) itens.findViewById(R.id.txtperctotal)).getText().toString());
        assertEquals(null, Banco.primeiro("rateio_tipo_itens", "codtipo", "1", "Codauxiliar", "2001"));
    }

    @Test
    public void excluirOUltimoProdutoDoTipoEsvaziaALista() {
        entrar("GERENTE", "1");
        // BOI DIANTEIRO is codtipo 2 with two products.
        RateioCarne_gerenciar_itens itens = abrirTipo("BOI DIANTEIRO", 2);
        linhaExata(lista(itens, R.id.list_rateio), "ACEM BOVINO KG").performClick();
        confirmar();
        // The first deletion must finish, leaving one row, before the last product is tapped.
        esperar(() -> lista(itens, R.id.list_rateio).getAdapter().getItemCount() == 1);
        linhaExata(lista(itens, R.id.list_rateio), "COSTELA BOVINA KG").performClick();
        confirmar();
        // Deleting the last product must leave an empty list, with no stale row left showing.
        esperar(() -> Banco.onde("rateio_tipo_itens", "codtipo", "2").isEmpty() && textos(itens).contains("Produto excluido."));
        assertEquals(0, lista(itens, R.id.list_rateio).getAdapter().getItemCount());
        assertEquals(0, Banco.onde("rateio_tipo_itens", "codtipo", "2").size());
    }

    @Test
    public void listaSoParaVerNaoMostraOBotaoDeIncluirAoRolar() {
        entrar("GERENTE", "1");
        RateioCarne_gerenciar_itens itens = abrirTipo("BOI TRASEIRO", 4);
        // The FAB opens the add screen for result; its ac_visualizar item starts the product list
        // with a plain startActivity, in view-only mode.
        itens.findViewById(R.id.fab).performClick();
        RateioCarne_gerenciar_itens_add add = abrir(RateioCarne_gerenciar_itens_add.class, shadowOf(itens).getNextStartedActivityForResult().intent);
        shadowOf(add).clickMenuItem(R.id.ac_visualizar);
        RateioCarne_gerenciar_itens ver = abrir(RateioCarne_gerenciar_itens.class, shadowOf(add).getNextStartedActivity());
        RecyclerView rv = lista(ver, R.id.list_rateio);
        esperar(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        // In view-only mode the add button is hidden.
        assertEquals(View.GONE, ver.findViewById(R.id.fab).getVisibility());

        // A sized list scrolled 100 px each way; the scroll must not bring the hidden button back.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        rv.scrollBy(0, 100);
        rv.scrollBy(0, -100);
        assertEquals(View.GONE, ver.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void produtoDoCatalogoEIncluidoNoTipoUmaVezSo() {
        entrar("GERENTE", "1");
        RateioCarne_gerenciar_itens itens = abrirTipo("BOI DIANTEIRO", 2);
        itens.findViewById(R.id.fab).performClick();
        Intent pedido = shadowOf(itens).getNextStartedActivityForResult().intent;
        RateioCarne_gerenciar_itens_add add = abrir(RateioCarne_gerenciar_itens_add.class, pedido);

        // CotacaoTest.aba returns the view of the tab that holds that fragment.
        View codigo = CotacaoTest.aba(add, RateioCarne_gerenciar_itens_add_codbarras.class);
        ((EditText) codigo.findViewById(R.id.t_codauxiliar)).setText("7890000000000");
        // A barcode not in the catalogue only shows "Produto não localizado!".
        codigo.findViewById(R.id.b_pesquisar).performClick();
        mostra(add, "Produto não localizado!");
        ((EditText) codigo.findViewById(R.id.t_codauxiliar)).setText("7891000100066");
        codigo.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> ((RecyclerView) codigo.findViewById(R.id.listcodbarras)).getAdapter() != null);
        // Tapping a found product opens the include dialog with percentage and entry and exit ICMS
        // fields.
        linhaExata(codigo.findViewById(R.id.listcodbarras), "PICANHA BOVINA KG").performClick();
        Dialog incluir = ShadowDialog.getLatestDialog();
        ((EditText) incluir.findViewById(R.id.t_perc)).setText("8");
        ((EditText) incluir.findViewById(R.id.t_icmsent)).setText("7");
        ((EditText) incluir.findViewById(R.id.t_icmssaida)).setText("7");
        incluir.findViewById(R.id.b_salvar).performClick();
        // The row for codtipo 2 stores perc 8.00 and the catalogue's Codprod 1006.
        mostra(add, "Produto adicionado.");
        JsonObject picanha = Banco.primeiro("rateio_tipo_itens", "codtipo", "2", "Codauxiliar", "7891000100066");
        assertEquals("8.00", Banco.texto(picanha, "perc"));
        assertEquals("1006", Banco.texto(picanha, "Codprod"));

        View descricao = CotacaoTest.aba(add, RateioCarne_gerenciar_itens_add_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("PICANHA BOV");
        // The same product, found again by partial description, must be refused; the type keeps 3
        // products, the 2 it had plus PICANHA.
        descricao.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> ((RecyclerView) descricao.findViewById(R.id.listdescricao)).getAdapter() != null);
        linhaExata(descricao.findViewById(R.id.listdescricao), "PICANHA BOVINA KG").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_salvar).performClick();
        mostra(add, "Erro ao adicionar ! O produto já incluso.");
        assertEquals(3, Banco.onde("rateio_tipo_itens", "codtipo", "2").size());

        // Going back sets the add screen's result; once it is delivered, the list reloads to three
        // rows.
        add.onBackPressed();
        shadowOf(itens).receiveResult(pedido, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        esperar(() -> lista(itens, R.id.list_rateio).getAdapter() != null && lista(itens, R.id.list_rateio).getAdapter().getItemCount() == 3);
    }

    @Test
    public void descricaoComBarraAchaOProduto() {
        entrar("GERENTE", "1");
        // Product 1011 is a copy of 1006 with its own barcode and a description containing a
        // slash.
        JsonObject meia = Banco.primeiro("produtos", "CodProd", "1006").deepCopy();
        meia.addProperty("CodProd", "1011");
        meia.addProperty("CodAuxiliar", "7891000100110");
        meia.addProperty("Descricaoecf", "PICANHA 1/2 PECA KG");
        Banco.inserir("produtos", meia);
        RateioCarne_gerenciar_itens itens = abrirTipo("BOI DIANTEIRO", 2);
        itens.findViewById(R.id.fab).performClick();
        RateioCarne_gerenciar_itens_add add = abrir(RateioCarne_gerenciar_itens_add.class, shadowOf(itens).getNextStartedActivityForResult().intent);

        View descricao = CotacaoTest.aba(add, RateioCarne_gerenciar_itens_add_descricao.class);
        ((EditText) descricao.findViewById(R.id.t_descricao)).setText("1/2 PECA");
        descricao.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> ((RecyclerView) descricao.findViewById(R.id.listdescricao)).getAdapter() != null);
        linhaExata(descricao.findViewById(R.id.listdescricao), "PICANHA 1/2 PECA KG").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_salvar).performClick();
        mostra(add, "Produto adicionado.");
        assertEquals("1011", Banco.texto(Banco.primeiro("rateio_tipo_itens", "codtipo", "2", "Codauxiliar", "7891000100110"), "Codprod"));
    }
}
