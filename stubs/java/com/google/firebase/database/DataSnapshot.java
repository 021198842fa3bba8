// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database, not served): wraps a
// snapshot of the served legacy client com.firebase.client.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final com.firebase.client.DataSnapshot snapshot;

    DataSnapshot(com.firebase.client.DataSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(snapshot.child(path));
    }

    /**
     * Copies every child into a list before returning, where the real DataSnapshot.getChildren
     * gives back an Iterable that wraps each child as iteration reaches it.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (com.firebase.client.DataSnapshot child : snapshot.getChildren()) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }

    public String getKey() {
        return snapshot.getKey();
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(snapshot.getRef());
    }

    public Object getValue() {
        return snapshot.getValue();
    }

    public boolean hasChildren() {
        return snapshot.hasChildren();
    }

    @Override
    public String toString() {
        return snapshot.toString();
    }
}
