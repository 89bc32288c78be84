/*
 * Pins Fletcher16.checksum to fixed results; expected values are cast to short, so signed 16-bit
 * values are compared.
 */
package app.hash;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Fletcher16Test {

    @Test
    public void knownInputs() {
        assertEquals((short) 0xC8F0, Fletcher16.checksum("abcde"));
        assertEquals((short) 0x0627, Fletcher16.checksum("abcdefgh"));
        assertEquals(0, Fletcher16.checksum(""));
    }
}
