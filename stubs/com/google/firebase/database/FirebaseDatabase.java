// Stand-in for Firebase's FirebaseDatabase: the entry point to the in-memory database (MemoryDb),
// seeded on first use from the JSON file named by the system property firebase.seed.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() { }

    public static FirebaseDatabase getInstance() {
        MemoryDb.ensureSeeded();
        return INSTANCE;
    }

    public DatabaseReference getReference() { return new DatabaseReference(new ArrayList<>()); }

    public DatabaseReference getReference(String path) { return getReference().child(path); }

    /** Stand-in only (for tests): drops every listener and replaces the whole tree with json (null = empty). */
    public static void resetStandIn(String json) { MemoryDb.reset(json); }
}
