/*
 * Links a stored pending credential to the account from a new identity-provider sign-in and
 * reports loading, success or failure through setResult. Callers store the credential and its
 * provider id with setPendingCredential, then pass the new provider's IdpResponse to startLink.
 * startLink links directly onto a signed-in non-anonymous user, hands off to AuthOperationManager
 * when an anonymous user can be upgraded, or otherwise signs in with the new credential and links
 * the pending one onto that user.
 */
package app.auth.linking;

import android.app.Application;
import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.util.data.AuthOperationManager;
import com.firebase.ui.auth.util.data.ProviderUtils;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LinkAccountViewModel extends SignInViewModelBase {

    /**
     * A null value skips every linking call in startLink.
     */
    private AuthCredential pendingCredential;

    private String pendingProviderId;

    public LinkAccountViewModel(Application application) {
        super(application);
    }

    /**
     * All four checks must hold, so a missing or anonymous current user sends startLink to the
     * other branches even with a pending credential stored.
     */
    private boolean isLinkRequired(@NotNull String providerId) {
        return AuthUI.m.contains(providerId)
                && pendingCredential != null
                && getAuth().getCurrentUser() != null
                && !getAuth().getCurrentUser().isAnonymous();
    }

    private boolean isEmailOrPhoneProvider(@NotNull String providerId) {
        return TextUtils.equals(providerId, "password")
                || TextUtils.equals(providerId, "phone");
    }

    private void onLinkedSignIn(IdpResponse response, AuthResult user) {
        handleSuccess(response, user);
    }

    private void logError(Exception exception) {
        setResult(Resource.forFailure(exception));
    }

    /**
     * The AuthResult from safeLink is not used; success ends the same way as having no pending
     * credential, by passing the new credential to handleMergeFailure.
     */
    private void onLinkCredentialSuccess(AuthCredential credential, AuthResult user) {
        handleMergeFailure(credential);
    }

    private void onLinkCredentialFailure(Exception exception) {
        setResult(Resource.forFailure(exception));
    }

    /**
     * A failed link does not fail the chain: the signed-in user is returned instead, so success is
     * reported without the pending credential attached.
     */
    private static AuthResult selectLinkedUser(AuthResult user, Task<AuthResult> task) throws Exception {
        return task.isSuccessful() ? task.getResult() : user;
    }

    /**
     * task.getResult() rethrows a failed sign-in, which fails the continued task so
     * handleLinkResult reports that error.
     */
    private Task<AuthResult> linkAndFetchUser(Task<AuthResult> task) throws Exception {
        AuthResult user = task.getResult();
        if (pendingCredential == null) {
            return Tasks.forResult(user);
        }
        return user.getUser().linkWithCredential(pendingCredential)
                .continueWith(t -> selectLinkedUser(user, t));
    }

    private void handleLinkResult(IdpResponse response, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            handleSuccess(response, task.getResult());
        } else {
            setResult(Resource.forFailure(task.getException()));
        }
    }

    public boolean hasPendingCredential() {
        return pendingCredential != null;
    }

    /**
     * A null credential turns off linking, and a null provider id turns off the provider-match
     * check in startLink.
     */
    public void setPendingCredential(@Nullable AuthCredential credential, @Nullable String providerId) {
        this.pendingCredential = credential;
        this.pendingProviderId = providerId;
    }

    public void startLink(@NotNull final IdpResponse response) {
        if (!response.isSuccessful()) {
            setResult(Resource.forFailure(response.getError()));
            return;
        }
        // Thrown rather than reported, so the caller gets an exception instead of a failed result.
        if (isEmailOrPhoneProvider(response.getProviderType())) {
            throw
                    new IllegalStateException("This handler cannot be used to link email or phone providers.");
        }
        // A null stored id skips this check; on a mismatch nothing is signed in or linked.
        if (pendingProviderId != null
                && !pendingProviderId.equals(response.i())) {
            setResult(
                    Resource.forFailure(new FirebaseUiException(
                            6)));
            return;
        }

        // Set before any asynchronous call, so observers see loading until a listener replaces it.
        setResult(Resource.forLoading());
        if (isLinkRequired(response.getProviderType())) {
            getAuth().getCurrentUser().linkWithCredential(pendingCredential)
                    .addOnSuccessListener(u -> onLinkedSignIn(response, u))
                    .addOnFailureListener(this::logError);
        } else {
            AuthOperationManager helper = AuthOperationManager.getInstance();
            AuthCredential credential =
                    ProviderUtils.getAuthCredential(response);
            // Both inner branches end in handleMergeFailure with the credential just built;
            // safeLink runs first only when a pending credential exists, and its failure is
            // reported instead.
            if (helper.canUpgradeAnonymous(getAuth(), getArguments())) {
                if (pendingCredential == null) {
                    handleMergeFailure(credential);
                } else {
                    helper.safeLink(credential, pendingCredential, getArguments())
                            .addOnSuccessListener(u -> onLinkCredentialSuccess(credential, u))
                            .addOnFailureListener(this::onLinkCredentialFailure);
                }
            } else {
                // The last result of the chain, or its first failure, reaches handleLinkResult.
                getAuth().signInWithCredential(credential)
                        .continueWithTask(this::linkAndFetchUser)
                        .addOnCompleteListener(t -> handleLinkResult(response, t));
            }
        }
    }
}
