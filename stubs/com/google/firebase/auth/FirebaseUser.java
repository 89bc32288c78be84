// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (not served by any registry here).
package com.google.firebase.auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The one local test user. Its id token is a JWT made on this machine, signed with a key made
 * when the process starts, and carries the claims the game reads from a session token ("aid",
 * the account id).
 */
public class FirebaseUser {

    /** Account id of the local test user. */
    public static final int TEST_ACCOUNT_ID = 1;
    public static final String TEST_UID = "local-test-user";
    public static final String TEST_EMAIL = "tester@local.example";

    private static final long TOKEN_LIFETIME_MS = 60L * 60L * 1000L;
    private static final Algorithm SIGNING = Algorithm.HMAC256(newSecret());

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final int accountId;
    private final List<String> providers = new ArrayList<>();

    private FirebaseUser(FirebaseAuth auth, String uid, String email, int accountId, String providerId) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.accountId = accountId;
        if (providerId != null) {
            providers.add(providerId);
        }
    }

    static FirebaseUser localTestUser(FirebaseAuth auth, String providerId) {
        return new FirebaseUser(auth, TEST_UID, TEST_EMAIL, TEST_ACCOUNT_ID, providerId);
    }

    private static byte[] newSecret() {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        return secret;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Anonymous while no provider is linked; the test user always signs in with one.
     */
    public boolean isAnonymous() {
        return providers.isEmpty();
    }

    /**
     * A fresh token on every call, valid for an hour.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored here; the library reuses its cached token unless forced or near
        // expiry.
        Date now = new Date();
        String token = JWT.create()
                .withIssuer("local")
                .withSubject(uid)
                .withClaim("aid", accountId)
                .withClaim("email", email)
                .withClaim("firebase_provider", providers.isEmpty() ? "anonymous" : providers.get(0))
                .withIssuedAt(now)
                .withExpiresAt(new Date(now.getTime() + TOKEN_LIFETIME_MS))
                .sign(SIGNING);
        return Tasks.forResult(new GetTokenResult(token));
    }

    /**
     * Adds the credential's provider to this user. A provider the user already has fails, as the
     * library's does.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (credential == null) {
            // The library throws NullPointerException on null rather than failing the task.
            return Tasks.forException(new IllegalArgumentException("credential is null"));
        }
        if (providers.contains(credential.getProvider())) {
            // The library fails here with a FirebaseAuthException, not IllegalStateException.
            return Tasks.forException(new IllegalStateException("User has already been linked to the given provider."));
        }
        providers.add(credential.getProvider());
        return Tasks.forResult(new AuthResult(this));
    }
}
