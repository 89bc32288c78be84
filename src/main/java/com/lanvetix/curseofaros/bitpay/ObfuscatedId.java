package com.lanvetix.curseofaros.bitpay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The account id given to the store with a purchase: a one-way hash of the character id, so the
 * store can tie purchases to one account without learning the id itself. As text it is 64 hex
 * digits, the longest id the store accepts.
 */
public class ObfuscatedId {

    private final int characterId;

    public ObfuscatedId(int characterId) {
        this.characterId = characterId;
    }

    @Override
    public String toString() {
        try {
            // The hash input is the id's decimal text, so 42 is hashed as the two bytes of "42";
            // it is recomputed on every call.
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(Integer.toString(characterId).getBytes(StandardCharsets.UTF_8));
            // SHA-256 gives 32 bytes, two hex digits each, so 64 characters.
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask keeps negative bytes from widening: byte -1 becomes 255 and prints
                // "ff", not "ffffffff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
