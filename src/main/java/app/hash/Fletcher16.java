/*
 * Computes a Fletcher-16 checksum over a string's US-ASCII bytes, with the second sum in the high
 * byte.
 */
package app.hash;

import java.nio.charset.StandardCharsets;

public class Fletcher16 {

    public static short checksum(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);

        short c1 = 0;
        short c2 = 0;
        for (byte current : bytes) {
            c1 = (short) ((c1 + current) % 255);
            c2 = (short) ((c2 + c1) % 255);
        }

        // For "A", both sums become 65, giving 0x4141.
        return (short) ((c2 << 8) | c1);
    }

}
