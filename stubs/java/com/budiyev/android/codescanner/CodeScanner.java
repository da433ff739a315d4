/* Stand-in for budiyev code-scanner's CodeScanner (JitPack only, not served by any registry). The camera is a
 * device: its current frame is the image file (PNG/JPG) that System property "stubs.camera" names. Each
 * startPreview() reads that frame on the scanner's own thread with zxing, limited to the formats set, and
 * hands a code found to the DecodeCallback; with no frame, or no code in it, nothing is decoded.
 * releaseResources() stops a read still running from reaching the callback. */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CodeScanner {
    private final Context context;
    private final CodeScannerView view;
    private List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.values());
    private ScanMode scanMode = ScanMode.CONTINUOUS;
    private DecodeCallback decodeCallback;
    private int sessao;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<>(formats);
    }

    public List<BarcodeFormat> getFormats() {
        return formats;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    public synchronized void startPreview() {
        String quadro = System.getProperty("stubs.camera");
        if (quadro == null || quadro.isEmpty()) {
            return;
        }
        final int esta = ++sessao;
        final List<BarcodeFormat> formatos = new ArrayList<>(formats);
        Thread leitura = new Thread(() -> {
            Result lido = decodificar(new File(quadro), formatos);
            DecodeCallback callback;
            synchronized (CodeScanner.this) {
                callback = esta == sessao ? decodeCallback : null;
            }
            if (lido != null && callback != null) {
                callback.onDecoded(lido);
            }
        }, "stubs-camera");
        leitura.setDaemon(true);
        leitura.start();
    }

    public synchronized void releaseResources() {
        sessao++;
    }

    static Result decodificar(File quadro, List<BarcodeFormat> formatos) {
        try {
            BufferedImage imagem = ImageIO.read(quadro);
            if (imagem == null) {
                return null;
            }
            int largura = imagem.getWidth();
            int altura = imagem.getHeight();
            int[] pixels = imagem.getRGB(0, 0, largura, altura, null, 0, largura);
            Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);
            dicas.put(DecodeHintType.POSSIBLE_FORMATS, formatos);
            dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(largura, altura, pixels)));
            return new MultiFormatReader().decode(bitmap, dicas);
        } catch (NotFoundException | IOException e) {
            return null;
        }
    }
}
