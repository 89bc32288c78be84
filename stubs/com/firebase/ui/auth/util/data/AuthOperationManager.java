// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.util.data.AuthOperationManager (not served by any registry here).
package com.firebase.ui.auth.util.data;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class AuthOperationManager {

    private static final AuthOperationManager INSTANCE = new AuthOperationManager();

    private AuthOperationManager() {
    }

    public static AuthOperationManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the flow allows it and the signed-in user is anonymous.
     */
    public boolean canUpgradeAnonymous(FirebaseAuth auth, FlowParameters flowParameters) {
        return flowParameters != null && flowParameters.isAnonymousUpgradeEnabled()
                && auth.getCurrentUser() != null && auth.getCurrentUser().isAnonymous();
    }

    /**
     * Signs in with the credential on a separate sign-in state, so that the app's user is left
     * alone, and links the second credential to that user.
     */
    public Task<AuthResult> safeLink(AuthCredential credential, AuthCredential credentialToLink,
                                     FlowParameters flowParameters) {
        return new FirebaseAuth().signInWithCredential(credential)
                .continueWithTask(task -> task.getResult().getUser().linkWithCredential(credentialToLink));
    }
}
