package elveza.com.mobrosalina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Banco;
import backend.Servidor;

/** Robolectric tests of the app's jobs against the stand-in backend of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    public static final String PREFS = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    static {
        // Retrofit picks its Android platform (callbacks on the main looper) by this name, as on a device
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void servidor() {
        Servidor.iniciar();
    }

    @Before
    public void dadosIniciais() {
        Banco.reiniciar();
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return contexto().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Leaves the preferences as an online login of this user (stubs/dados/usuarios.json) leaves them. */
    protected static JsonObject entrar(String usuario, String filial) {
        JsonObject u = Banco.primeiro("usuarios", "UsuarioDB", usuario);
        SharedPreferences.Editor e = prefs().edit();
        e.putString("Filial", filial);
        e.putString("Usuário", usuario);
        e.putString("usuario", Banco.texto(u, "UsuarioDB"));
        e.putString("matricula", Banco.texto(u, "Matricula"));
        e.putString("codfiliais", Banco.texto(u, "CODFILIAIS"));
        e.putString("AcessoLocal", "N");
        JsonObject semSenha = u.deepCopy();
        semSenha.remove("SENHABD");
        semSenha.addProperty("CodFilial", filial);
        for (Map.Entry<String, JsonElement> c : semSenha.entrySet()) {
            if (c.getKey().matches("R\\d+(_\\d+)?")) e.putString(c.getKey(), c.getValue().getAsString());
        }
        e.putString("Permissoes", semSenha.toString());
        e.putString("dataFirebase", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        e.commit();
        return u;
    }

    /** Runs the main looper until the condition holds (background tasks and HTTP replies arrive meanwhile). */
    protected static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > fim) fail("tempo esgotado");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts shown in the activity's window, one per line. */
    protected static String textos(Activity a) {
        StringBuilder b = new StringBuilder();
        juntar(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void juntar(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) juntar(g.getChildAt(i), b);
        }
    }
}
