// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database, not served):
// wraps a com.firebase.client.Firebase location of the served legacy client.
package com.google.firebase.database;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    private final Firebase ref;

    DatabaseReference(Firebase ref) {
        super(ref);
        this.ref = ref;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(ref.child(path));
    }

    /** The task completes when the server has acknowledged the removal. */
    public Task<Void> removeValue() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        ref.removeValue(new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError error, Firebase firebase) {
                if (error == null) {
                    source.setResult(null);
                } else {
                    source.setException(error.toException());
                }
            }
        });
        return source.getTask();
    }

    /** The location's URL. */
    @Override
    public String toString() {
        return ref.toString();
    }
}
