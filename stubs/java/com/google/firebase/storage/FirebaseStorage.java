/* Stand-in for Firebase Storage's FirebaseStorage (firebase-storage is not served by any registry): a bucket
 * kept in a local folder, the one System property "stubs.storage" names, else a temporary folder made once
 * per run. */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static FirebaseStorage instancia;
    private final File pasta;

    private FirebaseStorage(File pasta) {
        this.pasta = pasta;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instancia == null) {
            String nome = System.getProperty("stubs.storage");
            try {
                File pasta = nome != null ? new File(nome) : Files.createTempDirectory("stubs-storage").toFile();
                pasta.mkdirs();
                instancia = new FirebaseStorage(pasta);
            } catch (IOException e) {
                throw new IllegalStateException("Pasta do armazenamento indisponível", e);
            }
        }
        return instancia;
    }

    public StorageReference getReference() {
        return new StorageReference(pasta, "");
    }
}
