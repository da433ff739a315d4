/* Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served by any registry): a signed-in user,
 * of whom the FirebaseAuth stand-in has none. */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
