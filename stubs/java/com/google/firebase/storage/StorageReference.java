/* Stand-in for Firebase Storage's StorageReference (firebase-storage is not served by any registry): a path in
 * the bucket; the bytes put there are kept in a file of the bucket's folder and read back by getBytes. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final Executor rede = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stubs-storage");
        t.setDaemon(true);
        return t;
    });

    private final File pasta;
    private final String caminho;

    StorageReference(File pasta, String caminho) {
        this.pasta = pasta;
        this.caminho = caminho;
    }

    /**
     * An empty pathString is accepted here and gives back this path with a slash added, unlike
     * Firebase Storage, which throws IllegalArgumentException when the child name is empty.
     */
    public StorageReference child(String pathString) {
        String filho = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(pasta, caminho.isEmpty() ? filho : caminho + "/" + filho);
    }

    private File arquivo() {
        return new File(pasta, caminho);
    }

    public UploadTask putBytes(byte[] bytes) {
        byte[] copia = bytes.clone();
        return new UploadTask(Tasks.call(rede, () -> {
            File destino = arquivo();
            destino.getParentFile().mkdirs();
            Files.write(destino.toPath(), copia);
            return new UploadTask.TaskSnapshot();
        }));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.call(rede, () -> {
            File origem = arquivo();
            if (caminho.isEmpty() || !origem.isFile()) {
                throw new FileNotFoundException("Objeto não existe: " + caminho);
            }
            if (origem.length() > maxDownloadSizeBytes) {
                throw new IOException("Objeto maior que " + maxDownloadSizeBytes + " bytes: " + caminho);
            }
            return Files.readAllBytes(origem.toPath());
        });
    }
}
