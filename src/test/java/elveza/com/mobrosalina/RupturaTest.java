package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import backend.Banco;
import elveza.com.mobrosalina.Activity.ControleRuptura;
import elveza.com.mobrosalina.Activity.ControleRuptura_itens;
import elveza.com.mobrosalina.Activity.ControleRuptura_itens_dep;
import elveza.com.mobrosalina.Activity.ControleRuptura_nova;
import elveza.com.mobrosalina.Activity.Relatorio_8036;
import elveza.com.mobrosalina.Activity.Relatorio_8036_itens;
import elveza.com.mobrosalina.Control.DatabaseHelper;

@Config(shadows = RupturaTest.PastasPublicas.class)
public class RupturaTest extends TesteBase {

    /** Public folders as on a device: under the external storage that FileProvider shares, not made by asking for them. */
    @Implements(Environment.class)
    public static class PastasPublicas extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String tipo) {
            return new File(Environment.getExternalStorageDirectory(), tipo);
        }
    }

    @Before
    public void semCaminhosDeOutroTeste() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static ControleRuptura abrirControle() {
        Intent i = new Intent(contexto(), ControleRuptura.class);
        i.putExtra("codfilial", "1");
        ControleRuptura a = Robolectric.buildActivity(ControleRuptura.class, i).setup().get();
        RecyclerView lista = a.findViewById(R.id.list_controle);
        esperar(() -> lista.getAdapter() != null);
        return a;
    }

    /** Waits for a text on screen; the clock moves on meanwhile, so a message shown over another one gets its turn. */
    static void ver(Activity a, String texto) {
        esperar(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return textos(a).contains(texto);
        });
    }

    /** The row of a list that shows these texts (the list laid out first). */
    static View linha(RecyclerView lista, String... textos) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 1080, lista.getMeasuredHeight());
        for (int i = 0; i < lista.getChildCount(); i++) {
            boolean todos = true;
            for (String texto : textos) todos &= mostra(lista.getChildAt(i), texto);
            if (todos) return lista.getChildAt(i);
        }
        throw new AssertionError("sem linha com " + String.join(", ", textos));
    }

    private static boolean mostra(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (mostra(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }

    static String local(String sql, String... args) {
        SQLiteDatabase db = new DatabaseHelper(contexto()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Taps the open check 1 of branch 1: it is saved on the device and its items screen is asked for. */
    private static Intent baixarControle1(ControleRuptura controle) {
        linha(controle.findViewById(R.id.list_controle), "1").performClick();
        esperar(() -> shadowOf(controle).peekNextStartedActivity() != null);
        return shadowOf(controle).getNextStartedActivity();
    }

    /** Long-press on a row and choose an action of its menu (0 salvar local, 1 encerrar, 2 excluir local). */
    static void menuDaLinha(View linha, int acao) {
        linha.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(acao);
    }

    static void confirmar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void criaControleDeRupturaParaAsFiliaisMarcadas() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        assertEquals(2, ((RecyclerView) controle.findViewById(R.id.list_controle)).getAdapter().getItemCount());

        controle.findViewById(R.id.fab3).performClick();
        Intent pedido = shadowOf(controle).getNextStartedActivity();
        ControleRuptura_nova nova = Robolectric.buildActivity(ControleRuptura_nova.class, pedido).setup().get();
        ((EditText) nova.findViewById(R.id.editQuant)).setText("0");
        nova.findViewById(R.id.b_avancar).performClick();
        ver(nova, "É necessário informar uma quantidade maior que 0!");

        ((EditText) nova.findViewById(R.id.editQuant)).setText("00");
        nova.findViewById(R.id.b_avancar).performClick();
        ver(nova, "Erro ao criar controle de ruptura !");
        assertTrue(Banco.onde("rupturas", "numcontagem", "3").isEmpty());

        ((EditText) nova.findViewById(R.id.editQuant)).setText("7");
        ((Chip) nova.findViewById(R.id.escolha2)).setChecked(true);
        nova.findViewById(R.id.b_avancar).performClick();
        esperar(nova::isFinishing);

        List<JsonObject> novos = Banco.onde("rupturas", "numcontagem", "3");
        assertEquals(2, novos.size());
        assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), Banco.texto(novos.get(0), "DTFIMVIGENCIA"));
        assertEquals(10, Banco.onde("ruptura_itens", "numcontagem", "3", "Filial", "2").size());

        shadowOf(controle).receiveResult(pedido, shadowOf(nova).getResultCode(), shadowOf(nova).getResultIntent());
        esperar(() -> ((RecyclerView) controle.findViewById(R.id.list_controle)).getAdapter().getItemCount() == 3);
        ver(controle, "Controle de Ruptura criado, agora localize na lista para iniciar!");
    }

    @Test
    public void baixaControleAbertoEVerificaNaGondolaENoDeposito() {
        entrar("OPERADOR", "1");
        ControleRuptura controle = abrirControle();
        Intent itens = baixarControle1(controle);
        assertEquals(ControleRuptura_itens.class.getName(), itens.getComponent().getClassName());
        assertEquals("1", itens.getStringExtra("numcontrole"));
        assertEquals("1", Banco.texto(Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1"), "bloqueada"));
        assertEquals("3", local("select count(*) from PCCONTROLERUPTURAI where NUMRUPTURA=1"));

        ControleRuptura_itens tela = Robolectric.buildActivity(ControleRuptura_itens.class, itens).setup().get();
        RecyclerView lista = tela.findViewById(R.id.rvitens_contagem);
        linha(lista, "MERCEARIA").performClick();
        assertNotNull(linha(lista, "BEBIDAS"));
        linha(lista, "ARROZ TIPO 1 5KG").findViewById(R.id.cb_verificado).performClick();
        assertEquals("S", local("select VERIFICADO from PCCONTROLERUPTURAI where CODPROD='1001'"));
        assertEquals("202", local("select CODFUNCLANC from PCCONTROLERUPTURAI where CODPROD='1001'"));

        tela.findViewById(R.id.b_deposito).performClick();
        Intent dep = shadowOf(tela).getNextStartedActivity();
        ControleRuptura_itens_dep deposito = Robolectric.buildActivity(ControleRuptura_itens_dep.class, dep).setup().get();
        RecyclerView listaDep = deposito.findViewById(R.id.rvitens_contagem);
        linha(listaDep, "BEBIDAS").performClick();
        linha(listaDep, "MERCEARIA").performClick();
        assertFalse(textos(deposito).contains("ARROZ TIPO 1 5KG"));
        assertNotNull(linha(listaDep, "CAFE TORRADO 500G"));
        linha(listaDep, "REFRIGERANTE COLA 2L").findViewById(R.id.cb_verificado).performClick();
        assertEquals("S", local("select VERIFICADODEP from PCCONTROLERUPTURAI where CODPROD='1004'"));
        assertEquals("N", local("select VERIFICADODEP from PCCONTROLERUPTURAI where CODPROD='1010'"));
    }

    @Test
    public void encerraControleEnviandoAsVerificacoesEApagaACopiaLocal() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        baixarControle1(controle);
        new DatabaseHelper(contexto()).getWritableDatabase().execSQL("update PCCONTROLERUPTURAI set VERIFICADO='S', CODFUNCLANC='101' where CODPROD='1004'");

        menuDaLinha(linha(controle.findViewById(R.id.list_controle), "1"), 1);
        confirmar();
        ver(controle, "Controle de ruptura encerrado!");

        assertEquals("1", Banco.texto(Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1"), "finalizada"));
        JsonObject refrigerante = Banco.primeiro("ruptura_itens", "numcontagem", "1", "Codprod", "1004");
        assertEquals("S", Banco.texto(refrigerante, "VERIFICADO"));
        assertEquals("101", Banco.texto(refrigerante, "codfunclanc"));
        assertEquals("N", Banco.texto(Banco.primeiro("ruptura_itens", "numcontagem", "1", "Codprod", "1001"), "VERIFICADO"));
        assertEquals("0", local("select count(*) from PCCONTROLERUPTURAI"));
        assertEquals("0", local("select count(*) from PCCONTROLERUPTURAC"));
    }

    @Test
    public void relatorio8036MostraARupturaPorFilialEGeraOPdf() throws Exception {
        entrar("GERENTE", "1");
        Intent i = new Intent(contexto(), Relatorio_8036.class);
        i.putExtra("codfilial", "1");
        Relatorio_8036 relatorio = Robolectric.buildActivity(Relatorio_8036.class, i).setup().get();
        RecyclerView lista = relatorio.findViewById(R.id.list_controle);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getItemCount());
        linha(lista, "2").performClick();
        Intent pedido = shadowOf(relatorio).getNextStartedActivity();
        assertEquals("2", pedido.getStringExtra("numruptura"));

        Relatorio_8036_itens itens = Robolectric.buildActivity(Relatorio_8036_itens.class, pedido).setup().get();
        TextView perc = itens.findViewById(R.id.txtperc);
        esperar(() -> perc.getText().length() > 0);
        assertEquals("4", ((TextView) itens.findViewById(R.id.txtqtitems)).getText().toString());
        assertEquals("2", ((TextView) itens.findViewById(R.id.txtqtruptura)).getText().toString());
        assertEquals("50.00", perc.getText().toString());
        RecyclerView grupos = itens.findViewById(R.id.rvitens_contagem);
        assertNotNull(linha(grupos, "FEIJAO CARIOCA 1KG"));
        assertNotNull(linha(grupos, LocalDate.now().minusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));

        itens.findViewById(R.id.escolha2).performClick();
        esperar(() -> "1".equals(((TextView) itens.findViewById(R.id.txtqtruptura)).getText().toString()));
        assertEquals("2", ((TextView) itens.findViewById(R.id.txtqtitems)).getText().toString());
        linha(grupos, "PICANHA BOVINA KG").performClick();
        Intent consulta = shadowOf(itens).getNextStartedActivity();
        assertEquals("7891000100066", consulta.getStringExtra("codauxiliar"));
        assertEquals("2", consulta.getStringExtra("codfilial"));

        shadowOf(itens).clickMenuItem(R.id.relatorio);
        File pdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/8036_filial_2.pdf");
        esperar(() -> shadowOf(itens).peekNextStartedActivity() != null);
        String texto = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(texto.startsWith("%PDF"));
        assertTrue(texto.contains("PICANHA BOVINA KG - RUPTURA"));
        Intent abrir = shadowOf(itens).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals("application/pdf", abrir.getType());
    }

    @Test
    public void controleFinalizadoNaoEBaixado() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        linha(controle.findViewById(R.id.list_controle), "2").performClick();
        ver(controle, "Controle de ruptura finalizada, não é possível editar.");
        assertEquals("0", local("select count(*) from PCCONTROLERUPTURAC"));
        assertEquals(null, shadowOf(controle).getNextStartedActivity());
    }

    @Test
    public void encerramentoRecusadoPeloServidorGuardaACopiaLocal() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        baixarControle1(controle);
        Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1").addProperty("finalizada", "1");

        menuDaLinha(linha(controle.findViewById(R.id.list_controle), "1"), 1);
        confirmar();
        ver(controle, "Erro ao atualizar !");
        assertEquals("3", local("select count(*) from PCCONTROLERUPTURAI"));
    }

    @Test
    public void semServidorListaACopiaLocalENaoEncerra() {
        entrar("GERENTE", "1");
        baixarControle1(abrirControle());
        prefs().edit().putString("AcessoLocal", "S").commit();

        ControleRuptura controle = abrirControle();
        assertEquals(1, ((RecyclerView) controle.findViewById(R.id.list_controle)).getAdapter().getItemCount());
        assertEquals(View.GONE, controle.findViewById(R.id.fab3).getVisibility());
        menuDaLinha(linha(controle.findViewById(R.id.list_controle), "1"), 1);
        ver(controle, "É necessário acessar pelo servidor para encerrar o controle de ruptura.");

        menuDaLinha(linha(controle.findViewById(R.id.list_controle), "1"), 2);
        ver(controle, "Sem ruptura salva no dispositivo");
        assertEquals("0", local("select count(*) from PCCONTROLERUPTURAI"));
        assertEquals("0", Banco.texto(Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1"), "finalizada"));
    }
}
