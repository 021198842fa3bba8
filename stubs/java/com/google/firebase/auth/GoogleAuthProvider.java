// Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth, not served): the local
// sign-in knows no Google accounts, so its credentials match no account.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(null, null);
    }
}
