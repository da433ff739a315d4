/*
 * Drives the rupture-check screens end to end on Robolectric against the Banco data and the
 * Servidor that TesteBase starts. The flows covered are listing the checks of branch 1, creating
 * new ones, downloading an open check into the device's SQLite tables, ticking items on the shelf
 * and deposit screens, closing a check through the server, and the 8036 report with its PDF. Every
 * test logs in with entrar, then builds each screen with abrir from the intent its caller
 * recorded. A child screen's result is handed back to its caller by hand with receiveResult.
 * Assertions read both sides: Banco rows for what the server stored and local() for the device
 * copy.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.Banco;
import elveza.com.mobrosalina.Activity.ControleRuptura;
import elveza.com.mobrosalina.Activity.ControleRuptura_itens;
import elveza.com.mobrosalina.Activity.ControleRuptura_itens_dep;
import elveza.com.mobrosalina.Activity.ControleRuptura_nova;
import elveza.com.mobrosalina.Activity.Relatorio;
import elveza.com.mobrosalina.Activity.Relatorio_8036;
import elveza.com.mobrosalina.Activity.Relatorio_8036_itens;
import elveza.com.mobrosalina.Control.DatabaseHelper;

public class RupturaTest extends TesteBase {

    /**
     * Opens the check list for branch 1 and returns only once the list has an adapter, since the
     * rows arrive after an asynchronous load rather than during setup.
     */
    private static ControleRuptura abrirControle() {
        ControleRuptura a = abrir(ControleRuptura.class, "codfilial", "1");
        RecyclerView lista = a.findViewById(R.id.list_controle);
        esperar(() -> lista.getAdapter() != null);
        return a;
    }

    /**
     * Runs a query on the app's own SQLite database and returns the first column of the first row,
     * or null when the query yields no row; try-with-resources closes the cursor.
     */
    static String local(String sql, String... args) {
        SQLiteDatabase db = new DatabaseHelper(contexto()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Taps the open check 1 of branch 1: it is saved on the device and its items screen is asked for. */
    private static Intent baixarControle1(ControleRuptura controle) {
        linhaExata(controle.findViewById(R.id.list_controle), "1").performClick();
        // The tap starts the items screen only after the download finishes, so this peeks without
        // consuming; the next line then takes that same intent off the queue.
        esperar(() -> shadowOf(controle).peekNextStartedActivity() != null);
        return shadowOf(controle).getNextStartedActivity();
    }

    /** Long-press on a row and choose an action of its menu (0 salvar local, 1 encerrar, 2 excluir local). */
    static void menuDaLinha(View linha, int acao) {
        linha.performLongClick();
        // The long-press opens a list dialog; clicking an item by index picks the action without
        // laying the dialog out.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(acao);
    }

    /**
     * Presses the positive button of the most recent dialog, which is the confirmation that the
     * chosen menu action opens.
     */
    static void confirmar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void controleAbertoNaoFicaComACorDeEncerradoAoRolar() {
        entrar("GERENTE", "1");
        for (int n = 3; n <= 20; n++) {
            // deepCopy keeps the stored check 1 untouched while each copy gets its own number,
            // adding eighteen rows (3 to 20) beside checks 1 and 2.
            JsonObject c = Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1").deepCopy();
            c.addProperty("numcontagem", String.valueOf(n));
            Banco.inserir("rupturas", c);
        }
        RateioTest.soFinalizadoComACor(abrirControle().findViewById(R.id.list_controle), "2", R.color.colorNavButton);
    }

    @Test
    public void criaControleDeRupturaParaAsFiliaisMarcadas() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        // Before anything is created, branch 1's list shows the two seeded checks.
        assertEquals(2, ((RecyclerView) controle.findViewById(R.id.list_controle)).getAdapter().getItemCount());

        controle.findViewById(R.id.fab3).performClick();
        Intent pedido = shadowOf(controle).getNextStartedActivity();
        ControleRuptura_nova nova = abrir(ControleRuptura_nova.class, pedido);
        ((EditText) nova.findViewById(R.id.editQuant)).setText("0");
        nova.findViewById(R.id.b_avancar).performClick();
        // A quantity of zero is refused on the screen itself with this message.
        mostra(nova, "É necessário informar uma quantidade maior que 0!");

        ((EditText) nova.findViewById(R.id.editQuant)).setText("00");
        nova.findViewById(R.id.b_avancar).performClick();
        // "00" is not caught by the zero message and ends in the creation error instead; the next
        // line confirms that no check numbered 3 reached the server.
        mostra(nova, "Erro ao criar controle de ruptura !");
        assertTrue(Banco.onde("rupturas", "numcontagem", "3").isEmpty());

        ((EditText) nova.findViewById(R.id.editQuant)).setText("7");
        ((Chip) nova.findViewById(R.id.escolha2)).setChecked(true);
        nova.findViewById(R.id.b_avancar).performClick();
        // The screen finishes only after the server has answered the creation.
        esperar(nova::isFinishing);

        List<JsonObject> novos = Banco.onde("rupturas", "numcontagem", "3");
        // The two rows for check 3 show that one check is stored per marked branch.
        assertEquals(2, novos.size());
        // The quantity is a number of days: entering 7 sets DTFIMVIGENCIA to today plus 7, written
        // as dd/MM/yyyy.
        assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), Banco.texto(novos.get(0), "DTFIMVIGENCIA"));
        assertEquals(10, Banco.onde("ruptura_itens", "numcontagem", "3", "Filial", "2").size());

        // Feeds the creation screen's result back to the list, which reloads and grows from 2 to 3
        // rows, showing one of the two new checks.
        shadowOf(controle).receiveResult(pedido, shadowOf(nova).getResultCode(), shadowOf(nova).getResultIntent());
        esperar(() -> ((RecyclerView) controle.findViewById(R.id.list_controle)).getAdapter().getItemCount() == 3);
        mostra(controle, "Controle de Ruptura criado, agora localize na lista para iniciar!");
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

        ControleRuptura_itens tela = abrir(ControleRuptura_itens.class, itens);
        RecyclerView lista = tela.findViewById(R.id.rvitens_contagem);
        // Tapping the group row MERCEARIA is what makes its product rows, such as the rice below,
        // appear in the list.
        linhaExata(lista, "MERCEARIA").performClick();
        assertNotNull(linhaExata(lista, "BEBIDAS"));
        // Ticking the checkbox writes straight to the device copy: VERIFICADO becomes S and the
        // launching employee code is stored with it.
        linhaExata(lista, "ARROZ TIPO 1 5KG").findViewById(R.id.cb_verificado).performClick();
        assertEquals("S", local("select VERIFICADO from PCCONTROLERUPTURAI where CODPROD='1001'"));
        assertEquals("202", local("select CODFUNCLANC from PCCONTROLERUPTURAI where CODPROD='1001'"));

        tela.findViewById(R.id.b_deposito).performClick();
        Intent dep = shadowOf(tela).getNextStartedActivity();
        ControleRuptura_itens_dep deposito = abrir(ControleRuptura_itens_dep.class, dep);
        RecyclerView listaDep = deposito.findViewById(R.id.rvitens_contagem);
        linhaExata(listaDep, "BEBIDAS").performClick();
        linhaExata(listaDep, "MERCEARIA").performClick();
        // Rice, ticked on the shelf just before, is not listed on the deposit screen, while coffee
        // still is.
        assertFalse(textos(deposito).contains("ARROZ TIPO 1 5KG"));
        assertNotNull(linhaExata(listaDep, "CAFE TORRADO 500G"));
        linhaExata(listaDep, "REFRIGERANTE COLA 2L").findViewById(R.id.cb_verificado).performClick();
        assertEquals("S", local("select VERIFICADODEP from PCCONTROLERUPTURAI where CODPROD='1004'"));
        // Only the ticked product 1004 gets VERIFICADODEP S; 1010 in the same check stays N.
        assertEquals("N", local("select VERIFICADODEP from PCCONTROLERUPTURAI where CODPROD='1010'"));

        deposito.onBackPressed();
        // Returns the deposit screen's result by hand; afterwards the shelf list holds 2 rows.
        shadowOf(tela).receiveResult(dep, shadowOf(deposito).getResultCode(), shadowOf(deposito).getResultIntent());
        assertEquals(2, lista.getAdapter().getItemCount());
    }

    @Test
    public void encerraControleEnviandoAsVerificacoesEApagaACopiaLocal() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        baixarControle1(controle);
        // Marks product 1004 as verified by employee 101 directly in the device table, so the
        // closing step has a verification to send.
        new DatabaseHelper(contexto()).getWritableDatabase().execSQL("update PCCONTROLERUPTURAI set VERIFICADO='S', CODFUNCLANC='101' where CODPROD='1004'");

        menuDaLinha(linhaExata(controle.findViewById(R.id.list_controle), "1"), 1);
        confirmar();
        mostra(controle, "Controle de ruptura encerrado!");

        // Closing sets finalizada on the server and sends 1004's verification with its employee
        // code. Unticked 1001 stays N, and both device tables end empty.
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
        Relatorio relatorios = abrir(Relatorio.class, "codfilial", "1", "codfunc", "101");
        mostra(relatorios, "CONTROLE DE RUPTURA");
        linha(relatorios.findViewById(R.id.list_checklist), "CONTROLE DE RUPTURA").performClick();
        Relatorio_8036 relatorio = abrir(Relatorio_8036.class, shadowOf(relatorios).getNextStartedActivity());
        RecyclerView lista = relatorio.findViewById(R.id.list_controle);
        esperar(() -> lista.getAdapter() != null);
        // The report list shows a single check, number 2, whose row is tapped next.
        assertEquals(1, lista.getAdapter().getItemCount());
        linhaExata(lista, "2").performClick();
        Intent pedido = shadowOf(relatorio).getNextStartedActivity();
        assertEquals("2", pedido.getStringExtra("numruptura"));

        Relatorio_8036_itens itens = abrir(Relatorio_8036_itens.class, pedido);
        TextView perc = itens.findViewById(R.id.txtperc);
        esperar(() -> perc.getText().length() > 0);
        assertEquals("4", ((TextView) itens.findViewById(R.id.txtqtitems)).getText().toString());
        assertEquals("2", ((TextView) itens.findViewById(R.id.txtqtruptura)).getText().toString());
        // The percentage is ruptures over items with two decimals: 2 of 4 gives 50.00.
        assertEquals("50.00", perc.getText().toString());
        RecyclerView grupos = itens.findViewById(R.id.rvitens_contagem);
        assertNotNull(linhaExata(grupos, "FEIJAO CARIOCA 1KG"));
        assertNotNull(linhaExata(grupos, LocalDate.now().minusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));

        itens.findViewById(R.id.escolha2).performClick();
        // The filter chip reloads the counts to 1 rupture among 2 items, so the test waits for the
        // new number before reading.
        esperar(() -> "1".equals(((TextView) itens.findViewById(R.id.txtqtruptura)).getText().toString()));
        assertEquals("2", ((TextView) itens.findViewById(R.id.txtqtitems)).getText().toString());
        linhaExata(grupos, "PICANHA BOVINA KG").performClick();
        Intent consulta = shadowOf(itens).getNextStartedActivity();
        assertEquals("7891000100066", consulta.getStringExtra("codauxiliar"));
        // Tapping a product asks for a lookup by its barcode in the check's branch, 2, not the
        // login branch.
        assertEquals("2", consulta.getStringExtra("codfilial"));

        shadowOf(itens).clickMenuItem(R.id.relatorio);
        // The ArmazenamentoDeAparelho shadow in TesteBase places public folders under the storage
        // root, so the PDF lies at this path.
        File pdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/8036_filial_2.pdf");
        // The viewer intent is started only after the file is written, so waiting for it also
        // waits for the PDF.
        esperar(() -> shadowOf(itens).peekNextStartedActivity() != null);
        // ISO-8859-1 maps each byte to one character, so the binary file can be searched as text
        // for its header and a product line.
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
        linhaExata(controle.findViewById(R.id.list_controle), "2").performClick();
        mostra(controle, "Controle de ruptura finalizada, não é possível editar.");
        assertEquals("0", local("select count(*) from PCCONTROLERUPTURAC"));
        // No download happens for a finished check: the device header table stays empty and no
        // screen is started.
        assertEquals(null, shadowOf(controle).getNextStartedActivity());
    }

    @Test
    public void encerramentoRecusadoPeloServidorGuardaACopiaLocal() {
        entrar("GERENTE", "1");
        ControleRuptura controle = abrirControle();
        baixarControle1(controle);
        // Changes the row Banco holds in place, so the server sees check 1 as already finished
        // when the close arrives.
        Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1").addProperty("finalizada", "1");

        menuDaLinha(linhaExata(controle.findViewById(R.id.list_controle), "1"), 1);
        confirmar();
        mostra(controle, "Erro ao atualizar !");
        // After the refusal the device keeps all three downloaded items.
        assertEquals("3", local("select count(*) from PCCONTROLERUPTURAI"));
    }

    @Test
    public void semServidorListaACopiaLocalENaoEncerra() {
        entrar("GERENTE", "1");
        // The check is downloaded while the server is still reachable; only then is local access
        // switched on.
        baixarControle1(abrirControle());
        prefs().edit().putString("AcessoLocal", "S").commit();

        ControleRuptura controle = abrirControle();
        // In local mode the list shows only the device copy, and the create button is hidden.
        assertEquals(1, ((RecyclerView) controle.findViewById(R.id.list_controle)).getAdapter().getItemCount());
        assertEquals(View.GONE, controle.findViewById(R.id.fab3).getVisibility());
        menuDaLinha(linhaExata(controle.findViewById(R.id.list_controle), "1"), 1);
        mostra(controle, "É necessário acessar pelo servidor para encerrar o controle de ruptura.");

        menuDaLinha(linhaExata(controle.findViewById(R.id.list_controle), "1"), 2);
        mostra(controle, "Sem ruptura salva no dispositivo");
        // Deleting the local copy empties the device items, while the server row stays unfinished.
        assertEquals("0", local("select count(*) from PCCONTROLERUPTURAI"));
        assertEquals("0", Banco.texto(Banco.primeiro("rupturas", "numcontagem", "1", "Filial", "1"), "finalizada"));
    }
}
