/*
 * Drives the bakery recipe screens through the recipe list, one recipe's ingredients and photo, a
 * new photo from the camera and the ingredient search. Each test logs in with entrar, seeds the
 * recipe photo in Firebase Storage at the path fotoDaReceita builds, then opens ReceituarioPadaria
 * and taps a row to get a ReceituarioPadaria_Item. Photo tests call prepararCamera before the
 * image tap so the capture intent resolves. salvarFotoNova then answers that intent and saves. The
 * test checks the result by downloading the stored bytes again and by reading the activities the
 * screen starts.
 */
package elveza.com.mobrosalina;

import static elveza.com.mobrosalina.CotacaoTest.aberta;
import static elveza.com.mobrosalina.CotacaoTest.ver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Activity.ReceituarioPadaria;
import elveza.com.mobrosalina.Activity.ReceituarioPadaria_Item;

/** Bakery recipes: the recipes, a recipe's ingredients and photo, a new photo and the ingredient search. */
@Config(qualifiers = "pt-rBR-w400dp-h4000dp")
public class ReceituarioTest extends TesteBase {

    /** The recipes screen as the menu opens it (matrícula 494 with R1122): an empty bundle. */
    static ReceituarioPadaria abrirReceitas() {
        // Empty extras rather than none, matching how the menu launches the list.
        Intent i = new Intent(contexto(), ReceituarioPadaria.class);
        i.putExtras(new android.os.Bundle());
        // setup() runs create, start and resume, so the list is already loading when this returns.
        return Robolectric.buildActivity(ReceituarioPadaria.class, i).setup().get();
    }

    static File foto(String nome) throws Exception {
        // Written to the cache dir, so each call with the same name overwrites the earlier file.
        File f = new File(contexto().getCacheDir(), nome);
        // A 300x200 RGB JPEG, just enough for a real image file on upload and on the camera path.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    static StorageReference fotoDaReceita(String codprod) {
        // For example codprod "1007" gives images/receituario/prod_1007.jpg, the object the recipe
        // screen loads and overwrites.
        return FirebaseStorage.getInstance().getReference().child("images/receituario/prod_" + codprod + ".jpg");
    }

