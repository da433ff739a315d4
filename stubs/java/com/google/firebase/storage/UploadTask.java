/* Stand-in for Firebase Storage's UploadTask (firebase-storage is not served by any registry): the upload of
 * StorageReference.putBytes, whose listeners are called on the main thread when it ends. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class UploadTask {
    private final Task<TaskSnapshot> envio;

    UploadTask(Task<TaskSnapshot> envio) {
        this.envio = envio;
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return envio.addOnFailureListener(listener);
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
