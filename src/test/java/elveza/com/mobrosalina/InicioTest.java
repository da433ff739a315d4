/*
 * Robolectric tests that drive the app's activities through start-up, log in, the home menu, the
 * manager dashboard, the catalogue sync and the product search. Each test first sets up a session,
 * either through the Login form (logar) or directly (entrar), and then builds the screen under
 * test. It reads the screens the app starts from the shadow activity's queue of started intents,
 * skipping intents that name no component. Results are checked against the saved preferences, the
 * visible texts and count queries on the app's own SQLite database. The sync tests run a full sync
 * first, then change the backend's records through Banco, set dataCadastro back one day and open a
 * fresh activity, so that the second sync only fetches what changed.
 */
package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import backend.Banco;
import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Activity.Inicial;
import elveza.com.mobrosalina.Activity.Login;
import elveza.com.mobrosalina.Activity.Principal;
import elveza.com.mobrosalina.Activity.Principal_gerente;
import elveza.com.mobrosalina.Activity.Sobre;
import elveza.com.mobrosalina.Control.DatabaseHelper;

/** Start, log in, home menu, manager dashboard, catalogue sync and product search. */
public class InicioTest extends TesteBase {

    /**
     * Fills and submits the Login form with save-password always checked; local ticks the offline
     * box. filial is a spinner position, and position 0 counts as no branch selected, as the
     * empty-branch test shows. Returns the same activity after half a second of looper time, so
     * its messages or the screen it started can be inspected.
     */
    private static Login logar(String usuario, String senha, int filial, boolean local) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((Spinner) login.findViewById(R.id.spinner_filial)).setSelection(filial);
        ((EditText) login.findViewById(R.id.editUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.editSenha)).setText(senha);
        ((CheckBox) login.findViewById(R.id.cb_salvarsenha)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_offine)).setChecked(local);
        // Runs the work that setup and the setters posted to the main looper before the button is
        // clicked, so the click sees the filled form.
        shadowOf(login.getMainLooper()).idle();
        login.findViewById(R.id.btAcessar).performClick();
        passar(login);
        return login;
    }

    /**
     * Advances the main looper's clock by 500 ms, running every message due in that window; clicks
     * are followed by this so messages and started screens are in place before the assertions.
     */
    private static void passar(Activity a) {
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The next screen of the app the activity started (the permission requests aside), or null. */
    private static Intent proximaTela(Activity a) {
        // Each call to getNextStartedActivity removes the intent it returns, so repeated calls
        // walk the queue in order; the result is null once the queue is empty.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /**
     * The one-element array lets the lambda keep the intent it found, because proximaTela removes
     * it from the queue and it could not be read a second time.
     */
    private static Intent esperarTela(Activity a) {
        Intent[] tela = new Intent[1];
        esperar(() -> (tela[0] = proximaTela(a)) != null);
        return tela[0];
    }

    /**
     * Builds the home screen directly, without the Login screen, so it relies on the session that
     * entrar stored; idle() then runs what setup posted.
     */
    private static Principal principal() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        shadowOf(p.getMainLooper()).idle();
        return p;
    }

    /**
     * The menu is a RecyclerView that only binds rows it has laid out, so each position is
     * scrolled to and the list is measured and laid out at 480 by up to 4000 px before its holder
     * is looked up. A null holder is skipped. Cards are matched by the text of txtrotina, and an
     * AssertionError is thrown when no card matches.
     */
    private static void tocarMenu(Activity a, String rotina) {
        RecyclerView menu = a.findViewById(R.id.card_botoes);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            menu.layout(0, 0, 480, 4000);
            RecyclerView.ViewHolder h = menu.findViewHolderForAdapterPosition(i);
            if (h != null && rotina.equals(((TextView) h.itemView.findViewById(R.id.txtrotina)).getText().toString())) {
                h.itemView.performClick();
                passar(a);
                return;
            }
        }
        throw new AssertionError("sem a rotina " + rotina);
    }

    /**
     * Returns column 0 of the first row, which suits count(*) because that query always yields
     * exactly one row. The try closes the cursor but not the database.
     */
    private static int contar(String sql, String... args) {
        SQLiteDatabase db = new DatabaseHelper(contexto()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void splashAbreOLoginPeloLancador() {
        // The launch intent must resolve to Inicial. It starts nothing at once, but after one
        // second of looper time it has started Login and is finishing.
        Intent lancador = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        assertEquals(Inicial.class.getName(), lancador.getComponent().getClassName());
        Inicial inicial = abrir(Inicial.class, lancador);
        assertNull(shadowOf(inicial).peekNextStartedActivity());
        shadowOf(inicial.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Login.class.getName(), shadowOf(inicial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inicial.isFinishing());
    }

    @Test
    public void loginOnlineRecusaCamposVaziosEUsuarioDesconhecido() {
        // The checks run in order: empty user, empty password, spinner position 0, then unknown
        // credentials, which the backend refuses with 401.
        Login semUsuario = logar("", "1234", 1, false);
        assertTrue(textos(semUsuario).contains("É necessário informar o usuário para continuar !"));
        Login semSenha = logar("GERENTE", "", 1, false);
        assertTrue(textos(semSenha).contains("É necessário informar a senha para continuar !"));
        Login semFilial = logar("GERENTE", "1234", 0, false);
        assertTrue(textos(semFilial).contains("É necessário selecionar a filial para continuar !"));
        Login desconhecido = logar("NINGUEM", "0000", 1, false);
        // The server call does not finish inside logar, so the test waits for the progress overlay
        // to be GONE and then passes more looper time before the error text can be read.
        esperar(() -> desconhecido.findViewById(R.id.progressBarHolder).getVisibility() == View.GONE);
        passar(desconhecido);
        assertTrue(textos(desconhecido).contains("Erro ao obter o acesso. Erro: 401"));
        // A refused log in stores no Permissoes preference.
        assertNull(prefs().getString("Permissoes", null));
    }

    @Test
    public void loginOnlineGuardaAsPermissoesEAbreATelaDoPerfil() {
        // With GERENTE on position 2, the manager dashboard opens and the stored preferences are:
        // R146 "S", Filial "2", codfiliais "1;2;3", AcessoLocal "N" and dataFirebase set to today
        // as dd/MM/yyyy.
        Login gerente = logar("GERENTE", "1234", 2, false);
        assertEquals(Principal_gerente.class.getName(), esperarTela(gerente).getComponent().getClassName());
        assertEquals("S", prefs().getString("R146", null));
        assertEquals("2", prefs().getString("Filial", null));
        assertEquals("1;2;3", prefs().getString("codfiliais", null));
        assertEquals("N", prefs().getString("AcessoLocal", null));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs().getString("dataFirebase", null));

        // OPERADOR goes to Principal instead, and R2012 is stored as "N"; the menu tests below
        // depend on this refused routine.
        Login operador = logar("OPERADOR", "4321", 1, false);
        assertEquals(Principal.class.getName(), esperarTela(operador).getComponent().getClassName());
        assertEquals("N", prefs().getString("R2012", null));
    }

    @Test
    public void loginLocalDepoisDoOnlineConfereSenhaFilialEPrazo() {
        // The online log in must come first: with save-password ticked it stores what the local
        // log in later checks.
        esperarTela(logar("OPERADOR", "4321", 1, false));

        // Local log in rejects a wrong password and branch 3. Branch 2 is accepted, opens
        // Principal and stores AcessoLocal "S".
        Login senhaErrada = logar("OPERADOR", "9999", 1, true);
        assertTrue(textos(senhaErrada).contains("Senha local inválida"));
        Login outraFilial = logar("OPERADOR", "4321", 3, true);
        assertTrue(textos(outraFilial).contains("Você não possui acesso a esta filial!"));
        Login local = logar("OPERADOR", "4321", 2, true);
        assertEquals(Principal.class.getName(), proximaTela(local).getComponent().getClassName());
        assertEquals("S", prefs().getString("AcessoLocal", null));

        // Moving dataFirebase back 31 days makes the local log in refuse with the expiry message
        // and open no screen.
        Calendar antigo = Calendar.getInstance();
        antigo.add(Calendar.DAY_OF_MONTH, -31);
        prefs().edit().putString("dataFirebase", new SimpleDateFormat("dd/MM/yyyy").format(antigo.getTime())).commit();
        Login expirado = logar("OPERADOR", "4321", 1, true);
        assertTrue(textos(expirado).contains("Acesso local expirado, é necessário logar no servidor para validar a licença."));
        assertNull(proximaTela(expirado));
    }

    @Test
    public void menuAbreARotinaOuNegaPelaPermissao() {
        // With OPERADOR, Sobre opens and Auditoria de Preço is refused with routine 2012, matching
        // R2012 "N". Inventário opens Inventario_inicio with codfunc "202" taken from the session.
        entrar("OPERADOR", "1");
        Principal p = principal();
        tocarMenu(p, "Sobre");
        assertEquals(Sobre.class.getName(), proximaTela(p).getComponent().getClassName());
        tocarMenu(p, "Auditoria de Preço");
        assertNull(proximaTela(p));
        assertTrue(textos(p).contains("Você não possui acesso a rotina (2012)."));
        tocarMenu(p, "Inventário");
        Intent inventario = proximaTela(p);
        assertEquals("elveza.com.mobrosalina.Activity.Inventario_inicio", inventario.getComponent().getClassName());
        assertEquals("202", inventario.getStringExtra("codfunc"));
    }

    @Test
    public void menuLocalNegaAuditoriaSemPermissaoEAsRotinasSoOnline() {
        entrar("OPERADOR", "1");
        // The routine permission still applies in local mode, and PVPS is refused because it only
        // works online.
        prefs().edit().putString("AcessoLocal", "S").commit();
        Principal p = principal();
        tocarMenu(p, "Auditoria de Preço");
        assertNull(proximaTela(p));
        assertTrue(textos(p).contains("Você não possui acesso a rotina (2012)."));
        tocarMenu(p, "PVPS");
        assertNull(proximaTela(p));
        assertTrue(textos(p).contains("Não é possivel continuar no acesso local"));
    }

    @Test
    public void menuLocalPintaCadaCartaoPelaSuaRotinaAoRolar() {
        entrar("OPERADOR", "1");
        prefs().edit().putString("AcessoLocal", "S").commit();
        Principal p = principal();
        RecyclerView menu = p.findViewById(R.id.card_botoes);
        int soOnline = p.getResources().getColor(R.color.result_minor_text);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 480, 300);
            // Throws if the row was not bound after the layout, which fails the test.
            View cartao = menu.findViewHolderForAdapterPosition(i).itemView;
            boolean local = !Arrays.asList("PVPS", "Checklist", "Relatórios", "Controle de despesas", "Precificação", "Rateio da carne")
                    .contains(((TextView) cartao.findViewById(R.id.txtrotina)).getText().toString());
            int cor = ((ColorDrawable) cartao.findViewById(R.id.relativeLayout13).getBackground()).getColor();
            assertEquals(local, cor != soOnline);
        }
    }

    @Test
    public void painelDoGerenteMostraOsNumerosDoServidor() throws Exception {
        entrar("GERENTE", "1");
        JsonObject meta = null;
        JsonObject pvps = null;
        try (InputStream in = new URL("http://servidor.example:8246/WebApp/webresources/generic/buscarDashboard/get/1/101").openStream()) {
            for (com.google.gson.JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("vendas")) {
                JsonObject o = e.getAsJsonObject();
                if ("META".equals(Banco.texto(o, "Data"))) meta = o;
                if ("PVPS".equals(Banco.texto(o, "Data"))) pvps = o;
            }
        }
        Principal_gerente g = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        TextView percentual = g.findViewById(R.id.txtvendahjperc);
        // The figures load after setup, so the test waits until the percentage text is filled.
        esperar(() -> percentual.getText().length() > 0);
        assertEquals(Banco.texto(meta, "vlvenda_projetado") + "%", percentual.getText().toString());
        assertEquals(Banco.texto(pvps, "VLVENDA_MES"), ((TextView) g.findViewById(R.id.txtpvps1)).getText().toString());
        assertEquals(Banco.texto(pvps, "VLVENDA_ACUM"), ((TextView) g.findViewById(R.id.txtpvps2)).getText().toString());
    }

    @Test
    public void painelDoGerenteSemProdutosAlteradosAplicaAsExclusoesEAvancaAData() {
        entrar("GERENTE", "1");
        Principal_gerente g = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        View banner = g.findViewById(R.id.layout_local);
        banner.performClick();
        esperar(() -> banner.getVisibility() == View.GONE && contar("select count(*) from PCDEPTO") == 6);

        // The backend's dates use dd-MM-yyyy, while the dataCadastro preference uses dd/MM/yyyy.
        String hoje = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        JsonObject excluido = new JsonObject();
        excluido.addProperty("CodProd", "1009");
        excluido.addProperty("data", hoje);
        Banco.inserir("produtos_excluidos", excluido);
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        // Setting dataCadastro to yesterday makes the next sync incremental. With no changed
        // products, only the deletion of 1009 applies, and the date moves forward to today.
        prefs().edit().putString("dataCadastro", new SimpleDateFormat("dd/MM/yyyy").format(ontem.getTime())).commit();

        Principal_gerente depois = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        View aviso = depois.findViewById(R.id.layout_local);
        aviso.performClick();
        esperar(() -> contar("select count(*) from PCEMBALAGEM where CODPROD = '1009'") == 0 && aviso.getVisibility() == View.GONE);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs().getString("dataCadastro", null));
    }

    /** Changes product 1002 on the server, makes its deletions request fail and sets the last sync to yesterday. */
    private String alterarProdutoEFalharExclusoes() {
        JsonObject alterado = new JsonObject();
        alterado.addProperty("Descricaoecf", "FEIJAO PRETO 1KG");
        alterado.addProperty("DtAlteracao", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        Banco.atualizar("produtos", alterado, "CodProd", "1002");
        // an exclusion without a date: the server fails the deletions request (500)
        JsonObject excluido = new JsonObject();
        excluido.addProperty("CodProd", "1009");
        Banco.inserir("produtos_excluidos", excluido);
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        String dataOntem = new SimpleDateFormat("dd/MM/yyyy").format(ontem.getTime());
        prefs().edit().putString("dataCadastro", dataOntem).commit();
        return dataOntem;
    }

    @Test
    public void painelDoGerenteComFalhaNasExclusoesNaoAvancaAData() {
        entrar("GERENTE", "1");
        Principal_gerente g = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        View banner = g.findViewById(R.id.layout_local);
        banner.performClick();
        esperar(() -> banner.getVisibility() == View.GONE && contar("select count(*) from PCDEPTO") == 6);

        String dataOntem = alterarProdutoEFalharExclusoes();

        Principal_gerente depois = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        depois.findViewById(R.id.layout_local).performClick();
        // The saved-locally message is required even though the deletions request failed.
        mostra(depois, "Cadastro de Produtos salvo localmente");
        assertEquals(1, contar("select count(*) from PCEMBALAGEM where CODPROD = '1002' and DESCRICAO = 'FEIJAO PRETO 1KG'"));
        assertEquals(1, contar("select count(*) from PCEMBALAGEM where CODPROD = '1009'"));
        assertEquals(dataOntem, prefs().getString("dataCadastro", null));
    }

    @Test
    public void sincronizaOCatalogoCompletoEDepoisSoOQueMudou() {
        entrar("GERENTE", "1");
        Principal p = principal();
        View banner = p.findViewById(R.id.layout_local);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        esperar(() -> banner.getVisibility() == View.GONE && contar("select count(*) from PCDEPTO") == 6);
        assertTrue(textos(p).contains("Cadastro de Produtos salvo localmente"));
        assertEquals(10, contar("select count(*) from PCEMBALAGEM"));

        String hoje = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        JsonObject alterado = new JsonObject();
        alterado.addProperty("Descricaoecf", "FEIJAO PRETO 1KG");
        alterado.addProperty("DtAlteracao", hoje);
        Banco.atualizar("produtos", alterado, "CodProd", "1002");
        // deepCopy leaves the object returned by primeiro untouched while the new product 1011
        // gets its own code, barcode and today's dates.
        JsonObject novo = Banco.primeiro("produtos", "CodProd", "1010").deepCopy();
        novo.addProperty("CodProd", "1011");
        novo.addProperty("CodAuxiliar", "7891000100119");
        novo.addProperty("DtCadastro", hoje);
        novo.addProperty("DtAlteracao", hoje);
        Banco.inserir("produtos", novo);
        JsonObject excluido = new JsonObject();
        excluido.addProperty("CodProd", "1009");
        excluido.addProperty("data", hoje);
        Banco.inserir("produtos_excluidos", excluido);
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        prefs().edit().putString("dataCadastro", new SimpleDateFormat("dd/MM/yyyy").format(ontem.getTime())).commit();

        Principal depois = principal();
        depois.findViewById(R.id.layout_local).performClick();
        // The incremental sync removes 1009, adds 1011 and updates 1002 in place, so the total is
        // again 10 = 10 - 1 + 1.
        esperar(() -> contar("select count(*) from PCEMBALAGEM where CODPROD = '1009'") == 0
                && contar("select count(*) from PCEMBALAGEM where CODPROD = '1011'") == 1);
        assertEquals(1, contar("select count(*) from PCEMBALAGEM where CODPROD = '1002' and DESCRICAO = 'FEIJAO PRETO 1KG'"));
        assertEquals(10, contar("select count(*) from PCEMBALAGEM"));
    }

    @Test
    public void sincronizaSemProdutosAlteradosAplicaAsExclusoesEAvancaAData() {
        entrar("GERENTE", "1");
        Principal p = principal();
        View banner = p.findViewById(R.id.layout_local);
        banner.performClick();
        esperar(() -> banner.getVisibility() == View.GONE && contar("select count(*) from PCDEPTO") == 6);

        JsonObject excluido = new JsonObject();
        excluido.addProperty("CodProd", "1009");
        excluido.addProperty("data", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        Banco.inserir("produtos_excluidos", excluido);
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        prefs().edit().putString("dataCadastro", new SimpleDateFormat("dd/MM/yyyy").format(ontem.getTime())).commit();

        Principal depois = principal();
        View aviso = depois.findViewById(R.id.layout_local);
        aviso.performClick();
        esperar(() -> contar("select count(*) from PCEMBALAGEM where CODPROD = '1009'") == 0 && aviso.getVisibility() == View.GONE);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs().getString("dataCadastro", null));
    }

    @Test
    public void sincronizaComFalhaNasExclusoesNaoAvancaAData() {
        entrar("OPERADOR", "1");
        Principal p = principal();
        View banner = p.findViewById(R.id.layout_local);
        banner.performClick();
        esperar(() -> banner.getVisibility() == View.GONE && contar("select count(*) from PCDEPTO") == 6);

        String dataOntem = alterarProdutoEFalharExclusoes();

        Principal depois = principal();
        depois.findViewById(R.id.layout_local).performClick();
        mostra(depois, "Cadastro de Produtos salvo localmente");
        assertEquals(1, contar("select count(*) from PCEMBALAGEM where CODPROD = '1002' and DESCRICAO = 'FEIJAO PRETO 1KG'"));
        assertEquals(1, contar("select count(*) from PCEMBALAGEM where CODPROD = '1009'"));
        assertEquals(dataOntem, prefs().getString("dataCadastro", null));
    }

    @Test
    public void pesquisaPorTextoListaEPorCodigoAbreOProduto() {
        entrar("OPERADOR", "1");
        Principal p = principal();
        EditText pesquisa = p.findViewById(R.id.t_pesquisa_sheet);
        pesquisa.setText("arroz");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView lista = p.findViewById(R.id.rec_itens);
        // The result list fills after the search action, so the test waits for an adapter with
        // items.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        assertEquals(2, lista.getAdapter().getItemCount());

        pesquisa.setText("banana");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent produto = esperarTela(p);
        assertEquals(Consulta_produtos.class.getName(), produto.getComponent().getClassName());
        assertEquals(Banco.texto(Banco.primeiro("produtos", "CodProd", "1008"), "CodAuxiliar"), produto.getStringExtra("codauxiliar"));

        pesquisa.setText("7891000100034");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent codigo = proximaTela(p);
        assertEquals("7891000100034", codigo.getStringExtra("codauxiliar"));
        assertFalse(textos(p).contains("Informe um código de barras"));
    }

    @Test
    public void codigoLidoNoMenuDoGerenteAbreOProduto() throws Exception {
        entrar("GERENTE", "1");
        Principal_gerente g = Robolectric.buildActivity(Principal_gerente.class).setup().get();
        ((BottomNavigationView) g.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_menu);
        passar(g);
        lerCodigo(g, g.findViewById(R.id.i_pesquisa_sheet), "7891000100028");
        Intent produto = proximaTela(g);
        assertEquals(Consulta_produtos.class.getName(), produto.getComponent().getClassName());
        assertEquals("7891000100028", produto.getStringExtra("codauxiliar"));
        assertEquals("1", produto.getStringExtra("codfilial"));
    }
}
