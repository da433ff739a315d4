/*
 * Builds Intents for picking a picture, either from the gallery or as a fresh camera shot, and for
 * cropping it; callers launch them and receive the image through the usual activity result.
 */
package elveza.com.mobrosalina.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class CarregarImagem {

    /**
     * The chooser lists gallery apps for any image type and adds the camera as an extra entry. The
     * camera writes its photo to arquivoFoto through a content Uri from FileProvider, whose
     * authority is the package name plus .provider2. getUriForFile throws IllegalArgumentException
     * if that provider is not declared or the file lies outside its configured paths.
     */
    public static Intent pegaIntencao(Context context, File arquivoFoto) {
        Intent galeria = new Intent(Intent.ACTION_GET_CONTENT);
        galeria.setType("image/*");

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uriFoto = FileProvider.getUriForFile(context, context.getPackageName() + ".provider2", arquivoFoto);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent escolha = Intent.createChooser(galeria, "Selecione a imagem");
        escolha.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return escolha;
    }

    public static Intent executarCorte(Uri origem, Uri destino, int aspectoX, int aspectoY, int larguraSaida, int alturaSaida) {
        Intent corte = new Intent("com.android.camera.action.CROP");
        corte.setDataAndType(origem, "image/*");
        corte.putExtra("crop", "true");
        corte.putExtra("aspectX", aspectoX);
        corte.putExtra("aspectY", aspectoY);
        corte.putExtra("outputX", larguraSaida);
        corte.putExtra("outputY", alturaSaida);
        corte.putExtra("scale", true);
        // With return-data false the cropper writes to destino instead of putting a bitmap in the
        // result Intent.
        corte.putExtra("return-data", false);
        corte.putExtra(MediaStore.EXTRA_OUTPUT, destino);
        corte.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return corte;
    }
}
