// Stand-in for com.google.firebase.database.Query (firebase-database, not served): wraps a query
// of the served legacy client com.firebase.client.
package com.google.firebase.database;

import com.firebase.client.FirebaseError;

public class Query {

    final com.firebase.client.Query query;

    Query(com.firebase.client.Query query) {
        this.query = query;
    }

    public Query orderByChild(String path) {
        return new Query(query.orderByChild(path));
    }

    /**
     * Only a string value can be matched here, while the real Query also has equalTo overloads for
     * numbers, booleans, and a value paired with a child key.
     */
    public Query equalTo(String value) {
        return new Query(query.equalTo(value));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        query.addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
                listener.onDataChange(new DataSnapshot(snapshot));
            }

            @Override
            public void onCancelled(FirebaseError error) {
                listener.onCancelled(new DatabaseError(error));
            }
        });
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(query.getRef());
    }
}
