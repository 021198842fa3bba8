// Stand-in for com.google.firebase.database.DatabaseError (firebase-database, not served): carries
// the error of the served legacy client com.firebase.client.
package com.google.firebase.database;

import com.firebase.client.FirebaseError;

public class DatabaseError {

    private final FirebaseError error;

    DatabaseError(FirebaseError error) {
        this.error = error;
    }

    public String getMessage() {
        return error.getMessage();
    }

    @Override
    public String toString() {
        return error.toString();
    }
}
