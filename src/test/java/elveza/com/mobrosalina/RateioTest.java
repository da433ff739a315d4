package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.RupturaTest.linha;
import static elveza.com.mobrosalina.RupturaTest.ver;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import backend.Banco;
import elveza.com.mobrosalina.Activity.RateioCarne;
import elveza.com.mobrosalina.Activity.RateioCarne_itens;
import elveza.com.mobrosalina.Activity.RateioCarne_novo;

@Config(qualifiers = "pt-rBR")
public class RateioTest extends TesteBase {

    /** The menu's "Rateio da carne": codfilial is the user's branch (CodFilial of the access). */
    private static RateioCarne abrirRateios() {
        Intent i = new Intent(contexto(), RateioCarne.class);
        i.putExtra("codfilial", "1");
        RateioCarne a = Robolectric.buildActivity(RateioCarne.class, i).setup().get();
        esperar(() -> lista(a, R.id.list_rateio).getAdapter() != null);
        return a;
    }

    private static RecyclerView lista(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void listaRateiosECriaUmDoTipoEscolhido() {
        entrar("GERENTE", "1");
        RateioCarne rateios = abrirRateios();
        assertEquals(3, lista(rateios, R.id.list_rateio).getAdapter().getItemCount());
        linha(lista(rateios, R.id.list_rateio), "3", "BOI DIANTEIRO");

        rateios.findViewById(R.id.fab_criar).performClick();
        Intent pedido = shadowOf(rateios).getNextStartedActivityForResult().intent;
        RateioCarne_novo novo = Robolectric.buildActivity(RateioCarne_novo.class, pedido).setup().get();
        esperar(() -> lista(novo, R.id.rv_rateio).getAdapter() != null);
        assertEquals(2, lista(novo, R.id.rv_rateio).getAdapter().getItemCount());
        novo.findViewById(R.id.b_avancar).performClick();
        ver(novo, "É necessário selecionar pelo menos um tipo para continuar!");

        linha(lista(novo, R.id.rv_rateio), "BOI TRASEIRO").performClick();
        novo.findViewById(R.id.b_avancar).performClick();
        esperar(novo::isFinishing);
        JsonObject criado = Banco.primeiro("rateios", "numrateio", "4");
        assertEquals("1", Banco.texto(criado, "codtipo"));
        assertEquals("N", Banco.texto(criado, "finalizada"));
        assertEquals(3, Banco.onde("rateio_filiais", "numrateio", "4").size());

        shadowOf(rateios).receiveResult(pedido, shadowOf(novo).getResultCode(), shadowOf(novo).getResultIntent());
        ver(rateios, "Rateio criado.");
        esperar(() -> lista(rateios, R.id.list_rateio).getAdapter() != null && lista(rateios, R.id.list_rateio).getAdapter().getItemCount() == 4);
        linha(lista(rateios, R.id.list_rateio), "4", "BOI TRASEIRO");
    }

    /** Taps the open allocation 2 (BOI TRASEIRO) of the list; its items screen starts with the branch of the menu. */
    private static RateioCarne_itens abrirRateio2() {
        RateioCarne rateios = abrirRateios();
        linha(lista(rateios, R.id.list_rateio), "2", "BOI TRASEIRO").performClick();
        Intent pedido = shadowOf(rateios).getNextStartedActivityForResult().intent;
        RateioCarne_itens itens = Robolectric.buildActivity(RateioCarne_itens.class, pedido).setup().get();
        esperar(() -> lista(itens, R.id.rvitens_contagem).getAdapter() != null && lista(itens, R.id.rvitens_contagem).getAdapter().getItemCount() == 4);
        return itens;
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void custoDaCompraERateadoPelosCortesConformeAVenda() {
        entrar("GERENTE", "1");
        RateioCarne_itens itens = abrirRateio2();
        itens.findViewById(R.id.b_atualizar).performClick();
        ver(itens, "É necessário informar um custo para continuar");

        ((EditText) itens.findViewById(R.id.t_quantidade)).setText("100");
        ((EditText) itens.findViewById(R.id.t_custo)).setText("20");
        itens.findViewById(R.id.b_atualizar).performClick();
        esperar(() -> "4112.00".equals(((TextView) itens.findViewById(R.id.txtvendatotal)).getText().toString()));
        JsonObject compra = Banco.primeiro("rateio_filiais", "numrateio", "2", "Filial", "1");
        assertEquals("2000.00", Banco.texto(compra, "VLCUSTOTOTAL"));
        assertEquals("100.00", Banco.texto(compra, "QTPEDIDA"));
        esperar(() -> "34.00".equals(texto(linha(lista(itens, R.id.rvitens_contagem), "PICANHA BOVINA KG"), R.id.txtcusto)));
        View alcatra = linha(lista(itens, R.id.rvitens_contagem), "ALCATRA BOVINA KG");
        assertEquals("22.32", texto(alcatra, R.id.txtcusto));
        assertEquals("30.00", texto(alcatra, R.id.txtpeso));

        EditText futuro = alcatra.findViewById(R.id.t_pfuturo);
        futuro.setText("47,90");
        futuro.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> "47.90".equals(Banco.texto(Banco.primeiro("rateio_itens", "numrateio", "2", "Filial", "1", "Codauxiliar", "2001"), "pfuturo")));
        esperar(() -> "22.96".equals(texto(linha(lista(itens, R.id.rvitens_contagem), "ALCATRA BOVINA KG"), R.id.txtcusto)));
    }
}
