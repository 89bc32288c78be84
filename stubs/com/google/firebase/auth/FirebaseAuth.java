// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not served by any registry here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Holds the signed-in user of this process. Nothing talks to a server: signing in with a
 * credential signs in the one local test user, which FirebaseUser describes.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    /**
     * A separate sign-in state, as for a second app.
     */
    public FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Null while nobody is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** getCurrentUser() */
    public FirebaseUser m() {
        return getCurrentUser();
    }

    /**
     * Signs in the local test user with the credential's provider and completes at once.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            // A null credential gives a failed task here; the library throws NullPointerException
            // at once.
            return Tasks.forException(new IllegalArgumentException("credential is null"));
        }
        currentUser = FirebaseUser.localTestUser(this, credential.getProvider());
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
