/* Stand-in for Firebase Auth's AuthResult (firebase-auth is not served by any registry): the outcome of a
 * sign-in, which the FirebaseAuth stand-in never produces. */
package com.google.firebase.auth;

public interface AuthResult {
}
