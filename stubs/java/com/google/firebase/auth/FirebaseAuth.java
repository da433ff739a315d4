/* Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served by any registry): the app signs in to
 * Firebase only as its licence check, and this stand-in refuses every sign-in, so no one is ever signed in. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instancia = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instancia;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forException(new FirebaseException("Login recusado pelo servidor de licenças: " + email));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
