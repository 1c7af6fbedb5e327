// Stand-in for Firebase Auth's AuthCredential: a provider's proof of identity, here the uid it maps to.
package com.google.firebase.auth;

public class AuthCredential {
    final String uid;

    AuthCredential(String uid) { this.uid = uid; }
}
