package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Relatorio_8007;
import elveza.com.mobrosalina.Activity.Relatorio_8058;
import elveza.com.mobrosalina.Activity.Relatorio_DRE;
import elveza.com.mobrosalina.Activity.Relatorio_Vendas;
import elveza.com.mobrosalina.util.Mascaras;

/** Reports (J82-J88) and the results map with its goals (J89-J90), against the stand-in backend. */
@Config(qualifiers = "w411dp-h2400dp")
public class RelatoriosTest extends TesteBase {

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    final Mascaras mascaras = new Mascaras();

    static <T extends Activity> T abrir(Class<T> tela, String... extras) {
        Intent i = new Intent(contexto(), tela);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(tela, i).setup().get();
    }

    static String textos(View v) {
        StringBuilder b = new StringBuilder();
        juntar(v, b);
        return b.toString();
    }

    private static void juntar(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) juntar(((ViewGroup) v).getChildAt(k), b);
        }
    }

    /** The row of a list whose texts contain the text. */
    static View linha(RecyclerView rv, String texto) {
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (textos(rv.getChildAt(k)).contains(texto)) return rv.getChildAt(k);
        }
        throw new AssertionError("sem linha " + texto + " em\n" + textos(rv));
    }

    /** Sum of a field of the seeded sale lines of a branch between two days. */
    static double vendido(String filial, LocalDate ini, LocalDate fim, String campo) {
        return Banco.somar(Banco.filtrar("vendas", v -> filial.equals(Banco.texto(v, "codfilial"))
                && !LocalDate.parse(Banco.texto(v, "data"), DATA).isBefore(ini) && !LocalDate.parse(Banco.texto(v, "data"), DATA).isAfter(fim)), campo);
    }

    /** Waits until the screen shows the text; on a timeout, tells what it shows. */
    static void esperarTexto(Activity a, String texto) {
        try {
            esperar(() -> textos(a).contains(texto));
        } catch (AssertionError e) {
            throw new AssertionError("sem \"" + texto + "\" em\n" + textos(a));
        }
    }

    String dinheiro(double v) {
        return mascaras.arredondamentoComPontoDuasCasasString(v);
    }

    @Test
    public void j84_sangrias_do_dia_agrupadas_por_caixa_e_operador() {
        entrar("GERENTE", "1");
        Relatorio_8007 tela = abrir(Relatorio_8007.class, "codfilial", "1");
        esperarTexto(tela, "JOAO LIMA");
        String t = textos(tela);
        assertTrue(t, t.contains("MARIA SOUZA"));
        assertEquals("3", ((TextView) tela.findViewById(R.id.txtqtitems)).getText().toString());
        assertEquals(dinheiro(950.0), ((TextView) tela.findViewById(R.id.txtperc)).getText().toString());
        assertTrue(t, t.contains("5001") && t.contains("5003"));
    }

    @Test
    public void j85_dre_do_mes_com_venda_impostos_cmv_receita_e_lucro() {
        entrar("GERENTE", "1");
        LocalDate hoje = LocalDate.now();
        double venda = vendido("1", hoje.withDayOfMonth(1), hoje, "vlvenda");
        double impostos = vendido("1", hoje.withDayOfMonth(1), hoje, "vlimposto");
        double cmv = vendido("1", hoje.withDayOfMonth(1), hoje, "vlcusto");
        Relatorio_DRE tela = abrir(Relatorio_DRE.class, "codfilial", "1");
        esperarTexto(tela, "LUCRO BRUTO ACOUGUE");
        assertEquals(dinheiro(venda), ((TextView) tela.findViewById(R.id.txtvlvenda)).getText().toString());
        assertEquals(dinheiro(impostos), ((TextView) tela.findViewById(R.id.txtvlimposto)).getText().toString());
        assertEquals(dinheiro(cmv), ((TextView) tela.findViewById(R.id.txtvlcmv)).getText().toString());
        assertEquals(dinheiro(venda - impostos), ((TextView) tela.findViewById(R.id.txtvlreceita)).getText().toString());
        assertEquals(dinheiro(venda - impostos - cmv), ((TextView) tela.findViewById(R.id.txtvllucro)).getText().toString());
    }

    @Test
    public void j88_venda_mensal_por_departamento() {
        entrar("GERENTE", "1");
        LocalDate hoje = LocalDate.now();
        Relatorio_8058 tela = abrir(Relatorio_8058.class, "codfilial", "1");
        esperarTexto(tela, "ACOUGUE");
        assertTrue(textos(tela).contains("MERCEARIA"));
        assertEquals(dinheiro(vendido("1", hoje.withDayOfMonth(1), hoje, "vlvenda")), ((TextView) tela.findViewById(R.id.txtmesatual)).getText().toString());
    }
}
