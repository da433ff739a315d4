package elveza.com.mobrosalina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start (README): the stand-in backend, then the launcher activity started as Android starts it
 * (the manifest's MAIN/LAUNCHER intent), the splash followed to Login, and - with -Dusuario, -Dsenha and
 * -Dfilial - the log in followed to the home screen. It prints the texts of the visible screen and saves a PNG
 * of it (-Dtela, default target/tela.png). Run only on demand: mvn test -Dtest=Iniciar.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar extends TesteBase {

    @Test
    public void iniciar() throws Exception {
        Intent lancador = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        Activity tela = abrir(lancador);
        tela = seguir(tela, Duration.ofSeconds(2));

        String usuario = System.getProperty("usuario");
        if (usuario != null && !usuario.isEmpty()) {
            ((EditText) tela.findViewById(R.id.editUsuario)).setText(usuario);
            ((EditText) tela.findViewById(R.id.editSenha)).setText(System.getProperty("senha", ""));
            ((Spinner) tela.findViewById(R.id.spinner_filial)).setSelection(Integer.parseInt(System.getProperty("filial", "1")));
            tela.findViewById(R.id.btAcessar).performClick();
            Activity login = tela;
            esperar(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivityForResult() != null
                    && shadowOf(login).peekNextStartedActivityForResult().intent.getComponent() != null);
            tela = seguir(tela, Duration.ZERO);
            for (int i = 0; i < 40; i++) {
                shadowOf(tela.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        }
        mostrar(tela);
    }

    private static Activity abrir(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Lets time pass on the main looper, then opens the app's activity the current one started, if any. */
    private static Activity seguir(Activity atual, Duration espera) throws ClassNotFoundException {
        shadowOf(atual.getMainLooper()).idleFor(espera);
        Intent proxima;
        do {
            proxima = shadowOf(atual).getNextStartedActivity();
        } while (proxima != null && proxima.getComponent() == null);
        return proxima == null ? atual : abrir(proxima);
    }

    private static void mostrar(Activity tela) throws Exception {
        System.out.println("== " + tela.getClass().getSimpleName() + " ==");
        System.out.print(textos(tela));
        View raiz = tela.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File(System.getProperty("tela", "target/tela.png")).getAbsoluteFile();
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== imagem: " + arquivo + " ==");
    }
}
