// Stand-in for com.google.firebase:firebase-database (not served): the entry point of the
// new-API realtime database, handing on to the served legacy client com.firebase.client on the
// same server. The database root is the app's string resource "firebase_url", read through the
// default FirebaseApp's context: the same tree the legacy `new Firebase(Config.firebase_*_url)` uses.
package com.google.firebase.database;

import android.content.Context;

import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /** Throws IllegalStateException, as the real one does, while no default FirebaseApp exists. */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            Firebase.setAndroidContext(context);
            int id = context.getResources().getIdentifier("firebase_url", "string", context.getPackageName());
            instance = new FirebaseDatabase(context.getString(id));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new Firebase(url));
    }
}
