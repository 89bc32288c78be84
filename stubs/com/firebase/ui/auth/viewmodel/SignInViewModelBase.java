// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.viewmodel.SignInViewModelBase (not served by any registry here).
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.Resource;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Base of the view models that finish a sign-in; the latest outcome is read with getOperation().
 */
public abstract class SignInViewModelBase {

    /** FirebaseUI's ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT. */
    private static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;

    private final Application application;
    private final FlowParameters arguments = new FlowParameters(false);
    private Resource<IdpResponse> operation;

    protected SignInViewModelBase(Application application) {
        this.application = application;
    }

    public Resource<IdpResponse> getOperation() {
        return operation;
    }

    protected FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    protected FlowParameters getArguments() {
        return arguments;
    }

    protected void setResult(Resource<IdpResponse> output) {
        operation = output;
    }

    protected void handleSuccess(IdpResponse response, AuthResult result) {
        setResult(Resource.forSuccess(response));
    }

    /**
     * The credential belongs to an existing account that the anonymous user cannot be merged
     * into.
     */
    protected void handleMergeFailure(AuthCredential credential) {
        // The credential is dropped here; FirebaseUI's exception carries it so the merge can be
        // resolved.
        setResult(Resource.forFailure(new FirebaseUiException(ANONYMOUS_UPGRADE_MERGE_CONFLICT)));
    }
}
