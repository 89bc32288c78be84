/*
 * Checks SessionStore's list of signed tokens, one per account. The test covers replacing an
 * account's token, the three-account cap, reloading after the in-memory list is emptied, and how
 * order changes when a stored account signs in again.
 */
package com.lanvetix.curseofaros.util;

import static org.junit.Assert.assertEquals;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class SessionStoreTest {

    /**
     * Sign-in tokens are kept one per account id, at most 3, and survive a restart through
     * .sessions.bin.
     */
    @Test
    public void keepsThreeAccountsAcrossRestart() throws Exception {
        TestGame.start();
        SessionStore.addSession(token(1, "a"));
        SessionStore.addSession(token(2, "b"));
        SessionStore.addSession(token(1, "c"));   // replaces account 1's token
        SessionStore.addSession(token(3, "d"));
        SessionStore.addSession(token(4, "e"));   // a fourth account is refused
        // Account 1's replacement sits after account 2, so a replaced token moves to its new
        // position instead of keeping the old slot.
        assertEquals(List.of("2:b", "1:c", "3:d"), accounts());
        // The first timestamp is kept to show that reloading restores it unchanged.
        long stamp = SessionStore.getSessions().get(0).timestamp;

        // Emptying the in-memory list stands in for a restart before loading from storage.
        SessionStore.getSessions().clear();
        SessionStore.loadSessions();
        assertEquals(List.of("2:b", "1:c", "3:d"), accounts());
        assertEquals(stamp, SessionStore.getSessions().get(0).timestamp);
        assertEquals(token(1, "c"), SessionStore.getSessions().get(1).token);

        SessionStore.addSession(token(1, "f"));   // with three stored, account 1 signs in again
        // A known account is accepted at the cap, and its entry moves to the end.
        assertEquals(List.of("2:b", "3:d", "1:f"), accounts());
    }

    /**
     * The aid claim becomes the session's accountId, and name is read back by accounts().
     */
    private static String token(int aid, String name) {
        return JWT.create().withClaim("aid", aid).withClaim("name", name).sign(Algorithm.HMAC256("test"));
    }

    /**
     * Each session is rendered as "accountId:name" in list order.
     */
    private static List<String> accounts() {
        return SessionStore.getSessions().stream()
            .map(s -> s.accountId + ":" + s.decodedToken.getClaim("name").asString()).collect(Collectors.toList());
    }
}
