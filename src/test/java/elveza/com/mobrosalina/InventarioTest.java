package elveza.com.mobrosalina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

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
