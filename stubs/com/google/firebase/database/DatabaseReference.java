// Stand-in for the Firebase Realtime Database's DatabaseReference: one path of the in-memory store.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Replaces what is stored at this path with the value as JSON; null removes it. */
    public void setValue(Object value) {
        database.write(path, value == null ? null : new Gson().toJson(value));
    }
}
