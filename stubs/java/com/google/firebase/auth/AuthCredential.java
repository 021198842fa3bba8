// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth, not served): what a user
// re-authenticates with; the local stand-in checks email and password credentials only.
package com.google.firebase.auth;

public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
