// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served): the signed-in
// account of the local FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String email) {
        this.auth = auth;
        this.email = email;
    }

    /** Succeeds for this account's own email and password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        String stored = auth.accounts.getString("password:" + email, null);
        if (credential.email != null && credential.email.equals(email)
                && stored != null && stored.equals(credential.password)) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new Exception("The credential does not match the signed-in account."));
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        if (!auth.accounts.contains("password:" + email)) {
            return Tasks.forException(new Exception("There is no account for " + email + "."));
        }
        auth.accounts.edit().remove("password:" + email).remove("current").apply();
        return Tasks.forResult(null);
    }
}
