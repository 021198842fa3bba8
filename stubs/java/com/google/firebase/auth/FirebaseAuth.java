// Stand-in for com.google.firebase:firebase-auth (not served): a local sign-in with no network.
// Accounts (email and password) are created at sign-up and checked at log-in; they and the
// signed-in user are kept in the app's SharedPreferences, reached through the default FirebaseApp.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    final SharedPreferences accounts;

    private FirebaseAuth(Context context) {
        accounts = context.getSharedPreferences("firebase_auth_accounts", Context.MODE_PRIVATE);
    }

    /** Throws IllegalStateException, as the real one does, while no default FirebaseApp exists. */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.contains("password:" + email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        accounts.edit().putString("password:" + email, password).putString("current", email).apply();
        return Tasks.forResult(new AuthResult() {
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String stored = accounts.getString("password:" + email, null);
        if (stored == null || !stored.equals(password)) {
            return Tasks.forException(new Exception("The email or the password is wrong."));
        }
        accounts.edit().putString("current", email).apply();
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        String email = accounts.getString("current", null);
        return email == null ? null : new FirebaseUser(this, email);
    }
}
