package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Banco;
import backend.Servidor;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/** Robolectric tests of the app's jobs against the stand-in backend of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesteBase.ArmazenamentoDeAparelho.class, TesteBase.FilaDeMensagens.class},
        instrumentedPackages = "com.google.android.material.snackbar")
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
    public void dadosIniciais() throws Exception {
        Banco.reiniciar();
        // material's SnackbarManager (one for the app) outlives Robolectric's reset: a message of an earlier
        // test would still be "showing" and hold this test's messages back
        Field gerente = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        gerente.setAccessible(true);
        gerente.set(null, null);
        FilaDeMensagens.mensagens.clear();
    }

    /**
     * SnackbarManager queues a message behind the one on screen by a weak reference only, so a collection of the
     * test JVM's heap could drop it before it shows: the queue keeps each message of a test until the test ends.
     */
    @Implements(className = "com.google.android.material.snackbar.SnackbarManager", isInAndroidSdk = false)
    public static class FilaDeMensagens {
        static final List<Object> mensagens = new ArrayList<>();

        @RealObject
        Object gerente;

        @Implementation
        protected void show(int duracao, @ClassName("com.google.android.material.snackbar.SnackbarManager$Callback") Object mensagem) {
            mensagens.add(mensagem);
            Shadow.directlyOn(gerente, "com.google.android.material.snackbar.SnackbarManager", "show",
                    ReflectionHelpers.ClassParameter.from(int.class, duracao),
                    ReflectionHelpers.ClassParameter.from(mensagem.getClass().getInterfaces()[0], mensagem));
        }
    }

    /** External storage as on a device: public folders lie under the storage root and asking for one creates nothing. */
    @Implements(Environment.class)
    public static class ArmazenamentoDeAparelho extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String tipo) {
            return tipo == null ? Environment.getExternalStorageDirectory() : new File(Environment.getExternalStorageDirectory(), tipo);
        }
    }

    /** The storage is mounted, as on a device; FileProvider keeps the roots of the first test that used it: each test has its own storage folder. */
    @Before
    public void armazenamento() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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

    /** Runs the main looper, the clock going on, until the condition holds (background tasks and HTTP replies arrive meanwhile). */
    protected static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > fim) fail("tempo esgotado");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity with the extras its caller puts in the intent. */
    protected static <T extends Activity> T abrir(Class<T> tela, String... extras) {
        Intent i = new Intent(contexto(), tela);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return abrir(tela, i);
    }

    protected static <T extends Activity> T abrir(Class<T> tela, Intent i) {
        return Robolectric.buildActivity(tela, i).setup().get();
    }

    /** Waits until the screen shows every text (the clock runs: earlier messages time out and the next one shows). */
    protected static void mostra(Activity tela, String... t) {
        try {
            esperar(() -> Arrays.stream(t).allMatch(textos(tela)::contains));
        } catch (AssertionError e) {
            throw new AssertionError("esperava " + String.join(", ", t) + " em\n" + textos(tela));
        }
    }

    /** The texts shown in the activity's window, one per line. */
    protected static String textos(Activity a) {
        return textos(a.getWindow().getDecorView());
    }

    /** The visible texts below a view, one per line. */
    protected static String textos(View v) {
        StringBuilder b = new StringBuilder();
        juntar(v, b);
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

    /** The row of a list that shows this text (the list laid out first). */
    protected static View linha(RecyclerView rv, String texto) {
        dispor(rv);
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (textos(rv.getChildAt(k)).contains(texto)) return rv.getChildAt(k);
        }
        throw new AssertionError("sem linha " + texto + " em\n" + textos(rv));
    }

    /** The row of a list with a view showing exactly each of these texts (the list laid out first). */
    protected static View linhaExata(RecyclerView lista, String... textos) {
        dispor(lista);
        for (int i = 0; i < lista.getChildCount(); i++) {
            boolean todos = true;
            for (String texto : textos) todos &= temTexto(lista.getChildAt(i), texto);
            if (todos) return lista.getChildAt(i);
        }
        throw new AssertionError("sem linha com " + String.join(", ", textos));
    }

    private static void dispor(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 1080, lista.getMeasuredHeight());
    }

    /** Whether a view below this one shows exactly the text. */
    protected static boolean temTexto(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (temTexto(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }

    /** Taps the row (or view) that shows this text: the nearest view with a click listener around it. */
    protected static void tocar(View raiz, String texto) {
        View v = achar(raiz, texto);
        assertNotNull("sem a vista com o texto " + texto, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    protected static View achar(View v, String texto) {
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

    /** Reads this EAN-13 code with the scanner that the field's end icon opens (the camera frame is an image of it). */
    protected static void lerCodigo(Activity tela, View campo, String codigo) throws Exception {
        System.setProperty("stubs.camera", AuditoriaTest.quadro(codigo, BarcodeFormat.EAN_13));
        try {
            campo.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
            Intent leitura;
            do {
                leitura = shadowOf(tela).getNextStartedActivity();
            } while (leitura.getComponent() == null);
            assertEquals(FullScannerActivity.class.getName(), leitura.getComponent().getClassName());
            FullScannerActivity leitor = abrir(FullScannerActivity.class, leitura);
            esperar(leitor::isFinishing);
            shadowOf(tela).receiveResult(leitura, shadowOf(leitor).getResultCode(), shadowOf(leitor).getResultIntent());
        } finally {
            System.clearProperty("stubs.camera");
        }
    }
}
