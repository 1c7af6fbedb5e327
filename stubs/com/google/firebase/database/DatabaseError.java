// Stand-in for Firebase's DatabaseError: a message (the in-memory database never fails a read;
// the type is kept for the listener signatures).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
