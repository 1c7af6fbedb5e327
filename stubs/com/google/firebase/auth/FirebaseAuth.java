// Stand-in for Firebase Auth (a sign-in service): keeps the signed-in user for this process.
// signInWithCustomToken takes the token as the uid; a credential carries the uid its provider derived.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() { }

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public void signOut() { currentUser = null; }

    public Task<AuthResult> signInWithCustomToken(String token) { return signIn(token); }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) { return signIn(credential.uid); }

    private Task<AuthResult> signIn(String uid) {
        final FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() { return user; }
        });
    }
}