    static boolean temImagem(ImageButton b) {
        // True only when a decoded bitmap is shown, so a placeholder or empty drawable counts as
        // no image.
        return b.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) b.getDrawable()).getBitmap() != null;
    }

    /** Points external storage at the test's folder and installs an app that answers the camera intent. */
    static void prepararCamera() {
        // Makes the public directories resolve under the test's external storage root, where the
        // screen looks for the photo.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MOBROSALINA").mkdirs();
        // Registers a fake camera activity so the capture intent has something to resolve to.
        shadowOf(contexto().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.camera", "com.camera.Foto"));
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit startActivity intents only match filters that carry CATEGORY_DEFAULT, so the
        // filter would not match without it.
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(contexto().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.camera", "com.camera.Foto"), camera);
    }

    /** Answers the camera intent with nova.jpg as the photo taken, then saves it from the recipe. */
    static void salvarFotoNova(ReceituarioPadaria_Item pao, Intent foto) throws Exception {
        // The file is filled before the result is delivered, so the screen finds a photo when it
        // handles RESULT_OK.
        File tirada = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/RECEITUARIO/"), "imagem.jpg");
        Files.copy(foto("nova.jpg").toPath(), tirada.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The empty result Intent stands in for the camera's reply; the photo itself comes through
        // the file written above.
        shadowOf(pao).receiveResult(foto, Activity.RESULT_OK, new Intent());
        pao.findViewById(R.id.bt_salvar).performClick();
        // The upload is asynchronous, so the success toast marks the end of the save.
        esperar(() -> "Imagem enviada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void receita_com_ingredientes_foto_nova_e_busca_de_ingrediente() throws Exception {
        entrar("DESENVOLVEDOR", "1");
        byte[] guardada = Files.readAllBytes(foto("pao.jpg").toPath());
        // Seeds a stored photo so the recipe first shows a server image, and the later download
        // can be compared against these bytes.
        Task<UploadTask.TaskSnapshot> envio = fotoDaReceita("1007").putBytes(guardada).addOnFailureListener(e -> { });
        esperar(envio::isComplete);
        ReceituarioPadaria receitas = abrirReceitas();
        // The list shows both recipes, with one flagged SIM and the other NÃO.
        ver(receitas, "Receituário Padaria - Filial 1", "PAO FRANCES KG", "SIM", "BOLO DE FUBA KG", "NÃO");

        linha(receitas.findViewById(R.id.list_rateio), "BOLO DE FUBA KG").performClick();
        ReceituarioPadaria_Item bolo = aberta(receitas, ReceituarioPadaria_Item.class);
        // The cake recipe has no object in Storage, so the screen shows the no-image message
        // instead of a photo.
        ver(bolo, "BOLO DE FUBA KG", "FUBA MIMOSO 1KG", "OVOS BRANCOS DZ", "Sem imagem no servidor.");

        linha(receitas.findViewById(R.id.list_rateio), "PAO FRANCES KG").performClick();
        ReceituarioPadaria_Item pao = aberta(receitas, ReceituarioPadaria_Item.class);
        ver(pao, "PAO FRANCES KG", "7891000100073", "FARINHA DE TRIGO 25KG", "FERMENTO BIOLOGICO 500G", "SAL REFINADO 1KG");
        ImageButton imagem = pao.findViewById(R.id.image_product);
        // The photo comes from Storage asynchronously, so the test waits for a real bitmap.
        esperar(() -> temImagem(imagem));

        // Empties FileProvider's static cache of path roots, so the next content URI is built from
        // roots read again after prepararCamera moves external storage.
        Field raizes = FileProvider.class.getDeclaredField("sCache");
        raizes.setAccessible(true);
        ((Map<?, ?>) raizes.get(null)).clear();
        prepararCamera();
        // Edit mode comes first; the image tap below only starts the camera after it.
        shadowOf(pao).clickMenuItem(R.id.ac_editar);
        imagem.performClick();
        Intent foto = shadowOf(pao).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, foto.getAction());
        // Clears the camera intent from the queue so the later peek and get calls see the product
        // lookup, not this one.
        shadowOf(pao).clearNextStartedActivities();
        salvarFotoNova(pao, foto);
        // Download limit of 1 MiB; the task fails if the object is larger.
        Task<byte[]> baixada = fotoDaReceita("1007").getBytes(1024 * 1024);
        esperar(baixada::isComplete);
        byte[] enviada = baixada.getResult();
        // The bytes must be non-empty and different from the seeded ones, which shows the save
        // replaced the object.
        assertTrue(enviada.length > 0 && !java.util.Arrays.equals(guardada, enviada));

        EditText pesquisa = pao.findViewById(R.id.t_pesquisa_sheet);
        pesquisa.setText("arroz");
        // Plain text such as "arroz" fills the results list rather than opening a screen.
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView achados = pao.findViewById(R.id.rec_itens);
        esperar(() -> achados.getAdapter() != null);
        linha(achados, "ARROZ TIPO 1 5KG");
        linha(achados, "ARROZ INTEGRAL 1KG");
        // A numeric code goes the other way and opens Consulta_produtos with the branch and the
        // code as extras.
        pesquisa.setText("7891000100028");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> shadowOf(pao).peekNextStartedActivity() != null);
        Intent consulta = shadowOf(pao).getNextStartedActivity();
        assertEquals(Consulta_produtos.class.getName(), consulta.getComponent().getClassName());
        assertEquals("1", consulta.getStringExtra("codfilial"));
        assertEquals("7891000100028", consulta.getStringExtra("codauxiliar"));

        // The same code entered through the scan control must lead to the same lookup.
        lerCodigo(pao, pao.findViewById(R.id.i_pesquisa_sheet), "7891000100028");
        esperar(() -> shadowOf(pao).peekNextStartedActivity() != null);
        Intent lida = shadowOf(pao).getNextStartedActivity();
        assertEquals(Consulta_produtos.class.getName(), lida.getComponent().getClassName());
        assertEquals("7891000100028", lida.getStringExtra("codauxiliar"));
    }

    /** The pão recipe opened from the list, its items shown. */
    static ReceituarioPadaria_Item abrirPao() {
        ReceituarioPadaria receitas = abrirReceitas();
        ver(receitas, "PAO FRANCES KG");
        linha(receitas.findViewById(R.id.list_rateio), "PAO FRANCES KG").performClick();
        ReceituarioPadaria_Item pao = aberta(receitas, ReceituarioPadaria_Item.class);
        ver(pao, "PAO FRANCES KG", "FARINHA DE TRIGO 25KG");
        return pao;
    }

    @Test
    public void salvar_sem_foto_tirada_avisa_e_nao_envia() {
        entrar("DESENVOLVEDOR", "1");
        ReceituarioPadaria_Item pao = abrirPao();
        shadowOf(pao).clickMenuItem(R.id.ac_editar);
        pao.findViewById(R.id.bt_salvar).performClick();
        // With no captured photo, saving only shows this toast.
        assertEquals("Nenhuma imagem para salvar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foto_nova_vai_para_a_receita_depois_de_buscar_um_ingrediente() throws Exception {
        entrar("DESENVOLVEDOR", "1");
        byte[] guardada = Files.readAllBytes(foto("pao.jpg").toPath());
        Task<UploadTask.TaskSnapshot> envio = fotoDaReceita("1007").putBytes(guardada).addOnFailureListener(e -> { });
        esperar(envio::isComplete);
        ReceituarioPadaria_Item pao = abrirPao();
        EditText pesquisa = pao.findViewById(R.id.t_pesquisa_sheet);
        pesquisa.setText("7891000100028");
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> shadowOf(pao).peekNextStartedActivity() != null);
        // Drops the lookup intent so the camera intent is the next started one.
        shadowOf(pao).clearNextStartedActivities();

        prepararCamera();
        shadowOf(pao).clickMenuItem(R.id.ac_editar);
        pao.findViewById(R.id.image_product).performClick();
        Intent foto = shadowOf(pao).getNextStartedActivityForResult().intent;
        salvarFotoNova(pao, foto);

        Task<byte[]> daReceita = fotoDaReceita("1007").getBytes(1024 * 1024);
        // The scanned ingredient's product code; its path is expected to stay empty.
        Task<byte[]> doIngrediente = fotoDaReceita("1002").getBytes(1024 * 1024);
        esperar(() -> daReceita.isComplete() && doIngrediente.isComplete());
        assertTrue(!java.util.Arrays.equals(guardada, daReceita.getResult()));
        // A failed download means nothing was written under the ingredient's code, so the photo
        // went only to the recipe.
        assertTrue(!doIngrediente.isSuccessful());
    }
}
