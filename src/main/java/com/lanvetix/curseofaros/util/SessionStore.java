/*
 * Keeps up to three saved logins as decoded JWT tokens, each with the time it was added, in one
 * static list mirrored to a local file. addSession replaces any session with the same aid claim
 * and then saves. loadSessions rebuilds the list from the file, and saveSessions writes the whole
 * list back. The file holds one token|||timestamp line per session, with every byte XORed by the
 * same constant, and the same XOR undoes it on load.
 */
package com.lanvetix.curseofaros.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lanvetix.curseofaros.GameApp;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class SessionStore {
    private static final int MAX_SESSIONS = 3;
    private static final List<Session> sessions = new LinkedList<>();
    public static class Session {
        public int accountId;
        public String token;
        public DecodedJWT decodedToken;
        public long timestamp;
    }
    /**
     * JWT.decode throws on a malformed token before the list is touched.
     */
    public static void addSession(String token) {
        final DecodedJWT decoded = JWT.decode(token);
        final int aid = decoded.getClaim("aid").asInt();
        Iterator<Session> iter = sessions.iterator();
        while (iter.hasNext()) {
            if (iter.next().accountId == aid) iter.remove();
        }
        // Once MAX_SESSIONS are stored, further adds are refused.
        if(sessions.size() >= MAX_SESSIONS) return;
        final Session session = new Session();
        session.timestamp = System.currentTimeMillis();
        session.token = token;
        session.decodedToken = decoded;
        session.accountId = aid;
        sessions.add(session);
        saveSessions();
    }

    /**
     * Returns the live list, so changes made through it are not written to the file until
     * saveSessions runs.
     */
    public static List<Session> getSessions() {
        return sessions;
    }

    public static void loadSessions() {
        sessions.clear();
        try {
            final FileHandle sessionsFile = Gdx.files.local(".sessions.bin");
            // A missing file leaves the store empty without reporting an error.
            if(!sessionsFile.exists()) return;

            final byte[] bytes = sessionsFile.readBytes();
            for(int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) (bytes[i] ^ 0x13);
            final String decoded = new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
            // This local array shadows the field, which is why the add below names
            // SessionStore.sessions explicitly.
            final String[] sessions = decoded.split("\n");
            for(final String accountRaw : sessions) {
                final String account = accountRaw.trim();
                if(account.isEmpty()) continue;
                final String[] accountData = account.split(Pattern.quote("|||"));
                final String tokenValue = accountData[0];
                // A line with no timestamp part or a bad number throws and ends the load. Sessions
                // read before it stay in the list, and the error goes to reportError.
                final long timestamp = Long.parseLong(accountData[1]);
                final Session session = new Session();
                session.token = tokenValue;
                session.decodedToken = JWT.decode(tokenValue);
                session.timestamp = timestamp;
                session.accountId = session.decodedToken.getClaim("aid").asInt();
                SessionStore.sessions.add(session);
            }
        } catch (Exception ex) {
            GameApp.reportError(ex);
        }
        System.out.println("Loaded " + sessions.size() + " sessions.");
    }

    public static void saveSessions() {
        final StringBuilder sessionsData = new StringBuilder(sessions.size() * 256);
        for(final Session session : sessions) {
            sessionsData.append(session.token).append("|||").append(session.timestamp)
                        .append("\n");
        }
        final byte[] bytes = sessionsData.toString().getBytes(StandardCharsets.UTF_8);
        for(int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (bytes[i] ^ 0x13);
        // Passing false makes writeBytes overwrite the file rather than append to it.
        Gdx.files.local(".sessions.bin").writeBytes(bytes, false);
        System.out.println("Saved accounts.");
    }
}
