package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.database.Cursor;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Banco;
import elveza.com.mobrosalina.Activity.InventarioOnline;
import elveza.com.mobrosalina.Activity.InventarioOnline_itens;
import elveza.com.mobrosalina.Activity.InventarioOnline_validar;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Activity.Inventario_inicio;

@Config(qualifiers = "w400dp-h1400dp")
public class InventarioTest extends TesteBase {

    static <T extends Activity> T abrir(Class<T> tela, Intent i) {
        return Robolectric.buildActivity(tela, i).setup().get();
    }

    static <T extends Activity> T abrir(Class<T> tela, String... extras) {
        Intent i = new Intent(contexto(), tela);
        Bundle b = new Bundle();
        for (int k = 0; k + 1 < extras.length; k += 2) b.putString(extras[k], extras[k + 1]);
        i.putExtras(b);
        return abrir(tela, i);
    }

    /** The inventory screen as the menu opens it: branch and matricula of the logged-in user. */
    static Inventario_inicio inicio(String filial, String matricula) {
        return abrir(Inventario_inicio.class, "codfilial", filial, "codfunc", matricula);
    }

    /** Taps the row that shows this text: the nearest view with a click listener around it. */
    static void tocar(Activity a, String texto) {
        View v = achar(a.getWindow().getDecorView(), texto);
        assertNotNull("sem a vista com o texto " + texto, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View achar(View v, String texto) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = achar(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The row of the inventory list that shows this inventory number. */
    static View linha(Activity a, String numinvent) {
        RecyclerView rv = a.findViewById(R.id.rec_inventario);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.txtvalor)).getText().toString().equals(numinvent)) return v;
        }
        throw new AssertionError("sem a linha " + numinvent);
    }

    /** Opens a row's action menu with its button and picks the item with this title. */
    static void menuDaLinha(Activity a, String numinvent, String acao) {
        linha(a, numinvent).findViewById(R.id.ib_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("sem o menu da linha", d);
        ListView lista = ((AlertDialog) d).getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((MenuItem) lista.getAdapter().getItem(i)).getTitle().toString().equals(acao)) {
                lista.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("sem a ação " + acao);
    }

    /** J21 from the list: "Salvar Local" on a row, the lot typed in the dialog; returns the count screen it opens. */
    static InventarioOnline salvarLocal(Inventario_inicio a, String numinvent, String lote) {
        esperar(() -> textos(a).contains("INVENTARIO GERAL MERCEARIA"));
        menuDaLinha(a, numinvent, "Salvar Local");
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.t_numlote)).setText(lote);
        dialogo.findViewById(R.id.b_confirmar).performClick();
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent contagem = shadowOf(a).getNextStartedActivity();
        assertEquals(InventarioOnline.class.getName(), contagem.getComponent().getClassName());
        assertEquals(numinvent, contagem.getStringExtra("numinvent"));
        assertEquals(lote, contagem.getStringExtra("lote"));
        return abrir(InventarioOnline.class, contagem);
    }

    /** Types a code, finds the product, types the quantity and confirms. */
    static void contar(InventarioOnline c, String codigo, String descricao, String quantidade) {
        ((EditText) c.findViewById(R.id.t_codauxiliar)).setText(codigo);
        c.findViewById(R.id.b_pesquisar).performClick();
        esperar(() -> descricao.equals(((TextView) c.findViewById(R.id.txtdescricao)).getText().toString()));
        ((EditText) c.findViewById(R.id.t_quantidade)).setText(quantidade);
        c.findViewById(R.id.bt_confirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quantities of the first count shown in a list, by product code. */
    static String quantidades(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            b.append(((TextView) v.findViewById(R.id.txtcodprod)).getText()).append('=')
                    .append(((TextView) v.findViewById(R.id.txtqt1)).getText()).append(';');
        }
        return b.toString();
    }

    static void acaoDoAviso(Activity a) {
        View acao = a.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("sem ação no aviso", acao);
        acao.performClick();
    }

    @Test
    public void j21SalvarLocalBaixaOLoteEAbreAContagem() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        String t = textos(c);
        assertTrue(t, t.contains("ARROZ TIPO 1 5KG") && t.contains("FEIJAO CARIOCA 1KG") && t.contains("ARROZ INTEGRAL 1KG"));
        assertTrue(t, !t.contains("REFRIGERANTE COLA 2L"));
        assertEquals("N", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "101"), "finalizada"));
    }

    @Test
    public void j22ContaSomandoNoDispositivoEIncluiNoServidorOProdutoForaDoLote() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        RecyclerView rv = c.findViewById(R.id.rec_itens);

        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "5");
        esperar(() -> quantidades(rv).contains("1001=5;"));
        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "3");
        esperar(() -> quantidades(rv).contains("1001=8;"));
        assertEquals(null, Banco.primeiro("inventario_contagens", "codfunc", "101", "NUMINVENT", "501"));

        contar(c, "7891000100097", "DETERGENTE NEUTRO 500ML", "2");
        esperar(() -> textos(c).contains("Produto não localizado no inventário."));
        acaoDoAviso(c);
        esperar(() -> quantidades(rv).contains("1009=2;"));
        assertEquals("2", Banco.texto(Banco.primeiro("inventario_contagens", "codfunc", "101", "NUMINVENT", "501", "Codprod", "1009"), "QT1"));

        contar(c, "7891000100042", "REFRIGERANTE COLA 2L", "1");
        esperar(() -> textos(c).contains("Produto não localizado no inventário."));
        acaoDoAviso(c);
        esperar(() -> textos(c).contains("Produto informado já consta no inventário 501!"));
        assertEquals(null, Banco.primeiro("inventario_contagens", "codfunc", "101", "Codprod", "1004"));
        assertTrue(quantidades(rv), !quantidades(rv).contains("1004="));
    }

    /** The rows of PCINVENTROTFILHO on the device for an inventory. */
    static int linhasLocais(String numinvent) {
        try (Cursor c = new DatabaseHelper(contexto()).getReadableDatabase().rawQuery("select count(*) from PCINVENTROTFILHO where NUMINVENT = ?", new String[]{numinvent})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void j23AvancarEnviaAsContagensSomadasEApagaACopiaLocal() {
        entrar("GERENTE", "1");
        InventarioOnline c = salvarLocal(inicio("1", "101"), "501", "1");
        RecyclerView rv = c.findViewById(R.id.rec_itens);
        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "5");
        esperar(() -> quantidades(rv).contains("1001=5;"));
        contar(c, "7891000100028", "FEIJAO CARIOCA 1KG", "0");
        esperar(() -> quantidades(rv).contains("1002=0;"));

        c.findViewById(R.id.bt_finalizar).performClick();
        Intent it = shadowOf(c).getNextStartedActivity();
        InventarioOnline_validar v = abrir(InventarioOnline_validar.class, it);
        String t = textos(v);
        assertTrue(t, t.contains("Produtos coletados\n1\nProdutos sem contagem\n1\nProdutos zerados\n1"));

        tocar(v, "Produtos coletados");
        Intent itens = shadowOf(v).getNextStartedActivity();
        assertEquals("Produtos coletados", itens.getStringExtra("tipo"));
        String lista = textos(abrir(InventarioOnline_itens.class, itens));
        assertTrue(lista, lista.contains("ARROZ TIPO 1 5KG") && !lista.contains("FEIJAO CARIOCA 1KG"));

        v.findViewById(R.id.b_avancar).performClick();
        esperar(v::isFinishing);
        assertEquals(2, shadowOf(v).getResultCode());
        assertEquals("5", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1001"), "QT1"));
        assertEquals("0", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1002"), "QT1"));
        assertEquals("S", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "101"), "finalizada"));
        assertEquals(0, linhasLocais("501"));
    }

    @Test
    public void j24EncerrarDaListaEnviaOQueFoiContadoEFechaOInventario() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        InventarioOnline c = salvarLocal(a, "501", "1");
        contar(c, "7891000100011", "ARROZ TIPO 1 5KG", "7");
        esperar(() -> quantidades(c.findViewById(R.id.rec_itens)).contains("1001=7;"));

        menuDaLinha(a, "501", "Encerrar");
        AlertDialog confirmar = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> textos(a).contains("Inventário encerrado !"));
        assertEquals("7", Banco.texto(Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1001"), "QT1"));
        assertEquals(null, Banco.primeiro("inventario_contagens", "NUMINVENT", "501", "codfunc", "101", "Codprod", "1002"));
        assertEquals(0, linhasLocais("501"));

        Inventario_inicio denovo = inicio("1", "101");
        esperar(() -> textos(denovo).contains("INVENTARIO GERAL MERCEARIA"));
        linha(denovo, "501").performClick();
        esperar(() -> textos(denovo).contains("Inventário finalizado, não é possível editar."));
    }

    @Test
    public void j25ExcluirLocalApagaSoACopiaDoDispositivo() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        salvarLocal(a, "501", "1");
        assertEquals(3, linhasLocais("501"));
        esperar(() -> textos(a).contains("INVENTARIO ROTATIVO HORTIFRUTI"));

        menuDaLinha(a, "502", "Excluir Local");
        esperar(() -> textos(a).contains("Inventário não está salvo no dispositivo."));

        menuDaLinha(a, "501", "Excluir Local");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> textos(a).contains("Inventário excluído da base local"));
        assertEquals(0, linhasLocais("501"));
        assertEquals("N", Banco.texto(Banco.primeiro("inventarios", "NUMINVENT", "501", "codfunc", "101"), "finalizada"));
    }

    @Test
    public void j20ListaOsInventariosDoErpDaFilialComOEstadoDoUsuario() {
        entrar("GERENTE", "1");
        Inventario_inicio a = inicio("1", "101");
        esperar(() -> textos(a).contains("INVENTARIO ROTATIVO HORTIFRUTI"));
        String t = textos(a);
        assertTrue(t, t.contains("501\nINVENTARIO GERAL MERCEARIA") || t.contains("INVENTARIO GERAL MERCEARIA"));
        assertTrue(t, !t.contains("INVENTARIO ROTATIVO BEBIDAS"));
    }
}
