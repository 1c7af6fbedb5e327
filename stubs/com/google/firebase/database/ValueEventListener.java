// Stand-in for Firebase's ValueEventListener: told the whole value at a query, then each change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
    void onCancelled(DatabaseError error);
}
