// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.AuthUI (not served by any registry here).
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the sign-in flow. The stand-in has no sign-in screen: building the sign-in
 * intent signs in the local test user with the first provider offered, as the screen would, and
 * the intent carries the response that IdpResponse.fromResultIntent reads back.
 */
public class AuthUI {

    /** SOCIAL_PROVIDERS: the ids of the social sign-in providers. */
    public static final Set<String> m = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "google.com", "facebook.com", "twitter.com", "github.com")));

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    /** getInstance() */
    public static AuthUI s() {
        return INSTANCE;
    }

    /** signOut(context) */
    public Task<Void> E(Context context) {
        // Only Firebase is signed out here; FirebaseUI also signs out of the providers and Smart
        // Lock.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** createSignInIntentBuilder() */
    public SignInIntentBuilder j() {
        return new SignInIntentBuilder();
    }

    /**
     * One sign-in provider offered on the sign-in screen.
     */
    public static class IdpConfig {

        private final String providerId;
        private final GoogleSignInOptions signInOptions;

        IdpConfig(String providerId, GoogleSignInOptions signInOptions) {
            this.providerId = providerId;
            this.signInOptions = signInOptions;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class GoogleBuilder {

            private GoogleSignInOptions signInOptions;

            /** setSignInOptions(options) */
            public GoogleBuilder f(GoogleSignInOptions options) {
                this.signInOptions = options;
                return this;
            }

            /** build() */
            public IdpConfig b() {
                return new IdpConfig("google.com", signInOptions);
            }
        }
    }

    public static class SignInIntentBuilder {

        private final List<IdpConfig> providers = new ArrayList<>();

        /**
         * setIsSmartLockEnabled(enabled): whether saved credentials are offered and new ones
         * saved. The stand-in keeps no credentials, so there is nothing to turn on or off.
         */
        public SignInIntentBuilder g(boolean enabled) {
            return this;
        }

        /** setAvailableProviders(providers) */
        public SignInIntentBuilder e(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        /**
         * build(): signs in the local test user with the first provider (Google when none was
         * given) and returns the sign-in intent, which holds the response.
         */
        public Intent a() {
            // FirebaseUI falls back to email sign-in, not Google, when no providers are set.
            String providerId = providers.isEmpty() ? "google.com" : providers.get(0).getProviderId();
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signInWithCredential(new AuthCredential(providerId));
            FirebaseUser user = auth.getCurrentUser();
            Intent intent = new Intent(IdpResponse.ACTION_SIGN_IN);
            IdpResponse.put(intent, providerId, user == null ? null : user.getEmail());
            return intent;
        }
    }
}
