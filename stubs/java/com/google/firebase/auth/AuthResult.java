// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not served): the result of a
// sign-up or log-in of the local FirebaseAuth stand-in.
package com.google.firebase.auth;

public interface AuthResult {
}
