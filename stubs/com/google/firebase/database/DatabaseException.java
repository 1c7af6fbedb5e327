// Stand-in for Firebase's DatabaseException: thrown when a value cannot be mapped.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) { super(message); }
}
