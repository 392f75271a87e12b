// Stand-in for the Firebase Realtime Database: an in-memory store of JSON by path, no server.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, String> store = new HashMap<String, String>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    private FirebaseDatabase() {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The JSON last stored at exactly this path, or null when nothing is there. */
    public synchronized String readJson(String path) {
        return store.get(path);
    }

    synchronized void write(String path, String json) {
        if (json == null) {
            store.remove(path);
        } else {
            store.put(path, json);
        }
    }
}
